package an.word.search.game;

import an.word.search.R;
import an.word.search.category.Settings;
import an.word.search.ui.activity.GameActivity;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the game's short sounds while the sound is on.
 */
public class SoundPlayer {

    /**
     * True until initSounds reads the saved setting.
     */
    public static boolean volumeOn = true;

    private static SoundPool soundPool;
    /**
     * Raw resource id to SoundPool id; a raw id not loaded below gives null, which fails when
     * unboxed in playSound.
     */
    private static final Map<Integer, Integer> soundIds = new HashMap<>();

    public static void initSounds(Context context) {
        volumeOn = Settings.getBooleanValue(context, GameActivity.VOLUME_ON, true);
        // At most three sounds play at once.
        soundPool = new SoundPool.Builder().setMaxStreams(3).build();
        for (int rawId : new int[] {R.raw.click, R.raw.word_found, R.raw.victory}) {
            soundIds.put(rawId, soundPool.load(context, rawId, 1));
        }
    }

    public static void playSound(Context context, int rawId) {
        // The game screen can be restored without the option screen, which loads the sounds.
        if (soundPool == null) {
            initSounds(context);
        }
        if (volumeOn) {
            // Full volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(soundIds.get(rawId), 1, 1, 1, 0, 1);
        }
    }
}
