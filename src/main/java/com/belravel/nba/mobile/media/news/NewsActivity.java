/*
 * Shows one news story. The base loading activity fetches the feed for the intent's id,
 * loadWithNode turns the root node into a NewsData, and populate hands that to a new article
 * fragment in the frame. loadRequired and populate both check the frame, so a fragment restored
 * after rotation keeps its story and no second fragment is added.
 */
package com.belravel.nba.mobile.media.news;

import android.os.Bundle;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.xml.Node;

/**
 * Shows one news story, by its id (extra {@link #EXTRA_ID}): loads the story's feed and shows it
 * in an {@link ArticleFragment}. The fragment is kept across rotation, so the story is loaded once.
 */
public class NewsActivity extends LandscapeEligibleLoadingActivity {

    /**
     * Key of the story id extra. The same id drives the feed request and the analytics minor
     * string.
     */
    public static final String EXTRA_ID = "news activity extra article id";

    private String articleId;
    private NewsData newsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the base class loads, since getLoadingId needs it.
        articleId = getIntent().getStringExtra(EXTRA_ID);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.news_activity);
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_NEWS;
    }

    @Override
    protected String getLoadingId() {
        return articleId;
    }

    /** Only while no article is shown: a kept fragment already has its story. */
    @Override
    protected boolean loadRequired() {
        return getSupportFragmentManager().findFragmentById(R.id.news_article_frame) == null;
    }

    @Override
    protected void loadWithNode(Node node) {
        newsData = new NewsData(node);
    }

    /** Puts the loaded story in an article fragment, when none is shown yet. */
    @Override
    protected void populate() {
        // Skips when nothing was loaded, when the activity is closing, or when a fragment is
        // already in the frame, whether restored or added by an earlier populate.
        if (newsData == null || isFinishing()
                || getSupportFragmentManager().findFragmentById(R.id.news_article_frame) != null) {
            return;
        }
        ArticleFragment fragment = ArticleFragment.getInstance();
        Bundle arguments = new Bundle();
        // The fragment reads its story from the "data" argument. NewsData is Serializable, so it
        // can go into the Bundle and be kept with the fragment's saved state.
        arguments.putSerializable("data", newsData);
        fragment.setArguments(arguments);
        // Uses commitAllowingStateLoss because populate can run after the activity's state has
        // been saved, where a plain commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.news_article_frame, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_news;
    }

    @Override
    public String getAnalyticsMinorString() {
        return articleId;
    }

    @Override
    protected boolean hideTitlebarInLandscape() {
        return true;
    }
}
