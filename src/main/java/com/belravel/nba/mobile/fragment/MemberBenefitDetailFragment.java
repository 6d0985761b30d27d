/*
 * Shows one member benefit (a MemberEvent passed in the fragment arguments) with its title, image,
 * description and footer, and lets the user request it. The host context supplies paging through
 * PrevNextListener and cart changes through UpdateCartListener. When the host is a
 * MemberBenefitsDetailActivity, it also supplies the count of benefits remaining. Arguments are
 * read in onCreate, views are looked up in onCreateView, and populateViews fills them and picks
 * the button state. A request goes through a confirmation dialog that marks the event as shown
 * interest and hands it to the cart listener.
 */
package com.belravel.nba.mobile.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.mobile.PrevNextListener;
import com.belravel.nba.mobile.UpdateCartListener;
import com.belravel.nba.mobile.accounts.data.MemberEvent;
import com.belravel.nba.mobile.activity.MemberBenefitsDetailActivity;

public class MemberBenefitDetailFragment extends YinzSupportFragment {

    public static String FRAGMENT_TAG = "MemberBenefitDetailFragment";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public final static String EXTRA_MY_BENEFITS_EVENT = "Member Benefits Detail Fragment Event";
    public final static String EXTRA_MY_BENEFITS_NEXT_EVENT = "Member Benefits Detail Fragment Event Next";
    public final static String EXTRA_MY_BENEFITS_PREV_EVENT = "Member Benefits Detail Fragment Event Previous";

    private ImageView nextCaret;
    private ImageView prevCaret;
    private TextView benefitDesc;
    private TextView benefitDisclaimer;
    protected MemberEvent event;
    protected boolean next;
    protected boolean prev;
    private TextView benefitTitle;
    private TextView benefitButton;
    private ImageView benefitImage;
    private PrevNextListener listener;
    private UpdateCartListener updateCartListener;
    private MemberBenefitsDetailActivity activity;
    /**
     * True when the host reported fewer than one benefit remaining at attach time. It stays false
     * if the host is not a MemberBenefitsDetailActivity, and it only changes the button look
     * chosen in populateViews.
     */
    private boolean userBenefitLimitReached;


    public MemberBenefitDetailFragment() {

    }

