/*
 * Holds five base URLs and turns them into Retrofit instances and service implementations. Each
 * createXRetrofit method builds a Retrofit for one base URL with a new ResponseAdapterFactory, the
 * given Gson converter factory, the given RxJava call adapter factory and the given OkHttp client;
 * createOutlookRetrofit also adds the scalars factory. Each createXService method turns a Retrofit
 * into an implementation of one interface through retrofit.create. The providers in this package
 * call these methods, passing in the factories and the client that the BaseApiModule methods
 * create.
 */
package app.network.di;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import app.network.di.factory.ResponseAdapterFactory;

import com.galtavel.app.data.api.AmosApiService;
import com.galtavel.app.data.api.GmailApiService;
import com.galtavel.app.data.api.GmailAuthService;
import com.galtavel.app.data.api.OutlookApiService;
import com.galtavel.app.data.api.OutlookAuthService;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiServiceModule extends BaseApiModule {
    /**
     * The constructor sets these URLs, but they are public and non-final, so a later change
     * affects only Retrofit instances built afterwards, not ones already built.
     */
    public String mailBaseUrl;
    public String outlookBaseUrl;
    public String gmailBaseUrl;
    public String calendarBaseUrl;
    public String amosBaseUrl;

    /**
     * Parameters run amos, calendar, mail, gmail, outlook. Callers must match that order, because
     * all five are plain Strings and a swap still compiles.
     */
    public ApiServiceModule(String amosBaseUrl,
                            String calendarBaseUrl,
                            String mailBaseUrl,
                            String gmailBaseUrl,
                            String outlookBaseUrl) {
        this.amosBaseUrl = amosBaseUrl;
        this.calendarBaseUrl = calendarBaseUrl;
        this.mailBaseUrl = mailBaseUrl;
        this.gmailBaseUrl = gmailBaseUrl;
        this.outlookBaseUrl = outlookBaseUrl;
    }

    public AmosApiService createAmosApiService(Retrofit retrofit) {
        // retrofit.create returns a proxy that turns each interface method call into an HTTP call
        // against that Retrofit's base URL, so the Retrofit passed in decides the host.
        return retrofit.create(AmosApiService.class);
    }

    public GmailApiService createGmailApiService(Retrofit retrofit) {
        return retrofit.create(GmailApiService.class);
    }

    public GmailAuthService createGmailAuthService(Retrofit retrofit) {
        return retrofit.create(GmailAuthService.class);
    }

    public OutlookApiService createOutlookApiService(Retrofit retrofit) {
        return retrofit.create(OutlookApiService.class);
    }

    public OutlookAuthService createOutlookAuthService(Retrofit retrofit) {
        return retrofit.create(OutlookAuthService.class);
    }

    public Retrofit createAmosRetrofit(OkHttpClient client, GsonConverterFactory rxAdapterFactory, RxJavaCallAdapterFactory converterFactory) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // baseUrl throws NullPointerException for null and IllegalArgumentException for a URL that
        // cannot be parsed or whose path does not end in "/". A path such as /api is rejected,
        // while /api/ is accepted.
        retrofitBuilder.baseUrl(amosBaseUrl);
        // A new ResponseAdapterFactory is added before the Gson converter; Retrofit tries converter
        // factories in the order they were added, so this one gets the first chance at each body
        // type.
        retrofitBuilder.addConverterFactory(new ResponseAdapterFactory());
        retrofitBuilder.addConverterFactory(rxAdapterFactory);
        // The RxJava call adapter lets service methods return Rx types; methods declaring Call
        // still work through Retrofit's built-in adapter.
        retrofitBuilder.addCallAdapterFactory(converterFactory);
        retrofitBuilder.client(client);

        return retrofitBuilder.build();
    }

    /**
     * Only this instance registers the second (scalars) converter factory, and it sits between the
     * response factory and the Gson converter.
     */
    public Retrofit createOutlookRetrofit(OkHttpClient client, ScalarsConverterFactory altAdapterFactory,
                                   GsonConverterFactory rxAdapterFactory, RxJavaCallAdapterFactory converterFactory) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(outlookBaseUrl);
        retrofitBuilder.addConverterFactory(new ResponseAdapterFactory());
        // ScalarsConverterFactory handles only String, primitive and boxed primitive types and
        // declines the rest, so those types skip Gson while other objects still reach it. Gson
        // accepts every type, so placing scalars after it would leave scalars unused.
        retrofitBuilder.addConverterFactory(altAdapterFactory);
        retrofitBuilder.addConverterFactory(rxAdapterFactory);
        retrofitBuilder.addCallAdapterFactory(converterFactory);
        retrofitBuilder.client(client);

        return retrofitBuilder.build();
    }

    public Retrofit createGmailRetrofit(OkHttpClient client, GsonConverterFactory rxAdapterFactory, RxJavaCallAdapterFactory converterFactory) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(gmailBaseUrl);
        retrofitBuilder.addConverterFactory(new ResponseAdapterFactory());
        retrofitBuilder.addConverterFactory(rxAdapterFactory);
        retrofitBuilder.addCallAdapterFactory(converterFactory);
        retrofitBuilder.client(client);

        return retrofitBuilder.build();
    }

    public Retrofit createMailRetrofit(OkHttpClient client, GsonConverterFactory rxAdapterFactory, RxJavaCallAdapterFactory converterFactory) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(mailBaseUrl);
        retrofitBuilder.addConverterFactory(new ResponseAdapterFactory());
        retrofitBuilder.addConverterFactory(rxAdapterFactory);
        retrofitBuilder.addCallAdapterFactory(converterFactory);
        retrofitBuilder.client(client);

        return retrofitBuilder.build();
    }

    public Retrofit createCalendarRetrofit(OkHttpClient client, GsonConverterFactory rxAdapterFactory, RxJavaCallAdapterFactory converterFactory) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(calendarBaseUrl);
        retrofitBuilder.addConverterFactory(new ResponseAdapterFactory());
        retrofitBuilder.addConverterFactory(rxAdapterFactory);
        retrofitBuilder.addCallAdapterFactory(converterFactory);
        retrofitBuilder.client(client);

        return retrofitBuilder.build();
    }
}
