/*
 * Backs a filterable list of recipients. The ArrayAdapter displays its own copy of the items,
 * while ContactFilter keeps a separate snapshot of recipients and narrows it to entries whose
 * address or name contains the typed text, ignoring case. publishResults swaps the displayed
 * contents for the matches and notifies. Both notify methods first re-copy recipients into the
 * filter, so changes to the shared list reach the next filter pass.
 */
package com.galtavel.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FilteredContactAdapter extends ArrayAdapter<RecipientItem> {

    /**
     * Shared with the caller, not copied. The displayed list is a separate copy made in the
     * constructor, so publishResults clearing it leaves this list intact.
     */
    public List<RecipientItem> recipients;
    public Filter filter;

    public FilteredContactAdapter(Context context, List<RecipientItem> items) {
        super(context, R.layout.item_complete_email, new ArrayList<>(items));
        this.recipients = items;
    }

    public boolean matchesFilter(RecipientItem item, String filter) {
        filter = filter.toLowerCase();
        boolean matches = false;
        if (item.address != null)
            matches = item.address.toLowerCase().contains(filter);
        if (!matches && item.name != null)
            matches = item.name.toLowerCase().contains(filter);

        return (matches);
    }

    /**
     * Copies the current recipients into the filter, creating the filter first if needed. It does
     * not rerun filtering.
     */
    public final void refreshFilter() {
        ((ContactFilter) getFilter()).setItems(recipients);
    }

    /**
     * Creates the ContactFilter lazily and returns the same instance afterwards, which is why
     * refreshFilter's cast holds.
     */
    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ContactFilter(recipients);
        return filter;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag. A new row gets a holder whose
        // constructor stores itself there.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_complete_email, null);
            holder = new ViewHolder(view);
        } else
            holder = (ViewHolder) view.getTag();
        holder.bind(getItem(position));
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshing before notifying keeps the filter's snapshot in step with recipients.
        // publishResults calls this too, so every published result re-copies recipients.
        refreshFilter();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        refreshFilter();
        super.notifyDataSetInvalidated();
    }

    public class ContactFilter extends Filter {

        public ArrayList<RecipientItem> items;

        public ContactFilter(List<RecipientItem> recipientItems) {
            setItems(recipientItems);
        }

        public void setItems(List<RecipientItem> recipientItems) {
            // Each call builds a fresh list instead of mutating the old one, so a filter pass
            // still iterating the previous snapshot is not disturbed.
            synchronized (this) {
                items = new ArrayList<>(recipientItems);
            }
        }

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Null or empty input returns the whole snapshot itself, not a copy.
            if (prefix == null || prefix.length() <= 0) {
                results.values = items;
                results.count = items.size();
            } else {
                String prefixString = prefix.toString();

                ArrayList<RecipientItem> matches = new ArrayList<>();
                for (RecipientItem item : items) {
                    if (matchesFilter(item, prefixString)) {
                        matches.add(item);
                    }
                }

                results.count = matches.size();
                results.values = matches;
            }

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is emptied, then refilled with the matches. When nothing matched
            // it is invalidated instead: typing "zz" with no hit leaves the list empty.
            clear();
            if (results.count > 0) {
                addAll((Collection<RecipientItem>) results.values);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public class ViewHolder {
        @BindView(R.id.text1)
        public TextView txtName;
        @BindView(R.id.text2)
        public TextView txtEmail;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
            // The tag lets getView recover this holder when the row view is reused.
            v.setTag(this);
        }

        public void bind(RecipientItem item) {
            txtName.setText(item.getName());
            txtEmail.setText(item.address);
        }
    }

}
