/*
 * Stand-in for de.codecrafters.tableview, which no registry serves here: the adapter of a table
 * view, holding its rows and handing out one cell view per row and column.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Unlike the library's adapter, which builds each row's view from getCellView for every column,
 * this stub leaves getView to ArrayAdapter.
 */
public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {
    protected TableDataAdapter(Context context, List<T> data) {
        super(context, -1, data);
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }
}
