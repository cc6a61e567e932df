/*
 * Binds a list of ElementObject rows into a ListView, one row per element with a name, a
 * description, an icon, an on/off switch and a busy spinner. getView reuses recycled row views
 * through a ViewHolder stored as the view's tag, then rebinds every field from the element at that
 * position. Switch and icon clicks are passed to the Callback given to setCallback, which must be
 * set before any click arrives. The row position reaches the click handlers through each widget's
 * view id.
 */
package com.galvovio.brick.myapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

public class ElementListAdapter extends BaseAdapter {

    private Context context;
    private List<ElementObject> list;
    private Callback callback = null;

    public ElementListAdapter(List<ElementObject> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Caches the child views of one inflated row so that a recycled row is rebound without
     * repeated findViewById lookups. FragmentRecentHolder also reads it from on-screen rows to
     * refresh them in place.
     */
    public class ViewHolder{
        public TextView dectv;
        public TextView nametv;
        public ImageView imicon;
        public Switch btnSwitch;
        public ProgressBar progressBar;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();

            // Inflated with a null parent, so the row gets none of the ListView's layout
            // parameters; this only happens when no recycled view is handed back.
            convertView = LayoutInflater.from(context).inflate(R.layout.rd_info_lv, null);
            holder.nametv = (TextView)convertView.findViewById(R.id.elementname);
            holder.dectv = (TextView)convertView.findViewById(R.id.elementdec);
            holder.imicon = (ImageView)convertView.findViewById(R.id.imageView);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.switch_progress);
            holder.btnSwitch = (Switch) convertView.findViewById(R.id.switch_button);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is written into the widget id so the click listeners can read which element
        // was tapped; for example, the switch on row 3 reports id 3.
        holder.btnSwitch.setId(position);
        holder.imicon.setId(position);
        holder.nametv.setText(list.get(position).get_name());
        holder.dectv.setText(list.get(position).get_description());
        holder.imicon.setImageResource(list.get(position).get_id());

        // A new listener replaces the old one each time the row is bound, so a recycled row
        // reports its current position and never its previous one.
        holder.btnSwitch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Switch btn = (Switch)v;
                int id = btn.getId();
                boolean on = btn.isChecked();
                // Reports the switch state after the click has toggled it, not the value stored in
                // the element.
                callback.onSwitchChanged(id, on);
            }
        });

        // Setting the checked state in code does not go through the click listener, so rebinding
        // never calls onSwitchChanged.
        if(list.get(position).get_value_boolean()){
            holder.btnSwitch.setChecked(true);
        }else{
            holder.btnSwitch.setChecked(false);
        }

        // get_busy is also true while the element has pending tasks, so the spinner stays visible
        // during an outstanding write.
        if(list.get(position).get_busy()){
            holder.progressBar.setVisibility(View.VISIBLE);
        }else{
            holder.progressBar.setVisibility(View.GONE);
        }

        holder.imicon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Looks the element up by the id stored on the icon, which is the row's position
                // at bind time.
                String name = list.get(id).get_name();
                String tag = list.get(id).get_tag();
                String sn = list.get(id).get_sn();

                callback.onImiClicked(tag, name, sn);
            }
        });

        return convertView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onImiClicked(String tag, String name, String sn);
        void onSwitchChanged(int id, boolean on);
    }
}
