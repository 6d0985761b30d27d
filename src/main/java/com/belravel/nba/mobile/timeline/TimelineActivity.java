/*
 * Shows a game's scoring plays as a vertical timeline under the two team logos and names. Loading
 * builds a PlaysData from the XML root before handing off to the superclass, and loadRequired
 * reports that a load is needed until that field is set. populateViews inflates the layout and
 * hides it, and populate fills it and then makes it visible again. Team logos come from
 * ThumbnailCache, either at once when cached or later through onImageRetreived, which receives the
 * target ImageView as its token.
 */
package com.belravel.nba.mobile.timeline;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brooklynnets.android.R;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.Plays;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.util.LogoFactory;

public class TimelineActivity extends GameStatsActivity implements ImageCache.ImageCacheListener {
    private View rootView;
    private LinearLayout timelineFrame;

    @Override
    protected void loadWithNode(Node root) {
        // Assigned before calling super, so playsData is already set while the superclass goes on
        // loading, and loadRequired returns false from then on.
        playsData = new PlaysData(root);
        super.loadWithNode(root);
    }

    @Override
    protected GameStatsActivityType getType() {
        return GameStatsActivityType.PLAYS;
    }

    @Override
    protected boolean loadRequired() {
        return (playsData == null);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.timeline_activity);
        this.rootView = this.findViewById(R.id.timeline_root);
        timelineFrame = (LinearLayout) findViewById(R.id.timeline_frame);
        // Hidden here and made visible only at the end of populate, after the logos, names and
        // timeline rows are filled.
        rootView.setVisibility(View.GONE);
    }

    @Override
    protected void populate() {
        String logoUrl = LogoFactory.logoUrl(playsData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        // A cached logo is set right away; otherwise the view's current bitmap is cleared and a
        // fetch starts with this activity as listener and the ImageView as token, so
        // onImageRetreived can put the bitmap into that same view.
        if (ThumbnailCache.containsImageForUrl(logoUrl)) {
            format.formatImageView(rootView, R.id.timeline_home_logo, ThumbnailCache.cachedImageForUrl(logoUrl));
        } else {
            ImageView imageView = ((ImageView) rootView.findViewById(R.id.timeline_home_logo));
            imageView.setImageBitmap(null);
            ThumbnailCache.retreiveImage(mainHandler, logoUrl, this, imageView);
        }


        // Same cache-or-fetch steps for the away logo, reusing logoUrl for the second team.
        logoUrl = LogoFactory.logoUrl(playsData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        if (ThumbnailCache.containsImageForUrl(logoUrl)) {
            format.formatImageView(rootView, R.id.timeline_away_logo, ThumbnailCache.cachedImageForUrl(logoUrl));
        } else {
            ImageView imageView = ((ImageView) rootView.findViewById(R.id.timeline_away_logo));
            imageView.setImageBitmap(null);
            ThumbnailCache.retreiveImage(mainHandler, logoUrl, this, imageView);
        }

        format.formatTextView(rootView, R.id.timeline_away_team_name, playsData.awayTeam.name);
        format.formatTextView(rootView, R.id.timeline_home_team_name, playsData.homeTeam.name);


        //treating the time as marks on a clock: every integer time up to the last play gets a slot, and plays at that time are added there.

        timelineFrame.removeAllViews();

        // Only the first Plays list in playsData is drawn; an absent or empty list falls through
        // to the unavailable message.
        Plays currentPlays = playsData.get(0);

        if(currentPlays != null && !currentPlays.isEmpty()){
            Play play = currentPlays.get(0);
            int playIter = 0;
            // play.time must parse as a whole number or parseInt throws NumberFormatException;
            // endOfPlay always holds the time of the play at playIter.
            int endOfPlay = Integer.parseInt(play.time);

            // Each pass adds one no-play spacer, plus one spacer and one scoring row for each play
            // at that second. For plays at 2, 2 and 5 with lastPlayTime 5: times 0 and 1 add a
            // spacer each, time 2 adds two spacer-and-play pairs, 3 and 4 add spacers, and 5 adds
            // the last pair, giving 7 spacers and 3 plays.
            for(int currentTime = 0; currentTime <= currentPlays.lastPlayTime; ++currentTime){
                if(currentTime == endOfPlay){
                    // Repeats while the next play has the same time, so several plays at one
                    // second appear one after another.
                    do{
                        timelineFrame.addView(inflate.inflate(R.layout.timeline_no_play, null));
                        View scoringPlay;
                        int teamColor;
                        // Away plays use the away layout and away team colour; every other type is
                        // drawn as a home play.
                        if(play.type == Play.PlayType.AWAY){
                            scoringPlay = inflate.inflate(R.layout.timeline_scoring_play_away, null);
                            teamColor = LogoFactory.primaryColorIntForTriCode(playsData.awayTeam.triCode);
                        }
                        else{
                            scoringPlay = inflate.inflate(R.layout.timeline_scoring_play_home, null);
                            teamColor = LogoFactory.primaryColorIntForTriCode(playsData.homeTeam.triCode);
                        }
                        format.formatTextView(scoringPlay, R.id.timeline_scoring_play_time, play.time);
                        format.formatTextView(scoringPlay, R.id.timeline_scoring_play_score, play.game_score);
                        format.formatTextView(scoringPlay, R.id.timeline_scoring_play_player, play.playerName);
                        format.formatTextView(scoringPlay, R.id.timeline_scoring_play_type, " " + play.playType + " ");
                        // The play-type label gets the scoring team's primary colour as
                        // background, with the spaces added above padding the text inside it.
                        View text = scoringPlay.findViewById(R.id.timeline_scoring_play_type);
                        text.setBackgroundColor(teamColor);
                        timelineFrame.addView(scoringPlay);

                        ++playIter;
                        // Stops once every play is drawn; play and endOfPlay keep the last play,
                        // whose time the loop counter has already reached, so no later second
                        // matches it again.
                        if(currentPlays.size() <= playIter)
                            break;
                        play = currentPlays.get(playIter);
                        endOfPlay = Integer.parseInt(play.time);
                    }while(currentTime == endOfPlay);
                }
                else{
                    timelineFrame.addView(inflate.inflate(R.layout.timeline_no_play, null));
                }
            }



        }
        else{
            // Shown when there are no plays, with the message text taken from
            // playsData.unavailable.
            View plays_unavailable  = inflate.inflate(R.layout.timeline_plays_unavailable, null);
            format.formatTextView(plays_unavailable, R.id.timeline_plays_unavailable_message,playsData.unavailable);
            timelineFrame.addView(plays_unavailable);
        }

        timelineFrame.postInvalidate();

        // Titlebar buttons are enabled only after the content has been built.
        this.enableTitlebarButtons();
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getAnalyticsMinorString() {
        return gameId;
    }

    @Override
    public void onImageRetreived(String loadedUrl, Bitmap image, Object token) {
        // If a render token has been provided, cast it to an ImageView and set the image
        if (token instanceof ImageView) {
            // The token is the ImageView passed to retreiveImage in populate; tokens of other
            // types are ignored.
            ImageView iv = (ImageView) token;
            if (iv != null) {
                iv.setImageBitmap(image);
                iv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gt_pbp;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_HOME_PLAYS;
    }

}
