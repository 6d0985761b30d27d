/*
 * Shows a swipeable pager of member benefit detail pages built from a serialized MemberEvents list
 * passed in the launching intent, and sends add or remove requests for one benefit to the sign-on
 * server. The intent also supplies the starting page, cart count, benefits remaining and an
 * optional title. Paging and cart actions arrive through the PrevNextListener and
 * UpdateCartListener methods. An add or remove wraps the event in a one-item MemberEvents and PUTs
 * it as JSON on an io thread. The benefits-remaining counter is then adjusted on the main thread
 * when a parsed reply arrives.
 */
package com.belravel.nba.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brooklynnets.android.R;
import com.google.gson.Gson;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.PrevNextListener;
import com.belravel.nba.mobile.UpdateCartListener;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.MemberEvent;
import com.belravel.nba.mobile.accounts.data.MemberEvents;
import com.belravel.nba.mobile.fragment.MemberBenefitDetailFragment;
import com.belravel.nba.mobile.util.config.Config;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity for the Member Benefits detail screen, paging through the benefits
 */

public class MemberBenefitsDetailActivity extends YinzMenuActivity implements PrevNextListener, UpdateCartListener {
    /**
     * onCreate casts this extra's value straight to MemberEvents, so the caller must put a
     * MemberEvents as a Serializable.
     */
    public static final String EXTRA_MY_BENEFITS_EVENTS_LIST = "Member Benefits Detail Activity Events List";
    public static final String EXTRA_MY_BENEFITS_EVENTS_POSITION = "Member Benefits Detail Activity Events List Index";
    public static final String EXTRA_MY_BENEFITS_EVENTS_CART_ITEMS = "Member Benefits Detail Activity Events Cart Items";

    /**
     * Optional. When absent, benefitsRemaining keeps its field default of 0.
     */
    public static final String EXTRA_MY_BENEFITS_EVENTS_BENEFITS_REMAINING = "Member Benefits Detail Activity Events Benefits Remaining";

    public static final String EXTRA_TITLE = "Member Benefits Detail Activity Title";

    protected MemberBenefitsDetailFragmentPagerAdapter adapter;
    /**
     * Backing list for the pager. When it is null, the adapter reports zero pages.
     */
    protected MemberEvents events;
    protected MemberEvents savedEvents;
    /**
     * Holds the starting page from the intent, then the page last asked for by onNext or
     * onPrevious.
     */
    protected int position = 0;
    /**
     * Read once from the intent and exposed through getCartItems. Nothing in this class changes it
     * afterward.
     */
    protected int cartItems = 0;
    /**
     * Goes down by one after a parsed add reply and up by one after a parsed remove reply. It is
     * exposed through getBenefitsRemaining.
     */
    protected int benefitsRemaining;

    protected ViewPager viewPager;
    protected TextView cart_item_count;

    /**
     * onCompleted uses this reference to unsubscribe and then clears it. A second request made
     * before the first ends overwrites it.
     */
    private Subscription memberEventsSubscription;

    /**
     * Optional. populateTitlebar falls back to a fixed heading when it is null or empty.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bklyn_benefits_detail_activity);


        viewPager = (ViewPager) findViewById(R.id.benefits_detail_pager);


        Intent intent = getIntent();
        events = (MemberEvents) intent.getSerializableExtra(EXTRA_MY_BENEFITS_EVENTS_LIST);

        // A missing extra defaults to 0, the first page.
        position = intent.getIntExtra(EXTRA_MY_BENEFITS_EVENTS_POSITION, 0);
        cartItems = intent.getIntExtra(EXTRA_MY_BENEFITS_EVENTS_CART_ITEMS, 0);
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        if (getIntent().hasExtra(EXTRA_MY_BENEFITS_EVENTS_BENEFITS_REMAINING)) {
            benefitsRemaining = intent.getIntExtra(EXTRA_MY_BENEFITS_EVENTS_BENEFITS_REMAINING, 0);
        }

        // The adapter reads events lazily by index, so events must already be set before the
        // adapter is attached here.
        adapter = new MemberBenefitsDetailFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The starting page comes from the launching intent. onNext and onPrevious step from the
        // page the pager currently shows.
        viewPager.setCurrentItem(position);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void populateViews() {
        super.populateViews();
    }

    @Override
    protected void populateTitlebar() {
        // TextUtils.isEmpty covers both a missing extra (null) and a blank one, so either gives
        // the fixed heading.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        else {
            setTitle("MY BKLYN BENEFITS");
        }
    }

    /**
     * The field is set from the page the pager shows before paging, so a swipe between taps is
     * taken into account.
     */
    @Override
    public void onNext() {
        position = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPrevious() {
        // Steps back one from the page actually shown, just as onNext steps forward.
        position = viewPager.getCurrentItem() - 1;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void addBenefit(MemberEvent event) {
        // Add and remove send the same PUT. Only the removal flag differs, and it decides which
        // way benefitsRemaining moves. Neither passes true for the popup.
        postUpdatedEvents(event, false, false);
    }

    @Override
    public void removeBenefit(MemberEvent event) {
        postUpdatedEvents(event, false, true);
    }

    public int getCartItems() {
        return cartItems;
    }

    public int getBenefitsRemaining() {
        return benefitsRemaining;
    }

    /**
     * FragmentStatePagerAdapter builds pages on demand through getItem and may destroy and rebuild
     * them later. Each page is therefore made fresh from events by its index.
     */
    protected class MemberBenefitsDetailFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public MemberBenefitsDetailFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The two flags say whether a next page and a previous page exist. With 3 events, page
            // 0 gets true and false, and page 1 gets true and true. Page 2 gets false and true,
            // because 3 < 3 fails.
            return MemberBenefitDetailFragment.newInstance(events.Events.get(i), (i+1) < getCount(), i != 0);
        }

        @Override
        public int getCount() {
            return events == null ? 0 : events.Events.size();
        }
    }

