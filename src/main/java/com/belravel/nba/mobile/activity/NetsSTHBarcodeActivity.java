/*
 * Extends the season-ticket barcode screen by filling in the member's display name and, when the
 * launching Intent supplies one, a description under the barcode.
 */
package com.belravel.nba.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.tickets.hub.STHBarcodeActivity;

public class NetsSTHBarcodeActivity extends STHBarcodeActivity {
    protected String barcodeDescription;
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        populateMemberInfo();
    }

    private void populateMemberInfo() {
        // When the extra is missing or empty, the description view keeps its layout text.
        barcodeDescription = getIntent().getStringExtra("description of barcode");
        ((TextView) findViewById(R.id.member_name)).setText(BelravelAccountManager.getBestDisplayName());
        if (!TextUtils.isEmpty(barcodeDescription)) {
            ((TextView) findViewById(R.id.member_card_desc)).setText(barcodeDescription);
        }
    }


}
