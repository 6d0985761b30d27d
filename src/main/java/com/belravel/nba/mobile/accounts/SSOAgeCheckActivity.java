/*
 * Puts a feature URL behind a check that the user is at least 21, then opens it or shows a denial.
 * onCreate reads the URL from the Intent, and each onResume while requestAge is set asks
 * BelravelAccountManager for the user's age. Facebook-linked users are judged by the profile
 * segment's minimum age range, and others by the ISO 8601 birth date in their basic profile. Each
 * outcome leads to launchFeature, denyAccess or showDOBEntryFields. In the last case, submitClick
 * applies the same isUser21 test to the picked date, and every view change is posted through
 * mainHandler.
 */
package com.belravel.nba.mobile.accounts;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class SSOAgeCheckActivity extends LoadingActivity {

    /**
     * Intent extra key holding the URL string of the gated feature.
     */
    public static final String TAG_FEATURE_YCURL = "SSO aged gated feature ycurl";

    /**
     * Lets onResume run the age lookup; set in onCreate and in its initializer.
     */
    private boolean requestAge = true;

    @BindView(R.id.sso_age_gate_description)
    TextView description;

    @BindView(R.id.sso_age_gate_enter_birthdate_layout)
    LinearLayout birthdayLayout;

    @BindView(R.id.sso_age_gate_date_picker)
    DatePicker datepicker;

    @BindView(R.id.button_text)
    TextView submit;

    private YCUrl gatedFeatureYCUrl;

    private ProfileData profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(TAG_FEATURE_YCURL)) {
            gatedFeatureYCUrl = new YCUrl(getIntent().getStringExtra(TAG_FEATURE_YCURL));
        }

        // finish() does not end this method, so requestAge is still set afterwards.
        if (gatedFeatureYCUrl == null) {
            Log.e("SSOAgeCheck", "No feature to age check");
            finish();
        }

        requestAge = true;
    }

    @Override
    public void onResume(){
        super.onResume();

        if (requestAge) {
            showLoadingSpinner();

            // A linked Facebook account is judged only by its age range; its birth date is not
            // read.
            if(BelravelAccountManager.isAccountLinked(AuthenticationType.FACEBOOK)) {
                BelravelAccountManager.getProfileSegment("FACEBOOK", new BelravelAccountManager.AccountRequestListener(){

                    @Override
                    public void onSuccess(AccountRequestType requestType, Object result) {

                        ProfileData facebookProfile = (ProfileData) result;

                        // A minimum age range of 21 launches the feature, and 18 denies access.
                        if(facebookProfile.getFacebookAgeRangeMin() >= 21) {
                            launchFeature();
                        } else {
                            denyAccess();
                        }
                    }

                    @Override
                    public void onFailure(AccountRequestType requestType, int responseCode, SSOErrorResponse responseError) {
                        // TODO this will fall back rather than proceed to launch feature flow
                        //    if the ageRange is unknown
                        showDOBEntryFields();
                    }
                });
            } else {
                BelravelAccountManager.getBasicUserProfile(new BelravelAccountManager.AccountRequestListener() {

                    @Override
                    public void onSuccess(AccountRequestType requestType, Object result) {
                        profile = (ProfileData) result;

                        // Check the user's birthday
                        String dateString = profile.getDob();

                        // A null or empty birth date falls back to manual entry.
                        if (TextUtils.isEmpty(dateString)) {
                            showDOBEntryFields();
                        } else {
                            Date date = null;
                            try {
                                // On a parse failure, date stays null, which leads to manual entry
                                // below.
                                date = DateFormatter.DATE_FORMATTER_ISO_8601.parse(dateString);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if(date == null) {
                                showDOBEntryFields();
                            } else if(isUser21(date)) {
                                launchFeature();
                            } else {
                                denyAccess();
                            }
                        }
                    }

                    @Override
                    public void onFailure(AccountRequestType requestType, int responseCode, SSOErrorResponse responseError) {
                        showDOBEntryFields();
                    }
                });
            }
        }
    }

    private void launchFeature() {
        // Resolves the gated URL with REPLACE_TOP, so the feature takes the place of this screen.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
                YCUrlResolver.get().resolveUrl(gatedFeatureYCUrl,
                        SSOAgeCheckActivity.this,
                        URLResolver.LaunchType.REPLACE_TOP);
            }
        });
    }

    private void denyAccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reuses the birthday layout but hides the picker and submit button, leaving only
                // the denial text.
                datepicker.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                description.setText(R.string.sso_age_gate_denied);
                birthdayLayout.setVisibility(View.VISIBLE);
                hideSpinner();
            }
        });
    }

    private void showDOBEntryFields() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                birthdayLayout.setVisibility(View.VISIBLE);
                hideSpinner();
            }
        });
    }

    /**
     * These hooks are left empty or disabled; the screen's work comes from onResume and the
     * picker.
     */
    @Override
    protected String getLoadingUrl() {
        return "";
    }

    @Override
    protected int getLoadingPath() {
        return 0;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    @Override
    protected boolean loadRequired() {
        return false;
    }

    @Override
    protected void populate() {

    }

    @Override
    public void populateViews() {
        setContentView(R.layout.sso_age_gate_activity);
        ButterKnife.bind(this);

        // The picker starts at today's date, which fails isUser21 until the user scrolls back.
        Calendar calendar = Calendar.getInstance();
        datepicker.init(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        null);

        submit.setText(R.string.sso_age_gate_submit_btn_txt);
    }

    /**
     * Helper method.
     * Check the supplied {@link Date} is earlier than 21 years prior to now.
     *
     * @param date in question
     * @return true if the {@link Date} is at least 21 years prior to now
     */
    private boolean isUser21(Date date) {
        // Adds 21 years to the birth date and zeroes the 12-hour HOUR field, minute and second
        // before comparing with now. A date 21 years and one day ago lands on yesterday and
        // returns true; a date 20 years ago lands a year ahead and returns false.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, 21);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTime().getTime() < System.currentTimeMillis();
    }

    @OnClick(R.id.button_text)
    public void submitClick() {
        // Starts from the current time and replaces only year, month and day; DatePicker months
        // are 0-based like Calendar.MONTH, so they copy across directly.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, datepicker.getYear());
        calendar.set(Calendar.MONTH, datepicker.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, datepicker.getDayOfMonth());

        if(isUser21(calendar.getTime())) {
            launchFeature();
        } else {
            denyAccess();
        }
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }
}
