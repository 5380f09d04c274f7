/*
 * Wires the object graph behind AppComponent and hands out mail and Amos repositories from it. The
 * Builder collects the modules, and initialize turns factories into providers wrapped in
 * DoubleCheck, so each object is created lazily on its first get and then reused for the life of
 * this component. The repository getters pull from that graph. One OkHttpClient provider and two
 * shared factory providers feed five Retrofit instances, which in turn feed the API and auth
 * services behind the remote mail source and the Amos source.
 */
package app.di;

import android.content.Context;

import com.galtavel.app.data.api.AmosApiService;
import com.galtavel.app.data.api.GmailApiService;
import com.galtavel.app.data.api.GmailAuthService;
import com.galtavel.app.data.api.OutlookApiService;
import com.galtavel.app.data.api.OutlookAuthService;
import com.galtavel.app.data.source.AmosApiSource;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.AmosRepositoryModule;
import com.galtavel.app.data.source.AmosRepositoryModule_ProvideAmosApiFactory;
import com.galtavel.app.data.source.AmosRepository_Factory;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.data.source.MailRepositoryModule;
import com.galtavel.app.data.source.MailRepositoryModule_ProvideMailLocalDataSourceFactory;
import com.galtavel.app.data.source.MailRepositoryModule_ProvideMailRemoteDataSourceFactory;
import com.galtavel.app.data.source.MailRepository_Factory;

