/*
 * Turns a list of issue strings into rows: each row's label gets the string and its icon is hidden
 * with INVISIBLE, which keeps the icon's space in the layout.
 */
package com.belravel.nba.mobile.reporting;

import android.content.Context;
import android.view.View;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.ArrayListAdapter;

import java.util.ArrayList;

public class IssuePickListAdapter extends ArrayListAdapter<String> {
	
	public IssuePickListAdapter(Context context, ArrayList<String> items) {
		super(context, items);
	}
	
	@Override
	protected View getView(View convertView, String data, int position) {
		
		// The view passed in is filled and returned as it is; nothing is inflated here.
		View view = convertView;
		format.formatTextView(view, R.id.list_pick_list_item_label, data);
		format.setViewVisibility(view,  R.id.list_pick_item_icon, View.INVISIBLE);
		
		return view;
	}
}
