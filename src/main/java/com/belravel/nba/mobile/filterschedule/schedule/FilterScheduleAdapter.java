/*
 * Turns a list of schedule entries into RecyclerView rows, each row a container layout whose
 * content is rebuilt on every bind. Entries whose itemType reads "GAME" get either a
 * scheduled-game cell or a live/final cell, chosen by event.type. Any other entry gets an event
 * cell with a thumbnail and an optional tickets button. In game cells the adapter's own team and
 * the opponent swap between the home and away slots according to is_home. Row taps open
 * GameStatsTabActivity or FilterEventDetailActivity, and each entry's extra buttons hand their URL
 * to YCUrlResolver; the carousel flag, fixed at construction, picks alternate layouts.
 */
package com.belravel.nba.mobile.filterschedule.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.DLog;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.calendar.FilterEventDetailActivity;
import com.belravel.nba.mobile.calendar.events.CalendarTeam;
import com.belravel.nba.mobile.calendar.events.GameEventCombinedData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

/**
 * The adapter keeps the caller's list rather than a copy, so changes to that list reach the screen
 * only after the usual RecyclerView notify calls.
 */
public class FilterScheduleAdapter extends RecyclerView.Adapter<FilterScheduleAdapter.MyViewHolder> {

    /**
     * Read directly by onBindViewHolder and getItemCount; must not be null.
     */
    private ArrayList<GameEventCombinedData> eventsList;
    private Context context;
    /**
     * Supplies triCode and name for whichever side is not event.opponent in every game cell.
     */
    CalendarTeam myTeam;
    /**
     * Compared against event.itemType.toString(); any other value, "EVENT" included, takes the
     * event-cell branch.
     */
    private final String TYPE_GAME = "GAME";
    private final String TYPE_EVENT = "EVENT";
    ArrayList<String> idsList;
    private final String STATE_PREVIEW = "P";
    private final String STATE_CURRENT = "C";
    private final String STATE_FINAL = "F";
    /**
     * Chooses the carousel variants of the row container and of the event cell; game cells use the
     * same layouts either way.
     */
    private boolean mIsCarousel = false;

    SharedPreferences shared;

    /**
     * Holds only the container; the real cell is inflated into it on each bind, so recycling a
     * holder never reuses a cell's inner views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Both container layouts must contain this id, or containerLayout is null and the
            // first bind fails at removeAllViews.
            containerLayout = (LinearLayout) itemView.findViewById(R.id.nfl_dal_schedule_container_layout);
        }
    }

    /**
     * Leaves mIsCarousel at its default of false, giving the non-carousel layouts.
     */
    public FilterScheduleAdapter(ArrayList<GameEventCombinedData> eventsList, CalendarTeam myTeam, Context context) {
        this.eventsList = eventsList;
        this.context = context;
        this.myTeam = myTeam;
    }

    public FilterScheduleAdapter(ArrayList<GameEventCombinedData> eventsList,
                                 CalendarTeam myTeam, Context context, boolean mIsCarousel) {
        // Shares the three-argument setup, then only overrides the carousel flag.
        this(eventsList, myTeam, context);
        this.mIsCarousel = mIsCarousel;
    }

    @Override
    public FilterScheduleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	// attachToRoot is false because RecyclerView attaches the returned view itself.
    	View itemView;
    	if(mIsCarousel){
    		itemView = LayoutInflater.from(parent.getContext())
    				.inflate(R.layout.filter_schedule_container_car, parent, false);
    	} else {
    		itemView = LayoutInflater.from(parent.getContext())
    				.inflate(R.layout.filter_schedule_container, parent, false);
    	}
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final LinearLayout containerlayout = holder.containerLayout;
        // A recycled holder still has the previous row's cell; without clearing, the new cell
        // would stack under the old one.
        containerlayout.removeAllViews();

        final GameEventCombinedData event = eventsList.get(position);

