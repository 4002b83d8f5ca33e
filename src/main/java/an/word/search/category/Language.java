package an.word.search.category;

/**
 * A language of the built-in database, by its code such as "en".
 */
public class Language {

	/**
	 * Row id in the languages table, matched by categories.language_id.
	 */
	public int id;
	public String code;

	public Language(int id, String code) {
		this.id = id;
		this.code = code;
	}
}
