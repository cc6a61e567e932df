/*
 * Shows a list of Card items in the card_standard layout and reports taps to a CallBack as the row
 * position plus the id of the tapped view. Each row's child views carry the row position as their
 * tag and share this adapter as their click listener; onClick reads the tag and forwards it.
 * setCards must run before the list asks for rows, and setCallBack must run before the first tap.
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

public class CardAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<Card> cards;

    void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private CallBack callBack;

    CardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself; getCount and getView read it directly.
     */
    void setCards(List<Card> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder ;
        if(convertView == null){
            // The layout is inflated without a parent, so the layout parameters on its root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.card_standard,null);
            //cache the view into holder
            holder = new CardViewHolder(convertView,position);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
            // A recycled view still carries the position of the row that it showed before.
            holder.cardView.setTag(position);
            holder.iv_profileImage.setTag(position);
        }
        //feed the data
        holder.tv_title.setText(cards.get(position).getTitle());
        holder.tv_description.setText(cards.get(position).getDescription());
        holder.tv_time.setText(cards.get(position).getTime());
        // Both visibility values come from the Card itself and are passed straight to
        // setVisibility.
        holder.btn_unread.setVisibility(cards.get(position).getUnreadVisible());
        holder.tv_time.setVisibility(cards.get(position).getTimeVisible());
        holder.iv_profileImage.setImageResource(cards.get(position).getImage());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position set in getView or in CardViewHolder. The view id tells
        // the receiver whether the card or the image was tapped. callBack must be set before any
        // tap.
        callBack.onClicked((Integer)v.getTag(),v.getId());
    }

    interface CallBack {
        void onClicked(int i, int j);
    }

    private class CardViewHolder {
        TextView tv_title;
        CardView cardView;
        TextView tv_description;
        TextView tv_time;
        Button btn_unread;
        ImageView iv_profileImage;
        /**
         * position only seeds the tags for the first row this view shows; getView updates them
         * when the view is reused.
         */
        CardViewHolder(View v, int position) {
            this.tv_title = (TextView) v.findViewById(R.id.tv_card_standard_title);
            this.cardView = (CardView) v.findViewById(R.id.cv_standard);
            this.tv_description = (TextView) v.findViewById(R.id.tv_card_standard_description);
            this.tv_time = (TextView) v.findViewById(R.id.tv_card_standard_time);
            this.btn_unread = (Button) v.findViewById(R.id.btn_card_standard_unread);
            this.iv_profileImage = (ImageView) v.findViewById(R.id.iv_card_standard_icon);
            this.cardView.setOnClickListener(CardAdapter.this);
            this.iv_profileImage.setOnClickListener(CardAdapter.this);
            cardView.setTag(position);
            this.tv_title.setTag(position);
            this.tv_description.setTag(position);
            this.tv_time.setTag(position);
            this.btn_unread.setTag(position);
            this.iv_profileImage.setTag(position);
            cardView.setOnClickListener(CardAdapter.this);
            tv_title.setOnClickListener(CardAdapter.this);
            tv_description.setOnClickListener(CardAdapter.this);
            tv_time.setOnClickListener(CardAdapter.this);
            btn_unread.setOnClickListener(CardAdapter.this);
            iv_profileImage.setOnClickListener(CardAdapter.this);
            // setOnClickListener makes a view clickable, so these four are switched back off. Taps
            // on them then fall through to the card, which leaves the card and the image as the
            // only views that deliver clicks to onClick.
            tv_title.setClickable(false);
            tv_description.setClickable(false);
            tv_time.setClickable(false);
            btn_unread.setClickable(false);
        }
    }
}
