/*
 * Holds a word's text, its starting row and column and its direction, plus the found colour that
 * WSLayout.goal sets within the package. Words sort by text alone, and they parcel their five
 * fields in a fixed order that CREATOR reads back in the same order.
 */
package an.word.search.game;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A word placed on the board from (row, col) in its direction. Words sort by their text.
 */
public class Word implements Comparable<Word>, Parcelable {

    private final String text;
    private final int row;
    private final int col;
    private final Direction direction;

    /** 0 until the word is found, then the colour of its highlight; set by WSLayout.goal. */
    int found;

    public Word(String text, int row, int col, Direction direction, Context context) {
        this.text = text;
        this.row = row;
        this.col = col;
        this.direction = direction;
    }

    public String getText() {
        return text;
    }

    /**
     * getY gives the row and getX the column; WSLayout.cells uses them that way.
     */
    public int getY() {
        return row;
    }

    public int getX() {
        return col;
    }

    public Direction getDirection() {
        return direction;
    }

    public int isFound() {
        return found;
    }

    @Override
    public int compareTo(Word other) {
        // Two words with the same text compare as equal even when placed apart; equals is not
        // overridden, so sets and lists still tell such words apart by identity.
        return text.compareTo(other.text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(text);
        out.writeInt(row);
        out.writeInt(col);
        // The direction is written as its ordinal and read back through Direction.values(), so
        // both sides rely on the same order of the enum constants.
        out.writeInt(direction.ordinal());
        out.writeInt(found);
    }

    public static final Creator<Word> CREATOR = new Creator<Word>() {
        @Override
        public Word createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the reads come back in the order
            // written: text, row, column, direction.
            Word word = new Word(in.readString(), in.readInt(), in.readInt(), Direction.values()[in.readInt()], null);
            word.found = in.readInt();
            return word;
        }

        @Override
        public Word[] newArray(int size) {
            return new Word[size];
        }
    };
}
