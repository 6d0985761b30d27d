/*
 * Writes key/value pairs into one profile segment. The constructor turns the pairs into a Profile
 * node of Entry children, and buildRequest posts that node to the segment's path. On success the
 * same node, not the reply, becomes the ProfileData, so the caller sees exactly what was sent.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.util.List;

/**
 * POSTs changed keys of one profile segment to {@code /profile/SEGMENT}, in the shape the profile
 * is read in: {@code <Profile><Entry><Key/><Value/></Entry>...</Profile>}. A 200 answer gives the
 * sent values as a ProfileData of that segment.
 */
public class UpdateProfileSegmentMethod extends AbstractSSORestMethod<ProfileData> {

    private static final String PATH_PROFILE = "/profile/";

    private final String mSegment;
    /**
     * Kept as a node rather than a string because the success handler builds its result from it.
     */
    private final Node mProfile = new Node("Profile");

    public UpdateProfileSegmentMethod(String segment, List<KeyValuePair> keyValuePairs) {
        mRequestType = AccountRequestType.UPDATE_PROFILE_SEGMENT;
        mSegment = segment;
        // One Entry per pair, in list order. An empty list posts an empty Profile, and duplicate
        // keys are all sent.
        for (KeyValuePair pair : keyValuePairs) {
            Node entry = new Node("Entry");
            Node key = new Node("Key");
            Node value = new Node("Value");
            key.text = pair.getKey();
            // String.valueOf gives "null" for a null value and the value's toString otherwise; for
            // example, 42 becomes "42".
            value.text = String.valueOf(pair.getValue());
            entry.addChild(key);
            entry.addChild(value);
            mProfile.addChild(entry);
        }
    }

    @Override
    protected Request buildRequest() {
        String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_PROFILE + mSegment, ConnectionFactory.DEFAULT_PARAMETERS);
        // The node is serialized anew at each build.
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mProfile.toNetworkString());
    }

    @Override
    protected ProfileData handleSuccessfulResponse(SSOResponse response) {
        // The reply body is not read, so the result holds the values that were sent.
        return new ProfileData(mProfile, mSegment);
    }
}
