package unnamed;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Keeps one client per base host. The first host registered becomes the default.
 */
public final class RetrofitManager {

    private static final Map<bqj, but> clients =
            new ConcurrentHashMap<>();

    private static bqj defaultClient;

    static void init(RequestConfig config) {
        bqj baseHost = bqj.c(config.getUrl());
        // If no base host results from the URL, nothing is registered and the default stays unset.
        if (baseHost == null) {
            return;
        }
        bqn.a builder = new bqn.a();
        builder.a(SignatureInterceptor.create(
                config.isLogEnabled(),
                config.isNoCache(),
                config.getHeaders(),
                config.getFormParams()));

        RequestConfig.ErrorCallback callback = config.getCallback();
        if (callback != null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(callback::onError);
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.a(interceptor);
        }

        // Loaded by name so builds without Stetho still run. Any failure simply leaves it out.
        if (config.isStethoEnabled()) {
            try {
                Class<?> clazz = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
                Object interceptor = ReflectUtils.newInstance(clazz);
                builder.b((bqk) interceptor);
            } catch (Exception ignored) {
            }
        }

        // A certificate stream takes priority. The trust manager is used only when no stream is
        // given.
        if (config.getCertStream() != null) {
            SslUtils.applyCertificate(builder, config.getCertStream());
        } else if (config.getTrustManager() != null) {
            SslUtils.applyTrustManager(builder, config.getTrustManager());
        }

        HostnameVerifier verifier = config.getHostnameVerifier();
        if (verifier != null) {
            builder.a(verifier);
        }

        // Both builder timeouts are set to 60 seconds.
        builder.a(60, TimeUnit.SECONDS);
        builder.b(60, TimeUnit.SECONDS);


        Gson gson = config.getGson();
        bvf factory = (gson != null)
                ? bvf.a(gson)
                : bvf.a();

        but client = new but.a()
                .a(baseHost)
                .a(builder.C())
                .a(factory)
                .a(bve.a())
                .a();

        // Later init calls add clients for other hosts but never replace the default.
        if (defaultClient == null) {
            defaultClient = baseHost;
        }

        // A second init for the same host replaces that host's client.
        clients.put(baseHost, client);
    }

    public static but getDefaultClient() {
        return getClient(defaultClient);
    }

    public static but getClient(bqj hostAndPort) {
        return clients.get(hostAndPort);
    }

}
