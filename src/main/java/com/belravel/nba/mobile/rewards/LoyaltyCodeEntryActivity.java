/*
 * A screen where the user types a code, kept in upper case, and submits it for validation through
 * LoyaltyManager; the activity itself receives the result. On success it submits the response's
 * UUID, Campaign and Group values and finishes with RESULT_OK. On failure it shows the server's
 * UserMessage and finishes with RESULT_CANCELED once OK is tapped.
 */
package com.belravel.nba.mobile.rewards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;

public class LoyaltyCodeEntryActivity extends YinzMenuActivity implements LoyaltyManager.ValidateLoyaltyCodeListener {

    /**
     * Holds the last submitted code, trimmed.
     */
    String code;
    @BindView(R.id.loyalty_code_entry_bg) ImageView background;
    @BindView(R.id.loyalty_code_entry_value) EditText value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra goes on the launching Intent before super.onCreate, so it is already present
        // while the base class's onCreate runs.
        Intent in = getIntent();
        in.putExtra("Yinz Menu Activity is low level feature", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.loyalty_code_entry);
        // bind must follow setContentView so the bound views exist; the background is then loaded
        // from a URL held in a string resource.
        ButterKnife.bind(this);
        Picasso.get().load(getString(R.string.loyalty_code_entry_bg_img_url)).into(background);
    }

    @Override
    protected void populateTitlebar(){
        super.populateTitlebar();
        titlebar.setTitle(R.string.barcode_scanner_title);
    }

    @OnTextChanged(value = R.id.loyalty_code_entry_value, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(CharSequence sequence){
        String input = sequence.toString();
        if (!input.equals(input.toUpperCase())){
            String upper = input.toUpperCase();
            value.setText(upper);
        }
        value.setSelection(value.getText().length());
    }

    @OnClick(R.id.loyalty_code_entry_submit_btn) public void submit(){
        // Trims surrounding whitespace only; an empty code is still sent.
        code = value.getText().toString().trim();
        sendToServer(code);
    }

    private void sendToServer(String code){
        showSpinner();
        LoyaltyManager.validateLoyaltyCode(this, code, this);
    }

    @Override
    public void success(Node n){
        // runOnUiThread makes the view and lifecycle work run on the UI thread, whichever thread
        // delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
                LoyaltyManager.submitLoyaltyCodeAction(LoyaltyCodeEntryActivity.this, n.getTextForChild("UUID"), n.getTextForChild("Campaign"), n.getTextForChild("Group"));
                DLog.v("code success response: " + n.toNetworkString());
                LoyaltyCodeEntryActivity.this.setResult(RESULT_OK);
                LoyaltyCodeEntryActivity.this.finish();
            }
        });
    }

    @Override
    public void failure(Node n){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLog.v("code failue response: " + n.toNetworkString());
                LoyaltyCodeEntryActivity.this.hideSpinner();
                Node un = n.getChildWithName("UserMessage");
                // The popup's OK action, not the failure itself, sets RESULT_CANCELED and closes
                // the screen.
                Popup.actionPopup(LoyaltyCodeEntryActivity.this,
                        un.getTextForChild("Title"),
                        un.getTextForChild("Content"),
                        new Runnable() { public void run() {
                            LoyaltyCodeEntryActivity.this.setResult(Activity.RESULT_CANCELED);
                            LoyaltyCodeEntryActivity.this.finish();
                        } },
                        "OK");
            }
        });
    }
}
