package com.belravel.nba.mobile.util.urlresolver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cheerleaders.calendar.CheerleaderCalendarActivity;
import com.belravel.nba.mobile.cheerleaders.gallery.CheerleaderGalleryActivity;
import com.belravel.nba.mobile.cheerleaders.media.CheerleaderMediaActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.custom.was.WallActivity;
import com.belravel.nba.mobile.draft.analysis.TeamAnalysisActivity;
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.filterschedule.FilterScheduleResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftResolver;
import com.belravel.nba.mobile.live.cameras.CameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.CustomFencedCameraSelectionActivity;
import com.belravel.nba.mobile.gamestats.preview.PreviewActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.calendar.FilterCalendarActivity;
import com.belravel.nba.mobile.calendar.LeagueCalendarActivity;
import com.belravel.nba.mobile.calendar.events.EventsListActivity;
import com.belravel.nba.mobile.calendar.events.VenueCalendarActivity;
import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;
import com.belravel.nba.mobile.gamestats.recap.RecapActivity;
import com.belravel.nba.mobile.home.fragment.HomeWebsiteFragment;
import com.belravel.nba.mobile.timeline.TimelineActivity;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.filter.FilterMediaActivity;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.media.video.FilterVideoActivity;
import com.belravel.nba.mobile.roster.CFLRosterActivity;
import com.belravel.nba.mobile.roster.CoachRosterActivity;
import com.belravel.nba.mobile.roster.RedesignCoachRosterFragment;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.roster.TableRosterActivity;
import com.belravel.nba.mobile.messages.MessageActivity;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.util.SubMenuActivity;
import com.belravel.nba.mobile.schedulearchive.ScheduleArchiveActivity;
import com.belravel.nba.mobile.standings.AflStandingsActivity;
import com.belravel.nba.mobile.standings.NrlStandingsActivity;
import com.belravel.nba.mobile.standings.StandingsActivity;
import com.belravel.nba.mobile.standings.StandingsFilterActivity;
import com.belravel.nba.mobile.standings.fragment.RedesignStandingsFragment;
import com.belravel.nba.mobile.statistics.player.RedesignPlayerActivity;
import com.belravel.nba.mobile.statistics.team.TeamActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.tickets.hub.TicketHubHomeActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.activity.MemberBenefitsWishListActivity;
import com.belravel.nba.mobile.activity.MemberBenefitsMyListRankingsActivity;
import com.belravel.nba.mobile.cache.BenefitsCache;
import com.belravel.nba.mobile.rewards.LoyaltyCodeEntryActivity;

