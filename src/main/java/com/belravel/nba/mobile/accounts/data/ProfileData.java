/*
 * Holds a user's profile as a map from key to ProfileValue, with each value tagged by the segment
 * it came from. It also records which keys changed since the last save. Entries loaded from a
 * response node are not marked as changed, while merge, put and the setters mark keys.
 * toKeyValuePairs reads those marks to build an upload list, and changesSaved resets them. A
 * separate info-gate map is carried alongside without being tracked.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Profile data from the backend.
 * All entries are in the form of a map of key-value pairs.
 */
public class ProfileData extends HashMap<String, ProfileValue> implements SSOResource, Serializable {

    // -------------------- Class Members --------------------

    private static final long serialVersionUID = -2064885718332593670L;

    // -------------------- Instance Members --------------------

    private HashMap<String, String> infoGateData;
    /**
     * Holds the keys changed since the last changesSaved. Only membership matters; every stored
     * value is true.
     */
    private HashMap<String,Boolean> modifiedFields;

    // -------------------- Constructors --------------------

    public ProfileData() {
        modifiedFields = new HashMap<String,Boolean>();
    }

    public ProfileData (Node entriesNode, String segment)
    {

        // A null node yields an empty map. Each Entry child adds its Key text mapped to its Value
        // text, tagged with segment, and a repeated key keeps the last entry.
        if(entriesNode != null)
        {
            ArrayList<Node> nodes = entriesNode.getChildrenWithName("Entry");

            for(Node n: nodes)
            {
                ProfileValue val = new ProfileValue(n.getTextForChild("Value"), segment);
                // super.put is needed here because modifiedFields is still null at this point, so
                // the overridden put would fail. It also keeps loaded entries out of the modified
                // set.
                super.put(n.getTextForChild("Key"),  val);
            }
        }

        modifiedFields = new HashMap<String,Boolean>();


    }

    // -------------------- Public Methods --------------------

    public void merge(ProfileData profileData) {

        DLog.v("Profile", "Merging Profile data");

        for(String key : profileData.keySet())
        {

            ProfileValue incomingValue = profileData.get(key);
            ProfileValue existingValue = super.get(key);
            boolean mergeAllowed = false;

            // A COMBINED incoming value always wins. Otherwise it is stored only for a new key, or
            // for a key whose stored segment matches. Example: with email stored from segment A,
            // an incoming value from segment B is skipped, but one from A or COMBINED replaces it.
            boolean combinedSegment =  incomingValue.segment.equals("COMBINED");
            boolean noPreviousEntry = !containsKey(key);
            boolean newAndOldSameSeg = existingValue != null && incomingValue.segment.equals(existingValue.segment);

            DLog.v("Profile", "Key: " + key +  " Incoming Value: " + incomingValue.value + " segment: " + incomingValue.segment);
            DLog.v("Profile", "Profile merge logic: "   + " is combined segment?: " + combinedSegment + " new data?: " + noPreviousEntry + " same segment?: " + newAndOldSameSeg);

            mergeAllowed = combinedSegment || noPreviousEntry || newAndOldSameSeg;

            if(mergeAllowed)
            {
                super.put(key, incomingValue);
            }


            // The key is marked modified whether or not its value was replaced.
            modifiedFields.put(key,true);
        }
    }


    @Override
    public ProfileValue put(String key, ProfileValue obj)
    {

        // A new key, or an existing key whose value text differs, is marked modified; the same
        // text under a different segment is not. Example: with "a" stored, putting "a" leaves the
        // mark as it was, and putting "b" marks the key.
        ProfileValue oldValue = get(key);

        Boolean value = true;
        if(oldValue != null)
        {
            //check to see if field was actually modified
            if(!oldValue.value.equals(obj.value))
            {
                modifiedFields.put(key,value);
            }
        } else {
            modifiedFields.put(key,value);
        }

        // Returns the previous value, or null, as HashMap.put does.
        return super.put(key, obj);

    }

    public String getYinzId()
    {
        // These getters return an empty string when the key is absent, so a missing field never
        // comes back as null.
        ProfileValue val = super.get("yinzid");
        return val != null ? val.value : "";
    }

    public String getEmail()
    {
        ProfileValue val = super.get("email");
        return val != null ? val.value : "";
    }

    public void setEmail(String email, String segment)
    {
        // The setters store through super.put and always mark the key, even when the text is
        // unchanged, unlike put.
        super.put("email", new ProfileValue(email, segment));
        modifiedFields.put("email",true);
    }

    public String getPhoneNo()
    {
        ProfileValue val = super.get("phone");
        return val != null ? val.value : "";
    }

    public void setPhoneNo(String phone, String segment)
    {
        super.put("phone", new ProfileValue(phone, segment));
        modifiedFields.put("phone",true);
    }

    public String getFirst()
    {
        ProfileValue val = super.get("first_name");
        return val != null ? val.value : "";
    }

    public String getName()
    {
        ProfileValue val = super.get("name");
        return val != null ? val.value : "";
    }

    public void setFirst(String first, String segment)
    {
        super.put("first_name", new ProfileValue(first, segment));
        modifiedFields.put("first_name",true);
    }

    public String getLast()
    {
        ProfileValue val = super.get("last_name");
        return val != null ? val.value : "";
    }

    public void setLast(String last, String segment)
    {
        super.put("last_name", new ProfileValue(last, segment));
        modifiedFields.put("last_name",true);
    }

    public String getDob()
    {
        ProfileValue val = super.get("birth_date");
        return val != null ? val.value : "";
    }

    public String getGender()
    {
        ProfileValue val = super.get("gender");
        return val != null ? val.value : "";
    }

