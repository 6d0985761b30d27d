/*
 * Plays audio items for a host screen through one MediaPlayer at a time and keeps the host's
 * controls in step with it. playNextAudio loads an item on the main coroutine scope and hands it
 * to play. play either adopts the player left in dockedAudio or builds and prepares a new one. The
 * prepared and completion callbacks then drive the host and a once-a-second progress runnable on
 * the main looper. playerCleanup releases the player, while an onDestroy without it moves the live
 * player into dockedAudio to keep playing.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.view

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.media.audio.redesignaudio.repository.RedesignAudioRepository
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Plays one audio item at a time in the media player screen, loaded by its id, and shows its
 * image. The controls (scrubber, times, play and pause) are the host screen's; this fragment keeps
 * them up to date and asks the host for its next item when the audio ends. Audio the screen leaves
 * playing as it is minimized (not cleaned up) goes on in the docked player, see [dockedAudio].
 */
class RedesignAudioPlayerFragment : Fragment(), AudioPlayerClientInterface, CoroutineScope by MainScope() {

    /**
     * Set only when the attached context implements the host interface; while it is null every
     * host call below is skipped, so playback runs without updating any controls.
     */
    private var host: AudioPlayerHostInterface? = null
    /**
     * The one player this fragment owns; it is null before a player is built, after a failed data
     * source and after release, and then the controls below do nothing.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var imageView: ImageView? = null
    private var item: MediaItem? = null
    /**
     * Bound to the main looper, so progressUpdater reads the player and updates the host on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself every 1000 ms until it is removed or the player is null. Example: position
     * 75300 of duration 200000 shows elapsed "1:15" and remaining "-2:04" (124700 ms).
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val player = mediaPlayer ?: return
            val position = player.currentPosition
            host?.updatePlayerProgress(position)
            host?.updatePlayerElapsedTime(formatTime(position))
            host?.updatePlayerRemainingTime("-" + formatTime(player.duration - position))
            handler.postDelayed(this, 1000)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AudioPlayerHostInterface) host = context
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        imageView = ImageView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return imageView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        host?.setSeekBarListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek, because the host's own progress updates also move the bar
                // and would otherwise seek the player on every tick.
                if (fromUser) mediaPlayer?.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Starts the item named in newInstance's arguments; restore reads as false when it is
        // absent.
        playNextAudio(arguments?.getString(ARG_ID), arguments?.getBoolean(ARG_RESTORE) ?: false)
    }

    /** Loads the item of this id from the app server, then plays it. */
    override fun playNextAudio(id: String?, restore: Boolean) {
        val application = activity?.application ?: return
        // Runs on the main scope, so play touches views and the player on the UI thread; a null
        // result leaves the current playback as it is.
        launch {
            val loaded = RedesignAudioRepository(application).getAudioMediaItem(id) ?: return@launch
            play(loaded, restore)
        }
    }

    private fun play(loaded: MediaItem, restore: Boolean) {
        item = loaded
        imageView?.let { image ->
            val imageUrl = if (TextUtils.isEmpty(loaded.featureImageUrl)) loaded.thumbUrl else loaded.featureImageUrl
            if (!TextUtils.isEmpty(imageUrl)) Picasso.get().load(imageUrl).into(image)
        }
        // Any earlier player is released before a new one starts, so at most one plays from this
        // fragment.
        releasePlayer()
        val docked = dockedAudio
        // A restore with no docked audio falls through and starts the item from the beginning with
        // a fresh player.
        if (restore && docked != null) {
            // Back from the docked player: its audio goes on where it is.
            dockedAudio = null
            mediaPlayer = docked
            // The completion listener is replaced so that the end of the adopted audio reaches
            // this fragment's host.
            docked.setOnCompletionListener { onCompletion() }
            // The adopted player is already prepared, so the seek bar and button are set at once
            // rather than in a prepared callback.
            host?.updatePlayerSeekBarMax(docked.duration)
            host?.setPlayPauseState(docked.isPlaying)
            handler.post(progressUpdater)
            return
        }
        val player = MediaPlayer()
        player.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
        // A bad URL releases the unprepared player and leaves mediaPlayer null, so nothing plays
        // and the controls do nothing.
        try {
            player.setDataSource(loaded.url)
        } catch (e: IOException) {
            player.release()
            return
        } catch (e: IllegalArgumentException) {
            player.release()
            return
        }
        player.setOnPreparedListener {
            // The seek bar maximum is the duration in milliseconds, matching the positions that
            // progressUpdater reports and that seekTo takes.
            host?.updatePlayerSeekBarMax(it.duration)
            it.start()
            host?.setPlayPauseState(true)
            handler.post(progressUpdater)
        }
        player.setOnCompletionListener { onCompletion() }
        // Stored before prepareAsync so that releasePlayer can release it even while it is still
        // preparing.
        mediaPlayer = player
        player.prepareAsync()
    }

