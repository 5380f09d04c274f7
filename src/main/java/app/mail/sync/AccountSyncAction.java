/*
 * Rx mapping step that hands an incoming list and the held account to
 * SyncDataService.identityAccount, then emits that same account object instead of the list.
 */
package app.mail.sync;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.service.SyncDataService;

import java.util.List;

import rx.functions.Func1;

public final class AccountSyncAction implements Func1<Object, AccountItem> {
    public final AccountItem account;

    public AccountSyncAction(AccountItem account) {
        this.account = account;
    }

    @Override
    public final AccountItem call(Object input) {
        List list = (List)input;
        SyncDataService.identityAccount(this.account, list);
        return this.account;
    }
}
