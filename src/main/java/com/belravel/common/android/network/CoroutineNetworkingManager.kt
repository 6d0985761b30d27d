/*
 * Wraps one feed URL and two query flags in an object that a coroutine calls. The blocking
 * ConnectionFactory GET runs on the IO dispatcher, and a successful body is parsed to a Node and
 * passed to the requested class's public constructor that takes a Node. Every failure, from a
 * missing response to a class without that constructor, ends as null with a log line and never as
 * an exception.
 */
package com.belravel.common.android.network

import android.util.Log
import com.belravel.common.android.xml.Node
import com.belravel.common.android.xml.NodeFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads one XML feed for a coroutine: a GET through [ConnectionFactory] on the IO dispatcher, parsed
 * into a data class by its constructor that takes a [Node].
 */
class CoroutineNetworkingManager private constructor(
    private val url: String,
    private val addDefaultParameters: Boolean,
    private val addGeoParameters: Boolean
) {

    class Builder(private val url: String) {
        private var addDefaultParameters = false
        private var addGeoParameters = false

        /** Whether [ConnectionFactory.DEFAULT_PARAMETERS] go in the query. */
        fun setDefaultParamaters(add: Boolean) = apply { addDefaultParameters = add }

        /** Whether [ConnectionFactory.getGeoParameters] go in the query. */
        fun setGeoParamaters(add: Boolean) = apply { addGeoParameters = add }

        fun build() = CoroutineNetworkingManager(url, addDefaultParameters, addGeoParameters)
    }

    /** The feed as a [clazz], or null when it could not be loaded or parsed. */
    suspend fun <T> fetchDataFromUrl(clazz: Class<T>): T? = withContext(Dispatchers.IO) {
        // The cache flag is passed as true, so an answer held in the OkHttp cache may come back
        // without a round trip.
        val connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
            null, null, null, addDefaultParameters, true, addGeoParameters)
        if (!connection.successfulResponse()) {
            Log.w(TAG, "No data from $url: code ${connection.code}")
            return@withContext null
        }
        val node = NodeFactory.nodeFromBytes(connection.data) ?: return@withContext null
        try {
            // getConstructor finds only a public constructor. An exception thrown inside that
            // constructor arrives wrapped in InvocationTargetException, a
            // ReflectiveOperationException, so it also ends as null.
            clazz.getConstructor(Node::class.java).newInstance(node)
        } catch (e: ReflectiveOperationException) {
            Log.w(TAG, "Could not make ${clazz.simpleName} from $url", e)
            null
        }
    }

    private companion object {
        const val TAG = "CoroutineNetworking"
    }
}
