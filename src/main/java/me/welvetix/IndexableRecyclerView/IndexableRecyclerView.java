/*
 * Combines a grid RecyclerView, a LetterBar and a tip TextView into one RelativeLayout, and links
 * touches on the bar to scrolling of the grid. The constructor inflates the child views first and
 * then reads attributes. The grid's span lookup and the bar's listener both read the
 * SectionedAdapter made by setAdapter. Until an adapter is set, every position takes one column
 * and a touch only updates the tip text.
 */
package me.welvetix.IndexableRecyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.galtavel.mailcalendarforhotmailandoutlook.R;

import lib.indexable.adapter.SectionedAdapter;

public class IndexableRecyclerView extends RelativeLayout {

    /**
     * Kept after construction because initAttributes and setAdapter both need it.
     */
    public Context context;

    public RecyclerView recyclerView;
    public LetterBar letterBar;
    public TextView tipText;

    /**
     * Grid column count; the styled attribute replaces it, and a header row spans this many
     * columns.
     */
    public int spanCount = 3;
    /**
     * Null until setAdapter is called, so both listeners check it before use.
     */
    public SectionedAdapter indexAdapter;

    public IndexableRecyclerView(Context context) {
        this(context, null);
    }

    public IndexableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before initAttributes, which uses recyclerView and letterBar straight
     * away.
     */
    public IndexableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
        initAttributes(attrs, defStyle);
    }

    public final void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndexableRecyclerView, defStyle, 0);
        // Reads index 0 of the IndexableRecyclerView styleable, and falls back to 3 when it is
        // unset.
        spanCount = a.getInteger(0, 3);
        a.recycle();

        final GridLayoutManager mLayoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Section headers take the full row
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With spanCount 3, a header position returns 3 and fills its row, while a contact
                // returns 1.
                return indexAdapter != null
                        && indexAdapter.isHeader(position) ? spanCount : 1;
            }
        });


        letterBar.setOnLetterSelectListener(new LetterBar.OnLetterSelectListener() {
            @Override
            public void onLetterSelected(int section, String letter, boolean end) {
                // end is true only when the finger lifts from the bar, which hides the tip bubble.
                if (end) {
                    tipText.setVisibility(View.GONE);
                } else {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(letter);
                }
                if (indexAdapter == null) {
                    return;
                }
                // The position may be null when a section has none; offset 0 puts that row at the
                // top of the grid.
                Integer position = indexAdapter.getPositionForSection(section);
                if (position != null) {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    public final void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_indexable, this);

        recyclerView = view.findViewById(R.id.recycler_view);
        letterBar = view.findViewById(R.id.letter_bar);
        tipText = (TextView) view.findViewById(R.id.tip_text);
    }

    public void setLetterBarVisible(boolean visible) {
        letterBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAdapter(IndexableRecyclerViewAdapter adapt) {
        // Each call makes a new SectionedAdapter that replaces the one before. It wraps the given
        // contact adapter and uses item_abc_indexable with tvName for header rows.
        indexAdapter = new SectionedAdapter(context, R.layout.item_abc_indexable, R.id.tvName, adapt);
        recyclerView.setAdapter(indexAdapter);
    }
}
