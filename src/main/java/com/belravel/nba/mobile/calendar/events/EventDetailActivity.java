/*
 * Shows one event's detail screen: the base loading activity hands an XML node to loadWithNode,
 * which turns it into EventDetailData, and populateViews and then populate bind the layout and
 * fill it from that data. The event id comes from the launch intent or from saved state, and it
 * serves as the loading id, the analytics minor string and the canned-content index. Parsed data
 * is saved when the activity is recreated, so once it is restored loadRequired returns false and
 * nothing is reloaded. The push toggle sends tag updates through BetterC2DMManager, and this
 * activity's listener callbacks then report success or flip the toggle back on failure.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brooklynnets.android.R;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.calendar.FilterEventDetailActivity;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;

public class EventDetailActivity extends LoadingActivity implements BetterC2DMManager.RegistrationListener
{
    public static String EVENT_ID = "";
    
    public static final String SAVE_INSTANCE_EVENT_DATA = "Event detail Activity event data";
    public static final String SAVE_INSTANCE_EVENT_ID = "Event detail Activity event id";
    
    /**
     * Parsed event data. It is null until loadWithNode runs or saved state restores it, and
     * loadRequired depends on that null.
     */
    protected EventDetailData data;
    
    /**
     * Event id taken from EXTRA_ID or from saved state; it is returned both as the loading id and
     * as the analytics minor string.
     */
    private String eventId;

    /**
     * Canned loading ids, indexed by the numeric event id minus one; see getCannedLoadingId.
     */
    public static ArrayList<Integer> canned_articles;

    public static final String EXTRA_ID = "blog article extra article id";

    private ShareLauncher mShareLauncher;
    /**
     * Optional static hook; when it is set, createIntent delegates to it instead of building the
     * default intent.
     */
    public static CustomizeEventDetail customizeEventDetail;

    /**
     * True only while onSettingsUpdateError flips the toggle back, so the toggle listener does not
     * send a new setting update for that change.
     */
    private boolean revertingPushToggle;

    @BindView(R.id.event_image)             public ImageView eventImageView;
    @BindView(R.id.event_share_button)      public ImageView eventShareButton;

    @BindView(R.id.event_title)             public TextView mEventTitle;
    @BindView(R.id.event_sub_venue)	        public TextView mEventSubVenue;
    @BindView(R.id.event_date_day)          public TextView eventDay;
    @BindView(R.id.event_date_month)        public TextView eventMonth;
    @BindView(R.id.event_date_time)         public TextView eventTime;
    @BindView(R.id.scroll_view)				ScrollView descriptionScrollView;
    @BindView(R.id.event_description)       TextView mEventDescription;
    @BindView(R.id.event_description_html)	WebView eventDescriptionHtml;
    @BindView(R.id.event_state)       		TextView eventState;
    @BindView(R.id.buttons_container)		ViewGroup buttonsContainer;
    @BindView(R.id.push_parent_container)   View pushContainer;
    @BindView(R.id.push_tag_name)           TextView pushTextView;
    @BindView(R.id.push_tag_toggle)         SwitchCompat pushToggle;


    public interface CustomizeEventDetail{
        Intent getIntent(Context context, String eventId);

    }

    /**
     * Builds the launch intent for an event. Without a hook it targets FilterEventDetailActivity
     * and carries the id under EXTRA_ID, which onCreate reads back.
     */
    public static Intent createIntent(Context context, String eventId){
        if (customizeEventDetail != null)
            return  customizeEventDetail.getIntent(context, eventId);
        final Intent eventDetailIntent =  new Intent(context, FilterEventDetailActivity.class);
        eventDetailIntent.putExtra(EXTRA_ID,eventId);
        return eventDetailIntent;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The id is read before the ShareLauncher is built, because getAnalyticsMinorString
        // returns eventId and its value goes into the launcher's constructor.
        eventId = getIntent().getStringExtra(EXTRA_ID);
        // On recreation the saved id replaces the intent id, and any saved data lets loadRequired
        // return false.
        if (savedInstanceState != null)
        {
            data = (EventDetailData) savedInstanceState.getSerializable(SAVE_INSTANCE_EVENT_DATA);
            eventId = savedInstanceState.getString(SAVE_INSTANCE_EVENT_ID);
        }
        mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), getAnalyticsMinorString());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Data is stored only once it has loaded; if the activity is recreated before then, data
        // stays null and the event is loaded again.
        if (data != null){
            outState.putSerializable(SAVE_INSTANCE_EVENT_DATA, data);
        }
        outState.putString(SAVE_INSTANCE_EVENT_ID, eventId);
        super.onSaveInstanceState(outState);
    }

    private void onClickShare(){
        mShareLauncher.setShareData(data);
        mShareLauncher.systemShare();

    }

    @Override
    protected boolean usesRefreshButton()
    {
        return false;
    }

    @Override
    protected String getLoadingId()
    {
        return eventId;
    }


    /**
     * Maps the event id to a canned loading id: id "3" reads canned_articles index 2, and a
     * non-numeric id such as "abc" falls back to index 0.
     */
    @Override
    protected int getCannedLoadingId() {
        int canned_id;
        try
        {
            canned_id = canned_articles.get(Integer.parseInt(eventId) - 1);
        }
        catch (NumberFormatException e)
        {
            DLog.v("Caught NFE parsing event id");
            canned_id = canned_articles.get(0);
        }
        return canned_id;
    }
    
    @Override
    protected void loadWithNode(Node xml)
    {
    	// Replaces any earlier data; populate reads every displayed field from this object.
    	data = new EventDetailData(xml);
    }

    @Override
    protected boolean loadRequired()
    {
    	return (data == null);
    }
    
    @Override
    protected void populateViews()
    {
        // ButterKnife.bind fills the @BindView fields from the layout just set, so populate must
        // run after this.
        setContentView(R.layout.event_detail_activity);
        ButterKnife.bind(this);
    }
    
    @Override
    protected void populate()
    {
    	mEventTitle.setText(data.title);
    	// The title is drawn 4 dip larger than the article text size; for example, a size of 16
    	// gives 20 dip.
    	mEventTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Config.ARTICLE_TEXT_SIZE + 4);

        // Month, day and time are shown or hidden together: a null date, or a ParseException from
        // any of the three formats, hides all three views.
        if (data.date != null) {
            try {
                eventMonth.setText(DateFormatter.formatDate(data.date, DateFormatter.DATE_FORMATTER_MONTH_ONLY));
                eventDay.setText(DateFormatter.formatDate(data.date, DateFormatter.DATE_FORMATTER_DAY_ONLY));
                eventTime.setText(DateFormatter.formatDate(data.date, DateFormatter.DATE_FORMATTER_WEEK_TIME_ONLY));
            } catch (ParseException e) {
                DLog.e("Invalid date format in Event Detail page.", e);
                eventMonth.setVisibility(View.GONE);
                eventDay.setVisibility(View.GONE);
                eventTime.setVisibility(View.GONE);
            }
        } else{
            eventMonth.setVisibility(View.GONE);
            eventDay.setVisibility(View.GONE);
            eventTime.setVisibility(View.GONE);
        }

        // SUB VENUE INFO
        if (!TextUtils.isEmpty(data.subVenue)){
            mEventSubVenue.setVisibility(View.VISIBLE);
            mEventSubVenue.setText(data.subVenue);
        } else{
            mEventSubVenue.setVisibility(View.GONE);
        }

        //DESCRIPTION
        if (!TextUtils.isEmpty(data.descriptionHtml)) {
            descriptionScrollView.setVisibility(View.GONE);
            mEventDescription.setVisibility(View.GONE);
            eventDescriptionHtml.setVisibility(View.VISIBLE);
            final String encodedHTML = Base64.encodeToString(data.descriptionHtml.getBytes(),Base64.DEFAULT);
            eventDescriptionHtml.loadData(encodedHTML,
                    "text/html; charset=UTF-8",
                    "base64");
        }
        else if (!TextUtils.isEmpty(data.info)) {
            eventDescriptionHtml.setVisibility(View.GONE);
            descriptionScrollView.setVisibility(View.VISIBLE);
            mEventDescription.setVisibility(View.VISIBLE);
            mEventDescription.setText(data.info);
            mEventDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Config.ARTICLE_TEXT_SIZE);
        }

        //Live/Expired Label
        Drawable drawable = eventState.getBackground();
        switch (data.state){
            case EXPIRED:
                eventState.setVisibility(View.VISIBLE);
                DrawableCompat.setTint(drawable,getColor(R.color.card_h4_expired_background));
                eventState.setText(getString(R.string.card_h4_expired));
                break;
            case LIVE:
                eventState.setVisibility(View.VISIBLE);
                DrawableCompat.setTint(drawable,getColor(R.color.card_h4_live_background));
                eventState.setText(getString(R.string.card_h4_live));
                // For a live event the time line is replaced by dropEndsText followed by the end
                // time; for example, "Until " and 7:05 PM give "Until 7:05 PM".
                SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a");
                String formattedText = data.dropEndsText + outputFormat.format(data.endDate);
                eventTime.setText(formattedText);
                break;
            case FUTURE:
            case UNKNOWN:
                eventState.setVisibility(View.GONE);
                break;
        }


        // BUTTONS
        ConstraintLayout buttonLayout;
        TextView buttonText;
        ImageView buttonImage;
        if (data.buttons != null && data.buttons.size() > 0){
            // Existing button views are removed first, so a repeated populate does not add the
            // buttons twice.
            buttonsContainer.removeAllViews();
            buttonsContainer.setVisibility(View.VISIBLE);
            for (final EventDetailData.Button button : data.buttons){
                // Each button is inflated with attachToRoot false and is then added to the
                // container at the end of its loop iteration.
                buttonLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.drop_button_layout, buttonsContainer, false);
                buttonText = buttonLayout.findViewById(R.id.drop_button);
                buttonImage = buttonLayout.findViewById(R.id.button_image);

                //check if image url is populated
                if (!TextUtils.isEmpty(button.imageUrl)){
                    buttonImage.setVisibility(View.VISIBLE);
                    Glide.with(this).load(button.imageUrl).into(buttonImage);
                } else{
                    buttonImage.setVisibility(View.GONE);
                }

                //check if button title is populated
                if (!TextUtils.isEmpty(button.Title)){
                    buttonText.setVisibility(View.VISIBLE);
                    buttonText.setText(button.Title);
                    buttonText.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else{
                    buttonText.setVisibility(View.GONE);
                }

                //look for a ycUrl destination
                if (button.ycUrl != null){
                    buttonLayout.setOnClickListener(view -> {
                        if (button.ycUrl.isYCLink()) {
                            YCUrlResolver.get().resolveUrl(button.ycUrl, this, URLResolver.LaunchType.PUSH_TOP);
                        } else {
                            Intent intent = new Intent(this, WebActivity.class);
                            intent.putExtra("Web activity extra url", button.ycUrl);
                            startActivity(intent);
                        }
                    });
                }

                buttonsContainer.addView(buttonLayout);
            }
        } else{
            buttonsContainer.setVisibility(View.GONE);
        }


        //PUSH
        if (!TextUtils.isEmpty(data.pushSwitchCopy) && !TextUtils.isEmpty(data.pushTag)){
            pushContainer.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(UiUtils.dpToPixels(4));
            gradientDrawable.setStroke(UiUtils.dpToPixels(1), ContextCompat.getColor(this, R.color.card_border_color));
            gradientDrawable.setColor(ContextCompat.getColor(this, R.color.cards_BG_color));
            pushContainer.setBackground(gradientDrawable);
            pushTextView.setText(data.pushSwitchCopy);

            // The toggle is checked when the registered tags include pushTag.
            Set<String> tags = BetterC2DMManager.getAllTags();
            if (tags.size() > 0) {
                for (String string: tags) {
                    if (string.equals(data.pushTag)) {
                        pushToggle.setChecked(true);
                    }
                }
            }
            // Any earlier listener is cleared and the new one is attached after the initial check,
            // so setting that starting state does not itself send a setting update.
            pushToggle.setOnCheckedChangeListener(null);
            pushToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (revertingPushToggle) {
                    return;
                }
                // Each user change sends the tag and its new state to BetterC2DMManager, passing
                // this activity, which implements the listener callbacks below.
                pushToggle.setChecked(isChecked);
                BetterC2DMManager.updateSetting(data.pushTag, pushToggle.isChecked(),EventDetailActivity.this,true);
            });
        } else{
            pushContainer.setVisibility(View.GONE);
        }

        // SOCIAL SHARE
        if (data.social != null && data.social.isShareable){
            eventShareButton.setVisibility(View.VISIBLE);
            eventShareButton.setOnClickListener(view -> {
                mShareLauncher.setShareData(data);
                Popup.sharePopup(this, mShareLauncher);
            });
        } else{
            eventShareButton.setVisibility(View.GONE);
        }

        // The title bar text is set only when the base class has created a titlebar.
        if (titlebar != null){
    		setTitle(data.title);
    	}

        // Picasso loads the image only when a URL is present; otherwise the image view keeps its
        // layout content.
        if(!TextUtils.isEmpty(data.imageUrl)) {
            Picasso.get().load(data.imageUrl).into(eventImageView);
        }
    }
    protected int getLoadingPath()
    {
        // String resource id that names this screen's loading path.
        return R.string.LOADING_PATH_EVENT_DETAIL;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent requestIntent)
    {
        // Activity results are passed to the share launcher.
        mShareLauncher.onActivityResult(requestCode, resultCode, requestIntent);
    }

    @Override
    public String getAnalyticsMinorString()
    {
        return eventId;
    }

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_event_detail;
	}

	@Override
	public boolean shouldAutoupdate() {
		return false;
	}

	@Override
	public void onRegistrationError(BetterC2DMManager.C2DMCode code) {
	}

	@Override
	public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) {
	}

	@Override
	public void onSettingsUpdateSuccess() {
		// After a successful tag update, the current tag data is reported as an integration action
		// event.
		IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData());
	}

	@Override
	public void onSettingsUpdateError() {
		// On failure, an error popup is shown and the toggle is flipped back to its previous
		// state.
		Popup.popup(this, getResources().getString(R.string.push_error_title), getResources().getString(R.string.push_error_message));
		// Undoes the change the user made without sending another setting update.
		revertingPushToggle = true;
		pushToggle.setChecked(!pushToggle.isChecked());
		// The flag has to be reset straight away, or the listener would ignore every later tap by
		// the user.
		revertingPushToggle = false;
	}
}
