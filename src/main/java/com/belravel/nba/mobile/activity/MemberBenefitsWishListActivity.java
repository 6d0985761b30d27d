/*
 * Shows a wishlist of member events passed in through the Intent, lets the user delete selected
 * entries, and submits the rest to the server. A title-bar Edit/Done toggle flips editBenefits and
 * the adapter's edit mode; in edit mode the confirm button is hidden. In edit mode, onDelete shows
 * the delete button, which opens a bottom sheet whose delete action prunes memberEvents in place
 * and caches the trimmed list. Confirm PUTs memberEvents on an IO thread; on success it clears the
 * cache and shows a popup offering to go to the list screen or the benefits home.
 */
package com.belravel.nba.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.EditBenefitsListener;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.MemberEvent;
import com.belravel.nba.mobile.accounts.data.MemberEvents;
import com.belravel.nba.mobile.adapter.MemberBenefitsListAdapter;
import com.belravel.nba.mobile.cache.BenefitsCache;
import com.belravel.nba.mobile.util.config.Config;

import java.util.Iterator;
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

public class MemberBenefitsWishListActivity extends YinzMenuActivity implements EditBenefitsListener {
    /**
     * Intent key for the Serializable MemberEvents list read in onCreate.
     */
    public static final String EXTRA_MY_BENEFITS_EVENTS_WISHLIST = "Member Benefits WishList Activity Events List";
    /**
     * Intent key for the remaining-benefits count, passed as a String and shown verbatim.
     */
    public static final String EXTRA_MY_BENEFITS_LIMIT = "Member Benefits Wishlist Activity Fragment Events Limit";

