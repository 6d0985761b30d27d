/*
 * Shows a calendar's videos as a list of thumbnail rows, split into groups of at most 50 when
 * there are more. The loading base class drives the flow: loadRequired decides whether to load,
 * loadWithNode fills videoData, and populate builds the groups and rows. Each thumbnail is drawn
 * from ImageCache at once, or later through onImageRetreived, which finds its view through
 * videoToView. In onClick, the segmented title bar switches to the sibling calendar screens, the
 * arrows change groups, and a thumbnail plays its video, with every video after the first three
 * needing a subscription. The activity also serves as SubscriptionManager's billing interface,
 * launching the purchase page and showing a popup for each purchase state.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.billing.Consts;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarData;
import com.belravel.nba.mobile.cheerleaders.roster.CropData;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheerleaderCalendarVideosActivity extends LoadingActivity implements ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface {

	/**
	 * Largest group size; paging happens only when the count is above it, so 120 videos become
	 * groups of 50, 50 and 20.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 50;

	/**
	 * Extra keys read in onCreate and passed on again by the segmented buttons, so the sibling
	 * screens get the same data.
	 */
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";
	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	
	private Titlebar groupBar;
	private View pageLeft;
	private View pageRight;
	/**
	 * Built only when paging is needed and null otherwise; the group shown is at index
	 * current_page-1.
	 */
	private ArrayList<ArrayList<MediaItem>> items_for_page;
	private ArrayList<MediaItem> showing_items;
	/**
	 * Filled by getThumbRow for each row built; onImageRetreived looks up the target view here.
	 */
	private Map<MediaItem, ImageView> videoToView;
	private int gallery_photo_count;
	
	private View buyButton;
	private View infoButton;

    private ViewGroup rowsFrame;
    
	protected ArrayList<MediaItem> videoData;
	protected CheerleaderCalendarData galleryData;
	protected CheerleaderCalendarData calendarData;

	private View buttonCenter, buttonLeft, buttonRight;

	private CropData thumbCrop;

	/**
	 * Both are 1-based; page_count stays 1 unless populate finds more than 50 videos.
	 */
	private int page_count = 1;
	private int current_page = 1;
	
	private boolean resizeThumbs = false;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An extra that is present but null is skipped and leaves its field null; the segmented
		// buttons then leave that extra out too.
		Intent intent = getIntent();
		if(intent.hasExtra(EXTRA_GALLERY_DATA) && intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null) {
			galleryData = new CheerleaderCalendarData((ArrayList) intent.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		if(intent.hasExtra(EXTRA_CALENDAR_DATA) && intent.getSerializableExtra(EXTRA_CALENDAR_DATA) != null) {
			calendarData = new CheerleaderCalendarData((ArrayList) intent.getSerializableExtra(EXTRA_CALENDAR_DATA));
		}
		// The listener and the extras are set before super.onCreate, so they are ready for
		// whatever the base class runs from there.
		SubscriptionManager.setUserInterfaceListener(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		//title bar stuff
		View centerView = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		titlebar.setCenterView(centerView);
		buttonCenter = centerView.findViewById(R.id.button_segmented_center);
		buttonLeft = centerView.findViewById(R.id.button_segmented_left);
		buttonRight = centerView.findViewById(R.id.button_segmented_right);

		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);

		// Right is the videos segment, so it starts selected, and onClick ignores clicks on it.
		buttonRight.setSelected(true);
	}
	
	@Override
	protected void populateViews() {
		setContentView(R.layout.cheerleader_calendar_videos_activity);

		View subBar = findViewById(R.id.calendar_sub_bar);
		buyButton = subBar.findViewById(R.id.calendar_sub_bar_buy);
		buyButton.setOnClickListener(this);
		infoButton = subBar.findViewById(R.id.calendar_sub_bar_info);
		infoButton.setOnClickListener(this);
		
		groupBar = (Titlebar) findViewById(R.id.cheerleader_calendar_group_bar);
		View groupLeftView = inflate.inflate(R.layout.titlebar_split_arrows, null);
        groupBar.setLeftView(groupLeftView);
        groupBar.setBackgroundResource(R.drawable.titlebar);
        
        pageLeft = groupLeftView.findViewById(R.id.titlebar_arrows_left);
        // Both arrows stay hidden until populate finds more than one group.
        pageLeft.setVisibility(View.INVISIBLE);
        
        pageRight = groupLeftView.findViewById(R.id.titlebar_arrows_right);
        pageRight.setVisibility(View.INVISIBLE);
		
        rowsFrame = (ViewGroup) findViewById(R.id.calendar_video_thumbs_frame);
        videoToView = new HashMap<MediaItem, ImageView>();
	}
	

	@Override
	protected boolean loadRequired() {
		// Loading happens only while videoData is null; once loaded, even as an empty list, it is
		// not repeated.
		return videoData == null;
	}
	
	@Override
	protected void loadWithNode(Node node) {
		// Only the first group of the MediaData is used; an empty response gives an empty list, so
		// later code never sees null.
		MediaData md = new MediaData(node);
        if(md.size() > 0) {
            videoData = (ArrayList<MediaItem>) md.get(0);
		} else {
			videoData = new ArrayList<MediaItem>();
		}
		gallery_photo_count = videoData.size();
		DLog.v("Calendar VIDEO count: "+gallery_photo_count);
	}

	@Override
	protected void populate() {
		// Rounds up: 120 gives 120/50 = 2 with remainder 20, so 3 groups; exactly 100 gives 2. At
		// 50 or fewer, every video is shown and items_for_page stays null.
		if(gallery_photo_count > PAGE_MAX_THUMB_COUNT) {
			int pages = gallery_photo_count / PAGE_MAX_THUMB_COUNT;
			if(gallery_photo_count % PAGE_MAX_THUMB_COUNT != 0) {
				pages++;
			}
			page_count = pages;
			items_for_page = divvyUpPhotos(videoData, page_count, PAGE_MAX_THUMB_COUNT);
			// current_page keeps its value, so populating again reopens the group that was last
			// shown.
			showing_items = items_for_page.get(current_page-1);
			setGroupTitle();
		} else {
			showing_items = videoData;
		}
		populateRows(showing_items);
		// With a single group, the whole group bar is hidden and the arrows get no listeners.
		if(page_count > 1) {
			groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
	        pageRight.setVisibility(View.VISIBLE);
			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);
		} else {
			groupBar.setVisibility(View.GONE);
		}
		setGroupTitle();
	}
	
	private void populateRows(ArrayList<MediaItem> items) {
		// Rows from the last group are dropped first, and each item then gets exactly one row.
		rowsFrame.removeAllViews();

		for(int i=0; i<items.size(); i++) {
			rowsFrame.addView(getThumbRow(items.get(i), videoToView));
		}
	}
	
	private View getThumbRow(MediaItem mediaItem, Map<MediaItem, ImageView> residentMap) {
		View coverRow = inflate.inflate(R.layout.cheerleader_calendar_cover_row, null);
		ImageView coverImage = (ImageView) coverRow.findViewById(R.id.calendar_cover_image);
		// A cached bitmap is applied at once; otherwise the download is requested with the item as
		// its tag.
		if(ImageCache.containsImageForUrl(mediaItem.featureImageUrl)) {
			Bitmap bm = ImageCache.cachedImageForUrl(mediaItem.featureImageUrl);
			format.formatImageView(coverImage, bm);
			LogoFactory.antiAliasLogo(coverImage);
		} else {
			// Nothing is shown in this row until onImageRetreived delivers the bitmap. The
			// mediaItem travels along as the tag so the result can be matched back to this row's
			// ImageView.
			ImageCache.retreiveImage(mainHandler, mediaItem.featureImageUrl, this, mediaItem);
		}
		// The map entry lets a late download find this view, and the tag lets onClick treat the
		// view as a video thumbnail.
		residentMap.put(mediaItem, coverImage);
		coverImage.setTag(mediaItem);
		coverImage.setOnClickListener(this);
		return coverRow;
	}
	
	private void setGroupTitle() {
		groupBar.setCenterTitle("Group "+current_page+" of "+page_count);
	}
	
	// Splits the items into consecutive pages of at most page_size items each
	private ArrayList<ArrayList<MediaItem>> divvyUpPhotos(ArrayList<MediaItem> items, int page_count, int page_size) {
		// Trace with 120 items and size 50: group 0 takes indexes 0 to 49 and breaks when
		// item_count hits 50, group 1 takes 50 to 99, and group 2 takes 100 to 119 before the list
		// runs out. Any extra groups would be empty.
		ArrayList<ArrayList<MediaItem>> divvied = new ArrayList<ArrayList<MediaItem>>(page_count);
		int item_count = 0;
		for(int p=0; p<page_count; p++) {
			ArrayList<MediaItem> pageGroup = new ArrayList<MediaItem>(page_size);
			while(item_count < items.size()) {
				pageGroup.add(items.get(item_count));
				item_count++;
				if(item_count%page_size == 0) break;
			}
			divvied.add(pageGroup);
		}
		return divvied;
	}
	
	@Override
	public void onClick(View v) {
		
		// nav bar
		if (v.equals(buttonLeft)) {
			
			// The current screen is replaced rather than stacked, and only the data sets this
			// screen holds are passed on.
			Intent intent = new Intent(CheerleaderCalendarVideosActivity.this, CheerleaderCalendarActivity.class);
			if(galleryData != null) {
				intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if(calendarData != null) {
				intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);
			}
			NavigationManager.replaceTopActivity(CheerleaderCalendarVideosActivity.this, intent);
			
		} else if (v.equals(buttonCenter)) {

			Intent intent = new Intent(CheerleaderCalendarVideosActivity.this, CheerleaderCalendarGalleryActivity.class);
			if(galleryData != null) {
				intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if(calendarData != null) {
				intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);
			}
			NavigationManager.replaceTopActivity(CheerleaderCalendarVideosActivity.this, intent);
			
		} else if (v.equals(buttonRight)) {
			
			// do nothing
			
		} else if(v.equals(pageLeft)) {
			// Clicks on an arrow at either end are ignored, so current_page stays between 1 and
			// page_count.
			if(current_page==1) return;
			decrementPage();
		} else if(v.equals(pageRight)) {
			if(current_page==page_count) return;
			incrementPage();
		} else if(v.equals(buyButton)) {
			CheerleaderCalendarActivity.onBuyButtonPressed(this);
		} else if(v.equals(infoButton)) {
			CheerleaderCalendarActivity.launchInfoPage(this);
		} else if(v.getTag() instanceof MediaItem) {
			MediaItem mediaItem = (MediaItem) v.getTag();
			if(mediaItem == null) return;
			// The index comes from the full list, not the current group, so on group 2 every video
			// is at index 50 or more and needs a subscription.
			int itemIndex = videoData.indexOf(mediaItem);
			if(itemIndex == -1) return;
			// the first three videos can be played without a subscription
			if(itemIndex>=3 && !SubscriptionManager.isSubscriptionAuthorized()) {
				Popup.popup(this, "Not Authorized", "To view this video you must purchase this calendar.");
				return;
			}
			MediaActivity.playMediaItem(this, mediaItem, getResources().getString(R.string.analytics_res_major_video_vod));
		} else {
			super.onClick(v);
		}
		
	}
	
	@Override
	synchronized public void onImageRetreived(String url, Bitmap bm,
			Object tag) {
		// The tag is the MediaItem that getThumbRow passed to retreiveImage. Only views still
		// recorded in videoToView get the bitmap.
		MediaItem mediaItem = (MediaItem) tag;
		// A bitmap for an item with no recorded view is dropped.
		if(videoToView.containsKey(mediaItem)) {
			format.formatImageView(videoToView.get(mediaItem), bm);
		}
	}
	
	private void decrementPage() {
		// The group index changes at once, and the row rebuild and title update are posted to the
		// UI thread.
		current_page--;
		showing_items = items_for_page.get(current_page-1);
		runOnUiThread(new Runnable () {
			@Override
			public void run() {
				populateRows(showing_items);
				setGroupTitle();
			}
		});
	}
	
	private void incrementPage() {
		// Mirror of decrementPage; onClick has already checked that a next group exists.
		current_page++;
		showing_items = items_for_page.get(current_page-1);
		runOnUiThread(new Runnable () {
			@Override
			public void run() {
				populateRows(showing_items);
				setGroupTitle();
			}
		});
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_cheerleader_media;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CHEERLEADER_MEDIA;
	}
	
	@Override
	protected boolean usesRefreshButton() {
		// The base class is told that this screen offers its refresh button.
		return true;
	}

	@Override
	public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		try {
   			// Starts the billing flow from the pending intent; if sending fails, the user sees a
   			// popup instead.
   			startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
   		} catch (IntentSender.SendIntentException e) {
   			Popup.popup(this, "Problem Launching Billing Page", "There was a problem launching the Google Play billing page for this subscription offering.  Please try again later.");
   			e.printStackTrace();
   		}
	}

	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState purchaseState) {
		// Each final purchase state gets its own popup, and any other state is ignored.
		switch(purchaseState) {
			case PURCHASED:
				Popup.popup(this, "Purchase Successful", "You have successfully purchased the calendar subscription.");
				break;
			case CANCELED:
				Popup.popup(this, "Purchase Cancelled", "You have canceled the calendar subscription purchase and will not be charged.");
				break;
			case REFUNDED:
				Popup.popup(this, "Purchase Refunded", "Your calendar subscription purchase was recently refunded.  You should still have access to the calendar content until the end of the billing cycle.");
				break;
			case EXPIRED:
				Popup.popup(this, "Purchase Expired", "Your calendar subscription has expired and you have opted out of renewal.  You can repurchase the subscription at any time.");
				break;
			default: break;
		}
	}
	
}
