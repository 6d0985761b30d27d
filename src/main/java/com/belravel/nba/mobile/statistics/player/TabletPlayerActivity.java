/*
 * Shows one player's profile screen. The base loading activity loads data for the player id,
 * loadWithNode parses that node into PlayerData, populateViews inflates the layout and finds its
 * views, and populate fills the card, bio, media list, bar graphs and stat tables from the parsed
 * data. onCreate reads the intent extras into fields before anything else runs. When
 * Config.isNBADLeagueApp() is true, a favorites list is read from a private file in onCreate,
 * toggled by the star menu item, and written back in onPause. Config flags and the tablet flag
 * decide which card labels, media container and bio text are used.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;
import com.belravel.nba.mobile.util.config.Config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Loading-activity subclass that also receives settings-update and registration callbacks. Both
 * settings callbacks hide the spinner, and both registration callbacks do nothing.
 */
public class TabletPlayerActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker, BetterC2DMManager.RegistrationListener
{

    /**
     * Intent extra key for the player id. getIntent writes it, and onCreate keeps it only when the
     * string is non-empty.
     */
    public static final String EXTRA_ID = "Player activity extra player id";
    /**
     * Extra key for a serialized list of FavoritePlayer. When favoriting, the list is searched by
     * id, but only if no single EXTRA_PLAYER was passed.
     */
    public static final String LEAGUE_PLAYER_LIST = "Player activity extra player list";
    /**
     * Extra key for a single serialized FavoritePlayer. When it is present, favoriting adds it
     * directly instead of searching the list.
     */
    public static final String EXTRA_PLAYER = "Player activity extra player";
    /**
     * Name of the app-private file that holds the serialized favorites list between onCreate and
     * onPause.
     */
    public static final String FAV_PLAYER_FILE_NAME = "fav_players";
    /**
     * Default-preferences key that becomes true once the phone overlay has been tapped away, so
     * the overlay is not shown again.
     */
    private static final String OVERLAY_ACK = "d league player page overlay ack";
    /**
     * Extra key for an image URL. When the URL is present, populateViews loads it at once and
     * populate does not load the card's own image over it.
     */
    public static String IMAGE_URL = "tablet player activity imageUrl data";

    /**
     * Parsed player data, set in loadWithNode. populate, onClick, the bio click handler and
     * getAdobePageDetail all dereference it, so they rely on loading having finished first.
     */
    private PlayerData data;

    /**
     * Stays null unless the PlayerCard node has a TwitterKit child.
     */
    private TwitterKitData twitterKitData;
    /**
     * These ButterKnife-bound views may be absent from some layout variants, which is why every
     * use of them is null-checked.
     */
    @BindView(R.id.player_activity_bio_card) CardView playerBioCard;
    @BindView(R.id.player_activity_bio_card_layout) RelativeLayout playerActivityBioCardLayout;
    @BindView(R.id.player_activity_bio_card_text) TextView playerActivityBioCardText;
    @BindView(R.id.player_twitter_label) TextView playerTwitterLabel;
    @BindView(R.id.player_read_more_label) TextView playerReadMoreLabel;

    private TextView playerCardName;
    private TextView playerCardNumber;
    private TextView playerCardPosition;
    private TextView playerCardBasicInfo;
    private TextView playerCardCollege;
    private TextView playerCardBirthday;
    private TextView playerCardAge;
    private TextView playerCardExperience;
    /**
     * Six value/heading pairs in layout order (one to six). populate writes leaderStats into them
     * by index.
     */
    private ArrayList<PlayerCardStat> stats;
    private ImageView playerCardImage;
    private ImageView playerCardHiResImg;
    private TextView relatedMediaButton;
    private View relatedMediaButtonFrame;
    private TextView segLeft;
    private TextView segRight;
    /**
     * The season and career graphs share one area; onClick shows one and sets the other INVISIBLE.
     */
    private VerticalBarStatView seasonBarGraph;
    private VerticalBarStatView careerBarGraph;
    private LinearLayout statsFrame;
    /**
     * Serves as the loading id, the analytics minor string, and the key compared with
     * FavoritePlayer.playerID.
     */
    private String playerId;
    private FavoritePlayer player;
    private ArrayList<FavoritePlayer> players;
    /**
     * When this is non-null, populate's standard-image branch skips loading the card's image_url.
     */
    private String imageUrl;
    /**
     * True when playerId appears in selectedFavorites. It chooses between the full and empty star
     * icons.
     */
    private boolean isFavorite;
    /**
     * The favorites list read from FAV_PLAYER_FILE_NAME. Menu toggles change it, and onPause
     * rewrites the whole file from it.
     */
    private ArrayList<FavoritePlayer> selectedFavorites;
    private ShareLauncher mShareLauncher;
    /**
     * Display width in pixels, measured once in onCreate. addMediaItem divides it by the grid
     * column count to size each card.
     */
    private int width;

