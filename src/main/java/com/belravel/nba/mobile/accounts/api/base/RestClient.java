/*
 * Turns a Request into one network call and its reply into an SSOResponse. The body is encoded as
 * UTF-8, the connection is opened through ConnectionFactory, and the raw reply bytes are parsed as
 * XML.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.nio.charset.StandardCharsets;

/**
 * Sends a Request to the sign-on server through the app's network layer (blocking: call it off the
 * main thread) and reads the XML answer.
 */
public class RestClient {

    /**
     * @param bypassCache true to neither answer from nor store in the HTTP cache
     */
    public SSOResponse execute(Request request, boolean bypassCache) {
        // A null body stays null rather than becoming an empty array.
        byte[] body = request.body == null ? null : request.body.getBytes(StandardCharsets.UTF_8);
        // The URL already carries the default parameters where the method wants them.
        Connection connection = ConnectionFactory.getConnection(request.url, request.method, body,
                request.headers, request.params, false, !bypassCache, false);
        // With no reply data the node is null, so readers of SSOResponse must accept a null node
        // alongside any status code, as SSOErrorResponse does.
        Node node = connection.data == null ? null : NodeFactory.nodeFromBytes(connection.data);
        return new SSOResponse(connection.code, node);
    }
}
