/*
 * A 10 by 10 letter board view, square at the smaller of its two measured sides, with each cell
 * known by the index row * 10 + col. Letters come in through populateBoard, and dropLetters
 * animates them falling into place before calling the drop listener; the constructor leaves the
 * view disabled, and onTouchEvent ignores input while it is. A touch down and the moves after it
 * select a straight run from the first cell and pass its letters to TouchListener.dragging; on up
 * or cancel the run goes to the word listener. goal and revealNextWord add lasting colour bars and
 * bold hint cells, and onDraw paints the bars, the gray selection and then the letters on top.
 */
package an.word.search.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The board: a square grid of letters in which a drag selects a straight run of cells.
 */
public class WSLayout extends View {

    public interface OnWordHighlightedListener {
        boolean wordHighlighted(List<Integer> positions);
    }

    public interface TouchListener {
        void touchStarted();

        void dragging(String letters);

        void touchEnded();
    }

    public interface DropListener {
        void dropFinished();
    }

    private static final int COLUMNS = 10;
    private static final int ROWS = 10;

    /**
     * dropLetters calls this at the end of the animation without a null check, so it must be set
     * before.
     */
    public DropListener dropListener;
    private OnWordHighlightedListener wordHighlightedListener;
    private TouchListener touchListener;

    /**
     * Indexed [row][col]; populateBoard swaps in the caller's array, which must be at least 10 by
     * 10 for drawing and selecting.
     */
    private char[][] letters = new char[ROWS][COLUMNS];
    private int[] colors;
    /**
     * Counts the words highlighted since the last clear(); with six colours the seventh found word
     * wraps back to colors[0].
     */
    private int nextColor;
    /** Lasting highlights, each {first cell, last cell, colour}. */
    private final List<int[]> highlights = new ArrayList<>();
    /**
     * Cell indices of hinted words, drawn black and bold in onDraw.
     */
    private final Set<Integer> revealed = new HashSet<>();
    /**
     * Cells of the run being dragged, starting at the touch-down cell; it is empty when no finger
     * is down.
     */
    private List<Integer> selection = new ArrayList<>();
    /** How much of the fall is left, from 1 (above the board) to 0 (in place). */
    private float drop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WSLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The board takes no touch until its letters have dropped in.
        setEnabled(false);
    }

    public int getNumColumns() {
        return COLUMNS;
    }

    public int getNumRows() {
        return ROWS;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setOnWordHighlightedListener(OnWordHighlightedListener listener) {
        wordHighlightedListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void populateBoard(char[][] board) {
        letters = board;
        invalidate();
    }

    /**
     * Drops the letters into their cells, then tells the drop listener.
     */
    public void dropLetters() {
        // Runs from 1 to 0 over 800 ms; the bounce interpolator makes the letters land, lift and
        // land again, and each frame stores the value in drop and redraws.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(800);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drop = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dropListener.dropFinished();
            }
        });
        animator.start();
    }

    /**
     * Highlights the found word for good in the next colour and marks it found with that colour.
     */
    public void goal(Word word) {
        List<Integer> cells = cells(word);
        // colors must be set and non-empty; the colour is stored in the word and the counter moves
        // on after the lookup.
        word.found = colors[nextColor++ % colors.length];
        // Only the end cells are kept, since a run is straight and drawRun joins them with one
        // line.
        highlights.add(new int[] {cells.get(0), cells.get(cells.size() - 1), word.found});
        invalidate();
    }

    public void revealNextWord(Word word) {
        revealed.addAll(cells(word));
        invalidate();
    }

    /**
     * Drops the highlights and any selection.
     */
    public void clear() {
        highlights.clear();
        revealed.clear();
        // A new list rather than clear(), and postInvalidate() because, unlike invalidate(), it
        // can be called from any thread.
        selection = new ArrayList<>();
        nextColor = 0;
        postInvalidate();
    }

    private List<Integer> cells(Word word) {
        List<Integer> cells = new ArrayList<>();
        int row = word.getY();
        int col = word.getX();
        Direction direction = word.getDirection();
        // Walks one cell per letter from the start; for example "CAT" running EAST from row 2, col
        // 3 gives 23, 24, 25, and NORTH_EAST steps each cell by row - 1 and col + 1.
        for (int i = 0; i < word.getText().length(); i++) {
            cells.add(row * COLUMNS + col);
            row += direction.isUp() ? -1 : direction.isDown() ? 1 : 0;
            col += direction.isLeft() ? -1 : direction.isRight() ? 1 : 0;
        }
        return cells;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses only the spec sizes, whatever the mode, so the board stays square at the smaller
        // side.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Maps the touch point to a cell and clamps it, so a drag past the edge stays on the
        // border cells; for example, y = 260 on a 500 px board gives row 5.
        int row = Math.max(0, Math.min(ROWS - 1, (int) (event.getY() * ROWS / getHeight())));
        int col = Math.max(0, Math.min(COLUMNS - 1, (int) (event.getX() * COLUMNS / getWidth())));
        int cell = row * COLUMNS + col;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down starts a fresh run of one cell; because first equals last, select never
                // rejects it, so selection is non-empty for the moves that follow.
                selection = new ArrayList<>();
                touchListener.touchStarted();
                select(cell, cell);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves keep the touch-down cell as the anchor and rebuild the run from it each
                // time.
                select(selection.get(0), cell);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Takes the finished run out before clearing it, so the listener gets the cells
                // while the redraw shows no gray selection.
                List<Integer> run = selection;
                selection = new ArrayList<>();
                invalidate();
                touchListener.touchEnded();
                wordHighlightedListener.wordHighlighted(run);
                break;
        }
        return true;
    }

    /**
     * Selects the straight run from the first cell to the last; a cell off the eight directions
     * keeps the run as it was.
     */
    private void select(int first, int last) {
        int rows = last / COLUMNS - first / COLUMNS;
        int cols = last % COLUMNS - first % COLUMNS;
        // Allows only the same row, the same column or an exact diagonal; for example, going from
        // cell 0 to cell 23 is 2 rows and 3 columns, so it is rejected and the old run stays.
        if (rows != 0 && cols != 0 && Math.abs(rows) != Math.abs(cols)) {
            return;
        }
        List<Integer> run = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= Math.max(Math.abs(rows), Math.abs(cols)); i++) {
            // The step is signum(rows) * 10 + signum(cols); from cell 0 to cell 33 it is 11,
            // giving 0, 11, 22, 33.
            int cell = first + i * (Integer.signum(rows) * COLUMNS + Integer.signum(cols));
            run.add(cell);
            text.append(letters[cell / COLUMNS][cell % COLUMNS]);
        }
        // Listeners hear only when the run changes, so moves within the same cell do not report
        // again.
        if (!run.equals(selection)) {
            selection = run;
            touchListener.dragging(text.toString());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        // A round-capped stroke 80% of a cell wide makes each run look like a capsule around its
        // letters.
        paint.setStrokeWidth(cellWidth * 0.8f);
        for (int[] highlight : highlights) {
            // Bars are drawn before the letters, so the letters stay on top of them.
            drawRun(canvas, highlight[0], highlight[1], highlight[2], cellWidth, cellHeight);
        }
        if (!selection.isEmpty()) {
            drawRun(canvas, selection.get(0), selection.get(selection.size() - 1), Color.GRAY, cellWidth, cellHeight);
        }
        paint.setTextSize(cellHeight * 0.6f);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                boolean hinted = revealed.contains(row * COLUMNS + col);
                paint.setColor(hinted ? Color.BLACK : Color.DKGRAY);
                paint.setFakeBoldText(hinted);
                // The baseline sits at 0.7 of the cell height; drop * getHeight() lifts every
                // letter, so at drop = 1 the letters are a full board height up and out of view.
                canvas.drawText(String.valueOf(letters[row][col]), (col + 0.5f) * cellWidth,
                        (row + 0.7f) * cellHeight - drop * getHeight(), paint);
            }
        }
    }

    private void drawRun(Canvas canvas, int first, int last, int color, float cellWidth, float cellHeight) {
        paint.setColor(color);
        // setColor also sets alpha, so the alpha of 140 out of 255 has to come after it.
        paint.setAlpha(140);
        canvas.drawLine((first % COLUMNS + 0.5f) * cellWidth, (first / COLUMNS + 0.5f) * cellHeight,
                (last % COLUMNS + 0.5f) * cellWidth, (last / COLUMNS + 0.5f) * cellHeight, paint);
    }
}
