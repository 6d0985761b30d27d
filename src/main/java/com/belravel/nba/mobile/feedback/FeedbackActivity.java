/*
 * Shows a comment box and, on Send, turns the trimmed comment plus version and device lines into a
 * mail draft for the user's mail app through a mailto intent. populateViews wires the Send button
 * to this activity's onClick, which handles Send itself and passes every other view to the base
 * class.
 */
package com.belravel.nba.mobile.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;

/**
 * App feedback: the user writes a comment, which is sent as an email to the app's feedback
 * address, with the app version and the device named below it.
 */
public class FeedbackActivity extends YinzMenuActivity {

    private EditText inputComments;
    private View buttonSend;

    @Override
    protected void populateViews() {
        // The layout must be set before the findViewById calls below, which would find nothing
        // without it.
        setContentView(R.layout.feedback_activity);
        inputComments = (EditText) findViewById(R.id.feedback_input_comments);
        buttonSend = findViewById(R.id.feedback_button_send);
        buttonSend.setOnClickListener(this);
        super.populateViews();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("APP FEEDBACK");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonSend)) {
            send();
        } else {
            super.onClick(v);
        }
    }

    /** Opens the user's mail app with the feedback written out; the user sends it from there. */
    private void send() {
        String comments = inputComments.getText().toString().trim();
        // A comment of only spaces is empty after trim, so nothing is sent and a short notice is
        // shown.
        if (comments.length() == 0) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays empty when the package lookup fails, so the body still goes out, just with an
        // empty version line.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e("Error getting package version", e);
        }
        String body = comments + "\n\n--\nApp version: " + version
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE;

        // ACTION_SENDTO with a mailto URI is answered only by apps that handle mail. When none is
        // installed, startActivity throws and the catch below shows a notice instead.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        email.putExtra(Intent.EXTRA_TEXT, body);
        try {
            startActivity(email);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.feedback_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_feedback;
    }
}
