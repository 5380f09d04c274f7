/*
 * Wraps a token-taking server call in Rx so that a 401 leads to one refresh and one retry.
 * callWithAuthToken builds the chain, isAuthError decides whether to refresh, and refreshToken
 * stores and saves the new token on the account before the retry uses it.
 */
package app.format;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.util.GlobalUtils;

import retrofit2.HttpException;
import rx.Observable;
import rx.functions.Func1;

/**
 * Runs a server call with the account's access token. When the server answers 401 the token is
 * refreshed with the account's refresh token, the account is saved with the new token, and the
 * call runs once more. A refresh token the server no longer takes (invalid_grant) marks the
 * account for re-login and broadcasts it (GlobalUtils.handleAuthError).
 */
public final class TokenRetry {

    /**
     * Sent with every non-Gmail refresh; Gmail refreshes send a null scope.
     */
    static final String OUTLOOK_SCOPE = "openid profile offline_access https://outlook.office.com/mail.send https://outlook.office.com/mail.readwrite https://outlook.office.com/contacts.read https://outlook.office.com/calendars.readwrite";

    private TokenRetry() {
    }

    public static <T> Observable<T> callWithAuthToken(Func1<? super TokenItem, ? extends Observable<? extends T>> call,
                                                      AccountItem account, MailDataSource repository) {
        // defer reads account.getToken() at subscription, not when the Observable is built, so
        // each subscribe uses the current token.
        return Observable.defer(() -> TokenRetry.<T>widen(call.call(account.getToken())))
                .onErrorResumeNext(error -> {
                    if (!isAuthError(error)) {
                        return Observable.error(error);
                    }
                    // A failure of the refresh or of the retried call is not caught again, so a
                    // second 401 reaches the subscriber.
                    return refreshToken(account, repository)
                            .concatMap(token -> TokenRetry.<T>widen(call.call(token)));
                });
    }

    public static <T> Observable<T> withToken(Func1<? super TokenItem, ? extends Observable<? extends T>> call,
                                              AccountItem account, MailDataSource repository) {
        return callWithAuthToken(call, account, repository);
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> widen(Observable<? extends T> observable) {
        // Observable<? extends T> only emits values that are T, so the unchecked cast lets the
        // chain be typed as Observable<T> without changing any item.
        return (Observable<T>) observable;
    }

    static boolean isAuthError(Throwable error) {
        // Only status 401 counts; a 403 or 500 from either exception type passes straight to the
        // subscriber.
        return (error instanceof HttpException && ((HttpException) error).code() == 401)
                || (error instanceof GlobalUtils.HttpErrorException && ((GlobalUtils.HttpErrorException) error).statusCode == 401);
    }

    static Observable<TokenItem> refreshToken(AccountItem account, MailDataSource repository) {
        TokenItem token = account.getToken();
        String scope = account.accountType == AccountType.GMAIL ? null : OUTLOOK_SCOPE;
        TokenVO request = new TokenVO(token.getRefreshToken(), true, scope, account.accountType);
        // doOnError reports a failed refresh to handleAuthError but does not swallow it, so the
        // error still ends the stream.
        return repository.refreshToken(request).map(tokenVO -> {
            account.updateToken(tokenVO);
            AccountManager2.saveAccount(account);
            return account.getToken();
        }).doOnError(error -> GlobalUtils.handleAuthError(error, account.getId(), account.accountType));
    }
}
