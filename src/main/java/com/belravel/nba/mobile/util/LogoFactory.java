/*
 * Builds logo image URLs and looks up team colors from XML team configuration, for either a single
 * league or several registered leagues. init(Context) must run first: it creates the shared color
 * maps, reads the app's team config and fixes the base URL and file prefix. Multi-league apps then
 * call multiLeagueInit and addLeague for each league, and addLeague also needs the dark color map
 * that init creates. In multi-league mode most lookups are routed by
 * Config.getCurrentOverrideLeague(): an empty league falls back to the single-league maps and URL,
 * a registered league uses its own, and an unknown one gives an empty URL or black. Colors are
 * stored as hex strings without '#', keyed by uppercase TriCode or LogoId.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Locale;

public class LogoFactory
{
	/**
	 * Strips a three-letter "NFL" or "NBA" prefix, so "NBABKN" gives "BKN"; any other input, such
	 * as "NHLBOS", gives an empty string, and a null argument throws.
	 */
	public static String getTeamTricode(String tricode){
		if (tricode.startsWith("NFL") || tricode.startsWith("NBA"))
			return tricode.substring(3);
		return "";
	}
	//  ======================================================================
	//	Helper Enum
	//	======================================================================
	public enum BackgroundType
	{
		LIGHT,
		DARK, 
		FLAG,
		WORDMARK,
		ALT;

		/**
		 * Maps each constant to the suffix placed between the logo id and ".png"; no current
		 * constant reaches the default branch, and a null type throws NullPointerException from
		 * the switch.
		 */
		public static String toFileNameString(BackgroundType type){

			switch(type){
			case LIGHT:
				return "_light";
			case DARK:
				return "_dark";
			case FLAG:
				return "_flag";
			case WORDMARK:
				return "_word";
			case ALT:
				return "_alt";
			default:
				return "_light";
			}
		}
	}

	//  ==========================
	// Static Private Properties
	// ==========================
	private static HashMap<String,String> primaryColors = null;
	/**
	 * Like primaryColors, these hold hex strings without '#' keyed by uppercase TriCode;
	 * darkColors is keyed by uppercase LogoId instead, is shared by every league, and stays null
	 * until init(Context) runs.
	 */
	private static HashMap<String,String> secondaryColors = null;
	private static HashMap<String,String> darkColors = null;

	/**
	 * Keyed by uppercase LogoId and shared by the main config and every added league; only configs
	 * whose Team nodes sit directly under the root fill them, not those grouped under Division
	 * nodes.
	 */
	private static HashMap<String,String> primaryColorsLogoId = null;
	private static HashMap<String,String> secondaryColorsLogoId = null;

	/**
	 * Created by multiLeagueInit and null until then; maps a league name to its URL parts and
	 * per-league TriCode color maps.
	 */
	private static HashMap<String,LeagueLogoConfig> leagueTeamMap;
	/**
	 * Once true, URL and color lookups route through the current override league instead of using
	 * the single-league fields directly.
	 */
	private static boolean isMultiLeague = false;

	private static final String NFL_RESOURCE_URL="https://assets.teamlogos.example/nfl/logos/nfl_";
	private static final String NHL_RESOURCE_URL="https://assets.teamlogos.example/nhl/shared/logos/nhl_";
	private static final String NBA_RESOURCE_URL="https://assets.teamlogos.example/nba/shared/logos/nba_";
	private static final String NBAD_RESOURCE_URL="https://assets.teamlogos.example/nba/shared/logos/nbad_";
	private static final String RU_RESOURCE_URL="https://assets-au.teamlogos.example/ru/shared/logos/";
	private static final String CFL_RESOURCE_URL="https://assets.teamlogos.example/cfl/logos/cfl_";
	private static final String ALF_RESOURCE_URL="https://assets-afl.teamlogos.example/shared/logos/afl_";
	private static final String MLS_RESOURCE_URL="https://assets.teamlogos.example/mls/shared/logos/mls_";
	private static final String NBL_RESOURCE_URL="https://assets-nbl.teamlogos.example/shared/logos/nbl_";
	private static final String NRL_RESOURCE_URL="https://assets-nrl.teamlogos.example/shared/logos/nrl_";
	private static final String NRL_VODWAR_RESOURCE_URL="https://assets-nrl.teamlogos.example/shared/logos/vod_";
	private static final String WNBA_RESOURCE_URL="https://assets.teamlogos.example/wnba/shared/logos/wnba_";

	private static final String FILE_EXTENSION = ".png";
	/**
	 * Set by init(Context); these two parts come before the logo id in every single-league URL, so
	 * they must be set before any URL is built.
	 */
	private static String RESOURCE_URL;
	private static String FILE_PREFIX;

	//  =======
	//  Methods
	//  =======

	private static class LeagueLogoConfig {
		public final String league;
		public final String configName;
		public final String resUrl;
		public final String filePrefix;
		/**
		 * Keyed by uppercase TriCode and filled only by init(); values are hex strings without
		 * '#'.
		 */
		public final HashMap<String,String> leaguePrimaryColors;
		public final HashMap<String,String> leagueSecondaryColors;

		public LeagueLogoConfig(String leagueParam, String configNameParam, String resUrlParam,String filePrefixParam) {
			league = leagueParam;
			configName = configNameParam;
			resUrl = resUrlParam;
			filePrefix = filePrefixParam;
			leaguePrimaryColors = new HashMap<String,String>();
			leagueSecondaryColors = new HashMap<String,String>();
		}

		public void init() {
			// League TriCode colors go to this league's maps; LogoId and dark colors are merged into the shared maps
			loadColorHashesFromNode(ConfigLoader.retrieveConfig(configName), leaguePrimaryColors, leagueSecondaryColors, primaryColorsLogoId, secondaryColorsLogoId);
		}
	}

	/**
	 * Must be called before addLeague. Calling it again discards every registered league but
	 * leaves the shared LogoId and dark color maps as they are.
	 */
	public static void multiLeagueInit() {
		isMultiLeague = true;
		leagueTeamMap = new HashMap<String,LeagueLogoConfig>();
	}

	/**
	 * Loads the league's colors immediately, so init(Context) must already have created
	 * darkColors; registering the same league name again replaces its entry.
	 */
	public static void addLeague(String league, String configName, String resUrl, String filePrefix) {
		LeagueLogoConfig leagueLogoConfig = new LeagueLogoConfig(league, configName, resUrl, filePrefix);
		leagueLogoConfig.init();
		leagueTeamMap.put(league, leagueLogoConfig);
	}

	/**
	 * Reads either Division/Team or direct Team children. TriCode keys go to the given primary and
	 * secondary maps; LogoId keys feed darkColors and, for flat configs only, the LogoId maps.
	 * Keys are uppercased with Locale.US so lookups do not depend on the device locale, every '#'
	 * is stripped from colors ("#1D428A" is stored as "1D428A"), and a later team with the same
	 * key overwrites an earlier one.
	 */
	private static void loadColorHashesFromNode(Node colorsParent, HashMap<String,String> primaries, HashMap<String,String> secondaries, HashMap<String,String> primariesLogoId, HashMap<String,String> secondariesLogoId) {
		if (colorsParent.hasChildWithName("Division")) {
			for(Node division : colorsParent.getChildrenWithName("Division"))
			{
				for(Node teamNode : division.getChildrenWithName("Team"))
				{

					primaries.put(teamNode.getAttributeWithName("TriCode").toUpperCase(Locale.US), teamNode.getAttributeWithName("PrimaryColor").replaceAll("#",""));
					secondaries.put(teamNode.getAttributeWithName("TriCode").toUpperCase(Locale.US), teamNode.getAttributeWithName("SecondaryColor").replaceAll("#",""));

					darkColors.put(teamNode.getAttributeWithName("LogoId").toUpperCase(Locale.US), teamNode.getAttributeWithName("DarkColor").replaceAll("#",""));
				}
			}
		} else {
			for(Node teamNode : colorsParent.getChildrenWithName("Team")) {
				primaries.put(teamNode.getAttributeWithName("TriCode").toUpperCase(Locale.US), teamNode.getAttributeWithName("PrimaryColor").replaceAll("#",""));
				secondaries.put(teamNode.getAttributeWithName("TriCode").toUpperCase(Locale.US), teamNode.getAttributeWithName("SecondaryColor").replaceAll("#",""));

				primariesLogoId.put(teamNode.getAttributeWithName("LogoId").toUpperCase(Locale.US), teamNode.getAttributeWithName("PrimaryColor").replace("#", ""));
				secondariesLogoId.put(teamNode.getAttributeWithName("LogoId").toUpperCase(Locale.US), teamNode.getAttributeWithName("SecondaryColor").replace("#", ""));

				darkColors.put(teamNode.getAttributeWithName("LogoId").toUpperCase(Locale.US), teamNode.getAttributeWithName("DarkColor").replaceAll("#",""));
			}
		}
	}

	//  ================================================================
	//  Initializes the logo factory
	//  ================================================================
	public static void init(Context c)
	{
		//
		// Retreive Colors from config
		//
		primaryColors		= new HashMap<String,String>();
		secondaryColors		= new HashMap<String,String>();
		darkColors			= new HashMap<String,String>();

		primaryColorsLogoId		= new HashMap<String,String>();
		secondaryColorsLogoId		= new HashMap<String,String>();

		// The config name comes from a string resource. Its teams fill the single-league maps,
		// which multi-league mode also uses when no override league is set.
		Node colorsParent = ConfigLoader.retrieveConfig(c.getString(R.string.league_teams_config_name));

		loadColorHashesFromNode(colorsParent, primaryColors, secondaryColors, primaryColorsLogoId, secondaryColorsLogoId);
		DLog.v(primaryColors.keySet().toString());

		// Order matters: the directory resource is the default, an optional logo_base_url string
		// resource overrides it, and a D-league app overrides both with NBAD_RESOURCE_URL.
		RESOURCE_URL = c.getString(R.string.league_logo_directory);
		FILE_PREFIX = c.getString(R.string.league_logo_file_prefix);

		// A resource id of 0 is taken to mean the resource is absent.
		if (ResourceCache.retrieveStringResourceId(c, "logo_base_url") != 0) {
			RESOURCE_URL = c.getString(ResourceCache.retrieveStringResourceId(c, "logo_base_url"));
		}

		if (Config.isNBADLeagueApp()){
			RESOURCE_URL = NBAD_RESOURCE_URL;
		}

		// Passing the literal id "%s" leaves a format placeholder, which lowercasing keeps intact,
		// so a team id can be substituted later. The resulting pattern reflects the base URL and
		// prefix chosen just above.
		ExpandableNavigationMenu.teamIconUrlFormatString = LogoFactory.logoUrl("%s",BackgroundType.DARK);

	}


	//  =======================================================
	// Constructs a url for a logo id and background type
	//  =======================================================
	private static String assembleUrl(String logoId, BackgroundType backgroundType)
	{
		// Example: id "bkn" with DARK gives RESOURCE_URL + FILE_PREFIX + "bkn_dark.png". The id is
		// appended as given, so callers lowercase it first.
		StringBuilder userNameBuilder = new StringBuilder(100);

		userNameBuilder.append(RESOURCE_URL);
		userNameBuilder.append(FILE_PREFIX);
		userNameBuilder.append(logoId);
		userNameBuilder.append(BackgroundType.toFileNameString(backgroundType));
		userNameBuilder.append(FILE_EXTENSION);

		return userNameBuilder.toString();
	}

	//  ==============================================
	// Returns the image associated with a logo id
	//  ==============================================
	public static void logoForTriCode(String logoId, BackgroundType backgroundType, Handler handler, ImageCache.ImageCacheListener listener, Object pubData)
	{
		String url;
		// The id is lowercased before the URL is built, so "BKN" and "bkn" share one cache entry.
		if (isMultiLeague) {
			url = leageLogoUrl(logoId.toLowerCase(Locale.US),backgroundType);
		} else {
			url = assembleUrl(logoId.toLowerCase(Locale.US),backgroundType);
		}

		// A cached image is delivered synchronously on the calling thread. Otherwise
		// ThumbnailCache fetches it and is handed the handler, listener and pubData for the
		// callback.
		if(ThumbnailCache.containsImageForUrl(url))
		{
			listener.onImageRetreived(url, ThumbnailCache.cachedImageForUrl(url), pubData);
		}
		else
		{
			ThumbnailCache.retreiveImage(handler, url, listener, pubData);
		}
	}

	//  =====================================================
	// Returns the url associated with a logo id
	//  =====================================================
	public static String logoUrl(String logoId, BackgroundType backgroundType)
	{
		// An empty id becomes "blank", so "" with LIGHT yields a URL ending in "blank_light.png";
		// a null id throws.
		if (logoId.isEmpty() || logoId.equalsIgnoreCase(""))
			logoId = "blank";
		if (isMultiLeague) {
			return leageLogoUrl(logoId.toLowerCase(Locale.US),backgroundType);
		}
		if (!TextUtils.isEmpty(logoId)) {
			return assembleUrl(logoId.toLowerCase(Locale.US),backgroundType);
		}
		return "";
	}

	//  ===========
	//  Anti aliases a logo
	//  ===========
	public static void antiAliasLogo(ImageView view)
	{
		// The cast throws ClassCastException when the view holds another drawable type; a view
		// with no drawable is left alone.
		BitmapDrawable dr = (BitmapDrawable)view.getDrawable();

		if (dr != null) {
			dr.setAntiAlias(true);
		}
	}

	/**
	 * The key is used exactly as given, while the color getters uppercase it, so pass an uppercase
	 * TriCode here.
	 */
	public static boolean hasPrimaryColorForTriCode(String logoId) {
		if (isMultiLeague) {
			return hasLeaguePrimaryColorForTricode(logoId);
		}
		return primaryColors.containsKey(logoId);
	}

	/**
	 * As with the TriCode check, the key is not uppercased here, so the LogoId must already be
	 * uppercase to match.
	 */
	public static boolean hasPrimaryColorForLogoId(String logoId) {
		return primaryColorsLogoId.containsKey(logoId);
	}

	public static boolean hasSecondaryColorForLogoId(String logoId) {
		return secondaryColorsLogoId.containsKey(logoId);
	}

	/**
	 * Single-league lookups use the TriCode map; multi-league lookups go through the current
	 * override league. An unknown key gives "000000".
	 */
	public static String primaryColorForTriCode(String logoId)
	{
		if (isMultiLeague) {
			return leaguePrimaryColorForTricode(logoId);
		}
		return colorForTriCodeInternal(logoId, primaryColors);
	}

	public static int primaryColorIntForTriCode(String logoId)
	{
		if (isMultiLeague) {
			return leaguePrimaryColorIntForTricode(logoId);
		}
		return colorIntForTricodeInternal(logoId, primaryColors);
	}

	public static String primaryColorForLogoId(String logoId)
	{
		if (isMultiLeague) {
			return leaguePrimaryColorForTricode(logoId);
		}
		return colorForTriCodeInternal(logoId, primaryColorsLogoId);
	}

	public static int primaryColorIntForLogoId(String logoId)
	{
		if (isMultiLeague) {
			return leaguePrimaryColorIntForTricode(logoId);
		}
		return colorIntForTricodeInternal(logoId, primaryColorsLogoId);
	}

	public static String primarColorForLogoId(String logoId)
	{
		if (isMultiLeague) {
			return leaguePrimaryColorForTricode(logoId);
		}
		return colorForTriCodeInternal(logoId, primaryColorsLogoId);
	}

	public static String secondaryColorForLogoId(String logoId)
	{
		if (isMultiLeague) {
			return leagueSecondaryColorForTricode(logoId);
		}
		return colorForTriCodeInternal(logoId, secondaryColorsLogoId);
	}

	public static String secondaryColorForTriCode(String logoId)
	{
		if (isMultiLeague) {
			return leagueSecondaryColorForTricode(logoId);
		}
		return colorForTriCodeInternal(logoId, secondaryColors);
	}

	public static int secondaryColorIntForTriCode(String logoId)
	{
		if (isMultiLeague) {
			return leagueSecondaryColorIntForTricode(logoId);
		}
		return colorIntForTricodeInternal(logoId, secondaryColors);
	}

	/**
	 * darkColors is keyed by LogoId and is not split by league, so this ignores multi-league mode;
	 * an unknown id gives Color.BLACK.
	 */
	public static int darkColorIntForTriCode(String logoId)
	{
		return colorIntForTricodeInternal(logoId, darkColors);
	}

	//  ======================================================================
	//  Returns the logo url for a team tricode in the given league
	//  ======================================================================
	public static String logoUrlForLeague(String league, String tricode, BackgroundType backgroundType) {
		// Unlike leageLogoUrl, this takes the league as an argument instead of reading it from
		// Config. An empty league falls back to the single-league URL, while an unregistered
		// league or empty tricode gives "". Example: a registered league with tricode "BKN" and
		// WORDMARK gives its resUrl + filePrefix + "bkn_word.png".
		if (!TextUtils.isEmpty(tricode)) {
			tricode = tricode.toLowerCase(Locale.US);
			if (TextUtils.isEmpty(league)) {
				return assembleUrl(tricode,backgroundType);
			} else if (leagueTeamMap.containsKey(league)) {
				LeagueLogoConfig llc = leagueTeamMap.get(league);
				StringBuilder userNameBuilder = new StringBuilder(100);

				userNameBuilder.append(llc.resUrl);
				userNameBuilder.append(llc.filePrefix);
				userNameBuilder.append(tricode);
				userNameBuilder.append(BackgroundType.toFileNameString(backgroundType));
				userNameBuilder.append(FILE_EXTENSION);

				return userNameBuilder.toString();
			}
		}
		return "";
	}

	private static String leageLogoUrl(String logoId, BackgroundType backgroundType) {
		// The override league is read on every call, so URLs follow any change to Config's current
		// override league at once.
		String league = Config.getCurrentOverrideLeague();

		if (!TextUtils.isEmpty(logoId)) {
			if (TextUtils.isEmpty(league)) {
				return assembleUrl(logoId,backgroundType);
			} else if (leagueTeamMap.containsKey(league)) {
				LeagueLogoConfig llc = leagueTeamMap.get(league);
				StringBuilder userNameBuilder = new StringBuilder(100);

				userNameBuilder.append(llc.resUrl);
				userNameBuilder.append(llc.filePrefix);
				userNameBuilder.append(logoId);
				userNameBuilder.append(BackgroundType.toFileNameString(backgroundType));
				userNameBuilder.append(FILE_EXTENSION);

				return userNameBuilder.toString();
			}
		}
		return "";
	}

	private static boolean hasLeaguePrimaryColorForTricode(String tricode) {
		String league = Config.getCurrentOverrideLeague();

		if (TextUtils.isEmpty(league)) {
			return secondaryColors.containsKey(tricode);
		} else if (leagueTeamMap.containsKey(league)) {
			LeagueLogoConfig llc = leagueTeamMap.get(league);
			return llc.leaguePrimaryColors.containsKey(tricode);
		}

		return false;
	}

	/**
	 * An empty override league uses the single-league TriCode map and a registered league uses its
	 * own map; an unregistered league gives "000000" without any lookup.
	 */
	private static String leaguePrimaryColorForTricode(String logoId) {
		String league = Config.getCurrentOverrideLeague();
		if (TextUtils.isEmpty(league)) {
			return colorForTriCodeInternal(logoId, primaryColors);
		} else if (leagueTeamMap.containsKey(league)) {
			LeagueLogoConfig llc = leagueTeamMap.get(league);
			return colorForTriCodeInternal(logoId, llc.leaguePrimaryColors);
		}

		return "000000";
	}

	/**
	 * Same routing as the string version but yields an ARGB int, with Color.BLACK for an
	 * unregistered league.
	 */
	private static int leaguePrimaryColorIntForTricode(String logoId) {
		String league = Config.getCurrentOverrideLeague();
		if (TextUtils.isEmpty(league)) {
			return colorIntForTricodeInternal(logoId, primaryColors);
		} else if (leagueTeamMap.containsKey(league)) {
			LeagueLogoConfig llc = leagueTeamMap.get(league);
			return colorIntForTricodeInternal(logoId, llc.leaguePrimaryColors);
		}

		return Color.BLACK;
	}

	/**
	 * Mirrors leaguePrimaryColorForTricode using the secondary maps.
	 */
	private static String leagueSecondaryColorForTricode(String logoId) {
		String league = Config.getCurrentOverrideLeague();
		if (TextUtils.isEmpty(league)) {
			return colorForTriCodeInternal(logoId, secondaryColors);
		} else if (leagueTeamMap.containsKey(league)) {
			LeagueLogoConfig llc = leagueTeamMap.get(league);
			return colorForTriCodeInternal(logoId, llc.leagueSecondaryColors);
		}

		return "000000";
	}

	private static int leagueSecondaryColorIntForTricode(String logoId) {
		String league = Config.getCurrentOverrideLeague();
		if (TextUtils.isEmpty(league)) {
			return colorIntForTricodeInternal(logoId, secondaryColors);
		} else if (leagueTeamMap.containsKey(league)) {
			LeagueLogoConfig llc = leagueTeamMap.get(league);
			return colorIntForTricodeInternal(logoId, llc.leagueSecondaryColors);
		}

		return Color.BLACK;
	}

	/**
	 * Uppercases the key with Locale.US before looking it up. A missing key, or any exception such
	 * as one from a null tricode, gives "000000".
	 */
	private static String colorForTriCodeInternal(String tricode, HashMap<String,String> dict) {
		try
		{
			if (!dict.containsKey(tricode.toUpperCase(Locale.US)))
			{
				return "000000";
			}

			return dict.get(tricode.toUpperCase(Locale.US));
		}
		catch (Exception e)
		{
			DLog.e("Error looking up primary color for tri: " + tricode, e);
		}
		return "000000";
	}

	/**
	 * Stored values lack '#', so one is prepended before Color.parseColor: "1d428a" is uppercased
	 * to "#1D428A" and parses to the opaque int 0xFF1D428A. A missing key, a null tricode or a
	 * string parseColor rejects with IllegalArgumentException all end in Color.BLACK.
	 */
	private static int colorIntForTricodeInternal(String tricode, HashMap<String,String> dict) {
		try
		{
			if (!dict.containsKey(tricode.toUpperCase(Locale.US)))
			{
				return Color.BLACK;
			}

			String colorString = dict.get(tricode.toUpperCase(Locale.US)).toUpperCase(Locale.US);

			if(!colorString.startsWith("#"))
			{
				colorString = "#" + colorString;
			}

			return Color.parseColor(colorString);
		}
		catch (Exception e)
		{
			DLog.e("Error looking up primary color for tri: " + tricode, e);
		}
		return Color.BLACK;
	}

	//  ===========================================================
	//  Returns the suggested background type for a given backdrop
	//  ===========================================================
	public static BackgroundType backgroundTypeForColor(int color)
	{
		// Red, green and blue are scaled by 0.299, 0.587 and 0.114. White gives 255, which
		// selects DARK. Black gives 0, which selects LIGHT.
		double luminance = Color.red(color) *0.299 + Color.green(color) *0.587 + Color.blue(color) *0.114;

		// The threshold is 186. Pure yellow (255, 255, 0) gives 76.245 + 149.685 = 225.93, so
		// DARK; mid grey (128, 128, 128) gives 128, so LIGHT.
		return (luminance > 155+31) ? BackgroundType.DARK: BackgroundType.LIGHT;
	}

}
