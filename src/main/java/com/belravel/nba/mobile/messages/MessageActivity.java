/*
 * Shows the message inbox. When the base loading activity supplies the parsed root node,
 * loadWithNode wraps it in MessageData, and populate builds two row lists from it: one for reading
 * and one for editing. The adapter shows whichever list the editing flag selects. Both lists hide
 * messages whose id is in the stored deleted list, and messages not newer than the first inbox
 * visit; both values are kept in one private preferences file. In edit mode a tap deletes a
 * message, otherwise it opens the message URL in WebActivity, and each populate stores the newest
 * message time under the last-viewed key.
 */
package com.belravel.nba.mobile.messages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * The Activity for the Messages landing page
 */
public class MessageActivity extends LoadingActivity implements AdapterView.OnItemClickListener {
	
	public static final String EXTRA_SEARCH_STATS_DATA = "Fantays search activity extra search stats data";

	/**
	 * These keys share one private preferences file; the deleted ids are stored as a single XML
	 * string shaped like <Deleted><MessageId>id</MessageId>...</Deleted>.
	 */
	public static final String PREFS_FILE_NAME = "message activity preferences";
	public static final String PREF_DELETED_IDS = "message activity preference deleted message ids";
	public static final String PREF_ORIGINAL_DATE = "message activity preference original date";
	public static final String PREF_LAST_VIEWED_DATE = "message activity preference last viewed date";
	
	private ListView list;
	private MessageAdapter listAdapter;
	private IconButton editButton;
	private MessageData data;

	private ArrayList<MessageRow> rowsMessages;
	private ArrayList<MessageRow> rowsEdit;
	/**
	 * Parsed from deleted_ids_string, the stored XML text; deleteId edits that string and reparses
	 * it so the two stay in step.
	 */
	private ArrayList<String> deleted_ids;
	/**
	 * Milliseconds since the epoch at the first inbox visit; only messages strictly newer than
	 * this are listed.
	 */
	private long install_date;
	
	private String deleted_ids_string;
	
	/**
	 * Picks which of rowsMessages and rowsEdit the adapter shows; only the edit button toggles it.
	 */
	private boolean editing = false;
	
	private static final int MAX_PLAYERS = 50;

	private View buttonSeason;
	private TextView buttonSeasonText;
	private View buttonWeek;
	private TextView buttonWeekText;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Runs ahead of super.onCreate so the filter fields are already set before any base-class
		// step that can lead to populate.
		loadDeletedIds();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected boolean usesRefreshButton(){
		return true;
	}
	
	@Override
	protected void loadWithNode(Node root) {
		
		this.data = new MessageData(root);
	}

	@Override
	protected boolean loadRequired() { return true; }
	
	@Override
	public boolean shouldAutoupdate() { return false; }
	
	@Override
	protected void populateTitlebar() 
	{
		titlebar.setCenterTitle("Message Inbox");
		
		super.populateTitlebar();

		refreshButton = titlebar.setLeftIconButton(R.drawable.icon_refresh, this, BaseConfig.RESOURCE_VERSION);
		refreshButton.findViewById(R.id.view_button_titlebar_icon)
				.setContentDescription(getString(R.string.acc_titlebar_button_refresh));

		editButton = titlebar.setRightIconButton(R.drawable.icon_edit, this, BaseConfig.RESOURCE_VERSION);
		editButton.findViewById(R.id.view_button_titlebar_icon)
				.setContentDescription(getString(R.string.acc_titlebar_button_edit));
	}
	
