/*
 * A RecyclerView adapter that binds each word of the given list to a TextView row. A word in the
 * found set is shown in the colour stored in its found field and struck through; any other word is
 * dark gray and plain. Both setters rebind every row.
 */
package an.word.search.game;

import an.word.search.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the puzzle's words; a found word is struck through in its highlight colour.
 */
public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.ViewHolder> {

    private final Context context;
    private final List<Word> words;
    /**
     * setWordsFound keeps the caller's set itself, not a copy, so setWordFound then adds to that
     * same set.
     */
    private Set<Word> wordsFound = new HashSet<>();

    public WordListAdapter(Context context, List<Word> words) {
        this.context = context;
        this.words = words;
    }

    public void setWordsFound(Set<Word> wordsFound) {
        this.wordsFound = wordsFound;
        notifyDataSetChanged();
    }

    public void setWordFound(Word word) {
        wordsFound.add(word);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.word_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Word word = words.get(position);
        // Word does not override equals, so only the same Word instances as in the list count as
        // found.
        boolean found = wordsFound.contains(word);
        holder.text.setText(word.getText());
        holder.text.setTextColor(found ? word.isFound() : Color.DKGRAY);
        // The strikethrough flag is cleared first because a recycled row may still carry it from a
        // word that was found before.
        int flags = holder.text.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
        holder.text.setPaintFlags(found ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of the item layout must be a TextView, or this cast throws.
            text = (TextView) itemView;
        }
    }
}
