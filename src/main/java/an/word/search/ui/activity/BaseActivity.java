package an.word.search.ui.activity;

import an.word.search.R;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Class BaseActivity holds the colours and typefaces both screens share, and draws the title.
 */
public class BaseActivity extends Activity {

	/** Distinct colours for the title letters and the found words' highlights. */
	protected int[] colors = { 0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFB8C00, 0xFF8E24AA, 0xFF00897B };

	protected Typeface regularTypeface = Typeface.DEFAULT;
	protected Typeface boldTypeface = Typeface.DEFAULT_BOLD;
	protected Typeface dimboRegulerTypeface = Typeface.SANS_SERIF;

	/**
	 * Fills the container with the game's title, one TextView a letter, each in the next colour.
	 */
	protected void constructTitle(LinearLayout container) {
		String title = getString(R.string.app_name);
		// One view a letter so each takes its own colour; with six colours the seventh letter
		// repeats the first.
		for (int i = 0; i < title.length(); i++) {
			TextView letter = new TextView(this);
			letter.setText(String.valueOf(title.charAt(i)));
			letter.setTextColor(colors[i % colors.length]);
			// In sp, the unit setTextSize(float) uses.
			letter.setTextSize(34);
			letter.setTypeface(boldTypeface);
			container.addView(letter);
		}
	}
}
