/*
 * Connects the view fields and click handlers of a BlogActivity to the views in a root view. The
 * constructor finds each required view by id, stores it in the activity's fields and attaches
 * debounced listeners, which send web-button clicks to webButtonOnClick and share-button clicks to
 * onClickShare. unbind reverses this by clearing the fields and listeners, and it can run only
 * once.
 */
package com.belravel.nba.mobile.media.blogs;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

public class BlogActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind call be detected.
   */
  private BlogActivity target;
  /**
   * The button views are kept here as well, so unbind can still remove their listeners after it
   * has cleared the activity's fields.
   */
  private View webButtonView;
  private View shareButtonView;

  public BlogActivity_ViewBinding(BlogActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BlogActivity_ViewBinding(final BlogActivity target, View view) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type; the quoted text
    // names the field in that error message.
    target.mNewsDate = Utils.findRequiredViewAsType(view, R.id.news_date, "field 'mNewsDate'", TextView.class);
    target.mNewsTime = Utils.findRequiredViewAsType(view, R.id.news_time, "field 'mNewsTime'", TextView.class);
    target.mNewsAuthor = Utils.findRequiredViewAsType(view, R.id.news_author, "field 'mNewsAuthor'", TextView.class);
    target.mNewsTitle = Utils.findRequiredViewAsType(view, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mNewsContentHtml = Utils.findRequiredViewAsType(view, R.id.news_content_html, "field 'mNewsContentHtml'", WebView.class);
    target.mNewsContent = Utils.findRequiredViewAsType(view, R.id.news_content, "field 'mNewsContent'", TextView.class);
    target.mDisclaimer = Utils.findRequiredViewAsType(view, R.id.news_disclaimer, "field 'mDisclaimer'", TextView.class);
    target.mNewsImage = Utils.findRequiredViewAsType(view, R.id.news_image, "field 'mNewsImage'", ImageView.class);
    View webButton = Utils.findRequiredView(view, R.id.news_web_button, "field 'mWebButton' and method 'webButtonOnClick'");
    target.mWebButton = webButton;
    webButtonView = webButton;
    // Debouncing makes a rapid double tap run the handler once.
    webButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.webButtonOnClick();
      }
    });
    View shareButton = Utils.findRequiredView(view, R.id.news_share_button, "field 'mShareButton' and method 'onClickShare'");
    target.mShareButton = shareButton;
    shareButtonView = shareButton;
    shareButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    BlogActivity target = this.target;
    // A repeated unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewsDate = null;
    target.mNewsTime = null;
    target.mNewsAuthor = null;
    target.mNewsTitle = null;
    target.mNewsContentHtml = null;
    target.mNewsContent = null;
    target.mDisclaimer = null;
    target.mNewsImage = null;
    target.mWebButton = null;
    target.mShareButton = null;

    webButtonView.setOnClickListener(null);
    webButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
