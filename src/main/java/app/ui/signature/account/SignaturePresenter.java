/*
 * Loads one account for the signature screen and saves edits to its signature. loadAccount caches
 * the AccountItem in account and shows it. saveSignature compares the new text against that cached
 * copy, writes a changed value to the matching RealmAccountModel row, then updates the cache.
 * loadAccount must run before saveSignature, which reads account.
 */
package app.ui.signature.account;

import android.text.TextUtils;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.source.MailDataSource;

import app.data.account.RealmAccountModel;
import app.format.AccountManager2;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;

import io.realm.Realm;

import io.realm.RealmQuery;

public class SignaturePresenter extends BasePresenter<SignatureView> {
    public AccountItem account;

    public SignaturePresenter(SignatureView view, SchedulerProvider schedulerProvider, MailDataSource mailRepository) {
        super(view, schedulerProvider, mailRepository);
    }

    public void loadAccount(String accountId) {
        account = AccountManager2.getAccountById(accountId);
        view.showAccount(account);
    }

    public void saveSignature(String signatureHtmlString) {
        // TextUtils.equals treats two nulls as equal, so an unchanged signature, including null to
        // null, skips the database write.
        if (!TextUtils.equals(account.signature, signatureHtmlString)) {
            // Persist the changed signature on the stored account record
            String id = account.getId();
            Realm realm = Realm.getDefaultInstance();
            RealmQuery query = realm.where(RealmAccountModel.class);
            query.equalTo("id", id);
            RealmAccountModel entity = (RealmAccountModel) query.findFirst();
            // With no stored row for the id, nothing is written and the cached signature keeps its
            // old value, though the view still shows the new text.
            if (entity != null) {
                realm.beginTransaction();

                // Keep this setter between beginTransaction() and realm.commitTransaction().
                entity.setSignature(signatureHtmlString);

                realm.commitTransaction();
                account.signature = signatureHtmlString;
            }
            realm.close();
        }
        view.showSignature(signatureHtmlString);
    }

    public void clearSignature() {
        // This only clears what the view shows; nothing stored changes.
        view.showSignature(null);
    }
}
