/*
 * A 40dp square frame holding one inflated text label for a depth chart position. The inner label
 * gets the click and forwards it to a single stored listener, with the icon itself as the source.
 * select and deselect swap the label's background between the tapped and normal drawables.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;

public class DepthChartIcon extends FrameLayout implements View.OnClickListener {
	
	private String text;
	private String id;
	private Context context;
	private OnClickListener listener;
	private View content;

	public DepthChartIcon(Context context, String text, String id) 
	{
		super(context);
		this.context = context;
		this.text = text;
		this.id = id;
		populate();
	}
	
	public String getText() { return text; }
	public String getIconId() { return id; }
	
	private void populate()
	{
		super.removeAllViews();
		
		TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.depth_chart_icon, null);
		tv.setText(text);
		tv.setOnClickListener(this);
		
		content = tv;
		
		super.addView(tv);
		
		super.postInvalidate();
	}

	/**
	 * The listener is only stored, not set on the frame. Clicks arrive through the inner TextView,
	 * which calls onClick below.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) 
	{
		this.listener = listener;
	}
	
	public void select()
	{
		content.setBackgroundResource(R.drawable.depth_button_tap);
	}
	
	public void deselect()
	{
		content.setBackgroundResource(R.drawable.depth_button_state);
	}
	
	@Override
	public int hashCode() 
	{
		// The hash is taken from the label text.
		return text.hashCode();
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof DepthChartIcon)) return false;
		
		// Two icons are equal when their ids match; text and other fields are ignored.
		return ((DepthChartIcon)other).id.equals(id);
	}

	@Override
	public void onClick(View v) 
	{
		if (listener != null)
		{
			listener.onClick(this);
		}	
	}
	
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) 
	{
		int wMeasureSize = MeasureSpec.getSize(wMeasureSpec);
		int hMeasureSize = MeasureSpec.getSize(hMeasureSpec);
		
		int width = Math.min(wMeasureSize, hMeasureSize);
		
		Resources r = this.getResources();
		// Converts 40dp to pixels. For example, a display density of 2.0 gives 80 pixels.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics());
		
		// Both dimensions are forced to exactly that size, ignoring the sizes the parent offered.
		super.onMeasure(MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY));
	}

}
