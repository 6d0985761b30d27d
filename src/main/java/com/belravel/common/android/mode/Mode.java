/*
 * Holds one selectable mode: its id, display name, server base URLs, title bar logo URL, league,
 * colour strings and the default and reset-on-select flags. An instance comes either from a parsed
 * XML node or from explicit values. The node constructor reads id, name, default flag and league
 * from attributes and everything else from child text. The shorter value constructor passes null
 * for league and all colours. The app server and ads URLs are filled lazily: when empty, their
 * getters ask BaseConfig for a value and store it in the field.
 */
package com.belravel.common.android.mode;

import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Mode implements Serializable {
    /**
     * The serial id is fixed explicitly so it does not depend on the computed default; changing it
     * makes previously serialized modes fail to load.
     */
    private static final long serialVersionUID = -7839906739008542723L;

    private String id;
    private String name;
    private String appserverBaseUrl;
    private String cardsBaseUrl;
    private String adsBaseUrl;
    private String titlebarLogoUrl;
    private boolean isDefault;
    private boolean resetOnSelect;
    private String league;
    private String primaryColor;
    private String secondaryColor;
    private String alternateColor;
    private String arrowColor;

    public Mode(Node modeNode) {
        id = modeNode.getAttributeWithName("Id");
        name = modeNode.getAttributeWithName("Name");
        isDefault = modeNode.getBooleanAttributeWithName("IsDefault");
        // ResetOnSelect is read from a child element, while IsDefault is read from an attribute,
        // so the XML must use these two different forms.
        resetOnSelect = modeNode.getBooleanChildWithName("ResetOnSelect");
        appserverBaseUrl = modeNode.getTextForChild("AppServerBaseUrl");
        cardsBaseUrl = modeNode.getTextForChild("CardsBaseUrl");
        adsBaseUrl = modeNode.getTextForChild("AdsBaseUrl");
        titlebarLogoUrl = modeNode.getTextForChild("TitlebarLogo");
        // League is an attribute; getAdsBaseUrl later uses it when no ads URL is given.
        league = modeNode.getAttributeWithName("League");
        primaryColor = modeNode.getTextForChild("PrimaryColor");
        secondaryColor = modeNode.getTextForChild("SecondaryColor");
        alternateColor = modeNode.getTextForChild("AlternateColor");
        // The arrow colour comes from the child named DirectionArrowColor.
        arrowColor = modeNode.getTextForChild("DirectionArrowColor");
        Log.w("Mode",
                "Create mode from node object, mode name: " + name + " mode league: " + league + " mode titlebar logo url: " + titlebarLogoUrl +
                        " mode appserver: " + appserverBaseUrl + " mode cardsserverurl: " + cardsBaseUrl +
                        " primary color: " + primaryColor + " secondary color: " + secondaryColor + " alternate color: " + alternateColor );
    }

    public Mode(String id, String name, String appserverBaseUrl, String cardsBaseUrl, String adsBaseUrl, String titlebarLogoUrl, boolean isDefault, boolean resetOnSelect) {
       // Delegates with league and all four colours null, so a mode built this way without an ads
       // URL passes a null league to BaseConfig.getAdsBaseUrl.
       this(id, name, appserverBaseUrl, cardsBaseUrl, adsBaseUrl, titlebarLogoUrl, isDefault, resetOnSelect, null, null, null, null, null);
    }

    public Mode(String id, String name, String appserverBaseUrl, String cardsBaseUrl, String adsBaseUrl, String titlebarLogoUrl, boolean isDefault, boolean resetOnSelect, String league,
                String primary, String secondary, String alternate, String arrow) {
        Log.w("Mode", "Static mode created");
        this.id = id;
        this.name = name;
        this.appserverBaseUrl = appserverBaseUrl;
        this.cardsBaseUrl = cardsBaseUrl;
        this.adsBaseUrl = adsBaseUrl;
        this.titlebarLogoUrl = titlebarLogoUrl;
        this.isDefault = isDefault;
        this.resetOnSelect = resetOnSelect;
        this.league = league;
        this.primaryColor = primary;
        this.secondaryColor = secondary;
        this.alternateColor = alternate;
        this.arrowColor = arrow;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Returns "" instead of null for a missing name, so concatenations such as the mode change
        // log in ModeManager never print null.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppserverBaseUrl(String defaultValue) {
        // Logs the field before the fallback below, so on the first call it can log an empty or
        // null value.
        Log.w("Mode", "Returning app server base url" + appserverBaseUrl);
        // The fallback is stored in the field, so the first call's defaultValue wins. Example: a
        // first call with "a" stores BaseConfig's result for "a", and a second call with "b"
        // returns that stored value, unless BaseConfig returned an empty one.
        return TextUtils.isEmpty(appserverBaseUrl) ? this.appserverBaseUrl = BaseConfig.getBaseUrl(defaultValue) : appserverBaseUrl;
    }

    public void setAppserverBaseUrl(String appserverBaseUrl) {
        this.appserverBaseUrl = appserverBaseUrl;
    }

    public String getCardsBaseUrl() {
        Log.w("Mode", "Returning cards base url" + cardsBaseUrl);
        // Unlike the app server and ads URLs, this has no fallback and may return null or empty.
        return cardsBaseUrl;
    }

    public void setCardsBaseUrl(String cardsBaseUrl) {
        this.cardsBaseUrl = cardsBaseUrl;
    }

    public String getAdsBaseUrl() {
        Log.w("Mode", "Returning ads server base url" + adsBaseUrl);
        // Uses the same lazy store-on-first-use fallback as the app server URL, keyed on league
        // instead of a caller default.
        return TextUtils.isEmpty(adsBaseUrl) ? this.adsBaseUrl = BaseConfig.getAdsBaseUrl(league) : adsBaseUrl;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isResetOnSelect() {
        return resetOnSelect;
    }

    public void setResetOnSelect(boolean resetOnSelect) {
        this.resetOnSelect = resetOnSelect;
    }

    public String getTitlebarLogoUrl() {
        return titlebarLogoUrl;
    }

    public void setTitlebarLogoUrl(String titlebarLogoUrl) {
        this.titlebarLogoUrl = titlebarLogoUrl;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getPrimaryColor() {
        return this.primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getSecondaryColor() {
        return this.secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public String getAlternateColor() {
        return this.alternateColor;
    }

    public void setAlternateColor(String alternateColor) {
        this.alternateColor = alternateColor;
    }

    public String getArrowColor() {
        return this.arrowColor;
    }

    public void setArrowColor(String arrowColor) {
        this.arrowColor = arrowColor;
    }
}