/**
 * The app's resolver for in-app links, set up once by {@link #init(Class, Class)} and then shared
 * through {@link #get()}. Feature resolvers are added to it (see {@link AbstractYcUrlResolver});
 * the features it opens itself are:
 * <ul>
 * <li>{@code WEB?url=...&title=...}: the page in {@link WebActivity}.</li>
 * <li>{@code CARDS}: back to the home screen given to init. A {@code CARDS?path=...&title=...} link
 * (a card list other than home) opens that list in {@link CardListActivity}.</li>
 * <li>{@code BOXSCORE?id=GAME_ID}: the game in the box-score screen given to init.</li>
 * <li>{@code NHL_BOXSCORE?id=GAME_ID}: the hockey game's box score, {@link NHLBoxScoreActivity}.</li>
 * <li>{@code NEWS?path=...}: the media list of the feed at that path, {@link MediaActivity}.</li>
 * <li>{@code NEWS?id=ARTICLE_ID}: the news article, {@link NewsActivity}.</li>
 * <li>{@code PREVIEW?id=GAME_ID}, {@code RECAP?id=GAME_ID}: the game's preview or recap article.</li>
 * <li>{@code WALL}: the assists wall, {@link WallActivity}.</li>
 * <li>{@code PHOTO_SUBMIT}: the fan photo upload, to the first destination of its feed.</li>
 * <li>{@code GAMEDAY_EXPERIENCE?url=CONFIG_URL&title=...}: the gameday fan type chooser of that
 * config, {@link CardOptionsChooserActivity}.</li>
 * <li>{@code LOCATOR}: the venue's amenity finder, {@link WebLocatorActivity} (its analytics name).</li>
 * <li>{@code TIMELINE?id=GAME_ID}: the game's scoring plays by minute, {@link TimelineActivity}.</li>
 * <li>{@code CHEERLEADER_CALENDAR}, {@code CHEERLEADER_ROSTER}, {@code CHEERLEADER_GALLERY},
 * {@code CHEERLEADER_MEDIA}: the cheerleader screens, each named after the feed it shows.</li>
 * <li>{@code AUTH_INFO_GATE?url=FEATURE_YCURL&id=INFO_GATE_ID&feature=FEATURE_ID}: the sign-in page
 * of a feature behind an info gate.</li>
 * <li>{@code SSO_AGE_CHECK?url=FEATURE_YCURL}: the 21+ age check before the feature.</li>
 * <li>{@code STH_HUB?url=HUB_CONFIG_URL&title=...}: the season-ticket holders' hub, its rows read from
 * the hub config at that URL; when the SSO config gates the hub and the user is not signed in for
 * it, the sign-in landing page first.</li>
 * <li>{@code STANDINGS}: the standings with the division/conference/playoffs toggle (the NRL and
 * AFL apps: their ladder); as a fragment screen, the standings with the division/conference pill
 * toggle. {@code STANDINGS_FILTER}: the standings with year and season pickers.</li>
 * <li>{@code SCHEDULE_ARCHIVE}: this season's games and past seasons, in two tabs.</li>
 * <li>{@code ROSTER?id=TEAM_ID&param=QUERY}: the team's roster sorted by number, name or position
 * (the CFL app: its roster tables, NCAA apps: the roster table, of the roster feed with the query).</li>
 * <li>{@code COACHES?param=QUERY}: the coaches; as a fragment screen, the same list.</li>
 * <li>{@code MESSAGES}: the message inbox, {@link MessageActivity}.</li>
 * <li>{@code SUBMENU?url=MENU_CONFIG_URL&title=...}: the menu of entries read from that config,
 * {@link SubMenuActivity}.</li>
 * <li>{@code NOTIFY[?url=CONFIG_URL&title=...]}: the report-a-problem form, {@link NotificationActivity}
 * (without a url, its config is the app's problem_reporting_config).</li>
 * <li>{@code DRAFT_ANALYSIS?id=TEAM_ID}: the team's draft analysis, {@link TeamAnalysisActivity}.</li>
 * <li>{@code FILTER_VIDEO?bucket=PRESET_BUCKET&title=...}: the video list to filter by tags, its presets
 * kept under that bucket of the user's profile, {@link FilterVideoActivity}. {@code FILTER_MEDIA?bucket=...&title=...}:
 * the media of its suggested presets and the user's of that bucket, {@link FilterMediaActivity}.</li>
 * <li>{@code CAMERAS[?id=REPLAY_ID&title=...]}: the live camera angles, or a replay's angles,
 * {@link CameraSelectionActivity}. {@code CUSTOM_CAMERAS?path=FEED_PATH}: the fenced camera angles
 * of the feed at that path, {@link CustomFencedCameraSelectionActivity}.</li>
 * <li>{@code TEAM[?id=TEAM_ID]}: the team page, {@link TeamActivity}.</li>
 * <li>{@code LEAGUE_CALENDAR}: the league calendar, {@link LeagueCalendarActivity}. {@code VENUE_CALENDAR}: the
 * venue's calendar of games and events, {@link VenueCalendarActivity}. {@code EVENTS_LIST}: the venue's upcoming
 * events, {@link EventsListActivity}. {@code FILTER_CALENDAR[?parameters=QUERY&title=...]}: the filtered schedule
 * with its filter button, {@link FilterCalendarActivity}, as {@code FILTER_SCHEDULE} takes them.</li>
 * <li>{@code PLAYER?id=PLAYER_ID}: the player's landing page, {@link RedesignPlayerActivity}.</li>
 * <li>{@code BENEFITS_WISHLIST[?limit=CHOICES_LEFT]}: the member's benefits wish list kept on the
 * device until it is sent; {@code BENEFITS_RANKINGS}: the member's requested benefits to put in order;
 * {@code LOYALTY_CODE}: the loyalty code entry.</li>
 * </ul>
 */
public class YCUrlResolver extends AbstractYcUrlResolver {

