/*
 * Runs one word-search round: a worker thread fills a random letter grid and hides the chosen
 * category's words in it, then the UI thread hands the grid to a WSLayout, shows the word list and
 * starts a chronometer. Finished drags come back through wordHighlighted, which matches them
 * against the placed words and records hits in wordFound. A hit that completes the set calls
 * puzzleFinished, which opens the end dialog. The board, lock, solution and foundWords fields are
 * written by the worker in startNewGame and read afterwards by UI callbacks. The dialogOpen flag
 * keeps onPause from stacking a pause dialog over another dialog or the ad.
 */
package an.word.search.ui.activity;

import an.word.search.R;
import an.word.search.category.Settings;
import an.word.search.category.WSDatabase;
import an.word.search.game.Direction;
import an.word.search.game.SoundPlayer;
import an.word.search.game.WSLayout;
import an.word.search.game.Word;
import an.word.search.game.WordListAdapter;
import an.word.search.ui.Checkmark;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Acts as the grid's listener for two events: wordHighlighted receives each finished selection,
 * and dropFinished signals that the letter-drop animation is over.
 */
public class GameActivity extends BaseActivity implements WSLayout.OnWordHighlightedListener, WSLayout.DropListener {

    /**
     * Settings key for the stored volume flag; every read here defaults it to true.
     */
    public static final String VOLUME_ON = "volumeOn";

    /**
     * Letters indexed [row][col]. clearBoard fills them at random, and embedWord then overwrites
     * the cells that hold words. The array is reallocated for every new game.
     */
    private char[][] board;
    /**
     * Marks cells that already hold a word letter, so a later word may cross a cell only where its
     * letter is the same.
     */
    private boolean[][] lock;
    /**
     * The starting value of 10 is replaced by the grid's own counts in startNewGame; cols also
     * maps flat positions, where position = row * cols + col.
     */
    private int rows = 10;
    private int cols = 10;

    /**
     * Words actually placed on the current board. A word that finds no legal spot is left out, so
     * this can be smaller than wordList.
     */
    private Set<Word> solution = new HashSet<>();
    private String[] wordList;
    /**
     * A shuffled permutation of every cell index. addWord tries start cells in this order, and
     * because ties keep the first best, the order decides between equal scores.
     */
    private int[] randIndices;
    /**
     * Shuffled in place by each addWord call, so the direction order differs from word to word.
     */
    private final Direction[] directions = Direction.values();

    /**
     * A set, so finding the same word again does not change the count; the game ends when its size
     * equals solution's size.
     */
    private Set<Word> foundWords = new HashSet<>();
    /**
     * Stays null until the first prepareBoard; revealWord checks for that.
     */
    private List<Word> sortedWords;

    private WSLayout grid;
    private RecyclerView wordListView;
    private WordListAdapter wordListAdapter;
    private AdView bannerAd;
    private TextView preview;
    private Chronometer chrono;
    /**
     * Holds base minus now, which is zero or negative. For example, base 1000 and pause at 6000
     * store -5000; resuming at 20000 sets the base to 15000, so the clock still shows 5 seconds.
     */
    private long timeWhenStopped = 0;

    private InterstitialAd mInterstitialAd;

    /**
     * True while the pause dialog, the end dialog or the interstitial is up. onPause and
     * showGameEndDialog both test it.
     */
    private boolean dialogOpen;
    private AlertDialog pauseDialog;

    private String categoryName;

