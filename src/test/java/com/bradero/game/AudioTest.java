/*
 * Robolectric tests of the game's static audio calls, which reach a GF2Music and a GF2Sound.
 * Private fields are read by reflection to check the underlying MediaPlayer and SoundPool. The
 * asset tone.wav must exist and missing.wav must not. Effect stream calls are checked through
 * RecordingSoundPool, which must be the shadow installed for SoundPool for its cast to succeed.
 */
package com.bradero.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Before
    public void launchGame() {
        // The host decodes no audio: every data source answers as a one-second track.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        GameActivityTest.launch();
    }

    @Test
    public void backgroundMusicPlaysPausesResumesRewindsAndStops() {
        GameActivity.playBackgroundMusic("tone.wav", true);
        // This player is kept for the whole test, because replaying the same path later reuses it.
        MediaPlayer player = ReflectionHelpers.getField(GameActivity.backgroundMusicPlayer, "mBackgroundMediaPlayer");
        assertTrue(GameActivity.isBackgroundMusicPlaying());
        assertTrue(player.isLooping());

        GameActivity.pauseBackgroundMusic();
        assertFalse(GameActivity.isBackgroundMusicPlaying());
        GameActivity.resumeBackgroundMusic();
        assertTrue(GameActivity.isBackgroundMusicPlaying());

        shadowOf(player).setCurrentPosition(500);
        GameActivity.rewindBackgroundMusic();
        // Drains the looper before checking that the 500 ms position went back to 0.
        ShadowLooper.idleMainLooper();
        assertEquals(0, player.getCurrentPosition());
        assertTrue(GameActivity.isBackgroundMusicPlaying());

        GameActivity.setBackgroundVolume(1.5f);
        assertEquals(1.0f, GameActivity.getBackgroundVolume(), 0);
        GameActivity.setBackgroundVolume(0.25f);
        assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0);

        GameActivity.stopBackgroundMusic();
        assertFalse(GameActivity.isBackgroundMusicPlaying());
        // Resume after stop does nothing, since stop clears the paused state.
        GameActivity.resumeBackgroundMusic();
        assertFalse(GameActivity.isBackgroundMusicPlaying());
        GameActivity.playBackgroundMusic("tone.wav", false);
        assertTrue(GameActivity.isBackgroundMusicPlaying());
        // The path is the same, so the player is reused and only its looping changes.
        assertFalse(player.isLooping());
    }

    @Test
    public void missingMusicLeavesNothingPlaying() {
        GameActivity.playBackgroundMusic("tone.wav", true);
        // Loading the missing file first releases tone.wav's player, so nothing keeps playing.
        GameActivity.playBackgroundMusic("missing.wav", true);
        assertFalse(GameActivity.isBackgroundMusicPlaying());
    }

    @Test
    public void effectsPlayStopPauseResumeAtTheEffectsVolume() {
        SoundPool pool = ReflectionHelpers.getField(GameActivity.soundPlayer, "mSoundPool");
        // Set before any play, so no volume call is recorded; the 0.5 shows up in the playback
        // itself.
        GameActivity.setEffectsVolume(0.5f);
        int loop = GameActivity.playEffect("tone.wav", true);
        assertTrue(loop != 0);
        ShadowSoundPool.Playback playback = playbacks(pool).get(0);
        assertEquals(0.5f, playback.leftVolume, 0);
        assertEquals(-1, playback.loop);
        GameActivity.pauseAllEffects();
        GameActivity.resumeAllEffects();
        GameActivity.setEffectsVolume(0.25f);
        GameActivity.stopEffect(loop);
        // stopEffect already dropped the stream from the tracked list, so this 0.75 makes no call
        // and the expected list ends with the stop.
        GameActivity.setEffectsVolume(0.75f);
        assertEquals(Arrays.asList("autoPause", "autoResume", "volume " + loop + " 0.25", "stop " + loop),
                ((RecordingSoundPool) Shadow.extract(pool)).calls);

        assertEquals(0, GameActivity.playEffect("missing.wav", false));
        // A failed load plays nothing, so the playback count stays at 1.
        assertEquals(1, playbacks(pool).size());
    }

    private static List<ShadowSoundPool.Playback> playbacks(SoundPool pool) {
        // ShadowSoundPool keeps its playbacks in a private field, so they are read by reflection.
        return ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
    }
}
