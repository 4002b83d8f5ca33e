/*
 * Tests the word database built from the real raw resource under Robolectric: the device
 * language's category list and its order, the fallback to English for a language missing from the
 * data, and the number and source of the words picked for each difficulty.
 */
package an.word.search.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import an.word.search.ui.activity.OptionActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WSDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void categoriesOfDeviceLanguageInIconOrder() {
        WSDatabase database = new WSDatabase(context);
        database.open();
        // The language id comes from OptionActivity.getLanguage, the same lookup the second test
        // checks.
        List<Category> categories = database.getCategories(OptionActivity.getLanguage(context).id);
        database.close();
        // The fixed positions hold only because getCategories orders by id, which follows the
        // order of the lines in the resource file.
        assertEquals(22, categories.size());
        assertEquals("Animals", categories.get(0).name);
        assertEquals("Human Body", categories.get(3).name);
        assertEquals("Sports", categories.get(21).name);
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageMissingFromDataFallsBackToEnglish() {
        // The locale is checked first, so a broken qualifier setup fails here instead of looking
        // like a fallback fault.
        assertEquals("fr", context.getResources().getConfiguration().locale.getLanguage());
        assertEquals("en", OptionActivity.getLanguage(context).code);
    }

    @Test
    public void difficultySetsNumberOfWordsAllFromCategory() {
        // The complete word set of category 10 in the resource.
        HashSet<String> fruits = new HashSet<>(Arrays.asList(
                "APPLE BANANA CHERRY GRAPE LEMON MANGO ORANGE PEACH PEAR PLUM KIWI MELON PAPAYA LIME".split(" ")));
        int[][] sizes = {
                {OptionActivity.DIFFICULTY_EASY, 8}, {OptionActivity.DIFFICULTY_MEDIUM, 10}, {OptionActivity.DIFFICULTY_DIFFICULT, 12}};
        WSDatabase database = new WSDatabase(context);
        database.open();
        // Before any difficulty is saved, the default gives 10 words.
        assertEquals(10, database.getWordsByCategory(10).length);
        for (int[] size : sizes) {
            // getWordsByCategory reads the saved difficulty on every call, so saving it between
            // calls is enough to change the count.
            Settings.saveIntValue(context, OptionActivity.SELECTED_DIFFICULTY, size[0]);
            String[] words = database.getWordsByCategory(10);
            // A set of the expected size proves there are no repeated words, and containsAll
            // proves that every word comes from category 10.
            assertEquals(size[1], new HashSet<>(Arrays.asList(words)).size());
            assertTrue(fruits.containsAll(Arrays.asList(words)));
        }
        database.close();
    }
}