        LayoutInflater mLayoutInflater;
        // Cells are later inflated with a null parent, so any layout_ attributes on each cell
        // layout's root element are ignored.
        mLayoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        // itemType must be non-null, since toString() is called on it before the comparison.
        if (event.itemType.toString().equals(TYPE_GAME)) {

        // Only SCHEDULED gets the preview cell; every other type, FINAL included, falls to the
        // default branch.
        switch (event.type) {
            case SCHEDULED:
                    {
                View v = mLayoutInflater.inflate(R.layout.filter_schedule_cell_game_pre, null);

                final LinearLayout buttoncontainerlayout = (LinearLayout) v.findViewById(R.id.nfl_dal_schedule_button_container);
                LinearLayout PreRoot = (LinearLayout) v.findViewById(R.id.nfl_dal_schedule_root);

                // The listener captures the final event, so a tap always opens stats for the entry
                // bound at that moment.
                PreRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String id = event.id;
                        Intent intent = new Intent(context, GameStatsTabActivity.class);
                        // The default branch puts the id under the same literal key, so the two
                        // strings must be kept identical.
                        intent.putExtra("Game stats tab activity extra game id", id);
                        context.startActivity(intent);
                    }
                });

                ImageView awayTeamLogo = v.findViewById(R.id.nfl_dal_schedule_pre_away_team_logo);
                ImageView homeTeamLogo = v.findViewById(R.id.nfl_dal_schedule_pre_home_team_logo);
                TextView homeTeamName = v.findViewById(R.id.nfl_dal_schedule_pre_home_team_name);
                TextView awayTeamName = v.findViewById(R.id.nfl_dal_schedule_pre_away_team_name);
                TextView nfl_dal_schedule_pre_game_date_text = v.findViewById(R.id.nfl_dal_schedule_pre_game_date_text);
                TextView nfl_dal_schedule_pre_game_time_and_tv = v.findViewById(R.id.nfl_dal_schedule_pre_game_time_and_tv);

                    // With is_home true, myTeam fills the home logo and name and the opponent
                    // fills away; with false, the two sides swap.
                    if ((event.is_home)) {

                        Picasso.get().load(LogoFactory.logoUrl(myTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into(homeTeamLogo);
                        Picasso.get().load(LogoFactory.logoUrl(event.opponent.tricode, LogoFactory.BackgroundType.LIGHT)).into(awayTeamLogo);
                        homeTeamName.setText(myTeam.name);
                        awayTeamName.setText(event.opponent.name);

                } else {

                        Picasso.get().load(LogoFactory.logoUrl(myTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into(awayTeamLogo);
                        Picasso.get().load(LogoFactory.logoUrl(event.opponent.tricode, LogoFactory.BackgroundType.LIGHT)).into(homeTeamLogo);
                        awayTeamName.setText(myTeam.name);
                        homeTeamName.setText(event.opponent.name);

                }


                nfl_dal_schedule_pre_game_date_text.setText(event.dow_month);
                // Example: tv "NET" and time text "T" display "T | NET"; a null or empty tv shows
                // "T" with no separator.
                String tv = (event.tv !=  null) && (event.tv.length() > 0) ? (" | " + event.tv) : "";
                nfl_dal_schedule_pre_game_time_and_tv.setText(event.venueDateTimeNumeric + tv);

                DLog.v("Bucks_schedule","Size is " + event.buttonsList.size());
                // Each button becomes an image button when ImageURL is non-empty and a plain text
                // button otherwise; ImageURL must be non-null here, because isEmpty() is called on
                // it.
                for (int i = 0; i < event.buttonsList.size(); i++) {

                final GameEventCombinedData.EventButton eventButton = event.buttonsList.get(i);
                LayoutInflater liImage;
                liImage = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(!eventButton.ImageURL.isEmpty()) {

                        // Inflating against the container gives the button the right layout
                        // params, while attachToRoot false defers adding it until addView.
                        LinearLayout imageButton = (LinearLayout) liImage.inflate(R.layout.schedule_image_button, buttoncontainerlayout, false);
                        ImageView img = imageButton.findViewById(R.id.schedule_button_image);
                        Picasso.get().load(eventButton.ImageURL).into(img);
                        TextView imageTextView = imageButton.findViewById(R.id.schedule_button_title);
                        // A null or empty title hides the caption with GONE, so the image stands
                        // alone without reserving text space.
                        if(!TextUtils.isEmpty(eventButton.title))
                        {
                                imageTextView.setVisibility(View.VISIBLE);
                                imageTextView.setText(eventButton.title);
                        }
                        else
                        {
                                imageTextView.setVisibility(View.GONE);
                        }



                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every schedule button opens its ycUrl with PUSH_TOP; only the
                                // tickets button in the event branch omits a launch type.
                                YCUrlResolver.get().resolveUrl(eventButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                            }
                        });

                        buttoncontainerlayout.addView(imageButton);

                } else {

                        // Text buttons are forced to upper case regardless of how the title
                        // arrives.
                        TextView button = (TextView) liImage.inflate(R.layout.filter_schedule_button, buttoncontainerlayout, false);
                        button.setAllCaps(true);
                        button.setText(eventButton.title);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                YCUrlResolver.get().resolveUrl(eventButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                            }
                        });

                        buttoncontainerlayout.addView(button);
                }
                }

