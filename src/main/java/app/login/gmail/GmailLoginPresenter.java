/*
 * Runs Google sign-in for the login screens and turns the result into a stored mail account.
 * requestAuthorization launches the AppAuth flow, whose response comes back to the activity as an
 * intent. handleAuthorizationResponse then exchanges the code for tokens, and setupAccount chains
 * a profile load, SNS endpoint creation, a server sign-up or account append, and label and
 * calendar fetches into one AccountItem. Each outcome ends in activity.handleAccountSelected,
 * where null stands for failure, cancellation or an already-connected account. The activity set
 * through setActivity is state shared by every step, so it must be set before any flow starts.
 */
package app.login.gmail;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.app.data.model.vo.amos.UserVO;
import com.galtavel.app.data.model.vo.gmail.GmailProfileVO;
import com.galtavel.app.data.model.vo.gmail.LabelVO;
import com.galtavel.app.data.model.vo.gmail.LabelsVO;
import com.galtavel.app.data.model.vo.gmail.calendar.GListCalendarVO;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.module.login.basegmaillogin.BaseLoginActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.AccountManager2;
import app.format.DisplayUtils;
import app.format.GmailHelper;
import app.format.SnsEndpointRegistrar;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;
import app.mvp.BaseView;
import app.network.di.BaseApiModule;
import app.prefs.PreferenceStore;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import rx.Observable;
import rx.functions.Func0;

public class GmailLoginPresenter<V extends BaseView> extends BasePresenter<V> {

    public AmosRepository amosRepository;
    /**
     * Must be set through setActivity first. The onboarding request, both response handlers and
     * the whole setup chain call into it.
     */
    public BaseLoginActivity activity;

    /**
     * Chooses the intent action the authorization result returns under. ONBOARDING also carries
     * over the current activity's extras.
     */
    public enum AuthFlow {
        ONBOARDING,
        CHOOSE
    }

    public GmailLoginPresenter(AmosRepository amosRepository,
                               V view,
                               SchedulerProvider schedulerProvider,
                               MailDataSource dataSource) {
        super(view, schedulerProvider, dataSource);
        this.amosRepository = amosRepository;
    }

    public void setActivity(BaseLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing for a null or empty list, leaving any stored value untouched. For labels A
     * (system) and B (not system), the stored string is "," + key(B) + ",", so each key is wrapped
     * in commas. With only system labels the string stays ",".
     */
    public final void saveLabelIds(String email, List<LabelVO> labels) {
        if (labels == null || labels.isEmpty())
            return;

        // Comma-separated keys of the account's non-system labels
        String noSyncFolders = ",";

        for (LabelVO label : labels) {
            if (!label.isSystemFolder())
                noSyncFolders += GmailHelper.threadLabelKey(email, label.id) + ",";
        }

        AccountManager2.setNoSyncFolders(email, noSyncFolders);
    }

    /**
     * Carries the profile, the token and the string from SnsEndpointRegistrar (kept in userId)
     * from loadGmailProfile to createAccount.
     */
    public static class AuthData {
        public GmailProfileVO profile;
        public String userId;
        public TokenVO token;

        public AuthData(GmailProfileVO profile, String userId, TokenVO token) {
            this.profile = profile;
            this.userId = userId;
            this.token = token;
        }
    }

    /**
     * AppAuth's default connections take https only. The endpoints are plain http only when the
     * server setting points them at a server on this machine (see BaseApiModule.toServerUrl).
     */
    public static AppAuthConfiguration appAuthConfiguration() {
        return new AppAuthConfiguration.Builder()
                .setConnectionBuilder(uri -> "https".equals(uri.getScheme())
                        ? DefaultConnectionBuilder.INSTANCE.openConnection(uri)
                        : (HttpURLConnection) new URL(uri.toString()).openConnection())
                .build();
    }

    public void requestAuthorization(AuthFlow authFlow) {

        // Both Google endpoints pass through toServerUrl, which may replace them with the
        // configured server. No registration endpoint is given.
        final AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                    Uri.parse(BaseApiModule.toServerUrl("https://accounts.google.com/o/oauth2/v2/auth")), // authorization
                    Uri.parse(BaseApiModule.toServerUrl("https://www.googleapis.com/oauth2/v4/token")), // token
                    null);


        AuthorizationService authorizationService = new AuthorizationService(context, appAuthConfiguration());

        Uri redirectUri = Uri.parse(
                "com.galtavel.mailcalendarforhotmailandoutlook:/auth");


        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                serviceConfiguration,
                "YOUR_CLIENT_ID.apps.googleusercontent.com",
                "code",
                redirectUri);
        // The scopes go in as one space-separated string: full mail access, email and profile
        // info, calendar read, and calendar events.
        builder.setScope("https://mail.google.com/" + " " +
                "https://www.googleapis.com/auth/userinfo.email" + " " +
                "https://www.googleapis.com/auth/userinfo.profile" + " " +
                "https://www.googleapis.com/auth/calendar.readonly" + " " +
                "https://www.googleapis.com/auth/calendar.events");
        AuthorizationRequest authorizationRequest = builder.build();

