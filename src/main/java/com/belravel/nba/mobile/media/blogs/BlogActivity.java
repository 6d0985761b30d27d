/*
 * Shows one blog or news article, which is either a game blog or a story, chosen by the type
 * extra. onCreate reads the article id and type from the launching intent, or from saved state
 * when the activity is recreated, before the base class starts. When no article data is held yet,
 * the base loader fetches a node for the path and id returned here, and loadWithNode turns it into
 * the article data. populateViews binds the layout, and populate then fills the text views, title
 * and image. The share and web buttons pass the loaded data to the share launcher or to a web
 * page.
 */
package com.belravel.nba.mobile.media.blogs;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.news.NewsData;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity for displaying individual news articles.
 */
public class BlogActivity extends LandscapeEligibleLoadingActivity {

    /**
     * Intent extra keys; the type extra holds an enum name that is read back through
     * BlogType.fromString.
     */
    public final static String EXTRA_ID = "blog article extra article id";
    public final static String EXTRA_TYPE = "blog article extra type";
    public static final String SAVE_INSTANCE_BLOG_DATA = "Blog Activity blog article mNewsData";
    public static final String SAVE_INSTANCE_BLOG_ID = "Blog Activity blog article id";
    public static final String SAVE_INSTANCE_BLOG_TYPE = "Blog Activity blog type";

    /**
     * Null until an article node has been loaded or restored; loadRequired treats null as "fetch
     * again", so every use in populate depends on it being set.
     */
    private NewsData mNewsData;
    private String articleId;
    private BlogType type;
    private ShareLauncher mShareLauncher;

    /**
     * Extra size in dip: the headline uses 16 plus this value, while the story and disclaimer use
     * it directly.
     */
    public static int ARTICLE_TEXT_SIZE = -1;

    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;


    /**
     * Lookup table for canned mode, indexed by the numeric article id minus one.
     */
    public static ArrayList<Integer> canned_articles;

    @BindView(R.id.news_date) TextView mNewsDate;
    @BindView(R.id.news_time) TextView mNewsTime;
    @BindView(R.id.news_author) TextView mNewsAuthor;
    @BindView(R.id.news_title) TextView mNewsTitle;
    @BindView(R.id.news_content_html) WebView mNewsContentHtml;
    @BindView(R.id.news_content) TextView mNewsContent;
    @BindView(R.id.news_disclaimer) TextView mDisclaimer;
    @BindView(R.id.news_image) ImageView mNewsImage;
    @BindView(R.id.news_web_button) View mWebButton;
    @BindView(R.id.news_share_button) View mShareButton;

    View shareButton;

    public enum BlogType {
        GAME,
        STORY;

