/*
 * Fragment form of the coaches list: it loads the coaching staff through RxLoadingFragment and
 * lists each coach with name, title and headshot. getInstance stores the optional query string in
 * the arguments, onCreate copies it out, and getLoadingPathObservable appends it to the coaches
 * path. When parsed CoachRosterData arrives, onDataAvailable rebuilds rosterFrame and gives each
 * coach view a click handler that opens CoachActivity with that coach.
 */
package com.belravel.nba.mobile.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.roster.coaches.CoachRosterData;

import rx.Observable;

public class RedesignCoachRosterFragment extends RxLoadingFragment<CoachRosterData> {

    /**
     * Same key text as CoachRosterActivity.EXTRA_PARAM_STRING.
     */
    public static final String EXTRA_PARAM_STRING = "Coach Roster Activity param string";
    private String paramString;
    private LinearLayout rosterFrame;

    public static RedesignCoachRosterFragment getInstance(String param) {
        RedesignCoachRosterFragment fragment = new RedesignCoachRosterFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PARAM_STRING, param);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Stays null when no arguments were set, in which case no query suffix is added.
            paramString = getArguments().getString(EXTRA_PARAM_STRING);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the activity's coaches layout; only roster_frame is looked up here.
        View view = inflater.inflate(R.layout.coaches_roster_activity, container, false);
        rosterFrame = view.findViewById(R.id.roster_frame);
        return view;
    }

    @Override
    protected void onDataAvailable(CoachRosterData data) {
        rosterFrame.removeAllViews();
        for (Coach coach : data) {
            // Inflated against rosterFrame for its layout params but not attached, so the explicit
            // addView below adds each view exactly once.
            View rosterCoachView = inflate.inflate(R.layout.roster_coach, rosterFrame,false);
            populateRosterCoachView(rosterCoachView, coach);
            rosterCoachView.setTag(coach);
            rosterCoachView.setOnClickListener(v -> {
                // The tap can arrive after the fragment has lost its activity; with no activity
                // there is nothing to start from, so the tap is ignored.
                if (getLifecycleActivity()!=null){
                    Intent intent = new Intent(getLifecycleActivity(), CoachActivity.class);
                    intent.putExtra("coach activity extra coach data", coach);
                    startActivity(intent);
                }
            });
            rosterFrame.addView(rosterCoachView);
        }
    }

    private void populateRosterCoachView(View rosterCoachView, Coach coach) {
        format.formatTextView(rosterCoachView, R.id.roster_coach_name, coach.name);
        format.formatTextView(rosterCoachView, R.id.roster_coach_title, coach.title, true);

        ImageView headshot = rosterCoachView.findViewById(R.id.roster_coach_thumb);
        // Skips the Picasso load when the fragment has no context.
        if(getContext()!=null){
            Picasso.get()
                    .load(coach.imageUrl)
                    .into(headshot);
        }
    }

    @Override
    protected Class<CoachRosterData> getClazz() {
        return CoachRosterData.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        String path = getResources().getString(R.string.LOADING_PATH_ROSTER_COACHES);
        // Only the path and suffix are emitted; no base URL is prepended here, unlike the
        // activity's getLoadingUrl.
        String paramSuffix = (paramString != null) ? "?" + paramString : "";
        return Observable.just(path + paramSuffix);
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_coaches;
    }

    @Override
    public boolean shouldAutoUpdate() {return true;}
}
