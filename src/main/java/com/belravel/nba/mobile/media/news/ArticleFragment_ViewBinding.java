/*
 * Connects an ArticleFragment to the views of its inflated layout. The constructor looks up each
 * required view by id and stores it in one of the fragment's fields, then hooks four clickable
 * views to fragment methods through debouncing listeners. unbind reverses this by nulling every
 * field and removing every click listener, and it may run only once per binding. Bind after the
 * layout is inflated and unbind before the fragment's view is dropped, so that the fragment never
 * keeps views of a destroyed layout.
 */
package com.belravel.nba.mobile.media.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

/**
 * Binds the views and clicks of {@link ArticleFragment} in its layout; ButterKnife.bind(fragment,
 * view) finds this class by its name.
 */
public class ArticleFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It is null once unbind has run, which is how a second unbind is detected.
   */
  private ArticleFragment target;
  /**
   * The clickable views are kept here as well as in the fragment, so that unbind can take their
   * listeners off after it has cleared the fragment's fields.
   */
  private View mWebButtonView;
  private View textLargerButtonView;
  private View textSmallerButtonView;
  private View newsSocialIconShareView;

  /**
   * Each lookup throws IllegalStateException, naming the field, when the layout lacks the id; the
   * typed lookups also throw when the view is of another class. A layout change that drops or
   * retypes one of these views therefore fails here, at bind time.
   */
  public ArticleFragment_ViewBinding(final ArticleFragment target, View source) {
    this.target = target;

    target.header = Utils.findRequiredView(source, R.id.news_header, "field 'header'");
    target.allButWebview = Utils.findRequiredView(source, R.id.news_all_but_webview, "field 'allButWebview'");
    target.mNewsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'mNewsImage'", ImageView.class);
    target.mNewsDate = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'mNewsDate'", TextView.class);
    target.mNewsTime = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'mNewsTime'", TextView.class);
    target.mNewsAuthor = Utils.findRequiredViewAsType(source, R.id.news_author, "field 'mNewsAuthor'", TextView.class);
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mNewsSubTitle = Utils.findRequiredViewAsType(source, R.id.news_subtitle, "field 'mNewsSubTitle'", TextView.class);
    target.mNewsContentScroll = Utils.findRequiredViewAsType(source, R.id.news_content_scrollview, "field 'mNewsContentScroll'", ScrollView.class);
    target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
    target.mDisclaimer = Utils.findRequiredViewAsType(source, R.id.news_disclaimer, "field 'mDisclaimer'", TextView.class);
    // The HTML page must be the scroll-reporting web view subclass, not a plain WebView, or this
    // typed lookup fails.
    target.mNewsContentHtml = Utils.findRequiredViewAsType(source, R.id.news_content_html, "field 'mNewsContentHtml'", ScrollingCallbackWebView.class);
    View mWebButton = Utils.findRequiredView(source, R.id.news_web_button, "field 'mWebButton' and method 'webButtonOnClick'");
    target.mWebButton = mWebButton;
    mWebButtonView = mWebButton;
    // The debouncing listener drops a second click that arrives before the main thread has run the
    // re-enable it posts, so a double tap calls webButtonOnClick once.
    mWebButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.webButtonOnClick();
      }
    });
    target.prevnextLayout = Utils.findRequiredViewAsType(source, R.id.prevnextlayout, "field 'prevnextLayout'", LinearLayout.class);
    target.prevStoryHeading = Utils.findRequiredViewAsType(source, R.id.prev_story_heading, "field 'prevStoryHeading'", TextView.class);
    target.prevStoryDate = Utils.findRequiredViewAsType(source, R.id.prev_story_date, "field 'prevStoryDate'", TextView.class);
    target.prevLayout = Utils.findRequiredViewAsType(source, R.id.prev_layout, "field 'prevLayout'", LinearLayout.class);
    target.nextStoryHeading = Utils.findRequiredViewAsType(source, R.id.next_story_heading, "field 'nextStoryHeading'", TextView.class);
    target.nextStoryDate = Utils.findRequiredViewAsType(source, R.id.next_story_date, "field 'nextStoryDate'", TextView.class);
    target.nextLayout = Utils.findRequiredViewAsType(source, R.id.next_layout, "field 'nextLayout'", LinearLayout.class);
    View textLargerButton = Utils.findRequiredView(source, R.id.news_article_text_larger, "field 'textLargerButton' and method 'makeTextLarger'");
    target.textLargerButton = textLargerButton;
    textLargerButtonView = textLargerButton;
    textLargerButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.makeTextLarger();
      }
    });
    View textSmallerButton = Utils.findRequiredView(source, R.id.news_article_text_smaller, "field 'textSmallerButton' and method 'makeTextSmaller'");
    target.textSmallerButton = textSmallerButton;
    textSmallerButtonView = textSmallerButton;
    textSmallerButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.makeTextSmaller();
      }
    });
    // The fragment has no field for the share icon, and only its click is bound, so this binding
    // holds the only reference that unbind uses to detach it.
    View newsSocialIconShare = Utils.findRequiredView(source, R.id.news_social_icon_share, "method 'onClickShare'");
    newsSocialIconShareView = newsSocialIconShare;
    newsSocialIconShare.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and cleared first, so any later unbind throws instead of
    // touching the views again.
    ArticleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old views be collected while the fragment lives on, and any late
    // use of them fails with a NullPointerException.
    target.header = null;
    target.allButWebview = null;
    target.mNewsImage = null;
    target.mNewsDate = null;
    target.mNewsTime = null;
    target.mNewsAuthor = null;
    target.mNewsTitle = null;
    target.mNewsSubTitle = null;
    target.mNewsContentScroll = null;
    target.mNewsContent = null;
    target.mDisclaimer = null;
    target.mNewsContentHtml = null;
    target.mWebButton = null;
    target.prevnextLayout = null;
    target.prevStoryHeading = null;
    target.prevStoryDate = null;
    target.prevLayout = null;
    target.nextStoryHeading = null;
    target.nextStoryDate = null;
    target.nextLayout = null;
    target.textLargerButton = null;
    target.textSmallerButton = null;

    // Each anonymous listener captures the fragment. If the listeners stayed, a view still
    // referenced elsewhere would keep the fragment in memory and could still call into it.
    mWebButtonView.setOnClickListener(null);
    mWebButtonView = null;
    textLargerButtonView.setOnClickListener(null);
    textLargerButtonView = null;
    textSmallerButtonView.setOnClickListener(null);
    textSmallerButtonView = null;
    newsSocialIconShareView.setOnClickListener(null);
    newsSocialIconShareView = null;
  }
}
