/*
 * Edits the signature of one account, whose id arrives in the "extra_account_id" extra set by
 * launchForResult. onCreate asks the presenter to load that account, and showAccount fills the
 * editor, falling back to the default signature string, with the cursor at the end. The save menu
 * item sends the trimmed text to the presenter and the home button asks it to clear. showSignature
 * is the callback that ends the screen, returning RESULT_OK with "result_new_signature" only when
 * the signature is not null.
 */
package com.galtavel.app.module.setting.signature.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.ThemeUtils;
import app.ui.signature.account.SignatureComponentImpl;
import app.ui.signature.account.SignatureModule;
import app.ui.signature.account.SignaturePresenter;
import app.ui.signature.account.SignatureView;

public class SignatureActivity extends BaseActivity<SignaturePresenter>
        implements SignatureView<SignaturePresenter> {

    @BindView(com.mopub.mobileads.facebookaudiencenetwork.R.id.toolbar)
    public Toolbar toolbar;

    @BindView(butterknife.R.id.text)
    public EditText text;

    @Override
    public void onContentViewBound() {
        SignatureComponentImpl.builder()
                .appComponent(getAppComponent())
                .module(new SignatureModule(this))
                .build()
                .inject(this);
    }

    /**
     * The caller gets the outcome back in its onActivityResult under requestCode, with the new
     * signature in "result_new_signature" when one was set.
     */
    public static void launchForResult(BaseActivity fromActivity, String accountId, int requestCode) {
        Intent intent = new Intent(fromActivity, SignatureActivity.class);
        intent.putExtra("extra_account_id", accountId);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setupActionBar() {
        final ActionBar bar = getSupportActionBar();
        if (bar!= null) bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_signature);

        // Null when the activity was started without the extra; it is passed to loadAccount as is.
        final String accountId = getIntent().getStringExtra("extra_account_id");

        setSupportActionBar(toolbar);
        setupActionBar();
        ThemeUtils.styleToolbar(toolbar, true);
        presenter.loadAccount(accountId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_signature, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home does not finish the screen here; it hands off to clearSignature, and the
                // screen closes only if showSignature is later called.
                presenter.clearSignature();
                return true;
            case R.id.actionSave:
                // Leading and trailing whitespace is dropped before saving, so "  Regards \n" is
                // saved as "Regards".
                final String signature = text.getText().toString().trim();
                presenter.saveSignature(signature);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showSignature(String signature) {
        // A null signature finishes without setResult, so the caller sees the default
        // RESULT_CANCELED and no extra.
        if (signature != null) {
            Intent data = new Intent();
            data.putExtra("result_new_signature", signature);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void showAccount(AccountItem accountItem) {
        final ActionBar bar = getSupportActionBar();
        if (bar!= null) bar.setSubtitle(accountItem.getEmail());
        String signature = accountItem.signature;

        // Only null falls back to the default text; an empty stored signature is shown as empty.
        if(signature == null)
            text.setText(R.string.default_signature);
        else
            text.setText(signature);

        // Puts the cursor after the last character so typing appends to the existing signature.
        int pos = text.getText().length();
        text.setSelection(pos);
    }
}
