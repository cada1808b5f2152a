/*
 * Drives MainActivity through Robolectric to check which raw sound each key button plays for each
 * of the three cars, and how car two's button image follows that sound. choose launches a fresh
 * activity, opens the car choice, picks a car and wraps the activity's sound pool in a
 * ShadowSoundPool. press and pressUntil read that shadow, so choose must run before either of
 * them. press finds the played sound by scanning every field of R.raw, so any raw sound counts,
 * not only the expected ones.
 */
package com.galneVia.carkey.carremotekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CarKeyTest {
    private MainActivity activity;
    private ShadowSoundPool pool;

    /**
     * Each call launches a new activity and replaces both fields, so calling it again moves to a
     * new screen rather than reusing the old one.
     */
    private void choose(int car) throws Exception {
        activity = Launcher.start();
        activity.findViewById(R.id.button1_start).performClick();
        activity.findViewById(car).performClick();
        // The pool is read by reflection from the private field named soundPool, so renaming that
        // field in MainActivity breaks every sound check here.
        pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
    }

    /** Presses the key and returns the one raw sound that it played. */
    private int press(int key) throws Exception {
        // Without clearing, sounds from earlier presses would still count as played on this one.
        pool.clearPlayed();
        activity.findViewById(key).performClick();
        int played = 0;
        for (Field sound : R.raw.class.getFields()) {
            if (pool.wasResourcePlayed(sound.getInt(null))) {
                // A second raw resource played by the same click fails here.
                assertEquals(0, played);
                played = sound.getInt(null);
            }
        }
        // Returns 0 when no raw sound played.
        return played;
    }

    /** Presses the key, a bounded number of times, until each of the sounds has played, and no other. */
    private void pressUntil(int key, Integer... sounds) throws Exception {
        List<Integer> allowed = Arrays.asList(sounds);
        Set<Integer> left = new HashSet<>(allowed);
        // The cap of 64 presses bounds the loop for buttons whose sound varies; a listed sound
        // still missing after that fails the final assertion.
        for (int i = 0; i < 64 && !left.isEmpty(); i++) {
            int played = press(key);
            // Any sound outside the list fails at once, including 0 when nothing played.
            assertTrue(allowed.contains(played));
            left.remove(played);
        }
        assertTrue(left.isEmpty());
    }

    @Test
    public void car1PlaysLockUnlockOrAuxAndAlarmOrZ() throws Exception {
        choose(R.id.choose1);
        // Car one's button one is checked on a single press, while buttons two and three must each
        // produce both of their two sounds.
        assertEquals(R.raw.car_1_lock, press(R.id.key1_but1));
        pressUntil(R.id.key1_but2, R.raw.car_1_unlock, R.raw.car_1_aux);
        pressUntil(R.id.key1_but3, R.raw.car_1_alarm, R.raw.car_1_z);
    }

    @Test
    public void car2PlaysUnlockOrLockAndAlarmOrZ() throws Exception {
        choose(R.id.choose2);
        pressUntil(R.id.key2_but1, R.raw.car_2_unlock, R.raw.car_2_lock);
        pressUntil(R.id.key2_but2, R.raw.car_2_alarm, R.raw.car_2_z);
    }

    @Test
    public void car3PlaysLockUnlockAuxAndAlarmOrZ() throws Exception {
        // Car three has four buttons: the first three each give one fixed sound, and only the
        // fourth varies.
        choose(R.id.choose3);
        assertEquals(R.raw.car_3_lock, press(R.id.key3_but1));
        assertEquals(R.raw.car_3_unlock, press(R.id.key3_but2));
        assertEquals(R.raw.car_3_aux, press(R.id.key3_but3));
        pressUntil(R.id.key3_but4, R.raw.car_3_alarm, R.raw.car_3_z);
    }

    @Test
    public void afterAnAlarmTheUnlockButtonAlwaysPlaysUnlock() throws Exception {
        // Once the alarm has played, a later z leaves the alarm armed: only unlock clears it.
        choose(R.id.choose1);
        // Each round repeats the alarm button until both alarm and z have played, so z has
        // followed alarm at least once before unlock is pressed.
        for (int i = 0; i < 10; i++) {
            pressUntil(R.id.key1_but3, R.raw.car_1_alarm, R.raw.car_1_z);
            assertEquals(R.raw.car_1_unlock, press(R.id.key1_but2));
        }
        // choose starts a fresh activity here, and car two's unlock sound comes from its first
        // button.
        choose(R.id.choose2);
        for (int i = 0; i < 10; i++) {
            pressUntil(R.id.key2_but2, R.raw.car_2_alarm, R.raw.car_2_z);
            assertEquals(R.raw.car_2_unlock, press(R.id.key2_but1));
        }
    }

    @Test
    public void car2ImageFollowsItsSound() throws Exception {
        choose(R.id.choose2);
        ImageView button = activity.findViewById(R.id.key2_but1);
        for (int i = 0; i < 20; i++) {
            // After unlock the button must show but_2_1, and after any other sound, which for this
            // button means lock, but_2_3.
            int image = press(R.id.key2_but1) == R.raw.car_2_unlock ? R.drawable.but_2_1 : R.drawable.but_2_3;
            // The drawable's shadow reports the resource id it was created from, tying the image
            // to the sound just played.
            assertEquals(image, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void rotationReleasesTheOldScreensSounds() throws Exception {
        choose(R.id.choose1);
        SoundPool old = ReflectionHelpers.getField(activity, "soundPool");
        // recreate destroys and rebuilds the activity as a rotation would; idling the main looper
        // lets that finish before the old pool is inspected.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The old pool's internal mState, read by reflection, must be PLAYER_STATE_RELEASED, the
        // state a released player reports.
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(old, "mState"));
    }
}
