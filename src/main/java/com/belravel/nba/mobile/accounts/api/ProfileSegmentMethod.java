/*
 * Reads one profile segment with a GET whose path ends in the segment name, and turns the reply
 * into a ProfileData tagged with that segment. The segment also chooses the reported request type,
 * so listeners can tell a combined read from a single-segment one.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

/**
 * GETs one segment of the signed-in user's profile ({@code /profile/SEGMENT}, e.g. FACEBOOK, USER,
 * or COMBINED for the profile of all segments together, which is a GET_COMBINED_PROFILE request;
 * the others are GET_PROFILE_SEGMENT):
 * {@code <Profile><Entry><Key/><Value/></Entry>...</Profile>}. A 200 answer gives a ProfileData
 * whose values carry the segment.
 */
public class ProfileSegmentMethod extends AbstractSSORestMethod<ProfileData> {

    private static final String PATH_PROFILE = "/profile/";

    private final String mSegment;

    public ProfileSegmentMethod(String segment) {
        // Only the exact string "COMBINED" counts as the combined profile. Any other segment,
        // including "combined" in lower case, is GET_PROFILE_SEGMENT.
        mRequestType = "COMBINED".equals(segment) ? AccountRequestType.GET_COMBINED_PROFILE : AccountRequestType.GET_PROFILE_SEGMENT;
        // Profile reads skip the HTTP cache, so a read always comes from the server rather than
        // from an earlier reply.
        bypassCache = true;
        mSegment = segment;
    }

    @Override
    protected Request buildRequest() {
        // The segment is appended to the path as given; for example, "USER" gives /profile/USER.
        String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_PROFILE + mSegment, ConnectionFactory.DEFAULT_PARAMETERS);
        // A GET with no body and no extra parameters beyond those already on the URL.
        return new Request(ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null);
    }

    @Override
    protected ProfileData handleSuccessfulResponse(SSOResponse response) {
        return new ProfileData(response.getResponseNode(), mSegment);
    }
}