    /**
     * Builds an intent that carries only the player id. Callers who need IMAGE_URL, EXTRA_PLAYER
     * or LEAGUE_PLAYER_LIST must add those extras themselves.
     */
    public static Intent getIntent( Context context, String playerId )
    {
        Intent i = new Intent( context, TabletPlayerActivity.class );
        i.putExtra( EXTRA_ID, playerId );
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All extras are copied into fields before super.onCreate runs. Overrides such as
        // getLoadingId and getAnalyticsMinorString therefore already return the player id if the
        // base class calls them during its setup.
        Intent intent = getIntent();
        Bundle extras = null;

        if ( intent != null ) extras = intent.getExtras();

        if ( extras != null )
        {
            // An empty or missing id string is ignored, so playerId stays null instead of becoming
            // "".
            if ( !TextUtils.isEmpty( extras.getString( EXTRA_ID ) ) )
            {
                playerId = extras.getString( EXTRA_ID );
            }

            if ( extras.containsKey( IMAGE_URL ) )
            {
                imageUrl = extras.getString( IMAGE_URL );
            }

            if ( extras.containsKey( LEAGUE_PLAYER_LIST ) )
            {
                // Raw cast of the serializable extra. Its elements are later treated as
                // FavoritePlayer without any check.
                players = (ArrayList) extras.getSerializable( LEAGUE_PLAYER_LIST );
            }

            if ( extras.containsKey( EXTRA_PLAYER ) )
            {
                player = (FavoritePlayer) extras.getSerializable( EXTRA_PLAYER );
            }
        }

        super.onCreate( savedInstanceState );
        // Created after super.onCreate with the analytics strings. The minor string is playerId,
        // taken from the extras above.
        mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), getAnalyticsMinorString() );

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Only the x size is kept; nothing in this class re-measures it later.
        width = size.x;

        if(Config.isNBADLeagueApp()) {
            // Defaults apply if the file cannot be read: not a favorite, and an empty list.
            isFavorite = false;
            selectedFavorites = new ArrayList<>();
            try {
                // On the first run the file does not exist. The IOException is printed and
                // selectedFavorites stays the empty list created above.
                FileInputStream fis = openFileInput(FAV_PLAYER_FILE_NAME);
                ObjectInputStream ois = new ObjectInputStream(fis);
                selectedFavorites = (ArrayList<FavoritePlayer>) ois.readObject();
                ois.close();
                fis.close();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Linear scan that sets isFavorite on the first id match. The loop variable shadows
            // the player field only inside the loop.
            for(FavoritePlayer player : selectedFavorites) {
                if(playerId.equals(player.playerID)) {
                    isFavorite = true;
                    break;
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The star menu is inflated only in the league configuration that uses favorites. The icon
        // is switched to full only when isFavorite is true; otherwise the menu resource's own icon
        // stays.
        if(Config.isNBADLeagueApp()) {
            this.getMenuInflater().inflate(R.menu.favorite_activity, menu);
            MenuItem favoriteItem = menu.findItem(R.id.action_favorite);
            if (favoriteItem != null) {
                if(isFavorite) {
                    favoriteItem.setIcon(R.drawable.icon_star_full);
                }

                YinzMenuActivity.tintMenuIcon(this, favoriteItem);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Toggles the favorite state. Each change updates selectedFavorites, tells
        // BetterC2DMManager and records analytics; the file itself is written later in onPause.
        if(Config.isNBADLeagueApp() && item.getItemId() == R.id.action_favorite) {

            if (isFavorite) {
                // The loop breaks right after remove(fp). Continuing the for-each over a list it
                // has just changed would throw ConcurrentModificationException.
                for (FavoritePlayer fp : selectedFavorites) {
                    if (playerId.equals(fp.playerID)) {
                        selectedFavorites.remove(fp);
                        BetterC2DMManager.removeFavoritePlayer(fp, this);

                        AnalyticsManager.registerPlayerUnFavorite(getAnalyticsMajorString(),
                                getAnalyticsMinorString(),
                                playerId);

                        isFavorite = false;
                        break;
                    }
                }
            } else {
                // The single EXTRA_PLAYER takes priority. If neither it nor a matching entry in
                // the players list exists, nothing is added and isFavorite stays false.
                if (player != null) {
                    selectedFavorites.add(player);
                    BetterC2DMManager.addFavoritePlayer(player, this);

                    AnalyticsManager.registerPlayerFavorite(getAnalyticsMajorString(),
                            getAnalyticsMinorString(),
                            playerId);

                    isFavorite = true;

                } else if (players != null) {
                    for (FavoritePlayer fp : players) {
                        if (playerId.equals(fp.playerID)) {
                            selectedFavorites.add(fp);
                            BetterC2DMManager.addFavoritePlayer(fp, this);

                            AnalyticsManager.registerPlayerFavorite(getAnalyticsMajorString(),
                                    getAnalyticsMinorString(),
                                    playerId);

                            isFavorite = true;
                            break;
                        }
                    }
                }
            }

            // The icon is reset from the final state, so a failed add still leaves the empty star.
            item.setIcon(isFavorite ? R.drawable.icon_star_full : R.drawable.icon_star_empty);
            YinzMenuActivity.tintMenuIcon(this, item);
            return true;
        }

        // Every other item returns false, meaning this override does not handle it.
        return false;
    }

    @Override
    protected void onPause() {
        // Serializes the whole selectedFavorites list over the private file (MODE_PRIVATE replaces
        // the old contents) before super.onPause. A write error is only printed.
        if(Config.isNBADLeagueApp()) {
            FileOutputStream fos;
            try {
                fos = openFileOutput(FAV_PLAYER_FILE_NAME, Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(selectedFavorites);
                os.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    protected String getLoadingId() {
        // These three overrides give the base loading activity what it needs: the player id, no
        // direct URL, and a path string resource.
        return playerId;
    }

    @Override
    protected String getLoadingUrl() {
        return null;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_PLAYER;
    }

    @Override
    protected void loadWithNode( Node node )
    {
        // The whole node goes to PlayerData. Social data is parsed only when both PlayerCard and
        // its TwitterKit child exist, so a missing child never reaches getChildWithName.
        data = new PlayerData( node );
        if ( node.hasChildWithName( "PlayerCard" ) && node.getChildWithName( "PlayerCard" ).hasChildWithName( "TwitterKit" ) )
            twitterKitData = new TwitterKitData( node.getChildWithName( "PlayerCard" ).getChildWithName( "TwitterKit" ) );
    }

    @Override
    protected void populateViews() {
        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // views in the current content view.
        setContentView(R.layout.tablet_player_activity);
        ButterKnife.bind(TabletPlayerActivity.this);

        if (playerBioCard != null) {
            // The bio card starts hidden. populate makes it visible only when there is bio text to
            // show.
            playerBioCard.setVisibility(View.GONE);
        }
        relatedMediaButton = (TextView) findViewById(R.id.player_activity_related_media_button);
        if(relatedMediaButton != null) {
            Drawable relatedMediaDrawable = getResources().getDrawable(R.drawable.icon_news);
            if (relatedMediaDrawable != null) {
                Drawable wrappedDrawable = DrawableCompat.wrap(relatedMediaDrawable);
                // wrap and mutate let the tint apply to this drawable without changing the shared
                // state other users of the same resource hold.
                DrawableCompat.setTint(wrappedDrawable.mutate(), getResources().getColor(R.color.related_media_text_tint));
                relatedMediaButton.setCompoundDrawablesWithIntrinsicBounds(null, null, relatedMediaDrawable, null);
                relatedMediaButton.setCompoundDrawablePadding(dpToPx(5));
            }
        }
        relatedMediaButtonFrame = findViewById(R.id.player_activity_related_media_button_frame);

        Drawable twitterKitDrawable = ContextCompat.getDrawable(this, R.drawable.icon_twitter);
        if (playerTwitterLabel != null && twitterKitDrawable != null)
        {
            Drawable wrappedDrawable = DrawableCompat.wrap(twitterKitDrawable);
            // Same wrap, mutate and tint approach, with a fixed color parsed from a hex string.
            DrawableCompat.setTint(wrappedDrawable.mutate(), Color.parseColor("#4099FF"));
            playerTwitterLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, twitterKitDrawable, null);
            playerTwitterLabel.setCompoundDrawablePadding(dpToPx(2));
        }

        if (playerReadMoreLabel != null)
        {
            // Adds a trailing icon with a 2 dp gap, then invalidates the parent so it redraws.
            playerReadMoreLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_add, 0);
            playerReadMoreLabel.setCompoundDrawablePadding(dpToPx(2));
            ((ViewGroup)playerReadMoreLabel.getParent()).invalidate();
        }

        playerCardName = (TextView) findViewById(R.id.player_activity_player_card_name);
        playerCardBasicInfo = (TextView) findViewById(R.id.player_activity_player_basic_info);
        playerCardCollege = (TextView) findViewById( R.id.player_activity_player_card_college );
        playerCardBirthday = (TextView) findViewById( R.id.player_activity_player_card_birthday );
        playerCardExperience = (TextView) findViewById( R.id.player_activity_player_card_experience );
        playerCardAge = (TextView) findViewById( R.id.player_activity_player_card_age );
        playerCardImage = (ImageView) findViewById( R.id.player_activity_player_card_image   );
        playerCardHiResImg = (ImageView) findViewById(R.id.hi_res_player_card_image);
        playerCardPosition = (TextView) findViewById(R.id.player_activity_player_card_position);
        playerCardNumber = (TextView) findViewById(R.id.player_activity_player_card_number);

        // Built fresh each time views are populated. The order one to six is the index order that
        // leaderStats fill in populate.
        stats = new ArrayList<>();
        stats.add( new PlayerCardStat( (TextView) findViewById( R.id.player_activity_player_card_stat_one ), (TextView) findViewById( R.id.player_activity_player_card_heading_one )) );
        stats.add( new PlayerCardStat( (TextView) findViewById( R.id.player_activity_player_card_stat_two ), (TextView) findViewById( R.id.player_activity_player_card_heading_two )) );
        stats.add( new PlayerCardStat( (TextView) findViewById( R.id.player_activity_player_card_stat_three ), (TextView) findViewById( R.id.player_activity_player_card_heading_three )) );
        stats.add( new PlayerCardStat( (TextView) findViewById( R.id.player_activity_player_card_stat_four ), (TextView) findViewById( R.id.player_activity_player_card_heading_four )) );
        stats.add( new PlayerCardStat( (TextView) findViewById( R.id.player_activity_player_card_stat_five ), (TextView) findViewById( R.id.player_activity_player_card_heading_five )) );
        stats.add( new PlayerCardStat( (TextView) findViewById( R.id.player_activity_player_card_stat_six ), (TextView) findViewById( R.id.player_activity_player_card_heading_six )) );

        seasonBarGraph = (VerticalBarStatView) findViewById(R.id.season_bar_stat_view);
        careerBarGraph = (VerticalBarStatView) findViewById(R.id.career_bar_stat_view);

        segLeft = (TextView) findViewById(R.id.button_seg_left);
        segRight = (TextView) findViewById(R.id.button_seg_right);
        statsFrame = (LinearLayout) findViewById(R.id.player_activity_stats_frame);

        if ( segRight != null )
        {
            // Both segment views send clicks to this activity's onClick. segLeft starts selected,
            // which matches the season graph that onClick shows for it.
            segRight.setOnClickListener(this);
        }

        if ( segLeft != null )
        {
            segLeft.setOnClickListener(this);
            segLeft.setSelected(true);
        }

        if ( !TextUtils.isEmpty( imageUrl ) )
        {
            // Shows the image passed in the intent right away, before the parsed data is
            // available.
            Picasso.get().load( imageUrl ).into( playerCardImage );
        }
    }

    // in the D-League app on phones, show an overlay image over the content view
    // until the user taps it once
    @Override
    protected void populate()
    {
        // The base populate runs first. Everything below reads data, so loadWithNode must already
        // have run.
        super.populate();

        if(Config.isNBADLeagueApp()) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

            // Phones only, and only until acknowledged. The overlay is added to
            // android.R.id.content at full size and made clickable so taps do not reach the views
            // underneath.
            if (!Config.isTABLET && !preferences.getBoolean(OVERLAY_ACK, false)) {
                final ViewGroup viewGroup = (ViewGroup) superFindViewById(android.R.id.content);
                final ImageView imageView = new ImageView(this);
                viewGroup.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.my_feed_player_page_overlay));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // apply() saves the acknowledgement asynchronously, and then the overlay
                        // is removed. From then on, preferences.getBoolean returns true and the
                        // overlay is skipped.
                        preferences.edit().putBoolean(OVERLAY_ACK, true).apply();
                        viewGroup.removeView(imageView);
                        viewGroup.invalidate();
                    }
                });

                viewGroup.invalidate();
            }
        }

        if (playerReadMoreLabel != null)
        {
            // Read more is offered only when there is a non-empty long bio to open in the dialog.
            if (TextUtils.isEmpty(data.player_card.long_bio))
                playerReadMoreLabel.setVisibility(View.GONE);
            else
                playerReadMoreLabel.setVisibility(View.VISIBLE);
        }

        if(data.mediaItems.isEmpty())
        {
            // relatedMediaButtonFrame is not null-checked, so the layout must contain it.
            relatedMediaButtonFrame.setVisibility(View.GONE);
        } else
        {
            relatedMediaButtonFrame.setVisibility(View.VISIBLE);
        }

        // The social label is always hidden here, whatever twitterKitData holds.
        if (playerTwitterLabel != null)
            playerTwitterLabel.setVisibility(View.GONE);

        if (playerActivityBioCardText != null)
        {
            // Visibility follows the short bio; the tablet branch later fills this view from
            // long_bio instead.
            if (TextUtils.isEmpty(data.player_card.bio))
                playerActivityBioCardText.setVisibility(View.GONE);
            else
                playerActivityBioCardText.setVisibility(View.VISIBLE);
        }

        if ( relatedMediaButton != null ) relatedMediaButton.setOnClickListener( this );

        playerCardName.setText( data.player_card.name );

        // One builder is reused for every labelled field. stylePlayerCardInfo clears it after each
        // use, so each label starts empty.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Fill in player card data based on the league style
        if (Config.isAFLApp()) {
            // In this configuration the four labelled views are reused for draft, birth, height
            // and weight, whatever their ids suggest.
            playerCardBasicInfo.setText(data.player_card.position);
            stylePlayerCardInfo(builder, playerCardCollege, R.string.draft, data.player_card.draft);
            stylePlayerCardInfo(builder, playerCardBirthday, R.string.born, data.player_card.birth);
            stylePlayerCardInfo(builder, playerCardAge, R.string.height, data.player_card.height);
            stylePlayerCardInfo(builder, playerCardExperience, R.string.weight, data.player_card.weight);
        }
        else
        {
            // When separate number and position views exist, number gets a '#' prefix and basic
            // info becomes "height, weight". Otherwise everything is combined; for example,
            // position G, number 7, height 6-3 and weight 190 give "G-7 6-3, 190".
            if(playerCardNumber != null && playerCardPosition != null)
            {
                playerCardNumber.setText("#" + data.player_card.number);
                playerCardPosition.setText(data.player_card.position);

                playerCardBasicInfo.setText(String.format("%s, %s", data.player_card.height, data.player_card.weight));
            } else {
                playerCardBasicInfo.setText(String.format("%s-%s %s, %s", data.player_card.position, data.player_card.number, data.player_card.height, data.player_card.weight));
            }

            if(Config.isAHLApp())
            {
                // The college slot shows the hometown here.
                stylePlayerCardInfo(builder, playerCardCollege, R.string.hometown, data.player_card.hometown);
            } else {
                stylePlayerCardInfo(builder, playerCardCollege, R.string.college, data.player_card.college);
            }

            // This check reads college whichever value the slot shows, so an empty college hides
            // the slot in both cases.
            if(TextUtils.isEmpty(data.player_card.college))
            {
                playerCardCollege.setVisibility(View.GONE);
            }

            stylePlayerCardInfo(builder, playerCardBirthday, R.string.born, data.player_card.birthDate);
            stylePlayerCardInfo(builder, playerCardAge, R.string.age, data.player_card.age);

            if(Config.isAHLApp())
            {
                // Experience is hidden outright here, and is also hidden below whenever exp is
                // empty.
                playerCardExperience.setVisibility(View.GONE);
            } else {
                stylePlayerCardInfo(builder, playerCardExperience, R.string.experience, data.player_card.exp);
            }

            if(TextUtils.isEmpty(data.player_card.exp))
            {
                playerCardExperience.setVisibility(View.GONE);
            }

            // The hi-res view is used only when the app customization allows it and the card has a
            // hi-res URL. Otherwise the standard image view is shown.
            if (getAppCustomizations().useHiresPlayerImages() && data.player_card.hasHiResImgUrl())
            {
                playerCardImage.setVisibility(View.GONE);
                playerCardHiResImg.setVisibility(View.VISIBLE);

                Target imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
                        // Success and failure both set the same background drawable. Failure shows
                        // a placeholder in place of the bitmap.
                        playerCardHiResImg.setImageBitmap(b);
                        playerCardHiResImg.setBackground(getResources().getDrawable(R.drawable.hi_res_player_bg_img));
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        playerCardHiResImg.setImageResource(R.drawable.hi_res_player_profile_placeholder);
                        playerCardHiResImg.setBackground(getResources().getDrawable(R.drawable.hi_res_player_bg_img));
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                // keep the target on the view so Picasso's weak reference stays alive
                playerCardHiResImg.setTag(imageTarget);

                // The load goes to the Target stored in the tag, so the tagged object is the one
                // Picasso calls back.
                if (!TextUtils.isEmpty(data.player_card.hires_img_url))
                {
                    Picasso.get().load(data.player_card.hires_img_url).into((Target) playerCardHiResImg.getTag());
                }
            } else {
                // A non-null imageUrl from the intent was already loaded in populateViews and is
                // left as it is.
                playerCardImage.setVisibility(View.VISIBLE);
                playerCardHiResImg.setVisibility(View.GONE);

                // no image was passed in, so load the one from the player card
                if ( imageUrl == null && !TextUtils.isEmpty( data.player_card.image_url ) )
                {
                    Picasso.get().load(data.player_card.image_url).into(playerCardImage);
                }
            }

            if(getAppCustomizations().showPlayerCardStats()) {
                // leaderStats entry i fills slot i. Slots past the list's size keep whatever their
                // layout text is.
                int statIndex = 0;
                for (; statIndex < data.leaderStats.size(); statIndex++) {
                    PlayerCardStat stat = stats.get(statIndex);

                    stat.heading.setText(data.leaderStats.get(statIndex).statAbbreviation);
                    stat.stat.setText(data.leaderStats.get(statIndex).statValueShort);
                }
            }
            else
            {
                // When stats are turned off, both the value and the heading of all six slots are
                // hidden.
                for (PlayerCardStat stat : stats)
                {
                    stat.heading.setVisibility(View.GONE);
                    stat.stat.setVisibility(View.GONE);
                }
            }

            if (Config.isTABLET)
            {
                // Tablets show long_bio in the bio card. A null long_bio leaves the card hidden.
                final String bioText = data.player_card.long_bio;
                if (bioText != null && playerActivityBioCardText != null && playerActivityBioCardLayout != null)
                {
                    if (playerBioCard != null)
                    {
                        playerBioCard.setVisibility(View.VISIBLE);
                    }

                    playerActivityBioCardText.setText(bioText);
                    // The posted Runnable runs after layout, when getHeight is measured. Only when
                    // the text view's current text is empty does it cap the lines at the number
                    // that fit: a 300 px view with 25 px font metrics (bottom minus top) gives 12
                    // lines.
                    playerActivityBioCardLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(playerActivityBioCardText.getText()))
                            {
                                TextPaint bioTextPaint = playerActivityBioCardText.getPaint();
                                float textHeight = bioTextPaint.getFontMetrics().bottom - bioTextPaint.getFontMetrics().top;
                                int maxLines = (int) (playerActivityBioCardText.getHeight() / textHeight);

                                playerActivityBioCardText.setMaxLines(maxLines);
                            }
                        }
                    });
                }
            }
            // phone
            else if (TextUtils.isEmpty(data.player_card.bio) == false && playerActivityBioCardText != null)
            {
                // Phones show the short bio instead, and only when it is non-empty.
                if (playerBioCard != null)
                {
                    playerBioCard.setVisibility(View.VISIBLE);
                }

                playerActivityBioCardText.setText(data.player_card.bio);
            }

            // Both containers are looked up, but only one is filled: the grid on tablets, the
            // vertical list on phones.
            GridLayout mediaItemGrid = (GridLayout) findViewById( R.id.player_activity_media_items_tablet );
            LinearLayout mediaItemsMobileLayout = (LinearLayout) findViewById(R.id.player_activity_media_items_mobile);
            // Sorts data.mediaItems in place by MediaItem's own ordering, so both ways of capping
            // the list below take items from the front of that order.
            Collections.sort(data.mediaItems);

            ArrayList<MediaItem> mediaItemsToShow = null;

            // The filtering loop skips video items of the excluded video type and stops once six
            // items are collected. The other branch keeps at most the first six without filtering.
            if (getAppCustomizations().hideTurnerVideos())
            {
                mediaItemsToShow = new ArrayList<>();
                for (MediaItem item : data.mediaItems)
                {
                    // only videos from Turner should be skipped
                    if (item.type != MediaItem.Type.VIDEO || item.video_type != MediaItem.VideoType.TURNER)
                    {
                        // Only items that pass the filter count toward the limit of six checked
                        // below.
                        mediaItemsToShow.add(item);
                    } else
                    {
                        continue;
                    }

                    // only show 6 items at a time
                    if (mediaItemsToShow.size() == 6)
                    {
                        break;
                    }
                }
            } else
            {
                // cap the media items to 6
                if ( data.mediaItems.size() > 6 ) mediaItemsToShow = new ArrayList( data.mediaItems.subList(0, 6 ));
                    else mediaItemsToShow = data.mediaItems;
            }

            // With nothing to show, the related-media button and both containers are hidden.
            // relatedMediaButton is not null-checked in this branch.
            if ( mediaItemsToShow == null || mediaItemsToShow.size() == 0 )
            {
                relatedMediaButton.setVisibility( View.GONE );

                if(mediaItemGrid != null) {
                    mediaItemGrid.setVisibility(View.GONE);
                }

                if(mediaItemsMobileLayout != null) {
                    mediaItemsMobileLayout.setVisibility(View.GONE);
                }
            // make sure both media layouts were inflated
            }  else if ( mediaItemGrid != null && mediaItemsMobileLayout != null)
            {
                // clear the current views
                mediaItemGrid.removeAllViews();

                // Tablets use a grid: 2 columns in portrait and 3 in landscape. The row count
                // comes from data.mediaItems size; for example, 7 items in portrait give ceil(7 /
                // 2) = 4 rows.
                if(Config.isTABLET) {
                    int rowCount = 0;
                    int columnCount = 0;

                    if (isPortraitOrientation()) {
                        mediaItemGrid.setColumnCount(2);

                        columnCount = 2;
                        rowCount = (int) Math.ceil((double) data.mediaItems.size() / columnCount);
                    } else {
                        mediaItemGrid.setColumnCount(3);

                        columnCount = 3;
                        rowCount = (int) Math.ceil((double) data.mediaItems.size() / columnCount);
                    }

                    // Kept at one row or more when there are no items to count.
                    if (rowCount == 0) {
                        mediaItemGrid.setRowCount(1);
                    } else {
                        mediaItemGrid.setRowCount(rowCount);
                    }

                    // Each item's index decides its cell in addMediaItem.
                    for (int itemCount = 0; itemCount < mediaItemsToShow.size(); itemCount++) {
                        addMediaItem(mediaItemGrid, mediaItemsToShow, columnCount, itemCount);
                    }

                    mediaItemGrid.setVisibility(View.VISIBLE);
                } else {

                    // Phones get one inflated row per item. Only the first row shows the
                    // most-recent label, and rows load featureImageUrl where grid cards use
                    // thumbUrl.
                    mediaItemsMobileLayout.removeAllViews();
                    boolean firstItem = true;

                    for (final MediaItem item : mediaItemsToShow) {
                        View mobileItem = getLayoutInflater().inflate(R.layout.tablet_player_activity_mobile_media_item, mediaItemsMobileLayout, false);

                        View mostRecentLabel = mobileItem.findViewById(R.id.card_most_recent_label);
                        mostRecentLabel.setVisibility(firstItem ? View.VISIBLE : View.GONE);

                        TextView mediaItemTitle = (TextView) mobileItem.findViewById(R.id.media_card_title);
                        if(mediaItemTitle != null) {
                            mediaItemTitle.setText(item.title);
                        }

                        TextView mediaItemDate = (TextView) mobileItem.findViewById(R.id.media_card_date);
                        if(mediaItemDate != null) {
                            mediaItemDate.setText(item.date_string);
                        }

                        ImageView mediaItemImage = (ImageView) mobileItem.findViewById(R.id.media_card_image);
                        if (mediaItemImage != null && !TextUtils.isEmpty(item.featureImageUrl)) {
                            Picasso.get().load(item.featureImageUrl).into(mediaItemImage);
                        }

                        mobileItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Videos are tagged "VOD" for analytics; every other type passes
                                // null.
                                String analyticsVideo = item.type == MediaItem.Type.VIDEO ? "VOD" : null;

                                MediaActivity.playMediaItem(TabletPlayerActivity.this, item, analyticsVideo);
                            }
                        });

                        mediaItemsMobileLayout.addView(mobileItem);
                        firstItem = false;
                    }

                    mediaItemsMobileLayout.setVisibility(View.VISIBLE);
                }
            }

            // The segment labels take the two graphs' headings. The bar_stats_frame is made
            // visible only when graphs exist.
            if ( data.hasGraphs )
            {
                segLeft.setText( data.seasonBarGraphData.heading );
                seasonBarGraph.setData( data.seasonBarGraphData, VerticalBarStatView.Type.PLAYER_SEASON );

                segRight.setText( data.careerBarGraphData.heading );
                careerBarGraph.setData( data.careerBarGraphData, VerticalBarStatView.Type.PLAYER_CAREER );

                View barTitle = findViewById(R.id.bar_stats_frame);
                if ( barTitle != null )
                {
                    barTitle.setVisibility(View.VISIBLE);
                }
            }

            // Cleared first so that repeated populate calls do not stack duplicate tables.
            statsFrame.removeAllViews();

            for ( RecentGameStats recentGames : this.data.recent_game_stats )
            {
                // Only sections that contain games get a table. A heading "Last 5" would read
                // "RECENT GAMES - Last 5".
                if ( recentGames.size() > 0 )
                {
                    //inflate header
                    View heading = (View) getLayoutInflater().inflate( R.layout.header_in_page_trans, statsFrame, false );

                    TextView headingText = heading.findViewById( R.id.header_in_page_text );
                    headingText.setText( String.format( "RECENT GAMES - %s", recentGames.heading ) );

                    StatsGroupView statsGroupView = new StatsGroupView( this );
                    statsGroupView.setData( StatsGroupStatRow.StatType.SEASON, recentGames, recentGames.games, false, false );

                    statsFrame.addView( heading );
                    statsFrame.addView( statsGroupView );
                }
            }

            for ( PlayerStatSection statSection : this.data.stat_sections )
            {
                // Stat sections with no seasons are skipped entirely, heading included.
                if ( statSection.seasons.size() == 0 ) continue;

                //inflate header
                View heading = (View) getLayoutInflater().inflate( R.layout.header_in_page_trans, statsFrame, false );

                TextView headingText = heading.findViewById( R.id.header_in_page_text );
                headingText.setText( statSection.heading );


                StatsGroupView statsGroupView = new StatsGroupView( this );
                statsGroupView.setData( StatsGroupStatRow.StatType.SEASON, statSection, statSection.seasons, false, false );

                statsFrame.addView( heading );
                statsFrame.addView( statsGroupView );
            }

            // Runs after the generic fills above and overwrites the card labels with age, birth,
            // height and weight. Experience is forced visible because the empty-exp check may have
            // hidden it.
            if(Config.isNRLApp()) {
                playerCardBasicInfo.setText(data.player_card.position);
                stylePlayerCardInfo(builder, playerCardCollege, R.string.age, data.player_card.age);
                stylePlayerCardInfo(builder, playerCardBirthday, R.string.born, data.player_card.birth);
                stylePlayerCardInfo(builder, playerCardAge, R.string.height, data.player_card.height);
                playerCardExperience.setVisibility(View.VISIBLE);
                stylePlayerCardInfo(builder, playerCardExperience, R.string.weight, data.player_card.weight);
            }
        }


        // The tracking hook fires only when the flag is set, and only after every view has been
        // filled.
        if (AdobeManager.ADOBE_ENABLED) {
            super.loadedAdobeExtraVarsReady();
        }
    }

    /**
     * Inflates one media card and places it in the grid. The row is itemCount / columnCount and
     * the column is itemCount % columnCount; for example, item 4 with 3 columns goes to row 1,
     * column 1.
     */
    private void addMediaItem( GridLayout gridLayout, ArrayList<MediaItem> mediaItemsToShow, int columnCount, int itemCount)
    {
        final MediaItem item = mediaItemsToShow.get(itemCount);

        View mediaItem = getLayoutInflater().inflate( R.layout.card_view_media, gridLayout, false );

        TextView mediaItemTitle = (TextView) mediaItem.findViewById( R.id.media_card_title );
        mediaItemTitle.setText(item.title);

        ImageView mediaItemImage = (ImageView) mediaItem.findViewById( R.id.media_card_image );

        // The thumbnail loads only when a URL is present; otherwise the layout's own image stays.
        if(!TextUtils.isEmpty(item.thumbUrl)) {
            Picasso.get().load(item.thumbUrl).into(mediaItemImage);
        }

        TextView mediaItemDate = (TextView) mediaItem.findViewById( R.id.media_card_date );
        mediaItemDate.setText(item.date_string);

        //create the grid layout params to use in order to layout the media items
        GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams( GridLayout.spec( (int)Math.floor( itemCount / columnCount ), GridLayout.CENTER ), GridLayout.spec( itemCount % columnCount, GridLayout.CENTER ) );
        // A height of -1 is MATCH_PARENT. The width splits the screen evenly, so a 1200 px display
        // with 3 columns gives 400 px cards.
        gridParams.height=-1;
        gridParams.width=width/columnCount;

        mediaItem.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the card plays the item, tagged "VOD" for analytics only when it is a
                // video.
                String analyticsVideo = item.type == MediaItem.Type.VIDEO ? "VOD" : null;

                MediaActivity.playMediaItem(TabletPlayerActivity.this, item, analyticsVideo);
            }
        } );

        mediaItem.findViewById(R.id.card_view_media_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button sets the analytics minor string to the item id before sharing
                // that item through the system share sheet.
                mShareLauncher.setAnalyticsMinor(item.id);
                mShareLauncher.setShareData(item);
                mShareLauncher.systemShare();
            }
        });

        gridLayout.addView( mediaItem, gridParams );
    }

    private void stylePlayerCardInfo( SpannableStringBuilder builder, TextView textView, int resourceId, String value ) {
        // Writes a bold "Label: " prefix from the string resource and then the value. For example,
        // college "Duke" gives "College: Duke", with the label in bold. The builder is cleared
        // afterwards so the next call starts empty.
        builder.append( Html.fromHtml( "<b>" + getResources().getString( resourceId ) + ": </b>" ) );
        builder.append( value );
        textView.setText( builder );
        builder.clear();
    }

    @Override
    public void onClick(View v)
    {
        // The related-media button opens MediaActivity with a path made from the player-news path
        // string and data.id.
        if ( v.equals( relatedMediaButton ) )
        {
            Intent intent = new Intent( this, MediaActivity.class );
            intent.putExtra( "Media Activity extra path", getString( R.string.LOADING_PATH_PLAYER_NEWS ) + data.id );
            startActivity( intent );
        }
        else if ( v.equals( segLeft ) )
        {
            // The segments work like a two-way toggle. The hidden graph is set INVISIBLE instead
            // of GONE, so it keeps its layout space.
            segLeft.setSelected( true );
            segRight.setSelected( false );
            careerBarGraph.setVisibility( View.INVISIBLE );
            seasonBarGraph.setVisibility( View.VISIBLE );
        }
        else if ( v.equals( segRight ) )
        {
            segLeft.setSelected( false );
            segRight.setSelected( true );
            careerBarGraph.setVisibility( View.VISIBLE );
            seasonBarGraph.setVisibility( View.INVISIBLE );
        }

        // super.onClick runs for every view, including the three handled above.
        super.onClick( v );
    }

    @OnClick(R.id.player_read_more_label)
    @Optional
    public void PlayerBioButtonClick(View v)
    {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null)
        {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // The dialog shows long_bio, which populate only offers through a visible label when
            // it is non-empty.
            PlayerBioDialogFragment frag = PlayerBioDialogFragment.newInstance(data.player_card.long_bio);
            frag.show(fragmentTransaction, "Bio");
        }
    }

    private int dpToPx( int dp )
    {
        // The scale is the horizontal dpi divided by DENSITY_DEFAULT (160). For example, an xdpi
        // of 320 gives a factor of 2, so 5 dp becomes 10 px.
        float logicalDensity = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        int px = Math.round(dp * logicalDensity);

        return px;
    }

    @Override
    public String getAnalyticsMinorString() {
        // Returns playerId, which also feeds the share launcher created in onCreate.
        return playerId;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_player;
    }
    @Override
    protected String getAdobePageDetail() {
        // Dereferences data, so it is valid only after loading.
        return data.player_card.name;
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars() {
        // Always returns a new empty map; this screen sends no extra variables.
        return new HashMap<String, String>();
    }

    @Override
    public void onSettingsUpdateSuccess()
    {
        // Success and failure of a settings update both log and hide the spinner; neither changes
        // any state here.
        DLog.v("DLeague", "Update Success");
        postHideSpinner();
    }

    @Override
    public void onSettingsUpdateError()
    {
        DLog.v("DLeague", "Update Failure");
        postHideSpinner();
    }

    @Override
    public void onRegistrationSuccess(BetterC2DMManager.C2DMCode method) {
    }

    @Override
    public void onRegistrationError(BetterC2DMManager.C2DMCode method) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the share launcher.
        mShareLauncher.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pairs a stat value view with its heading view so populate can fill or hide the two together.
     */
    private class PlayerCardStat {
        public TextView stat;
        public TextView heading;

        public PlayerCardStat( TextView stat, TextView heading ) {
            this.stat = stat;
            this.heading = heading;
        }
    }
}
