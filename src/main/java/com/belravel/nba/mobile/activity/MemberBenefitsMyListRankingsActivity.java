/*
 * Shows the member's requested, not-yet-redeemed benefits as a drag-to-reorder list and sends the
 * chosen order back to the server. onCreate starts a GET of all member events; the result lands in
 * memberEvents, and populateMemberBenefits filters it into requestedMemberEvents and binds that
 * list to the adapter. Drags reorder that shared list in place. The confirm button then PUTs
 * requestedMemberEvents and closes the screen on success. Both requests use
 * memberEventsSubscription, run on an IO thread, and report back on the main thread.
 */
package com.belravel.nba.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberBenefitsMyListRankingsActivity extends YinzMenuActivity {


    /**
     * Rebuilt on every populateMemberBenefits call. Its event list is the one the drag callback
     * swaps in place.
     */
    MemberBenefitsListAdapter requestedBenefitsAdapter;
    /**
     * Holds whichever request is in flight, the initial GET or the confirm PUT. onCompleted sets
     * it to null, and onDestroy unsubscribes it if it is still pending.
     */
    private Subscription memberEventsSubscription;
    RecyclerView requestedRecyclerView;
    /**
     * The unfiltered GET result. A failing HTTP status arrives here as null, because the GET
     * callable returns null instead of throwing.
     */
    private MemberEvents memberEvents;
    /**
     * Built from memberEvents by collectRequestedMemberEvents, and this is the list the adapter
     * reorders and the PUT sends.
     */
    private MemberEvents requestedMemberEvents;
    private TextView benefitsConfirmButton;
    private boolean editBenefits = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_benefits_mylist_rankings);

        benefitsConfirmButton = findViewById(R.id.benefits_ranking_done);

        requestedRecyclerView = findViewById(R.id.requested_benefits_list);
        requestedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The spinner stays up until the PUT completes. On success the activity finishes. On error
        // a dialog is shown.
        benefitsConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpinner();
                postUpdatedEvents();
            }
        });

        // The spinner shown here is hidden only in onCompleted of the fetch.
        showSpinner();
        fetchBenefits();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void fetchBenefits() {
        // The callable does a blocking OkHttp execute, so subscribeOn moves it to the IO
        // scheduler. observeOn delivers onNext, onCompleted and onError on the main thread, where
        // the views are touched.
        memberEventsSubscription = getMemberEventsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<MemberEvents>() {
                    @Override
                    public void onCompleted() {
                        // Clearing the field lets onDestroy's null check skip a request that has
                        // already finished.
                        memberEventsSubscription.unsubscribe();
                        memberEventsSubscription = null;
                        hideSpinner();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure here, whether network or parse, shows a non-cancelable
                        // dialog whose only button closes the activity.
                        new AlertDialog.Builder(MemberBenefitsMyListRankingsActivity.this)
                                .setTitle("Error")
                                .setMessage(R.string.member_no_data_error)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        MemberBenefitsMyListRankingsActivity.this.finish();
                                    }
                                })
                                .create()
                                .show();
                    }

                    @Override
                    public void onNext(MemberEvents events) {
                        // onNext runs before onCompleted, so the list is bound while the spinner
                        // is still visible.
                        memberEvents = events;
                        populateMemberBenefits();
                    }
                });
    }

    /**
     * Keeps events with ShownInterest true and Redeemed false, in server order. For example,
     * A(interest, not redeemed), B(interest, redeemed) and C(no interest) yield just [A]. If
     * requestedMemberEvents already exists, matches are appended to it rather than replacing its
     * contents.
     */
    protected void collectRequestedMemberEvents() {
        if (requestedMemberEvents == null) {
            requestedMemberEvents = new MemberEvents();
        }
        for (MemberEvent event : memberEvents.Events) {
            if (event.ShownInterest && !event.Redeemed) {
                requestedMemberEvents.Events.add(event);
            }
        }
    }

    private Observable<MemberEvents> getMemberEventsObservable() {
        Observable<MemberEvents> observable = Observable.fromCallable(new Callable<MemberEvents>() {
            @Override
            public MemberEvents call() throws Exception {
                // The same URL serves both the GET here and the PUT in putMemberEventsObservable.
                // The app id is sent both as a query parameter and as a header.
                String urlString = getString(R.string.signon_server_url) + "/member/events?application=" + Config.APP_ID;
                Request request = new Request.Builder().header("Accept", "application/json").header("Content-Type", "application/json").header("X-Belravel-AppID", Config.APP_ID)
                        .header("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket())
                        .url(urlString)
                        .build();
                Response response = OkConnectionFactory.getCachedClient().newCall(request).execute();
                // A non-2xx response does not error the observable. It emits null, which
                // populateMemberBenefits treats as no data.
                if (response.isSuccessful()) {
                    return new Gson().fromJson(response.body().string(), MemberEvents.class);
                }
                return null;
            }
        });
        return observable;
    }

    /**
     * The request is sent only when memberEvents has entries, but the body sent is
     * requestedMemberEvents. With no events, only the spinner is dismissed.
     */
    private void postUpdatedEvents() {
        if (memberEvents != null && memberEvents.Events.size() > 0) {
            memberEventsSubscription = putMemberEventsObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<MemberEvents>() {
                        @Override
                        public void onCompleted() {
                            memberEventsSubscription.unsubscribe();
                            memberEventsSubscription = null;
                            hideSpinner();

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The message is the exception text, for example "HTTP 500 Internal
                            // Server Error" when the status check in putMemberEventsObservable
                            // fails.
                            new AlertDialog.Builder(MemberBenefitsMyListRankingsActivity.this)
                                    .setTitle("Error")
                                    .setMessage(e.getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                            MemberBenefitsMyListRankingsActivity.this.finish();
                                        }
                                    })
                                    .create()
                                    .show();
                        }

                        @Override
                        public void onNext(MemberEvents events) {
                            // Any successful response closes the screen; the parsed body is not
                            // used.
                            finish();
                        }
                    });
        } else {
            hideSpinner();
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("MY LIST");
    }


    /**
     * Filters, binds and sets up drag handling in that order. The touch callback reads
     * requestedBenefitsAdapter, so it must be assigned first.
     */
    protected void populateMemberBenefits() {
        if (memberEvents != null) {
            collectRequestedMemberEvents();
            requestedBenefitsAdapter = new MemberBenefitsListAdapter(requestedMemberEvents, this, true);
            requestedRecyclerView.setAdapter(requestedBenefitsAdapter);

            // Confirm is offered only when at least one requested event exists, so an empty
            // ranking cannot be submitted from here.
            if (requestedMemberEvents.Events.size() > 0) {
                benefitsConfirmButton.setVisibility(View.VISIBLE);
            } else {
                benefitsConfirmButton.setVisibility(View.GONE);
            }


            // UP|DOWN enables vertical drags. The swipe flags are 0, so swiping is disabled and
            // onSwiped is left empty.
            ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    int positionDragged = viewHolder.getAdapterPosition();
                    int positionTarget = target.getAdapterPosition();

                    // Consecutive swaps move the item one slot at a time and shift the items in
                    // between. Dragging from 1 to 3 swaps (1,2) then (2,3), so the old item 1 ends
                    // at 3 and the old items 2 and 3 move up to 1 and 2.
                    if (positionDragged < positionTarget) {
                        for (int i = positionDragged; i < positionTarget; i++) {
                            Collections.swap(requestedBenefitsAdapter.getEvents().Events, i, i + 1);
                        }
                    } else {
                        for (int i = positionDragged; i > positionTarget; i--) {
                            Collections.swap(requestedBenefitsAdapter.getEvents().Events, i, i - 1);
                        }
                    }
                    // One move notification matches the net effect of the swaps, so the
                    // RecyclerView animates a single item.
                    requestedBenefitsAdapter.notifyItemMoved(positionDragged, positionTarget);
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }
            };

            // A new helper is attached each time populateMemberBenefits runs.
            ItemTouchHelper helper = new ItemTouchHelper(simpleCallback);
            helper.attachToRecyclerView(requestedRecyclerView);
        } else {
            benefitsConfirmButton.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy() {
        // Unsubscribing stops a pending request from delivering callbacks to this destroyed
        // activity.
        if (memberEventsSubscription != null && !memberEventsSubscription.isUnsubscribed()) {
            memberEventsSubscription.unsubscribe();
            memberEventsSubscription = null;
        }
        super.onDestroy();
    }

    private Observable<MemberEvents> putMemberEventsObservable() {
        Observable<MemberEvents> observable = Observable.fromCallable(new Callable<MemberEvents>() {
            @Override
            public MemberEvents call() throws Exception {
                String urlString = getString(R.string.signon_server_url) + "/member/events?application=" + Config.APP_ID;
                // The list is serialized when the callable runs, which happens on subscription at
                // confirm time. The body therefore carries every drag made before the tap.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(requestedMemberEvents));
                Request request = new Request.Builder()
                        .header("Accept", "application/json").header("Content-Type", "application/json")
                        .header("X-Belravel-AppID", Config.APP_ID)
                        .header("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket())
                        .url(urlString)
                        .put(body)
                        .build();
                Response response = OkConnectionFactory.getCachedClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    return new Gson().fromJson(response.body().string(), MemberEvents.class);
                }
                // A non-2xx status becomes an IOException carrying the code and reason, and that
                // message is shown in the onError dialog.
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
        });
        return observable;
    }


    @Override
    protected int getAnalyticsMajorResource() {
        // Identifies this screen for the analytics reporting inherited from the base activity.
        return R.string.ANALYTICS_MAJOR_BENEFITS_RANKINGS;
    }

}
