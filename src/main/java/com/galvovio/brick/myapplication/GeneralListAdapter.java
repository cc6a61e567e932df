/*
 * Shows GeneralListObject entries as rows with a name, a description and a "more" icon. Each
 * getView inflates a new row and does not reuse convertView. The icon is shown only when the
 * entry's image field equals 1; for any other value it is hidden but keeps its space.
 */
package com.galvovio.brick.myapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class GeneralListAdapter extends BaseAdapter {

    private Context context;
    private List<GeneralListObject> list;
    private Callback callback = null;
    /**
     * Holds only the most recently inflated row.
     */
    private LinearLayout layout;

    public GeneralListAdapter(List<GeneralListObject> list, Context context) {
        this.list = list;
        this.context = context;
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
        // Inflated with a null parent, so the row gets none of the list's layout parameters.
        layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.general_info_lv, null);
        TextView nametv = (TextView)layout.findViewById(R.id.general_name);
        TextView dectv = (TextView)layout.findViewById(R.id.general_desc);
        ImageView imimore = (ImageView)layout.findViewById(R.id.general_more);

        nametv.setText(list.get(position).getName());
        dectv.setText(list.get(position).getDesc());
        // INVISIBLE rather than GONE keeps the text laid out the same whether or not the icon
        // shows.
        if(list.get(position).getImg() == 1)
            imimore.setVisibility(View.VISIBLE);
        else
            imimore.setVisibility(View.INVISIBLE);

        return layout;
    }

    public void setButtonChecked(String title, Boolean checked) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

    }
}