    /**
     * onCreate reads this bundle without a null check, so the fragment must be built here rather
     * than with the bare constructor. next and prev decide which carets onCreateView makes
     * visible.
     */
    public static MemberBenefitDetailFragment newInstance(MemberEvent event, boolean next, boolean prev) {
        Bundle bundle = new Bundle();
        Log.d("BKLYN_CHECK", "next = [" + next + "], prev = ["+prev+"]" );
        bundle.putSerializable(EXTRA_MY_BENEFITS_EVENT, event);
        bundle.putBoolean(EXTRA_MY_BENEFITS_NEXT_EVENT, next);
        bundle.putBoolean(EXTRA_MY_BENEFITS_PREV_EVENT, prev);

        MemberBenefitDetailFragment fragment = new MemberBenefitDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement both PrevNextListener and UpdateCartListener, or these
        // casts throw ClassCastException during attach.
        listener = (PrevNextListener) context;
        updateCartListener = (UpdateCartListener) context;
        // For any other host, activity stays null, so populateViews attaches no click handler to
        // the benefit button.
        if (getLifecycleActivity() instanceof MemberBenefitsDetailActivity) {
            activity = ((MemberBenefitsDetailActivity) getLifecycleActivity());
            // Check if user max benefits limit has been reached
            if (activity.getBenefitsRemaining() < 1) {
                userBenefitLimitReached = true;
            } else {
                userBenefitLimitReached = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate is called.
        event = (MemberEvent) (getArguments().get(EXTRA_MY_BENEFITS_EVENT));
        next =  getArguments().getBoolean(EXTRA_MY_BENEFITS_NEXT_EVENT);
        prev = getArguments().getBoolean(EXTRA_MY_BENEFITS_PREV_EVENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.ANALYTICS_MAJOR_BENEFITS_DETAIL;
    }

    @Override
    public String getAnalyticsMinorString() {
        // Falls back to an empty string when no event was supplied, so this method never returns
        // null.
        return event == null ? "" : event.Id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bklyn_benefit_detail_fragment, container, false);

        benefitTitle = view.findViewById(R.id.benefit_detail_title);
        benefitDesc = view.findViewById(R.id.benefit_detail_desc);
        benefitDisclaimer = view.findViewById(R.id.benefit_detail_disclaimer);
        benefitButton = view.findViewById(R.id.benefit_detail_button);
        benefitImage = view.findViewById(R.id.benefit_detail_image);
        prevCaret = view.findViewById(R.id.prev_benefit);
        nextCaret = view.findViewById(R.id.next_benefit);

        // Carets are only ever made visible here, never hidden, so a false flag leaves the
        // layout's own visibility in place.
        if (next) {
            nextCaret.setVisibility(View.VISIBLE);
        }
        if (prev) {
            prevCaret.setVisibility(View.VISIBLE);
        }

        prevCaret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrevious();
            }
        });
        nextCaret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNext();
            }
        });

        return view;
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        if (event != null) {
            benefitTitle.setText(event.Name.toUpperCase());

            // Picasso loads the image asynchronously, and only when a thumbnail URL is present.
            if (!TextUtils.isEmpty(event.ThumbnailUrl)) {
                Picasso.get().load(event.ThumbnailUrl).into(benefitImage);
            }

            // The handler is attached only when at least one benefit is left at populate time.
            // With zero left, the button shows a state but does nothing on tap.
            if (activity != null && activity.getBenefitsRemaining() > 0) {
                benefitButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored once the event is redeemed or already requested. The
                        // remaining count is read again at tap time instead of relying on the
                        // earlier check.
                        if (!event.Redeemed && !event.ShownInterest) {
                            if (activity == null || activity.getBenefitsRemaining() >= 1) {
                                addBenefit();
                            }
                        }
                    }
                });
            }

            if (!TextUtils.isEmpty(event.Description)) {
                benefitDesc.setText(event.Description);
            }

            if (!TextUtils.isEmpty(event.FooterText)) {
                benefitDisclaimer.setText(event.FooterText);
            }
            // The button state is picked in priority order: redeemed, then requested, then limit
            // reached, then available. For example, an event with both Redeemed and ShownInterest
            // true shows the already-redeemed text. The limit case keeps the add text but uses the
            // requested background.
            if (event.Redeemed) {
                benefitButton.setBackgroundColor(getResources().getColor(R.color.already_requested_bg));
                benefitButton.setTextColor(getResources().getColor(R.color.already_requested_text_color));
                benefitButton.setText(getResources().getString(R.string.already_redeemed));
            } else if (event.ShownInterest) {
                benefitButton.setBackgroundColor(getResources().getColor(R.color.already_requested_bg));
                benefitButton.setText(getResources().getString(R.string.inactive_benefit));

            } else if (userBenefitLimitReached) {
                benefitButton.setBackgroundColor(getResources().getColor(R.color.already_requested_bg));
                benefitButton.setText(getResources().getString(R.string.add_benefit));

            } else {
                benefitButton.setBackgroundColor(getResources().getColor(R.color.add_beneifit_bg));
                benefitButton.setText(getResources().getString(R.string.add_benefit));
            }
        }
    }

    /**
     * With benefits left, asks for confirmation first. Otherwise it shows the limit dialog.
     */
    private void addBenefit() {
        if (activity != null && activity.getBenefitsRemaining() > 0) {
            new AlertDialog.Builder(getLifecycleActivity())
                    .setTitle(R.string.member_benefit_confirmation_title)
                    .setMessage(R.string.member_benefit_confirmation_msg)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Setting the flag first sends later taps into the ignored branch of
                            // the button handler, so this view cannot add the same event twice.
                            // The button switches to the requested look before the cart listener
                            // is told.
                            event.setShownInterest(true);
                            benefitButton.setBackgroundColor(getResources().getColor(R.color.already_requested_bg));
                            benefitButton.setText(getResources().getString(R.string.inactive_benefit));
                            updateCartListener.addBenefit(event);
                            dialog.cancel();

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        } else {
            benefitsLimitPopUp();
        }
    }

    /**
     * Undoes the OK handler in addBenefit: it clears the interest flag, restores the add look and
     * asks the cart listener to drop the event.
     */
    private void removeBenefit() {
        event.setShownInterest(false);
        benefitButton.setBackgroundColor(getResources().getColor(R.color.add_beneifit_bg));
        benefitButton.setText(getResources().getString(R.string.add_benefit));
        updateCartListener.removeBenefit(event);
    }

    /**
     * setCancelable(false) means the dialog closes only through its OK button.
     */
    public void benefitsLimitPopUp(){
        new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(R.string.member_benefit_limit_title)
                .setMessage(R.string.member_benefit_limit_msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create()
                .show();
    }

}
