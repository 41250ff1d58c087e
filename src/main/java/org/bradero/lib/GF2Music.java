/*
 * Keeps at most one prepared MediaPlayer, together with the asset path it was loaded from. A
 * repeated request for the same path reuses that player, and a new path releases the old player
 * first. mIsPaused separates a pause from a stop, so resume restarts playback only after a pause.
 * The volume is clamped to 0..1 and remembered, so it also applies to players made later. A load
 * failure is logged and leaves nothing loaded.
 */
package org.bradero.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

// One background track, played from the app's assets by its path.
public class GF2Music {
    private static final String TAG = "GF2Music";

    private final Context context;
    private MediaPlayer mBackgroundMediaPlayer;
    private String mCurrentPath;
    private boolean mIsPaused;
    private float mVolume = 1.0f;

    public GF2Music(Context context) {
        this.context = context;
    }

    public void preloadBackgroundMusic(String path) {
        // For the same path the prepared player is kept as it is.
        if (path.equals(mCurrentPath)) {
            return;
        }
        // The old player is released before loading, so a failed load leaves no player and no
        // path. Playing a missing file after another one therefore stops the earlier one.
        end();
        mBackgroundMediaPlayer = createMediaPlayer(path);
        if (mBackgroundMediaPlayer != null) {
            mCurrentPath = path;
        }
    }

    public void playBackgroundMusic(String path, boolean isLoop) {
        preloadBackgroundMusic(path);
        if (mBackgroundMediaPlayer == null) {
            return;
        }
        mBackgroundMediaPlayer.setLooping(isLoop);
        // Starting through rewind means play always begins from the start, even when the same
        // player is reused.
        rewindBackgroundMusic();
    }

    public void stopBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            // Paused at the start rather than stopped, so the player stays prepared for the next play.
            if (mBackgroundMediaPlayer.isPlaying()) {
                mBackgroundMediaPlayer.pause();
            }
            mBackgroundMediaPlayer.seekTo(0);
        }
        mIsPaused = false;
    }

    public void pauseBackgroundMusic() {
        if (isBackgroundMusicPlaying()) {
            mBackgroundMediaPlayer.pause();
            mIsPaused = true;
        }
    }

    public void resumeBackgroundMusic() {
        if (mBackgroundMediaPlayer != null && mIsPaused) {
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
        }
    }

    public void rewindBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.seekTo(0);
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
        }
    }

    public boolean isBackgroundMusicPlaying() {
        return mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying();
    }

    public float getBackgroundVolume() {
        return mVolume;
    }

    public void setBackgroundVolume(float volume) {
        // Example: 1.5 becomes 1.0, and -0.2 becomes 0.0.
        mVolume = Math.max(0.0f, Math.min(1.0f, volume));
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.setVolume(mVolume, mVolume);
        }
    }

    public void end() {
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.release();
            mBackgroundMediaPlayer = null;
        }
        mCurrentPath = null;
        mIsPaused = false;
    }

    private MediaPlayer createMediaPlayer(String path) {
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(path);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor can be closed once setDataSource returns. prepare runs synchronously,
            // so the returned player is ready to start.
            fd.close();
            player.prepare();
            player.setVolume(mVolume, mVolume);
            return player;
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path + ": " + e);
            return null;
        }
    }
}
