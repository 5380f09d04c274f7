/*
 * A token-entry field for email recipients: typed text is split into RecipientItem tokens on
 * comma, semicolon or space, and each token is drawn as an inflated chip layout. setData supplies
 * the suggestion list and wraps it in a FilteredContactAdapter. From then on, the token listener
 * keeps that list in step with the tokens: a chosen recipient leaves the suggestions, and a
 * removed valid one that is not the user's own comes back at the front. The adapter is notified
 * after each change.
 */
package com.galtavel.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galtavel.app.adapter.FilteredContactAdapter;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.element.CustomLinearLayout;
import app.format.DisplayUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.List;

public class EmailCompleteView extends TokenCompleteTextView<RecipientItem> implements TokenCompleteTextView.TokenListener<RecipientItem> {

    public List<RecipientItem> recipients;
    public FilteredContactAdapter adapter;

    public EmailCompleteView(Context context) {
        super(context);
        initView();
    }

    public EmailCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmailCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors: suggestions appear from the first typed character, no
     * best-guess completion is forced when a token ends, and the view registers itself as its own
     * token listener.
     */
    private void initView() {
        setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.PartialCompletion);
        setSplitChar(new char[] {',', ';', ' '});
        setThreshold(1);
        allowCollapse(true);
        performBestGuess(false);
        setTokenListener(this);
    }

    /**
     * Adds each item as a token in list order and returns true; a null or empty list adds nothing
     * and returns false.
     */
    public boolean addRecipients(List<RecipientItem> recipients) {
        if (recipients != null && !recipients.isEmpty()) {
            for (RecipientItem recipient : recipients) {
                addObject(recipient);
            }

            return true;
        }

        return false;
    }

    @Override
    public RecipientItem defaultObject(String s) {
        return new RecipientItem(s);
    }

    @Override
    public View getViewForObject(RecipientItem item) {
        // Valid and invalid recipients inflate different layouts, which is why txtAvatar is
        // null-checked below while imgClose and txtName are not.
        CustomLinearLayout view = (CustomLinearLayout) View.inflate(getContext(), item.isValid() ? R.layout.item_email : R.layout.item_email_invalid, null);
        View imgClose = view.findViewById(R.id.imgClose);
        TextView txtAvatar = view.findViewById(R.id.txtAvatar);

        if (txtAvatar != null) {
            txtAvatar.setText(DisplayUtils.getInitial(item.getName()));
            // The initial comes from the display name but the avatar background from the address.
            txtAvatar.setBackgroundResource(DisplayUtils.getAvatarDrawable(item.address));
        }

        String name = item.getName();

        ((TextView) view.findViewById(R.id.txtName)).setText(name);

        // A selected token shows the close icon in place of the avatar
        view.setSelectListener(selected -> {
            imgClose.setVisibility(selected ? View.VISIBLE : View.GONE);

            if (txtAvatar != null) {
                txtAvatar.setVisibility(selected ? View.GONE : View.VISIBLE);
            }
        });

        return view;
    }

    // An added token leaves the suggestion list
    @Override
    public void onTokenAdded(RecipientItem recipient) {
        // Nothing happens until setData has set recipients, so tokens added before that never
        // touch the suggestions.
        if (recipients != null) {
            recipients.remove(recipient);
            adapter.notifyDataSetChanged();
        }
    }

    // A removed token goes back to the top of the suggestion list
    @Override
    public void onTokenRemoved(RecipientItem recipient) {
        // Invalid typed entries and the user's own entry are not offered back as suggestions;
        // index 0 puts the returned recipient first.
        if (recipients != null && recipient.isValid() && !recipient.isMe) {
            recipients.add(0, recipient);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces both the list and the adapter, so the listeners above edit and notify the newly
     * supplied pair.
     */
    public void setData(List<RecipientItem> recipients) {
        this.recipients = recipients;
        adapter = new FilteredContactAdapter(getContext(), recipients);
        setAdapter(adapter);
    }

}
