package app.sync.notification;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.service.job.HandleSyncSchedule;

import java.util.List;

import p.m.e_2;

public final class AccountSyncStepAlt implements e_2 {
    public final AccountItem accountItem;

    public AccountSyncStepAlt(AccountItem accountItem) {
        this.accountItem = accountItem;
    }

    @Override // p.m.e_2
    public final Object call(Object it) {
        AccountItem accountItem = this.accountItem;
        // Same shape as the sync step but applies the schedule result; the returned object is the
        // same account item, not a copy.
        HandleSyncSchedule.applyScheduleResult(accountItem, (List) it);
        return accountItem;
    }
}