    /**
     * Feature names are compared exactly, case included, with url.getFeature(), and every one of
     * them also appears in getFeatures.
     */
    private static final String FEATURE_WEB = "WEB";
    private static final String FEATURE_CARDS = "CARDS";
    private static final String FEATURE_BOXSCORE = "BOXSCORE";
    private static final String FEATURE_NHL_BOXSCORE = "NHL_BOXSCORE";
    private static final String FEATURE_LEAGUE_CALENDAR = "LEAGUE_CALENDAR";
    private static final String FEATURE_FILTER_CALENDAR = "FILTER_CALENDAR";
    private static final String FEATURE_VENUE_CALENDAR = "VENUE_CALENDAR";
    private static final String FEATURE_EVENTS_LIST = "EVENTS_LIST";
    private static final String FEATURE_NEWS = "NEWS";
    private static final String FEATURE_STANDINGS = "STANDINGS";
    private static final String FEATURE_STANDINGS_FILTER = "STANDINGS_FILTER";
    private static final String FEATURE_SCHEDULE_ARCHIVE = "SCHEDULE_ARCHIVE";
    private static final String FEATURE_AUTH_INFO_GATE = "AUTH_INFO_GATE";
    private static final String FEATURE_SSO_AGE_CHECK = "SSO_AGE_CHECK";
    private static final String FEATURE_PREVIEW = "PREVIEW";
    private static final String FEATURE_RECAP = "RECAP";
    private static final String FEATURE_WALL = "WALL";
    private static final String FEATURE_LOCATOR = "LOCATOR";
    private static final String FEATURE_TIMELINE = "TIMELINE";
    private static final String FEATURE_CHEERLEADER_CALENDAR = "CHEERLEADER_CALENDAR";
    private static final String FEATURE_CHEERLEADER_ROSTER = "CHEERLEADER_ROSTER";
    private static final String FEATURE_CHEERLEADER_GALLERY = "CHEERLEADER_GALLERY";
    private static final String FEATURE_CHEERLEADER_MEDIA = "CHEERLEADER_MEDIA";
    private static final String FEATURE_STH_HUB = "STH_HUB";
    private static final String FEATURE_ROSTER = "ROSTER";
    private static final String FEATURE_COACHES = "COACHES";
    private static final String FEATURE_MESSAGES = "MESSAGES";
    private static final String FEATURE_SUBMENU = "SUBMENU";
    private static final String FEATURE_NOTIFY = "NOTIFY";
    private static final String FEATURE_DRAFT_ANALYSIS = "DRAFT_ANALYSIS";
    private static final String FEATURE_CAMERAS = "CAMERAS";
    private static final String FEATURE_CUSTOM_CAMERAS = "CUSTOM_CAMERAS";
    private static final String FEATURE_PHOTO_SUBMIT = "PHOTO_SUBMIT";
    private static final String FEATURE_GAMEDAY_EXPERIENCE = "GAMEDAY_EXPERIENCE";
    private static final String FEATURE_TEAM = "TEAM";
    private static final String FEATURE_PLAYER = "PLAYER";
    private static final String FEATURE_FILTER_VIDEO = "FILTER_VIDEO";
    private static final String FEATURE_FILTER_MEDIA = "FILTER_MEDIA";
    private static final String FEATURE_BENEFITS_WISHLIST = "BENEFITS_WISHLIST";
    private static final String FEATURE_BENEFITS_RANKINGS = "BENEFITS_RANKINGS";
    private static final String FEATURE_LOYALTY_CODE = "LOYALTY_CODE";

    /**
     * The extra keys WebActivity is started with; TicketsActivity uses the same strings when it
     * opens web pages itself.
     */
    private static final String WEB_EXTRA_URL = "Web activity extra url";
    private static final String WEB_EXTRA_TITLE = "Web activity extra title";

    // The game id extra of each box-score screen init may be given: the game centre tabs and
    // the classic box score.
    private static final String GAME_STATS_EXTRA_GAME_ID = "Game stats tab activity extra game id";
    private static final String BOX_SCORE_EXTRA_GAME_ID = "Gametracker activity extra game id";

    /**
     * Replaced whole by each init and null before the first one.
     */
    private static YCUrlResolver instance;

    /**
     * Either class may be null. Then CARDS without a path, or any BOXSCORE link, resolves to null.
     */
    private final Class<?> homeActivityClass;
    private final Class<?> boxScoreActivityClass;

    /**
     * Private, so init is the only place an instance is made.
     */
    private YCUrlResolver(Class<?> homeActivityClass, Class<?> boxScoreActivityClass) {
        this.homeActivityClass = homeActivityClass;
        this.boxScoreActivityClass = boxScoreActivityClass;
    }

