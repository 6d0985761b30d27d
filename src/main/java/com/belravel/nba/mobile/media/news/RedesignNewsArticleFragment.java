/*
 * Shows one news article picked from a game: on creation it fetches a game box XML document over
 * HTTP, takes the featured media item's id from it, and only then lets the inherited loader
 * request the article under "/Media/News/". When the article arrives, onDataAvailable fills the
 * header views and renders the story either as HTML in a WebView, wrapped with a styled head and a
 * JavaScript bridge, or as plain text in a scroll view. The WebView stays invisible until the page
 * reports through the bridge that it has loaded; ycWebViewDidLoad then passes header height,
 * platform and screen size to the page and shows it. Share, ad and loyalty handlers read
 * mNewsData, which is set only in onDataAvailable.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.NewsWebInterface;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Detail page for a news article (metadata and content)
 */
@SuppressWarnings("deprecation")
public class RedesignNewsArticleFragment extends RxLoadingFragment<NewsData>
        implements ScrollingCallbackWebView.OnScrollChangeListener, NewsWebInterface.WebViewDidLoadCallback,
        Shareable, NewsWebInterface.ParallaxAdCallbacks, NewsWebInterface.AdvIdCallback {

    /**
     * Script snippet that defines a global isAndroidDebug flag that page scripts can read.
     */
    public static final String DEBUG_HTML = "<script type=\"text/javascript\">var isAndroidDebug = true;</script>";

    /**
     * Inserted right after "<html>" in every HTML story: it declares a font face loaded from the
     * app's assets, applies it with black text to the body, and sets two global JavaScript flags
     * for page scripts.
     */
    public static final String HEAD_HTML = "<head>" +
            "<style>" +
            "@font-face {" +
            "font-family: 'AppFont';  " +
            "src: url('file:///android_asset/fonts/Maven%20Pro%20Regular.otf') format('opentype');}" +
            "body {" +
            "font-family: 'AppFont'; " +
            "color: black; }" +
            "</style></head>" +
            "<script type=\"text/javascript\"> var android_embed_content = true; var can_player_deeplink = true;</script>";

    /**
     * Argument key under which getInstance stores the game box path and onCreate reads it back.
     */
    public static final String KEY_GAME_BOX_URL = "gameBoxUrl";

    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;
    /**
     * Static, so a size chosen with the larger/smaller buttons carries over to every instance in
     * the process; each press moves it by 2.
     */
    public static int ARTICLE_TEXT_SIZE = -1;

    /**
     * Its pixel height is converted to dp and sent to the page as the article header height.
     */
    @BindView(R.id.news_header)
    View header;
    /**
     * Scrolled by the same delta as the WebView in onScrollChange, so the non-web content moves
     * with the article.
     */
    @BindView(R.id.news_all_but_webview)
    View allButWebview;
    @BindView(R.id.news_title)
    TextView mNewsTitle;
    @BindView(R.id.news_subtitle)
    TextView mNewsSubTitle;
    @BindView(R.id.news_author)
    TextView mNewsAuthor;
    @BindView(R.id.news_author_image)
    ImageView mNewsAuthorImage;
    @BindView(R.id.news_date)
    TextView mNewsDate;
    @BindView(R.id.news_time)
    TextView mNewsTime;
    @BindView(R.id.news_content)
    TextView mNewsContent;
    @BindView(R.id.news_content_html)
    WebView mNewsContentHtml;
    @BindView(R.id.news_disclaimer)
    TextView mDisclaimer;
    @BindView(R.id.news_image)
    ImageView mNewsImage;
    @BindView(R.id.news_web_button)
    View mWebButton;
    @BindView(R.id.news_content_scrollview)
    ScrollView mNewsContentScroll;
    @BindView(R.id.news_estimated_read_time)
    TextView estReadTime;

    @BindView(R.id.news_article_text_larger)
    View textLargerButton;

    @BindView(R.id.news_article_text_smaller)
    View textSmallerButton;

    /**
     * Assigned in onDataAvailable before the view-bound check, so the data is kept even when no
     * views exist yet.
     */
    private NewsData mNewsData;
    private Unbinder unbinder;
    /**
     * Holds the game box fetch; it must exist before fetchMediaItemForGame runs, which is why
     * onCreate creates it first.
     */
    private CompositeSubscription gameSubscription;
    /**
     * Appended as is to the base_url string resource to form the game box request URL.
     */
    private String gameBoxUrl;
    /**
     * Featured media item id from the game box; used as the loading id and as the analytics minor
     * string, and is null until the fetch succeeds.
     */
    private String mArticleId;
    /**
     * Gate for loadData; set to true only after mArticleId has been read from the game box.
     */
    private boolean isNewsArticleIdFetched;

    /**
     * Delayed WebView reload started by loadNewsWebView; cancelled in onDestroyView so it does not
     * outlive the view.
     */
    private Subscription mLoadNewsSubscription;

    /**
     * Request code that onActivityResult matches before reporting a tweet submission.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    /**
     * Static, so it is shared by all instances; each HTML bind replaces it, and the ad id task and
     * the bridge callbacks all talk to whichever instance was set last.
     */
    static NewsWebInterface newsWebInterface;
    /**
     * Filled by GetAdvertisingIdTask.onPostExecute with the id read from the platform advertising
     * id client, or null if that read failed.
     */
    public static String taboolaAdvertisingId;
    /**
     * A String, not a task: it holds the value of AnalyticsManager.advertisingId copied when an
     * HTML story is bound.
     */
    private static String advertisingIdTask;

    /**
     * Resolved from resources in onCreate and returned as the analytics major string.
     */
    private String analyticsMajor;

    /**
     * Packs the game box path into the arguments; onCreate starts the fetch with it, and a null
     * path becomes the text "null" when joined to the base URL.
     */
    public static RedesignNewsArticleFragment getInstance(final String gameBoxUrl) {
        RedesignNewsArticleFragment fragment = new RedesignNewsArticleFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_GAME_BOX_URL, gameBoxUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The fetch starts in onCreate, and setRetainInstance(true) keeps this instance across
     * configuration changes, so its fields, including the fetched id and data, survive a rotation
     * without a second fetch.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (getArguments() != null) {
            gameBoxUrl = getArguments().getString(KEY_GAME_BOX_URL);
        }
        // Created before the fetch below because fetchMediaItemForGame adds its subscription to
        // it.
        gameSubscription = new CompositeSubscription();
        fetchMediaItemForGame(gameBoxUrl);

        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        analyticsMajor = getString(R.string.analytics_res_major_news);
    }

    /**
     * Any call made before the article id is known does nothing; the fetch success handler sets
     * the flag and calls this again to start the real load.
     */
    @Override
    public void loadData() {
        if (isNewsArticleIdFetched) {
            super.loadData();
        }
    }

    @Override
    protected void onDataAvailable(final NewsData data) {
        mNewsData = data;
        // Views are touched only while the ButterKnife binding exists; unbinder is null before
        // onCreateView and after onDestroyView.
        if (unbinder == null) return;//view not bound

        Context context = getLifecycleActivity();
        if (context != null && context.getApplicationContext() instanceof ThirdPartyAnalyticsInterface) {
            // Alternating key/value entries, three pairs, hence capacity 6.
            ArrayList<String> taboolaArray = new ArrayList<>(6);
            taboolaArray.add("article.title");
            taboolaArray.add(mNewsData.headline);
            taboolaArray.add("article.author");
            taboolaArray.add(mNewsData.author);
            taboolaArray.add("article.id");
            taboolaArray.add(mNewsData.id);
            ((ThirdPartyAnalyticsInterface) context.getApplicationContext())
                    .trackEventWithExtras("match centre:pre match:news", taboolaArray);
        }
        format.formatTextView(mNewsDate, mNewsData.date, true);
        format.formatTextView(mNewsTime, mNewsData.time, true);
        format.formatTextView(mNewsAuthor, mNewsData.author, true);
        format.formatTextView(mNewsTitle, mNewsData.headline);

        estReadTime.setText(mNewsData.readTime);

        // The author image is loaded with a circle transform and made visible only when a URL is
        // present; otherwise the view keeps its layout visibility.
        if (!TextUtils.isEmpty(mNewsData.authorImageUrl) && getContext() != null) {
            Picasso.get()
                    .load(mNewsData.authorImageUrl)
                    .transform(new ImageViewCircleTransformer())
                    .into(mNewsAuthorImage);
            mNewsAuthorImage.setVisibility(View.VISIBLE);
        }

        // Shown only when the subtitle is longer than one character, so a single-character
        // subtitle such as "A" stays hidden.
        if (mNewsData.subtitles != null && !mNewsData.subtitles.isEmpty() && mNewsData.subtitles.length() > 1) {
            mNewsSubTitle.setVisibility(View.VISIBLE);
            format.formatTextView(mNewsSubTitle, mNewsData.subtitles);
        }

        // A non-empty storyHtml selects the WebView path; otherwise the plain story text is shown
        // in the scroll view.
        if (mNewsData.storyHtml != null && !"".equals(mNewsData.storyHtml)) {

            mNewsContentHtml.setVisibility(View.VISIBLE);

            int indexHtml = mNewsData.storyHtml.indexOf("<html>");

            // drop everything up to and including the original <html> tag so it isn't doubled
            if (indexHtml >= 0) {
                mNewsData.storyHtml = mNewsData.storyHtml.substring(indexHtml+"<html>".length());
            }

            // Example: "<html><body>x</body></html>" becomes "<html>" + HEAD_HTML +
            // "<body>x</body></html>", and "<p>x</p>" becomes "<html>" + HEAD_HTML + "<p>x</p>";
            // indexOf is case-sensitive, so an upper-case "<HTML>" tag is not removed.
            mNewsData.storyHtml = "<html>" + HEAD_HTML + mNewsData.storyHtml;

            // JavaScript is required both for page scripts and for the bridge added below; the
            // default font size comes from the shared static size.
            mNewsContentHtml.getSettings().setJavaScriptEnabled(true);
            mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
            mNewsContentHtml.getSettings().setDomStorageEnabled(true);
            mNewsContentHtml.getSettings().setPluginState(WebSettings.PluginState.ON);
            //transparent background
            mNewsContentHtml.setBackgroundColor(Color.TRANSPARENT);
            // Every non-null link is handled natively and returns true, so the WebView never
            // navigates away from the article: app links resolve first when an activity exists,
            // then any URL containing ".pdf" anywhere (such as "a.pdf?x=1") goes to the document
            // viewer, and everything else opens in WebActivity.
            mNewsContentHtml.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    DLog.v("WebViewActivity callback shouldOverride for url: " + url);
                    if (url != null) {
                        YCUrl ycUrl = new YCUrl(url);
                        if (ycUrl.isYCLink() && getLifecycleActivity() != null) {
                            YCUrlResolver.get().resolveUrl(ycUrl, getLifecycleActivity());
                            return true;
                        }
                        if(url.contains(".pdf")) {
                            // The target URL is appended raw as the url query value.
                            YCUrl yc = new YCUrl("yc://feature/DOC_VIEWER/?url="+url);
                            YCUrlResolver.get().resolveUrl(yc, getLifecycleActivity());
                            return true;
                        }
                        final Intent intent = new Intent(getLifecycleActivity(), WebActivity.class);
                        intent.putExtra("Web activity extra url", url);
                        startActivity(intent);
                        return true;
                    }
                    return false;
                }
            });
            // A new bridge is built for each HTML bind and replaces the static one; this fragment
            // is registered for the page-loaded and ad callbacks.
            newsWebInterface = new NewsWebInterface(mNewsContentHtml);
            newsWebInterface.setYcWebViewDidLoadCallback(RedesignNewsArticleFragment.this);
            newsWebInterface.setYcParallaxAdCallbacks(RedesignNewsArticleFragment.this);

            advertisingIdTask = AnalyticsManager.advertisingId;

            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
            newsWebInterface.setAdvIdCallback(this, AnalyticsManager.advertisingId);

            // Page scripts reach the bridge under the global name "YinzNativeApplication".
            mNewsContentHtml.addJavascriptInterface(newsWebInterface, "YinzNativeApplication");

            mNewsContentHtml.setVerticalScrollbarOverlay(true);
            mNewsContentHtml.overlayVerticalScrollbar();
            // The base URL lets relative links and resources in the story resolve; the view is
            // then set invisible and stays hidden until ycWebViewDidLoad shows it.
            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
            mNewsContentHtml.setVisibility(View.INVISIBLE);
        } else {
            mNewsContent.setVisibility(View.VISIBLE);
            mNewsContentScroll.setVisibility(View.VISIBLE);

            format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
            mNewsContent.setText(mNewsData.story);
            // The last call sets the plain text to DEFAULT_ARTICLE_TEXT_SIZE, and the size buttons
            // change only the WebView setting, so they do not affect this path.
            format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ARTICLE_TEXT_SIZE);
        }

        boolean fromMain = (getLifecycleActivity() instanceof YinzActivity);

        // The disclaimer is formatted only when it is non-empty, at the current shared article
        // size.
        if (mNewsData.disclaimer != null && !"".equals(mNewsData.disclaimer)) {
            format.formatTextView(mDisclaimer, mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ARTICLE_TEXT_SIZE);
        }

        // In portrait this also schedules the delayed WebView reload once the image request
        // finishes.
        formatImage();

        if (Config.isAFLApp()) {
            mWebButton.setVisibility(View.GONE);
        } else {
            mWebButton.setVisibility((mNewsData.storyUrl.length() > 0) ? View.VISIBLE : View.GONE);
            mWebButton.setVisibility((TextUtils.isEmpty(mNewsData.headline) ? View.GONE : View.VISIBLE));
        }

        // Reports an article view each time data arrives while the view is bound.
        LoyaltyManager.reportAction(getLifecycleActivity(),
                new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_ARTICLE, mNewsData.headline, mNewsData.id));
    }

    @Override
    protected Class<NewsData> getClazz() {
        return NewsData.class;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.redesign_news_list_fragment, container, false);
        // A non-null unbinder is what onDataAvailable checks to know the views exist.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending delayed reload so it cannot fire against a view that is being torn
        // down.
        if (mLoadNewsSubscription != null && !mLoadNewsSubscription.isUnsubscribed()) {
            mLoadNewsSubscription.unsubscribe();
            mLoadNewsSubscription = null;
        }
        // Unbinding clears the bound view fields, which is why the delayed reload checks
        // mNewsContentHtml for null.
        unbinder.unbind();
        unbinder = null;

        if (gameSubscription != null && gameSubscription.isUnsubscribed()) {
            gameSubscription.unsubscribe();
        }
    }

    @Override
    protected Observable<String> getLoadingIdObservable() {
        // Emits the fetched id; loadData's gate keeps this from being asked for before the id is
        // set.
        return Observable.just(mArticleId);
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // Fixed path segment handed to the inherited loader together with the id above.
        return Observable.just("/Media/News/");
    }

    @Override
    public boolean shouldAutoUpdate() {
        return true;
    }

    @Override
    public String getAnalyticsMajorString() {
        return analyticsMajor;
    }

    @Override
    public String getAnalyticsMinorString() {
        return mArticleId;
    }

    /**
     * Opens the article's story URL in WebActivity; the extras use literal string keys, so
     * WebActivity must read the same strings.
     */
    @OnClick(R.id.news_web_button)
    void webButtonOnClick() {
        final Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("Web activity extra title", mNewsData.headline);
        intent.putExtra("Web activity extra url", mNewsData.storyUrl);
        intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_web_news));
        intent.putExtra("Web activity extra analytics minor res", mNewsData.id);
        startActivity(intent);
    }

    @OnClick(R.id.news_share_test)
    void onClickShare() {
        // The share button goes straight to the system share sheet.
        systemShare();
    }

    /**
     * Shows the spinner, downloads and parses the game box on an IO thread, then on the main
     * thread reads the featured media item id, opens the loadData gate and starts the article
     * load. On any failure it logs, hides the spinner and shows a toast only if the fragment is
     * still added; a null node is ignored, so no article is requested.
     */
    public void fetchMediaItemForGame(final String gameBoxUrl) {
        showSpinner();

        gameSubscription.add(
                Single.fromCallable(() -> {
                    OkHttpClient client = OkConnectionFactory.getCachedClient();
                    // getString needs the fragment attached when this runs on the IO thread; the
                    // two parts are joined as is, so gameBoxUrl must carry any separator it needs.
                    String url = getString(R.string.base_url) + gameBoxUrl;
                    Request request = new Request.Builder().url(url).build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // The whole body is read into memory and parsed into an XML node.
                        return NodeFactory.nodeFromBytes(response.body().bytes());
                    }
                    // A non-successful response fails the fetch, as a network error does.
                    throw new IOException("Game box not read: " + response.code());
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(gameXmlNode -> {
                            if (gameXmlNode != null) {
                                BoxScoreData data = new BoxScoreData(gameXmlNode);
                                mArticleId = data.featuredMediaItem.id;
                                isNewsArticleIdFetched = true;
                                loadData();
                            }
                        }, exception -> {
                            DLog.e("Error fetching News article for game: " + gameBoxUrl, exception);
                            exception.printStackTrace();
                            hideSpinner();
                            if (isAdded()) {
                                Toast.makeText(requireContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                            }
                        })
        );
    }

    /**
     * Re-emits the same article after 500 ms; delay runs on a background scheduler, so observeOn
     * moves the reload back to the main thread. The reload hides the WebView again until the page
     * reports it has loaded.
     */
    private void loadNewsWebView() {
        mLoadNewsSubscription = Observable.just(mNewsData)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NewsData>() {
                    @Override
                    public void call(NewsData node) {
                        if (mNewsContentHtml != null) {
                            mNewsContentHtml.loadDataWithBaseURL(mNewsData.baseUrl, mNewsData.storyHtml, "text/html", "utf-8", null);
                            mNewsContentHtml.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Does nothing when there is no image URL, so no delayed reload is scheduled then. Landscape
     * loads the image full-width with a top crop and no callback; portrait loads it full-width and
     * reloads the WebView whether the image succeeds or fails.
     */
    private void formatImage() {
        if (!TextUtils.isEmpty(mNewsData.imageUrl)) {
            //the fragment may be detached from its activity by the time
            //this runs, so skip loading when there is no activity
            mNewsImage.post(new Runnable() {
                @Override
                public void run() {
                    if (getLifecycleActivity() == null) {
                        return;
                    }

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Picasso.get()
                                .load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .transform(ImageTransforms.topCrop(mNewsImage))
                                .into(mNewsImage);
                    } else {
                        Picasso.get()
                                .load(mNewsData.imageUrl)
                                .transform(ImageTransforms.fullWidth(mNewsImage))
                                .into(mNewsImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        //load news web view once the Picasso info is available
                                        loadNewsWebView();
                                    }

                                    @Override
                                    public void onError(final Exception e) {
                                        //load news web view anyway if image shows an error
                                        loadNewsWebView();
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful result for the tweet request code counts; it records one analytics
        // event and two loyalty actions, a tweet and a content share.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // report analytic tweet submission
            AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(),
                    getResources().getString(R.string.analytics_event_minor_tweet_submit));
            LoyaltyManager.reportAction(getLifecycleActivity(),
                    new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));

            LoyaltyManager.reportAction(getLifecycleActivity(),
                    new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
        }
    }

    @Override
    public void onScrollChange(final WebView webView, final int x, final int y, final int oldX, final int oldY) {
        // Example: the WebView scrolling from y 100 to y 140 scrolls the other content by (0, 40).
        allButWebview.scrollBy(x - oldX, y - oldY);
    }

    @Override
    public void ycWebViewDidLoad() {
        // Called by the bridge when the page reports it has loaded; needs both the shared bridge
        // and an attached activity.
        if (newsWebInterface != null && getLifecycleActivity() != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Header height is measured in pixels and sent to the page in dp.
            newsWebInterface.ycSetArticleHeaderHeight(pxToDp(header.getHeight()));

            // The footer height arrives later from the navigation fragment; the listener checks
            // the static bridge for null at that time, since it may have been replaced or cleared.
            NewsNavigationFragment.setNewsNavigationHeightListener(new NewsNavigationFragment.NewsNavigationHeightListener() {
                @Override
                public void onNavigationHeightReceived(int height) {
                    if (newsWebInterface != null) {
                        newsWebInterface.ycSetArticleFooterHeight(pxToDp(height));
                    }
                }
            });

            // The view work is posted with runOnUiThread so it runs on the main thread whichever
            // thread delivers this callback.
            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Platform is always "Android"; the form factor is "tablet" or "mobile" from
                    // the tablet config flag.
                    newsWebInterface.ycSetWindowOsandFF("Android", (Config.isTabletApp ? "tablet" : "mobile"));
                    newsWebInterface.ycSetAppId(AdService.PARAM_VALUE_APP_ID);

                    //Show WebView
                    mNewsContentHtml.setVisibility(View.VISIBLE);

                    DLog.v("METRICS", "width = " + mNewsContentHtml.getWidth() + " and height = " + mNewsContentHtml.getHeight());
                    DLog.v("METRICS", "Header height= = " + header.getHeight());
                    // Measured after the view is made visible, then sent to the page in dp.
                    newsWebInterface.ycSetScreenDimensions(pxToDp(mNewsContentHtml.getWidth()), pxToDp(mNewsContentHtml.getHeight()));
                }
            });
        }
    }

    /**
     * Divides by densityDpi / 160; example: at 480 dpi the factor is 3, so 300 px gives 100 dp.
     */
    public float pxToDp(final int px) {
        if (getContext() != null) {
            return px / (getContext().getResources().getDisplayMetrics().densityDpi / 160f);
        }
        //technically, if we reach this part, something is not working right. Context should not be null
        return px;
    }

    /**
     * Looks up the platform's status bar dimension by name; returns 0 when the resource is not
     * found.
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

    @OnClick(R.id.news_article_text_larger)
    void makeTextLarger() {
        // Example: 16 becomes 18; only the WebView default font size changes, and the static value
        // carries to later articles.
        ARTICLE_TEXT_SIZE += 2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    @OnClick(R.id.news_article_text_smaller)
    void makeTextSmaller() {
        // Example: 16 becomes 14, applied to the WebView only.
        ARTICLE_TEXT_SIZE -= 2;
        mNewsContentHtml.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
    }

    @Override
    public void shareOnFacebook() {

        // The analytics event is sent only when hosted in a YinzActivity, using that activity's
        // resolver major and minor strings.
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null && activity instanceof YinzActivity) {
            YinzActivity yinzActivity = (YinzActivity) activity;
            String minor = getResources().getString(R.string.analytics_event_minor_facebook_submit);
            AnalyticsManager.registerEvent(yinzActivity.getAnalyticsMajorForResolver(), yinzActivity.getAnalyticsMinorForResolver(), minor);
        }

        // The link dialog is shown only when the platform reports it can show link content; it
        // shares the article's social URL.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(mNewsData.social.url))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    @Override
    public void shareInEmail() {

        FragmentActivity activity = getLifecycleActivity();
        if (activity != null && activity instanceof YinzActivity) {
            YinzActivity yinzActivity = (YinzActivity) activity;
            String minor = getResources().getString(R.string.analytics_event_minor_email_share);
            AnalyticsManager.registerEvent(yinzActivity.getAnalyticsMajorForResolver(), yinzActivity.getAnalyticsMinorForResolver(), minor);
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // Body is the social text and URL joined by a space; the recipient extra is an empty
        // string, so the user fills it in the chosen app.
        sendIntent.setType("plain/text");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.news_email_share_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, mNewsData.social.text + " " + mNewsData.social.url);
        startActivity(Intent.createChooser(sendIntent, "Send email via"));
    }

    @Override
    public void shareInTextMessage() {

        FragmentActivity activity = getLifecycleActivity();
        if (activity != null && activity instanceof YinzActivity) {
            YinzActivity yinzActivity = (YinzActivity) activity;
            String minor = getResources().getString(R.string.analytics_event_minor_sms_share);
            AnalyticsManager.registerEvent(yinzActivity.getAnalyticsMajorForResolver(), yinzActivity.getAnalyticsMinorForResolver(), minor);
        }

        // API 23 and above use SENDTO with an "sms:" URI so only messaging apps answer; older
        // versions use a VIEW intent with the mms-sms type and the same body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /*We send an intent to launch the native messaging app and allow
                * * the system to handle the rest*/
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", mNewsData.social.text + " " + mNewsData.social.url);
            startActivity(smsIntent);
        } else {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.putExtra("address", "");
            it.putExtra("sms_body", mNewsData.social.text + " " + mNewsData.social.url);
            it.setType("vnd.android-dir/mms-sms");
            startActivity(it);
        }
    }

    @Override
    public void systemShare() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Text and URL are separated by a newline here, unlike the space used for email and SMS;
        // the chooser has no title.
        shareIntent.putExtra(Intent.EXTRA_TEXT, mNewsData.social.text + "\n" + mNewsData.social.url);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, null));
    }

    @Override
    public void ycAdImpression(String adWaypoint) {
        // Records an ad impression keyed by the news major string, the article id and the waypoint
        // the page reports.
        AnalyticsManager.registerParallaxAdImpression(analyticsMajor, mArticleId, adWaypoint, null);
    }

    @Override
    public void ycAdClick(String adWaypoint) {
        AnalyticsManager.registerParallaxAdClick(analyticsMajor, mArticleId, adWaypoint, null);
    }

    @Override
    public void ycSetAdvertisingId(String advertisingId) {
        // Ignores its argument and forwards the current AnalyticsManager id to the shared bridge,
        // but only when that id is non-null.
        if (AnalyticsManager.advertisingId != null) {
            newsWebInterface.ycSetAdvertisingId(AnalyticsManager.advertisingId);
        }
    }

    /**
     * Static nested class, so it holds no reference to a fragment. It reads the advertising id off
     * the main thread; any of the four caught exceptions is logged and leaves the result null.
     */
    private static class GetAdvertisingIdTask extends AsyncTask<Context, Void, String> {

        Context context;

        @Override
        protected String doInBackground(final Context... context) {
            DLog.v("Taboola", "in GetAdvertisingIdTask doInBackground");
            this.context = context[0];
            String advertisingId = null;
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(this.context).getId();
            } catch (GooglePlayServicesRepairableException exception) {
                DLog.v("Taboola", "GooglePlayServicesRepairableException");
                exception.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException exception) {
                DLog.v("Taboola", "GooglePlayServicesNotAvailableException");
                exception.printStackTrace();
            } catch (IOException exception) {
                DLog.v("Taboola", "IOException");
                exception.printStackTrace();
            } catch (IllegalStateException exception) {
                DLog.v("Taboola", "IllegalStateException");
                exception.printStackTrace();
            }
            DLog.v("Analytics", "doInBackround returning " + advertisingId);
            return advertisingId;
        }

        @Override
        protected void onPostExecute(final String advId) {
            // Runs on the main thread; stores the id, null included, in the static field and
            // forwards it to whichever bridge is currently shared.
            taboolaAdvertisingId = advId;
            DLog.v("Analytics", "GetAdvertisingId setting advertisingId to " + taboolaAdvertisingId);
            newsWebInterface.ycSetAdvertisingId(taboolaAdvertisingId);
        }
    }
}
