// Stand-in for the support library's RecyclerView, which no registry here serves: it shows every item of its
// adapter in one scrolling row, in the layout manager's orientation, and binds them all again on a change.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Extends HorizontalScrollView, unlike the library's RecyclerView, which extends ViewGroup.
 */
public class RecyclerView extends HorizontalScrollView {

    private final LinearLayout row;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        row.setOrientation(layoutManager.orientation);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        bindItems();
    }

    public void smoothScrollToPosition(int position) {
        View item = row.getChildAt(position);
        if (item != null) {
            smoothScrollTo(item.getLeft(), item.getTop());
        }
    }

    @SuppressWarnings("unchecked")
    private void bindItems() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Passes view type 0 for each item, unlike the library, which asks the adapter's
            // getItemViewType, and creates a fresh holder per item without recycling.
            ViewHolder holder = adapter.onCreateViewHolder(row, 0);
            adapter.onBindViewHolder(holder, i);
            row.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null && recyclerView.adapter == this) {
                recyclerView.bindItems();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
