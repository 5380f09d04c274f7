/*
 * Presenter of the open-source screen: it hands the view, schedulers and mail data source to
 * BasePresenter and serves a fixed list of library names, each paired with the address of its
 * licence text.
 */
package app.module.setting.opensource;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;

import app.format.SchedulerProvider;
import app.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the open-source libraries the app is built with, each with the address of its licence.
 */
public class OpenSourcePresenter extends BasePresenter<OpenSourceView> {

    public OpenSourcePresenter(AmosRepository amosRepository, MailDataSource mailRepository,
                               OpenSourceView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, mailRepository);
    }

    /**
     * Builds a new list on every call, so a caller may sort or change it without touching later
     * results; entries keep the order in which they are added below, and each carries 0 as its
     * first value.
     */
    public List<OpenSourceItem> getLicenses() {
        List<OpenSourceItem> licenses = new ArrayList<>();
        licenses.add(new OpenSourceItem(0, "Android Jetpack (AndroidX)", "https://www.apache.org/licenses/LICENSE-2.0"));
        licenses.add(new OpenSourceItem(0, "Material Components for Android", "https://github.com/material-components/material-components-android/blob/master/LICENSE"));
        licenses.add(new OpenSourceItem(0, "RxJava", "https://github.com/ReactiveX/RxJava/blob/1.x/LICENSE"));
        licenses.add(new OpenSourceItem(0, "RxAndroid", "https://github.com/ReactiveX/RxAndroid/blob/1.x/LICENSE"));
        licenses.add(new OpenSourceItem(0, "Retrofit", "https://github.com/square/retrofit/blob/master/LICENSE.txt"));
        licenses.add(new OpenSourceItem(0, "OkHttp", "https://github.com/square/okhttp/blob/master/LICENSE.txt"));
        licenses.add(new OpenSourceItem(0, "Gson", "https://github.com/google/gson/blob/master/LICENSE"));
        licenses.add(new OpenSourceItem(0, "Dagger", "https://github.com/google/dagger/blob/master/LICENSE.txt"));
        licenses.add(new OpenSourceItem(0, "Butter Knife", "https://github.com/JakeWharton/butterknife/blob/master/LICENSE.txt"));
        licenses.add(new OpenSourceItem(0, "Realm Java", "https://github.com/realm/realm-java/blob/master/LICENSE"));
        licenses.add(new OpenSourceItem(0, "AppAuth for Android", "https://github.com/openid/AppAuth-Android/blob/master/LICENSE"));
        licenses.add(new OpenSourceItem(0, "ShortcutBadger", "https://github.com/leolin310148/ShortcutBadger/blob/master/LICENSE"));
        licenses.add(new OpenSourceItem(0, "AutoFitTextView", "https://github.com/grantland/android-autofittextview/blob/master/LICENSE"));
        // The list always holds the thirteen entries above; nothing is read from storage or the
        // network.
        return licenses;
    }
}
