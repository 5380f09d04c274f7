/*
 * Shows a contact's phone numbers and email addresses as icon rows in a vertical container,
 * reading the contact from the host detail activity rather than from the fragment arguments.
 * injectDependencies builds a generated component with this fragment as the view, and initViews
 * then calls populateInfo. populateInfo clears the container and hands each list to addInfoRows,
 * which inflates one row per string, so phones always come before emails.
 */
package com.galtavel.app.module.contact.detail.info;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galtavel.app.data.model.item.ContactItem;
import com.galtavel.app.module.contact.detail.ContactDetailActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.contact.info.DaggerContactInfoComponent;
import app.contact.info.ContactInfoModule;
import app.contact.info.ContactInfoView;
import app.mvp.BaseFragment;
import app.contact.info.ContactInfoPresenter;

import java.util.List;

public class ContactInfoFragment extends BaseFragment<ContactDetailActivity, ContactInfoPresenter> implements ContactInfoView<ContactInfoPresenter> {

    @BindView(R.id.ll_contact_info)
    public LinearLayout llContactInfo;

    /**
     * Builds the fragment with the given arguments passed to setArguments; the contact itself is read from
     * the host activity, not from args.
     */
    public static ContactInfoFragment newInstance(Bundle args) {
        ContactInfoFragment fragment = new ContactInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_info;
    }

    @Override
    public void initViews(View view) {
        Log.i(getTagName(), (presenter == null) ? "null" : "presenter initial");
        populateInfo();
    }

    @Override
    public void injectDependencies() {
        DaggerContactInfoComponent.builder()
                .setAppComponent(getComponent())
                .setModule(new ContactInfoModule(this))
                .build()
                .inject(this);
    }

    public void populateInfo() {
        // Clearing first means a repeated call replaces the rows instead of appending a second
        // copy of them.
        llContactInfo.removeAllViews();
        ContactItem contactItem = activity.getContactItem();

        addInfoRows(contactItem.phones, R.drawable.ic_phone);
        // Email entries pass through GlobalUtils.getRecipientAddresses to become the list of
        // strings that addInfoRows expects.
        addInfoRows(GlobalUtils.getRecipientAddresses(contactItem.emailAddresses), R.drawable.ic_email);
    }

    /**
     * A null or empty list adds nothing. For three phones, it adds three rows: the icon is visible
     * on row 0 and INVISIBLE on rows 1 and 2, and only row 2 gets the 60-pixel bottom margin that
     * separates the group.
     */
    public final void addInfoRows(List<String> info, int iconSource) {
        if (info == null || info.isEmpty())
            return;

        int listSize = info.size();
        for (int i = 0; i < listSize; i++) {
            // The row is inflated with no parent, which drops the root's XML layout attributes, so
            // explicit WRAP_CONTENT params are set on it before it is added.
            View itemView = activity.getLayoutInflater().inflate(R.layout.item_contact_info, null);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Bottom margin for last item
            if (i == listSize - 1)
                rowParams.bottomMargin = 60;
            itemView.setLayoutParams(rowParams);
            TextView infoTitle = itemView.findViewById(R.id.tv_contact_info);
            ImageView infoIcon = itemView.findViewById(R.id.iv_contact_info);
            infoTitle.setText(info.get(i));
            // The icon is set on every row, even the hidden ones.
            infoIcon.setBackground(GlobalUtils.getDrawable(iconSource));

            // Make only first icon visible
            if (i == 0)
                infoIcon.setVisibility(View.VISIBLE);
            else
                infoIcon.setVisibility(View.INVISIBLE);

            llContactInfo.addView(itemView);
        }
    }
}
