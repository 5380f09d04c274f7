/*
 * Lists contacts grouped by the first letter of displayName, and gives SectionedAdapter the
 * section start positions through SectionSource. The constructor runs buildSections: it
 * capitalizes and sorts, moves names not starting A–Z to the end, groups them into sectionMap
 * under a letter or "#", then updateSectionHeaders refills the static SECTIONS list and sets
 * itemCount. SECTIONS is static, so every instance reads and overwrites the same list.
 * hasSameContacts repeats the same ordering to compare a new list with the current one.
 */
package me.welvetix.IndexableRecyclerView;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.callback.ListItemCallbacks;

import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import lib.indexable.adapter.SectionedAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class IndexableRecyclerViewAdapter extends RecyclerView.Adapter<IndexableRecyclerViewAdapter.ContactHolder>
        implements SectionedAdapter.SectionSource {

    /**
     * After buildSections this holds the reordered list, and bind positions index straight into
     * it.
     */
    public List<ContactItem> contacts;
    /**
     * The sum of all section sizes, set by updateSectionHeaders and reported by getItemCount.
     */
    public int itemCount = 0;
    /**
     * Keys are "A"–"Z" or "#"; insertion order follows the reordered contacts.
     */
    public LinkedHashMap<String, List<ContactItem>> sectionMap;
    public final LayoutInflater inflater;
    public ListItemCallbacks listener;

    public IndexableRecyclerViewAdapter(final BaseActivity activity,
                                        final List<ContactItem> contacts, ListItemCallbacks listener) {
        this.contacts = contacts;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
        buildSections();
    }

    /**
     * Changes the given items in place and returns a new list, sorted by ContactItem's natural
     * order. A missing or empty displayName is left as it is and listed under '#'.
     */
    public final List<ContactItem> sortAndCapitalize(List<ContactItem> contactList){
        List<ContactItem> capitalizedContact = new ArrayList<>();

        // 1. Uppercase first letter
        for(ContactItem c: contactList){
            // Only the first character is uppercased, so "anna" becomes "Anna". The caller's items
            // are changed in place.
            if (!TextUtils.isEmpty(c.displayName)) c.displayName = c.displayName.substring(0, 1).toUpperCase() + c.displayName.substring(1);
            capitalizedContact.add(c);
        }

        // 2. Sort
        Collections.sort(capitalizedContact);
        return capitalizedContact;
    }

    public final void buildSections() {
        sectionMap = new LinkedHashMap<>();
        // contacts now points to the new list that sortAndCapitalize returns, so the clear below
        // empties that list, not the caller's.
        contacts = sortAndCapitalize(contacts);

        /*
        Move '#' header 's items behind
         */
        List<ContactItem> contactsWithAlphabet = new ArrayList<>();
        List<ContactItem> contactsWithHashTag = new ArrayList<>();
        for(int i=0; i < contacts.size(); i++){
            // An empty name counts as '#'. A first character like '3' or 'É' falls outside A–Z and
            // goes to the tail.
            char ch = TextUtils.isEmpty(contacts.get(i).displayName) ? '#' : contacts.get(i).displayName.charAt(0);
            if(ch >= 'A' && ch <= 'Z'){
                contactsWithAlphabet.add(contacts.get(i));
            }else{
                contactsWithHashTag.add(contacts.get(i));
            }
        }

        // The split keeps sort order within each group, so sorted ["3D", "Al", "Bo"] becomes
        // ["Al", "Bo", "3D"].
        contacts.clear();
        contacts.addAll(contactsWithAlphabet);
        contacts.addAll(contactsWithHashTag);

        // The list is shared by every instance, so it is cleared before this adapter adds its
        // sections.
        SectionedAdapter.SectionSource.SECTIONS.clear();

        // Group by first letter
        for (int i=0; i < contacts.size(); i++) {
            String key = TextUtils.isEmpty(contacts.get(i).displayName) ? "#" : contacts.get(i).displayName.substring(0, 1).toUpperCase();

            char ch = key.charAt(0);
            // Any key outside A–Z joins "#", so "3M" and "Émile" share one section.
            if(ch < 'A' || ch > 'Z'){
                key = "#";
            }

            List<ContactItem> element = sectionMap.get(key);
            if (element == null) {
                element = new ArrayList<>();
            }
            element.add(contacts.get(i));
            // Putting a key that already exists keeps its first position in the LinkedHashMap.
            sectionMap.put(key, element);
        }

        updateSectionHeaders();
    }

    /**
     * Returns true only when sizes match and each pair passes isTheSame in order. The items in
     * compare get capitalized in place along the way.
     */
    public boolean hasSameContacts(final List<ContactItem> compare){
        List<ContactItem> sorted = sortAndCapitalize(compare);

        // Same order as buildSections: 'A' to 'Z' first, any other first character after.
        List<ContactItem> compareSorted = new ArrayList<>();
        List<ContactItem> compareTail = new ArrayList<>();
        for(ContactItem c : sorted){
            char ch = TextUtils.isEmpty(c.displayName) ? '#' : c.displayName.charAt(0);
            if(ch >= 'A' && ch <= 'Z'){
                compareSorted.add(c);
            }else{
                compareTail.add(c);
            }
        }
        compareSorted.addAll(compareTail);

        // contacts is compared in the order buildSections left it.
        int sizeCurrent = contacts.size();
        int sizeCompare = compareSorted.size();
        if(sizeCurrent != sizeCompare){
            return false;
        }
        for(int i=0; i < sizeCompare; i++){
            if(!contacts.get(i).isTheSame(compareSorted.get(i))){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBindViewHolder(IndexableRecyclerViewAdapter.ContactHolder holder, final int position) {
        // position is used directly as an index into contacts, so it must be less than
        // contacts.size().
        ContactItem itemContact = contacts.get(position);
        holder.txtName.setText(itemContact.displayName);
        holder.llContact.setOnClickListener(v -> {
            if (listener!=null){
                // The click reports the contact and row view for the position given when the row
                // was bound.
                listener.onItemClick(0,contacts.get(position),holder.llContact,position);
            }

        });

        List<RecipientItem> emailAddresses = itemContact.emailAddresses;
        // Only the first address is shown; the empty text clears leftover text from a reused
        // holder.
        if(emailAddresses != null && !emailAddresses.isEmpty()){
            String email = itemContact.emailAddresses.get(0).address;
            holder.txtEmail.setText(email);
        }else{
            holder.txtEmail.setText("");
        }
    }

    @Override
    public IndexableRecyclerViewAdapter.ContactHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_contact_list,
                parent, false);
        return new IndexableRecyclerViewAdapter.ContactHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public List<SectionedAdapter.Section> getSections() {
        // Returns the shared static list itself, which the next buildSections changes.
        return SectionedAdapter.SectionSource.SECTIONS;
    }

    public final void updateSectionHeaders(){
        Set<String> keySet = sectionMap.keySet();

        /* Convert keySet to sortedArray */
        String[] sections =
                new String[keySet.size()];//Parameter is returned array size
        keySet.toArray(sections);
        // "#" sorts before capital letters, so if it exists it sits at index 0, and only that slot
        // is checked.
        Arrays.sort(sections);

        /* Move '#' group to last */
        List<String> listKey = new ArrayList<>();
        if(sections.length > 0){
            if(sections[0].equals("#")){
                for(int i=1; i < sections.length; i++){
                    listKey.add(sections[i]);
                }
                listKey.add(sections[0]);
            }else{
                for(int i=0; i < sections.length; i++){
                    listKey.add(sections[i]);
                }
            }
        }

        // Sections A(2), B(3) and #(1) give starts 0, 2 and 5, and itemCount 6. The offsets count
        // contacts only.
        int current = 0;
        for (String section : listKey) {
            SectionedAdapter.Section s = new SectionedAdapter.Section(current, section);
            SectionedAdapter.SectionSource.SECTIONS.add(s);

            // The key comes from keySet, so get never returns null here.
            current += sectionMap.get(section).size();
        }
        itemCount = current;
    }


    public static class ContactHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtName)
        public TextView txtName;
        @BindView(R.id.txtEmail)
        public TextView txtEmail;
        @BindView(R.id.llContact)
        public LinearLayout llContact;

        public ContactHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through ContactHolder_ViewBinding, which finds each view
            // by id.
            ButterKnife.bind(this, itemView);
        }
    }
}
