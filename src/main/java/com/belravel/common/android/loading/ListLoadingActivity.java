/*
 * The fields list and listAdapter stay null until populateViews runs. getAdapter is asked there
 * exactly once, so the adapter the subclass fills in populate is the one held in listAdapter.
 */
package com.belravel.common.android.loading;

import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;

/**
 * A loading screen that shows its feed as one list: populateViews puts up the list layout
 * (getLayoutId, with the list at {@link #RESOURCE_ID_LIST}) and gives the list the screen's
 * adapter, whose rows the screen sets in populate. Taps on rows go to the screen's onItemClick.
 */
public abstract class ListLoadingActivity<T> extends LoadingActivity implements AdapterView.OnItemClickListener {

    /** The list layout and the id of its list; set by the app's config. */
    public static int RESOURCE_LAYOUT;
    public static int RESOURCE_ID_LIST;

    protected ListView list;
    protected ArrayListAdapter<T> listAdapter;

    /** The adapter of the list's rows; asked once, in populateViews. */
    protected abstract ArrayListAdapter<T> getAdapter();

    /** The screen's layout, which holds a ListView with the id RESOURCE_ID_LIST. */
    protected int getLayoutId() {
        return RESOURCE_LAYOUT;
    }

    @Override
    protected void populateViews() {
        // getLayoutId may be overridden, but the list is still looked up by RESOURCE_ID_LIST.
        setContentView(getLayoutId());
        // The layout must hold a ListView with RESOURCE_ID_LIST: a view of another type makes the
        // cast throw, and a missing view leaves list null, so setAdapter throws.
        list = (ListView) findViewById(RESOURCE_ID_LIST);
        listAdapter = getAdapter();
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);
    }
}
