/*
 * Caches a list row's child views so that repeated binds skip findViewById. One holder is made for
 * each newly inflated row and stored in that row's tag; a recycled row gives its holder back from
 * the tag. setText finds a view the first time its id is used, keeps it in a SparseArray, and
 * returns the holder so calls can be chained.
 */
package com.lantarel.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds a row's views for UniversalAdapter; a recycled row keeps its holder in its tag.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        // The tag is what both getViewHolder overloads read back when a row is recycled.
        convertView.setTag(this);
    }

    public static ViewHolder getViewHolder(Context context, ViewGroup parent, View convertView, View layout, int position) {
        // A null convertView means a new row, so the given layout view is wrapped. Otherwise the
        // holder stored in the recycled row's tag is returned.
        return convertView == null ? new ViewHolder(layout) : (ViewHolder) convertView.getTag();
    }

    public static ViewHolder getViewHolder(Context context, ViewGroup parent, View convertView, int layoutId, int position) {
        // Inflating with attachToRoot false lets the parent supply layout parameters without
        // adding the row to it. The list adds the row itself.
        return convertView == null ? new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setText(int viewId, String text) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        ((TextView) view).setText(text);
        return this;
    }
}