    private fun onCompletion() {
        // Stops the progress ticks first; the host decides through onMediaCompleted whether to ask
        // for its next item.
        handler.removeCallbacks(progressUpdater)
        host?.setPlayPauseState(false)
        if (host?.onMediaCompleted() == true) host?.onNextAudioRequested()
    }

    override fun playPauseAudio() {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            handler.removeCallbacks(progressUpdater)
        } else {
            player.start()
            handler.post(progressUpdater)
        }
        // Reads isPlaying after start or pause, so the button shows the state the player actually
        // reached.
        host?.setPlayPauseState(player.isPlaying)
    }

    override fun rewindAudio() {
        val player = mediaPlayer ?: return
        // Clamped at 0: at 10000 ms a rewind seeks to 0, not to -5000.
        player.seekTo(Math.max(player.currentPosition - SKIP_MILLIS, 0))
    }

    override fun forwardAudio() {
        val player = mediaPlayer ?: return
        // Clamped at the duration: at 190000 of 200000 ms a forward seeks to 200000.
        player.seekTo(Math.min(player.currentPosition + SKIP_MILLIS, player.duration))
    }

    override fun playerCleanup() {
        // Releases the player and cancels the scope, so onDestroy finds nothing to dock and any
        // pending load stops.
        releasePlayer()
        cancel()
    }

    private fun releasePlayer() {
        handler.removeCallbacks(progressUpdater)
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onDestroyView() {
        imageView = null
        super.onDestroyView()
    }

    /** Audio not cleaned up by now was left playing as the screen was minimized: it goes on docked. */
    override fun onDestroy() {
        handler.removeCallbacks(progressUpdater)
        cancel()
        // A player still held here was not cleaned up, so it goes into dockedAudio rather than
        // being released, and it keeps playing; clearing mediaPlayer keeps this fragment from
        // touching it again.
        if (mediaPlayer != null) dockedAudio = mediaPlayer
        mediaPlayer = null
        super.onDestroy()
    }

    companion object {
        private const val ARG_MAJOR_RES = "audio player fragment analytics major res"
        private const val ARG_MINOR_RES = "audio player fragment analytics minor res"
        private const val ARG_ID = "audio player fragment media item id"
        private const val ARG_RESTORE = "audio player fragment restore"
        /**
         * The step of each rewind or forward, in milliseconds (15 s).
         */
        private const val SKIP_MILLIS = 15000

        /** The audio a minimized player screen left playing, held by the docked player; null for none. */
        @JvmStatic
        var dockedAudio: MediaPlayer? = null

        /** @param restore whether playback goes on from the docked player */
        @JvmStatic
        fun newInstance(analyticsMajorRes: String?, analyticsMinorRes: String?, id: String?, restore: Boolean): RedesignAudioPlayerFragment {
            // Fragment arguments survive re-creation by the system, unlike constructor parameters,
            // so the id and restore flag travel in a Bundle.
            val fragment = RedesignAudioPlayerFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_MAJOR_RES, analyticsMajorRes)
                putString(ARG_MINOR_RES, analyticsMinorRes)
                putString(ARG_ID, id)
                putBoolean(ARG_RESTORE, restore)
            }
            return fragment
        }

        private fun formatTime(millis: Int): String {
            // Negative values read as 0, and minutes are not wrapped into hours: 3599999 ms gives
            // "59:59" and 3600000 gives "60:00".
            val seconds = Math.max(millis, 0) / 1000
            return String.format("%d:%02d", seconds / 60, seconds % 60)
        }
    }
}