    /**
     * A null event makes no network call and only hides the spinner.
     */
    private void postUpdatedEvents(MemberEvent eventToUpdate, boolean showpopup, boolean removal) {

        // The endpoint takes a MemberEvents body, so a single change is sent as a list of one.
        MemberEvents memberEventsToUpdate = new MemberEvents();
        if (eventToUpdate != null) {
            memberEventsToUpdate.Events.add(eventToUpdate);

            // subscribeOn(io) runs the blocking HTTP call off the main thread.
            // observeOn(mainThread) delivers onNext, onError and onCompleted on the UI thread,
            // where the counter and dialogs are touched.
            memberEventsSubscription = putMemberEventsObservable(memberEventsToUpdate).observeOn
                    (AndroidSchedulers
                    .mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<MemberEvents>() {
                @Override
                public void onCompleted() {
                    memberEventsSubscription.unsubscribe();
                    memberEventsSubscription = null;
                    hideSpinner();
                }

                @Override
                public void onError(Throwable e) {
                    // An exception from the callable, such as an IOException from execute, shows
                    // its message in a non-cancelable dialog. Its OK button closes this screen.
                    new AlertDialog.Builder(MemberBenefitsDetailActivity.this).setTitle("Error").setMessage(e.getMessage()).setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    MemberBenefitsDetailActivity.this.finish();
                                }
                            }).create().show();
                }

                @Override
                public void onNext(MemberEvents fetchedEvents) {
                    // A successful add uses up one benefit and a successful remove restores one. A
                    // non-2xx reply still lands here with null, because the callable returns null
                    // rather than throwing, and changes nothing.
                    if (fetchedEvents != null) {
                        if (removal) {
                            benefitsRemaining++;
                        } else {
                            benefitsRemaining--;
                        }
                    }
                    if (showpopup) {
                        onSuccessPopUp();
                    }
                }
            });
        }
        else {
            hideSpinner();
        }
    }

    private Observable<MemberEvents> putMemberEventsObservable(final MemberEvents memberEvent) {
        // fromCallable defers the request until subscription and runs it once for each subscriber.
        return Observable.fromCallable(new Callable<MemberEvents>() {
            @Override
            public MemberEvents call() throws Exception {
                // This is the same URL the list screen GETs; here it is used with PUT.
                String url = getString(R.string.signon_server_url) + "/member/events?application=" + Config.APP_ID;
                RequestBody postBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(memberEvent));
                // The app id goes both in the query string and in a header. The cached access
                // ticket is read at the moment the call runs.
                Request request = new Request.Builder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .header("X-Belravel-AppID", Config.APP_ID)
                        .header("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket())
                        .url(url)
                        .put(postBody).
                                build();

                OkHttpClient client = OkConnectionFactory.getCachedClient();
                Response response = client.newCall(request).execute();

                // The body is read and parsed only for a 2xx status. Any other status returns
                // null, which onNext receives.
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    return new Gson().fromJson(data, MemberEvents.class);
                }
                return null;
            }
        });
    }

    /**
     * Builds a modal popup with two actions. One opens the member's list and closes this screen,
     * and the other only dismisses the popup.
     */
    private void onSuccessPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MemberBenefitsDetailActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated without a parent because setView hands it to the dialog's own
        // container.
        View dialogLayout = inflater.inflate(R.layout.benefits_success_popup, null);

        View view_request = dialogLayout.findViewById(R.id.view_list);
        View go_home = dialogLayout.findViewById(R.id.go_home);
        builder.setView(dialogLayout);
        builder.setCancelable(false);

        // The dialog is created before the listeners are set so the click handlers can close over
        // this final reference.
        final AlertDialog dialog = builder.create();

        view_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent myListIntent = new Intent(MemberBenefitsDetailActivity.this, MemberBenefitsMyListActivity.class);
                // Passes the same title on, so the list screen shows the same heading.
                myListIntent.putExtra(MemberBenefitsMyListActivity.EXTRA_TITLE, title);
                startActivity(myListIntent);
                // Finishing here means that going back from the list skips this detail screen.
                MemberBenefitsDetailActivity.this.finish();

            }
        });

        go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


}
