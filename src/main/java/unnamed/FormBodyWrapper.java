/*
 * Produces a form-encoded request body made of the configured parameters followed by the original
 * body's bytes, joined by '&' when both are present. contentLength writes everything into a
 * throwaway buffer and counts it, and writeTo writes the same bytes to the real sink.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

class FormBodyWrapper extends RequestBody {
    private final RequestBody body;
    private final FormBody formBody;

    FormBodyWrapper(Map<String, String> params, RequestBody body) {
        this.body = body;
        if (params != null && params.size() > 0) {
            FormBody.Builder formBuilder = new FormBody.Builder(Charset.forName("UTF-8"));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            formBody = formBuilder.build();
        } else {
            formBody = null;
        }
    }

    @Override
    public MediaType contentType() {
        if (body != null && body.contentType() != null) {
            return body.contentType();
        }
        // Without an original body or its content type, the form-encoded type is used.
        return MediaType.parse("application/x-www-form-urlencoded");
    }

    @Override
    public long contentLength() throws IOException {
        return writeBody(null, true);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        writeBody(sink, false);
    }

    private long writeBody(BufferedSink sink, boolean countBytes) throws IOException {
        Buffer buffer = null;

        if (countBytes) {
            buffer = new Buffer();
            sink = buffer;
        }

        if (formBody != null) {
            formBody.writeTo(sink);
        }
        writeExtra(sink);

        if (countBytes) {
            long byteCount = buffer.size();
            buffer.clear();
            return byteCount;
        }

        // In write mode the return value is unused, so 0 is returned.
        return 0;
    }


    private void writeExtra(BufferedSink sink) throws IOException {
        if (body != null) {
            // An original body of zero length adds nothing, not even '&'. Example: params {a=1}
            // and body b=2 give a=1&b=2, length 7.
            if (body.contentLength() != 0L) {
                if (formBody != null) {
                    sink.writeByte('&');
                }
                body.writeTo(sink);
            }
        }
    }
}
