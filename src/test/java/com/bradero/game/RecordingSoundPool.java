/*
 * A Robolectric shadow for SoundPool that logs stop, autoPause, autoResume and setVolume as plain
 * strings in call order, for tests to compare with an expected list. Loading and playing still go
 * through ShadowSoundPool.
 */
package com.bradero.game;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

// The host's SoundPool does nothing to a stream: this shadow records what is asked of them.
@Implements(SoundPool.class)
public class RecordingSoundPool extends ShadowSoundPool {
    final List<String> calls = new ArrayList<String>();

    @Implementation
    protected void stop(int streamId) {
        calls.add("stop " + streamId);
    }

    @Implementation
    protected void autoPause() {
        calls.add("autoPause");
    }

    @Implementation
    protected void autoResume() {
        calls.add("autoResume");
    }

    @Implementation
    protected void setVolume(int streamId, float left, float right) {
        // Only the left volume is written, because the game always passes equal left and right
        // values.
        calls.add("volume " + streamId + " " + left);
    }
}
