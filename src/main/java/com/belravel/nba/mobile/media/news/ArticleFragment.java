/*
 * Shows one news article and ties it to analytics, ads and sharing. onCreate takes the NewsData
 * from the arguments and the article id from the host intent. onCreateView binds the views and
 * calls populateData, which fills the header and previous/next links, then shows either plain
 * story text or the story HTML in a WebView. That WebView stays invisible until the page calls
 * ycWebViewDidLoad through the NewsWebInterface bridge, which sends header, footer and screen
 * sizes into the page and then shows it. The bridge and the article text size are static, so every
 * instance shares them, and the bridge always belongs to the article that was populated last.
 */
package com.belravel.nba.mobile.media.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brooklynnets.android.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.NewsWebInterface;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Fragment for one article; it also acts as the WebView's scroll listener, the bridge's load, ad
 * and advertising-id callbacks, and the Shareable target for the share actions.
 */
public class ArticleFragment extends YinzSupportFragment implements ScrollingCallbackWebView.OnScrollChangeListener, NewsWebInterface.WebViewDidLoadCallback, Shareable, NewsWebInterface.ParallaxAdCallbacks, NewsWebInterface.AdvIdCallback
{

    //Views for All Articles
    @BindView(R.id.news_header)
    View header;
    /**
     * Everything around the WebView; onScrollChange scrolls it by the WebView's own scroll deltas
     * so the header moves with the article.
     */
    @BindView(R.id.news_all_but_webview)
    View allButWebview;
    @BindView(R.id.news_image)
    ImageView mNewsImage;
    @BindView(R.id.news_date)
    TextView mNewsDate;
    @BindView(R.id.news_time)
    TextView mNewsTime;
    @BindView(R.id.news_author)
    TextView mNewsAuthor;
    @BindView(R.id.news_title)
    TextView mNewsTitle;
    @BindView(R.id.news_subtitle)
    TextView mNewsSubTitle;

    @BindView(R.id.news_content_scrollview)
    ScrollView mNewsContentScroll;
    @BindView(R.id.news_content)
    TextView mNewsContent;
    @BindView(R.id.news_disclaimer)
    TextView mDisclaimer;
    /**
     * Reports its scroll changes to this fragment; kept invisible until the page reports that it
     * has loaded.
     */
    @BindView(R.id.news_content_html)
    ScrollingCallbackWebView mNewsContentHtml;

    @BindView(R.id.news_web_button)
    View mWebButton;

    @BindView(R.id.prevnextlayout)
    LinearLayout prevnextLayout;
    @BindView(R.id.prev_story_heading)
    TextView prevStoryHeading;
    @BindView(R.id.prev_story_date)
    TextView prevStoryDate;
    @BindView(R.id.prev_layout)
    LinearLayout prevLayout;

    @BindView(R.id.next_story_heading)
    TextView nextStoryHeading;
    @BindView(R.id.next_story_date)
    TextView nextStoryDate;
    @BindView(R.id.next_layout)
    LinearLayout nextLayout;

    @BindView(R.id.news_article_text_larger)
    View textLargerButton;
    @BindView(R.id.news_article_text_smaller)
    View textSmallerButton;

    private MediaActivity mediaActivity;
    /**
     * Read from resources in onCreate and used as the major key for parallax ad impressions and
     * clicks.
     */
    private String analyticsMajor; 

    //Data
    private NewsData mNewsData;
    /**
     * Comes from the host activity's intent rather than from NewsData, and is used only as the
     * minor key for ad analytics.
     */
    private String mArticleId;
    /**
     * Pending delayed reload from loadNewsWebView; cancelled in onDestroyView so it cannot fire
     * after the view is torn down.
     */
    private Subscription mLoadNewsSubscription;
    /**
     * Null before the views are bound and again after onDestroyView; populateData uses it to
     * decide whether views exist to fill.
     */
    private Unbinder unbinder;

    /**
     * Static, so a size chosen with the larger/smaller buttons carries over to every later article
     * populated in the same process.
     */
    public static int ARTICLE_TEXT_SIZE = -1;
    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;

