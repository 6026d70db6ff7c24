/*
 * Shows the second string of each row pair as one text line, reusing the BankItemView row with its
 * mask text and selection icon hidden. setRows stores the array, and getView binds
 * rows[position][1] through the holder kept in the view's tag.
 */
package com.zenbevio.secure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevio.secure.ui.BankItemView;
import com.zenbevio.secure.resource.Res;

public class StringPairAdapter extends BaseAdapter {

    /**
     * Each inner array needs at least two entries. Index 1 is displayed, and index 0 comes back
     * only as part of the row from getItem.
     */
    String rows[][];
    private Context context;

    public StringPairAdapter(Context context) {
        this.context = context;
    }

    private void bindRow(PairViewHolder holder, int position) {
        holder.textView.setText(rows[position][1]);
    }

    /**
     * This must run before the list calls getCount, which reads rows.length. It does not notify
     * the list, so rows set after attachment appear on the next refresh.
     */
    public void setRows(String rows[][]) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public Object getItem(int position) {
        return rows[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PairViewHolder holder;

        if (convertView != null) {
            holder = (PairViewHolder) convertView.getTag();
        } else {
            BankItemView bankItemView = new BankItemView(context);
            holder = new PairViewHolder(bankItemView);
            convertView = bankItemView;
            convertView.setTag(holder);
        }

        bindRow(holder, position);
        return convertView;
    }

    class PairViewHolder {
        View rootView;
        TextView textView;
        TextView hiddenView;
        ImageView hiddenIcon;

        public PairViewHolder(View view) {
            rootView = view;
            textView = (TextView) view.findViewById(Res.Id.ITEM_NAME_TEXT);
            hiddenView = (TextView) view.findViewById(Res.Id.ITEM_MASK_TEXT);
            hiddenIcon = (ImageView) view.findViewById(Res.Id.ITEM_SELECTED_ICON);

            // Hidden once at creation; bindRow never touches them, so recycled rows stay hidden.
            hiddenView.setVisibility(View.GONE);
            hiddenIcon.setVisibility(View.GONE);
        }
    }

}
