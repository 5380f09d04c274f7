/*
 * Works like AccountSyncStep but hands the list to HandleSyncSchedule.identityAccountWithFolders;
 * the input must be a List or the cast fails, and the held account is emitted.
 */
package app.sync.notification;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.service.job.HandleSyncSchedule;

import java.util.List;

import rx.functions.Func1;

public final class AccountSyncStepAlt implements Func1 {
    public final AccountItem accountItem;

    public AccountSyncStepAlt(AccountItem accountItem) {
        this.accountItem = accountItem;
    }

    @Override // rx.functions.Func1
    public final Object call(Object it) {
        AccountItem accountItem = this.accountItem;
        HandleSyncSchedule.identityAccountWithFolders(accountItem, (List) it);
        return accountItem;
    }
}
