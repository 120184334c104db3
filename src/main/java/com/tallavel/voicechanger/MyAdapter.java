/*
 * Adapts a list to a ListView with one row layout. getView inflates a row once and keeps a
 * ViewHolder in its tag; when the row is reused it only rebinds, calling the subclass's bindView
 * with the item at that position. The adapter keeps the caller's list itself, so later changes to
 * it show after notifyDataSetChanged. Item ids are the positions.
 */
package com.tallavel.voicechanger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * BaseAdapter over a list with one item layout; subclasses fill each row in bindView.
 */
public abstract class MyAdapter<T> extends BaseAdapter {

    private ArrayList<T> mData;
    private int mLayoutRes;

    public MyAdapter(ArrayList<T> mData, int mLayoutRes) {
        this.mData = mData;
        this.mLayoutRes = mLayoutRes;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse. Otherwise the tag set here on
        // creation is read back, so every row this adapter returns must carry a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reused rows move between positions, so the position is refreshed on every bind.
        holder.position = position;
        bindView(holder, getItem(position));
        return convertView;
    }

    public abstract void bindView(ViewHolder holder, T obj);

    public static class ViewHolder {
        private View item;
        private int position;

        ViewHolder(View item) {
            this.item = item;
        }

        public int getItemPosition() {
            return position;
        }

        public void setText(int id, CharSequence text) {
            ((TextView) item.findViewById(id)).setText(text);
        }

        public void setImageResource(int id, int res) {
            ((ImageView) item.findViewById(id)).setImageResource(res);
        }

        public void setVisibility(int id, int visibility) {
            item.findViewById(id).setVisibility(visibility);
        }
    }
}
