package verticalVideo

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

open class VerticalVideoActivity_Impl : VerticalVideoActivity() {

    override fun getIntent(url: String): Intent {
        var ycUrl = YCUrl(url)

        if (!ycUrl.isYCLink) {
            // Wrap external URL into a YCUrl
            val builder = Uri.parse("yc://feature/WEB")
                .buildUpon().appendQueryParameter("url", url).build()
            ycUrl = YCUrl(builder.toString())
        }

        return YCUrlResolver.get().resolveUrl(ycUrl, this, URLResolver.LaunchType.DO_NOT_LAUNCH)
    }

    companion object {
        private val url = "https://app-test.example/V1/Media/Story?uuid=all&os=iOS&version=15.0&ycurl_version=2&mcc=310&app_version=3.1.1&width=1080&application=FA_WOL&appId=WOL&mnc=260&networkType=wifi&height=1920&os_version=14.7.1&ff=mobile&carrier=Carrier"
        val testYcUrl: YCUrl
            get() {
                return YCUrl("yc://feature/STORIES?uuid=fadd7dce-fd98-477e-a512-3d1fa35c97e3");
            }

        fun launchTestActivity(context: Context): Intent
        {
            // Uses the two-argument resolveUrl, so unlike getIntent no launch type is passed.
            return YCUrlResolver.get().resolveUrl(testYcUrl, context)
        }
    }
}
