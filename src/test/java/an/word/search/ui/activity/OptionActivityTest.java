/*
 * Robolectric tests that build a live OptionActivity, click its list rows, radio buttons and
 * buttons, then check the marked row, saved Settings values, the click sound, the next started
 * intent and the back-press toast. Settings outlives one activity instance, so a test can save a
 * value, start the screen again and see it restored. start and tearDown share the controller
 * field, so each test must call start before it ends.
 */
package an.word.search.ui.activity;

import static an.word.search.TestSupport.idleUntil;
import static an.word.search.TestSupport.sounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import an.word.search.R;
import an.word.search.category.Settings;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    /**
     * The one running activity; start replaces it and tearDown destroys it.
     */
    private ActivityController<OptionActivity> controller;

    private OptionActivity start() throws Exception {
        if (controller != null) {
            // Destroys the previous instance so only one activity lives; restarting inside a test
            // then acts as a fresh launch that reads saved choices.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(OptionActivity.class).setup();
        final OptionActivity activity = controller.get();
        // Tests wait until the start button is enabled, treating that as the sign the screen is
        // ready for clicks.
        idleUntil(() -> activity.findViewById(R.id.btn_start_game).isEnabled());
        return activity;
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static View row(OptionActivity activity, int position) {
        ListView list = activity.findViewById(R.id.OptionListView);
        // Builds the row from the adapter with no recycled view, so it reflects the adapter's
        // current state even if the list has not laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean marked(OptionActivity activity, int position) {
        // A row counts as marked when its SelectedTextView is visible.
        return row(activity, position).findViewById(R.id.SelectedTextView).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listShowsCategoriesWithIconsAndMarksSavedRow() throws Exception {
        // Saved before start so the activity restores it; the stored value is a list position, so
        // row 3 must be marked.
        Settings.saveIntValue(RuntimeEnvironment.getApplication(), OptionActivity.SELECTED_CATEGORY_ID, 3);
        OptionActivity activity = start();
        ListView list = activity.findViewById(R.id.OptionListView);
        assertEquals(22, list.getAdapter().getCount());
        View first = row(activity, 0);
        assertEquals("Animals", ((TextView) first.findViewById(R.id.txt)).getText().toString());
        ImageView icon = first.findViewById(R.id.CategorieImageview);
        // Proves the icon was created from the ic_animal resource, not just that some drawable is
        // set.
        assertEquals(R.drawable.ic_animal, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(marked(activity, 3));
        assertFalse(marked(activity, 0));
    }

    @Test
    public void tappingRowMovesMark() throws Exception {
        OptionActivity activity = start();
        // Nothing is saved in this test, so row 1 is the default mark.
        assertTrue(marked(activity, 1));
        ListView list = activity.findViewById(R.id.OptionListView);
        // Null view, position 5, id 5: fires the list's item click listener as a tap would.
        list.performItemClick(null, 5, 5);
        assertTrue(marked(activity, 5));
        assertFalse(marked(activity, 1));
    }

    @Test
    public void difficultyClicksIsSavedAndCheckedOnNextStart() throws Exception {
        OptionActivity activity = start();
        assertTrue(((RadioButton) activity.findViewById(R.id.medium)).isChecked());
        // Clears earlier sounds so the check below sees only the sound from the easy click.
        sounds().clearPlayed();
        activity.findViewById(R.id.easy).performClick();
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
        // The saved difficulty is read only after pressing start.
        activity.findViewById(R.id.btn_start_game).performClick();
        assertEquals(OptionActivity.DIFFICULTY_EASY, Settings.getIntValue(activity, OptionActivity.SELECTED_DIFFICULTY, -1));
        // A new instance must check easy from the saved value, not the medium default.
        activity = start();
        assertTrue(((RadioButton) activity.findViewById(R.id.easy)).isChecked());
    }

    @Test
    public void startSavesChoicesAndOpensGameWithMarkedCategory() throws Exception {
        OptionActivity activity = start();
        ((ListView) activity.findViewById(R.id.OptionListView)).performItemClick(null, 4, 4);
        activity.findViewById(R.id.difficult).performClick();
        activity.findViewById(R.id.btn_start_game).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // Row 4 ("Computer") gives category id 5 in the extra, while the saved setting keeps the
        // position 4.
        assertEquals(5, intent.getIntExtra(OptionActivity.SELECTED_CATEGORY_ID, -1));
        assertEquals("Computer", intent.getStringExtra(OptionActivity.SELECTED_CATEGORY_NAME));
        assertEquals(4, Settings.getIntValue(activity, OptionActivity.SELECTED_CATEGORY_ID, -1));
        assertEquals(OptionActivity.DIFFICULTY_DIFFICULT, Settings.getIntValue(activity, OptionActivity.SELECTED_DIFFICULTY, -1));
    }

    @Test
    public void rateUsOpensStorePageOrWebPageWhenNoStore() throws Exception {
        OptionActivity activity = start();
        activity.findViewById(R.id.btn_rateus).performClick();
        // Robolectric by default does not check that an intent resolves, so the store URI is
        // recorded as started.
        assertEquals("market://details?id=an.word.search", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here an unresolvable intent makes startActivity throw; only the web URL has a
        // resolver (a fake browser), so the activity must fall back to it.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=an.word.search"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.btn_rateus).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void moreOpensDeveloperPage() throws Exception {
        OptionActivity activity = start();
        activity.findViewById(R.id.btn_more).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the prefix is checked, not the developer id.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() throws Exception {
        OptionActivity activity = start();
        activity.onBackPressed();
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Moves the clock 2.1 seconds, past the two-second window, so the next press counts as a
        // first press again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press inside the window finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
