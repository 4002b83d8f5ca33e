package an.word.search.ui.activity;

import an.word.search.R;
import an.word.search.category.Category;
import an.word.search.category.Language;
import an.word.search.category.Settings;
import an.word.search.category.WSDatabase;
import an.word.search.game.SoundPlayer;
import an.word.search.ui.LoadingCircle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Class OptionActivity lets the user pick a category and a difficulty and start the game.
 */
public class OptionActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	public static final String SELECTED_CATEGORY_ID = "selectedCategoryId";
	public static final String SELECTED_CATEGORY_NAME = "selectedCategoryName";
	public static final String SELECTED_DIFFICULTY = "selectedDifficulty";

	/** Easy Difficulty Value */
	public static final int DIFFICULTY_EASY = 0;

	/** Number of words hidden in Easy board */
	public static final int DIFFICULTY_EASY_SIZE = 8;

	/* Medium Difficulty Value */
	public static final int DIFFICULTY_MEDIUM = 1;

	/** Number of words hidden in Medium board */
	public static final int DIFFICULTY_MEDIUM_SIZE = 10;

	/** Difficult Difficulty Value */
	public static final int DIFFICULTY_DIFFICULT = 2;

	/** Number of words hidden in Difficult board */
	public static final int DIFFICULTY_DIFFICULT_SIZE = 12;

	/** Default category */
	public static final int SELECTED_DEFAULT_CATEGORY = 1;
	
	/** Default difficulty value */
	public static final int DIFFICULTY_DEFAULT = 1;

	private boolean doubleBackToExitPressedOnce;

	/** The start button when clicked starts the game with the game options. */
	private Button startButton;

	/** The More button is clicked to find our other apps. */
	private Button moreButton;

	/** The Rate button is clicked to give a rating on our app. */
	private Button rateButton;

	/** HashMap to check for selected category. */
	private HashMap<Integer, Boolean> isSelectedMap = new HashMap<Integer, Boolean>();

	/**
	 * Interpolator that bounces to and fro in the manner a ball would bounce normally.
	 */
	class BounceInterpolator implements Interpolator {
		double mAmplitude = 1;
		double mFrequency = 10;

		BounceInterpolator(double amplitude, double frequency) {
			mAmplitude = amplitude;
			mFrequency = frequency;
		}

		@Override
		public float getInterpolation(float time) {
			// Returns 1 - e^(-time/mAmplitude) * cos(mFrequency * time), which starts at 0 and
			// settles toward 1 while oscillating. With amplitude 0.2 and frequency 20, time 0
			// gives 0, and time 1 gives about 1 - 0.0067 * cos(20), which is close to 1.
			return (float) (-1
					* Math.pow(Math.E, -time / mAmplitude)
					* Math.cos(mFrequency * time) + 1);
		}
	}

	/**
	 * Plays a click sound when a difficulty RadioButton becomes selected.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
		// This is called for the button being unchecked as well as the one being checked. Acting
		// only on selection plays one sound per change.
		if (selected) {
			SoundPlayer.playSound(this, R.raw.click);
		}
	}

	/**
	 * Adapter showing the categories in the list.
	 */
	private class CategoryAdapter extends BaseAdapter {

		private List<Category> categoriesList;
		private ArrayList<Integer> imageArrayList;
		private ViewHolder viewHolder;
		/**
		 * HashMap to check which category is selected
		 */
		private HashMap<Integer, Boolean> isSelectedMap;

		/**
		 * Creates the Category Adapter.
		 * 
		 * @param categories
		 *            the categories
		 * @param imageArrayList
		 *            the image array list
		 * @param isSelectedMap
		 *            the is hash map which stores Boolean value for each
		 *            category.
		 */
		public CategoryAdapter(List<Category> categories,
				ArrayList<Integer> imageArrayList,
				HashMap<Integer, Boolean> isSelectedMap) {
			categoriesList = categories;
			this.imageArrayList = imageArrayList;
			this.isSelectedMap = isSelectedMap;
		}

		@Override
		public int getCount() {
			return categoriesList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoriesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Rows are recycled by the ListView. The ViewHolder stored in the tag avoids repeated
			// findViewById calls. Every field is set again below, so a recycled row never keeps a
			// stale name, icon or mark.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.category_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.itemName = (TextView) convertView
						.findViewById(R.id.txt);
				viewHolder.selectedTextView = (TextView) convertView
						.findViewById(R.id.SelectedTextView);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.CategorieImageview);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.itemName.setText(categoriesList.get(position).name);
			// Icons are matched to categories only by list position. imageArrayList must hold at
			// least as many entries as there are categories, in the same order as the database
			// returns them.
			viewHolder.icon.setImageResource(imageArrayList.get(position));
			// Unboxing the map value requires an entry for every position. doInBackground puts
			// false for each category index before the adapter is created.
			if (isSelectedMap.get(position)) {
				viewHolder.selectedTextView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectedTextView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * The Class ViewHolder.
		 */
		private class ViewHolder {

			/** The icon. */
			ImageView icon;

			/** The item name and the selection mark. */
			TextView itemName, selectedTextView;
		}

		public void setCurrentItem(int selectedCategory) {

			// The loop runs over the activity's categories list, not categoriesList. Every index
			// from 0 to size-1 is rewritten, so exactly one position stays true. If
			// selectedCategory is out of range, all positions are false.
			for (int i = 0; i < categories.size(); i++) {
				if (i == selectedCategory)
					isSelectedMap.put(i, true);
				else
					isSelectedMap.put(i, false);
			}
			notifyDataSetChanged();
		}

		public int getCurrentItem() {
			// Returns the key of the first entry found set to true. It returns 0 when no entry is
			// true. setCurrentItem leaves exactly one true entry, so HashMap iteration order does
			// not change the result.
			Iterator<Map.Entry<Integer, Boolean>> entries = this.isSelectedMap
					.entrySet().iterator();
			int indexPressed = 0;
			while (entries.hasNext()) {
				Map.Entry<Integer, Boolean> entry = entries.next();
				int key = entry.getKey();
				boolean value = entry.getValue();
				if (value) {
					indexPressed = key;
					System.out.println(" Index Pressed " + key + " Value "
							+ value);
					break;
				}
			}

			return indexPressed;
		}
	}

	/** The adapter. */
	private CategoryAdapter adapter;

	private ArrayList<Integer> imageArrayList;
	private ListView optionListView;

	/** The list of categories available. */
	private List<Category> categories;

	private LoadingCircle loadingCircle;
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option);
		LinearLayout container = (LinearLayout) findViewById(R.id.title_container);
		this.constructTitle(container);

		// Initialize and display the button to Start the game
		startButton = (Button) findViewById(R.id.btn_start_game);
		moreButton = (Button) findViewById(R.id.btn_more);
		rateButton = (Button) findViewById(R.id.btn_rateus);
		startButton.setSoundEffectsEnabled(true);
		moreButton.setSoundEffectsEnabled(true);
		rateButton.setSoundEffectsEnabled(true);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.button_anim);
		BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);
		anim.setInterpolator(interpolator);
		startButton.startAnimation(anim);

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.playSound(OptionActivity.this, R.raw.click);
				// The loader is shown before startGame, which hides it again just before launching
				// GameActivity.
				loadingCircle.setVisibility(View.VISIBLE);
				loadingCircle.startAnim();
				startGame();
			}
		});

		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market scheme opens the store app. When no activity handles it, the fallback
				// opens the web store page for the same package.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getPackageName())));
				}
			}
		});
		/* Button Click Event for More Button */
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/developer?id=Sample Studio"));
				startActivity(intent);
			}
		});
		// Typeface
		RadioButton easy = (RadioButton) findViewById(R.id.easy);
		RadioButton medium = (RadioButton) findViewById(R.id.medium);
		RadioButton difficult = (RadioButton) findViewById(R.id.difficult);

		easy.setTypeface(dimboRegulerTypeface);
		medium.setTypeface(dimboRegulerTypeface);
		difficult.setTypeface(dimboRegulerTypeface);
		startButton.setTypeface(dimboRegulerTypeface);
		moreButton.setTypeface(dimboRegulerTypeface);
		rateButton.setTypeface(dimboRegulerTypeface);

		easy.setOnCheckedChangeListener(this);
		medium.setOnCheckedChangeListener(this);
		difficult.setOnCheckedChangeListener(this);

		// initializing Loading Circle
		loadingCircle = (LoadingCircle) findViewById(R.id.loader);

		// sets category list into listview
		this.setCategoryList();

		// Sounds are initialised after the rest of the screen is set up. The category list load
		// started above runs asynchronously.
		SoundPlayer.initSounds(this);
	}

	/**
	 * Marks the clicked category as the selected one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The click position becomes the single selected entry, and the list is redrawn to move
		// the mark.
		adapter.setCurrentItem(position);
	}

	/**
	 * Exits on a second back press within two seconds; the first press loads a full-screen ad.
	 */
	@Override
	public void onBackPressed() {
		// Only a second press that arrives while the flag is still set, within 2000 ms of the
		// first, exits. Each first press also requests an ad.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		} else {
			loadFullAd();
		}

		this.doubleBackToExitPressedOnce = true;

		Toast.makeText(this, "Click again to exit", Toast.LENGTH_SHORT).show();
		// This clears the flag after 2000 ms, so a later press counts as a first press again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000L);
	}

	private void loadFullAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(this
				.getString(R.string.admob_interstitial_ad_unit_id));
		// We load the full-screen AdMob ad
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		// We set a listener for the full-screen AdMob ad
		mInterstitialAd.setAdListener(new AdListener() {

			/**
			 * Called when a full-screen ad finishes loading:
			 */
			public void onAdLoaded() {
				mInterstitialAd.show();

			}

			/**
			 * Called then a full-screen ad is closed:
			 */
			public void onAdClosed() {
				super.onAdClosed();
			}

			/**
			 * Called when an ad request is failed:
			 */
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
	}

	/**
	 * Sets the category list, getting each of the category from the database
	 * and adding it to the listview, by which there can be a user-friendly
	 * selection of categories.
	 */
	private void setCategoryList() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The list is created on the UI thread before doInBackground fills it.
				// onPostExecute then reads it on the UI thread after the background work
				// completes.
				imageArrayList = new ArrayList<Integer>();

			}

			@Override
			protected Void doInBackground(Void... params) {
				categories = getCategoryList();
				imageArrayList.add(R.drawable.ic_animal);
				imageArrayList.add(R.drawable.ic_general);
				imageArrayList.add(R.drawable.ic_bird);
				imageArrayList.add(R.drawable.ic_human_body);
				imageArrayList.add(R.drawable.ic_computer);
				imageArrayList.add(R.drawable.ic_cricket);
				imageArrayList.add(R.drawable.ic_feelings);
				imageArrayList.add(R.drawable.ic_food);
				imageArrayList.add(R.drawable.ic_football);
				imageArrayList.add(R.drawable.ic_fruits);
				imageArrayList.add(R.drawable.ic_general);
				imageArrayList.add(R.drawable.ic_girls);
				imageArrayList.add(R.drawable.ic_human_body);
				imageArrayList.add(R.drawable.ic_kids);
				imageArrayList.add(R.drawable.ic_medical);
				imageArrayList.add(R.drawable.ic_music);
				imageArrayList.add(R.drawable.ic_nature);
				imageArrayList.add(R.drawable.ic_ocean);
				imageArrayList.add(R.drawable.ic_places);
				imageArrayList.add(R.drawable.ic_politics);
				imageArrayList.add(R.drawable.ic_science);
				imageArrayList.add(R.drawable.ic_sports);

				// The map is filled before onPostExecute builds the adapter, because getView
				// unboxes these values.
				for (int i = 0; i < categories.size(); i++) {
					isSelectedMap.put(i, false);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				optionListView = (ListView) findViewById(R.id.OptionListView);
				optionListView.setOnItemClickListener(OptionActivity.this);
				adapter = new CategoryAdapter(categories, imageArrayList,
						isSelectedMap);
				optionListView.setAdapter(adapter);

				// Selecting the option
				int selectedDifficulty = Settings.getIntValue(
						OptionActivity.this, SELECTED_DIFFICULTY,
						DIFFICULTY_DEFAULT);
				int viewId = R.id.medium;
				// A stored value outside 0 to 2 leaves the Medium button checked.
				switch (selectedDifficulty) {
				case DIFFICULTY_EASY:
					viewId = R.id.easy;
					break;
				case DIFFICULTY_MEDIUM:
					viewId = R.id.medium;
					break;
				case DIFFICULTY_DIFFICULT:
					viewId = R.id.difficult;
					break;
				}
				RadioButton rb = (RadioButton) findViewById(viewId);
				rb.setChecked(true);
				// Selecting the previously saved category

				int selectedCategory = Settings.getIntValue(
						OptionActivity.this, SELECTED_CATEGORY_ID, SELECTED_DEFAULT_CATEGORY);
				adapter.setCurrentItem(selectedCategory);
				// The difficulty buttons and the start button are enabled only once the adapter
				// and the saved selections are in place.
				findViewById(R.id.easy).setEnabled(true);
				findViewById(R.id.medium).setEnabled(true);
				findViewById(R.id.difficult).setEnabled(true);
				startButton.setEnabled(true);

			}

		}.execute();

	}

	/**
	 * Starts the game with the respective options selected by the user,
	 * selection of the difficulty and the category. The default difficulty
	 * is Medium.
	 */
	private void startGame() {

		// RadioButton
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group);
		int checkedId = radioGroup.getCheckedRadioButtonId();
		// This value is used when the group reports no checked button, so Medium is the result in
		// that case.
		int difficulty = DIFFICULTY_DEFAULT;
		switch (checkedId) {
		case R.id.easy:
			difficulty = DIFFICULTY_EASY;
			break;
		case R.id.medium:
			difficulty = DIFFICULTY_MEDIUM;
			break;
		case R.id.difficult:
			difficulty = DIFFICULTY_DIFFICULT;
			break;
		}
		// The difficulty is saved to Settings and is not put in the intent below.
		Settings.saveIntValue(this, SELECTED_DIFFICULTY,
				difficulty);
		// The position is saved here so the same row is reselected next time. The intent carries
		// cat.id instead.
		Settings.saveIntValue(this, SELECTED_CATEGORY_ID,
				adapter.getCurrentItem());
		// The selected category from the category adapter
		Category cat = categories.get(adapter.getCurrentItem());

		// Starting the game with the selected options.
		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra(SELECTED_CATEGORY_ID, cat.id);
		intent.putExtra(SELECTED_CATEGORY_NAME, cat.name);
		loadingCircle.setVisibility(View.GONE);
		System.out.println(" Id " + cat.id);
		System.out.println(" Name " + cat.name);
		System.out.println(" Difficulty Level" + difficulty);
		startActivity(intent);
	}

	/**
	 * Gets the list of categories from the built in database to be displayed in
	 * the category list.
	 * 
	 * @return the categories.
	 */
	private List<Category> getCategoryList() {
		WSDatabase wsd = new WSDatabase(this);
		wsd.open();
		List<Category> categories = wsd.getCategories(getLanguage(this).id);
		wsd.close();
		return categories;
	}

	/**
	 * Gets the language.
	 * 
	 * @param context
	 *            the context
	 * @return the language
	 */
	public static Language getLanguage(Context context) {
		String langCode = context.getResources().getConfiguration().locale
				.getLanguage();
		WSDatabase wsd = new WSDatabase(context);
		wsd.open();
		List<Language> builtInLanguages = wsd.getAvailableLanguages();
		wsd.close();

		Language lang = null;
		for (Language l : builtInLanguages) {
			// An exact match on the device language code wins and ends the search. Otherwise the
			// "en" entry is kept as the fallback. The result is null when neither code is present.
			if (l.code.equals(langCode)) {
				lang = l;
				break;
			} else if (l.code.equals("en")) {
				lang = l;
			}
		}
		return lang;
	}

}
