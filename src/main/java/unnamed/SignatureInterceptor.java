/*
 * Adds the configured headers to each request and, when a signing flag is set, a timestamped MD5
 * signature, then merges the configured form parameters into POST bodies. It fails fast with
 * ConnectException when the network is unavailable. Child signing hashes Base64(childrenId) +
 * timestamp + token. Parent signing inserts a random string before the token and sends that string
 * too. The token itself is never sent while signing is on.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.soldabex.safe.utils.Network;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignatureInterceptor implements Interceptor {


    /**
     * Parameter order is child sign, then parent sign. RetrofitManager passes isChildSign and
     * isParentSign in these places.
     */
    public static Interceptor create(boolean useChildSign, boolean useParentSign,
                                          Map<String, String> headers, Map<String, String> formParams) {
        return new SignatureInterceptor(useChildSign, useParentSign, headers, formParams);
    }

    private final Map<String, String> extraHeaders;
    private final Map<String, String> formParams;
    private final boolean useChildSign;
    private final boolean useParentSign;

    private SignatureInterceptor(boolean useChildSign, boolean useParentSign,
                                 Map<String, String> extraHeaders, Map<String, String> formParams) {
        this.extraHeaders = extraHeaders;
        this.formParams = formParams;
        this.useChildSign = useChildSign;
        this.useParentSign = useParentSign;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if(!Network.isAvailable(AppContext.getContext())){
            // Thrown before the request is built, so neither a later interceptor nor the network
            // sees it.
            throw new ConnectException("网络不可用！");
        }
        Request request = chain.request();
        String method = request.method();
        Request.Builder url = chain.request().newBuilder();

        if (extraHeaders != null && extraHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                // when signing, the token itself is not sent as a header
                if ((useChildSign || useParentSign) && TextUtils.equals("token", entry.getKey())) {
                    continue;
                }
                url.header(entry.getKey(), entry.getValue());
            }
            // Child signing wins when both flags are set.
            if (useChildSign) {
                String token = extraHeaders.get("token");
                String childrenId = extraHeaders.get("childrenId");
                // Without a token or an id no signature is added, yet the token header is still
                // withheld.
                if (!TextUtils.isEmpty(token) && childrenId != null) {
                    long timestamp = System.currentTimeMillis();
                    String encode = Base64.encodeToString(childrenId.getBytes(), Base64.NO_WRAP);
                    String content = encode + timestamp + token;
                    // Example: childrenId 7 (Base64 Nw==), timestamp 1000 and token t hash the
                    // string Nw==1000t, and the lowercased result is sent as the signature.
                    String sign = HashUtils.md5(content.getBytes()).toLowerCase();
                    url.header("timestamp", String.valueOf(timestamp));
                    url.header("signature", sign);
                }
            } else if (useParentSign) {
                String token = extraHeaders.get("token");
                String parentId = extraHeaders.get("parentId");
                if (!TextUtils.isEmpty(token) && parentId != null) {
                    long timestamp = System.currentTimeMillis();
                    String encode = Base64.encodeToString(parentId.getBytes(), Base64.NO_WRAP);
                    String random = RandomBytes.nextString(3);
                    String content = encode + timestamp + random + token;
                    String sign = HashUtils.md5(content.getBytes()).toLowerCase();
                    // The random string is sent along with the timestamp, since both are part of
                    // the hashed content.
                    url.header("random", random);
                    url.header("timestamp", String.valueOf(timestamp));
                    url.header("signature", sign);
                }
            }

        }

        // Only POST bodies are rewritten; other methods, including SignInApi's form-encoded PUT,
        // go out with headers only.
        if (!"POST".equals(method)) {
            return chain.proceed(url.build());
        }

        RequestBody body = request.body();
        if (body instanceof FormBody) {
            url.method(method, new FormBodyWrapper(formParams, body));
        } else if (body instanceof MultipartBody) {
            url.method(method, new MultipartBodyWrapper(formParams, (MultipartBody) body));
        }
        return chain.proceed(url.build());
    }
}
