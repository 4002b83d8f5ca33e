package an.word.search;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import an.word.search.game.SoundPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowSoundPool;

/** Helpers of the tests: waiting for background work, reading private state. */
public class TestSupport {

    /** Runs the main looper until the condition holds, as a background thread's posts arrive. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of a 10 ms sleep, about ten seconds, each advancing the looper 1 ms to
        // run posts from the background.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        // Checked once more, so a condition met in the last round still passes.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // A Class reads a static field, any other object an instance field; getDeclaredField finds
        // no inherited field.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    public static ShadowSoundPool sounds() throws Exception {
        // soundPool is static and null until SoundPlayer.initSounds runs.
        return shadowOf((SoundPool) field(SoundPlayer.class, "soundPool"));
    }
}
