/*
 * Holds what the docked player shows in one singleton and renders it into the frame of whichever
 * menu screen asks. The full player sets the static dockedMediaItem and the show flags, and each
 * showDockedPlayer call rebuilds the frame from them. Audio is not owned here: it stays in
 * RedesignAudioPlayerFragment.dockedAudio and plays on through screen changes. Video lives in one
 * VideoView per screen, and its position passes through
 * ImaVideoAutoPlayerActivity.positionRightNow, so stopVideoView must run before a view is dropped.
 * Docking ends either in reopenPlayer, which hands back to the full player, or in
 * releaseDockedPlayer, which stops both kinds.
 */
package com.belravel.nba.mobile.media.dockedplayer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.RedesignAudioPlayerFragment;
import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity;
import com.brooklynnets.android.R;

/**
 * The app's one docked media player (the app's config hands it to the menu screens as
 * YinzMenuActivity.dockedPlayerManager): the item the full media player last played, which goes on
 * docked at the foot of the menu screens after the player is minimized, as audio (the player's own
 * audio, left playing) or as video (playing or paused, from where the player was). A tap on it
 * reopens the full player where it is; its close button stops it. The full player hides it while
 * it is in front.
 */
public class DockedMediaPlayer implements YinzMenuActivity.DockedPlayerManager {

    /**
     * The single instance; the private constructor keeps any other from being made.
     */
    public static final DockedMediaPlayer INSTANCE = new DockedMediaPlayer();

    /** The item the docked player holds: the one the full player is playing. */
    public static MediaItem dockedMediaItem;
    /** The path of the list the docked item came from, for its up-next list. */
    public static String sourceListPath;

    /**
     * These flags decide what showDockedPlayer renders, and they change only through this class's
     * methods.
     */
    private boolean audioShowing;
    private boolean videoShowing;
    private boolean videoPlaying;
    /** The docked video, on the menu screen that shows it now; null while none shows. */
    private VideoView videoView;

    private DockedMediaPlayer() {
    }

    /** Shows or hides the docked audio player of the docked item. */
    public void showAudioDockedPlayer(boolean show) {
        // With no docked item the flag stays false, so a show request without an item hides the
        // frame.
        audioShowing = show && dockedMediaItem != null;
    }

    /**
     * Shows or hides the docked video player of the docked item.
     *
     * @param playing whether the video goes on playing docked, rather than paused
     */
    public void showVideoDockedPlayer(boolean show, boolean playing) {
        videoShowing = show && dockedMediaItem != null;
        // videoPlaying is never true while video is hidden: show(true, true) with no docked item
        // gives false and false.
        videoPlaying = videoShowing && playing;
    }

    /** Holds the docked audio, so a video can play instead of it. */
    public void suspendAudioPlayer() {
        audioShowing = false;
        MediaPlayer audio = RedesignAudioPlayerFragment.getDockedAudio();
        // The player stays in dockedAudio, paused only if it was playing, so the full player can
        // still restore it.
        if (audio != null && audio.isPlaying()) audio.pause();
    }

    /** Ends docked playback and forgets the docked item, as a new item is opened from the activity. */
    public void releaseDockedPlayer(Activity activity) {
        MediaPlayer audio = RedesignAudioPlayerFragment.getDockedAudio();
        // Releasing and clearing dockedAudio together keeps a released player from being adopted
        // by a later restore.
        if (audio != null) audio.release();
        RedesignAudioPlayerFragment.setDockedAudio(null);
        if (videoView != null) videoView.stopPlayback();
        videoView = null;
        audioShowing = false;
        videoShowing = false;
        videoPlaying = false;
        dockedMediaItem = null;
        sourceListPath = null;
        // Forgets any saved video position, so the next docked video starts from the beginning.
        ImaVideoAutoPlayerActivity.positionRightNow = -1;
    }

    /**
     * Shows the docked item in the menu screen's media player frame: its title, and a docked video
     * going on from where it was (the full player's last position, or the docked video of the
     * screen that showed it before).
     */
    @Override
    public void showDockedPlayer(final Activity activity, final ViewGroup mediaPlayerFrame) {
        // Saves the position and playing state of a video left from an earlier show before its
        // view is removed, so the new view resumes from there.
        stopVideoView();
        mediaPlayerFrame.removeAllViews();
        // With nothing docked, the frame is left empty and hidden.
        if (!audioShowing && !videoShowing) {
            mediaPlayerFrame.setVisibility(View.GONE);
            return;
        }
        // Inflated with attachToRoot false and added at the end, after the title, the video and
        // the listeners are set up.
        View docked = LayoutInflater.from(activity).inflate(R.layout.docked_media_player, mediaPlayerFrame, false);
        ((TextView) docked.findViewById(R.id.docked_media_player_title)).setText(dockedMediaItem.title);
        if (videoShowing) {
            videoView = (VideoView) docked.findViewById(R.id.docked_media_player_video);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(dockedMediaItem.url));
            // A saved -1 reads as 0.
            videoView.seekTo(Math.max(ImaVideoAutoPlayerActivity.positionRightNow, 0));
            // A video docked as paused (videoPlaying false) shows at its position without
            // starting.
            if (videoPlaying) videoView.start();
        }
        docked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reopenPlayer(activity);
            }
        });
        docked.findViewById(R.id.docked_media_player_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing clears both flags, so the re-show hides the frame on this same screen.
                releaseDockedPlayer(activity);
                showDockedPlayer(activity, mediaPlayerFrame);
            }
        });
        mediaPlayerFrame.addView(docked);
        mediaPlayerFrame.setVisibility(View.VISIBLE);
    }

    /** Opens the full player on the docked item again, going on where the docked player is. */
    private void reopenPlayer(Activity activity) {
        // Saves the docked video's position first, so the full player opens where the docked video
        // was.
        stopVideoView();
        Intent intent = new Intent(activity, ImaVideoAutoPlayerActivity.class);
        intent.putExtra(ImaVideoAutoPlayerActivity.EXTRA_ITEM, dockedMediaItem);
        intent.putExtra(ImaVideoAutoPlayerActivity.EXTRA_AUDIO_RESTORE, true);
        activity.startActivity(intent);
    }

    /** Stops the docked video where it shows, keeping where it was and whether it played. */
    private void stopVideoView() {
        if (videoView == null) return;
        // Read before stopPlayback, because the position and playing state are lost once playback
        // stops.
        ImaVideoAutoPlayerActivity.positionRightNow = videoView.getCurrentPosition();
        videoPlaying = videoView.isPlaying();
        videoView.stopPlayback();
        videoView = null;
    }
}
