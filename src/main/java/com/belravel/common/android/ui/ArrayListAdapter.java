package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList: subclasses build each row in getView(convertView, item,
 * position), with the inflater and view formatter at hand.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflate;
    protected final ViewFormatter format = new ViewFormatter();
    protected ArrayList<T> items;

    public ArrayListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public ArrayListAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /**
     * Replaces the rows and redraws the list.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public T itemAtIndex(int position) {
        return items.get(position);
    }

    protected abstract View getView(View convertView, T item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(convertView, items.get(position), position);
    }
}
