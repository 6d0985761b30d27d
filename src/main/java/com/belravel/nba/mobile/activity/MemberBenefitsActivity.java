/*
 * Shows a member's benefits home screen, with a header giving the member's level, a description
 * and the remaining choices, above a horizontal carousel of requestable benefit events. Each time
 * the screen resumes, it loads the member record on an I/O thread, reads the Limit, Disclaimer and
 * StaticText group settings, stores the member in MemberSingleton and then loads the member's
 * events. Results arrive on the main thread: onNext filters and counts the events, and onCompleted
 * draws them and hides the spinner shown in onCreate. A load error or an empty member response
 * shows a dialog that cannot be cancelled, and its OK button closes the screen. Tapping a card
 * opens a detail screen with the filtered list, the card's index, the remaining count and the
 * title.
 */
package com.belravel.nba.mobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.Member;
import com.belravel.nba.mobile.accounts.data.MemberEvent;
import com.belravel.nba.mobile.accounts.data.MemberEvents;
import com.belravel.nba.mobile.accounts.data.MemberParent;
import com.belravel.nba.mobile.accounts.data.MemberSetting;
import com.belravel.nba.mobile.accounts.data.MemberSingleton;
import com.belravel.nba.mobile.cache.BenefitsCache;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Landing page for all user benefits
 */
public class MemberBenefitsActivity extends YinzMenuActivity {
    /**
     * Intent extra key whose string value, when present, replaces the default screen title and is
     * passed on to the list and detail screens.
     */
    public static final String EXTRA_TITLE = "Member Benefits activity title";

    /**
     * Count of restricted events the member has shown interest in but not redeemed; it is
     * recomputed by setCurrentlySelected over all fetched events.
     */
    private int currentlySelected = 0;
    /**
     * Cart and redeemed counts filled from the local benefits cache by retrieveSavedEvents;
     * redeemed is also recomputed from server events by setCurrentlySelected.
     */
    private int cartItems = 0;
    private int redeemed = 0;

