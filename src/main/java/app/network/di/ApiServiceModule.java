package app.network.di;

import app.network.di.factory.ResponseAdapterFactory;

import com.galtavel.app.data.api.AmosApiService;
import com.galtavel.app.data.api.GmailApiService;
import com.galtavel.app.data.api.GmailAuthService;
import com.galtavel.app.data.api.OutlookApiService;
import com.galtavel.app.data.api.OutlookAuthService;

import l.d0;

import o.u;

/**
 * Holds the base URLs of the five backends and builds one Retrofit instance and service interface
 * per backend.
 */
public class ApiServiceModule extends BaseApiModule {
    public String mailBaseUrl;
    public String outlookBaseUrl;
    public String gmailBaseUrl;
    public String calendarBaseUrl;
    public String amosBaseUrl;

    /**
     * The parameter order differs from the field order; calls that pass the URLs by position have
     * to follow this constructor's order.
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

    /**
     * The returned interface sends its calls to whichever base URL the given Retrofit instance was
     * built with, so the caller has to pass the Amos instance.
     */
    public AmosApiService createAmosApiService(u retrofit) {
        return retrofit.b(AmosApiService.class);
    }

    public GmailApiService createGmailApiService(u retrofit) {
        return retrofit.b(GmailApiService.class);
    }

    /**
     * The Retrofit instance passed in has to be the one for the Gmail auth host.
     */
    public GmailAuthService createGmailAuthService(u retrofit) {
        return retrofit.b(GmailAuthService.class);
    }

    public OutlookApiService createOutlookApiService(u retrofit) {
        return retrofit.b(OutlookApiService.class);
    }

    /**
     * The Retrofit instance passed in has to be the one for the Outlook auth host.
     */
    public OutlookAuthService createOutlookAuthService(u retrofit) {
        return retrofit.b(OutlookAuthService.class);
    }

    public u createAmosRetrofit(d0 client, o.a0.a.a rxAdapterFactory, o.z.a.i_2 converterFactory) {
        u.b_2 retrofitBuilder = new u.b_2();
        retrofitBuilder.c(amosBaseUrl);
        // A new ResponseAdapterFactory is added before the Rx factory; Retrofit tries adapter
        // factories in the order they were added, so this one gets the first chance at each return
        // type.
        retrofitBuilder.b(new ResponseAdapterFactory());
        retrofitBuilder.b(rxAdapterFactory);
        retrofitBuilder.a(converterFactory);
        retrofitBuilder.g(client);

        return retrofitBuilder.e();
    }

    /**
     * Only this instance registers the second adapter factory, and it sits between the response
     * factory and the Rx factory.
     */
    public u createOutlookRetrofit(d0 client, o.a0.b.k_2 altAdapterFactory,
                                   o.a0.a.a rxAdapterFactory, o.z.a.i_2 converterFactory) {
        u.b_2 retrofitBuilder = new u.b_2();
        retrofitBuilder.c(outlookBaseUrl);
        retrofitBuilder.b(new ResponseAdapterFactory());
        retrofitBuilder.b(altAdapterFactory);
        retrofitBuilder.b(rxAdapterFactory);
        retrofitBuilder.a(converterFactory);
        retrofitBuilder.g(client);

        return retrofitBuilder.e();
    }

    /**
     * Apart from the base URL, this is built the same way as the Amos instance.
     */
    public u createGmailRetrofit(d0 client, o.a0.a.a rxAdapterFactory, o.z.a.i_2 converterFactory) {
        u.b_2 retrofitBuilder = new u.b_2();
        retrofitBuilder.c(gmailBaseUrl);
        retrofitBuilder.b(new ResponseAdapterFactory());
        retrofitBuilder.b(rxAdapterFactory);
        retrofitBuilder.a(converterFactory);
        retrofitBuilder.g(client);

        return retrofitBuilder.e();
    }

    /**
     * Same adapter and converter order as the other instances, but pointed at mailBaseUrl.
     */
    public u createMailRetrofit(d0 client, o.a0.a.a rxAdapterFactory, o.z.a.i_2 converterFactory) {
        u.b_2 retrofitBuilder = new u.b_2();
        retrofitBuilder.c(mailBaseUrl);
        retrofitBuilder.b(new ResponseAdapterFactory());
        retrofitBuilder.b(rxAdapterFactory);
        retrofitBuilder.a(converterFactory);
        retrofitBuilder.g(client);

        return retrofitBuilder.e();
    }

    /**
     * Same adapter and converter order as the other instances, but pointed at calendarBaseUrl.
     */
    public u createCalendarRetrofit(d0 client, o.a0.a.a rxAdapterFactory, o.z.a.i_2 converterFactory) {
        u.b_2 retrofitBuilder = new u.b_2();
        retrofitBuilder.c(calendarBaseUrl);
        retrofitBuilder.b(new ResponseAdapterFactory());
        retrofitBuilder.b(rxAdapterFactory);
        retrofitBuilder.a(converterFactory);
        retrofitBuilder.g(client);

        return retrofitBuilder.e();
    }
}