    MemberBenefitsListAdapter requestedBenefitsAdapter;
    RecyclerView requestedRecyclerView;
    /**
     * Shared by the adapter, deleteEvents and the PUT body. Deletions edit this same object, so
     * the submit sends the pruned list.
     */
    private MemberEvents memberEvents;
    private String benefitsLimit;
    private TextView benefitsDeleteButton, benefitsConfirmButton, benefitsLeftText;
    /**
     * True while the title bar shows "Done"; changed only by enableEdit and disableEdit.
     */
    private boolean editBenefits = false;
    private BottomSheetDialog mBottomSheetDialog;
    private View sheetView;
    private TextView deleteButton, cancelButton;
    protected TextView edit_items;
    private Subscription memberEventsSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_benefits_wishlist);
        Intent intent = getIntent();
        // Null if the extra is absent. populateMemberBenefits then creates no adapter and hides
        // confirm.
        memberEvents = (MemberEvents) intent.getSerializableExtra(EXTRA_MY_BENEFITS_EVENTS_WISHLIST);
        benefitsLimit = intent.getStringExtra(EXTRA_MY_BENEFITS_LIMIT);

        benefitsDeleteButton = findViewById(R.id.benefits_delete_button);
        benefitsConfirmButton = findViewById(R.id.benefits_confirm_button);
        benefitsLeftText = findViewById(R.id.benefits_left_text);

        // A null or empty limit hides the label. A limit of "3" renders as "3 BENEFITS LEFT".
        if (TextUtils.isEmpty(benefitsLimit)) {
            benefitsLeftText.setVisibility(View.GONE);
        } else {
            benefitsLeftText.setText(String.format("%s BENEFITS LEFT", benefitsLimit));
        }

        requestedRecyclerView = findViewById(R.id.requested_benefits_list);
        requestedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The sheet is built once and reused for every delete confirmation.
        mBottomSheetDialog = new BottomSheetDialog(this);
        sheetView = getLayoutInflater().inflate(R.layout.benefits_bottom_sheet, null);
        mBottomSheetDialog.setContentView(sheetView);
        //Remove default white color background
        ((View) sheetView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        cancelButton = sheetView.findViewById(R.id.cancel_button);
        deleteButton = sheetView.findViewById(R.id.delete_button);

        // Deleting goes through the bottom sheet, so selected items are removed only after the
        // second tap on its delete button.
        benefitsDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.show();
                deleteButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deleteEvents runs before dismiss, so the list and cache are already updated when
                // the sheet closes.
                deleteEvents();
                mBottomSheetDialog.dismiss();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                mBottomSheetDialog.dismiss();
                                            }
                                        }
        );

        // The spinner is hidden by onCompleted after a successful PUT, or at once when there is
        // nothing to send.
        benefitsConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpinner();
                postUpdatedEvents();
            }
        });
        populateMemberBenefits();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void deleteEvents() {
        // Removing through the iterator allows deletion during traversal; removing from the list
        // directly inside a for-each would throw ConcurrentModificationException.
        Iterator<MemberEvent> iterator = memberEvents.Events.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelected) {
                iterator.remove();
            }
        }

        // With nothing left to submit, confirm is hidden.
        if (memberEvents.Events.size() == 0) {
            benefitsConfirmButton.setVisibility(View.GONE);
        }
        requestedBenefitsAdapter.updateBenefits(memberEvents);
        // Persists the trimmed list so the deletion is kept beyond this screen.
        BenefitsCache.storeBenefits(this, memberEvents);

    }

    private void postUpdatedEvents() {
        // Requires a non-null, non-empty list. Otherwise only the spinner is hidden and nothing is
        // sent.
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
                            new AlertDialog.Builder(MemberBenefitsWishListActivity.this)
                                    .setTitle("Error")
                                    .setMessage(e.getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                            MemberBenefitsWishListActivity.this.finish();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        @Override
                        public void onNext(MemberEvents events) {
                            // The cache is cleared only after the server accepted the PUT.
                            BenefitsCache.clearBenefits(MemberBenefitsWishListActivity.this);
                            onSuccessPopUp();
                        }
                    });
        } else {
            hideSpinner();
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("MY WISHLIST");
        // Adds the Edit/Done toggle to the right of the title bar. The whole inflated layout is
        // the click target, not just the text.
        View edit_layout = inflate.inflate(R.layout.edit_benefits, titlebar, false);
        edit_items = (TextView) edit_layout.findViewById(R.id.edit_items);
        edit_items.setText("Edit");
        titlebar.setRightView(edit_layout);
        edit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an adapter, which happens when no events were passed in, the toggle does
                // nothing.
                if (requestedBenefitsAdapter != null) {
                    if (editBenefits) {
                        disableEdit();
                    } else {
                        enableEdit();
                    }
                    // The flag is flipped first, so the adapter receives the new mode.
                    requestedBenefitsAdapter.setEnableEdit(editBenefits);
                }
            }
        });


    }

    /**
     * Leaves edit mode. Confirm comes back only if there are events to submit, which stays
     * consistent with the state deleteEvents leaves.
     */
    protected void disableEdit() {
        edit_items.setText("Edit");
        benefitsDeleteButton.setVisibility(View.GONE);

        if (memberEvents != null && memberEvents.Events.size() > 0) {
            benefitsConfirmButton.setVisibility(View.VISIBLE);
        }
        editBenefits = false;
    }

    /**
     * Enters edit mode. Confirm is hidden so the list cannot be submitted while items are being
     * selected.
     */
    protected void enableEdit() {
        edit_items.setText("Done");
        benefitsConfirmButton.setVisibility(View.GONE);
        editBenefits = true;
    }


    /**
     * The same null and empty rules as disableEdit decide whether confirm is visible on first
     * display.
     */
    protected void populateMemberBenefits() {
        if (memberEvents != null) {
            requestedBenefitsAdapter = new MemberBenefitsListAdapter(memberEvents, this);
            requestedRecyclerView.setAdapter(requestedBenefitsAdapter);
            if (memberEvents.Events.size() > 0) {
                benefitsConfirmButton.setVisibility(View.VISIBLE);
            } else {
                benefitsConfirmButton.setVisibility(View.GONE);
            }
        } else {
            benefitsConfirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending PUT so its callbacks do not run against a destroyed activity.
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
                // Serialized at subscription time, so deletions made before tapping confirm are
                // included.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(memberEvents));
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
                // A non-2xx status becomes an exception whose message, for example "Request failed
                // with status 400", is shown by onError.
                throw new Exception("Request failed with status " + response.code());
            }
        });
        return observable;
    }

    /**
     * The dialog is non-cancelable, so the user must pick one of its two destinations. Both finish
     * this activity after starting the next one.
     */
    private void onSuccessPopUp() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.benefits_success_popup, null);
        View backToBenefitsList = dialogView.findViewById(R.id.view_list);
        View goHome = dialogView.findViewById(R.id.go_home);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        // Both click listeners capture this dialog to dismiss it before navigating.
        AlertDialog dialog = dialogBuilder.create();

        backToBenefitsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(MemberBenefitsWishListActivity.this, MemberBenefitsMyListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(MemberBenefitsWishListActivity.this, MemberBenefitsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onDelete(boolean isEnabled) {
        if (isEnabled){
            benefitsDeleteButton.setVisibility(View.VISIBLE);
        } else {
            benefitsDeleteButton.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getAnalyticsMajorResource() {
        // Tags this screen for the analytics reporting inherited from the base activity.
        return R.string.ANALYTICS_MAJOR_BENEFITS_WISHLIST;
    }
}
