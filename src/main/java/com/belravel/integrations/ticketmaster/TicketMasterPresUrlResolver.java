/*
 * Builds the presence launcher intent from a link's query parameters, each falling back to the
 * app-wide settings in TMPresenceConfigManager; the gate resolver reuses the same builder for
 * signed-out users.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Resolves "TM_PRESENCE" URLs into an intent for the presence launcher screen (account sign-in
 * and tickets). The link's parameters are those of the presence sign-in step of the SSO config:
 * "showTicketsScreen" (the title of the tickets screen to show after sign-in), "id" (the config
 * id) and "brandingColor" ("#RRGGBB"); without the last two, the ones the application gave
 * TMPresenceConfigManager are used.
 */
public class TicketMasterPresUrlResolver extends IntegrationYCUrlResolver {

    /**
     * The launcher screen, named rather than referenced because its class is not in this build
     * yet.
     */
    static final String LAUNCHER_ACTIVITY = "com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity";

    @Override
    public String[] getFeatures() {
        return new String[]{"TM_PRESENCE"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        return launcherIntent(context, ycUrl);
    }

    /** The launcher intent with the presence extras read from the link. */
    static Intent launcherIntent(Context context, YCUrl ycUrl) {
        // Set by class name inside the calling context's package, so renaming or moving the
        // launcher class breaks this at run time, not at compile time.
        Intent intent = new Intent().setClassName(context, LAUNCHER_ACTIVITY);

        String showTickets = ycUrl.getQueryParameter("showTicketsScreen");
        // Left out when empty, so the launcher sees no extra at all rather than an empty title.
        if (!TextUtils.isEmpty(showTickets)) intent.putExtra("TM PRESENCE show tickets", showTickets);

        String id = ycUrl.getQueryParameter("id");
        // The link's id wins; with no id in the link and a config id of abc, abc is sent, and with
        // both empty no id extra is sent.
        if (TextUtils.isEmpty(id)) id = TMPresenceConfigManager.getConfigId();
        if (!TextUtils.isEmpty(id)) intent.putExtra("TM PRESENCE config id", id);

        int color = TMPresenceConfigManager.getBrandingColor();
        String colorString = ycUrl.getQueryParameter("brandingColor");
        // The colour extra is always sent: "#112233" parses to an opaque colour, while a bad value
        // such as "blue-ish" throws and the app's colour stays.
        if (!TextUtils.isEmpty(colorString)) {
            try {
                color = Color.parseColor(colorString);
            } catch (IllegalArgumentException ignored) {
                // keeps the app's colour
            }
        }
        intent.putExtra("TM PRESENCE BRANDING COLOR", color);
        return intent;
    }
}
