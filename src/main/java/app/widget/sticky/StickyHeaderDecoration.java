/*
 * Item decoration that leaves space above the first row of each header group and draws the headers
 * over the list. Header holders come from the adapter and are bound, measured and cached once per
 * header id. The first visible row always draws its group's header pinned at the top, pushed up as
 * the next group's first row arrives.
 */
package app.widget.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the headers of a StickyHeaderAdapter above its groups of rows: the first row of each group
 * gets room for its header, and the header of the group at the top stays pinned until the next
 * group's header pushes it up.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    /**
     * Holds one measured holder per header id, bound with the first position seen for that id and
     * not rebound afterwards.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            // Only a group's first row gets an offset, equal to its header's measured height,
            // which is the gap the header is drawn into.
            outRect.top = getHeader(parent, position).itemView.getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        long drawnHeaderId = -1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            long headerId = adapter.getHeaderId(position);
            // The first child always draws, pinning its group's header; later children draw only
            // when they start a group, and the same id is never drawn twice in a row.
            if (headerId == drawnHeaderId || (i > 0 && !startsGroup(position))) {
                continue;
            }
            drawnHeaderId = headerId;
            View header = getHeader(parent, position).itemView;
            // The header sits just above its row but not above 0: a row at top 40 with a 60 px
            // header gives max(0, -20) = 0.
            int top = Math.max(0, child.getTop() - header.getHeight());
            // the pinned header is pushed up by the next group's header
            if (i == 0 && i + 1 < count) {
                View next = parent.getChildAt(i + 1);
                int nextPosition = parent.getChildAdapterPosition(next);
                if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)) {
                    // With a 60 px header and the next group's row at 100, min(0, -20) = -20, so
                    // the pinned header's bottom meets the next header's top at 40.
                    top = Math.min(top, next.getTop() - 2 * header.getHeight());
                }
            }
            canvas.save();
            // The header was laid out at the origin, so this translation places it at the row's
            // left edge and the computed top.
            canvas.translate(child.getLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean startsGroup(int position) {
        // A row starts a group when it is the first one or its header id differs from that of the
        // row before it.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(key);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // Width is the exact parent width and height is unconstrained; getChildMeasureSpec
            // then subtracts padding and applies the header's own layout params, with full width
            // and wrap-content height when it has none.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                    params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                    params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(key, holder);
        }
        return holder;
    }
}
