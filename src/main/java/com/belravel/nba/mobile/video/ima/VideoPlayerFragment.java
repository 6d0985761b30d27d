/*
 * Shows one MediaItem in a VideoView built in code, in this order: onAttach keeps the host if the
 * context implements the host interface, onCreateView builds the view and its completion handling,
 * and onViewCreated reads the item and starts it. A playMedia call made before the view exists
 * only stores the item, which onViewCreated then plays.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.video.VideoPlayerClientInterface;
import com.belravel.nba.mobile.video.VideoPlayerHostInterface;

/**
 * Plays one video item at a time in the media player screen, with the platform's playback
 * controls. When a video ends it asks the host screen for its next item. Its position passes to
 * and from the docked player through ImaVideoAutoPlayerActivity.positionRightNow.
 */
public class VideoPlayerFragment extends Fragment implements VideoPlayerClientInterface {

    private static final String ARG_ITEM = "video player fragment item";
    private static final String ARG_MAJOR_RES = "video player fragment analytics major res";
    private static final String ARG_MINOR_RES = "video player fragment analytics minor res";

    VideoView videoView;
    private MediaItem item;
    private VideoPlayerHostInterface host;

    public static VideoPlayerFragment newInstance(String analyticsMajorRes, String analyticsMinorRes, MediaItem item) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        // The item is stored as a Serializable in the arguments, so a recreated fragment can read
        // it back in onViewCreated.
        args.putSerializable(ARG_ITEM, item);
        args.putString(ARG_MAJOR_RES, analyticsMajorRes);
        args.putString(ARG_MINOR_RES, analyticsMinorRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement the interface leaves host null, and then the end of a
        // video does nothing.
        if (context instanceof VideoPlayerHostInterface) host = (VideoPlayerHostInterface) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        videoView = new VideoView(inflater.getContext());
        videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MediaController controller = new MediaController(inflater.getContext());
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // At the end of a video the host is first asked whether there is a next item; only a true
        // answer leads to onNextVideoRequested, which leaves choosing and playing that item to the
        // host.
        videoView.setOnCompletionListener(mp -> {
            if (host != null && host.onMediaCompleted()) host.onNextVideoRequested();
        });
        return videoView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An item already set through playMedia takes the place of the one in the arguments.
        if (item == null && getArguments() != null) item = (MediaItem) getArguments().getSerializable(ARG_ITEM);
        if (item != null) playMedia(item);
        // Reopened from the docked player: the video goes on where the docked player left it.
        if (ImaVideoAutoPlayerActivity.positionRightNow > 0) videoView.seekTo(ImaVideoAutoPlayerActivity.positionRightNow);
        // -1 marks the position as used, so a later screen opened without the docked player starts
        // from the beginning; only values above 0 cause a seek.
        ImaVideoAutoPlayerActivity.positionRightNow = -1;
    }

    /** A screen closing, as when minimized, leaves where its video was to the docked player. */
    @Override
    public void onPause() {
        // Only a finishing activity records its position; a pause for any other reason leaves
        // positionRightNow as it is.
        if (videoView != null && requireActivity().isFinishing()) {
            ImaVideoAutoPlayerActivity.positionRightNow = videoView.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    public void playMedia(MediaItem item) {
        this.item = item;
        // Before onCreateView or after onDestroyView the item is only remembered; an item with a
        // null URL starts nothing.
        if (videoView == null || item.url == null) return;
        videoView.setVideoURI(Uri.parse(item.url));
        videoView.start();
    }

    @Override
    public void cleanup() {
        if (videoView != null) videoView.stopPlayback();
    }

    @Override
    public void onDestroyView() {
        // Cleared so that playMedia and cleanup, when called after the view is gone, do nothing
        // instead of touching a detached view.
        videoView = null;
        super.onDestroyView();
    }
}
