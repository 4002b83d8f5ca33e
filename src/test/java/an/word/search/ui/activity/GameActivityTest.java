/*
 * Robolectric tests of the game screen, started for category 1, "Animals". Each test waits for the
 * board to appear, reads the activity's private fields through TestSupport.field, and plays by
 * sending touch events to the centres of board cells. The tests check finding words, the word list
 * and header, sounds, the clock, the end and pause dialogs, hints and the volume button. The cell
 * arithmetic copies WSLayout's 10 by 10 indexing, row * 10 + col.
 */
package an.word.search.ui.activity;

import static an.word.search.TestSupport.field;
import static an.word.search.TestSupport.idleUntil;
import static an.word.search.TestSupport.sounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import an.word.search.R;
import an.word.search.category.Settings;
import an.word.search.game.SoundPlayer;
import an.word.search.game.WSLayout;
import an.word.search.game.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private WSLayout grid;

    @Before
    public void setUp() throws Exception {
        // With Choreographer paused, animation frames do not run, so the letters cannot drop in
        // while the board is being set up.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra(OptionActivity.SELECTED_CATEGORY_ID, 1)
                .putExtra(OptionActivity.SELECTED_CATEGORY_NAME, "Animals");
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.game_board);
        // Waits for the board to become visible, which the test expects to happen only after
        // background work posts back to the main thread.
        idleUntil(() -> grid.getVisibility() == View.VISIBLE);
        // Paused while the board comes, so that the letters have not dropped in yet; then frames run freely.
        ShadowChoreographer.setPaused(false);
    }

    @After
    public void tearDown() {
        // Each test ends the activity's lifecycle, so dialogs and timers do not carry over into
        // the next test.
        controller.pause().stop().destroy();
    }

    private void dropIn() throws Exception {
        // One second of looper time is more than the 800 ms the board's drop animation takes, so
        // its end listener has run afterwards.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Set<Word> solution() throws Exception {
        // Reads the activity's private field by name, so renaming that field breaks these tests.
        return field(activity, "solution");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The cells of a placed word, from its first letter to its last. */
    private static List<Integer> cells(Word word) {
        // Same walk as WSLayout.cells, with 10 as the column count; for example, a word of 3
        // letters running SOUTH from cell 5 gives 5, 15, 25.
        List<Integer> cells = new ArrayList<>();
        int row = word.getY();
        int col = word.getX();
        for (int i = 0; i < word.getText().length(); i++) {
            cells.add(row * 10 + col);
            row += word.getDirection().isUp() ? -1 : word.getDirection().isDown() ? 1 : 0;
            col += word.getDirection().isLeft() ? -1 : word.getDirection().isRight() ? 1 : 0;
        }
        return cells;
    }

    private void touch(int action, int cell) {
        // The centre of the cell, (col + 0.5) * width / 10, which WSLayout maps back, by
        // truncation, to the same cell.
        float x = (cell % 10 + 0.5f) * grid.getWidth() / 10;
        float y = (cell / 10 + 0.5f) * grid.getHeight() / 10;
        // Down and event times are 0 and the meta state is 0; dispatchTouchEvent takes the same
        // route as a real touch to the board's onTouchEvent.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(int first, int last) {
        touch(MotionEvent.ACTION_DOWN, first);
        // One move straight to the last cell is enough, because the board builds the whole run
        // from the touch-down cell.
        touch(MotionEvent.ACTION_MOVE, last);
        touch(MotionEvent.ACTION_UP, last);
    }

    private int found() throws Exception {
        return ((Set<?>) field(activity, "foundWords")).size();
    }

    private void findAll() throws Exception {
        for (Word word : solution()) {
            List<Integer> cells = cells(word);
            drag(cells.get(0), cells.get(cells.size() - 1));
        }
    }

    /** Whether the clock runs; Robolectric's window never tells the Chronometer that it shows, so it draws no ticks. */
    private boolean clockRuns() throws Exception {
        // mStarted is the Chronometer's own private flag for a running clock.
        return field(activity.findViewById(R.id.chrono), "mStarted");
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog was dismissed.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void newPuzzleShowsBoardWordsAndCount() throws Exception {
        char[][] board = field(activity, "board");
        int placed = solution().size();
        // The test expects at least 8 words on each new board.
        assertTrue(placed >= 8);
        for (Word word : solution()) {
            StringBuilder read = new StringBuilder();
            // Reads the board letters along each word's cells and compares them with its text.
            for (int cell : cells(word)) {
                read.append(board[cell / 10][cell % 10]);
            }
            assertEquals(word.getText(), read.toString());
        }
        // The first child of word_list_view is taken to hold one row view for each word.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.word_list_view)).getChildAt(0);
        assertEquals(placed, list.getChildCount());
        dropIn();
        // The header reads "name (words placed/words found)".
        assertEquals("Animals (" + placed + "/0)", text(R.id.words_left));
        assertTrue(clockRuns());
    }

    @Test
    public void boardTakesTouchesOnlyAfterDrop() throws Exception {
        List<Integer> cells = cells(solution().iterator().next());
        // This drag comes before the drop, so the disabled board must ignore it.
        drag(cells.get(0), cells.get(cells.size() - 1));
        assertEquals(0, found());
        dropIn();
        drag(cells.get(0), cells.get(cells.size() - 1));
        assertEquals(1, found());
    }

    @Test
    public void draggingOverWordFindsItForwardsAndBackwards() throws Exception {
        dropIn();
        // Clears earlier plays, so the check below sees only sounds from this test's drags.
        sounds().clearPlayed();
        List<Word> words = new ArrayList<>(solution());
        List<Integer> forward = cells(words.get(0));
        List<Integer> backward = cells(words.get(1));
        // Down and move are sent one by one, so the preview can be checked while the finger is
        // still down.
        touch(MotionEvent.ACTION_DOWN, forward.get(0));
        touch(MotionEvent.ACTION_MOVE, forward.get(forward.size() - 1));
        assertEquals(words.get(0).getText(), text(R.id.preview));
        touch(MotionEvent.ACTION_UP, forward.get(forward.size() - 1));
        // The second word is dragged from its last cell to its first; a backward run must count
        // too.
        drag(backward.get(backward.size() - 1), backward.get(0));
        assertEquals(2, found());
        assertNotEquals(0, words.get(0).isFound());
        assertTrue(sounds().wasResourcePlayed(R.raw.word_found));
        assertEquals("Animals (" + words.size() + "/2)", text(R.id.words_left));
        List<Word> sorted = field(activity, "sortedWords");
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.word_list_view)).getChildAt(0);
        // Rows of the list follow sortedWords, so a word's index there picks its row.
        TextView item = (TextView) list.getChildAt(sorted.indexOf(words.get(0)));
        assertTrue((item.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // A found word's row shows the same colour that was stored in its found field.
        assertEquals(words.get(0).isFound(), item.getCurrentTextColor());
        // A single-cell drag matches no word and leaves the count at 2.
        drag(0, 0);
        assertEquals(2, found());
    }

    @Test
    public void lastWordStopsClockAndCongratulates() throws Exception {
        dropIn();
        findAll();
        // After the last word, the test expects the clock stopped, the dialog to show the same
        // time text as the chronometer, and the board disabled.
        assertFalse(clockRuns());
        assertEquals(text(R.id.chrono), ((TextView) dialog().findViewById(R.id.time)).getText().toString());
        assertFalse(grid.isEnabled());
    }

    @Test
    public void playAgainStartsNewBoardAndBackToMenuCloses() throws Exception {
        dropIn();
        findAll();
        dialog().findViewById(R.id.play_again).performClick();
        // Waits until the header has reset to "/0" for the new puzzle, whose size can differ from
        // the last one.
        idleUntil(() -> text(R.id.words_left).equals("Animals (" + solution().size() + "/0)"));
        dropIn();
        findAll();
        dialog().findViewById(R.id.back_to_menu).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hintRevealsNextUnfoundWordThreeTimes() throws Exception {
        dropIn();
        // Each of the three hints finds one more word and counts hints_left down 2, 1, 0.
        for (int hints = 2; hints >= 0; hints--) {
            activity.findViewById(R.id.hint).performClick();
            assertEquals(3 - hints, found());
            assertEquals(String.valueOf(hints), text(R.id.hints_left));
        }
        List<Word> sorted = field(activity, "sortedWords");
        // After three hints the third word in sorted order is found, which shows that hints take
        // words in sorted order.
        assertNotEquals(0, sorted.get(2).isFound());
        // A fourth click, with no hints left, must neither find a word nor change the count.
        activity.findViewById(R.id.hint).performClick();
        assertEquals(3, found());
        assertEquals("0", text(R.id.hints_left));
    }

    @Test
    public void volumeButtonFlipsIconSettingAndSounds() throws Exception {
        dropIn();
        ImageButton volume = activity.findViewById(R.id.volume);
        // getCreatedFromResId tells which drawable resource the button shows.
        assertEquals(R.drawable.ic_volume_up_white_48dp, shadowOf(volume.getDrawable()).getCreatedFromResId());
        volume.performClick();
        assertEquals(R.drawable.ic_volume_off_white_48dp, shadowOf(volume.getDrawable()).getCreatedFromResId());
        assertFalse(Settings.getBooleanValue(activity, GameActivity.VOLUME_ON, true));
        assertFalse(SoundPlayer.volumeOn);
        sounds().clearPlayed();
        activity.findViewById(R.id.hint).performClick();
        assertFalse(sounds().wasResourcePlayed(R.raw.word_found));
        // Reloading the sounds reads the saved setting, so volumeOn staying false shows that the
        // choice was stored.
        SoundPlayer.initSounds(activity);
        assertFalse(SoundPlayer.volumeOn);
        volume.performClick();
        assertEquals(R.drawable.ic_volume_up_white_48dp, shadowOf(volume.getDrawable()).getCreatedFromResId());
        assertTrue(SoundPlayer.volumeOn);
    }

    @Test
    public void pauseStopsClockAndResumeKeepsTime() throws Exception {
        dropIn();
        Chronometer chrono = activity.findViewById(R.id.chrono);
        activity.findViewById(R.id.pause).performClick();
        // The elapsed time is taken right after pausing; after five seconds of looper time and a
        // pause and resume of the activity, resuming must restore exactly the same elapsed time.
        long elapsed = SystemClock.elapsedRealtime() - chrono.getBase();
        assertFalse(clockRuns());
        Dialog pause = dialog();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // An activity pause and resume while the dialog is up must neither close it nor restart
        // the clock.
        controller.pause().resume();
        pause.findViewById(R.id.resume).performClick();
        assertFalse(pause.isShowing());
        assertEquals(elapsed, SystemClock.elapsedRealtime() - chrono.getBase());
        assertTrue(clockRuns());
        // Pausing the activity during play must open a new pause dialog, a different one from the
        // dialog before.
        controller.pause();
        Dialog left = dialog();
        assertNotSame(pause, left);
        left.findViewById(R.id.back_to_menu).performClick();
        assertTrue(activity.isFinishing());
    }
}

