/*
 * Builds one story page's views from its model and starts or pauses the video in step with a
 * selection value shared by all pages. Selection changes arrive through the observer set up in
 * onViewCreated, while onResume and onPause bring playback back in line with the fragment's own
 * lifecycle. playIfSelected is the single place that decides. The view references are held only
 * between onCreateView and onDestroyView.
 */
package verticalVideo

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.brooklynnets.android.R
import com.squareup.picasso.Picasso

/**
 * One page of a vertical video story: its picture (or the video's poster until the video plays),
 * its title and its link button. The video plays, looping, while the page is the selected one
 * ([selectedPageData] holds the selected page's position) and stops when another is selected.
 * The link button hands the page's link to [openCallback].
 */
open class VerticalVideoPageFragment(
    protected val page: VerticalVideoPageModel,
    private val selectedPageData: MutableLiveData<Int>,
    private val openCallback: (link: String) -> Unit
) : Fragment() {

    private var videoView: VideoView? = null
    private var imageView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.vertical_video_page, container, false)
        videoView = view.findViewById(R.id.vertical_video_page_video)
        imageView = view.findViewById(R.id.vertical_video_page_image)
        view.requireViewById<TextView>(R.id.vertical_video_page_title).text = page.title

        if (page.imageUrl.isNotEmpty()) {
            Picasso.get().load(page.imageUrl).into(imageView)
        }

        val link = view.requireViewById<Button>(R.id.vertical_video_page_link)
        if (page.linkUrl.isEmpty()) {
            link.visibility = View.GONE
        } else {
            link.text = page.linkTitle.ifEmpty { getString(R.string.vertical_video_link_default) }
            link.setOnClickListener { openCallback(page.linkUrl) }
        }

        if (page.videoUrl.isEmpty()) {
            videoView?.visibility = View.GONE
        } else {
            videoView?.setVideoURI(Uri.parse(page.videoUrl))
            // Looping is set on the player that is handed over once the video has been prepared.
            videoView?.setOnPreparedListener { player -> player.isLooping = true }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view's lifecycle, so observation ends with the view.
        // LiveData also delivers its current value when the observer becomes active.
        selectedPageData.observe(viewLifecycleOwner) { selected -> playIfSelected(selected) }
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        playIfSelected(selectedPageData.value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoView?.stopPlayback()
        videoView = null
        imageView = null
    }

    /**
     * Example: with a selection of 2, the page at position 2 hides its picture and starts if it is
     * resumed, while every other page pauses if it is playing. A null selection matches no page.
     * Picture-only pages, and pages whose view has been destroyed, return at once.
     */
    private fun playIfSelected(selected: Int?) {
        val video = videoView ?: return
        if (page.videoUrl.isEmpty()) return
        if (selected == page.position && isResumed) {
            imageView?.visibility = View.GONE
            video.start()
        } else if (video.isPlaying) {
            video.pause()
        }
    }
}