        Intent intent;
        // A null authFlow throws NullPointerException at this switch. The default branch is
        // unreachable for the two current enum values.
        switch (authFlow) {
            case ONBOARDING:
                intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.HANDLE_AUTHORIZATION_RESPONSE_ONBOARDING");
                activity.copyExtrasInto(intent);
                break;
            case CHOOSE:
                intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.HANDLE_AUTHORIZATION_RESPONSE_CHOOSE");
                // SINGLE_TOP together with CLEAR_TOP delivers the result to an existing instance
                // of the target activity instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            default:
                intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.HANDLE_AUTHORIZATION_RESPONSE_CHOOSE");
                break;
        }

        // The request's hash serves as the PendingIntent request code. FLAG_UPDATE_CURRENT
        // replaces the extras of any matching pending intent, so the latest flow's intent is the
        // one delivered.
        authorizationService.performAuthorizationRequest(
                authorizationRequest,
                PendingIntent.getActivity(context,
                        authorizationRequest.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // The response returns through the pending intent rather than this service, so the service
        // is released right after launch.
        authorizationService.dispose();
    }

    public void handleAuthorizationResponse(Intent intent) {

        // fromIntent yields null when the intent holds no successful response, such as after a
        // cancelled or failed sign-in. Passing null to handleAccountSelected reports that outcome.
        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        if (response == null) {
            activity.handleAccountSelected(null);
            return;
        }

        AuthState authState = new AuthState(response, null);

        Log.e("LOG", "Handled Authorization Response");

        AuthorizationService service = new AuthorizationService(context, appAuthConfiguration());
        // The callback can run after this method returns. The service is disposed first on every
        // path, and an exception or an empty token response ends the flow with null.
        service.performTokenRequest(response.createTokenExchangeRequest(), (tokenResponse, exception) -> {
            service.dispose();
            if (exception == null && tokenResponse != null) {
                authState.update(tokenResponse, exception);
                setupAccount(tokenResponse);
                Log.e("LOG", "Token Response received");
            } else {
                Log.e("LOG", "Token Exchange failed", exception);
                activity.handleAccountSelected(null);
            }
        });
    }

    /**
     * Swaps the activity's progress display for the account-setup message. It then runs token to
     * profile plus SNS endpoint to account, ending in onAccountSetupSuccess or onSetupError. The
     * subscription is registered through addDisposable.
     */
    public final void setupAccount(TokenResponse tokenResponse) {
        activity.setProgressVisible2(false);
        activity.showProgressMessage(R.string.wait_setup_account, false);

        addDisposable(Observable.just(new TokenVO(tokenResponse))
                .flatMap(this::loadGmailProfile)
                .flatMap(this::createAccount)
                .compose(schedulersTransformer())
                .subscribe(this::onAccountSetupSuccess, this::onSetupError));
    }

    public final void onSetupError(Throwable throwable) {
        handleError(throwable);
        activity.handleAccountSelected(null);
    }

    public final void onAccountSetupSuccess(AccountItem accountItem) {
        String accountId;

        // A null item means createAccount found the email already stored, so only a message is
        // shown and null is reported.
        if (accountItem == null) {
            accountId = null;
            activity.showMessageRes(R.string.msg_already_connected_account);
        } else {
            accountId = accountItem.getId();

            // An avatar color is assigned only when none is set. The login counter starts from -1,
            // so the first account gets index 0; with 8 avatar drawables, the ninth gets 8 % 8 = 0
            // again.
            if (AccountManager2.getColorTable(accountItem.getEmail()) == -1) {
                int idxResource = (PreferenceStore.getInt("key_count_login", -1) + 1);
                AccountManager2.setColorTable(accountItem.getEmail(), idxResource % DisplayUtils.avatarDrawableIds.length);
                PreferenceStore.putInt("key_count_login", idxResource);
            }
        }

        activity.handleAccountSelected(accountId);
    }

    public final Observable<AuthData> loadGmailProfile(TokenVO token) {
        Context context = this.activity;
        this.activity.getContext();
        // fromCallable defers SNS endpoint creation until subscription, so it runs as part of the
        // zip with the profile request. zip waits for both, and an error in either one fails the
        // chain.
        Observable<String> snsRegisterObservable = Observable.fromCallable((Func0<String>) () -> {
            return SnsEndpointRegistrar.createEndpointArn(context);
        });

        return Observable.zip(dataSource.getGmailProfile(token.getToken()), snsRegisterObservable,
                (GmailProfileVO gmailProfileVO, String deviceId) -> new AuthData(gmailProfileVO, deviceId, token));
    }

    /**
     * Emits null without any network call when the email is already a stored account. Otherwise it
     * signs up or appends on the server while also fetching labels and calendars.
     */
    public final Observable<AccountItem> createAccount(AuthData authData) {
        String email = authData.profile.email;
        if (AccountManager2.getAccountById(email) != null)
            return Observable.just(null);

        this.activity.getContext();
        // The device's ANDROID_ID goes into SignUpVO as a separate argument from the SNS string in
        // authData.userId.
        final String deviceId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        SignUpVO signupVO = new SignUpVO(authData.profile, authData.token, authData.userId, deviceId,
                AccountType.GMAIL.value);
        TokenItem tokenItem = new TokenItem(authData.token, AccountType.GMAIL, authData.profile.email);

        String userId = AccountManager2.getUserId();
        // A stored user id means this device already has a user, so the new account is appended to
        // that user instead of signing up again. In that case the signup VO carries the stored id.
        boolean isAppendAccount = !TextUtils.isEmpty(userId);
        if (isAppendAccount)
            signupVO.userId = userId;
        Observable<LabelsVO> labelObservable = dataSource.getLabels(tokenItem);

        Observable<GListCalendarVO> calendarsObservable = dataSource.getAllGoogleCalendars(tokenItem);
        Observable<UserVO> signupObservable = isAppendAccount
                ? amosRepository.addAccount(signupVO)
                : amosRepository.signUp(signupVO);
        // zip combines only when all three requests succeed, and any error skips every save below.
        // The user id is stored only for a first sign-up, and the account is saved before its
        // label keys. The chain subscribes on the io scheduler and delivers on the main one.
        return Observable
                .zip(signupObservable, labelObservable, calendarsObservable,
                        (UserVO userVO, LabelsVO labels, GListCalendarVO calendars) -> {
                            if (!isAppendAccount)
                                AccountManager2.setUserId(userVO.userId);
                            AccountManager2.saveUserSettings(userVO, isAppendAccount);
                            AccountItem accountItem = new AccountItem(tokenItem, authData.profile,
                                    labels.values, AccountManager2.getSignature(userVO, authData.profile.email),
                                    calendars.values);
                            AccountManager2.saveAccount(accountItem);
                            Log.i("email", AccountManager2.getAccountById(email).getEmail());
                            saveLabelIds(email, labels.values);
                            return accountItem;
                        }).subscribeOn(schedulerProvider.ioScheduler())
                .observeOn(schedulerProvider.mainScheduler());
    }
}