    public String getProfilePic()
    {
        ProfileValue val = super.get("profile_pic");
        return val != null ? val.value : "";
    }
    public void setProfilePic(String profilePic, String segment)
    {
        super.put("profile_pic", new ProfileValue(profilePic, segment));
        modifiedFields.put("profile_pic",true);
    }

    public String getProfileImage()
    {
        ProfileValue val = super.get("image_url");
        return val != null ? val.value : "";
    }
    public void setProfileImage(String imageUrl, String segment)
    {
        super.put("image_url", new ProfileValue(imageUrl, segment));
        modifiedFields.put("image_url",true);
    }

    public String getVideoFilterPresets()
    {
        ProfileValue val = super.get("filter_presets");
        return val != null ? val.value : "";
    }

    public String getWalletURL() {
        ProfileValue val = super.get("wgu_card_android_url");
        return val != null ? val.value : "";
    }

    public String getWalletTimestamp() {
        ProfileValue val = super.get("wgu_card_android_timestamp");
        return val != null ? val.value : "";
    }

    public String getTMIdLinks()
    {
        ProfileValue val = get("id_links");
        return val != null ? val.value : "";
    }

    public String getFFLoginToken()
    {
        ProfileValue val = get("token_login_dcg");
        return val != null ? val.value : "";
    }

    public String getFFHubUrl()
    {
        ProfileValue val = get("url_login_dcg");
        return val != null ? val.value : "";
    }

    public String getInvisionToken() {
        ProfileValue val = get("token_auth");
        return val != null ? val.value : "";
    }

    public String getSthPlanName()
    {
        ProfileValue val = get("sth_plan_name");
        return val != null ? val.value : "";
    }

    public String getSthPlanNameLong() //alias of getSthPlanName
    {
        ProfileValue val = get("sth_plan_name");
        return val != null ? val.value : "";
    }


    public String getTimestampExpiration()
    {
        ProfileValue val = get("timestamp_expiration");
        return val != null ? val.value : "";
    }


    public String getTicketingID()
    {
        ProfileValue val = super.get("id_global");
        return val != null ? val.value : "";
    }
    
    public void setTicketingID(String ticketingID, String segment)
    {
        super.put("id_global", new ProfileValue(ticketingID, segment));
        modifiedFields.put("id_global",true);
    }

    public int getFacebookAgeRangeMin() {
        ProfileValue val = get("age_range_min");
        // A missing key, a null value or text that is not an integer gives 0. For example, "21"
        // yields 21, while "abc" or null yields 0, because parseInt throws NumberFormatException
        // for both.
        if (val == null) return 0;
        try {
            return Integer.parseInt(val.value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getFavoritePlayerIds() {
        ProfileValue val = super.get("favorite_players");
        return val != null ? val.value : "";
    }
    
    public void setPreferences(String preferences, String key, String segment)
    {
		// Stores under any key the caller gives and marks it modified, like the fixed-key setters.
		super.put(key, new ProfileValue(preferences, segment));
		modifiedFields.put(key, true);

    }

    public void printToLog()
    {
    }

    public static String getSegmentFromAuthType(AuthenticationType authenticationType)
    {

        // Any type without its own case maps to USER, and a null type throws NullPointerException
        // from the enum switch.
        String segment = "USER";
        switch(authenticationType)
        {

            case GIGYA:
                segment = "GIGYA";
                break;

            case JANRAIN:
                segment = "JANRAIN";
                break;


            case BELRAVEL:

                segment = "BELRAVEL";
                break;

            case FACEBOOK:
                segment = "FACEBOOK";
                break;
            case INVISION:
                segment = "INVISION";
                break;

            case TICKETMASTER:
                segment = "TICKETMASTER";
                break;
            // This type shares its segment string with the next case.
            case TICKETMASTER_HOST:
                segment = "TICKETMASTER_ARCHTICS";
                break;
            case TICKETMASTER_ARCHTICS:
                segment = "TICKETMASTER_ARCHTICS";
                break;
                
            case AXS:
            	segment = "AXS";
            	break;
            // This case has no break but only falls into default, which breaks, so the segment
            // assigned here is kept.
            case FIVE_HUNDRED_FRIENDS:
            	segment = "FIVEHUNDREDFRIENDS";
            default:
                break;
        }

        return segment;

    }

    private boolean isFieldModified(String key)
    {
        // The presence of the key is enough; the values in modifiedFields are never consulted.
        return modifiedFields.containsKey(key);
    }

    public ArrayList<KeyValuePair> toKeyValuePairs(boolean onlyModifiedFields)
    {
        // Capacity is sized to the whole map, and the output order follows HashMap iteration, so
        // it is not fixed.
        ArrayList<KeyValuePair> keyValuePairs = new ArrayList<KeyValuePair>(this.size());
        Set <String> keys = keySet();

        for(String key : keys)
        {
            ProfileValue val = get(key);

            if(onlyModifiedFields)
            {
                // In modified-only mode a key needs a modification mark and non-null value text.
                // In both modes, entries whose value text is null are left out.
                if(isFieldModified(key) && val != null && val.value != null)
                {
                    keyValuePairs.add(new KeyValuePair(key, val.value));
                }
            } else {
                if(val != null && val.value != null)
                    keyValuePairs.add(new KeyValuePair(key, val.value));
            }


        }

        return keyValuePairs;
    }

    public void changesSaved()
    {
        // After this call, toKeyValuePairs(true) returns an empty list until a key is marked
        // again.
        modifiedFields.clear();
    }

    public HashMap<String, String> getInfoGateData() {
        // Returns the stored map itself, or null if it was never set. It is not part of the
        // profile entries and is not tracked as modified.
        return infoGateData;
    }

    public void setInfoGateData(HashMap<String, String> data)
    {
        infoGateData = data;
    }

}