	@Override
	protected void populateViews() {
		
		this.setContentView(R.layout.list_loading_activity);
		
		list = (ListView) this.findViewById(R.id.list);
		listAdapter = new MessageAdapter(this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}
	
	@Override
	protected void populate()
	{
		// Both lists are rebuilt on each load so the edit button can swap between them without
		// refiltering.
		rowsMessages = rowsForMessages(data);
		rowsEdit = rowsForEditing(data);
		
		listAdapter.setItems(editing ? rowsEdit : rowsMessages);
		list.invalidateViews();
		
		setLatestMessageTime(data);
	}

	/**
	 * Keeps messages that are not deleted and are newer than install_date; with install_date 1000,
	 * a message timed 900 is dropped and one timed 1001 is kept. An empty result gets a single
	 * NONE row so the list shows a placeholder.
	 */
	private ArrayList<MessageRow> rowsForMessages(ArrayList<Message> messages)
	{
		ArrayList<MessageRow> rows = new ArrayList<MessageRow>();

		for (Message message : messages)
		{
			if (!deleted_ids.contains(message.id) && message.d.getTime() > install_date)
				rows.add(new MessageRow(message, MessageRow.Type.MESSAGE));
		}
		
		if (rows.size() == 0) rows.add(new MessageRow(MessageRow.Type.NONE));
		
		return rows;
	}
	
	/**
	 * Same filter as rowsForMessages, but the rows are REMOVE type, so a tap deletes instead of
	 * opening.
	 */
	private ArrayList<MessageRow> rowsForEditing(ArrayList<Message> messages)
	{
		ArrayList<MessageRow> rows = new ArrayList<MessageRow>();
		
		for (Message message : messages)
		{
			if (!deleted_ids.contains(message.id) && message.d.getTime() > install_date)
				rows.add(new MessageRow(message, MessageRow.Type.REMOVE));
		}
		
		if (rows.size() == 0) rows.add(new MessageRow(MessageRow.Type.NONE));
		
		return rows;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		MessageRow row = listAdapter.itemAtIndex(position);
		switch (row.type) {
		
		case MESSAGE:
			
			Intent i = new Intent(this, WebActivity.class);
			i.putExtra("Web activity extra title", row.message.title);
			i.putExtra("Web activity extra url", row.message.url);
			i.putExtra("Web activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_message_web));
			i.putExtra("Web activity extra analytics minor res", row.message.id);
			startActivity(i);
			break;
			
		case REMOVE:
			
			// Only the edit list is rebuilt here; rowsMessages is refiltered when editing is
			// switched off.
			this.deleteId(row.message.id);
			rowsEdit = rowsForEditing(data);
			listAdapter.setItems(rowsEdit);
			list.invalidateViews();
			
			break;
			
		case NONE:
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {

		if (v.equals(editButton))
		{
			// With no messages the edit button does nothing, and this return also skips
			// super.onClick.
			if (data == null || data.size() == 0) return;
			
			if (!editing){
				editing = true;
				editButton.setSelected(true); 
				if (rowsEdit != null) {
					listAdapter.setItems(rowsEdit);
					list.invalidateViews();
				}
			} else {
				editing = false;
				editButton.setSelected(false);
				// Rebuilt on the way out because deletions made in edit mode are not yet reflected
				// in rowsMessages.
				if (rowsMessages != null) {
					rowsMessages = rowsForMessages(data);
					listAdapter.setItems(rowsMessages);
					list.invalidateViews();
				}
			}
		} 
		
	
		super.onClick(v);
	}
	
	private void loadDeletedIds()
	{
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		
		this.deleted_ids_string = prefs.getString(PREF_DELETED_IDS, "");
		// An empty preference becomes the empty root element, so the parse below always finds a
		// Deleted root to search.
		if (this.deleted_ids_string.length() == 0) this.deleted_ids_string = "<Deleted></Deleted>";
		this.deleted_ids = new ArrayList<String>();
		Node root = NodeFactory.nodeFromBytes(this.deleted_ids_string.getBytes());
		for (Node child : root.getChildrenWithName("MessageId")) 
			this.deleted_ids.add(child.text);
		
		String original_date = prefs.getString(PREF_ORIGINAL_DATE, "");
		
		// first run: remember when the inbox was first opened
		if (original_date.length() == 0)
		{
			original_date = String.valueOf(new Date().getTime());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(MessageActivity.PREF_ORIGINAL_DATE, original_date);
			editor.commit();
		}
		// Also runs after each deleteId, but keeps the first value because the date is only
		// written when absent.
		this.install_date = Long.parseLong(original_date);
	}
	
	private void deleteId(String id)
	{
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		String replace_str = "<Deleted>";
		// Inserts the new entry right after the opening tag, so the newest deletion comes first;
		// deleting the same id twice stores it twice, which the contains checks tolerate.
		this.deleted_ids_string = this.deleted_ids_string.replace(replace_str, replace_str + "<MessageId>" + id + "</MessageId>");
		editor.putString(PREF_DELETED_IDS, this.deleted_ids_string);
		editor.commit();
		
		// Reparses the updated string so deleted_ids matches what was just committed.
		this.loadDeletedIds();
	}
	
	private void setLatestMessageTime(ArrayList<Message> messages)
	{
		// Starting from 0 means an empty list stores "0"; otherwise the largest message timestamp
		// in milliseconds is written.
		long latest_time = 0;
		for (Message message : messages)
		{
			if (message.d.getTime() > latest_time)
				latest_time = message.d.getTime();
		}
		
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(MessageActivity.PREF_LAST_VIEWED_DATE, String.valueOf(latest_time));
		editor.commit();
	}

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_messages;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_MESSAGES;
    }

}
