/*
 * Lists the accounts added during onboarding and offers to add another account or finish. onCreate
 * prepares the RecyclerView and asks the presenter to load accounts, and the presenter answers
 * through showAccounts. The add and done clicks also go to the presenter, which answers through
 * showAddAccountScreen or showHomeScreen. A new account returned by ChooseLoginActivity is passed
 * to AccountSettingActivity.finishAfterSync.
 */
package com.galtavel.app.module.login.listaccount;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.adapter.ListAccountLoginAdapter;
import com.galtavel.app.data.model.item.AccountItem;
import app.module.login.listaccount.di.ListAccountComponentImpl;
import app.module.login.listaccount.di.ListAccountModule;
import app.module.login.listaccount.di.ListAccountPresenter;
import app.module.login.listaccount.di.ListAccountView;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.login.accountsetting.AccountSettingActivity;
import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import java.util.List;

public class ListAccountActivity extends BaseActivity<ListAccountPresenter> implements ListAccountView<ListAccountPresenter> {

    @BindView(R.id.txtTitle)
    public TextView txtTitle;
    @BindView(R.id.rv_account)
    public RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called from BaseLoginActivity.finishWithAccount after onboarding, just before
     * finishAffinity.
     */
    public static void start(BaseActivity context) {
        context.launchActivity(ListAccountActivity.class);
    }

    @Override
    public void showHomeScreen() {
        HomeActivity.openHome(this);
    }

    @Override
    public void onContentViewBound() {
        // Builds this screen's Dagger component so that presenter is injected before onCreate
        // calls loadAccounts.
        ListAccountComponentImpl
                .builder()
                .appComponent(getAppComponent())
                .listAccountModule(new ListAccountModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void showAddAccountScreen(){
        // 1001 is the code matched in onActivityResult.
        ChooseLoginActivity.startForResult(this, 1001);
    }

    @OnClick(R.id.txtAddAnotherAccount)
    public void onClickAddAntherAccount(){
        presenter.onAddAccountClick();
    }

    @OnClick(R.id.txtDone)
    public void onClickDone(){
        presenter.onSkipClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1001:
                // Only an OK result carries the id under result_extra_account_id, whether set by
                // finishWithAccount or forwarded from the Outlook screen; the same 1001 is passed
                // on to finishAfterSync.
                if(resultCode == Activity.RESULT_OK){
                    AccountSettingActivity.finishAfterSync(this, data.getStringExtra("result_extra_account_id"), 1001);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_account);
        GlobalUtils.logAnalyticsEvent(this, "Onboarding_listaccounts");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list size does not depend on its contents; its height is changed only in
        // showAccounts.
        recyclerView.setHasFixedSize(true);

        presenter.loadAccounts();
    }

    @Override
    public void showAccounts(List<AccountItem> accountItems) {
        // A new adapter is built on every call and replaces the previous one.
        ListAccountLoginAdapter adapter = new ListAccountLoginAdapter();
        adapter.replaceItems(accountItems);
        Resources res = getResources();
        int numberOfAccount = accountItems.size();

        // Cap the list height when there are many accounts
        if(numberOfAccount >4){
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // With five or more accounts the height is fixed at 240dp, converted to pixels for the
            // screen density; for example, a density of 2.0 gives 480 pixels. With four or fewer
            // accounts the layout's own height is kept.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, this.getResources().getDisplayMetrics());

            recyclerView.setLayoutParams(layoutParams);
        }
        recyclerView.setAdapter(adapter);


        // The count is passed twice, once to choose the plural form and once as the format
        // argument, so 1 picks the singular form filled with 1.
        String title = res.getQuantityString(R.plurals.text_added_accounts,numberOfAccount,numberOfAccount);
        txtTitle.setText(title);
    }
}
