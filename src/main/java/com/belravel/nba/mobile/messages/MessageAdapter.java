/*
 * Supplies list cells for MessageRow items, choosing a layout by row type: a placeholder for NONE,
 * a readable cell for MESSAGE and a removable cell for REMOVE. It reports one view type per enum
 * constant, keyed by ordinal, so a recycled cell is matched to rows with the same layout. Each
 * builder inflates only when it is given no cell, then refills the text fields.
 */
package com.belravel.nba.mobile.messages;

import android.content.Context;
import android.view.View;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.ui.StatGroupHeaderCell;

public class MessageAdapter extends ArrayListAdapter <MessageRow> 
{
	private boolean rowsAreClickable;
	private StatGroupHeaderCell.StatsGroupHeaderCellListener listener;
	
	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() { return (int) MessageRow.Type.values().length; }
	
	@Override
	public int getItemViewType(MessageRow row) { return (int) row.type.ordinal(); }
	
	@Override
	public boolean isEnabled(MessageRow row) {
		
		switch (row.type) {
			
			case REMOVE: 
			case MESSAGE: 	return true;
	
			default: 	return false;
		}
	}
	
	@Override
	protected View getView(View cellView, MessageRow row, int index) {
		
		switch (row.type) {
			
			case NONE:		return this.getNoMessagesView(cellView, row);
			case REMOVE:	return this.getRemoveMessageView(cellView, row);
			case MESSAGE:	return this.getMessageView(cellView, row);
			
			default: 		return cellView;
		}
	}
	
	private View getNoMessagesView(View cellView, MessageRow row) {
		
		if (cellView == null) {
			
			cellView = inflate.inflate(R.layout.messages_no_messages_item, null);
		}
		return cellView;
	}
	
	private View getMessageView(View cellView, MessageRow row) {
		
		if (cellView == null) {
			
			cellView = inflate.inflate(R.layout.messages_message_item, null);
		}
		
		format.formatTextView(cellView, R.id.message_list_item_date, row.message.date_formatted);
		format.formatTextView(cellView, R.id.message_list_item_title, row.message.title);

		// Visibility is set in both branches because a recycled cell may arrive with the
		// description hidden by a previous message.
		if (row.message.description == null || row.message.description.length() == 0) {
			
			format.setViewVisibility(cellView, R.id.message_list_item_description, View.GONE);
			
		} else {
			
			format.setViewVisibility(cellView, R.id.message_list_item_description, View.VISIBLE);
			format.formatTextView(cellView, R.id.message_list_item_description, row.message.description);
		}
		return cellView;
	}
	
	/**
	 * Fills the same date, title and description fields as getMessageView, but on the
	 * removable-message layout used in edit mode.
	 */
	private View getRemoveMessageView(View cellView, MessageRow row) {
		
		if (cellView == null) {
			
			cellView = inflate.inflate(R.layout.messages_remove_message_item, null);
		}
		
		format.formatTextView(cellView, R.id.message_list_item_date, row.message.date_formatted);
		format.formatTextView(cellView, R.id.message_list_item_title, row.message.title);

		if (row.message.description == null || row.message.description.length() == 0) {
			
			format.setViewVisibility(cellView, R.id.message_list_item_description, View.GONE);
			
		} else {
			
			format.setViewVisibility(cellView, R.id.message_list_item_description, View.VISIBLE);
			format.formatTextView(cellView, R.id.message_list_item_description, row.message.description);
		}
		return cellView;
	}
}
