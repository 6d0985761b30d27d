/*
 * Relays its launch straight on to the presence sign-in screen, copying every extra it was started
 * with and finishing at once, so it never shows a screen of its own.
 */
package com.belravel.integrations.ticketmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belravel.nba.mobile.accounts.TicketmasterPresSSOLoginActivity;

/**
 * Entry to the ticket presence account: extras "TM PRESENCE show tickets", "TM PRESENCE config
 * id", "TM PRESENCE BRANDING COLOR" and "TM PRESENCE Feature url". The presence SDK's own screens
 * are not in this build, so it goes on to the presence sign-in step
 * ({@link TicketmasterPresSSOLoginActivity}) with the same extras and closes.
 */
public class TicketMasterPresLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, TicketmasterPresSSOLoginActivity.class);
        // getExtras() is null when the starting intent carried none, so the copy is skipped then.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
