/*
 * Generic list adapter that serves items from a list held by reference and leaves the per-row
 * binding to subclasses. getView gets a ViewHolder for the row from either a layout resource ID or
 * a prebuilt View, passes it with the item to the abstract convert, and returns the holder's view.
 * refresh swaps in a new list and notifies observers.
 */
package com.lantarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * description：通用自定义adpter
 */

public abstract class UniversalAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Stays -1 when the View constructor is used; getView reads -1 as the signal to use layout
     * instead, so -1 cannot serve as a real layout ID.
     */
    private int layoutID = -1;
    private View layout;

    public UniversalAdapter(Context context, List<T> datas, int layoutID) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutID = layoutID;
    }

    public UniversalAdapter(Context context, List<T> datas, View layout) {
        this.mContext = context;
        this.mDatas = datas;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is read on every call.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (layoutID == -1) {
            viewHolder = ViewHolder.getViewHolder(mContext, viewGroup, contentView, layout, position);
        } else {
            viewHolder = ViewHolder.getViewHolder(mContext, viewGroup, contentView, layoutID, position);
        }
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder viewHolder, T item, int position);

    public void refresh(List<T> mDatas) {
        // Replaces the list reference without copying entries, then notifyDataSetChanged makes
        // attached views call getView again.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

}
