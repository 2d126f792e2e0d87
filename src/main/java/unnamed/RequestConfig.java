/*
 * Carries the settings RetrofitManager.init reads to build a client: base URL, signing flags,
 * headers, form parameters, converter, error callback and TLS material. The URL is fixed at
 * construction. The header and form maps are handed to SignatureInterceptor by reference, so later
 * changes to them reach requests.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

public class RequestConfig {

    private final String url;
    private boolean childSign;
    private boolean stethoEnabled;
    private boolean parentSign;
    private Gson gson;
    /**
     * SignatureInterceptor reads the token, childrenId and parentId entries for signing, and
     * copies every entry onto each request except token when a signing flag is set.
     */
    private Map<String, String> headers;
    private Map<String, String> formParams;
    private ErrorCallback callback;
    /**
     * Takes precedence over trustManager and is closed by SslUtils.applyCertificate once read.
     */
    private InputStream certStream;
    private X509TrustManager trustManager;
    private HostnameVerifier hostnameVerifier;


    public RequestConfig(String url) {
        this.url = url;
    }


    public String getUrl() {
        return url;
    }


    public ErrorCallback getCallback() {
        return callback;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    public void setFormParams(Map<String, String> formParams) {
        this.formParams = formParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Gson getGson() {
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }


    public InputStream getCertStream() {
        return certStream;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public boolean isStethoEnabled() {
        return stethoEnabled;
    }

    public boolean isChildSign() {
        return childSign;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public boolean isParentSign() {
        return parentSign;
    }

    public void setParentSign(boolean parentSign) {
        this.parentSign = parentSign;
    }

    public interface ErrorCallback {
        void onError(String message);
    }
}
