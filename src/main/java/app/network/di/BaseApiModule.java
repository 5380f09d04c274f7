package app.network.di;

import android.net.Uri;

import app.constants.DateFormats;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.IOException;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import l.a0;
import l.d0;
import l.g0;
import l.i0;

/**
 * Builds the shared HTTP client and also acts as its interceptor, so every request goes through
 * intercept below.
 */
public abstract class BaseApiModule implements a0 {

    public o.z.a.i_2 createConverterFactory() {
        return o.z.a.i_2.d();
    }

    public o.a0.a.a createCallAdapterFactory() {
        return o.a0.a.a.f();
    }

    public o.a0.b.k_2 createAltAdapterFactory() {
        return o.a0.b.k_2.f();
    }

    public d0 createHttpClient() {
        long readTimeout = DateFormats.getReadTimeout();
        long connectTimeout = DateFormats.getConnectTimeout();
        long writeTimeout = DateFormats.getWriteTimeout();
        // The arguments are passed as connect, read, write, which is a different order from the
        // local variables above.
        return buildHttpClient(connectTimeout, readTimeout, writeTimeout);
    }

    public final d0 buildHttpClient(long connectTimeout, long readTimeout, long writeTimeout) {
        d0.b_2 clientBuilder = new d0.b_2();
        // Adds this object as an interceptor, which makes the time-zone header apply to every call
        // made through the client.
        clientBuilder.a(this);
        // The units are seconds, so the value 300 becomes five minutes.
        clientBuilder.g(connectTimeout, TimeUnit.SECONDS);
        clientBuilder.d(readTimeout, TimeUnit.SECONDS);
        clientBuilder.h(writeTimeout, TimeUnit.SECONDS);
        clientBuilder.b(new StethoInterceptor());
        clientBuilder.e(false);
        clientBuilder.f(false);

        return clientBuilder.c();
    }

    // Sends the decoded URL and asks for times in the device's time zone.
    @Override
    public i0 intercept(a0.a chain) throws IOException {
        g0 request = chain.h();
        // The decoded URL takes the place of the request URL, so percent-escaped characters in it
        // reach the server unescaped.
        String url = Uri.decode(request.i().toString());
        g0.a requestBuilder = request.g();
        requestBuilder.h(url);
        // The ID comes from the device's current default zone, for example "America/New_York", and
        // is sent with each request.
        requestBuilder.a("Prefer", "outlook.timezone=\"" + TimeZone.getDefault().getID() + "\"");
        return chain.d(requestBuilder.b());
    }
}
