package lib.indexable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.welvetix.IndexableRecyclerView.LetterBar;

/**
 * Wraps a list adapter and puts a header row before each of its sections. The wrapped adapter
 * names its sections through SectionSource; header rows take the given layout and show the
 * section title in the given text view.
 */
public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int SECTION_TYPE = -1;

    public final LayoutInflater inflater;
    public final int sectionResourceId;
    public final int textResourceId;
    public final RecyclerView.Adapter baseAdapter;
    public final List<Section> sections = new ArrayList<>();

    public SectionedAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter) {
        this.inflater = LayoutInflater.from(context);
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;
        if (baseAdapter instanceof SectionSource) {
            setSections(((SectionSource) baseAdapter).getSections());
        }
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (baseAdapter instanceof SectionSource) {
                    setSections(((SectionSource) baseAdapter).getSections());
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
    }

    /**
     * Takes the sections in list order; each one's header sits before its first item, so the n-th
     * header is shifted down by the n headers before it.
     */
    public final void setSections(List<Section> list) {
        sections.clear();
        int offset = 0;
        for (Section section : list) {
            section.sectionedPosition = section.firstPosition + offset;
            sections.add(section);
            offset++;
        }
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        for (Section section : sections) {
            if (section.sectionedPosition == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * The section number is the letter's place in the letter bar. Returns the header position of
     * the section titled with that letter, or null when no section has it.
     */
    public Integer getPositionForSection(int section) {
        if (section < 0 || section >= LetterBar.letters.size()) {
            return null;
        }
        String letter = LetterBar.letters.get(section);
        for (Section s : sections) {
            if (letter.contentEquals(s.title)) {
                return s.sectionedPosition;
            }
        }
        return null;
    }

    public int toBasePosition(int sectionedPosition) {
        int offset = 0;
        for (Section section : sections) {
            if (section.sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? SECTION_TYPE : baseAdapter.getItemViewType(toBasePosition(position)) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = inflater.inflate(sectionResourceId, parent, false);
            return new SectionViewHolder(view, textResourceId);
        }
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            for (Section section : sections) {
                if (section.sectionedPosition == position) {
                    ((SectionViewHolder) holder).title.setText(section.title);
                    break;
                }
            }
        } else {
            baseAdapter.onBindViewHolder(holder, toBasePosition(position));
        }
    }

    @Override
    public int getItemCount() {
        return baseAdapter.getItemCount() + sections.size();
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = view.findViewById(textResourceId);
        }
    }

    /**
     * A section starts at firstPosition of the wrapped adapter.
     */
    public static class Section {
        public final int firstPosition;
        public final CharSequence title;
        public int sectionedPosition;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    /**
     * Implemented by adapters that group their items. SECTIONS is the one shared list those
     * adapters fill.
     */
    public interface SectionSource {
        List<Section> SECTIONS = new ArrayList<>();

        List<Section> getSections();
    }
}
