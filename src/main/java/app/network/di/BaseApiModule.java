package app.network.di;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import android.net.Uri;

import app.constants.DateFormats;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.galtavel.app.application.AmosApplication;

import java.io.IOException;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the shared HTTP client and also acts as its interceptor, so every request goes through
 * intercept below.
 */
public abstract class BaseApiModule implements Interceptor {

    public RxJavaCallAdapterFactory createConverterFactory() {
        return RxJavaCallAdapterFactory.create();
    }

    public GsonConverterFactory createCallAdapterFactory() {
        return GsonConverterFactory.create();
    }

    public ScalarsConverterFactory createAltAdapterFactory() {
        return ScalarsConverterFactory.create();
    }

    public OkHttpClient createHttpClient() {
        long readTimeout = DateFormats.getReadTimeout();
        long connectTimeout = DateFormats.getConnectTimeout();
        long writeTimeout = DateFormats.getWriteTimeout();
        // The arguments are passed as connect, read, write, which is a different order from the
        // local variables above.
        return buildHttpClient(connectTimeout, readTimeout, writeTimeout);
    }

    public final OkHttpClient buildHttpClient(long connectTimeout, long readTimeout, long writeTimeout) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Adds this object as an interceptor, which makes the time-zone header apply to every call
        // made through the client.
        clientBuilder.addInterceptor(this);
        // The units are seconds, so the value 300 becomes five minutes.
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        clientBuilder.addNetworkInterceptor(new StethoInterceptor());
        clientBuilder.followRedirects(false);
        clientBuilder.followSslRedirects(false);

        return clientBuilder.build();
    }

    // Sends the decoded URL and asks for times in the device's time zone.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The decoded URL takes the place of the request URL, so percent-escaped characters in it
        // reach the server unescaped.
        String url = toServerUrl(Uri.decode(request.url().toString()));
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(url);
        // The ID comes from the device's current default zone, for example "America/New_York", and
        // is sent with each request.
        requestBuilder.addHeader("Prefer", "outlook.timezone=\"" + TimeZone.getDefault().getID() + "\"");
        return chain.proceed(requestBuilder.build());
    }

    /**
     * When the setting AmosApplication.SERVER_URL_PROPERTY names a server (e.g.
     * http://127.0.0.1:8080), a full URL of one of the real hosts (as the code writes them, e.g.
     * https://outlook.office.com/api/v2.0/me/sendmail) is pointed at that server, path and query
     * kept; otherwise, and for any other host, the URL is returned unchanged.
     */
    public static String toServerUrl(String url) {
        String server = System.getProperty(AmosApplication.SERVER_URL_PROPERTY);
        HttpUrl serverUrl = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (serverUrl == null || httpUrl == null || !REAL_HOSTS.contains(httpUrl.host())) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+/?", java.util.regex.Matcher.quoteReplacement(
                serverUrl.toString().endsWith("/") ? serverUrl.toString() : serverUrl + "/"));
    }

    /**
     * The servers the code addresses by full URL or base URL.
     */
    public static final java.util.List<String> REAL_HOSTS = java.util.Arrays.asList(
            "outlook.office.com", "login.microsoftonline.com", "www.googleapis.com",
            "accounts.google.com", "mailapp.example");
}