    protected TextView cart_item_count;
    TextView memberTypeText;
    TextView memberBenefitsDesc;
    TextView benefitsTitle;
    TextView memberBenefitChoiceText;
    TextView memberBenefitChoiceInt;
    TextView benefitsFooterText;
    TextView benefitsListButton;
    TextView faqButton;
    RecyclerView benefitsRecyclerView;
    /**
     * Choices left, derived in populateMemberBenefits; it stays 0 until a Limit setting has been
     * seen, and it is read when a card is tapped.
     */
    int benefitsRemaining;
    /**
     * Only the Requestable events, sorted by source; this list backs the carousel and is handed to
     * the detail screen.
     */
    private MemberEvents memberEvents;
    private String title;
    private MemberEvents savedEvents;
    /**
     * Every event as returned by the server, before filtering; setCurrentlySelected counts over
     * this list, not the filtered one.
     */
    private MemberEvents originalMemberEvents;
    private Member member;
    private String benefitsDescription;
    /**
     * Raw Limit setting text; like the disclaimer and description, it keeps its value from an
     * earlier fetch if a later member record lacks that setting.
     */
    String limitEvents;
    private boolean isVeritix;
    private String benefitsDisclaimer;
    private Subscription memberSubscription;
    private Subscription memberEventsSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_benefits_bklyn);

        memberTypeText = (TextView) findViewById(R.id.benefit_member_text);
        memberBenefitsDesc = (TextView) findViewById(R.id.benefit_member_desc);
        memberBenefitChoiceText = (TextView) findViewById(R.id.benefit_member_choice_text);
        memberBenefitChoiceInt = (TextView) findViewById(R.id.benefit_member_choice_integer);
        benefitsTitle = (TextView) findViewById(R.id.benefits_title);
        benefitsFooterText = (TextView) findViewById(R.id.benefit_member_footer_text);


        benefitsListButton = (TextView) findViewById(R.id.benefits_home_button);
        faqButton = (TextView) findViewById(R.id.button_faq);
        // Opens the benefits list screen and forwards the title, which may be null if no title
        // extra was given.
        benefitsListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberBenefitsActivity.this, MemberBenefitsMyListActivity.class);
                intent.putExtra("Member Benefits List Activity Title", title);
                startActivity(intent);
            }
        });

        // Opens the web screen on the FAQ address held in a string resource.
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String des = getResources().getString(R.string.faq_redirect);
                Intent intent = new Intent(MemberBenefitsActivity.this, WebActivity.class);
                intent.putExtra("Web activity extra url",
                        des
                );
                startActivity(intent);
            }
        });

        benefitsRecyclerView = (RecyclerView) findViewById(R.id.member_benefits_recycler_view);
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }

        // The spinner stays up until the events request completes; on an error the screen closes
        // through the dialog instead.
        showSpinner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, not only on creation, so the header and carousel show current
        // server data whenever the user comes back from another screen.
        fetchMemberDetails();
    }


    /**
     * Starts the first of two chained requests: member details here, then events from
     * populateMemberDetails. The callable runs on the I/O scheduler and every callback runs on the
     * main thread, so the callbacks may touch views.
     */
    protected void fetchMemberDetails() {
        currentlySelected = 0;
        memberSubscription = getMemberObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Subscriber<MemberParent>() {
                            @Override
                            public void onCompleted() {
                                memberSubscription.unsubscribe();
                                memberSubscription = null;
                            }

                            @Override
                            public void onError(Throwable e) {
                                new AlertDialog.Builder(MemberBenefitsActivity.this)
                                        .setTitle("Error")
                                        .setMessage(R.string.member_no_data_error)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                finish();
                                            }
                                        })
                                        .create()
                                        .show();
                            }

                            @Override
                            public void onNext(MemberParent memberParent) {


                                // The callable returns null for a non-success HTTP status, and
                                // that null arrives here as a normal item, so it gets the
                                // empty-member dialog rather than the error one.
                                if (memberParent == null || memberParent.Member == null) {
                                    new AlertDialog.Builder(MemberBenefitsActivity.this)
                                            .setTitle("Error")
                                            .setMessage(getString(R.string.empty_member_error))
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new
                                                    DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.cancel();
                                                            finish();
                                                        }
                                                    })
                                            .create()
                                            .show();
                                }else{

                                    member = memberParent.Member;
                                    // The member must have a Group; Settings may be null, in which
                                    // case the earlier setting values are kept.
                                    List<MemberSetting> settings = member.Group.Settings;

                                    if(settings != null){
                                        // Each setting needs a non-null Name because equals is
                                        // called on it; if a name appears twice, the later value
                                        // wins.
                                        for(MemberSetting setting: settings){
                                            if(setting.Name.equals("Limit")){
                                                limitEvents = setting.Value;
                                            }
                                            if(setting.Name.equals("Disclaimer")){
                                                benefitsDisclaimer = setting.Value;
                                            }
                                            if(setting.Name.equals("StaticText")){
                                                benefitsDescription= setting.Value;
                                            }
                                        }
                                    }
                                    // The member is shared before the events fetch starts, so
                                    // other screens opened from here can read it.
                                    MemberSingleton.INSTANCE.setMember(member);
                                    populateMemberDetails();
                                }

                            }
                        });
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // Falls back to the fixed heading when no title extra was passed or the passed title was
        // empty.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("MY BKLYN BENEFITS");
        }
    }

    /**
     * Tallies the locally cached benefits: an interested, unredeemed event counts toward the cart,
     * and a redeemed one counts as redeemed. For example, cached events (interested, not
     * redeemed), (redeemed) and (neither) give cartItems 1 and redeemed 1, and the cart badge
     * shows "1". A missing cache leaves both counts at 0.
     */
    private void retrieveSavedEvents() {
        savedEvents = BenefitsCache.retrieveBenefits(this);
        cartItems = 0;
        redeemed = 0;
        if (savedEvents == null) {
            cartItems = 0;
        } else {
            for (MemberEvent event : savedEvents.Events) {
                if (event.ShownInterest && !event.Redeemed) {
                    cartItems++;
                } else if (event.Redeemed) {
                    redeemed++;
                }
            }
        }

        cart_item_count.setText(String.valueOf(cartItems));
    }

    protected void populateMemberDetails() {
        // Removes " Half" from the group name before formatting, so a group named "Gold Half" is
        // shown as "Gold Level Benefits".
        memberTypeText.setText(String.format("%s Level Benefits", member.Group.Name.replace(" Half", "")));
        if (!TextUtils.isEmpty(benefitsDescription)) {
            memberBenefitsDesc.setText(benefitsDescription);
        }else{
            String description = getResources().getString(R.string.benefits_home_text_section1);
            memberBenefitsDesc.setText(description);
        }
        // With no Disclaimer setting, the footer keeps whatever text the layout gave it.
        if(!TextUtils.isEmpty(benefitsDisclaimer)){
            benefitsFooterText.setText(benefitsDisclaimer);
        }




        // Runs the events request only after the member is known, so that populateMemberBenefits
        // can use the Limit read from the member's group.
        memberEventsSubscription = getMemberEventsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Subscriber<MemberEvents>() {
                            @Override
                            public void onCompleted() {
                                memberEventsSubscription.unsubscribe();
                                memberEventsSubscription = null;
                                // The benefits are drawn only after the stream completes, because
                                // onNext has by then built the filtered list and counted the
                                // selections.
                                populateMemberBenefits();
                                hideSpinner();
                            }

                            @Override
                            public void onError(Throwable e) {
                                new AlertDialog.Builder(MemberBenefitsActivity.this)
                                        .setTitle("Error")
                                        .setMessage(R.string.member_no_data_error)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                finish();
                                            }
                                        })
                                        .create()
                                        .show();
                            }

                            @Override
                            public void onNext(MemberEvents memberEvents) {
                                originalMemberEvents = memberEvents;

                                // Only requestable events are shown; interested, unredeemed ones count as selected
                                MemberBenefitsActivity.this.memberEvents = new MemberEvents();
                                // The selection count covers every event, including
                                // non-requestable ones that are left out of the carousel.
                                for(MemberEvent memberEvent: originalMemberEvents.Events) {
                                    if(memberEvent.Requestable) {
                                        MemberBenefitsActivity.this.memberEvents.Events.add(memberEvent);
                                    }
                                    if(memberEvent.ShownInterest && !memberEvent.Redeemed){
                                        MemberBenefitsActivity.this.memberEvents.userSelectedEvents++;
                                    }
                                }
                                MemberBenefitsActivity.this.memberEvents.sortBySource();
                            }
                        });
    }

    /**
     * Sets the remaining-choice text and installs a new adapter on every call, so each resume
     * rebuilds the carousel from the latest fetch.
     */
    protected void populateMemberBenefits() {
        // No events have been received yet, so nothing is drawn.
        if (memberEvents == null){
            return;
        }

        setCurrentlySelected();

        // Remaining choices are the "Limit" setting minus the interested, unredeemed events
        // counted in onNext. For example, a limit of "4" with 1 such event gives 3. The count
        // includes events that are not Requestable and so not shown. Without a "Limit" setting in
        // the member's group, the count and choice text are left as they are; a set value must
        // parse as an integer.
        if (limitEvents != null) {
            // The result is not clamped, so if the selections exceed the limit it goes negative: a
            // limit of 2 with 3 selections gives -1.
            benefitsRemaining = Integer.parseInt(limitEvents) - memberEvents.userSelectedEvents;

            memberBenefitChoiceText.setText(String.format(getResources().getString(R.string.benefits_home_text_section2), benefitsRemaining));
            memberBenefitChoiceInt.setText(String.valueOf(benefitsRemaining));
        }

        // The horizontal orientation makes the benefit cards scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);

        benefitsRecyclerView.setLayoutManager(layoutManager);

        benefitsAdapter = new MemberBenefitsAdapter(memberEvents, this);

        benefitsRecyclerView.setAdapter(benefitsAdapter);


    }

    MemberBenefitsAdapter benefitsAdapter;

    /**
     * Binds each filtered event to a card showing its image; a tap hands the whole list and the
     * position to the detail screen.
     */
    public class MemberBenefitsAdapter extends RecyclerView.Adapter<MemberBenefitsAdapter.ViewHolder> {

        private Context context;
        private MemberEvents events;

        public MemberBenefitsAdapter(MemberEvents memberEvents, Context context) {
            this.context = context;
            this.events = memberEvents;
        }

        /**
         * Takes its list from the activity's current memberEvents field and redraws every row.
         */
        public void updateBenefits(MemberEvents memberEvents){
            events = MemberBenefitsActivity.this.memberEvents;
            notifyDataSetChanged();
        }



        @Override
        public MemberBenefitsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bklyn_benefit_card, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MemberBenefitsAdapter.ViewHolder holder, final int position) {
            // A null list binds nothing; getItemCount also returns 0 in that case.
            if(events == null){
                return;
            }
            final MemberEvent event = events.Events.get(position);
            // Cards are recycled, so an event without an image must cancel any pending load into
            // this view and clear it; otherwise a previous event's picture could appear or arrive
            // late.
            if(!TextUtils.isEmpty(event.ImageUrl)){
                Picasso.get()
                        .load(event.ImageUrl)
                        .into(holder.benefitsImage);
            } else {
                Picasso.get().cancelRequest(holder.benefitsImage);
                holder.benefitsImage.setImageDrawable(null);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MemberBenefitsDetailActivity.class);
                    // Putting the list in an intent extra requires MemberEvents to be a type the
                    // Intent can store, such as Serializable or Parcelable.
                    intent.putExtra("Member Benefits Detail Activity Events List", events);
                    intent.putExtra("Member Benefits Detail Activity Events List Index", position);
                    // benefitsRemaining is read when the card is tapped, not when it is bound, so
                    // it holds the latest computed value.
                    intent.putExtra("Member Benefits Detail Activity Events Benefits Remaining",benefitsRemaining);
                    intent.putExtra("Member Benefits Detail Activity Title", title);
                    context.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {

            if(events == null){
                return 0;
            }
            return events.Events.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            public ImageView benefitsImage;
            public TextView benefitsName;

            public ViewHolder(View itemView) {
                super(itemView);

                benefitsImage = (ImageView) itemView.findViewById(R.id.benefits_card_image);
                benefitsName = (TextView) itemView.findViewById(R.id.benefits_card_description);

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are dropped so that their callbacks cannot show dialogs or update views
        // after the screen is gone.
        if(memberSubscription != null && !memberSubscription.isUnsubscribed()){
            memberSubscription.unsubscribe();
            memberSubscription = null;
        }
        if(memberEventsSubscription != null && !memberEventsSubscription.isUnsubscribed()){
            memberEventsSubscription.unsubscribe();
            memberEventsSubscription = null;
        }
        super.onDestroy();
    }

    /**
     * Wraps a blocking HTTP GET in an Observable so it runs on whichever scheduler subscribeOn
     * picks, here the I/O one.
     */
    private Observable<MemberParent> getMemberObservable() {

        return  Observable.fromCallable(new Callable<MemberParent>(){


            @Override
            public MemberParent call() throws Exception {
                String url = getString(R.string.signon_server_url) +
                        "/member?application=" + Config.APP_ID;
                // The request carries the app ID and the account manager's cached access ticket as
                // headers; with no method set, the builder sends a GET.
                Request request = new Request
                        .Builder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .header("X-Belravel-AppID", Config.APP_ID)
                        .header("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket())
                        .url(url)
                        .build();

                // A network failure throws out of call() and reaches the subscriber's onError; a
                // non-success status instead returns null below.
                Response response = OkConnectionFactory.getCachedClient().newCall(request).execute();

                if (response.isSuccessful()) {
                    // Gson maps the JSON body onto MemberParent; the body is read once as a
                    // string.
                    return new Gson().fromJson(response.body().string(), MemberParent.class);
                }
                return null;
            }
        });
    }

    /**
     * Same request pattern as getMemberObservable but on the member events path; a non-success
     * status yields a null item rather than an error.
     */
    private Observable<MemberEvents>  getMemberEventsObservable(){
        return Observable.fromCallable(new Callable<MemberEvents>() {

            @Override
            public MemberEvents call() throws Exception {
                String url = getString(R.string.signon_server_url) +
                        "/member/events?application=" + Config.APP_ID;
                Request request = new Request
                        .Builder()
                        .header("Accept", "application/json")
                        .header("Content-Type", "application/json")
                        .header("X-Belravel-AppID", Config.APP_ID)
                        .header("X-BelraVel-Ticket", BelravelAccountManager.getCachedAccessTicket())
                        .url(url)
                        .build();

                Response response = OkConnectionFactory.getCachedClient().newCall(request).execute();

                if (response.isSuccessful()) {
                    return new Gson().fromJson(response.body().string(), MemberEvents.class);
                }
                return null;

            }

        });
    }
    /**
     * Counts only restricted events, those with Unrestricted false. For example, events
     * (interested, restricted), (interested, unrestricted) and (redeemed, restricted) give
     * currentlySelected 1 and redeemed 1. It reads originalMemberEvents, which
     * populateMemberBenefits only reaches after onNext has set it.
     */
    public void setCurrentlySelected(){
        currentlySelected = 0;
        redeemed = 0;
        for (MemberEvent event : originalMemberEvents.Events) {
            if (event.ShownInterest && !event.Unrestricted && !event.Redeemed) {
                currentlySelected++;
            }
            if (event.Redeemed  && !event.Unrestricted) {
                redeemed++;
            }
        }
    }
    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.ANALYTICS_MAJOR_BENEFITS_HOME;
    }
}
