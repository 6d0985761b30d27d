/*
 * Serves as an abstract base for loading screens that show fragments in a ViewPager with a linked
 * TabLayout. populateViews inflates the layout and wires the page and tab listeners. It builds the
 * tabs right away unless the subclass reports that they come from a web call, in which case
 * populate builds them after loading. The selected page index is tracked in currentPosition, kept
 * across instance state, and used to ask the visible fragment for analytics strings. Each page
 * change refreshes the ad and reports analytics vars again.
 */
package com.belravel.nba.mobile.util;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.HashMap;

public abstract class TabSegmentedLoadingActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker {

    /**
     * Updated by onPageSelected and restored in onCreate; startingPosition of -1 means no initial
     * tab is forced.
     */
    protected int currentPosition = 0;
    protected int startingPosition = -1;
    private static final String BUNDLE_CURRENT_POSITION = "BUNDLE_CURRENT_POSITION";
    protected ViewPager viewPager;
    protected FragmentStatePagerAdapter adapter;
    protected TabLayout tabLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null)
            currentPosition = savedInstanceState.getInt(BUNDLE_CURRENT_POSITION,0);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_CURRENT_POSITION,currentPosition);
    }
    
    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(getLayoutId());
        viewPager = findViewById(com.brooklynnets.android.R.id.tab_segmented_viewpager);
        // Returning false leaves every touch unconsumed, so the pager still handles swipes
        // normally.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            
            @Override
            public void onPageSelected(int position) {
                // The position is stored before the ad and analytics calls so that both read the
                // newly selected page.
                currentPosition = position;
                updateAd();
                loadedAdobeExtraVarsReady(true);
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout = findViewById(com.brooklynnets.android.R.id.tab_segmented_tabs);
        // The configured primary color marks the selected tab and indicator, and unselected tab
        // text uses a fixed grey; Color.parseColor throws if the config color cannot be parsed.
        int color = Color.parseColor(BaseConfig.getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(color);
        tabLayout.setTabTextColors(Color.parseColor("#757575"),color);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab != null) {
                    registerTabChange(tab.getText().toString());
                }
                if(mListener != null) {
                    // The optional listener gets the tab's position and title; it is null unless
                    // setOnMoreButtonClickedListener was called.
                    mListener.customOnClick(tab.getPosition(), (String) tab.getText());
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Either tabs are built here, or populate builds them once the web data has loaded.
        if(!createsTabsFromWebCall()) {
            initTabs();
        }
        
    }

    CustomOnclickListener mListener;
    public void setOnMoreButtonClickedListener(CustomOnclickListener listener) {
        this.mListener = listener;
    }

    
    private void initTabs() {
        // The adapter is created once and reused if initTabs runs again.
        if(adapter == null) {
            adapter = getFragmentPagerAdapter();
        }
        try {
            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            // The adapter is attached only once, since initTabs may run more than once.
            if(viewPager.getAdapter() == null) {
                viewPager.setAdapter(adapter);
            }
            // Builds the tabs from the adapter's pages and links selection both ways.
            tabLayout.setupWithViewPager(viewPager);
            if(startingPosition > -1){
                viewPager.setCurrentItem(startingPosition, true);
            }
        }catch (IllegalStateException e) {
            return;
        } catch (NullPointerException e) {
            return;
        }
        updateAd();
        loadedAdobeExtraVarsReady();
    }

    public void moveToTabPosition (int index){
        // The page listener then updates currentPosition, the ad and the analytics.
        viewPager.setCurrentItem(index);
    }
    
    @Override
    protected void populate() {
        super.populate();
        if(createsTabsFromWebCall()) {
            initTabs();
        }
    }
    
    protected abstract FragmentStatePagerAdapter getFragmentPagerAdapter();
    
    protected abstract boolean createsTabsFromWebCall();
    
    protected int getLayoutId() {
        return com.brooklynnets.android.R.layout.tab_segmented_activity;
    }
    
    @Override
    protected boolean usesRefreshButton() {
        return false;
    }
    
    @Override
    public String getAnalyticsMajorString() {
        int res = 0;
        if (adapter != null) {
            // Every page the adapter returns must be a YinzSupportFragment; a resource of 0 means
            // the fragment has none, so the base string is used.
            res = ((YinzSupportFragment) adapter.instantiateItem(viewPager, currentPosition)).getAnalyticsMajorResource();
        }
        if (res != 0) {
            return getResources().getString(res);
        }
        return super.getAnalyticsMajorString();
    }
    
    @Override
    public String getAnalyticsMinorString() {
        if (adapter != null) {
            return ((YinzSupportFragment) adapter.instantiateItem(viewPager, currentPosition)).getAnalyticsMinorString();
        }
        return super.getAnalyticsMinorString();
    }
    
    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars() {
        // Returns a new empty map on each call, so no extra vars are reported.
        return new HashMap<String, String>();
    }

    /**
     * Receives tab selections as position and title; registered through
     * setOnMoreButtonClickedListener.
     */
    public interface CustomOnclickListener {
        void customOnClick(int tabPosition, String tabTitle);
    }
}
