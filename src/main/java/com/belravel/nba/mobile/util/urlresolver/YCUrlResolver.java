package com.belravel.nba.mobile.util.urlresolver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.home.fragment.HomeWebsiteFragment;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.web.WebActivity;

/**
 * The app's resolver for in-app links, set up once by {@link #init(Class, Class)} and then shared
 * through {@link #get()}. Feature resolvers are added to it (see {@link AbstractYcUrlResolver});
 * the features it opens itself are:
 * <ul>
 * <li>{@code WEB?url=...&title=...}: the page in {@link WebActivity}.</li>
 * <li>{@code CARDS}: back to the home screen given to init. A {@code CARDS?path=...} link (a card
 * list other than home) opens nothing.</li>
 * <li>{@code BOXSCORE?id=GAME_ID}: the game in the box-score screen given to init.</li>
 * <li>{@code NEWS?path=...}: the media list of the feed at that path, {@link MediaActivity}.</li>
 * </ul>
 */
public class YCUrlResolver extends AbstractYcUrlResolver {

    private static final String FEATURE_WEB = "WEB";
    private static final String FEATURE_CARDS = "CARDS";
    private static final String FEATURE_BOXSCORE = "BOXSCORE";
    private static final String FEATURE_NEWS = "NEWS";

    private static final String WEB_EXTRA_URL = "Web activity extra url";
    private static final String WEB_EXTRA_TITLE = "Web activity extra title";

    // The game id extra of each box-score screen init may be given: the game centre tabs and
    // the classic box score.
    private static final String GAME_STATS_EXTRA_GAME_ID = "Game stats tab activity extra game id";
    private static final String BOX_SCORE_EXTRA_GAME_ID = "Gametracker activity extra game id";

    private static YCUrlResolver instance;

    private final Class<?> homeActivityClass;
    private final Class<?> boxScoreActivityClass;

    private YCUrlResolver(Class<?> homeActivityClass, Class<?> boxScoreActivityClass) {
        this.homeActivityClass = homeActivityClass;
        this.boxScoreActivityClass = boxScoreActivityClass;
    }

    /**
     * Sets up the app's resolver with the screens of CARDS (home) and BOXSCORE. Call it first: a
     * new resolver has none of the feature resolvers added to an earlier one.
     */
    public static void init(Class home, Class boxScore) {
        instance = new YCUrlResolver(home, boxScore);
    }

    /** The app's resolver; null until {@link #init(Class, Class)} has run. */
    public static YCUrlResolver get() {
        return instance;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{FEATURE_WEB, FEATURE_CARDS, FEATURE_BOXSCORE, FEATURE_NEWS};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        parseYCUrl(url);
        String feature = url.getFeature();
        Intent intent = null;
        if (FEATURE_WEB.equals(feature)) {
            String page = url.getQueryParameter("url");
            if (!TextUtils.isEmpty(page)) {
                intent = new Intent(context, WebActivity.class);
                intent.putExtra(WEB_EXTRA_URL, page);
                intent.putExtra(WEB_EXTRA_TITLE, title);
            }
        } else if (FEATURE_CARDS.equals(feature)) {
            if (TextUtils.isEmpty(url.getQueryParameter("path")) && homeActivityClass != null) {
                // Back to the home screen already at the bottom, not a second one on top.
                intent = new Intent(context, homeActivityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else if (FEATURE_BOXSCORE.equals(feature)) {
            String gameId = url.getQueryParameter("id");
            if (!TextUtils.isEmpty(gameId) && boxScoreActivityClass != null) {
                intent = new Intent(context, boxScoreActivityClass);
                intent.putExtra(GAME_STATS_EXTRA_GAME_ID, gameId);
                intent.putExtra(BOX_SCORE_EXTRA_GAME_ID, gameId);
            }
        } else if (FEATURE_NEWS.equals(feature)) {
            intent = new Intent(context, MediaActivity.class);
            intent.putExtra(MediaActivity.EXTRA_PATH, url.getQueryParameter("path"));
        }
        return intent;
    }

    /**
     * The link's screen as a fragment, to show inside the given screen instead of launching one:
     * a WEB link's page in a HomeWebsiteFragment.
     *
     * @throws IllegalArgumentException for a link whose feature has no fragment screen; callers
     *         then open the link with resolveUrl
     */
    public Fragment resolveUrlFragment(YCUrl url, Activity activity) {
        if (FEATURE_WEB.equals(url.getFeature()) && url.getQueryParameter("url") != null) {
            return HomeWebsiteFragment.newInstance(url.getQueryParameter("url"));
        }
        throw new IllegalArgumentException("No fragment screen for " + url.toStringUrl());
    }
}
