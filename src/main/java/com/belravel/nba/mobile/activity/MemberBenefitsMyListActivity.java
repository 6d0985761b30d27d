/*
 * Shows the benefits a member has shown interest in as a two-column grid, fetched from the sign-on
 * server each time the screen resumes. fetchBenefits GETs the member's events on an io thread and
 * parses the JSON into MemberEvents. On the main thread the events are sorted, those with
 * ShownInterest set are copied into requestedEvents, and that list is handed to a
 * MemberBenefitsListAdapter. The adapter is created on the first load and updated on later ones. A
 * thrown error shows a dialog that closes the screen, while a non-2xx reply yields null and leaves
 * the grid as it was.
 */
package com.belravel.nba.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.google.gson.Gson;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.MemberEvent;
import com.belravel.nba.mobile.accounts.data.MemberEvents;
import com.belravel.nba.mobile.adapter.MemberBenefitsListAdapter;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.Iterator;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberBenefitsMyListActivity extends YinzMenuActivity {

    /**
     * MemberBenefitsDetailActivity passes its own title under this key.
     */
    public static final String EXTRA_TITLE = "Member Benefits List Activity Title";


    /**
     * Holds the subset of memberEvents with ShownInterest set. It is created on the first match
     * and later cleared and refilled, so the adapter keeps holding the same object.
     */
    private MemberEvents requestedEvents;
    /**
     * Holds the latest fetch result. It may be null after a non-2xx reply.
     */
    private MemberEvents memberEvents;
    private TextView memberTypeText, memberBenefitsDesc;
    private TextView benefitsHomeButton, faqButton;
    /**
     * onDestroy unsubscribes this if the fetch is still running, so no callback reaches a
     * destroyed activity.
     */
    private Subscription memberEventsSubscription;
    private String title;

    RecyclerView requestedRecyclerView;
    MemberBenefitsListAdapter requestedBenefitsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(EXTRA_TITLE)) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        setContentView(R.layout.my_benefits_list);
        benefitsHomeButton = (TextView) findViewById(R.id.benefits_home_button);
        faqButton = (TextView) findViewById(R.id.button_faq);
        memberTypeText = (TextView) findViewById(R.id.benefit_member_text);
        memberBenefitsDesc = (TextView) findViewById(R.id.benefit_member_desc);


        memberTypeText.setText(getResources().getString(R.string.benefits_list_text_section1));
        memberBenefitsDesc.setText(getResources().getString(R.string.benefits_list_text_section2));

        requestedRecyclerView = (RecyclerView) findViewById(R.id.member_benefits_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        requestedRecyclerView.setLayoutManager(layoutManager);

        // The spinner is hidden in the fetch's onCompleted. Later fetches from onResume do not
        // show it again.
        showSpinner();

        benefitsHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberBenefitsMyListActivity.this.finish();
            }
        });

        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent faqIntent = new Intent(MemberBenefitsMyListActivity.this, WebActivity.class);
                // WebActivity reads the page address under this literal key.
                faqIntent.putExtra("Web activity extra url", getResources().getString(R.string.faq_redirect));
                startActivity(faqIntent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one after onCreate, so changes made on
        // the detail screen show up when the user returns.
        fetchBenefits();
    }

    private void updateRequestedList() {

        // Removing through the iterator, not the list, avoids a ConcurrentModificationException
        // while walking the events.
        Iterator<MemberEvent> iterator = requestedEvents.Events.iterator();
        while (iterator.hasNext()) {
            MemberEvent event = iterator.next();
            if (event.isSelected) {
                iterator.remove();
            }
        }
        requestedBenefitsAdapter.updateBenefits(requestedEvents);

    }

    @Override
    protected void populateTitlebar() {
        // The base title bar is set up first, and then its title is replaced.
        super.populateTitlebar();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        else {
            setTitle("MY BKLYN BENEFITS");
        }
    }

    protected void fetchBenefits() {

        // The fetch runs on an io thread, and its results are delivered on the main thread, where
        // the views and adapter are updated.
        memberEventsSubscription = getMemberEventsObservable().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<MemberEvents>() {
            @Override
            public void onCompleted() {
                memberEventsSubscription.unsubscribe();
                memberEventsSubscription = null;
                hideSpinner();
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the detail screen, this shows a fixed resource message rather than the
                // exception text.
                new AlertDialog.Builder(MemberBenefitsMyListActivity.this).setTitle("Error").setMessage(R.string.member_no_data_error).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                MemberBenefitsMyListActivity.this.finish();
                            }
                        }).create().show();
            }

            @Override
            public void onNext(MemberEvents fetchedEvents) {
                // A null from a non-2xx reply is stored too. populateMemberBenefits then returns
                // early, leaving the grid unchanged.
                memberEvents = fetchedEvents;
                populateMemberBenefits();
            }
        });
    }

    protected void populateMemberBenefits(){
        if(memberEvents==null)
            return;

        // Sorting first means requestedEvents keeps the sortByOrder order, because segregation
        // copies events in list order.
        memberEvents.sortByOrder();
        segregateMemberEvents();

        // If no event has ShownInterest on the first load, requestedEvents stays null and no
        // adapter is attached yet.
        if(requestedEvents!=null) {
            if (requestedBenefitsAdapter == null) {
                requestedBenefitsAdapter = new MemberBenefitsListAdapter(requestedEvents, this);
                requestedRecyclerView.setAdapter(requestedBenefitsAdapter);
            }
            else {
                // Here the same requestedEvents object is passed again after its contents were
                // refilled.
                requestedBenefitsAdapter.updateBenefits(requestedEvents);
            }
        }
    }

    protected void segregateMemberEvents() {
        // The list is cleared in place rather than reassigned, so the reference held by the
        // adapter stays valid.
        if (requestedEvents != null)
            requestedEvents.Events.clear();
        for (MemberEvent event : memberEvents.Events) {
                if(event.ShownInterest){
                    // Created lazily, so an empty result never creates the list.
                    if(requestedEvents==null)
                        requestedEvents= new MemberEvents();
                    requestedEvents.Events.add(event);
                }
        }

    }


    @Override
    protected void onDestroy() {
        // This check skips a subscription that was already cleared by onCompleted or has already
        // ended.
        if (memberEventsSubscription != null && !memberEventsSubscription.isUnsubscribed()) {
            memberEventsSubscription.unsubscribe();
            memberEventsSubscription = null;
        }
        super.onDestroy();
    }


    /**
     * This is the GET counterpart of the detail screen's PUT to the same URL. It carries no body.
     */
    private Observable<MemberEvents> getMemberEventsObservable() {
        return Observable.fromCallable(new Callable<MemberEvents>() {
            @Override
            public MemberEvents call() throws Exception {
                String url = getString(R.string.signon_server_url) + "/member/events?application=" + Config.APP_ID;
                Request request = new Request.Builder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .header("X-Belravel-AppID", Config.APP_ID)
                        .header("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket())
                        .url(url)
                        .build();

                OkHttpClient client = OkConnectionFactory.getCachedClient();
                Response response = client.newCall(request).execute();

                // Any non-2xx status returns null instead of throwing, so onError is not reached.
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    return new Gson().fromJson(data, MemberEvents.class);
                }
                return null;
            }
        });
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Tags this screen's analytics with the benefits list resource.
        return R.string.ANALYTICS_MAJOR_BENEFITS_MY_LIST;
    }

}
