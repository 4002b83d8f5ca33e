/*
 * Starts the manifest's launcher activity under Robolectric, waits until its start button is
 * enabled, then prints the title letters, the category names and the checked difficulty. It then
 * renders the window's decor view into a PNG file. NATIVE graphics mode makes the drawing produce
 * real pixels in the bitmap.
 */
package an.word.search;

import static an.word.search.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import an.word.search.category.Category;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game: launches the manifest's launcher under Robolectric, the host here, prints what
 * the screen shows and writes it to target/option-screen.png. No test; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The launcher class comes from the package manager, so this follows whatever activity the
        // manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("an.word.search");
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The enabled start button is the sign that the screen's data has loaded; idleUntil polls
        // the main looper until then.
        idleUntil(() -> activity.findViewById(R.id.btn_start_game).isEnabled());
        // A final idle runs any posts queued by the work that enabled the button.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder title = new StringBuilder();
        ViewGroup letters = activity.findViewById(R.id.title_container);
        // The title is rebuilt by joining the text of every child TextView of the container.
        for (int i = 0; i < letters.getChildCount(); i++) {
            title.append(((TextView) letters.getChildAt(i)).getText());
        }
        System.out.println("Title: " + title);
        ListView list = activity.findViewById(R.id.OptionListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The list's adapter must hold Category objects, or this cast throws.
            System.out.println("Category: " + ((Category) list.getAdapter().getItem(i)).name);
        }
        RadioGroup group = activity.findViewById(R.id.group);
        // One radio button must be checked; with none, the id is -1, findViewById returns null and
        // getText throws.
        System.out.println("Difficulty: " + ((RadioButton) activity.findViewById(group.getCheckedRadioButtonId())).getText());

        View screen = activity.getWindow().getDecorView();
        // The decor view must have a non-zero size by now, since createBitmap rejects a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/option-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/option-screen.png");
    }
}
