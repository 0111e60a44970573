// Stand-in for ExoPlayer 2.9's PlayerView (ExoPlayer is not served here): a FrameLayout with a small controller
// (previous, play/pause, next) that drives the player it is given and follows its state.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

/**
 * Unlike ExoPlayer's PlayerView, this view has no video surface, artwork or subtitle view, and its
 * controller has no seek bar, position text, rewind or fast-forward button, only previous,
 * play/pause and next.
 */
public class PlayerView extends FrameLayout {

    private final LinearLayout controller;
    private final ImageButton previousButton;
    private final ImageButton playPauseButton;
    private final ImageButton nextButton;
    private final Player.EventListener componentListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            updateButtons();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateButtons();
            maybeShowController();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateButtons();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            updateButtons();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            updateButtons();
        }
    };
    private final Runnable hideAction = this::hideController;

    private Player player;
    private boolean useController = true;
    private boolean controllerAutoShow = true;
    private boolean controllerHideOnTouch = true;
    private static final int CONTROLLER_SHOW_TIMEOUT_MS = 5000;

    /** The layouts' constructor. */
    public PlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        controller = new LinearLayout(context);
        controller.setGravity(Gravity.CENTER);
        previousButton = addButton(android.R.drawable.ic_media_previous, "Previous");
        playPauseButton = addButton(android.R.drawable.ic_media_play, "Play");
        nextButton = addButton(android.R.drawable.ic_media_next, "Next");
        controller.setVisibility(GONE);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.previous();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.next();
            }
        });
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    player.setPlayWhenReady(false);
                    return;
                }
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(player.getCurrentWindowIndex(), 0);
                }
                player.setPlayWhenReady(true);
            }
        });
    }

    private ImageButton addButton(int icon, String description) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setContentDescription(description);
        button.setEnabled(false);
        controller.addView(button);
        return button;
    }

    public void setPlayer(@Nullable Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateButtons();
        maybeShowController();
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            hideController();
        }
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    /** Shows the controller; while the player plays it hides again after the show timeout. */
    public void showController() {
        if (!useController) {
            return;
        }
        controller.setVisibility(VISIBLE);
        updateButtons();
        removeCallbacks(hideAction);
        if (isPlaying()) {
            postDelayed(hideAction, CONTROLLER_SHOW_TIMEOUT_MS);
        }
    }

    private void hideController() {
        removeCallbacks(hideAction);
        controller.setVisibility(GONE);
    }

    private boolean isControllerVisible() {
        return controller.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!useController || player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (!isControllerVisible()) {
            showController();
        } else if (controllerHideOnTouch) {
            hideController();
        }
        return true;
    }

    private boolean isPlaying() {
        return player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED;
    }

    /** Auto show: the controller stays up while the player is not playing. */
    private void maybeShowController() {
        if (player != null && controllerAutoShow && (!isPlaying() || isControllerVisible())) {
            showController();
        }
    }

    private void updateButtons() {
        boolean playing = isPlaying();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription(playing ? "Pause" : "Play");
        playPauseButton.setEnabled(player != null);
        previousButton.setEnabled(player != null && player.hasPrevious());
        nextButton.setEnabled(player != null && player.hasNext());
    }
}
