/*
 * Rx Func1 that passes the incoming list, with the held account, to
 * HandleSyncSchedule.identityAccount and then emits that same account downstream.
 */
package app.sync.notification;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.service.job.HandleSyncSchedule;

import java.util.List;

import rx.functions.Func1;

public final class AccountSyncStep implements Func1 {
    public final AccountItem accountItem;

    public AccountSyncStep(AccountItem accountItem) {
        this.accountItem = accountItem;
    }

    @Override // rx.functions.Func1
    public final Object call(Object it) {
        AccountItem accountItem = this.accountItem;
        HandleSyncSchedule.identityAccount(accountItem, (List) it);
        return accountItem;
    }
}
