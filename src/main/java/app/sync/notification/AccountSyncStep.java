package app.sync.notification;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.service.job.HandleSyncSchedule;

import java.util.List;

import p.m.e_2;

public final class AccountSyncStep implements e_2 {
    public final AccountItem accountItem;

    public AccountSyncStep(AccountItem accountItem) {
        this.accountItem = accountItem;
    }

    @Override // p.m.e_2
    public final Object call(Object it) {
        AccountItem accountItem = this.accountItem;
        // Runs the sync result handler on the shared account item and returns that same item, so
        // later steps see its updated state.
        HandleSyncSchedule.applySyncResult(accountItem, (List) it);
        return accountItem;
    }
}
