/*
 * Shows devices from DeviceManager in a ListView through a DeviceAdapter and passes card taps to
 * the host as a Device. A new DeviceManager is created on each call. The adapter takes the result
 * of getDevices once, and notifyDataSetChanged after readAll redraws it. update also advances
 * TimeLineManager with sync_next before it rereads the devices, and it does nothing until the view
 * exists.
 */
package com.galvovio.brick.myapplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class FragmentDeviceHolder extends Fragment implements DeviceAdapter.Callback {

    private View rootView = null;
    private ListView listView = null;
    private DeviceAdapter deviceAdapter = null;
    private Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the null check, so the context is set on every call, even when the cached
        // view is reused.
        DeviceManager de = new DeviceManager();
        de.setContext(getContext());

        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_device, container, false);
            listView = (ListView)rootView.findViewById(R.id.device_listView);
            deviceAdapter = new DeviceAdapter(getContext());
            // readAll runs after the adapter is attached, and notifyDataSetChanged then redraws
            // the rows with the data that was read.
            deviceAdapter.setDevices(de.getDevices());
            deviceAdapter.setCallback(this);
            listView.setAdapter(deviceAdapter);
            listView.setDividerHeight(0);
            de.readAll();
            deviceAdapter.notifyDataSetChanged();
        }

        return rootView;
    }

    public void update() {
        // Until onCreateView has run, the adapter is null, so the refresh is skipped.
        if(rootView != null) {
            DeviceManager de = new DeviceManager();
            de.setContext(getContext());

            TimeLineManager tm = new TimeLineManager();
            tm.setContext(getContext());
            tm.sync_next();

            de.readAll();
            Log.i("Frank", "FragmentDeviceHolder, line 48: onCreateView");
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCardClick(int position) {
        DeviceManager de = new DeviceManager();
        // Looks the device up by the position the adapter reports; no context is set on this
        // DeviceManager.
        Device dev = de.get(position);
        callback.onDeviceClicked(dev);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onDeviceClicked(Device device);
    }
}
