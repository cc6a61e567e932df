/*
 * Feeds ContactListObject rows into a list view using the chat_brief_lv layout. Each row shows a
 * name, a description and a face image. The object's flag shows or hides the new-message button,
 * and the progress bar is always hidden.
 */
package com.galvovio.brick.myapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class ContactListAdapter extends BaseAdapter{

    private List<ContactListObject> list;

    private Context context;

    public ContactListAdapter(List<ContactListObject> list, Context context){
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the list given to the constructor directly, so that list must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds only the most recently built row.
     */
    private LinearLayout layout;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //a new row is inflated on every call; convertView is not reused
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_brief_lv,null);
        //set each view
        TextView name = (TextView) layout.findViewById(R.id.chat_name);
        TextView desc = (TextView) layout.findViewById(R.id.chat_brief);
        ImageView face = (ImageView) layout.findViewById(R.id.chat_face);
        ProgressBar progs = (ProgressBar) layout.findViewById(R.id.chat_progress);
        final Button notifi = (Button) layout.findViewById(R.id.chat_newMessage);
        // The button and the image take the row position as their view id; for example, row 3's
        // button gets id 3. After this, lookups in this row by their layout ids no longer find
        // them.
        notifi.setId(position);
        face.setId(position);
        // INVISIBLE keeps the button's space in the row, so the text does not shift between rows
        // with and without the button.
        if (list.get(position).getBtn()){
            notifi.setVisibility(View.VISIBLE);
        }else
            notifi.setVisibility(View.INVISIBLE);
        progs.setVisibility(View.INVISIBLE);
        //set view data
        name.setText(list.get(position).getName());
        desc.setText(list.get(position).getDesc());
        face.setImageResource(list.get(position).getImg());
        return layout;
    }
}
