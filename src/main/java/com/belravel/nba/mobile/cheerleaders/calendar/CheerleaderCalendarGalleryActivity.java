/*
 * Shows a paged grid of calendar gallery thumbnails, three per row and up to 27 per page, and
 * routes taps to the sibling calendar and video screens, a photo slideshow, page arrows and the
 * billing actions. Gallery data either comes in through intent extras or is built from a loaded
 * XML node when none arrived. populate splits galleryData into pages, and populateRows builds the
 * rows for the page being shown. Each thumbnail is drawn at once from ImageCache or fetched in the
 * background; onImageRetreived then uses photoToView to find the ImageView for the photo that was
 * fetched.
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
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.billing.Consts;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarData;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarPhoto;
import com.belravel.nba.mobile.cheerleaders.roster.CropData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheerleaderCalendarGalleryActivity extends LoadingActivity implements ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface{

	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";

	/**
	 * 27 thumbnails fill nine rows of three slots on one page.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 27;

	/**
	 * calendarData is not read on this screen; it is only passed on to the sibling screens so they
	 * can skip reloading it.
	 */
	protected CheerleaderCalendarData galleryData, calendarData;
	private ViewGroup rowsFrame;
	/**
	 * Links each displayed photo to its ImageView so background image callbacks can find the view
	 * to draw into; entries are added every time a row is built.
	 */
	private Map<CheerleaderCalendarPhoto,ImageView> photoToView;
	/**
	 * Pages are numbered from 1; page_count stays 1 when all photos fit on one page.
	 */
	private int page_count = 1, current_page = 1, gallery_photo_count;
	/**
	 * Built only when more than one page is needed and stays null otherwise.
	 */
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> photos_for_page;
	private ArrayList<CheerleaderCalendarPhoto> showing_photos;
	private Titlebar groupBar;
	private View pageLeft, pageRight, buttonRight;
	private CropData thumbCrop;
	private boolean resizeThumbs = false;
	private View buttonLeft;
	private View buttonCenter;

	private View buyButton;

	private View infoButton;

	protected void onCreate(Bundle savedInstanceState) {
		Intent originIntent = this.getIntent();
		//Carry over the calender data from the previous acitivty so we don't have to re-load it.
		if (originIntent.hasExtra(EXTRA_GALLERY_DATA) && originIntent.getSerializableExtra(EXTRA_GALLERY_DATA) != null)
			this.galleryData = new CheerleaderCalendarData((ArrayList<CheerleaderCalendarPhoto>) originIntent.getSerializableExtra(EXTRA_GALLERY_DATA));
		// The extras are cast to photo lists and wrapped in new CheerleaderCalendarData objects;
		// onClick sends CheerleaderCalendarData itself, which is used as an ArrayList of photos
		// elsewhere in this class.
		if (originIntent.hasExtra(EXTRA_CALENDAR_DATA) && originIntent.getSerializableExtra(EXTRA_CALENDAR_DATA) != null)
			this.calendarData = new CheerleaderCalendarData((ArrayList<CheerleaderCalendarPhoto>) originIntent.getSerializableExtra(EXTRA_CALENDAR_DATA));
		
		// Registers this activity as the billing UI, so startBuyPageActivity and
		// onPurchaseStateChanged are called on it.
		SubscriptionManager.setUserInterfaceListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Segmented control: left opens the calendar, right opens the videos, and center is this
		// gallery, so center starts selected.
		View centerview = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		titlebar.setCenterView(centerview);
		//find views
		buttonCenter = centerview.findViewById(R.id.button_segmented_center);
		buttonLeft = centerview.findViewById(R.id.button_segmented_left);
		buttonRight = centerview.findViewById(R.id.button_segmented_right);

		//button listeners
		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);

		buttonCenter.setSelected(true);
	}

	@Override
	protected void populateViews() {
		super.setContentView(R.layout.cheerleader_calendar_gallery_activity);
		
		View subBar = findViewById(R.id.calendar_sub_bar);
		this.buyButton = subBar.findViewById(R.id.calendar_sub_bar_buy);
		this.buyButton.setOnClickListener(this);
		this.infoButton = subBar.findViewById(R.id.calendar_sub_bar_info);
		this.infoButton.setOnClickListener(this);

		groupBar = (Titlebar) this.findViewById(R.id.cheerleader_calendar_group_bar);
		View leftview = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(leftview);
		groupBar.setBackgroundResource(R.drawable.titlebar);
		pageLeft = leftview.findViewById(R.id.titlebar_arrows_left);
		// Both page arrows stay hidden until populate finds more than one page.
		pageLeft.setVisibility(View.INVISIBLE);
		pageRight = leftview.findViewById(R.id.titlebar_arrows_right);
		pageRight.setVisibility(View.INVISIBLE);

		rowsFrame = (ViewGroup) this.findViewById(R.id.calendar_gallery_thumbs_frame);
		photoToView = new HashMap<CheerleaderCalendarPhoto,ImageView>();
	}

	@Override
	protected boolean loadRequired() {
		// A load is needed only when no gallery list was carried over from the previous screen.
		return (this.galleryData == null);
	}

	@Override
	protected void loadWithNode(Node root) {
		this.galleryData = new CheerleaderCalendarData(root);
		this.gallery_photo_count = galleryData.size();
		DLog.v("Calendar photo count: "+gallery_photo_count);
	}

	@Override
	protected void populate() {
		this.gallery_photo_count = galleryData.size();
		// Example: 60 photos gives 60 / 27 = 2 with remainder 6, so there are 3 pages holding 27,
		// 27 and 6 photos; 54 photos gives exactly 2 pages.
		if (gallery_photo_count > PAGE_MAX_THUMB_COUNT) {
			this.page_count = gallery_photo_count / PAGE_MAX_THUMB_COUNT;
			if (gallery_photo_count % PAGE_MAX_THUMB_COUNT != 0)
				this.page_count++;

			//Get the photos divvied up into pages
			this.photos_for_page = divvyUpPhotos(this.galleryData, this.page_count, PAGE_MAX_THUMB_COUNT);
			// current_page starts at 1, so the first group is shown first.
			this.showing_photos = photos_for_page.get(this.current_page - 1);
			setGroupTitle();
		} else {
			// On a single page the whole list is shown; photos_for_page stays null, and because
			// the arrows stay hidden and unwired, paging never indexes it.
			this.showing_photos = this.galleryData;
		}

		populateRows(this.showing_photos);

		if (this.page_count > 1) {
			this.groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);
			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);
		} else {
			this.groupBar.setVisibility(View.GONE);
		}
		// The title is set even when the group bar is hidden, and it reads "Group 1 of 1" in that
		// case.
		setGroupTitle();
	}

	private void populateRows(ArrayList<CheerleaderCalendarPhoto> photos) {
		// Rows from the previous page are removed before the new page's rows are added.
		this.rowsFrame.removeAllViews();
		int i = 0; 
		// Each row takes three photos. Seven photos give rows starting at 0, 3 and 6, and the last
		// row fills only its left slot.
		while (i < photos.size()) {
			this.rowsFrame.addView(getThumbsRow(photos, i, this.photoToView));
			i+=3;
		}
	}

	private View getThumbsRow(ArrayList<CheerleaderCalendarPhoto> photos, int start_index, Map<CheerleaderCalendarPhoto,ImageView> photoViewMapping) {

		View calendarRow = inflate.inflate(R.layout.cheerleader_calendar_gallery_row,null);
		
		int[] res_ids = {R.id.calendar_image_left,R.id.calendar_image_center,R.id.calendar_image_right};

		for (int i = 0; i < res_ids.length; i++) {
			int res_id = res_ids[i];
			int photo_index = start_index + i;
			// Slots past the end of the list stay as inflated, with no photo, tag or click
			// listener.
			if (photo_index < photos.size()) {
				CheerleaderCalendarPhoto photo = photos.get(photo_index);
				ImageView v = (ImageView)calendarRow.findViewById(res_id);

				// Cached thumbnails are applied at once; otherwise a fetch is started with the
				// photo as identifier, which is handed back to onImageRetreived.
				if (ImageCache.containsImageForUrl(photo.thumbUrl))
					format.formatImageView(v, ImageCache.cachedImageForUrl(photo.thumbUrl));
				else
					ImageCache.retreiveImage(this.mainHandler, photo.thumbUrl, this, photo);

				photoViewMapping.put(photo, v);

				// The tag is how onClick recognises a thumbnail tap and which photo it was.
				v.setTag(photo);
				v.setOnClickListener(this);
			}
		}
		return calendarRow;
	}

	private void setGroupTitle() {
		this.groupBar.setCenterTitle("Group "+current_page+" of "+page_count);
	}

	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> divvyUpPhotos(ArrayList<CheerleaderCalendarPhoto> photos, int num_groups, int max_photos_per_group) {
		ArrayList<ArrayList<CheerleaderCalendarPhoto>> dividedPhotos = new ArrayList<ArrayList<CheerleaderCalendarPhoto>>(num_groups);

		// runner carries over from group to group, so each photo lands in exactly one group, in
		// order.
		int runner = 0;

		for (int i = 0; i < num_groups; i++) {
			ArrayList<CheerleaderCalendarPhoto> photoGroup = new ArrayList<CheerleaderCalendarPhoto>(max_photos_per_group);

			//add the next set of items to the group
			while (runner < photos.size()) {
				//add the next item to the group
				CheerleaderCalendarPhoto photo = photos.get(runner);
				photoGroup.add(photo);
				runner++;

				//If the group is full, break
				if (runner % max_photos_per_group == 0)
					break;
			}
			dividedPhotos.add(photoGroup);
		}
		return dividedPhotos;
	}


	/**
	 * The fixed buttons are compared first; only views tagged with a photo open the slideshow, and
	 * anything else falls through to the base class.
	 */
	public void onClick(View view) {
		//If tap is on calendar or video button...
		if (view.equals(buttonLeft)) {

			// Both data sets go along so the calendar screen need not reload them, and this screen
			// is replaced as the top activity.
			Intent i = new Intent(this, CheerleaderCalendarActivity.class);
			if (this.galleryData != null)
				i.putExtra(EXTRA_GALLERY_DATA, galleryData);
			if (this.calendarData != null)
				i.putExtra(EXTRA_CALENDAR_DATA, calendarData);

			NavigationManager.replaceTopActivity(this, i);
			
		} else if (view.equals(buttonCenter)) {

		} else if (view.equals(buttonRight)) {

			Intent i = new Intent(this, CheerleaderCalendarVideosActivity.class);
			if (this.galleryData != null)
				i.putExtra(EXTRA_GALLERY_DATA, galleryData);
			if (this.calendarData != null)
				i.putExtra(EXTRA_CALENDAR_DATA, calendarData);

			NavigationManager.replaceTopActivity(this, i);

		} else if (view.equals(this.pageLeft)) {

			// Taps on an arrow at the first or last page are ignored, which keeps current_page
			// within 1..page_count.
			if (this.current_page == 1)
				return;

			this.decrementPage();

		} else if (view.equals(this.pageRight)) {

			if (this.current_page == this.page_count)
				return;

			this.incrementPage();

		} else if (view.equals(this.buyButton)) {
			
			CheerleaderCalendarActivity.onBuyButtonPressed(this);

		} else if (view.equals(this.infoButton)) {
			
			CheerleaderCalendarActivity.launchInfoPage(this);
			
		} else if (view.getTag() instanceof CheerleaderCalendarPhoto) {

			CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto)view.getTag();

			Intent i = new Intent(this, CheerleaderCalendarSlideshowActivity.class);
			// The slideshow gets only the current page's photos, and the start index is the tapped
			// photo's position within that page.
			i.putExtra("Photo slideshow activity extra photos", showing_photos);
			i.putExtra("photo slideshow activity extra title", "Cheerleaders");
			i.putExtra("phto slidehow activity extra start index", showing_photos.indexOf(photo));
			i.putExtra("photo slideshow activity extra date", "");
			i.putExtra("photo slideshow activity extra slideshow type", CheerleaderCalendarSlideshowActivity.CalendarSlideshowType.GALLERY.name());
			super.startActivity(i);

		} else {
			super.onClick(view);
		}
	}

	/**
	 * The tapped or loaded photo is looked up by map key; if the photo was never mapped, the image
	 * is dropped.
	 */
	@Override
	public synchronized void onImageRetreived(String url, Bitmap image,
			Object identifier) {

		CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto)identifier;
		
		if (photoToView.containsKey(photo)) {
			format.formatImageView(this.photoToView.get(photo), image);
		}
	}

	private void decrementPage() {
		this.current_page--;
		// showing_photos is switched before the rebuild is posted to the UI thread, and that
		// rebuild also refreshes the group title.
		this.showing_photos = photos_for_page.get(this.current_page - 1);
		this.runOnUiThread(new Runnable() {

			public void run() {

				populateRows(showing_photos);
				setGroupTitle();
			}
		});
	}
	
	private void incrementPage() {
		this.current_page++;
		// Mirrors decrementPage for the next page; onClick's bound check keeps the index within
		// photos_for_page.
		this.showing_photos = photos_for_page.get(this.current_page - 1);
		this.runOnUiThread(new Runnable() {

			public void run() {

				populateRows(showing_photos);
				setGroupTitle();
			}
		});
	}

	public void startBuyPageActivity(PendingIntent arg0, Intent arg1) {
		try {
			// Launches the billing page from the PendingIntent supplied by SubscriptionManager; if
			// it cannot be sent, the user is told to try again.
			this.startIntentSender(arg0.getIntentSender(), arg1, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Popup.popup(this, "Problem Launching Billing Page", "There was a problem launching the Google Play billing page for this subscription offering.  Please try again later.");
			e.printStackTrace();
		}

	}

	public void onPurchaseStateChanged(Consts.PurchaseState arg0) {
		// Each handled state shows a popup; any other state is ignored.
		switch (arg0) {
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
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_cheerleader_gallery;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CHEERLEADER_GALLERY;
	}

	@Override
	protected boolean usesRefreshButton() {
		// Shows the refresh button, which the base loading activity handles.
		return true;
	}

}
