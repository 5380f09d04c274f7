/*
 * Plugs into the system account manager, where only adding an account does anything: it returns an
 * intent for OutlookLoginActivity that carries the caller's AccountAuthenticatorResponse. Every
 * other authenticator operation returns null.
 */
package app.sync.contacts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galtavel.app.module.login.outlook.OutlookLoginActivity;

/**
 * Account authenticator that opens the Outlook login screen to add an account.
 */
public class OutlookAuthenticator extends AbstractAccountAuthenticator {

    public Context context;

    public OutlookAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    /**
     * A bundle holding KEY_INTENT makes the account manager launch that activity rather than treat
     * the account as added; accountType, authTokenType, requiredFeatures and options are ignored.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        final Bundle reply = new Bundle();
        final Intent intent = new Intent(context, OutlookLoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        reply.putParcelable(AccountManager.KEY_INTENT, intent);
        return reply;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }
}
