/*
 * Lists upcoming events. loadWithNode parses the feed node into EventsData, populate wraps each
 * event in an EventRow and hands the rows to the adapter from getAdapter, and tapping a web event
 * opens it in WebActivity. Events with native details open nothing from this list. Unlike the
 * detail screen, it uses a refresh button and has no canned content.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;

public class EventsListActivity extends ListLoadingActivity<EventRow> implements ImageCache.ImageCacheListener,View.OnClickListener
{
		
	/**
	 * Parsed feed. populate iterates over it, so loadWithNode must have set it first.
	 */
	private EventsData data = null;
	    
    protected void loadWithNode(Node xml)
	{
		data = new EventsData(xml);
	}

	@Override
	protected void populate()
	{
        // The rows are rebuilt from scratch each time, one per event in feed order, and the list
        // then redraws its views.
        ArrayList<EventRow> rows = new ArrayList<EventRow>();
        EventRow cur;

		for(VenueEvent event : data)
		{
			cur = new EventRow(event);
			rows.add(cur);
		}
        
        listAdapter.setItems(rows);
        this.list.invalidateViews();
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle("UPCOMING EVENTS");
	}

	@Override
	protected ArrayListAdapter<EventRow> getAdapter() 
	{
        // The adapter receives the main handler and this activity as its image cache listener.
        return new EventsListAdapter(this, mainHandler, this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id)
	{
		// If there is no item at the tapped position, the tap is ignored.
		EventRow item = listAdapter.itemAtIndex(pos);      	
		if(item == null)
			return;
		
		VenueEvent event = item.event;
		
		switch(item.type)
		{
            case SIMPLE_EVENT:
            case EVENT:
            	
            	if(event.detail_type == VenueEvent.DetailType.NATIVE)
				{
					// native events are not launched from this list
				}
            	else if(event.detail_type == VenueEvent.DetailType.WEB)
            	{
					// The web view gets the event URL, the web analytics major string, the event
					// id as the minor string, and the event title.
					Intent integrationIntent = new Intent(this, WebActivity.class);
					integrationIntent.putExtra("Web activity extra url", event.url);
					integrationIntent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_event_detail_web));
					integrationIntent.putExtra("Web activity extra analytics minor res", event.id);
					integrationIntent.putExtra("Web activity extra title", event.title);
					super.startActivity(integrationIntent);
            	}
            	
            	break;
		}		
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_event_calendar;
	}
		
	@Override
	protected int getCannedLoadingId() 
	{
		// No canned events: the events feed is read.
		return 0;
	}

    @Override
    protected int getLayoutId()
    {
        return R.layout.events_list_activity;
    }
	
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_EVENTS_LIST;
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
	}

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    public void onImageRetreived(String url, Bitmap bmp, Object extra) {

    }
}
