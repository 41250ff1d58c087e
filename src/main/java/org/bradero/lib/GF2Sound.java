/*
 * Wraps one SoundPool that plays at most MAX_STREAMS sounds at once. Each asset path is loaded
 * once and its sound id is cached. playEffect loads on demand and records the returned stream id
 * in a list that keeps the latest MAX_STREAMS, so stopAllEffects and setEffectsVolume reach recent
 * streams. The volume is clamped to 0..1 and also applies to later plays. end releases the pool,
 * which is final and never rebuilt, so end is the last call.
 */
package org.bradero.lib;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

// Sound effects, played from the app's assets by their path.
public class GF2Sound {
    private static final String TAG = "GF2Sound";
    private static final int MAX_STREAMS = 5;

    private final Context context;
    private final SoundPool mSoundPool;
    private final HashMap<String, Integer> mSoundIds = new HashMap<String, Integer>();
    private final ArrayList<Integer> mStreamIds = new ArrayList<Integer>();
    private float mVolume = 1.0f;

    public GF2Sound(Context context) {
        this.context = context;
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
    }

    public int preloadEffect(String path) {
        Integer soundId = mSoundIds.get(path);
        if (soundId == null) {
            try {
                soundId = mSoundPool.load(context.getAssets().openFd(path), 1);
                mSoundIds.put(path, soundId);
            } catch (Exception e) {
                Log.e(TAG, "cannot load " + path + ": " + e);
                // -1 marks a failed load. Nothing is cached, so the next call tries the load
                // again.
                return -1;
            }
        }
        return soundId;
    }

    public int playEffect(String path, boolean isLoop) {
        int soundId = preloadEffect(path);
        if (soundId == -1) {
            // 0 is the stream id SoundPool itself returns when play fails, so callers check a
            // single value.
            return 0;
        }
        // Loop -1 repeats until stopped and 0 plays once. A rate of 1.0 is normal speed.
        int streamId = mSoundPool.play(soundId, mVolume, mVolume, 1, isLoop ? -1 : 0, 1.0f);
        mStreamIds.add(streamId);
        // The pool plays at most MAX_STREAMS at once, so older streams have ended.
        if (mStreamIds.size() > MAX_STREAMS) {
            // Example: the sixth play drops the first stream id, leaving the five newest.
            mStreamIds.remove(0);
        }
        return streamId;
    }

    public void stopEffect(int streamId) {
        mSoundPool.stop(streamId);
        // Integer.valueOf selects remove(Object), which removes the id rather than the element at
        // that index.
        mStreamIds.remove(Integer.valueOf(streamId));
    }

    public void pauseEffect(int streamId) {
        mSoundPool.pause(streamId);
    }

    public void resumeEffect(int streamId) {
        mSoundPool.resume(streamId);
    }

    public void stopAllEffects() {
        for (int streamId : mStreamIds) {
            mSoundPool.stop(streamId);
        }
        mStreamIds.clear();
    }

    public void pauseAllEffects() {
        mSoundPool.autoPause();
    }

    public void resumeAllEffects() {
        mSoundPool.autoResume();
    }

    public float getEffectsVolume() {
        return mVolume;
    }

    public void setEffectsVolume(float volume) {
        mVolume = Math.max(0.0f, Math.min(1.0f, volume));
        for (int streamId : mStreamIds) {
            mSoundPool.setVolume(streamId, mVolume, mVolume);
        }
    }

    public void unloadEffect(String path) {
        Integer soundId = mSoundIds.remove(path);
        if (soundId != null) {
            mSoundPool.unload(soundId);
        }
    }

    public void end() {
        mSoundPool.release();
        mSoundIds.clear();
        mStreamIds.clear();
    }
}
