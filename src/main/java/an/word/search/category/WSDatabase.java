/*
 * Builds the SQLite file "words.db" from the raw word resource the first time it is created, then
 * answers queries for languages, a language's categories and a random set of a category's words.
 * onCreate turns each resource line into a languages row (once per code), a categories row and one
 * words row per word, linking them through the row ids that insert returns. open() must run before
 * any query, because every query method reads the db field that it sets.
 */
package an.word.search.category;

import an.word.search.R;
import an.word.search.ui.activity.OptionActivity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The built-in word database. It is filled from res/raw/words.txt, whose lines read
 * "language code;category name;WORD WORD ...", when it is first created.
 */
public class WSDatabase extends SQLiteOpenHelper {

	private final Context context;
	private SQLiteDatabase db;

	public WSDatabase(Context context) {
		// Version 1 is handed to SQLiteOpenHelper, which runs onCreate only when the database file
		// does not exist yet.
		super(context, "words.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE languages (id INTEGER PRIMARY KEY, code TEXT)");
		db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, language_id INTEGER, name TEXT)");
		db.execSQL("CREATE TABLE words (category_id INTEGER, word TEXT)");
		// Maps a language code to its row id, kept as a string so it can be bound straight into
		// the next insert; for example, two "en;..." lines give one languages row, and both
		// categories point at it.
		Map<String, String> languageIds = new HashMap<String, String>();
		Scanner lines = new Scanner(context.getResources().openRawResource(R.raw.words), "UTF-8");
		while (lines.hasNextLine()) {
			// Each line must hold three ';'-separated fields, the code, the category name and the
			// words; a line with fewer makes the array index below throw.
			String[] fields = lines.nextLine().split(";");
			if (!languageIds.containsKey(fields[0])) {
				languageIds.put(fields[0], insert(db, "INSERT INTO languages (code) VALUES (?)", fields[0]));
			}
			// A new categories row is made for every line, even when a category name repeats.
			String categoryId = insert(db, "INSERT INTO categories (language_id, name) VALUES (?, ?)",
					languageIds.get(fields[0]), fields[1]);
			// The words are split on single spaces, so two spaces in a row would store an empty
			// word.
			for (String word : fields[2].split(" ")) {
				insert(db, "INSERT INTO words (category_id, word) VALUES (?, ?)", categoryId, word);
			}
		}
		lines.close();
	}

	/**
	 * Binds every value as text; SQLite's column affinity stores numeric text bound to an INTEGER
	 * column as an integer. It returns the new row id as text for the next insert, and the finally
	 * block closes the compiled statement even when the insert throws.
	 */
	private static String insert(SQLiteDatabase db, String sql, String... values) {
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			statement.bindAllArgsAsStrings(values);
			return String.valueOf(statement.executeInsert());
		} finally {
			statement.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		// On the first call this creates the file and runs onCreate, so the first open() may take
		// a while.
		db = getReadableDatabase();
	}

	public List<Language> getAvailableLanguages() {
		List<Language> languages = new ArrayList<Language>();
		Cursor cursor = db.rawQuery("SELECT id, code FROM languages", null);
		while (cursor.moveToNext()) {
			languages.add(new Language(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		return languages;
	}

	public List<Category> getCategories(int languageId) {
		List<Category> categories = new ArrayList<Category>();
		// Ids are given in insert order, so ORDER BY id returns the categories in the order of the
		// resource file.
		Cursor cursor = db.rawQuery("SELECT id, name FROM categories WHERE language_id = ? ORDER BY id",
				new String[] { String.valueOf(languageId) });
		while (cursor.moveToNext()) {
			categories.add(new Category(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		return categories;
	}

	/**
	 * Returns as many of the category's words, picked at random, as the saved difficulty hides.
	 */
	public String[] getWordsByCategory(int categoryId) {
		// Only the easy and difficult values change the count; medium, the default or any other
		// value keeps the medium size.
		int difficulty = Settings.getIntValue(context, OptionActivity.SELECTED_DIFFICULTY,
				OptionActivity.DIFFICULTY_DEFAULT);
		int count = OptionActivity.DIFFICULTY_MEDIUM_SIZE;
		if (difficulty == OptionActivity.DIFFICULTY_EASY) {
			count = OptionActivity.DIFFICULTY_EASY_SIZE;
		} else if (difficulty == OptionActivity.DIFFICULTY_DIFFICULT) {
			count = OptionActivity.DIFFICULTY_DIFFICULT_SIZE;
		}
		// LIMIT is bound as text like the id; a category with fewer words than the count gives all
		// its words, in random order.
		Cursor cursor = db.rawQuery("SELECT word FROM words WHERE category_id = ? ORDER BY RANDOM() LIMIT ?",
				new String[] { String.valueOf(categoryId), String.valueOf(count) });
		// The array is sized from the cursor's row count, and getPosition() gives each row's
		// 0-based index, so every slot is filled.
		String[] words = new String[cursor.getCount()];
		while (cursor.moveToNext()) {
			words[cursor.getPosition()] = cursor.getString(0);
		}
		cursor.close();
		return words;
	}
}
