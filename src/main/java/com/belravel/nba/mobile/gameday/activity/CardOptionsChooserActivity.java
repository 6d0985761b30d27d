/*
 * Lets the user pick one option from a CardOptionsConfig and then opens the matching card list.
 * Launch extras supply the config URL, title and analytics names. The loading base class gets the
 * URL from getFullUrlObservable and the data type from getClazz, and onDataAvailable puts the
 * items into a two-column grid. Tapping a tile stores it in selectedItem and redraws the grid to
 * highlight it. The confirm button saves the choice to default shared preferences, starts
 * CardOptionsCardListActivity with its path and finishes. A one-time overlay explains the screen
 * until it is first tapped.
 */
package com.belravel.nba.mobile.gameday.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.nba.mobile.gameday.data.CardOptionsConfig;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class CardOptionsChooserActivity extends RxLoadingActivity<CardOptionsConfig> implements View.OnClickListener {

    /**
     * Intent extra key for the config URL. GAMEDAY_TYPE_ID and GAMEDAY_TYPE_TITLE are used here
     * only as shared preference keys for the chosen option.
     */
    public static final String GAMEDAY_CONFIG_URL = "gameday experience chooser activity config url";

    public static final String GAMEDAY_TYPE_ID = "gameday experience chooser activity type id";

    public static final String GAMEDAY_TYPE_TITLE = "gameday experience chooser activity title";

    /**
     * Preference flag saved when the instruction overlay is dismissed, so the overlay appears only
     * until it is tapped once.
     */
    private static final String GAMEDAY_INSTRUCTIONS_SHOW = "gameday experience chooser activity instruction shown";

    RecyclerView recyclerView;
    /**
     * The tile currently highlighted. It stays null until a tile is tapped, and while null the
     * confirm button shows an error dialog.
     */
    CardOptionsConfig.GamedayConfigItem selectedItem;
    TextView button;
    String configUrl;
    String analyticsMinor;
    String analyticsMajor;
    String title;
    boolean showOptions;

    @Override
    protected Observable<String> getFullUrlObservable() {
        // fromCallable reads configUrl at subscription time, not when the observable is built, so
        // it returns whatever onCreate stored by then.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return configUrl;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Extras are copied before super.onCreate, so the fields are set before any base-class
        // code there runs. Absent extras leave them null or false.
        if(getIntent().hasExtra(GAMEDAY_CONFIG_URL)) {
            configUrl = getIntent().getStringExtra(GAMEDAY_CONFIG_URL);
        }

        if (getIntent().hasExtra(CardListActivity.ACTIVITY_TITLE)) {
            title = getIntent().getStringExtra(CardListActivity.ACTIVITY_TITLE);
        }

        if (getIntent().hasExtra(CardListActivity.ANALYTICS_MAJOR)) {
            analyticsMajor = getIntent().getStringExtra(CardListActivity.ANALYTICS_MAJOR);
        }

        if (getIntent().hasExtra(CardListActivity.ANALYTICS_MINOR)) {
            analyticsMinor = getIntent().getStringExtra(CardListActivity.ANALYTICS_MINOR);
        }

        if (getIntent().hasExtra("cards show options")) {
            showOptions = getIntent().getBooleanExtra("cards show options", false);
        }

        super.onCreate(savedInstanceState);
        setTitle("");

        setContentView(R.layout.activity_gameday_exp);

        recyclerView = findViewById(R.id.gameday_exp_recycler_View);

        if(recyclerView != null) {
            // Tiles are laid out two per row.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        button = findViewById(R.id.gameday_confirm_button);
        if (button != null) {
            button.setOnClickListener(this);
        }

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The overlay is added over the whole content view on every launch until the flag is
        // saved. Tapping it removes the overlay and stores the flag with apply, which writes
        // asynchronously.
        if (!preferences.getBoolean(GAMEDAY_INSTRUCTIONS_SHOW, false)) {
            final ViewGroup rootView = (ViewGroup) superFindViewById(android.R.id.content);
            final View overlay = LayoutInflater.from(this).inflate(R.layout.instruction_overlay, rootView, false);

            ImageView overlayImage = overlay.findViewById(R.id.instruction_overlay_image_view);
            overlayImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.card_options_select_overlay));

            rootView.addView(overlay);
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.removeView(overlay);
                    preferences.edit().putBoolean(GAMEDAY_INSTRUCTIONS_SHOW, true).apply();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is handled here, and every click is then passed on to
        // super.onClick.
        if (view.getId() == button.getId()) {
            // An item with an empty path gets the same error dialog as no choice at all.
            if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getPath())) {
                // The path and title are saved so the choice outlasts this screen. The next screen
                // gets the path, the config URL and the title, with the options flag always set to
                // true.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(GAMEDAY_TYPE_ID, selectedItem.getPath())
                        .putString(GAMEDAY_TYPE_TITLE, selectedItem.getTitle())
                        .apply();

                Intent intent = new Intent(this, CardOptionsCardListActivity.class);
                intent.putExtra(CardListActivity.LOADING_PATH, selectedItem.getPath());
                intent.putExtra("card options config file location", configUrl);

                intent.putExtra(CardListActivity.ACTIVITY_TITLE, title);

                intent.putExtra("cards show options", true);

                // Analytics extras are forwarded only when non-empty, so the next screen sees them
                // as absent rather than blank.
                if (!TextUtils.isEmpty(analyticsMajor)) {
                    intent.putExtra(CardListActivity.ANALYTICS_MAJOR, analyticsMajor);
                }

                if (!TextUtils.isEmpty(analyticsMinor)) {
                    intent.putExtra(CardListActivity.ANALYTICS_MINOR, analyticsMinor);
                }

                startActivity(intent);
                // Finishing removes the chooser from the back stack, so Back from the card list
                // skips it.
                finish();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage("Must select your fan type for gameday experience")
                        .setPositiveButton(com.freewheel.ads.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();
            }
        }
        super.onClick(view);
    }

    @Override
    protected void onDataAvailable(CardOptionsConfig data) {
        // A new adapter is built on each delivery while selectedItem is kept. The earlier choice
        // stays highlighted if the new list holds an item that equals it.
        ExperienceAdapter adapter = new ExperienceAdapter(data);
        recyclerView.setAdapter(adapter);
        hideSpinner();
    }

    @Override
    protected Class getClazz() {
        return CardOptionsConfig.class;
    }

    private class ExperienceAdapter extends RecyclerView.Adapter<ViewHolder> {
        private ArrayList<CardOptionsConfig.GamedayConfigItem> items;

        ExperienceAdapter(CardOptionsConfig config) {
            items = config.getItems();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gameday_exp_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            Picasso.get().load(items.get(position).getImageUrl()).into(holder.iconView);
            holder.label.setText(items.get(position).getTitle());
            // Every bind sets the background explicitly, because a recycled view would otherwise
            // keep the highlight of the item it showed before.
            if (selectedItem != null && selectedItem.equals(items.get(position))) {
                CardView cardView = (CardView) holder.itemView;
                cardView.setCardBackgroundColor(ContextCompat.getColor(CardOptionsChooserActivity.this, R.color.team_primary));
            } else {
                CardView cardView = (CardView) holder.itemView;
                cardView.setCardBackgroundColor(ContextCompat.getColor(CardOptionsChooserActivity.this, android.R.color.white));
            }
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time because the holder may now show a
                            // different item. NO_POSITION means the item is not currently laid out
                            // in the adapter, so the tap is dropped.
                            int adapterPosition = holder.getAdapterPosition();
                            if (adapterPosition == RecyclerView.NO_POSITION) {
                                return;
                            }
                            selectedItem = items.get(adapterPosition);
                            // Rebinding every item returns the old selection to white and gives
                            // the new one the team colour.
                            notifyDataSetChanged();
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.gameday_exp_icon);
            label = itemView.findViewById(R.id.gameday_exp_label);
        }
    }
}