    /**
     * Starts at 3 and is not reset by startNewGame, so hints carry over between rounds in the same
     * activity.
     */
    private int hintCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour can only be set from Lollipop on, so older versions keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.blue));
        }

        setContentView(R.layout.activity_game);

        //Full screen ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit_id));

        wordListView = (RecyclerView) findViewById(R.id.word_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        wordListView.setLayoutManager(layoutManager);

        grid = (WSLayout) findViewById(R.id.game_board);
        // startNewGame disables the grid, and only dropFinished, called through this listener,
        // turns it back on.
        grid.dropListener = this;
        grid.setColors(colors);

        chrono = (Chronometer) findViewById(R.id.chrono);

        // Returns before the board exists, because generation runs on a worker thread.
        startNewGame();

        // The rest of the setup runs 30 ms later on this thread's handler. Until then the buttons
        // have no listeners and preview is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageButton hint = (ImageButton) findViewById(R.id.hint);
                hint.setSoundEffectsEnabled(false);
                hint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.playSound(GameActivity.this, R.raw.click);
                        revealWord();
                    }
                });

                ImageButton volume = (ImageButton) findViewById(R.id.volume);
                volume.setSoundEffectsEnabled(false);

                boolean volumeOn = Settings.getBooleanValue(GameActivity.this, VOLUME_ON, true);
                setVolume(volumeOn);
                volume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.playSound(GameActivity.this, R.raw.click);

                        // Reads the stored flag, inverts it and saves it, then updates the icon
                        // and SoundPlayer. The click sound plays first, so it follows the old
                        // setting.
                        boolean on = !Settings.getBooleanValue(GameActivity.this, VOLUME_ON, true);
                        Settings.saveBooleanValue(GameActivity.this, VOLUME_ON, on);
                        setVolume(on);
                        SoundPlayer.volumeOn = on;
                    }
                });

                preview = (TextView) findViewById(R.id.preview);
                preview.setTypeface(boldTypeface);

                setPreview();

                //Used to reuse Interstitial ad
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        dialogOpen = false;
                        startNewGame();
                    }
                });

                chrono.setTypeface(regularTypeface);
                chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chrono) {

                        // A four-character reading such as "3:07" is padded to "03:07", so the
                        // clock keeps a fixed width.
                        CharSequence text = chrono.getText();

                        if (text.length() == 4) {
                            chrono.setText("0" + text);
                            chrono.invalidate();
                        }
                    }
                });

                ImageButton pause = (ImageButton) findViewById(R.id.pause);
                pause.setSoundEffectsEnabled(false);
                pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.playSound(GameActivity.this, R.raw.click);
                        pauseChrono();
                        showPauseDialog();
                    }
                });

                printWordsLeft();
            }
        }, 30);

        //Init banner ad
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Kept in a field so the listener below can stop the same animation that called it.
     */
    YoYo.YoYoString yoyo;

    /**
     * While a drag runs, the preview shows the letters selected so far. A touch slides the toolbar
     * cover up; releasing zooms the preview out and slides the cover back down.
     */
    private void setPreview() {
        WSLayout.TouchListener listener = new WSLayout.TouchListener() {
            @Override
            public void touchStarted() {
                Animation anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.preview_cover_up);
                findViewById(R.id.toolbar).startAnimation(anim);
            }

            @Override
            public void dragging(String word) {
                preview.setText(word);
            }

            @Override
            public void touchEnded() {
                yoyo = YoYo.with(Techniques.ZoomOut).duration(200).withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the zoom-out ends, the text is cleared and the listeners are
                        // dropped. stop(true) then ends the animation on the preview so the next
                        // drag starts from a fresh view.
                        preview.setText("");
                        animation.removeAllListeners();
                        yoyo.stop(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(preview);


                Animation anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.preview_cover_down);
                findViewById(R.id.toolbar).startAnimation(anim);
            }
        };

        grid.setTouchListener(listener);
    }

    /**
     * The dialogOpen guard keeps a second completion call from opening another dialog. The time
     * comes from the chronometer, which puzzleFinished has already stopped.
     */
    private void showGameEndDialog() {
        if (!dialogOpen) {
            dialogOpen = true;
            View view = LayoutInflater.from(this).inflate(R.layout.congratulation_dialog, null);
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .setCancelable(false)
                    .show();

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setTypeface(regularTypeface);

            TextView time = (TextView) view.findViewById(R.id.time);
            time.setTypeface(regularTypeface);
            time.setText(chrono.getText());

            Checkmark checkmark = (Checkmark) view.findViewById(R.id.checkmark);
            checkmark.startAnimation();

            Button backToMenu = (Button) view.findViewById(R.id.back_to_menu);
            backToMenu.setTypeface(regularTypeface);
            backToMenu.setSoundEffectsEnabled(false);
            backToMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogOpen = false;
                    SoundPlayer.playSound(GameActivity.this, R.raw.click);
                    dialog.dismiss();
                    finish();
                }
            });

            Button playAgain = (Button) view.findViewById(R.id.play_again);
            playAgain.setSoundEffectsEnabled(false);
            playAgain.setTypeface(regularTypeface);
            playAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogOpen = false;
                    SoundPlayer.playSound(GameActivity.this, R.raw.click);
                    dialog.dismiss();

                    // dialogOpen is set back to true while the ad is up, so an onPause caused by
                    // the ad does not open the pause dialog. Without a loaded ad the next game
                    // starts at once.
                    if (mInterstitialAd.isLoaded()) {
                        dialogOpen = true;
                        mInterstitialAd.show();
                    } else {
                        startNewGame();
                    }
                }
            });
        }
    }

    /**
     * Has no guard of its own; onPause checks dialogOpen before calling it, but the pause button
     * does not.
     */
    private void showPauseDialog() {
        dialogOpen = true;
        View view = LayoutInflater.from(this).inflate(R.layout.pause_dialog, null);
        pauseDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .show();

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(regularTypeface);

        Button backToMenu = (Button) view.findViewById(R.id.back_to_menu);
        backToMenu.setTypeface(regularTypeface);
        backToMenu.setSoundEffectsEnabled(false);
        backToMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOpen = false;
                SoundPlayer.playSound(GameActivity.this, R.raw.click);
                pauseDialog.dismiss();
                finish();
            }
        });

        Button resume = (Button) view.findViewById(R.id.resume);
        resume.setSoundEffectsEnabled(false);
        resume.setTypeface(regularTypeface);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOpen = false;
                SoundPlayer.playSound(GameActivity.this, R.raw.click);
                pauseDialog.dismiss();
                // resumeChrono moves the base forward by the paused time, so the break is not
                // counted.
                resumeChrono();
            }
        });
    }

    private void setVolume(boolean volumeOn) {
        ImageButton volume = (ImageButton) findViewById(R.id.volume);
        volume.setImageDrawable(volumeOn ?
                ContextCompat.getDrawable(this, R.drawable.ic_volume_up_white_48dp) :
                ContextCompat.getDrawable(this, R.drawable.ic_volume_off_white_48dp));
    }

    /**
     * Shows the total placed before the number found, for example "Animals (8/3)" for 8 placed
     * words with 3 found.
     */
    private void printWordsLeft() {
        TextView tv = (TextView) findViewById(R.id.words_left);
        tv.setTypeface(regularTypeface);
        tv.setText(categoryName + " (" + solution.size() + "/" + foundWords.size() + ")");
    }

    /**
     * Uses one hint to solve the first unfound word in sorted order, marks it as found and scrolls
     * the list to it. A hint can end the puzzle.
     */
    private void revealWord() {
        // No board has been posted yet, so there is no word to reveal.
        if (sortedWords == null) {
            return;
        }

        for (int i = 0; i < sortedWords.size(); i++) {

            if (hintCount <= 0) {
                break;
            }

            Word word = sortedWords.get(i);
            // An isFound() result of 0 is treated as not yet found.
            if (word.isFound() == 0) {
                grid.revealNextWord(word);
                wordFound(word);

                if (foundWords.size() == solution.size()) {
                    puzzleFinished();
                }

                wordListView.smoothScrollToPosition(i);
                break;
            }
        }

        // The count is clamped so the display never goes below zero. At 0 the loop breaks at once,
        // the count drops to -1 and is reset to 0.
        hintCount--;

        if (hintCount < 0) {
            hintCount = 0;
        }

        ((TextView) findViewById(R.id.hints_left)).setText(hintCount + "");
    }

    /**
     * Each new game asks for a fresh interstitial, so one can be ready when that game ends.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void startChrono() {
        chrono.setBase(SystemClock.elapsedRealtime());
        chrono.start();
    }

    private void pauseChrono() {
        // See timeWhenStopped for the sign and a worked example.
        timeWhenStopped = chrono.getBase() - SystemClock.elapsedRealtime();
        chrono.stop();
    }

    private void resumeChrono() {
        chrono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        chrono.start();
    }

    private void stopChrono() {
        chrono.stop();
    }

    /**
     * Stops the clock and frees the banner when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopChrono();

        if (bannerAd != null) {
            bannerAd.destroy();
        }
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the activity pauses the clock and opens the pause dialog, unless another dialog
        // or the ad is already up (the clock is then stopped already) or the activity is finishing.
        if (!dialogOpen && !isFinishing()) {
            pauseChrono();
            showPauseDialog();
        }

        // The banner is paused and resumed along with the activity lifecycle.
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public boolean wordHighlighted(List<Integer> positions) {
        boolean isWord = false;

        int firstPos = positions.get(0);
        int lastPos = positions.get(positions.size() - 1);

        StringBuilder forwardWord = new StringBuilder();
        StringBuilder reverseWord = new StringBuilder();

        for (Integer i : positions) {
            final int row = i / cols;
            final int col = i % cols;
            final char letter = board[row][col];

            forwardWord.append(letter);
            reverseWord.insert(0, letter);
        }

        // Only the start cell and the text are compared. The first match is recorded and ends the
        // search.
        for (Word w : solution) {
            final int wordStart = w.getY() * cols + w.getX();
            if (wordStart == firstPos || wordStart == lastPos) {
                Word found = null;

                if (w.getText().equals(forwardWord.toString())) {
                    found = w;
                }

                if (found == null && w.getText().equals(reverseWord.toString())) {
                    found = w;
                }

                if (found != null) {
                    isWord = true;
                    wordFound(found);
                    break;
                }
            }
        }

        // Checked after every selection, including misses, since a hint may already have completed
        // the set.
        if (foundWords.size() == solution.size()) {
            puzzleFinished();
        }

        return isWord;
    }

    private void wordFound(Word found) {
        // add returns false for a word that was already found. The grid and the adapter are still
        // updated, and only the sound is skipped.
        final boolean ok = foundWords.add(found);
        grid.goal(found);
        wordListAdapter.setWordFound(found);

        printWordsLeft();

        // Sound effect
        if (ok) {
            SoundPlayer.playSound(this, R.raw.word_found);
        }
    }

    /**
     * Board generation runs off the UI thread; the grid is read and cleared before it starts, and
     * every later view update is posted back through runOnUiThread. The grid stays disabled until
     * dropFinished reports the letter drop has ended.
     */
    private void startNewGame() {
        // The size is read and the grid is cleared on the UI thread before the worker starts, so
        // the board arrays match the grid's dimensions.
        grid.setEnabled(false);
        cols = grid.getNumColumns();
        rows = grid.getNumRows();
        grid.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // From here the worker writes board, lock, solution, foundWords, wordList,
                // randIndices and categoryName. The UI reads them only in the runOnUiThread block
                // below.
                board = new char[rows][cols];
                lock = new boolean[rows][cols];

                clearBoard();
                selectWords();
                randomizeWords();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // prepareBoard loads the letters into the grid before dropLetters animates
                        // them; the grid stays disabled until dropFinished.
                        grid.setOnWordHighlightedListener(GameActivity.this);
                        prepareBoard();
                        grid.setVisibility(View.VISIBLE);
                        grid.dropLetters();

                        wordListView.setEnabled(true);

                        requestNewInterstitial();
                        startChrono();
                        printWordsLeft();
                    }
                });
            }
        }).start();
    }

    /**
     * Puzzle completed
     */
    private void puzzleFinished() {

        // The clock stops before the dialog opens, so the dialog shows the final time. Disabling
        // the grid and the list blocks further input, and the victory sound plays on its own
        // thread.
        stopChrono();

        grid.setEnabled(false);
        wordListView.setEnabled(false);

        showGameEndDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playSound(GameActivity.this, R.raw.victory);
            }
        }).start();
    }

    // **************************Word Search Logic**************************

    private void selectWords() {
        // Reads the word choices of the selected category from the database
        Intent intent = getIntent();

        // The category id defaults to -1 when the extra is missing. The database is opened and
        // closed again for this single query.
        if (intent != null) {
            int categoryId = intent.getIntExtra(OptionActivity.SELECTED_CATEGORY_ID, -1);
            categoryName = intent.getStringExtra(OptionActivity.SELECTED_CATEGORY_NAME);

            //Get word list for the selected category
            WSDatabase wsd = new WSDatabase(this);
            wsd.open();
            wordList = wsd.getWordsByCategory(categoryId);
            wsd.close();
        }
    }

    /**
     * The sorted copy fixes the list order for both the adapter and revealWord. The new adapter
     * shares the live foundWords set with this class.
     */
    private void prepareBoard() {
        grid.populateBoard(board);

        sortedWords = new ArrayList<>(solution);
        Collections.sort(sortedWords);

        wordListAdapter = new WordListAdapter(this, sortedWords);
        wordListAdapter.setWordsFound(foundWords);
        wordListView.setAdapter(wordListAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the placed words, the found words and the word list under the keys "solution",
        // "found" and "words".
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("solution", new ArrayList<Word>(solution));
        outState.putParcelableArrayList("found", new ArrayList<Word>(foundWords));
        outState.putStringArray("words", wordList);
    }

    /**
     * Random function to randomize the words
     */
    private void randomizeWords() {
        randIndices = new int[rows * cols];
        final Random rand = new Random(System.currentTimeMillis());
        int i;

        // Erzeugen der Zufälligen Indizes (Für die Verteilung der Wörter
        for (i = 0; i < randIndices.length; i++)
            randIndices[i] = i;
        for (i = randIndices.length - 1; i >= 1; i--) {
            // Auswahl der Zufälligen Indexes
            final int randIndex = rand.nextInt(i + 1);
            final int realIndex = randIndices[i];
            randIndices[i] = randIndices[randIndex];
            randIndices[randIndex] = realIndex;
        }

        // randomisiert die Wordliste
        for (i = wordList.length - 1; i >= 1; i--) {
            final int randIndex = rand.nextInt(i + 1);
            final String word = wordList[i];
            wordList[i] = wordList[randIndex];
            wordList[randIndex] = word;
        }

        // Zuweisung der Wörter...
        for (String word : wordList)
            addWord(word.toUpperCase());

    }

    /**
     * Adds a Word from the WordList
     */
    private void addWord(String word) {

        // A word is skipped at once only if it is longer than both sides. A 12-letter word on a
        // 10x10 board is dropped, while a 10-letter word still goes through the search and can
        // fail there.
        if (word.length() > cols && word.length() > rows)
            return;

        final Random rand = new Random();
        int i;

        // randomisiert die Richtungen
        for (i = directions.length - 1; i >= 1; i--) {
            final int randIndex = rand.nextInt(i + 1);
            final Direction dir = directions[i];
            directions[i] = directions[randIndex];
            directions[randIndex] = dir;
        }

        // Starting at -1 lets the first legal spot, which scores 0, be taken. Only a strictly
        // higher score replaces it, so spots that share more matching letters win. If every try
        // returns -1, the word is not placed.
        int bestScore = -1;

        Direction bestDirection = null;
        int bestRow = -1;
        int bestCol = -1;

        for (int index : randIndices) {
            final int row = index / cols;
            final int col = index % cols;
            for (Direction direction : directions) {
                final int score = embedScore(word, direction, row, col);
                if (score > bestScore) {
                    bestRow = row;
                    bestCol = col;
                    bestDirection = direction;
                    bestScore = score;
                }
            }
        }

        if (bestScore >= 0) {
            Word result = new Word(word, bestRow, bestCol, bestDirection, this);
            embedWord(result);
        }

    }

    /**
     * Embeds the word
     */
    private void embedWord(Word word) {
        // Moves one cell per letter. The vertical and horizontal steps are applied separately, so
        // a diagonal moves in both axes. Each letter is written over the random filler and its
        // cell is locked.
        int curRow = word.getY();
        int curCol = word.getX();

        final String wordStr = word.getText();
        final Direction direction = word.getDirection();

        for (int i = 0; i < wordStr.length(); i++) {
            final char c = wordStr.charAt(i);
            board[curRow][curCol] = c;
            lock[curRow][curCol] = true;
            if (direction.isUp())
                curRow--;
            else if (direction.isDown()) {
                curRow++;
            }

            if (direction.isLeft()) {
                curCol--;
            } else if (direction.isRight()) {
                curCol++;
            }
        }

        solution.add(word);
    }

    /**
     * Returns -1 when the line runs off the board or crosses a locked cell holding a different
     * letter; otherwise it counts the locked cells the word reuses. For example, "CAT" running
     * east over a locked 'A' in its second cell scores 1.
     */
    private int embedScore(String word, Direction direction, final int row,
                           final int col) {
        // This check comes first so the walk below never leaves the arrays.
        if (getEmptySpace(direction, row, col) < word.length()) {
            return -1;
        }

        int score = 0;
        int curRow = row;
        int curCol = col;
        for (int i = 0; i < word.length(); i++) {
            final char c = word.charAt(i);

            if (lock[curRow][curCol] && board[curRow][curCol] != c) {
                return -1;
            }

            if (lock[curRow][curCol]) {
                score++;
            }

            if (direction.isUp()) {
                curRow--;
            } else if (direction.isDown()) {
                curRow++;
            }
            if (direction.isLeft()) {
                curCol--;
            } else if (direction.isRight()) {
                curCol++;
            }
        }
        return score;

    }

    /**
     * Counts the cells from (row, col) to the edge in the given direction, counting the start
     * cell. On a 10x10 board at row 7, col 2: SOUTH_WEST gives min(3, 3) = 3 and NORTH_EAST gives
     * min(8, 8) = 8.
     */
    private int getEmptySpace(final Direction direction, final int row,
                              final int col) {
        int space;
        switch (direction) {
            case SOUTH:
                space = rows - row;
                break;
            case SOUTH_EAST:
                space = Math.min(rows - row, cols - col);
                break;
            case SOUTH_WEST:
                space = Math.min(rows - row, col + 1);
                break;
            case NORTH_EAST:
                space = Math.min(row + 1, cols - col);
                break;
            case NORTH_WEST:
                space = Math.min(row + 1, col + 1);
                break;
            case NORTH:
                space = row + 1;
                break;
            case EAST:
                space = cols - col;
                break;
            case WEST:
                space = col + 1;
                break;
            // Any other direction gets 0 cells, so embedScore rejects it for any non-empty word.
            default:
                space = 0;
        }

        return space;
    }

    /**
     * Resets the round's state: both word sets are cleared, every cell is unlocked and every cell
     * gets a random filler letter.
     */
    private void clearBoard() {
        foundWords.clear();
        solution.clear();

        for (int i = 0; i < lock.length; i++) {
            for (int j = 0; j < lock[i].length; j++) {
                lock[i][j] = false;
            }
        }

        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board[i].length; j++) {
                final Random rand = new Random();
                // nextInt(26) returns 0 to 25, so adding 'A' gives 'A' to 'Z'.
                final char c = (char) (rand.nextInt(26) + 'A');
                board[i][j] = c;
            }
        }
    }

    /**
     * Lets the player select only after the letter drop for the new board has ended.
     */
    @Override
    public void dropFinished() {
        grid.setEnabled(true);
    }

}