    public static final String DEBUG_HTML ="<script type=\"text/javascript\">var isAndroidDebug = true;</script>";
    /**
     * Inserted right after the opening html tag of the story: it declares a font face from the
     * app's assets, sets black body text and defines two JavaScript globals that the page script
     * can read.
     */
    public static final String HEAD_HTML = "<head><style>@font-face {font-family: 'AppFont';  src: url('file:///android_asset/fonts/Maven%20Pro%20Regular.otf') format('opentype');}body {font-family: 'AppFont'; color: black; }</style></head><script type=\"text/javascript\"> var android_embed_content = true; var can_player_deeplink = true;</script>";

    /**
     * Returns a bare fragment; the caller must supply a serializable NewsData under the "data"
     * argument, or call populateData later.
     */
    public static ArticleFragment getInstance()
    {
        return new ArticleFragment();
    }

    /**
     * Retaining the instance keeps mNewsData and the article id across configuration changes while
     * only the view is rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null)
        {
            mNewsData = (NewsData) getArguments().getSerializable("data");
        }

        // The same extra key that the previous/next handlers put, so a NewsActivity started from
        // them opens the chosen article.
        mArticleId = getLifecycleActivity().getIntent().getStringExtra("news activity extra article id");
        setRetainInstance(true);

        analyticsMajor = getString(R.string.analytics_res_major_news);

    }
    
    /**
     * Binding must happen before populateData, because populateData returns early while unbinder
     * is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.news_article_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        if(mNewsData!=null)
            populateData(mNewsData);
        return view;
    }

    /**
     * Cancels the delayed reload first, so its callback never reaches views that unbind() is about
     * to clear.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(mLoadNewsSubscription!=null && !mLoadNewsSubscription.isUnsubscribed())
        {
            mLoadNewsSubscription.unsubscribe();
            mLoadNewsSubscription=null;
        }

        unbinder.unbind();
        unbinder=null;
    }

    /**
     * Opens the story's own URL in WebActivity, using the headline as the title and the article id
     * as the analytics minor value.
     */
    @OnClick(R.id.news_web_button)
    void webButtonOnClick()
    {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("Web activity extra title", mNewsData.headline);
        intent.putExtra("Web activity extra url", mNewsData.storyUrl);
        intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_web_news));
        intent.putExtra("Web activity extra analytics minor res", mNewsData.id);
        startActivity(intent);
    }

    @OnClick(R.id.news_social_icon_share)
    void onClickShare()
    {
        systemShare();
    }

    /**
     * Stores the data even when no view exists yet, so onCreateView can fill the views later from
     * the same object.
     */
    protected void populateData(NewsData newsData) {
        mNewsData = newsData;
        if(unbinder == null) return;

        // Sent only when the Application implements ThirdPartyAnalyticsInterface; the list
        // alternates key and value, giving three pairs in six entries, under a fixed path string.
        if (getLifecycleActivity() != null && getLifecycleActivity().getApplicationContext() instanceof ThirdPartyAnalyticsInterface)
        {
            String pathInfo = "match centre:pre match:news";
            ArrayList<String> attrsList = new ArrayList<>(6);
            attrsList.add("article.title");
            attrsList.add(mNewsData.headline);
            attrsList.add("article.author");
            attrsList.add(mNewsData.author);
            attrsList.add("article.id");
            attrsList.add(mNewsData.id);
            ((ThirdPartyAnalyticsInterface) getLifecycleActivity().getApplicationContext()).trackEventWithExtras(pathInfo,attrsList);
        }

        //Data
        format.formatTextView(mNewsDate, mNewsData.date, true);
        format.formatTextView(mNewsTime, mNewsData.time, true);
        format.formatTextView(mNewsAuthor, mNewsData.author, true);
        format.formatTextView(mNewsTitle, mNewsData.headline);

        // A subtitle is shown only when it is at least two characters long; otherwise the view
        // keeps its layout visibility.
        if (mNewsData.subtitles != null && !(mNewsData.subtitles.isEmpty()) && mNewsData.subtitles.length() > 1)
        {
            mNewsSubTitle.setVisibility(View.VISIBLE);
            format.formatTextView(mNewsSubTitle, mNewsData.subtitles);
        }

        if(mNewsData.prevMedia==null && mNewsData.prevMedia==null)
        {
            prevnextLayout.setVisibility(View.INVISIBLE);
        }

        // Tapping pops the current activity from NavigationManager before starting a new
        // NewsActivity with the previous article's id, so the article screens replace each other
        // instead of stacking.
        if(mNewsData.prevMedia!=null)
        {
            prevnextLayout.setVisibility(View.VISIBLE);
            prevStoryHeading.setText(mNewsData.prevMedia.getHeadline());
            prevStoryDate.setText(mNewsData.prevMedia.date_string);
            prevLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getLifecycleActivity(), NewsActivity.class);
                    intent.putExtra("news activity extra article id", mNewsData.prevMedia.id);
                    NavigationManager.popActivity();
                    getLifecycleActivity().startActivity(intent);
                }
            });
        }

        // Mirrors the previous-story link for the next story, with the same pop-then-start order.
        if(mNewsData.nextMedia!=null)
        {
            prevnextLayout.setVisibility(View.VISIBLE);
            nextStoryHeading.setText(mNewsData.nextMedia.getHeadline());
            nextStoryDate.setText(mNewsData.nextMedia.date_string);
            nextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getLifecycleActivity(), NewsActivity.class);
                    intent.putExtra("news activity extra article id", mNewsData.nextMedia.id);
                    NavigationManager.popActivity();
                    getLifecycleActivity().startActivity(intent);
                }
            });
        }

        // Contents
        if(mNewsData.storyHtml != null && !"".equals(mNewsData.storyHtml))
        {
            // HTML path; JavaScript is needed so the page can call the bridge registered below.
            mNewsContentHtml.setVisibility(View.VISIBLE);

            // Replace everything up to the end of '<html>' with the tag plus the styled head and embed flags
            int index = mNewsData.storyHtml.indexOf("<html>") + 6;

            mNewsData.storyHtml = "<html>"+HEAD_HTML+mNewsData.storyHtml.substring(index);

            // Needed for onScrollChange to move the surrounding views along with the article.
            mNewsContentHtml.setOnScrollChangeListener(this);
            mNewsContentHtml.getSettings().setJavaScriptEnabled(true);
            mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
            mNewsContentHtml.getSettings().setDomStorageEnabled(true);
            mNewsContentHtml.getSettings().setPluginState(WebSettings.PluginState.ON);
            mNewsContentHtml.setBackgroundColor(Color.TRANSPARENT);
            // Routes every link in the article: app links go to YCUrlResolver, URLs containing
            // ".pdf" go to the document viewer, and everything else opens in WebActivity.
            // Returning true keeps the article WebView itself from navigating away.
            mNewsContentHtml.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

                    DLog.v("WebViewActivity callback shouldOverride for url: " + urlString);

                    if (urlString != null)
                    {

                        YCUrl ycUrl = new YCUrl(urlString);

                        if (ycUrl.isYCLink() && getLifecycleActivity() != null) {
                            YCUrlResolver.get().resolveUrl(ycUrl, getLifecycleActivity());

                            return true;
                        }

                        if (urlString.contains(".pdf")) {
                            YCUrl pdf_ycUrl = new YCUrl("yc://feature/DOC_VIEWER/?url=" + urlString);
                            YCUrlResolver.get().resolveUrl(pdf_ycUrl, getLifecycleActivity());
                            return true;
                        }

                        Intent intent = new Intent(getLifecycleActivity(),WebActivity.class);
                        intent.putExtra("Web activity extra url",urlString);
                        startActivity(intent);
                        return true;

                    }
                    // A null URL is left for the WebView to handle itself.
                    return false;
                }
            });
            // Replaces the static bridge with one for this WebView; the callbacks are registered
            // before the interface is added and the page loads, so the page's first calls find
            // them set.
            newsWebInterface = new NewsWebInterface(mNewsContentHtml);
            newsWebInterface.setYcWebViewDidLoadCallback(this);
            newsWebInterface.setYcParallaxAdCallbacks(this);
            advertisingIdTask = AnalyticsManager.advertisingId;
            // The advertising id may still be null here; the AdvIdCallback lets the page ask again
            // later through ycSetAdvertisingId.
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
            newsWebInterface.setAdvIdCallback(this, AnalyticsManager.advertisingId);
            // The page's script reaches the bridge under this JavaScript name.
            mNewsContentHtml.addJavascriptInterface(newsWebInterface, "YinzNativeApplication");
            mNewsContentHtml.setVerticalScrollbarOverlay(true);
            mNewsContentHtml.overlayVerticalScrollbar();
            // The story's baseUrl lets relative links and assets resolve. INVISIBLE rather than
            // GONE keeps the view in layout, so ycWebViewDidLoad can read its real width and
            // height before showing it.
            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl,mNewsData.storyHtml,"text/html","utf-8",null);
            mNewsContentHtml.setVisibility(View.INVISIBLE);

        }
        else
        {
            // Plain-text path; the last size applied is DEFAULT_ARTICLE_TEXT_SIZE, and the size
            // buttons change only the WebView settings, so they do not affect this text.
            mNewsContent.setVisibility(View.VISIBLE);
            mNewsContentScroll.setVisibility(View.VISIBLE);
            format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            mNewsContent.setText(mNewsData.story);
            format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE);
        }
        
        boolean isYinzActivity = getLifecycleActivity() instanceof YinzActivity;

        // The disclaimer is formatted only when it is non-empty.
        if(mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer))
        {
            format.formatTextView(mDisclaimer, mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        }

        //Images
        formatImage();

        // Web button
        if(Config.isAFLApp())
        {
            // AFL builds never show the web button.
            mWebButton.setVisibility(View.GONE);
        }
        else
        {
            // storyUrl must be non-null here; the button shows only when both the URL and the
            // headline are non-empty.
            mWebButton.setVisibility(mNewsData.storyUrl.length() > 0 && !TextUtils.isEmpty(mNewsData.headline) ? View.VISIBLE : View.GONE);
        }

        // Runs on every populateData call, including the one onCreateView makes when a retained
        // fragment rebuilds its view.
        LoyaltyManager.reportAction(getLifecycleActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_ARTICLE, mNewsData.headline, mNewsData.id));
    }


    /**
     * Reloads the stored HTML after 500 ms on the main thread and hides the WebView again, so the
     * page loads once more after the header image has settled and is shown again only through
     * ycWebViewDidLoad.
     */
    private void loadNewsWebView()
    {
        mLoadNewsSubscription = Observable.just(mNewsData)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NewsData>()
                {
                    @Override
                    public void call(NewsData newsData)
                    {
                        // ButterKnife clears bound fields on unbind, so this skips the reload if
                        // the view is gone by the time the delay ends.
                        if(mNewsContentHtml != null)
                        {
                            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl,mNewsData.storyHtml,"text/html","utf-8",null);
                            mNewsContentHtml.setVisibility(View.INVISIBLE);
                        }


                    }
                });
    }

    /**
     * Posting to mNewsImage defers loading until the view has been laid out, so the fullWidth
     * transform can use its width. Only the portrait path triggers the WebView reload, on either
     * success or failure; landscape top-crops the image with no callback.
     */
    private void formatImage()
    {

        //Image
        if(!TextUtils.isEmpty(mNewsData.imageUrl))
        {
            mNewsImage.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The fragment may have been detached before the runnable runs, and
                    // getResources needs an attached host.
                    if(getLifecycleActivity() == null) return;
                    if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE)
                    {
                        Picasso.get().load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .transform(ImageTransforms.topCrop(mNewsImage))
                                .into(mNewsImage);
                    }
                    else
                    {
                        Picasso.get().load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .into(mNewsImage, new Callback()
                                {
                                    @Override
                                    public void onSuccess()
                                    {
                                        loadNewsWebView();
                                    }

                                    @Override
                                    public void onError(Exception e)
                                    {
                                        loadNewsWebView();
                                    }
                                });
                    }
                }
            });
        }
    }

    // Tweet intent results callback
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    /**
     * Counts a tweet only for request code 100 with RESULT_OK, then logs one analytics event and
     * two loyalty actions, tweet and share.
     */
    @Override
    public void onActivityResult (int requestCode,int resultCode,Intent data)
    {
        if(requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            // Tweet successful. Report actions
            AnalyticsManager.registerEvent(getAnalyticsMajorString(),getAnalyticsMinorString(),getResources().getString(R.string.analytics_event_minor_tweet_submit));
            LoyaltyManager.reportAction(getLifecycleActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
            LoyaltyManager.reportAction(getLifecycleActivity(), new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
        }
    }

    /**
     * Passes scroll deltas through: a WebView scroll from t=100 to t=140 scrolls allButWebview
     * down by 40 px.
     */
    @Override
    public void onScrollChange(WebView webView, int l, int t, int oldL, int oldT)
    {
        allButWebview.scrollBy(l - oldL, t - oldT);
    }

    /**
     * Called through the bridge, so the view and page updates are sent to the UI thread. The
     * header height is converted to dp and sent first; the footer height is sent whenever
     * NewsNavigationFragment reports it.
     */
    @Override
    public void ycWebViewDidLoad() {

        if (newsWebInterface != null && getLifecycleActivity() != null)
        {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Display display = getLifecycleActivity().getWindowManager().getDefaultDisplay();
                display.getMetrics(displayMetrics);

                newsWebInterface.ycSetArticleHeaderHeight(pxToDp(header.getHeight()));


                NewsNavigationFragment.setNewsNavigationHeightListener(new NewsNavigationFragment.NewsNavigationHeightListener() {
                    @Override
                    public void onNavigationHeightReceived(int height) {
                        // The static bridge may have been cleared or replaced by the time the
                        // navigation height arrives.
                        if(newsWebInterface != null)
                            newsWebInterface.ycSetArticleFooterHeight(pxToDp(height));
                    }
                });


                getLifecycleActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newsWebInterface.ycSetWindowOsandFF("Android", Config.isTabletApp ? "tablet" : "mobile");
                        newsWebInterface.ycSetAppId(AdService.PARAM_VALUE_APP_ID);
                        mNewsContentHtml.setVisibility(View.VISIBLE);
                        DLog.v("METRICS", "width = " + mNewsContentHtml.getWidth() + " and height = " + mNewsContentHtml.getHeight());
                        DLog.v("METRICS", "Header height= = " + header.getHeight());
                        // Sizes are converted to dp for the page; they are real because the
                        // WebView stayed in layout while invisible.
                        newsWebInterface.ycSetScreenDimensions(pxToDp(mNewsContentHtml.getWidth()), pxToDp(mNewsContentHtml.getHeight()));
                    }
                });
            }

    }

    /**
     * Divides by densityDpi/160; at 480 dpi the factor is 3, so 300 px becomes 100 dp. Without a
     * context, px is returned unchanged.
     */
    public float pxToDp(int px){
        if(getContext() != null) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            return (float) px / (displayMetrics.densityDpi / 160f);
        }
        return px;
    }

    /**
     * Looks up the platform dimension by name; it returns 0 when the resource id is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        DLog.v("METRICS", "Status bar height = " + result);
        return result;
    }



    /**
     * Static and shared: each populateData replaces it, and GetAdvertisingIdTask and the id
     * callback write to whichever bridge is current.
     */
    static NewsWebInterface newsWebInterface;

    /**
     * Steps the shared size by 2 and applies it to the WebView's default font size; populateData
     * applies it again to later articles.
     */
    @OnClick(R.id.news_article_text_larger)
    void makeTextLarger() {
        ARTICLE_TEXT_SIZE+=2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    @OnClick(R.id.news_article_text_smaller)
    void makeTextSmaller() {
        ARTICLE_TEXT_SIZE-=2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    /**
     * Analytics fire only when the host is a YinzActivity; the dialog opens only when ShareDialog
     * can show link content. mNewsData.social must be non-null.
     */
    @Override
    public void shareOnFacebook()
    {

        FragmentActivity activity = getLifecycleActivity();

        if(activity!=null && activity instanceof YinzActivity)
        {
            YinzActivity yinzActivity = (YinzActivity) activity;

            String minorRes = getResources().getString(R.string.analytics_event_minor_facebook_submit);

            AnalyticsManager.registerEvent(yinzActivity.getAnalyticsMajorForResolver(),yinzActivity.getAnalyticsMinorForResolver(),minorRes);

        }

        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(mNewsData.social.url)).build();
            shareDialog.show(linkContent);
        }

    }

    /**
     * Sends the social text and URL, separated by a space, with an empty recipient and the subject
     * taken from resources.
     */
    @Override
    public void shareInEmail()
    {

        FragmentActivity activity = getLifecycleActivity();

        if(activity!=null && activity instanceof YinzActivity)
        {
            YinzActivity yinzActivity = (YinzActivity) activity;

            String minorRes = getResources().getString(R.string.analytics_event_minor_email_share);

            AnalyticsManager.registerEvent(yinzActivity.getAnalyticsMajorForResolver(),yinzActivity.getAnalyticsMinorForResolver(),minorRes);

        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, mNewsData.social.text + " " + mNewsData.social.url);
        startActivity(Intent.createChooser(intent, "Send email via"));
    }

    /**
     * API 23 and up uses SENDTO with an "sms:" URI; older versions use VIEW with the MMS-SMS
     * directory type and an empty address. Both carry text plus URL in "sms_body".
     */
    @Override
    public void shareInTextMessage()
    {

        FragmentActivity activity = getLifecycleActivity();

        if(activity!=null && activity instanceof YinzActivity)
        {
            YinzActivity yinzActivity = (YinzActivity) activity;

            String minorRes = getResources().getString(R.string.analytics_event_minor_sms_share);

            AnalyticsManager.registerEvent(yinzActivity.getAnalyticsMajorForResolver(),yinzActivity.getAnalyticsMinorForResolver(),minorRes);

        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", mNewsData.social.text + " " + mNewsData.social.url);
            startActivity(smsIntent);
        }
        else
        {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("address", "");
            smsIntent.putExtra("sms_body", mNewsData.social.text + " " + mNewsData.social.url);
            smsIntent.setType("vnd.android-dir/mms-sms");
            startActivity(smsIntent);
        }

    }

    /**
     * Logs "SYS_SHR" under this fragment's analytics keys, then offers a chooser with text and URL
     * on separate lines.
     */
    @Override
    public void systemShare()
    {
        AnalyticsManager.registerEvent(getAnalyticsMajorString(),getAnalyticsMinorString(), "SYS_SHR");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, mNewsData.social.text + "\n"+ mNewsData.social.url);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, null));
    }

    /**
     * Reports the page's impression id under the news major key and the article id from the
     * intent.
     */
    @Override
    public void ycAdImpression(String s) {
        AnalyticsManager.registerParallaxAdImpression(analyticsMajor, mArticleId, s, null);
    }

    @Override
    public void ycAdClick(String pixelId)
    {
        AnalyticsManager.registerParallaxAdClick(analyticsMajor, mArticleId, pixelId, null);
    }

    /**
     * Fetches the advertising id off the main thread, since AdvertisingIdClient must not run
     * there. Each failure is logged and yields null. onPostExecute then stores the result
     * statically and pushes it into the current bridge, which must be non-null at that point.
     */
    private static class GetAdvertisingIdTask extends AsyncTask<Context, Void, String>
    {

        Context context;

        @Override
        protected String doInBackground(Context... params)
        {
            DLog.v("Taboola", "in GetAdvertisingIdTask doInBackground");
            String advertisingId = null;

            context = params[0];
            try
            {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            }
            catch (GooglePlayServicesRepairableException e)
            {
                DLog.v("Taboola", "GooglePlayServicesRepairableException");
                e.printStackTrace();
            }
            catch (GooglePlayServicesNotAvailableException e)
            {
                DLog.v("Taboola", "GooglePlayServicesNotAvailableException");
                e.printStackTrace();
            }
            catch (IOException e)
            {
                DLog.v("Taboola", "IOException");
                e.printStackTrace();
            }
            catch (java.lang.IllegalStateException e)
            {
                DLog.v("Taboola", "IllegalStateException");
                e.printStackTrace();
            }

            DLog.v("Analytics", "doInBackround returning " + advertisingId);
            return advertisingId;
        }

        @Override
        protected void onPostExecute(String result)
        {
            taboolaAdvertisingId = result;
            DLog.v("Analytics", "GetAdvertisingId setting advertisingId to " + taboolaAdvertisingId);
            newsWebInterface.ycSetAdvertisingId(taboolaAdvertisingId);
        }
    }

    /**
     * Written only by GetAdvertisingIdTask.onPostExecute, and may be null after a failed lookup.
     */
    public static String taboolaAdvertisingId;

    /**
     * Holds the AnalyticsManager advertising id read by the last populateData call.
     */
    private static String advertisingIdTask;

    /**
     * Ignores its argument and resends AnalyticsManager's id, only when that id is non-null, so a
     * null id is never pushed to the page through this path.
     */
    @Override
    public void ycSetAdvertisingId(String advertisingId) {
        if(AnalyticsManager.advertisingId!=null)
        {
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
        }
    }
}