        /**
         * Any string other than exactly "GAME" maps to STORY; pString must be non-null because
         * equals is called on it.
         */
        public static BlogType fromString(String pString) {
            if (pString.equals("GAME")) { return GAME; }
            else { return STORY; }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state, when present, overrides these intent values. They are all set before
        // super.onCreate, so the loading and analytics hooks that read articleId and type already
        // have values if the base class calls them.
        articleId = getIntent().getStringExtra(EXTRA_ID);
        type = BlogType.fromString(getIntent().getStringExtra(EXTRA_TYPE));
        if (savedInstanceState != null) {
            mNewsData = (NewsData) savedInstanceState.getSerializable(SAVE_INSTANCE_BLOG_DATA);
            articleId = savedInstanceState.getString(SAVE_INSTANCE_BLOG_ID);
            type = BlogType.fromString(savedInstanceState.getString(SAVE_INSTANCE_BLOG_TYPE));
        }
        mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), articleId);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DLog.v("Calling Saving intances state for NewsActivity");
        if (mNewsData != null) {
            outState.putSerializable(SAVE_INSTANCE_BLOG_DATA, mNewsData);
        }
        outState.putString(SAVE_INSTANCE_BLOG_ID, articleId);
        // toString gives the enum name, which fromString maps back to the same constant in
        // onCreate.
        outState.putString(SAVE_INSTANCE_BLOG_TYPE, type.toString());
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // A story puts its share action in the titlebar and hides refresh; a game blog hides the
        // inline share and web buttons and shows refresh instead.
        if (type == BlogType.STORY) {
            shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, v -> onClickShare(), BaseConfig.RESOURCE_VERSION);
            shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
            refreshButton.setVisibility(View.GONE);
        } else if (type == BlogType.GAME) {
            mShareButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            mWebButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLoadingPath() {
        // A null type would throw here, because switch on an enum dereferences it.
        switch (type) {
            case GAME:
                return R.string.LOADING_PATH_BLOG;
            case STORY:
            default:
                return R.string.LOADING_PATH_NEWS;
        }
    }

    @Override
    protected String getLoadingId() {
        return articleId;
    }

    @Override
    protected int getCannedLoadingId() {
        // Article "1" maps to index 0 and "5" to index 4; an id that is not a number falls back to
        // index 0.
        int entryNumber;
        try{
            entryNumber = Integer.parseInt(articleId) - 1;
        } catch(NumberFormatException e) {
            DLog.v("Caught NFE parsing article id");
            entryNumber = 0;
        }
        return canned_articles.get(entryNumber);
    }

    @Override
    protected void loadWithNode(Node parent) {
        mNewsData = new NewsData(parent);
    }

    @Override
    protected boolean loadRequired() {
        DLog.v(mNewsData == null ? "Data is null" : "Data NOT null: articleId: " + articleId);
        // True only while no article is held, so a recreated activity whose data came back from
        // saved state skips the network load.
        return(mNewsData == null);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.blog_activity);
        // Binding has to follow setContentView, since the generated binding looks the views up in
        // the window's decor view and throws if a required view is missing.
        ButterKnife.bind(this);
    }

    @Override
    protected void populate() {
        // The share launcher needs the current article before any share button is pressed.
        mShareLauncher.setShareData(mNewsData);
        format.formatTextView(mNewsDate, mNewsData.date, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE );
        format.formatTextView(mNewsTime, mNewsData.time, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE );
        format.formatTextView(mNewsAuthor, mNewsData.author, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE );
        // With ARTICLE_TEXT_SIZE at 2 the headline is 18 dip, while the story is 2 dip.
        format.formatTextView(mNewsTitle, mNewsData.headline).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE + ARTICLE_TEXT_SIZE );
        format.formatTextView(this, R.id.news_content, mNewsData.story).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE );

        if(titlebar != null) {
            // Locale.US keeps upper-casing independent of the device language; Turkish rules, for
            // example, would map "i" to a dotted capital.
            setTitle(mNewsData.date_formatted.toUpperCase(Locale.US));
        }

        // The disclaimer view is formatted only when there is non-empty disclaimer text.
        if (mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer))
            format.formatTextView(this, R.id.news_disclaimer,mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE );

        format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE );
        mNewsContent.setText(mNewsData.story);
        mNewsContent.setVisibility(View.VISIBLE);

        formatImage();

        if (Config.CANNED) {
            Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
        }
        else {
            String facebookShareEvent = getResources().getString(R.string.analytics_event_minor_facebook_submit);
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), facebookShareEvent);
            Resources resources = getResources();
            String contentUrl;
            String imgUrl = mNewsData.imageUrl;
            if ((imgUrl != null) && (imgUrl.length() > 0)) {
                contentUrl = imgUrl;
            } else {
                contentUrl = resources.getString(R.string.facebook_url_default_image);
            }
        }
    }

    private void formatImage() {
        // Posting to the ImageView defers the load until after layout, so the width-based
        // transforms run on a measured view. In landscape a top crop is applied as well, on top of
        // the full-width scaling.
        if(!TextUtils.isEmpty(mNewsData.imageUrl)) {
            mNewsImage.post(new Runnable() {
                @Override
                public void run() {
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Picasso.get().load(mNewsData.imageUrl).transform(ImageTransforms.fullWidth(mNewsImage)).transform(ImageTransforms.topCrop(mNewsImage)).into(mNewsImage);
                    } else {
                        Picasso.get().load(mNewsData.imageUrl).transform(ImageTransforms.fullWidth(mNewsImage)).into(mNewsImage);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from activities started for sharing are handed back to the share launcher.
        mShareLauncher.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.news_web_button)
    void webButtonOnClick() {
        final Intent intent = new Intent(this, WebActivity.class);
        // These extra keys are literal strings and must match the keys WebActivity reads. The
        // article's own id is sent as the analytics minor value.
        intent.putExtra("Web activity extra title", mNewsData.headline);
        intent.putExtra("Web activity extra url", mNewsData.storyUrl);
        intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_web_news));
        intent.putExtra("Web activity extra analytics minor res", mNewsData.id);
        startActivity(intent);
    }

    @OnClick(R.id.news_share_button)
    void onClickShare() {
        mShareLauncher.systemShare();
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Game blogs and stories report under different analytics sections; any type other than
        // GAME falls back to the blog section.
        switch (type) {
            case GAME:
                return R.string.analytics_res_major_game_blog;
            case STORY:
            default:
                return R.string.analytics_res_major_blog;
        }
    }

    @Override
    public String getAnalyticsMinorString() {
        return articleId;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected boolean hideTitlebarInLandscape(){ return true; }

}