    /**
     * Sets up the app's resolver with the screens of CARDS (home) and BOXSCORE. Call it first: a
     * new resolver has none of the feature resolvers added to an earlier one.
     */
    public static void init(Class home, Class boxScore) {
        // The feature resolvers are added after construction, to the new instance only.
        instance = new YCUrlResolver(home, boxScore);
        // Both are added on every init, so each fresh instance carries them.
        instance.addFeatureResolver(new FilterScheduleResolver());
        instance.addFeatureResolver(new DraftResolver());
    }

    /** The app's resolver; null until {@link #init(Class, Class)} has run. */
    public static YCUrlResolver get() {
        // Callers such as TicketsActivity call methods on this directly, so they need init to have
        // run first.
        return instance;
    }

    @Override
    public String[] getFeatures() {
        // Returns a new array on each call; its order does not follow the order of checks in
        // resolve.
        return new String[]{FEATURE_AUTH_INFO_GATE, FEATURE_SSO_AGE_CHECK, FEATURE_WEB, FEATURE_CARDS, FEATURE_BOXSCORE, FEATURE_NEWS, FEATURE_STANDINGS, FEATURE_STANDINGS_FILTER, FEATURE_SCHEDULE_ARCHIVE, FEATURE_PREVIEW, FEATURE_RECAP, FEATURE_WALL, FEATURE_TIMELINE, FEATURE_LOCATOR,
                FEATURE_CHEERLEADER_CALENDAR, FEATURE_CHEERLEADER_ROSTER, FEATURE_CHEERLEADER_GALLERY, FEATURE_CHEERLEADER_MEDIA, FEATURE_STH_HUB, FEATURE_MESSAGES, FEATURE_SUBMENU, FEATURE_NOTIFY,
                FEATURE_NHL_BOXSCORE,
                FEATURE_LEAGUE_CALENDAR, FEATURE_FILTER_CALENDAR, FEATURE_VENUE_CALENDAR, FEATURE_EVENTS_LIST,
                FEATURE_ROSTER, FEATURE_COACHES, FEATURE_DRAFT_ANALYSIS, FEATURE_CAMERAS, FEATURE_CUSTOM_CAMERAS, FEATURE_PHOTO_SUBMIT, FEATURE_GAMEDAY_EXPERIENCE, FEATURE_TEAM, FEATURE_PLAYER, FEATURE_FILTER_VIDEO, FEATURE_FILTER_MEDIA,
                FEATURE_BENEFITS_WISHLIST, FEATURE_BENEFITS_RANKINGS, FEATURE_LOYALTY_CODE};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        // Runs before any branch reads the inherited title field, which several branches pass on
        // as the screen title.
        parseYCUrl(url);
        // A null feature matches none of the equals checks below, so the result is null with no
        // exception.
        String feature = url.getFeature();
        // Stays null when no branch matches or when a matching branch lacks a parameter it
        // requires; the caller gets that null back.
        Intent intent = null;
        if (FEATURE_AUTH_INFO_GATE.equals(feature)) {
            intent = new Intent(context, com.belravel.nba.mobile.accounts.AuthInfoGateLandingActivity.class);
            // The three query values are passed on with no presence check.
            intent.putExtra("auth info gate feature ycurl", url.getQueryParameter("url"));
            intent.putExtra("info gate id", url.getQueryParameter("id"));
            intent.putExtra("auth info gate feature id", url.getQueryParameter("feature"));
        } else if (FEATURE_SSO_AGE_CHECK.equals(feature) && !TextUtils.isEmpty(url.getQueryParameter("url"))) {
            intent = new Intent(context, com.belravel.nba.mobile.accounts.SSOAgeCheckActivity.class);
            intent.putExtra(com.belravel.nba.mobile.accounts.SSOAgeCheckActivity.TAG_FEATURE_YCURL, url.getQueryParameter("url"));
        } else if (FEATURE_WEB.equals(feature)) {
            String page = url.getQueryParameter("url");
            // An empty or missing url gives null rather than a blank web screen.
            if (!TextUtils.isEmpty(page)) {
                intent = new Intent(context, WebActivity.class);
                intent.putExtra(WEB_EXTRA_URL, page);
                intent.putExtra(WEB_EXTRA_TITLE, title);
            }
        } else if (FEATURE_CARDS.equals(feature)) {
            // With no path, the result is the home screen if init gave one, and null otherwise.
            if (TextUtils.isEmpty(url.getQueryParameter("path")) && homeActivityClass != null) {
                // Back to the home screen already at the bottom, not a second one on top.
                intent = new Intent(context, homeActivityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else if (!TextUtils.isEmpty(url.getQueryParameter("path"))) {
                intent = new Intent(context, CardListActivity.class);
                intent.putExtra(CardListActivity.LOADING_PATH, url.getQueryParameter("path"));
                // The card list is titled by the link's own title parameter here, not by the
                // inherited title.
                intent.putExtra(CardListActivity.ACTIVITY_TITLE, url.getQueryParameter("title"));
            }
        } else if (FEATURE_BOXSCORE.equals(feature)) {
            String gameId = url.getQueryParameter("id");
            // Needs both a game id and a box-score class from init.
            if (!TextUtils.isEmpty(gameId) && boxScoreActivityClass != null) {
                intent = new Intent(context, boxScoreActivityClass);
                // The id is written under both keys, so whichever of the two screens init was
                // given finds it.
                intent.putExtra(GAME_STATS_EXTRA_GAME_ID, gameId);
                intent.putExtra(BOX_SCORE_EXTRA_GAME_ID, gameId);
            }
        } else if (FEATURE_NHL_BOXSCORE.equals(feature)) {
            // Unlike BOXSCORE, there is no id check, so a link without an id still opens the
            // screen.
            intent = new Intent(context, NHLBoxScoreActivity.class);
            intent.putExtra(BOX_SCORE_EXTRA_GAME_ID, url.getQueryParameter("id"));
        } else if (FEATURE_PREVIEW.equals(feature) || FEATURE_RECAP.equals(feature) || FEATURE_TIMELINE.equals(feature)) {
            // All three screens take the game id under the classic box-score key; a missing id
            // gives null.
            String gameId = url.getQueryParameter("id");
            if (!TextUtils.isEmpty(gameId)) {
                // Example: RECAP?id=123 fails the PREVIEW test, passes the RECAP one, and opens
                // RecapActivity with 123.
                intent = new Intent(context, FEATURE_PREVIEW.equals(feature) ? PreviewActivity.class
                        : FEATURE_RECAP.equals(feature) ? RecapActivity.class : TimelineActivity.class);
                intent.putExtra(BOX_SCORE_EXTRA_GAME_ID, gameId);
            }
        } else if (FEATURE_STANDINGS.equals(feature)) {
            // NRL is checked before AFL, and any other app gets StandingsActivity.
            intent = new Intent(context, Config.isNRLApp() ? NrlStandingsActivity.class
                    : Config.isAFLApp() ? AflStandingsActivity.class : StandingsActivity.class);
        } else if (FEATURE_STANDINGS_FILTER.equals(feature)) {
            intent = new Intent(context, StandingsFilterActivity.class);
        } else if (FEATURE_SCHEDULE_ARCHIVE.equals(feature)) {
            intent = new Intent(context, ScheduleArchiveActivity.class);
        } else if (FEATURE_WALL.equals(feature)) {
            intent = new Intent(context, WallActivity.class);
        } else if (FEATURE_FILTER_VIDEO.equals(feature) || FEATURE_FILTER_MEDIA.equals(feature)) {
            // Both screens receive their extras under FilterVideoActivity's key names.
            intent = new Intent(context, FEATURE_FILTER_VIDEO.equals(feature) ? FilterVideoActivity.class : FilterMediaActivity.class);
            intent.putExtra(FilterVideoActivity.EXTRA_PRESET_BUCKET, url.getQueryParameter("bucket"));
            intent.putExtra(FilterVideoActivity.EXTRA_TITLE, title);
        } else if (FEATURE_GAMEDAY_EXPERIENCE.equals(feature)) {
            intent = new Intent(context, CardOptionsChooserActivity.class);
            intent.putExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL, url.getQueryParameter("url"));
            // The title travels under CardListActivity's title key.
            intent.putExtra(CardListActivity.ACTIVITY_TITLE, title);
        } else if (FEATURE_PHOTO_SUBMIT.equals(feature)) {
            // No extras are passed.
            intent = new Intent(context, com.belravel.nba.mobile.media.photos.submit.PhotoSubmitActivity.class);
        } else if (FEATURE_LOCATOR.equals(feature)) {
            // No extras are passed; nothing from the link reaches the screen.
            intent = new Intent(context, WebLocatorActivity.class);
        } else if (FEATURE_NEWS.equals(feature) && !TextUtils.isEmpty(url.getQueryParameter("id"))) {
            intent = new Intent(context, NewsActivity.class);
            intent.putExtra(NewsActivity.EXTRA_ID, url.getQueryParameter("id"));
        } else if (FEATURE_NEWS.equals(feature)) {
            intent = new Intent(context, MediaActivity.class);
            intent.putExtra(MediaActivity.EXTRA_PATH, url.getQueryParameter("path"));
        } else if (FEATURE_CHEERLEADER_CALENDAR.equals(feature)) {
            // The cheerleader screens get no extras from the link.
            intent = new Intent(context, CheerleaderCalendarActivity.class);
        } else if (FEATURE_CHEERLEADER_ROSTER.equals(feature)) {
            intent = new Intent(context, CheerleaderRosterActivity.class);
        } else if (FEATURE_CHEERLEADER_GALLERY.equals(feature)) {
            intent = new Intent(context, CheerleaderGalleryActivity.class);
        } else if (FEATURE_STH_HUB.equals(feature)
                && BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.STH_HUB)
                && !BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.STH_HUB)) {
            // As STH_CARD: the landing page opens the hub once signed in.
            intent = BelravelAccountManager.initLandingPage(context,
                    SSOConfigData.SSOFeatureType.STH_HUB, url, false);
        } else if (FEATURE_STH_HUB.equals(feature)) {
            // Reached when SSO does not gate the hub or the user is already signed in for it. The
            // config URL goes through a static field, not an extra, so it is set before the screen
            // starts, and each later STH_HUB link overwrites it.
            TicketHubHomeActivity.HUB_CONFIG_URL = url.getQueryParameter("url");
            intent = new Intent(context, TicketHubHomeActivity.class);
            intent.putExtra(TicketHubHomeActivity.EXTRA_TITLE, title);
        } else if (FEATURE_CHEERLEADER_MEDIA.equals(feature)) {
            intent = new Intent(context, CheerleaderMediaActivity.class);
        } else if (FEATURE_MESSAGES.equals(feature)) {
            intent = new Intent(context, MessageActivity.class);
        } else if (FEATURE_SUBMENU.equals(feature)) {
            intent = new Intent(context, SubMenuActivity.class);
            // The menu config URL and the inherited title travel as extras.
            intent.putExtra(SubMenuActivity.EXTRA_CONFIG, url.getQueryParameter("url"));
            intent.putExtra(SubMenuActivity.EXTRA_TITLE, title);
        } else if (FEATURE_NOTIFY.equals(feature)) {
            intent = new Intent(context, NotificationActivity.class);
            // The url extra is passed even when the link has none.
            intent.putExtra(NotificationActivity.EXTRA_CONFIG_URL, url.getQueryParameter("url"));
            intent.putExtra(NotificationActivity.EXTRA_TITLE, title);
        } else if (FEATURE_ROSTER.equals(feature)) {
            // CFL is checked before NCAA. Whichever screen opens, the team id and the query go
            // under SortRosterActivity's and CFLRosterActivity's key names.
            intent = new Intent(context, Config.isCFLApp() ? CFLRosterActivity.class
                    : Config.isNCAAApp() ? TableRosterActivity.class : SortRosterActivity.class);
            intent.putExtra(SortRosterActivity.EXTRA_TEAM_ID, url.getQueryParameter("id"));
            intent.putExtra(CFLRosterActivity.EXTRA_PARAM_STRING, url.getQueryParameter("param"));
        } else if (FEATURE_COACHES.equals(feature)) {
            intent = new Intent(context, CoachRosterActivity.class);
            // Only the query is passed; COACHES takes no team id.
            intent.putExtra(CoachRosterActivity.EXTRA_PARAM_STRING, url.getQueryParameter("param"));
        } else if (FEATURE_DRAFT_ANALYSIS.equals(feature)) {
            intent = new Intent(context, TeamAnalysisActivity.class);
            intent.putExtra(TeamAnalysisActivity.EXTRA_ID, url.getQueryParameter("id"));
        } else if (FEATURE_CAMERAS.equals(feature)) {
            intent = new Intent(context, CameraSelectionActivity.class);
            // Replay extras are added only when there is an id; without one the screen gets no
            // extras.
            if (!TextUtils.isEmpty(url.getQueryParameter("id"))) {
                intent.putExtra(CameraSelectionActivity.EXTRA_REPLAY_ID, url.getQueryParameter("id"));
                intent.putExtra(CameraSelectionActivity.EXTRA_REPLAY_TITLE, title);
            }
        } else if (FEATURE_CUSTOM_CAMERAS.equals(feature)) {
            // The fenced camera screen builds its own Intent from the feed path.
            intent = CustomFencedCameraSelectionActivity.buildIntent(context, url.getQueryParameter("path"));
        } else if (FEATURE_TEAM.equals(feature)) {
            intent = new Intent(context, TeamActivity.class);
            // The id is passed even when absent, since TEAM may come without one.
            intent.putExtra(TeamActivity.EXTRA_ID, url.getQueryParameter("id"));
        } else if (FEATURE_LEAGUE_CALENDAR.equals(feature)) {
            intent = new Intent(context, LeagueCalendarActivity.class);
        } else if (FEATURE_FILTER_CALENDAR.equals(feature)) {
            intent = new Intent(context, FilterCalendarActivity.class);
            // FILTER_CALENDAR uses FilterScheduleActivity's extra names for its filter query and
            // title.
            intent.putExtra(FilterScheduleActivity.EXTRA_FILTER_PARAM, url.getQueryParameter("parameters"));
            intent.putExtra(FilterScheduleActivity.EXTRA_SCREEN_TITLE, title);
        } else if (FEATURE_VENUE_CALENDAR.equals(feature)) {
            intent = new Intent(context, VenueCalendarActivity.class);
        } else if (FEATURE_EVENTS_LIST.equals(feature)) {
            intent = new Intent(context, EventsListActivity.class);
        } else if (FEATURE_PLAYER.equals(feature)) {
            intent = new Intent(context, RedesignPlayerActivity.class);
            intent.putExtra(RedesignPlayerActivity.PLAYER_ID, url.getQueryParameter("id"));
        } else if (FEATURE_BENEFITS_WISHLIST.equals(feature)) {
            intent = new Intent(context, MemberBenefitsWishListActivity.class);
            // The stored benefits are read from the cache when the link is resolved and sent with
            // the Intent. The screen starts with what was stored at that moment.
            intent.putExtra(MemberBenefitsWishListActivity.EXTRA_MY_BENEFITS_EVENTS_WISHLIST,
                    BenefitsCache.retrieveBenefits(context));
            // limit is passed as the raw query text, not as a number.
            intent.putExtra(MemberBenefitsWishListActivity.EXTRA_MY_BENEFITS_LIMIT, url.getQueryParameter("limit"));
        } else if (FEATURE_BENEFITS_RANKINGS.equals(feature)) {
            intent = new Intent(context, MemberBenefitsMyListRankingsActivity.class);
        } else if (FEATURE_LOYALTY_CODE.equals(feature)) {
            intent = new Intent(context, LoyaltyCodeEntryActivity.class);
        }
        return intent;
    }

    /**
     * The link's screen as a fragment, to show inside the given screen instead of launching one:
     * a WEB link's page in a HomeWebsiteFragment, STANDINGS in a RedesignStandingsFragment, COACHES
     * in a RedesignCoachRosterFragment.
     *
     * @throws IllegalArgumentException for a link whose feature has no fragment screen; callers
     *         then open the link with resolveUrl
     */
    public Fragment resolveUrlFragment(YCUrl url, Activity activity) {
        // Unlike resolve, this does not call parseYCUrl; it uses only the link's feature and query
        // parameters.
        if (FEATURE_WEB.equals(url.getFeature()) && url.getQueryParameter("url") != null) {
            return HomeWebsiteFragment.newInstance(url.getQueryParameter("url"));
        }
        if (FEATURE_STANDINGS.equals(url.getFeature())) {
            // One fragment for every app; the NRL and AFL choice in resolve has no counterpart
            // here.
            return RedesignStandingsFragment.newInstance();
        }
        if (FEATURE_COACHES.equals(url.getFeature())) {
            return RedesignCoachRosterFragment.getInstance(url.getQueryParameter("param"));
        }
        // Any other feature, including ones that resolve handles, ends here, and the message
        // carries the full link.
        throw new IllegalArgumentException("No fragment screen for " + url.toStringUrl());
    }
}
