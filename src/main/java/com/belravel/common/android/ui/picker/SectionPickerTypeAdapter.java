/*
 * Serves a list of strings with one selected position, which starts at 0 and moves only through
 * setSelected; SectionPicker reads getSelected back to report the choice.
 */
package com.belravel.common.android.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The list of seating types (such as "Section" and "Suite") in a SectionPicker; the selected
 * type's row shows a check.
 */
public class SectionPickerTypeAdapter extends BaseAdapter {

    public static int RES_LAYOUT_LIST_ITEM;
    public static int RES_ID_LIST_ITEM_LABEL;
    public static int RES_ID_LIST_ITEM_CHECK;

    private final LayoutInflater inflater;
    /**
     * Keeps the caller's list itself rather than a copy, so entries added to it later show at the
     * next redraw.
     */
    private final List<String> types;
    private int selected;

    public SectionPickerTypeAdapter(Context context, List<String> types) {
        this.inflater = LayoutInflater.from(context);
        this.types = types;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int position) {
        selected = position;
        // Redraws every row, so the check moves from the old position to the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public String getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView works because every row has the same layout, and both the label and
        // the check are reset below.
        View row = convertView != null ? convertView : inflater.inflate(RES_LAYOUT_LIST_ITEM, parent, false);
        ((TextView) row.findViewById(RES_ID_LIST_ITEM_LABEL)).setText(types.get(position));
        // INVISIBLE keeps the check's space, so labels stay aligned whether or not their row is
        // checked.
        row.findViewById(RES_ID_LIST_ITEM_CHECK).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