import app.network.di.AltAdapterFactoryProvider;
import app.network.di.AmosApiServiceProvider;
import app.network.di.AmosRetrofitProvider;
import app.network.di.ApiServiceModule;
import app.network.di.CalendarRetrofitProvider;
import app.network.di.ConverterFactoryProvider;
import app.network.di.GmailApiServiceProvider;
import app.network.di.GmailAuthServiceProvider;
import app.network.di.GmailRetrofitProvider;
import app.network.di.MailRetrofitProvider;
import app.network.di.OkHttpClientProvider;
import app.network.di.OutlookApiServiceProvider;
import app.network.di.OutlookAuthServiceProvider;
import app.network.di.OutlookRetrofitProvider;
import app.network.di.RxAdapterFactoryProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class DaggerRepositoryComponent implements AppComponent {
  /**
   * Holds the Retrofit built by CalendarRetrofitProvider, which feeds the Outlook auth service.
   */
  private Provider<Retrofit> outlookTokenProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<GsonConverterFactory> converterProvider;

  private Provider<RxJavaCallAdapterFactory> authInterceptorProvider;

  private Provider<Retrofit> outlookBaseUrlProvider;

  private Provider<OutlookApiService> outlookApiServiceProvider;

  /**
   * Holds the factory from AltAdapterFactoryProvider, used only by the Retrofit in
   * gmailApiBaseUrlProvider.
   */
  private Provider<ScalarsConverterFactory> gmailTokenProvider;

  private Provider<Retrofit> gmailApiBaseUrlProvider;

  private Provider<GmailApiService> gmailApiServiceProvider;

  private Provider<OutlookAuthService> outlookAuthServiceProvider;

  private Provider<Retrofit> gmailBaseUrlProvider;

  private Provider<GmailAuthService> gmailAuthServiceProvider;

  private Provider<Context> contextProvider;

  private Provider<MailDataSource> mailLocalDataSourceProvider;

  private Provider<MailDataSource> mailRemoteDataSourceProvider;

  private Provider<Retrofit> amosBaseUrlProvider;

  private Provider<AmosApiService> amosApiServiceProvider;

  private Provider<AmosApiSource> amosApiSourceProvider;

  /**
   * Private: instances come only from Builder.build, which has already checked and defaulted the
   * modules.
   */
  private DaggerRepositoryComponent(ContextModule contextModule, ApiServiceModule appModule,
      MailRepositoryModule mailRepositoryModule, AmosRepositoryModule amosRepositoryModule) {
    initialize(contextModule, appModule, mailRepositoryModule, amosRepositoryModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final ContextModule contextModule, final ApiServiceModule appModule,
      final MailRepositoryModule mailRepositoryModule, final AmosRepositoryModule amosRepositoryModule) {
    // Each field is assigned before it is passed to a later factory, because create reads the
    // field's current value; moving a step above its dependencies would hand that factory null.
    this.contextProvider = DoubleCheck.provider(ContextModule_ProvideContextFactory.create(contextModule));
    // The local mail source is built from the cached Context provider, so it shares the one
    // Context instance.
    this.mailLocalDataSourceProvider =
        DoubleCheck.provider(MailRepositoryModule_ProvideMailLocalDataSourceFactory.create(mailRepositoryModule, contextProvider));





    // This single cached OkHttpClient is shared by every Retrofit built below.
    this.okHttpClientProvider =
        DoubleCheck.provider(OkHttpClientProvider.create(appModule));
    this.converterProvider =
        DoubleCheck.provider(RxAdapterFactoryProvider
                .create(appModule));
    this.authInterceptorProvider =
        DoubleCheck.provider(ConverterFactoryProvider
                .create(appModule));
    // Each Retrofit provider below takes at least these same three providers, so all of them share
    // one client and the same two factory instances.
    this.outlookTokenProvider =
        DoubleCheck.provider(CalendarRetrofitProvider
                .create(appModule, okHttpClientProvider, converterProvider, authInterceptorProvider));
    this.outlookAuthServiceProvider =
        DoubleCheck.provider(OutlookAuthServiceProvider
                .create(appModule, outlookTokenProvider));


    this.outlookBaseUrlProvider =
            DoubleCheck.provider(MailRetrofitProvider
                    .create(appModule, okHttpClientProvider, converterProvider, authInterceptorProvider));

    this.outlookApiServiceProvider =
            DoubleCheck.provider(OutlookApiServiceProvider
                    .create(appModule, outlookBaseUrlProvider));

    this.gmailBaseUrlProvider =
            DoubleCheck.provider(GmailRetrofitProvider
                    .create(appModule, okHttpClientProvider, converterProvider, authInterceptorProvider));
    this.gmailAuthServiceProvider =
            DoubleCheck.provider(GmailAuthServiceProvider
                    .create(appModule, gmailBaseUrlProvider));


    this.gmailTokenProvider =
            DoubleCheck.provider(AltAdapterFactoryProvider
                    .create(appModule));
    // The only Retrofit here that also gets gmailTokenProvider; its result backs GmailApiService.
    this.gmailApiBaseUrlProvider =
            DoubleCheck.provider(OutlookRetrofitProvider
                    .create(appModule, okHttpClientProvider, gmailTokenProvider, converterProvider, authInterceptorProvider));
    this.gmailApiServiceProvider =
            DoubleCheck.provider(GmailApiServiceProvider
                    .create(appModule, gmailApiBaseUrlProvider));

    // The remote mail source needs both Outlook services and both Gmail services, so all four are
    // wired before this step.
    this.mailRemoteDataSourceProvider =
        DoubleCheck.provider(MailRepositoryModule_ProvideMailRemoteDataSourceFactory.create(mailRepositoryModule,
                outlookAuthServiceProvider,
                this.outlookApiServiceProvider, this.gmailAuthServiceProvider, this.gmailApiServiceProvider));




    //Amos


    this.amosBaseUrlProvider =
            DoubleCheck.provider(AmosRetrofitProvider
                    .create(appModule, okHttpClientProvider, converterProvider, authInterceptorProvider));


    this.amosApiServiceProvider =
            DoubleCheck.provider(AmosApiServiceProvider
                    .create(appModule, amosBaseUrlProvider));


    // The Amos source depends only on the Amos API service, which reuses the shared client and
    // factories.
    this.amosApiSourceProvider =
        DoubleCheck.provider(AmosRepositoryModule_ProvideAmosApiFactory.create(amosRepositoryModule, this.amosApiServiceProvider));

  }

  @Override
  public MailRepository getMailRepository() {
    // Each call builds a new MailRepository, but the two data sources it receives are the same
    // cached instances every time.
    return MailRepository_Factory
          .newInstance(mailLocalDataSourceProvider.get(), mailRemoteDataSourceProvider.get());
  }


  @Override
  public AmosRepository getAmosRepository() {
    // Likewise, each call gives a new AmosRepository around the one cached AmosApiSource.
    return AmosRepository_Factory
            .newInstance(amosApiSourceProvider.get());
  }


  public static final class Builder {
    private ContextModule contextModule;

    private ApiServiceModule appModule;

    private MailRepositoryModule mailRepositoryModule;

    private AmosRepositoryModule amosRepositoryModule;

    private Builder() {}

    /**
     * Throws before building if the context module or the API module was never set.
     */
    public AppComponent build() {
      checkBuilderRequirements();
      return new DaggerRepositoryComponent(contextModule, appModule, mailRepositoryModule, amosRepositoryModule);
    }

    public Builder contextModule(ContextModule contextModule) {
      // Setters reject null at once through checkNotNull, so build never sees a null passed in
      // here.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder appModule(ApiServiceModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder mailRepositoryModule(MailRepositoryModule mailRepositoryModule) {
      this.mailRepositoryModule = Preconditions.checkNotNull(mailRepositoryModule);
      return this;
    }

    /**
     * contextModule and appModule are required and fail with IllegalStateException when missing,
     * while the two repository modules fall back to new no-argument instances.
     * amosRepositoryModule is assigned only here, so build always uses a fresh one.
     */
    private void checkBuilderRequirements() {
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      Preconditions.checkBuilderRequirement(appModule, ApiServiceModule.class);
      if (mailRepositoryModule == null) {
        this.mailRepositoryModule = new MailRepositoryModule();
      }
      if (amosRepositoryModule == null) {
        this.amosRepositoryModule = new AmosRepositoryModule();
      }

    }
  }
}
