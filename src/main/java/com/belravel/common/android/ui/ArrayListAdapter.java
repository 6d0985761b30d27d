/*
 * Adapts an ArrayList to BaseAdapter: each per-position method fetches the item and passes it to a
 * per-item hook, so subclasses override getView(convertView, item, position),
 * getItemViewType(item) and isEnabled(item) instead of working with positions. The list is never
 * null, since both the constructor and setItems replace null with an empty list.
 */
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
    /**
     * Kept by reference, not copied, so changing the caller's list changes the rows; call
     * notifyDataSetChanged afterwards, as setItems does.
     */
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
        // The position doubles as the id, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(convertView, items.get(position), position);
    }

    /** The view type of this row, below getViewTypeCount(); 0 here. */
    public int getItemViewType(T item) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(items.get(position));
    }

    /** Whether this row can be selected; true here. */
    public boolean isEnabled(T item) {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return isEnabled(items.get(position));
    }
}
