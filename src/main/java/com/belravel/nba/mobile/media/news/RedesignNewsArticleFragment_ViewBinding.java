/*
 * Connects a RedesignNewsArticleFragment to the views of its inflated layout, in the same way as
 * the older article binding. Required views are looked up by id into the fragment's fields, and
 * four views get debounced clicks that call fragment methods. unbind, allowed once, nulls the
 * fields and removes the listeners. This layout has an author image and an estimated read time,
 * uses a plain WebView for the HTML page, has no previous or next story views, and its share view
 * has the id news_share_test.
 */
package com.belravel.nba.mobile.media.news;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

/**
 * Binds the views and clicks of {@link RedesignNewsArticleFragment} in its layout; ButterKnife.bind(fragment,
 * view) finds this class by its name.
 */
public class RedesignNewsArticleFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws.
   */
  private RedesignNewsArticleFragment target;
  private View mWebButtonView;
  private View textLargerButtonView;
  private View textSmallerButtonView;
  private View newsShareTestView;

  /**
   * If any of these ids is missing from the layout, or a typed view is of another class, the
   * constructor throws IllegalStateException naming the field. The layout and the fragment's
   * fields therefore have to change together.
   */
  public RedesignNewsArticleFragment_ViewBinding(final RedesignNewsArticleFragment target, View source) {
    this.target = target;

    target.header = Utils.findRequiredView(source, R.id.news_header, "field 'header'");
    target.allButWebview = Utils.findRequiredView(source, R.id.news_all_but_webview, "field 'allButWebview'");
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mNewsSubTitle = Utils.findRequiredViewAsType(source, R.id.news_subtitle, "field 'mNewsSubTitle'", TextView.class);
    target.mNewsAuthor = Utils.findRequiredViewAsType(source, R.id.news_author, "field 'mNewsAuthor'", TextView.class);
    target.mNewsAuthorImage = Utils.findRequiredViewAsType(source, R.id.news_author_image, "field 'mNewsAuthorImage'", ImageView.class);
    target.mNewsDate = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'mNewsDate'", TextView.class);
    target.mNewsTime = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'mNewsTime'", TextView.class);
    target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
    // A plain WebView is enough here, while the older binding requires the scroll-reporting
    // subclass for the same id, so the two layouts cannot be swapped.
    target.mNewsContentHtml = Utils.findRequiredViewAsType(source, R.id.news_content_html, "field 'mNewsContentHtml'", WebView.class);
    target.mDisclaimer = Utils.findRequiredViewAsType(source, R.id.news_disclaimer, "field 'mDisclaimer'", TextView.class);
    target.mNewsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'mNewsImage'", ImageView.class);
    View mWebButton = Utils.findRequiredView(source, R.id.news_web_button, "field 'mWebButton' and method 'webButtonOnClick'");
    target.mWebButton = mWebButton;
    mWebButtonView = mWebButton;
    // A second tap before the main thread runs the listener's posted re-enable is dropped, so a
    // double tap calls webButtonOnClick once.
    mWebButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.webButtonOnClick();
      }
    });
    target.mNewsContentScroll = Utils.findRequiredViewAsType(source, R.id.news_content_scrollview, "field 'mNewsContentScroll'", ScrollView.class);
    target.estReadTime = Utils.findRequiredViewAsType(source, R.id.news_estimated_read_time, "field 'estReadTime'", TextView.class);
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
    // Only the click is bound for this view. The fragment has no field for it, so this binding
    // keeps the only reference that unbind uses to detach it.
    View newsShareTest = Utils.findRequiredView(source, R.id.news_share_test, "method 'onClickShare'");
    newsShareTestView = newsShareTest;
    newsShareTest.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target before anything else is what makes a repeated unbind throw rather than run
    // twice.
    RedesignNewsArticleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.allButWebview = null;
    target.mNewsTitle = null;
    target.mNewsSubTitle = null;
    target.mNewsAuthor = null;
    target.mNewsAuthorImage = null;
    target.mNewsDate = null;
    target.mNewsTime = null;
    target.mNewsContent = null;
    target.mNewsContentHtml = null;
    target.mDisclaimer = null;
    target.mNewsImage = null;
    target.mWebButton = null;
    target.mNewsContentScroll = null;
    target.estReadTime = null;
    target.textLargerButton = null;
    target.textSmallerButton = null;

    // The listeners capture the fragment, so they are removed. Otherwise a view that outlives the
    // binding could call into the fragment or keep it in memory.
    mWebButtonView.setOnClickListener(null);
    mWebButtonView = null;
    textLargerButtonView.setOnClickListener(null);
    textLargerButtonView = null;
    textSmallerButtonView.setOnClickListener(null);
    textSmallerButtonView = null;
    newsShareTestView.setOnClickListener(null);
    newsShareTestView = null;
  }
}
