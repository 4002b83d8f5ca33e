package an.word.search.category;

/**
 * A category of words, as stored in the built-in database.
 */
public class Category {

	/**
	 * Row id in the categories table; the key that getWordsByCategory takes.
	 */
	public int id;
	public String name;

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
