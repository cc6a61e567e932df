/*
 * Shows Device entries in the card_standard layout, with the device name as the title and a
 * shortened label as the description, and reports card taps to a Callback by row position. A
 * ViewHolder stored as the row's tag saves the view lookups when rows are reused.
 */
package com.galvovio.brick.myapplication;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private Context context;

    private List<Device> devices;

    /**
     * Must be called before the list asks for rows, since getCount reads devices directly.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.card_standard,null);
            holder.title = (TextView)convertView.findViewById(R.id.tv_card_standard_title);
            holder.description = (TextView)convertView.findViewById(R.id.tv_card_standard_description);
            holder.icon = (ImageView)convertView.findViewById(R.id.iv_card_standard_icon);
            holder.hasUnread = (Button) convertView.findViewById(R.id.btn_card_standard_unread);
            holder.card = (CardView)convertView.findViewById(R.id.cv_standard);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.title.setText(devices.get(position).getName());
        //shorten long labels to 31 characters
        String label = devices.get(position).getLabel();
        // Example: a 40-character label shows as its first 31 characters plus "...", 34 characters
        // in all, while a label of exactly 31 characters stays as it is. The label must not be
        // null.
        if(devices.get(position).getLabel().length()>31){
            label = label.substring(0,31)+"...";
        }
        holder.description.setText(label);

        // The unread button is shown for every device.
        holder.hasUnread.setVisibility(View.VISIBLE);
        // A new listener is attached on each bind, so a reused card always reports its current
        // position. callback must be set before the first tap.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCardClick(position);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView title;
        public TextView description;
        public ImageView icon;
        public Button hasUnread;
        public CardView card;
    }

    //callback
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback{
        void onCardClick(final int position);
    }

    private Callback callback;


}
