/*
 * Shows a contacts list that holds one fixed entry and reports taps on it to the host through a
 * Callback. The view, the adapter and the list are built on the first onCreateView, and later
 * calls return the same rootView, so recreating the fragment's view does not rebuild the list.
 * setCallback must be called before the user can tap the entry.
 */
package com.galvovio.brick.myapplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentContactHolder extends Fragment {

    View rootView = null;

    public ListView listView;
    public List<ContactListObject> list = new ArrayList<>();
    private ContactListAdapter listAdapter;

    private Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached rootView keeps the list and adapter from the first inflation.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contact, container, false);
            listView = (ListView)rootView.findViewById(R.id.contact_listView);

            ContactListObject account = new ContactListObject("Chat Service", "your dedicated account manager", R.drawable.chatservice, false);


            // Clearing first keeps the list at exactly one entry.
            list.clear();
            list.add(account);

            listAdapter = new ContactListAdapter(list, getContext());
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only position 0, the single entry, is handled, and the entry's name is
                    // passed on as the contact.
                    if(position == 0)
                        callback.onContactClicked(list.get(position).getName());
                }
            });

        }
        return rootView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onContactClicked(String contact);
    }
}
