/*
 * Shows a paged grid of calendar photo thumbnails and puts the content behind a subscription
 * purchase. The photo list comes either from intent extras or from a loaded node. populate splits
 * it into pages of at most twenty photos, draws the first photo of the current page as a large
 * cover row, and lays out the rest two per row. Cached thumbnails are applied straight from
 * ImageCache; the others are fetched asynchronously and delivered to onImageRetreived, which finds
 * the target view through photoToView. Clicks switch tabs, turn pages, open a slideshow or start
 * the purchase flow, and purchase results come back through the billing callbacks near the end.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

import android.app.Activity;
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
import com.belravel.nba.mobile.web.WebActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheerleaderCalendarActivity extends LoadingActivity implements ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface 
{
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";
	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	
	/**
	 * Lists longer than this are split into pages; a list of exactly this size still shows as one
	 * page.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 20;
	public static final int MAX_PREVIEW_COUNT = 3;
	
	/**
	 * Static and not assigned in this class; its value is passed unchanged as the product id when
	 * a purchase is requested.
	 */
	public static String SUBSCRIPTION_SKU;
	
	private View buttonLeft, buttonCenter, buttonRight, buyButton, infoButton, pageLeft, pageRight;
	
	protected CheerleaderCalendarData calendarData, galleryData;
	
	
	private boolean resizeThumbs = false;
	private ViewGroup rowsFrame;
	private CropData thumbCrop;
	private Titlebar groupBar;
	/**
	 * Both page counters are 1-based, so current_page minus one is the index into photos_for_page.
	 */
	private int page_count = 1;
	private int current_page = 1;
	private int gallery_photo_count;
	/**
	 * Built only when there are more than PAGE_MAX_THUMB_COUNT photos, so it stays null for
	 * single-page data.
	 */
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> photos_for_page;
	/**
	 * Holds either one entry of photos_for_page or calendarData itself; slideshow launches and
	 * page redraws both read it.
	 */
	private ArrayList<CheerleaderCalendarPhoto> showing_photos;
	/**
	 * Filled by the row builders so that a bitmap retrieved later can be routed to the ImageView
	 * of the photo it was requested for.
	 */
	private Map<CheerleaderCalendarPhoto, ImageView> photoToView;
	
	private Method m_startIntentSender;
	private Object[] m_startIntentSenderArgs = new Object[5];
	private static final Class[] START_INTENT_SENDER_SIG = new Class[] { IntentSender.class, Intent.class, int.class, int.class, int.class };

	/**
	 * Makes the automatic purchase prompt in populate fire only once per activity instance.
	 */
	private boolean prompted_user;
	
	public static boolean FEATURE_ENABLED;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Intent intent = getIntent();
		// Each extra is wrapped in a new CheerleaderCalendarData only when it is present and
		// non-null; a missing extra leaves the field null.
		if(intent.hasExtra(EXTRA_GALLERY_DATA) && intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null)
		{
			galleryData = new CheerleaderCalendarData((ArrayList<CheerleaderCalendarPhoto>) intent.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		if(intent.hasExtra(EXTRA_CALENDAR_DATA) && intent.getSerializableExtra(EXTRA_CALENDAR_DATA)!= null)
		{
			calendarData = new CheerleaderCalendarData((ArrayList<CheerleaderCalendarPhoto>) intent.getSerializableExtra(EXTRA_CALENDAR_DATA));
		}
		
		// Registers this activity as the billing user interface, whose startBuyPageActivity and
		// onPurchaseStateChanged are implemented below.
		SubscriptionManager.setUserInterfaceListener(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		View temp = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		titlebar.setCenterView(temp);
		
		buttonCenter = temp.findViewById(R.id.button_segmented_center);
		buttonLeft = temp.findViewById(R.id.button_segmented_left);
		buttonRight = temp.findViewById(R.id.button_segmented_right);
		
		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
	}
	
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.cheerleader_calendar_activity);
		
		View subBar = findViewById(R.id.calendar_sub_bar);
		buyButton = subBar.findViewById(R.id.calendar_sub_bar_buy);
		buyButton.setOnClickListener(this);
		infoButton = subBar.findViewById(R.id.calendar_sub_bar_info);
		infoButton.setOnClickListener(this);
		
		groupBar = (Titlebar) findViewById(R.id.cheerleader_calendar_group_bar);
		View temp = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(temp);
		groupBar.setBackgroundResource(R.drawable.titlebar);
		
		pageLeft = temp.findViewById(R.id.titlebar_arrows_left);
		pageLeft.setVisibility(View.INVISIBLE);
		pageRight = temp.findViewById(R.id.titlebar_arrows_right);
		pageRight.setVisibility(View.INVISIBLE);
		
		rowsFrame = (ViewGroup) findViewById(R.id.calendar_thumbs_frame);
		photoToView = new HashMap<CheerleaderCalendarPhoto, ImageView>();
	}
	
	@Override
	protected boolean loadRequired() 
	{
		// Calendar data passed in the intent skips the load; only when it is absent does the
		// loader run and hand its node to loadWithNode.
		return calendarData == null;
	}
	
	/**
	 * Builds the calendar {@link CheerleaderCalendarPhoto}s from the loaded node
	 */
	@Override
	protected void loadWithNode(Node node) 
	{
		calendarData = new CheerleaderCalendarData(node);
		gallery_photo_count = calendarData.size();
		DLog.v("Calendar photo count: " + gallery_photo_count);
	}

	@Override
	protected void populate() 
	{
		// Recounted here because calendarData may have come from the intent rather than from
		// loadWithNode.
		gallery_photo_count = calendarData.size();
		if(gallery_photo_count > PAGE_MAX_THUMB_COUNT)
		{
			int actual_photos = gallery_photo_count;
			// This is ceiling division. For example, 45 photos give 45/20 = 2 with remainder 5, so
			// there are 3 pages holding 20, 20 and 5 photos. Exactly 20 photos never reach this
			// branch and keep page_count at 1.
			page_count = actual_photos/PAGE_MAX_THUMB_COUNT;
			if(actual_photos % PAGE_MAX_THUMB_COUNT != 0)
			{
				page_count = page_count + 1;
			}
			photos_for_page = divvyUpPhotos(calendarData, page_count, PAGE_MAX_THUMB_COUNT);
			showing_photos = photos_for_page.get(current_page - 1);
			
			setGroupTitle();
		}
		else
		{
			showing_photos = calendarData;
		}
		
		populateRows(showing_photos);
		
		// The arrow listeners are attached only when there is more than one page, so page clicks
		// never run against a null photos_for_page.
		if(page_count > 1)
		{
			groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);
			
			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);
		}
		else
		{
			groupBar.setVisibility(View.GONE);
		}
		setGroupTitle();
		
		if(!prompted_user)
		{
			prompted_user = true;
			// Passing false suppresses the already-subscribed popup, so subscribers see nothing,
			// while other users get the buy dialog or the not-supported notice.
			onBuyButtonPressed(this, false);
		}
	}
	
	private void populateRows(ArrayList<CheerleaderCalendarPhoto> photos)
	{
		// The previous page's rows are cleared before rebuilding. Photo 0 becomes the cover and
		// the rest are paired from index 1. For example, 5 photos give a cover plus rows (1,2) and
		// (3,4), while 4 photos leave the right slot of the row holding photo 3 unfilled.
		rowsFrame.removeAllViews();
		
		if(photos.size() > 0)
		{
			rowsFrame.addView(getCoverRow(photos.get(0),photoToView));
		}
		int index = 1;
		while(index<photos.size())
		{
			rowsFrame.addView(getThumbsRow(photos,index,photoToView));
			index+=2;
		}
	}
	
	private View getCoverRow(CheerleaderCalendarPhoto photo, Map<CheerleaderCalendarPhoto, ImageView> imgs)
	{
		View cover = inflate.inflate(R.layout.cheerleader_calendar_cover_row, null);
		
		ImageView image = (ImageView) cover.findViewById(R.id.calendar_cover_image);
		// A cached bitmap is applied at once; otherwise the photo is passed as the cookie so
		// onImageRetreived can find this view later.
		if (ImageCache.containsImageForUrl(photo.thumbUrl))
		{
			Bitmap image_bitmap = ImageCache.cachedImageForUrl(photo.thumbUrl);
			format.formatImageView(image, image_bitmap);
		}
		else
		{
			ImageCache.retreiveImage(mainHandler, photo.thumbUrl, this, photo);
		}
		imgs.put(photo, image);
		// The tag lets onClick recognise the view as a photo and recover which photo it shows.
		image.setTag(photo);
		image.setOnClickListener(this);
		
		return cover;
	}
	
	private View getThumbsRow(ArrayList<CheerleaderCalendarPhoto> photos, int start_index, Map<CheerleaderCalendarPhoto,ImageView> imgs) 
	{
		View row = inflate.inflate(R.layout.cheerleader_calendar_row, null);
		int[] ids = {R.id.calendar_image_left, R.id.calendar_image_right};
		
		// Fills at most two slots; a slot past the end of the list is left as it was inflated.
		for(int i = 0; i<2; i++)
		{
			int id = ids[i];
			int index = start_index + i;
			if(index < photos.size())
			{
				CheerleaderCalendarPhoto photo = photos.get(index);
			    ImageView image = (ImageView) row.findViewById(id);
			    
				if (ImageCache.containsImageForUrl(photo.thumbUrl))
				{
					Bitmap image_bitmap = ImageCache.cachedImageForUrl(photo.thumbUrl);
					format.formatImageView(image, image_bitmap);
				}
				else
				{
					ImageCache.retreiveImage(mainHandler, photo.thumbUrl, this, photo);
				}
				imgs.put(photo, image);
				image.setTag(photo);
				image.setOnClickListener(this);
			}
		}
		
		return row;
	}
	
	private void setGroupTitle()
	{
		groupBar.setCenterTitle("Group " + current_page + " of " + page_count);
	}
	
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> divvyUpPhotos(ArrayList<CheerleaderCalendarPhoto> photos, int page_count, int photos_per_page)
	{
		// photos_index runs across all pages, so the modulo check closes a group each time the
		// count reaches a multiple of photos_per_page. With 45 photos and 20 per page, the breaks
		// fall after 20 and 40 and the last group takes the remaining 5. Any page beyond the
		// photos left gets an empty group.
		int photos_index = 0;
		ArrayList<ArrayList<CheerleaderCalendarPhoto>> groups = new ArrayList<ArrayList<CheerleaderCalendarPhoto>>(page_count);
		for(int current_page = 0; current_page < page_count; current_page++)
		{
			ArrayList<CheerleaderCalendarPhoto> temp_group = new ArrayList<CheerleaderCalendarPhoto>(photos_per_page);
			while(photos_index < photos.size())
			{
				temp_group.add(photos.get(photos_index));
				photos_index++;
				if(photos_index%photos_per_page == 0)
				{
					break;
				}
			}
			groups.add(temp_group);
		}
		
		return groups;
	}
	
	@Override
	public void onClick(View v) 
	{	
		// A click on the left segment skips every branch, including the superclass handler, and
		// does nothing.
		if (!v.equals(buttonLeft)) 
		{
			if (v.equals(buttonCenter))
			{
				Intent intent = new Intent(this, CheerleaderCalendarGalleryActivity.class);
				if(galleryData!=null)
				{
					intent.putExtra(CheerleaderCalendarActivity.EXTRA_GALLERY_DATA, galleryData);
				}
				if(calendarData != null)
				{
					intent.putExtra(CheerleaderCalendarActivity.EXTRA_CALENDAR_DATA, calendarData);
				}
				// Both lists are forwarded when present, and the new activity replaces this one at
				// the top of the navigation stack.
				NavigationManager.replaceTopActivity(this, intent);
			}
			else if(v.equals(buttonRight))
			{
				Intent intent = new Intent(this, CheerleaderCalendarVideosActivity.class);
				if(galleryData!=null)
				{
					intent.putExtra(CheerleaderCalendarActivity.EXTRA_GALLERY_DATA, galleryData);
				}
				if(calendarData != null)
				{
					intent.putExtra(CheerleaderCalendarActivity.EXTRA_CALENDAR_DATA, calendarData);
				}
				NavigationManager.replaceTopActivity(this, intent);
			}
			else if(v.equals(pageLeft))
			{
				//Already on the first page, nothing to do
				if(current_page == 1)
				{
					return;
				}
				else
				{
					//Go to the previous page
					decrementPage();
				}
			}
			else if(v.equals(pageRight))
			{
				// Together with the first-page check above, these bounds checks keep current_page
				// between 1 and page_count, which incrementPage and decrementPage rely on for
				// their list index.
				if(current_page == page_count)
				{
					return;
				}
				else
				{
					//Go to the next page
					incrementPage();
				}
			}
			else if(v.equals(buyButton))
			{
				onBuyButtonPressed(this);
			}
			else if(v.equals(infoButton))
			{
				launchInfoPage(this);
			}
			else if(v.getTag() instanceof CheerleaderCalendarPhoto)
			{
				CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto) v.getTag();
				
				Intent slideshow_activity = new Intent(this, CheerleaderCalendarSlideshowActivity.class);
				// The whole current page is passed along with the tapped photo's position, found
				// with indexOf, so the slideshow starts at that photo and moves through the same
				// group.
				slideshow_activity.putExtra("Photo slideshow activity extra photos",showing_photos);
				slideshow_activity.putExtra("photo slideshow activity extra title", "Cheerleaders");
				slideshow_activity.putExtra("phto slidehow activity extra start index", showing_photos.indexOf(photo));
				slideshow_activity.putExtra("photo slideshow activity extra date", "");
				slideshow_activity.putExtra("photo slideshow activity extra slideshow type", CheerleaderCalendarSlideshowActivity.CalendarSlideshowType.CALENDAR.name());
				
				super.startActivity(slideshow_activity);
			}
			else
			{
				super.onClick(v);
			}
		}
	}

	/**
	 * Static and takes any Activity. It opens the web screen with a fixed title and address and
	 * sends the minor analytics resource as an empty string.
	 */
	public static void launchInfoPage(Activity activity)
	{
		Intent webIntent = new Intent(activity, WebActivity.class);
		webIntent.putExtra("Web activity extra title", "CHEERLEADERS");
		webIntent.putExtra("Web activity extra url", "http://smarturl.it/xrfkrf");
		
		//Setup analytics
		webIntent.putExtra("Web activity extra analytics major res", activity.getResources().getString(R.string.analytics_res_major_cheer_calendar_info));
		webIntent.putExtra("Web activity extra analytics minor res", "");
		activity.startActivity(webIntent);
	}
	
	public static void onBuyButtonPressed(final Activity activity)
	{
		onBuyButtonPressed(activity, true);
	}
	
	/**
	 * There are three outcomes. An unsubscribed user on a device without subscription billing gets
	 * a notice, an unsubscribed user with billing gets the purchase dialog, and an authorised user
	 * gets a popup only when show_already_subscribed_dialog is true. The one-argument form passes
	 * true.
	 */
	public static void onBuyButtonPressed(final Activity activity, boolean show_already_subscribed_dialog)
	{
		if (!SubscriptionManager.isSubscriptionAuthorized())
		{
			if (!SubscriptionManager.isSubscriptionBillingSupported())
			{
				Popup.popup(activity, "Subscriptions Not Supported", BILLING_NOT_SUPPORTED_MESSAGE);
			}
			else
			{
				launchBuyDialog(activity);
			}
		}
		else if(show_already_subscribed_dialog)
		{
			Popup.popup(activity, "Already Subscribed", ALREADY_AUTHORIZED_MESSAGE);
		}
	}
	
	public static final String ALREADY_AUTHORIZED_MESSAGE = "You are already subscribed to this feature!";
	public static final String BILLING_NOT_SUPPORTED_MESSAGE = "Subscription services are currently not supported with your current configuration.  Ensure that you have at least version 3.0 of the Google Play Store app installed.";
	public static final String GENERIC_PROBLEM_MESSAGE = "There was a problem trying to initiate this purchase request.  Please try again later.";

	private static void launchBuyDialog(final Activity activity) 
	{
		// Purchase requests a subscription of type subs; when the request returns false, the popup
		// shown depends on whether billing support is reported at that moment. Free Preview closes
		// the dialog without any action.
		Popup.actionPopup(activity, "Not Purchased", "Purchase this feature for $1.99?", new Runnable(){
			@Override
			public void run() 
			{
				if (!SubscriptionManager.requestPurchase(activity, CheerleaderCalendarActivity.SUBSCRIPTION_SKU, "subs", null))
				{
					if (!SubscriptionManager.isSubscriptionBillingSupported())
					{
						Popup.popup(activity, "Subscriptions Not Supported", BILLING_NOT_SUPPORTED_MESSAGE);
					}
					else
					{
						Popup.popup(activity, "Problem with Purchase", GENERIC_PROBLEM_MESSAGE);
					}
				}
			}}, "Purchase", new Runnable(){
			@Override
			public void run() {/*Nothing to do*/}}, "Free Preview");
	}
	
	@Override
	public synchronized void onImageRetreived(String url, Bitmap image, Object cookie) 
	{
		// The cookie is the photo handed to ImageCache.retreiveImage by the row builders; if no
		// view is registered for it, the bitmap is not applied.
		CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto) cookie;
		if(photoToView.containsKey(photo))
		{
			format.formatImageView(photoToView.get(photo), image);
		}
	}
	
	private void decrementPage()
	{
		current_page = current_page - 1;
		// current_page is 1-based, so page 2 reads index 1. The redraw is posted through
		// runOnUiThread because populateRows replaces views.
		showing_photos = photos_for_page.get(current_page - 1);
		
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				populateRows(showing_photos);
				setGroupTitle();
			}});
	}
	
	private void incrementPage()
	{
		current_page = current_page + 1;
		showing_photos = photos_for_page.get(current_page - 1);
		
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				populateRows(showing_photos);
				setGroupTitle();
			}});
	}
	
	private void initCompatibilityLayer() 
	{
      // get the new startIntentSender method
      try 
      {
      	// Looks up startIntentSender on the runtime class by reflection and leaves
      	// m_startIntentSender null if the method is absent or access is denied.
      	m_startIntentSender = getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
      }
      catch (SecurityException e) 
      {
            m_startIntentSender = null;
      }
      catch (NoSuchMethodException e) 
      {
            m_startIntentSender = null;
      }
	}	
	
	@Override
	public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) 
	{
		try 
		{
			// Fires the purchase PendingIntent with this activity as the context and the given
			// intent as the fill-in; a cancelled intent is only logged.
			pendingIntent.send(this, 0, intent);
		}
		
		catch (PendingIntent.CanceledException e) 
		{
			DLog.e("ERROR starting activity for in app purchase", e);
		}
	}

	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState purchaseState) 
	{
		// Shows one popup for each handled state; any other state passes through without a
		// message.
		switch (purchaseState)
		{
			case CANCELED:
				Popup.popup(this, "Purchase Cancelled", "You have canceled the calendar subscription purchase and will not be charged.");
			break;
			case EXPIRED:
				Popup.popup(this, "Purchase Expired", "Your calendar subscription has expired and you have opted out of renewal.  You can repurchase the subscription at any time.");
			break;
			case PURCHASED:
				Popup.popup(this, "Purchase Successful", "You have successfully purchased the calendar subscription.");
			break;
			case REFUNDED:
				Popup.popup(this, "Purchase Refunded", "Your calendar subscription purchase was recently refunded.  You should still have access to the calendar content until the end of the billing cycle.");
			break;
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_cheer_calendar;
	}
	
	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_CHEERLEADER_CALENDAR;
	}
	
	@Override
	protected boolean usesRefreshButton() 
	{
		return true;
	}
}