                        // The cell goes into the row only after all of its buttons are added.
                        containerlayout.addView(v);
                }
            break;

                default: {

                        // This cell serves both live games and finished ones; which labels show is
                        // decided further down by comparing with FINAL.
                        View v = mLayoutInflater.inflate(R.layout.filter_schedule_cell_game_live_or_final, null);

                        final LinearLayout buttoncontainerlayout = v.findViewById(R.id.nfl_dal_schedule_button_container);
                        LinearLayout FinalRoot = v.findViewById(R.id.nfl_dal_schedule_root);
                        ImageView awayTeamLogo = v.findViewById(R.id.nfl_dal_schedule_post_away_team_logo);
                        ImageView homeTeamLogo = v.findViewById(R.id.nfl_dal_schedule_post_home_team_logo);
                        TextView homeTeamName = v.findViewById(R.id.nfl_dal_schedule_post_home_team_name);
                        TextView awayTeamName = v.findViewById(R.id.nfl_dal_schedule_post_away_team_name);
                        TextView awayTeamScore = v.findViewById(R.id.nfl_dal_schedule_post_away_team_score);
                        TextView homeTeamScore = v.findViewById(R.id.nfl_dal_schedule_post_home_team_score);
                        TextView liveGameIndicator = v.findViewById(R.id.live_game_indicator);
                        TextView dateText = v.findViewById(R.id.nfl_dal_schedule_post_info_one);
                        TextView constantText = v.findViewById(R.id.nfl_dal_schedule_post_info_two);
                        TextView liveGameStatsText = v.findViewById(R.id.nfl_dal_schedule_post_info_three);

                        // This has the same behaviour as the preview cell's root click.
                        FinalRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String id = event.id;
                        Intent intent = new Intent(context, GameStatsTabActivity.class);
                        intent.putExtra("Game stats tab activity extra game id", id);
                        context.startActivity(intent);
                    }
                });

                        // Scores come straight from the event with no formatting.
                        awayTeamScore.setText(event.awayScore);
                        homeTeamScore.setText(event.homeScore);

                    // The home and away slots swap exactly as in the preview cell.
                    if (event.is_home) {

                        Picasso.get().load(LogoFactory.logoUrl(myTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into(homeTeamLogo);
                        Picasso.get().load(LogoFactory.logoUrl(event.opponent.tricode, LogoFactory.BackgroundType.LIGHT)).into(awayTeamLogo);
                        homeTeamName.setText(myTeam.name);
                        awayTeamName.setText(event.opponent.name);


                } else {

                        Picasso.get().load(LogoFactory.logoUrl(myTeam.triCode, LogoFactory.BackgroundType.LIGHT)).into(awayTeamLogo);
                        Picasso.get().load(LogoFactory.logoUrl(event.opponent.tricode, LogoFactory.BackgroundType.LIGHT)).into(homeTeamLogo);
                        awayTeamName.setText(myTeam.name);
                        homeTeamName.setText(event.opponent.name);

                }

                // FINAL shows the date, a literal "@" and gameState with the live indicator
                // hidden; any other type shows the indicator, hides the date, and fills
                // downDistance and "Ball On : " plus yardLine, e.g. yardLine "X" gives "Ball On :
                // X".
                if(event.type == GameEventCombinedData.Type.FINAL){

                        liveGameIndicator.setVisibility(View.GONE);
                        dateText.setVisibility(View.VISIBLE);
                        dateText.setText(event.dow_month);
                        constantText.setText("@");
                        liveGameStatsText.setText(event.gameState);

                        } else {

                        liveGameIndicator.setVisibility(View.VISIBLE);
                        dateText.setVisibility(View.GONE);
                        constantText.setText(event.downDistance);
                        liveGameStatsText.setText("Ball On : " + event.yardLine);

                }


                // Buttons in this cell are always text buttons; ImageURL is not consulted.
                for (int i = 0; i < event.buttonsList.size(); i++) {

                final GameEventCombinedData.EventButton eventButton = event.buttonsList.get(i);

                LayoutInflater l;
                l = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                TextView button = (TextView) l.inflate(R.layout.filter_schedule_button, buttoncontainerlayout, false);
                button.setAllCaps(true);
                button.setText(eventButton.title);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YCUrlResolver.get().resolveUrl(eventButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                    }
                });

                buttoncontainerlayout.addView(button);
        }



                containerlayout.addView(v);

                }
                    break;
            }
        }

            else {
            
            // Event entries are the only cells whose layout also depends on the carousel flag.
            View v = mLayoutInflater.inflate(mIsCarousel?R.layout.filter_schedule_cell_event_car:R.layout.filter_schedule_cell_event, null);

            final LinearLayout buttoncontainerlayout = (LinearLayout) v.findViewById(R.id.nfl_dal_schedule_button_container);
            LinearLayout rootLayout = v.findViewById(R.id.nfl_dal_event_root);
            ImageView thumbnail = v.findViewById(R.id.nfl_dal_schedule_event_thumbnail);
            TextView dateText = v.findViewById(R.id.nfl_dal_schedule_event_date_text);
            TextView timeText = v.findViewById(R.id.nfl_dal_schedule_event_numeric_time);
            TextView title = v.findViewById(R.id.nfl_dal_schedule_event_title);
            TextView ticketsButton = v.findViewById(R.id.nfl_dal_schedule_tickets_button);

            // A tap builds the detail intent from event.id through
            // FilterEventDetailActivity.createIntent.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String id = event.id;
                    Intent intent = FilterEventDetailActivity.createIntent(context,id);

                    if (idsList == null) {
                        idsList = new ArrayList<>();
                    }
                    shared = context.getSharedPreferences("listofeventids", Context.MODE_PRIVATE);
                    context.startActivity(intent);

                }
            });

            // Prefers the formatted day and month text and falls back to venueDate when it is null
            // or empty.
            if (event.dow_month != null && (!event.dow_month.isEmpty())) {
                dateText.setText(event.dow_month);
            } else {
                dateText.setText(event.venueDate);
            }

            // The time text falls back the same way, from venueDateTimeNumeric to venueTime.
            if (event.venueDateTimeNumeric != null && (!event.venueDateTimeNumeric.isEmpty())) {
                timeText.setText(event.venueDateTimeNumeric);
            } else {
                timeText.setText(event.venueTime);
            }

            title.setText(event.title);

            // Cells are inflated fresh on every bind, so skipping the load leaves the layout's own
            // thumbnail content rather than an image from a recycled row.
            if((event.image_url != null)&&(!event.image_url.isEmpty())&& (event.image_url.length() > 0)){
                Picasso.get().load(event.image_url).into(thumbnail);
            }

            // Without a tickets link the button is set INVISIBLE, not GONE, so it still takes up
            // its space in the cell.
            if(event.has_tickets_link){
                ticketsButton.setVisibility(View.VISIBLE);
                ticketsButton.setText(event.tickets_label);

                ticketsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty tickets_url makes the tap do nothing; tickets_url must be
                        // non-null for this check.
                        if(!event.tickets_url.isEmpty()){
                            YCUrlResolver.get().resolveUrl(event.tickets_url, context);}
                    }
                });
            } else {ticketsButton.setVisibility(View.INVISIBLE);}


            // Buttons here are text-only, built the same way as in the live/final cell.
            for (int i = 0; i < event.buttonsList.size(); i++) {

                final GameEventCombinedData.EventButton eventButton = event.buttonsList.get(i);

                LayoutInflater l;
                l = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                TextView button = (TextView) l.inflate(R.layout.filter_schedule_button, buttoncontainerlayout, false);
                button.setAllCaps(true);
                button.setText(eventButton.title);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YCUrlResolver.get().resolveUrl(eventButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                    }
                });

                buttoncontainerlayout.addView(button);

            }

            // Adding the cell last means the row shows the fully populated event cell.
            containerlayout.addView(v);

    }

    }

    @Override
    public int getItemCount() {
        // The count always matches the list's current size, so the list must stay in step with the
        // notify calls made on this adapter.
        return eventsList.size();
    }


}
