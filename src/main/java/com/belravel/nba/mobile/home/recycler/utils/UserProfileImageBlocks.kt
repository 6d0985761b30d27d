/*
 * Blocking helpers that turn a bitmap into Base64 JPEG text and back, upload a JPEG file to the
 * sign-on server's profile image path, and save profile fields through the account manager. The
 * upload sends the app id, and the cached access ticket when a user is signed in, then reads the
 * stored image URL from the XML reply. The save turns the account manager's callback into a return
 * value with a one-count latch, so it holds its thread until the server answers. Failures come
 * back as "" or null, not as exceptions.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.xml.NodeFactory
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.AccountRequestType
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse
import com.belravel.nba.mobile.util.config.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch

// The blocking steps of UserProfileImageUpdateHelper, which runs them on the IO dispatcher.

private const val TAG = "User Profile Image Helper"

/** The sign-on server's path that takes a profile image of a segment. */
private const val PATH_PROFILE_IMAGE = "/profile/image/"

/** The bitmap as a JPEG in Base64 (DEFAULT flags, as decodeBitmap reads it); null for no bitmap. */
internal fun encodeImageBlock(bitmap: Bitmap?): String? {
    if (bitmap == null) return null
    val bytes = ByteArrayOutputStream()
    // Quality 100 is the highest JPEG quality that Bitmap.compress accepts, on its 0 to 100 scale.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
    return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)
}

/** The bitmap of a Base64 JPEG or PNG; null when there is none or it is no image. */
internal fun decodeImageBlock(encodedImage: String?): Bitmap? {
    if (encodedImage.isNullOrEmpty()) return null
    return try {
        // Text that is not valid Base64 makes decode throw IllegalArgumentException, which the
        // catch below turns into null. Bytes that decode but hold no image make BitmapFactory
        // return null.
        val decoded = Base64.decode(encodedImage, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
    } catch (e: IllegalArgumentException) {
        DLog.e("$TAG: not Base64", e)
        null
    }
}

/**
 * POSTs the image file (a JPEG) as the signed-in user's profile image of the segment to the
 * sign-on server, which answers where it keeps it: {@code <Image><Url>...</Url></Image>}.
 * Returns that URL, or "" when there is no file or the upload failed.
 */
internal fun uploadImageBlock(segment: String?, file: File?): String {
    // A missing file or a directory gives "" without any request.
    if (file == null || !file.isFile) return ""
    val headers = HashMap<String, String>()
    headers["Content-Type"] = "image/jpeg"
    headers["Accept"] = "application/xml"
    headers["X-BelraVel-AppID"] = Config.APP_ID
    if (BelravelAccountManager.isUserAuthenticated()) {
        // The ticket header is added only when the account manager reports a signed-in user;
        // otherwise the server gets only the app id.
        headers["X-BelraVel-Ticket"] = BelravelAccountManager.getCachedAccessTicket()
    }
    // A null segment falls back to "USER", the same default the form fields use; for example,
    // segment "FAN" posts to the base URL followed by /profile/image/FAN.
    val url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_PROFILE_IMAGE + (segment ?: "USER")
    // The whole file is read into memory and sent as the POST body.
    val connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.POST, file.readBytes(),
        headers, null, true, false, false)
    // A non-success status and an empty body both count as a failed upload, and the HTTP code is
    // logged.
    if (!connection.successfulResponse() || connection.data == null) {
        DLog.v(TAG, "Profile image upload failed, code " + connection.code)
        return ""
    }
    // An unparsable reply or a reply with no Url element yields "" through orEmpty.
    return NodeFactory.nodeFromBytes(connection.data)?.getTextForChild("Url")?.trim().orEmpty()
}

/**
 * Saves the fields in the segment of the signed-in user's profile, waiting for the sign-on
 * server; returns the saved profile values, or null when nothing was saved.
 */
internal fun saveProfileImageBlock(segment: String?, fields: ArrayList<KeyValuePair<*>>?): Any? {
    // A null or empty field list returns null at once, so no request is made.
    if (fields.isNullOrEmpty()) return null
    var saved: Any? = null
    val done = CountDownLatch(1)
    BelravelAccountManager.updateProfileSegment(segment ?: "USER", ArrayList(fields), object : BelravelAccountManager.AccountRequestListener {
        override fun onSuccess(requestType: AccountRequestType, response: Any?) {
            // The response is stored before the count-down, so the waiting thread sees it once
            // await returns.
            saved = response
            done.countDown()
        }

        override fun onFailure(requestType: AccountRequestType, httpCode: Int, error: SSOErrorResponse?) {
            DLog.v(TAG, "Profile image not saved, code $httpCode")
            done.countDown()
        }
    })
    // Blocks until one of the callbacks runs, so the callback must arrive on another thread or
    // this waits forever.
    done.await()
    return saved
}
