/*
 * Adapts event rows to list views. Every row type is drawn with the same layout, which fills the
 * date widget, the date text and the title and tags the view with the event id. View types follow
 * the EventRow.Type ordinals, and only EVENT and SIMPLE_EVENT rows are enabled.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;

public class EventsListAdapter extends ArrayListAdapter<EventRow>
{    
    private ImageCache.ImageCacheListener listener;
    private Handler handler;
    
    public EventsListAdapter(Context ctx, Handler handler, ImageCache.ImageCacheListener listener)
    {
    	super(ctx);
    	
    	this.handler = handler;
    	this.listener = listener;
    }


	@Override
	protected View getView(View v, EventRow item, int index) 
	{
		View toReturn = null;

		switch(item.type)
		{
			case EVENT:
                toReturn = getSimpleEventView(v,item);
                break;
			case SIMPLE_EVENT:
                toReturn = getSimpleEventView(v,item);
                break;
            default:
                toReturn = getSimpleEventView(v,item);
                break;
		}
		
		return toReturn;
	}


    private View getSimpleEventView(View v, EventRow item)
    {
        // A recycled view is reused as it is; a new one is inflated only when none is passed in.
        if (v == null) {
            v = inflate.inflate(R.layout.event_item_view_no_image, null);
        }

        final View dateView = v.findViewById(R.id.date_widget);
        format.formatTextView(dateView,R.id.month,item.event.month_short);
        format.formatTextView(dateView,R.id.day,item.event.day);
        format.formatTextView(v,R.id.event_item_date,item.event.date_formatted);
        // The time text appears only when show_time is set; otherwise an empty string is written.
        format.formatTextView(v,R.id.event_item_date,(item.event.show_time)?item.event.time_formatted:"");
        format.formatTextView(v, R.id.event_item_title,item.event.title);
        v.setTag(item.event.id);

        return v;
    }
	@Override
	public int getItemViewType(EventRow item)
	{
		// Ordinals run from 0 to values().length - 1, matching getViewTypeCount; with three types,
		// for example, the ids are 0 to 2.
		return item.type.ordinal();
	}

    @Override
    public int getViewTypeCount() {
        return EventRow.Type.values().length;
    }

    @Override
    public boolean isEnabled(EventRow item) {
        // Rows of any other type are shown but cannot be clicked.
        switch (item.type) {
            case SIMPLE_EVENT:
            case EVENT:
                return true;
            default:
                return false;
        }
    }
}
