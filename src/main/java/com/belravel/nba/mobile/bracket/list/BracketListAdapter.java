/*
 * Binds bracket rows to list item views: header rows show a heading, and game rows show each
 * team's name, seed and score plus three images. For each image the adapter uses the copy held by
 * ImageCache when there is one. Otherwise it hides the image view and asks ImageCache to fetch the
 * image, passing the handler and listener given to setCacheListener along with the view to fill.
 * The row type enum decides both which layout is built and the view type number, so a recycled
 * view is only handed back for a row of the same type.
 */
package com.belravel.nba.mobile.bracket.list;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;

import java.util.ArrayList;

public class BracketListAdapter extends ArrayListAdapter<BracketRow>
{
	/**
	 * Both fields stay null until setCacheListener is called, and are then passed to every image
	 * fetch that getGameView starts.
	 */
	private ImageCache.ImageCacheListener imageListener;
	private Handler handler;

	public BracketListAdapter(Context context, ArrayList<BracketRow> data) {
		super(context, data);
	}
	
	public void setCacheListener(ImageCache.ImageCacheListener imageListener, Handler handler) 
	{
		this.imageListener = imageListener;
		this.handler = handler;
	}

	@Override
	protected View getView(View view, BracketRow row, int viewType) 
	{
		// A row type other than HEADER or GAME falls through to the null return below.
		switch(row.type) 
		{
			case HEADER : return getHeaderView(view, row);
			case GAME : return getGameView(view, row);
		}
		return null;
	}

	private View getGameView(View view, BracketRow row) 
	{
		// A recycled view is reused as it is, since getItemViewType ensures it was built from the
		// game layout.
		if(view==null)
			view = inflate.inflate(R.layout.bracket_game, null);

		// The tag is replaced on every bind, so on a recycled view it names the row now shown.
		view.setTag(row);

		format.formatTextView(view, R.id.bracket_game_label, row.game.name + " - " + row.game.time_formatted);
		format.formatTextView(view, R.id.bracket_game_away_name, row.game.away.name);
		format.formatTextView(view, R.id.bracket_game_away_rank, row.game.away.seed);
		format.formatTextView(view, R.id.bracket_game_away_score, row.game.away.score);

		format.formatTextView(view, R.id.bracket_game_home_name, row.game.home.name);
		format.formatTextView(view, R.id.bracket_game_home_rank, row.game.home.seed);
		format.formatTextView(view, R.id.bracket_game_home_score, row.game.home.score);
		
		
		if (ImageCache.containsImageForUrl(row.game.home.logo_url)) {
			format.formatImageView((ImageView)view.findViewById(R.id.bracket_game_home_logo), ImageCache.cachedImageForUrl(row.game.home.logo_url));
		}
		else {
			// The view stays hidden while the fetch runs, and the view itself is handed to the
			// fetch as its target.
			view.findViewById(R.id.bracket_game_home_logo).setVisibility(View.INVISIBLE);
			ImageCache.retreiveImage(handler, row.game.home.logo_url, imageListener, view.findViewById(R.id.bracket_game_home_logo));
		}
		
		if (ImageCache.containsImageForUrl(row.game.away.logo_url)) {
			format.formatImageView((ImageView)view.findViewById(R.id.bracket_game_away_logo), ImageCache.cachedImageForUrl(row.game.away.logo_url));
		}
		else {
			view.findViewById(R.id.bracket_game_away_logo).setVisibility(View.INVISIBLE);
			ImageCache.retreiveImage(handler, row.game.away.logo_url, imageListener, view.findViewById(R.id.bracket_game_away_logo));
		}
		
		if (ImageCache.containsImageForUrl(row.game.image_url)) {
			format.formatImageView((ImageView)view.findViewById(R.id.bracket_game_watch_image), ImageCache.cachedImageForUrl(row.game.image_url));
		}
		else {
			view.findViewById(R.id.bracket_game_watch_image).setVisibility(View.INVISIBLE);
			ImageCache.retreiveImage(handler, row.game.image_url, imageListener, view.findViewById(R.id.bracket_game_watch_image));
		}
		
		return view;
	}

	private View getHeaderView(View view, BracketRow row) 
	{
		if(view==null)
			view = inflate.inflate(R.layout.header_in_page, null);
		
		format.formatTextView(view, R.id.header_in_page_text, row.heading);
		
		return view;
	}

	@Override
	public boolean isEnabled(BracketRow row) 
	{
		switch(row.type)
		{
			// Game rows can be clicked unless the game disables its box score, and header rows
			// never can.
			case GAME: return !row.game.disableBoxScore;
			default: return false;
		}
	}

	@Override
	public int getViewTypeCount() 
	{
		// There is one view type per enum constant, and the ordinal returned by getItemViewType is
		// always below this count.
		return BracketRow.Type.values().length;

	}

	@Override
	public int getItemViewType(BracketRow row) 
	{
		return row.type.ordinal();
	}
}
