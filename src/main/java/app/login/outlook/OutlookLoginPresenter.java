/*
 * Drives an OAuth sign-in for a mail account inside a WebView. loadLoginPage opens the authorize
 * URL with a random state, and the redirect handler checks that state and extracts the code.
 * handleAuthCode then exchanges the code for a token and fetches the profile. Without a login
 * hint, connectAccount registers or extends the user through amosRepository, merges every folder
 * page, loads calendars and saves a new account. With a hint, reLogin only refreshes the token of
 * the stored account with that email. The loginHint field set by loadLoginPage picks between the
 * two paths, so loadLoginPage must run before any code arrives.
 */
package app.login.outlook;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.data.model.vo.ListCalendarVO;
import com.galtavel.app.data.model.vo.MailFolderVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.app.data.model.vo.amos.UserVO;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.AccountManager2;
import app.format.DisplayUtils;
import app.format.SchedulerProvider;
import app.format.SnsEndpointRegistrar;
import app.mvp.BasePresenter;
import app.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class OutlookLoginPresenter extends BasePresenter<WebContractView> {
    public AmosRepository amosRepository;
    /**
     * Email passed to the sign-in page; when it is non-empty, an incoming code is treated as a
     * re-login of that account rather than a new one.
     */
    public String loginHint;

    public OutlookLoginPresenter(AmosRepository amosRepository,
                          MailDataSource mailDataSource,
                          WebContractView view,
                          SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, mailDataSource);
        this.amosRepository = amosRepository;
    }

    /**
     * Reports the failure and closes the screen with no account id, so a failed chain always ends
     * the login.
     */
    public void onError(Throwable throwable) {
        handleError(throwable);
        view.finishLogin(null);
    }

    /**
     * A null account means connectAccount found the account already stored, so the user is told it
     * is connected and the screen closes with a null id.
     */
    public void finishAccountSetup(AccountItem account) {
        String accountId = null;
        if (account == null) {
            view.showMessageRes(R.string.msg_already_connected_account);
        } else {
            accountId = account.getId();
            int tableIndex = AccountManager2.getColorTable(account.getEmail());
            // Only an account without a colour slot gets one. The counter starts at -1, so the
            // first login takes slot 0. With 8 avatar drawables, the tenth login (counter 9) wraps
            // to slot 9 % 8 = 1.
            if (tableIndex == -1) {
                final int newIndex = PreferenceStore.getInt("key_count_login", -1) + 1;
                AccountManager2.setColorTable(account.getEmail(), newIndex % DisplayUtils.avatarDrawableIds.length);
                PreferenceStore.putInt("key_count_login", newIndex);
            }
        }
        view.finishLogin(accountId);
    }

    /**
     * The user chose to keep an account whose address is an outlook_ alias, so its setup is
     * finished as for any other account.
     */
    public void confirmAccount(AccountItem account) {
        finishAccountSetup(account);
    }

    public Observable<? extends LoginBundle> addAccountForLogin(LoginBundle loginBundle) {
        // A sign-in with a different address from the account being re-logged emits null, which
        // reLogin turns into a mismatch toast.
        if (!TextUtils.equals(loginBundle.profile.getAccountEmail(), loginHint)) {
            return Observable.just(null);
        }
        String androidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SignUpVO signUpVO = new SignUpVO(loginBundle.profile, loginBundle.token, loginBundle.deviceId, androidDeviceId, AccountType.OUTLOOK.value);
        // The stored user id is attached because this path only adds to an existing user and never
        // signs up.
        signUpVO.userId = AccountManager2.getUserId();
        // UserBundleMapper drops the returned UserVO, so the same bundle is emitted once the add
        // call succeeds.
        return amosRepository.addAccount(signUpVO)
                .map(new UserBundleMapper(loginBundle));
    }

    public Observable<AccountItem> connectAccount(LoginBundle loginBundle) {
        String accountId = loginBundle.profile.getAccountId();
        AccountItem account = AccountManager2.getAccountById(accountId);
        // An account with this id already exists, so nothing is created and null is emitted for
        // finishAccountSetup to report.
        if (account != null) {
            return Observable.just(null);
        }
        String androidDeviceId = Settings.Secure.getString(view.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        SignUpVO signUpVO = new SignUpVO(loginBundle.profile, loginBundle.token, loginBundle.deviceId, androidDeviceId, AccountType.OUTLOOK.value);
        TokenItem tokenItem = new TokenItem(loginBundle.token, AccountType.OUTLOOK, loginBundle.profile.getAccountEmail());
        String amosUserId = AccountManager2.getUserId();
        final boolean hasUserId = !TextUtils.isEmpty(amosUserId);
        Func1<SignUpVO, Observable<UserVO>> userObservable;
        // With a stored user id the account is added to that user; otherwise a new user is signed
        // up and its returned id is saved inside the zip below.
        if (hasUserId) {
            userObservable = amosRepository::addAccount;
            signUpVO.userId = amosUserId;
        } else {
            userObservable = amosRepository::signUp;
        }
        // A bare "?" requests the first page of folders; later pages use the query taken from each
        // returned link.
        String query = "?";
        // merges every page of folders into a single result
        Observable<MailFolderVO> folderObservable = fetchAllFolders(tokenItem, query)
                .toList()
                .map(list -> {
                    if (list == null || list.isEmpty()) return null;
                    MailFolderVO mailFolderVO = new MailFolderVO();
                    mailFolderVO.values = new ArrayList<>();
                    for (MailFolderVO i : list) {
                        if (i != null && i.values != null)
                            mailFolderVO.values.addAll(i.values);
                    }
                    return mailFolderVO;
                });
        Observable<ListCalendarVO> calendarObservable = dataSource.getAllCalendarsBeta(tokenItem);
        // zip waits for one value from each of the three sources, so the account is saved only
        // after the user call, all folder pages and the calendars have arrived.
        return Observable.zip(userObservable.call(signUpVO), folderObservable, calendarObservable, (userVO, folderValues, calendarValues) -> {
                    if (!hasUserId) AccountManager2.setUserId(userVO.userId);
                    AccountItem accountItem = new AccountItem(tokenItem, loginBundle.profile, folderValues.values,
                            AccountManager2.getSignature(userVO, loginBundle.profile.getAccountEmail()),
                            calendarValues.values);
                    // Saving comes before the log line, which reads the account back by id, and
                    // before the folder ids are stored under that id.
                    AccountManager2.saveAccount(accountItem);
                    Log.i("email", AccountManager2.getAccountById(accountId).getEmail());
                    saveFolderIds(accountId, folderValues.values);
                    return accountItem;
                })
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui());
    }

    // stores the ids of folders without a well-known name as ",id1,id2,"
    public void saveFolderIds(String accountId, List<FolderVO> folders) {
        // Example: folders a (well-known name inbox), b and c, where b and c have no well-known
        // name, give ",b,c,". An empty or null list stores nothing.
        if (folders == null || folders.isEmpty()) {
            return;
        }
        String noSyncFolderIdIds = ",";
        for (FolderVO folder : folders) {
            if (!TextUtils.isEmpty(folder.wellKnownName))
                continue;
            noSyncFolderIdIds += folder.id + ",";
        }
        AccountManager2.setNoSyncFolders(accountId, noSyncFolderIdIds);
    }

    // follows the next or delta link until no further page is returned
    public Observable<MailFolderVO> fetchAllFolders(TokenItem tokenItem, String skipToken) {
        // Each page is emitted after all later pages, because the recursive call is concatenated
        // ahead of it; toList in connectAccount then gathers them in that order.
        return dataSource.syncFolders(tokenItem, skipToken)
                .concatMap(folderResultVO -> {
                    Observable<MailFolderVO> observable = Observable.just(folderResultVO);
                    // Paging stops on a null or empty page, or when neither link is present; a
                    // delta link is followed only when there is no next link.
                    if (folderResultVO != null && folderResultVO.values != null && !folderResultVO.values.isEmpty()) {
                        String nextLink = folderResultVO.nextLink;
                        if (TextUtils.isEmpty(nextLink) && !TextUtils.isEmpty(folderResultVO.deltaLink)) {
                            nextLink = folderResultVO.deltaLink;
                        }
                        if (!TextUtils.isEmpty(nextLink)) {
                            return fetchAllFolders(tokenItem, DisplayUtils.getQueryString(nextLink)).concatWith(observable);
                        }
                    }
                    return observable;
                });
    }

    public Observable<LoginBundle> fetchProfile(TokenVO token) {
        final Context context = view.getContext();
        // fromCallable defers the endpoint registration until subscription, and zip pairs its
        // result with the profile into one LoginBundle.
        Observable<String> observableRegistrationId = Observable.fromCallable((Func0<String>) () -> SnsEndpointRegistrar.createEndpointArn(context));
        return Observable.zip(dataSource.getOutlookProfile(token.getToken()), observableRegistrationId, (profile, deviceId) -> new LoginBundle(profile, deviceId, token));
    }

    public void handleAuthCode(String authCode) {
        // A login hint means the page was opened for an existing account, so the code goes to
        // reLogin instead.
        if (!TextUtils.isEmpty(loginHint)) {
            reLogin(authCode);
            return;
        }
        view.setLoading(false);
        view.showProgressMessage(R.string.wait_setup_account, false);
        // Token exchange, profile fetch and account creation run on the io scheduler and deliver
        // on the ui scheduler; the subscription is registered through addDisposable.
        addDisposable(dataSource.getToken(new TokenVO(authCode, false,
                "openid profile offline_access https://outlook.office.com/mail.send https://outlook.office.com/mail.readwrite https://outlook.office.com/contacts.read https://outlook.office.com/calendars.readwrite",
                AccountType.OUTLOOK))
                .subscribeOn(schedulerProvider.io())
                .flatMap(this::fetchProfile)
                .flatMap(this::connectAccount)
                .observeOn(schedulerProvider.ui())
                .subscribe(account -> {
                    // An address starting with outlook_ is first shown to the user for
                    // confirmation, and confirmAccount finishes setup if the user keeps it.
                    boolean isAnonymous = account != null && account.getEmail().startsWith("outlook_");
                    if (isAnonymous) {
                        ((WebContractView) view).showAccount(account);
                    } else {
                        finishAccountSetup(account);
                    }
                }, this::onError));
    }

    public void reLogin(String authCode) {
        view.setLoading(false);
        view.showProgressMessage(R.string.wait_setup_account, false);
        // Captured for the toasts and the sync start inside the subscriber.
        Context context = this.context;
        addDisposable(dataSource.getToken(new TokenVO(authCode, false,
                "openid profile offline_access https://outlook.office.com/mail.send https://outlook.office.com/mail.readwrite https://outlook.office.com/contacts.read https://outlook.office.com/calendars.readwrite",
                AccountType.OUTLOOK))
                .flatMap(this::fetchProfile)
                .flatMap(this::addAccountForLogin)
                .compose(schedulersTransformer())
                .subscribe(loginBundle -> {
                    // Null means the signed-in address did not match the hint.
                    if (loginBundle == null) {
                        Toast.makeText(context, R.string.text_re_login_not_match, Toast.LENGTH_SHORT).show();
                    } else {
                        // The account is looked up by the hint, which equals the signed-in address
                        // because addAccountForLogin already compared them. Its token is replaced
                        // and the re-login flag is cleared before a message sync starts.
                        AccountItem account = AccountManager2.getAccountByEmail(loginHint);
                        String accountId = account.getId();
                        account.updateToken(loginBundle.token);
                        AccountManager2.clearReLoginFlag(accountId, AccountType.OUTLOOK);

                        Toast.makeText(context, R.string.text_re_login_success, Toast.LENGTH_SHORT).show();
                        SyncDataService.startMessageSync(context, accountId, null, true);
                    }
                    ((WebContractView) view).finishLogin(null);
                }, this::onError));
    }

    /**
     * Opens the sign-in page. An account id means a re-login of that stored account, whose email
     * becomes the login hint.
     */
    public void loadLogin(WebView webView, String accountId) {
        // An unknown or null id gives no account, so the page opens with no hint and a later code
        // starts the new-account path.
        AccountItem account = AccountManager2.getAccountById(accountId);
        loadLoginPage(webView, account == null ? null : account.getEmail());
    }

    public void loadLoginPage(WebView webView, String loginHint) {
        view.setLoading(true);
        // Stored before the page loads, because handleAuthCode reads it to choose between reLogin
        // and connecting a new account.
        this.loginHint = loginHint;
        CookieSyncManager.createInstance(context);
        // Removes all cookies so the sign-in page starts without an earlier session; prompt=login
        // in the URL also asks for fresh credentials.
        CookieManager.getInstance().removeAllCookie();

        // The subscriber is handed to the chrome client, which feeds page progress into it; only a
        // value of 100 hides the loading indicator.
        Observable<Integer> observableProgress = Observable.create(subscriber -> {
            webView.setWebChromeClient(new ProgressWebChromeClient(OutlookLoginPresenter.this, subscriber));
        });
        addDisposable(observableProgress
                .filter(progress -> progress == 100)
                .subscribe(progress -> view.setLoading(false)));

        // a fresh state per request, checked against the redirect
        final String state = UUID.randomUUID().toString();

        // Only redirects to the nativeclient URI are handled here; any other URL falls through to
        // the default handling, which lets the WebView load it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the query of the redirect carries the authorization code
                Log.i("authorization", url.split("\\?")[0]);
                OutlookLoginPresenter.this.view.setLoading(true);
                if (url.startsWith("https://login.microsoftonline.com/common/oauth2/nativeclient")) {
                    String value = "state=";
                    // A state that differs from the one sent, or is absent, ends the login with a
                    // state_invalid error, and no code is exchanged.
                    if (!state.equals(DisplayUtils.getParamValue(url, value))) {
                        handleError(new RuntimeException("state_invalid"));
                        OutlookLoginPresenter.this.view.finishLogin(null);
                        return false;
                    }

                    String errorCodeValue = "error=";
                    String errorCode = DisplayUtils.getParamValue(url, errorCodeValue);
                    if (TextUtils.isEmpty(errorCode)) {
                        String code = DisplayUtils.getParamValue(url, "code=");
                        if (!TextUtils.isEmpty(code)) {
                            // Returning true keeps the WebView from loading the redirect, while
                            // the code is exchanged in the background.
                            handleAuthCode(code);
                            return true;
                        }
                        handleError(new RuntimeException("code_invalid"));
                    } else {
                        // access_denied is the standard OAuth error for a user who declines, so it
                        // closes the screen without reporting an error.
                        if (!"access_denied".equals(errorCode)) {
                            handleError(new RuntimeException(errorCode));
                        }
                    }
                    OutlookLoginPresenter.this.view.finishLogin(null);
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The scope string here is repeated in both token requests, and the state is the value the
        // redirect check compares against.
        String query = String.format(
                "https://login.live.com/oauth20_authorize.srf?response_type=code&response_mode=query&prompt=login&client_id=%s&redirect_uri=%s&scope=%s&state=%s",
                "YOUR_OUTLOOK_CLIENT_ID",
                "https://login.microsoftonline.com/common/oauth2/nativeclient",
                "openid profile offline_access https://outlook.office.com/mail.send https://outlook.office.com/mail.readwrite https://outlook.office.com/contacts.read https://outlook.office.com/calendars.readwrite",
                state);

        if (!TextUtils.isEmpty(loginHint)) {
            // The hint pre-fills the address on the sign-in page.
            query += "&login_hint=" + loginHint;
        }

        webView.loadUrl(query);
    }

    /**
     * Returns the bundle unchanged and ignores the UserVO.
     */
    public static LoginBundle attachUser(LoginBundle loginBundle, UserVO userVO) {
        return loginBundle;
    }

    public static class LoginBundle {
        public OutlookProfileVO profile;
        public String deviceId;
        public TokenVO token;

        public LoginBundle(OutlookProfileVO profile, String deviceId, TokenVO token) {
            this.profile = profile;
            this.deviceId = deviceId;
            this.token = token;
            // Marks the passed token with this account type, so every bundle carries a typed token
            // before connectAccount or reLogin uses it.
            token.accountType = AccountType.OUTLOOK;
        }
    }
}
