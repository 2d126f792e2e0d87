/*
 * Builds one Retrofit client per base URL from a RequestConfig and keeps the clients in a shared
 * map; the first URL registered becomes the default used by getDefaultClient and ServiceFactory.
 * Each client's OkHttp stack adds, in order, the signing interceptor, optional body logging to the
 * config callback, an optional network interceptor loaded by reflection, TLS settings, and
 * 60-second connect and read timeouts.
 */
package unnamed;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitManager {

    private static final Map<HttpUrl, Retrofit> clients =
            new ConcurrentHashMap<>();

    private static HttpUrl defaultHost;

    static void init(RequestConfig config) {
        HttpUrl baseHost = HttpUrl.parse(config.getUrl());
        // An unparsable URL registers nothing and leaves the default host unchanged.
        if (baseHost == null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added before the logger, so the logged request already carries the signature headers and
        // the merged form parameters.
        builder.addInterceptor(SignatureInterceptor.create(
                config.isChildSign(),
                config.isParentSign(),
                config.getHeaders(),
                config.getFormParams()));

        RequestConfig.ErrorCallback callback = config.getCallback();
        if (callback != null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(callback::onError);
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }

        if (config.isStethoEnabled()) {
            try {
                // Loaded by class name so the library is optional; a missing class or a failed
                // construction is ignored.
                Class<?> clazz = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
                Object interceptor = ReflectUtils.newInstance(clazz);
                builder.addNetworkInterceptor((Interceptor) interceptor);
            } catch (Exception ignored) {
            }
        }

        if (config.getCertStream() != null) {
            SslUtils.applyCertificate(builder, config.getCertStream());
        } else if (config.getTrustManager() != null) {
            SslUtils.applyTrustManager(builder, config.getTrustManager());
        }

        HostnameVerifier verifier = config.getHostnameVerifier();
        if (verifier != null) {
            builder.hostnameVerifier(verifier);
        }

        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);


        Gson gson = config.getGson();
        GsonConverterFactory factory = (gson != null)
                ? GsonConverterFactory.create(gson)
                : GsonConverterFactory.create();

        // Retrofit rejects a base URL whose path doesn't end in '/', and that would throw here.
        Retrofit client = new Retrofit.Builder()
                .baseUrl(baseHost)
                .client(builder.build())
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        if (defaultHost == null) {
            defaultHost = baseHost;
        }

        // Calling init again with an equal URL replaces that client, but the default host stays
        // the first one registered.
        clients.put(baseHost, client);
    }

    public static Retrofit getDefaultClient() {
        // Before any successful init, defaultHost is null, and ConcurrentHashMap.get(null) throws
        // NullPointerException.
        return getClient(defaultHost);
    }

    public static Retrofit getClient(HttpUrl hostAndPort) {
        return clients.get(hostAndPort);
    }

}
