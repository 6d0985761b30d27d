/*
 * Camera selection screen that can load from a caller-given path and show an optional header line.
 * loadWithNode lets the parent parse the node first. If a non-empty HeaderText child exists, it
 * then reveals the header view with that text on the UI thread. getLoadingUrl prefers the base URL
 * plus the path extra and falls back to the parent's URL, and the static buildIntent overloads
 * create the launching intents.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

public class CustomFencedCameraSelectionActivity extends FencedCameraSelectionActivity {
    /**
     * The path is joined to Config.getBaseUrl() by plain string concatenation, so no separator is
     * added between them.
     */
    private static final String KEY_PATH = "key_path";

    @Override
    public boolean getLockToPortrait() {
        return false;
    }

    @Override
    protected void loadWithNode(Node node) {
        super.loadWithNode(node);

        if (node.hasChildWithName("HeaderText")) {
            String headerText = node.getTextForChild("HeaderText");
            // A missing, null or empty header leaves the header view in whatever state the layout
            // gives it.
            if (headerText != null && !headerText.isEmpty()) {
                addHeaderText(headerText);
            }
        }
    }

    @Override
    protected String getLoadingUrl() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(KEY_PATH)) {
            String path = intent.getStringExtra(KEY_PATH);
            return Config.getBaseUrl() + path;
        }

        return super.getLoadingUrl();
    }

    private void addHeaderText(final String text) {
        // runOnUiThread runs the task at once on the main thread and posts it otherwise, so the
        // view changes are correct whichever thread calls loadWithNode.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View headerLayout = findViewById(R.id.header_view);
                headerLayout.setVisibility(View.VISIBLE);
                TextView headerTextView = (TextView) headerLayout.findViewById(R.id.header_text_view);
                headerTextView.setText(text);
            }
        });
    }

    public static Intent buildIntent(Context context) {
        return new Intent(context, CustomFencedCameraSelectionActivity.class);
    }

    public static Intent buildIntent(Context context, String path) {
        Intent intent = buildIntent(context);
        intent.putExtra(KEY_PATH, path);
        return intent;
    }

    /**
     * Builds its own intent and adds the replay id and title under literal key strings, without a
     * path extra.
     */
    public static Intent buildIntent(Context context, String replayId,
                                     String replayTitle) {
        Intent intent = new Intent(context, CustomFencedCameraSelectionActivity.class);
        intent.putExtra("Camera selection extra replay id", replayId);
        intent.putExtra("Camera selection extra replay title", replayTitle);
        return intent;
    }
}
