/*
 * Shows a list of ticket hub rows read from the XML config at HUB_CONFIG_URL, with an optional row
 * for the current or next game. onCreate reads the title and service extras, and onStart builds an
 * adapter over ticketHubNodes and starts HubDataFetcher. On a background thread the fetcher loads
 * the config items, the game id and its HomeRow; onPostExecute then filters the items, builds
 * planImageMap and refreshes the list. getView picks a layout per row from Type.fromNode, and
 * welcome plan rows also load profile data through RxJava to style their text. ticketHubNodes,
 * homeRow, gameId and planImageMap are written by the fetcher and read by the adapter and the
 * click handler.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.HomeRow;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.veritix.VeritixManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TicketHubHomeActivity extends YinzMenuActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows shown by the list, one config Item node each; onPostExecute replaces the whole list
     * with its filtered copy, and adapter positions index straight into it.
     */
    private ArrayList<Node> ticketHubNodes;
    private BaseAdapter ticketHubAdapter;
    private ListView listView;
    private Handler handler;
    /**
     * Game shown by GAME_DETAIL rows; it stays null when there is no current or next game, and
     * onPostExecute then drops every GAME_DETAIL row, so getGameView never sees null.
     */
    private HomeRow homeRow;
    /**
     * Id text of the Current or Next game from the home feed; every GAME_DETAIL tap opens this id,
     * not a per-row value.
     */
    private String gameId;
    /**
     * Keyed by each Header node's Type attribute; null until a WELCOME_PLAN item with Header
     * children is processed, so both readers check it for null first.
     */
    private HashMap<String, PlanDetails> planImageMap;

    private String title;

    public static final String EXTRA_TITLE = "Ticket hub home activity title";
    public static final String EXTRA_SERVICE = "Ticket hub home activity extra service";
    /**
     * Must be set before onStart runs, or the screen builds no adapter and fetches nothing.
     */
    public static String HUB_CONFIG_URL;

    /**
     * Set from EXTRA_SERVICE; selects which manager supplies the email on the welcome row.
     */
    private boolean isVeritix = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map one to one onto ticketHubNodes because the adapter is backed by that same
        // list.
        Node node = ticketHubNodes.get(position);
        Type type = Type.fromNode(node);
        YCUrl ycUrl = new YCUrl(node.getTextForChild("URL"));
        // A BelraVel link takes priority over the item type, so a GAME_DETAIL item with such a URL
        // opens the link and not the game stats screen.
        if (ycUrl.isYCLink()) {
            YCUrlResolver.get().resolveUrl(ycUrl, this, URLResolver.LaunchType.PUSH_TOP);
        } else if (type.equals(Type.GAME_DETAIL)) {
            Intent intent = new Intent(this, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra game id", gameId);
            startActivity(intent);
        }
    }

    /**
     * Row kinds taken from the STHType attribute of a config item; YC_URL is the fallback for any
     * other item.
     */
    private enum Type {
        WELCOME,
        WELCOME_PLAN,
        GAME_DETAIL,
        YC_URL;

        /**
         * The match is exact and case-sensitive: STHType="welcome", an unknown value or a missing
         * attribute all give YC_URL.
         */
        public static Type fromNode(Node node) {
            if (node.hasAttributeWithName("STHType")) {
                String value = node.getAttributeWithName("STHType");
                if (value.equals("GAME_DETAIL")) {
                    return GAME_DETAIL;
                } else if (value.equals("WELCOME")) {
                    return WELCOME;
                } else if (value.equals("WELCOME_PLAN")) {
                    return WELCOME_PLAN;
                }
            }

            return YC_URL;
        }
    }



    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_exclusive_content;
    }

    protected boolean usesRefreshButton() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // May be null when the extra is absent; populateTitlebar then shows an empty title.
        title = intent.getStringExtra(EXTRA_TITLE);

        // The comparison ignores case, so "veritix" also matches; an absent extra or any other
        // value keeps the default of false.
        if (intent.hasExtra(EXTRA_SERVICE) && intent.getStringExtra(EXTRA_SERVICE).toUpperCase().equals("VERITIX")) {
            isVeritix = true;
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {

        // Created on the main thread, so it is bound to the main looper; it is passed to every
        // ThumbnailCache fetch made by this screen.
        handler = new Handler();

        super.onStart();

        // With no config URL, no adapter is attached and no fetch starts, so the list stays empty.
        if (HUB_CONFIG_URL == null) {
            return;
        }

        // A fresh list, adapter and fetch on every onStart, so returning to the screen reloads all
        // hub data.
        ticketHubNodes = new ArrayList<Node>();
        ticketHubAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return ticketHubNodes.size();
            }

            @Override
            public Object getItem(int position) {
                return ticketHubNodes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Node node = (Node)getItem(position);
                Type type = Type.fromNode(node);
                View v;
                switch (type) {
                    case WELCOME:
                        v = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_welcome_row, null);
                        TextView name = v.findViewById(R.id.sth_hub_welcome_customer_name);
                        name.setText(getUserEmail());
                        break;
                    case WELCOME_PLAN:
                        v = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_welcome_plan_row, null);
                        // Starts an asynchronous profile request that styles this view later;
                        // because each bind inflates a new view, every bind starts another
                        // request.
                        setPlanImage(v);

                        // The stored profile gives an immediate header image; setPlanImage may
                        // load it again once the fresh profile arrives.
                        String planUrl = getUserPlanImage();
                        if (!TextUtils.isEmpty(planUrl)) {
                            Picasso.get().load(planUrl).into((ImageView) v.findViewById(R.id.sth_hub_welcome_plan_header_image));
                        }
                        break;

                    case GAME_DETAIL:
                        // homeRow is non-null here because onPostExecute removes GAME_DETAIL items
                        // when no game was found.
                        v = getGameView(convertView, homeRow);
                        break;

                    default:
                        v = LayoutInflater.from(TicketHubHomeActivity.this).inflate(R.layout.sth_hub_row, null);
                        TextView title = v.findViewById(R.id.exclusive_category_title);
                        ImageView icon = v.findViewById(R.id.exclusive_category_icon);
                        title.setText(node.getTextForChild("Title"));
                        String url = node.getTextForChild("IconURL");
                        // A cached icon is applied at once; otherwise the ImageView is passed as
                        // the tag so the callback formats that same view.
                        if (ThumbnailCache.containsImageForUrl(url)) {
                            format.formatImageView(icon, ThumbnailCache.cachedImageForUrl(url));
                        } else {
                            ThumbnailCache.retreiveImage(handler, url, new ImageCache.ImageCacheListener() {
                                @Override
                                public void onImageRetreived(String url, Bitmap b, Object tag) {
                                    // The tag check guards the cast, since the callback receives
                                    // the tag as a plain Object.
                                    if (tag instanceof ImageView) {
                                        ImageView imageView = (ImageView) tag;
                                        format.formatImageView(imageView, b);
                                    }
                                }
                            }, icon);
                        }

                        break;
                }
                return v;
            }

            @Override
            public boolean areAllItemsEnabled() {
                // Tells the ListView that some rows are disabled, which is consistent with
                // isEnabled returning false for WELCOME rows.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                Node node = ticketHubNodes.get(position);
                Type type = Type.fromNode(node);
                // Only WELCOME rows are disabled; every other type, including YC_URL, can be
                // tapped.
                return !type.equals(Type.WELCOME);
            }

            @Override
            public boolean isEmpty() {
                return ticketHubNodes.size() == 0;
            }
        };


        listView.setAdapter(ticketHubAdapter);
        listView.setOnItemClickListener(this);
        new HubDataFetcher().execute();

    }

    /**
     * Each subscription performs one blocking profile request and emits its resource cast to
     * ProfileData; the request runs on whichever thread subscribes.
     */
    private Observable<ProfileData> getProfileDataObservable() {
        return Observable.create(new Observable.OnSubscribe<ProfileData>() {
            @Override
            public void call(Subscriber<? super ProfileData> subscriber) {
                subscriber.onNext((ProfileData) new ProfileSegmentMethod("SIXTHMAN-NBA_PHX").execute().getResource());
            }
        });

    }


    /**
     * Runs the profile request on the io scheduler and delivers the result on the main thread, so
     * the view updates below happen on the UI thread; the subscription is kept in the inherited
     * subscriptions collection.
     */
    private void setPlanImage(final View view) {
        Subscription subscription =
                getProfileDataObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ProfileData>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            DLog.v("Error loading plan info");
                        }

                        @Override
                        public void onNext(ProfileData profileData) {

                            String planName = profileData.getSthPlanName();
                            String fullPlanName = profileData.getSthPlanNameLong();
                            String userName = profileData.getName();
                            DLog.v("Name = " + profileData.getName());
                            DLog.v("fullPlanName = " + profileData.getSthPlanNameLong());

                            PlanDetails planDetails = null;
                            // An empty plan name or a missing map leaves planDetails null, and the
                            // view keeps whatever getView already set.
                            if (!TextUtils.isEmpty(planName) && planImageMap != null) {
                                planDetails = planImageMap.get(planName);
                            }

                            if (planDetails != null) {

                                // Null checks let the same callback work on a view that lacks one
                                // of these children.
                                ImageView headerImage = view.findViewById(R.id.sth_hub_welcome_plan_header_image);
                                if (headerImage != null && !TextUtils.isEmpty(planDetails.imageUrl)) {
                                    Picasso.get()
                                            .load(planDetails.imageUrl)
                                            .into(headerImage);
                                }

                                TextView userNameTv = (TextView) view.findViewById(R.id.sth_hub_welcome_plan_user_name);
                                TextView planNameTv = (TextView) view.findViewById(R.id.sth_hub_welcome_plan_plan_name);

                                if (userNameTv != null) {
                                    // PrimaryColor and SecondaryColor must be strings that
                                    // Color.parseColor accepts, such as "#1A2B3C"; any other value
                                    // makes it throw.
                                    userNameTv.setTextColor(Color.parseColor(planDetails.nameColor));
                                    userNameTv.setText(userName);
                                }

                                if (planNameTv != null) {
                                    planNameTv.setTextColor(Color.parseColor(planDetails.planColor));
                                    planNameTv.setText(fullPlanName);
                                }
                            }
                        }
                    });

        subscriptions.add(subscription);

    }

    private String getUserEmail() {

        return isVeritix ? VeritixManager.getUserEmail() : TicketmasterManager.getUserEmail();
    }

    private String getUserPlanImage() {
        String planUrl = "";
        if (planImageMap != null) {
            // Uses the stored profile, not the network one; no map or no matching plan returns the
            // empty string, which getView treats as no image.
            PlanDetails planDetails = planImageMap.get(BelravelAccountManager.getStoredUserProfile().getSthPlanName());
            if (planDetails != null) {
                planUrl = planDetails.imageUrl;
            }
        }

        return planUrl;
    }


    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("");
        }

        // The edit button opens application settings and finishes this activity, so going back
        // from settings does not return here.
        View editView = titlebar.setRightIconButton(R.drawable.icon_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketHubHomeActivity.this, ApplicationSettingsActivity.class);
                startActivity(intent);
                finish();
            }
        }, Config.RESOURCE_VERSION);
        // The content description is set on the inner icon view, which is the view accessibility
        // services focus.
        View actualView = editView.findViewById(R.id.view_button_titlebar_icon);
        actualView.setContentDescription(getString(R.string.acc_titlebar_button_edit));
    }

    @Override
    protected void populateViews() {
        // onStart attaches the adapter to listView, so this must have run before onStart.
        setContentView(R.layout.ticket_hub_home_activity);
        listView = findViewById(R.id.ticket_home_list_view);
    }

    /**
     * Always inflates a new schedule row and overwrites the convertView argument; the home team is
     * shown on the right and the away team on the left.
     */
    private View getGameView(View convertView, HomeRow homeRow) {
        String teamLogoUrl, opponentLogoUrl;
        String opponentName, teamName;
        String teamRecord, opponentRecord;

        convertView = inflate.inflate(R.layout.schedule_item_view, null);

        convertView.setTag(homeRow.game.id);
        teamName = homeRow.team.name;
        opponentName = homeRow.game.opponent;

        teamRecord = homeRow.team.record;
        opponentRecord = homeRow.game.opponentRecord;

        teamLogoUrl = LogoFactory.logoUrl(homeRow.team.triCode, LogoFactory.BackgroundType.LIGHT);
        opponentLogoUrl = LogoFactory.logoUrl(homeRow.game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

        // For a home game (home=true) the right side gets the team's name, record and logo and the
        // left side gets the opponent's; for an away game the two sides swap.
        String rt_value = homeRow.game.home ? teamName : opponentName;
        String lt_value = homeRow.game.home ? opponentName : teamName;
        String rt_record_value = homeRow.game.home ? teamRecord : opponentRecord;
        String lt_record_value = homeRow.game.home ? opponentRecord : teamRecord;
        String rt_logo_value = homeRow.game.home ? teamLogoUrl : opponentLogoUrl;
        String lt_logo_value = homeRow.game.home ? opponentLogoUrl : teamLogoUrl;

        if (ThumbnailCache.containsImageForUrl(rt_logo_value)) {
            format.formatImageView(convertView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rt_logo_value));
        } else {
            ThumbnailCache.retreiveImage(handler, rt_logo_value, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String url, Bitmap b, Object tag) {
                    format.formatImageView((ImageView) tag, b);
                }
            }, convertView.findViewById(R.id.schedule_item_logo_right));
        }

        if (ThumbnailCache.containsImageForUrl(lt_logo_value)) {
            format.formatImageView(convertView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(lt_logo_value));
        } else {
            ThumbnailCache.retreiveImage(handler, lt_logo_value, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String url, Bitmap b, Object tag) {
                    format.formatImageView((ImageView) tag, b);
                }
            }, convertView.findViewById(R.id.schedule_item_logo_left));
        }

        format.formatTextView(convertView, R.id.schedule_item_right_team, rt_value);
        format.formatTextView(convertView, R.id.schedule_item_left_team, lt_value);
        format.formatTextView(convertView, R.id.schedule_item_left_time, homeRow.game.date_formatted);
        format.formatTextView(convertView, R.id.schedule_item_right_time, homeRow.game.time_formatted);

        // homeScore always goes right and awayScore left, which matches the layout above because
        // the home team is always on the right.
        format.formatTextView(convertView, R.id.schedule_item_right_team_score, homeRow.game.homeScore);
        format.formatTextView(convertView, R.id.schedule_item_left_team_score, homeRow.game.awayScore);

        format.formatTextView(convertView, R.id.schedule_item_right_team_record, rt_record_value);
        format.formatTextView(convertView, R.id.schedule_item_left_team_record, lt_record_value);

        // A SCHEDULED game shows both records and hides the scores; any other game type shows the
        // scores and hides the records.
        format.setViewVisibility(convertView, R.id.schedule_item_right_team_score, homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE);
        format.setViewVisibility(convertView, R.id.schedule_item_left_team_score, homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.GONE : View.VISIBLE);

        format.setViewVisibility(convertView, R.id.schedule_item_right_team_record, homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE);
        format.setViewVisibility(convertView, R.id.schedule_item_left_team_record, homeRow.game.type == ScheduleGame.Type.SCHEDULED ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Makes up to three GETs in order on a background thread: the hub config, the home feed for
     * the game id, and the game list to build homeRow.
     */
    private class HubDataFetcher extends AsyncTask<Void, Void, ArrayList<Node>> {

        /**
         * Config Item nodes; stays null when the config request fails or has no Items child.
         */
        ArrayList<Node> nodes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSpinner();
        }

        @Override
        protected ArrayList<Node> doInBackground(Void... voids) {

            Connection hubDataConnection = ConnectionFactory.getConnection(HUB_CONFIG_URL, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

            if (hubDataConnection.successfulResponse()) {
                Node node = NodeFactory.nodeFromBytes(hubDataConnection.data);
                if (node.hasChildWithName("Items")) {
                    this.nodes = node.getChildWithName("Items").getChildrenWithName("Item");
                }
            }

            // We've got the ticket-hub config file, now get the next/current game if any
            Connection scheduleConnection = ConnectionFactory.getConnection(BaseConfig.getBaseUrl(getOverrideLeagueString()) + getResources().getString(R.string.LOADING_PATH_HOME),ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
            if (scheduleConnection.successfulResponse()) {
                Node resp = NodeFactory.nodeFromBytes(scheduleConnection.data);
                if (resp.hasChildWithName("Games")) {
                    resp = resp.getChildWithName("Games");
                    // A Current game takes precedence over a Next game.
                    if (resp.hasChildWithName("Current")) {
                        gameId = resp.getTextForChild("Current");
                    } else if (resp.hasChildWithName("Next")) {
                        gameId = resp.getTextForChild("Next");
                    } else {
                        // With neither a current nor a next game, homeRow is cleared and the game
                        // list request is skipped.
                        homeRow = null;
                        return this.nodes != null && this.nodes.size() > 0 ? this.nodes : null;
                    }

                    Connection game_connection = ConnectionFactory.getConnection(BaseConfig.getBaseUrl() + getResources().getString(R.string.LOADING_PATH_GAME_HOME_LIST),ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
                    if (game_connection.successfulResponse()) {
                        Node node = NodeFactory.nodeFromBytes(game_connection.data);
                        ScheduleData sched = new ScheduleData(node);
                        // The labeled break leaves both loops at the first game whose id equals
                        // gameId; if none matches, homeRow keeps its earlier value.
                        outerloop:
                        for (GameSection sec : sched) {
                            for (ScheduleGame game : sec) {
                                if (game != null && game.id != null && game.id.equals(gameId)) {
                                    homeRow = new HomeRow(game, sched.client);
                                    break outerloop;
                                }
                            }
                        }
                    }
                }
            }

            // An empty item list is returned as null, so onPostExecute leaves the list unchanged.
            return this.nodes != null && this.nodes.size() > 0 ? this.nodes : null;
        }

        @Override
        protected void onPostExecute(ArrayList<Node> nodes) {
            super.onPostExecute(nodes);
            hideSpinner();
            // Both fields are set in onStart; the check also skips the update when the fetch found
            // no items.
            if (nodes != null && ticketHubNodes != null && ticketHubAdapter != null) {
                // Items are removed from a copy while iterating the original, because removing
                // from the list being iterated would throw ConcurrentModificationException.
                ArrayList<Node> copy = new ArrayList<Node>(nodes);
                for (Node node : nodes) {
                    if (Type.fromNode(node).equals(Type.GAME_DETAIL)) {
                        if (homeRow == null) {
                            copy.remove(node);
                        }
                    }

                    if (node.hasAttributeWithName("Platforms")) {
                        // Platforms must equal "A" ignoring case and FormFactors must be exactly
                        // "m"; items without these attributes are kept.
                        if (!node.getAttributeWithName("Platforms").toUpperCase(Locale.ENGLISH).equals("A")) {
                            copy.remove(node);
                            continue;
                        }
                    }

                    if (node.hasAttributeWithName("FormFactors")) {
                        if (!node.getAttributeWithName("FormFactors").equals("m")) {
                            copy.remove(node);
                            continue;
                        }
                    }

                    // A new map is built for each matching WELCOME_PLAN item, so the last such
                    // item in the config decides the plan styling.
                    if (Type.fromNode(node).equals(Type.WELCOME_PLAN) && node.hasChildWithName("Header")) {
                        planImageMap = new HashMap<>(node.countChildrenWithName("Header"));
                        for (Node planImageNode : node.getChildrenWithName("Header")) {
                            planImageMap.put(planImageNode.getAttributeWithName("Type"), new PlanDetails(planImageNode));
                        }
                    }
                }

                // Runs on the main thread, so swapping the list and notifying the adapter together
                // keeps getCount and getView consistent.
                ticketHubNodes = copy;
                ticketHubAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Styling for one plan, read from the AndroidImageURL, PrimaryColor and SecondaryColor
     * attributes of a Header node.
     */
    private static class PlanDetails {
        public final String imageUrl;
        public final String nameColor;
        public final String planColor;

        private PlanDetails(Node node) {
            imageUrl = node.getAttributeWithName("AndroidImageURL");
            nameColor = node.getAttributeWithName("PrimaryColor");
            planColor = node.getAttributeWithName("SecondaryColor");
        }
    }
}
