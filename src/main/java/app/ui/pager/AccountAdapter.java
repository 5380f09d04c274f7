package app.ui.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.setting.presenter.SettingState;
import app.format.DisplayUtils;
import app.format.ThemeUtils;

import java.util.List;

/**
 * Account switcher rows; viewType 1 is an account, 2 a separator, 3 add account, 4 all accounts,
 * any other value drawn as an account.
 */
public class AccountAdapter extends ArrayAdapter<SettingState> {

    public List<SettingState> accounts;
    public boolean showRadio = true;

    public AccountAdapter(Context context, int textViewResourceId, List<SettingState> accountItems) {
        super(context, textViewResourceId, accountItems);
        this.accounts = accountItems;
    }

    public AccountAdapter(Context context, int textViewResourceId, List<SettingState> accountItems,
            boolean showRadio) {
        super(context, textViewResourceId, accountItems);
        this.showRadio = showRadio;
        this.accounts = accountItems;

    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Counts only viewType 1 rows, so separator, add and all-accounts rows never make the colour
     * indicator appear.
     */
    public final int countAccounts() {
        int count = 0;
        for (SettingState settingState : accounts) {
            if (settingState.getAccount().viewType == 1) {
                count ++;
            }
        }
        return count;
    }

    @Override
    public boolean isEnabled(int position) {
        // separator rows cannot be selected
        return getItem(position).getAccount().viewType != 2;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Rows are recycled, so every branch below must reset the visibility of each view it
        // shows, or a stale state from another row type remains.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.item_switch_account, parent, false);
        }

        LinearLayout accountLayout = v.findViewById(R.id.rlAccount);
        ImageView imageView = v.findViewById(R.id.rb);
        TextView email = v.findViewById(R.id.txtEmail);
        TextView name = v.findViewById(R.id.txtName);
        View separate = v.findViewById(R.id.separate);
        RelativeLayout addAccount = v.findViewById(R.id.rlAddAccount);
        TextView unread = v.findViewById(R.id.tv_unread);
        View account_indicator = v.findViewById(R.id.accountIndicator);

        imageView.setVisibility(showRadio ? View.VISIBLE : View.GONE);
        // The position field is shown as the unread count; zero hides it but keeps its space.
        unread.setText(String.valueOf(getItem(position).getPosition()));
        unread.setVisibility(getItem(position).getPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
        if (getItem(position).isSelected()) {
            imageView.setImageDrawable(ThemeUtils.getThemeDrawable(v.getContext(), R.attr.ic_radio_check));
        } else {
            imageView.setImageDrawable(ThemeUtils.getThemeDrawable(v.getContext(), R.attr.ic_radio));
        }
        switch (getItem(position).getAccount().viewType) {
            // a single account row
            default:
                addAccount.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                separate.setVisibility(View.GONE);

                AccountItem accountItem = getItem(position).getAccount();
                String mailbox = accountItem.getEmail();
                email.setText(mailbox);

                // The colour strip only shows with two or more accounts, because it is what tells
                // them apart.
                if (countAccounts() > 1) {
                    account_indicator.setVisibility(View.VISIBLE);
                    account_indicator.setBackgroundColor(DisplayUtils.resolveAvatarColor(mailbox));
                } else {
                    account_indicator.setVisibility(View.GONE);
                }

                name.setVisibility(View.VISIBLE);
                name.setText(accountItem.getName());
                break;
            // "all accounts" row
            case 4:
                account_indicator.setVisibility(View.GONE);
                separate.setVisibility(View.GONE);
                addAccount.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                name.setVisibility(View.GONE);

                email.setText(v.getContext().getText(R.string.text_all_accounts));
                break;
            // separator row
            case 2:
                addAccount.setVisibility(View.GONE);
                separate.setVisibility(View.VISIBLE);
                // Leaves the radio and unread views as set above, since they sit inside the hidden
                // account layout.
                accountLayout.setVisibility(View.GONE);
                break;
            // "add account" row
            case 3:
                separate.setVisibility(View.GONE);
                account_indicator.setVisibility(View.GONE);
                addAccount.setVisibility(View.VISIBLE);

                break;
        }

        return v;
    }
}
