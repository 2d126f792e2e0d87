package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Form body that writes the configured params first and appends the original body after an '&'.
 */
class FormBodyWrapper extends bqq {
    private final bqq body;
    private final bqg formBody;

    FormBodyWrapper(Map<String, String> params, bqq body) {
        this.body = body;
        if (params != null && params.size() > 0) {
            bqg.a formBuilder = new bqg.a(Charset.forName("UTF-8"));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.a(entry.getKey(), entry.getValue());
            }
            formBody = formBuilder.a();
        } else {
            formBody = null;
        }
    }

    @Override
    public bql a() {
        // Keeps the original content type whenever there is one.
        if (body != null && body.a() != null) {
            return body.a();
        }
        return bql.b("application/x-www-form-urlencoded");
    }

    @Override
    public long b() throws IOException {
        return writeBody(null, true);
    }

    @Override
    public void a(bte sink) throws IOException {
        writeBody(sink, false);
    }

    /**
     * One routine both writes and measures. When counting, output goes to a scratch buffer whose
     * size is returned and then cleared. When writing, it returns 0.
     */
    private long writeBody(bte sink, boolean countBytes) throws IOException {
        btd buffer = null;

        if (countBytes) {
            buffer = new btd();
            sink = buffer;
        }

        if (formBody != null) {
            formBody.a(sink);
        }
        writeExtra(sink);

        if (countBytes) {
            long byteCount = buffer.b();
            buffer.v();
            return byteCount;
        }

        return 0;
    }


    private void writeExtra(bte sink) throws IOException {
        if (body != null) {
            // An empty original adds nothing, so there is no trailing '&'. For example, params a=1
            // and original b=2 give "a=1&b=2".
            if (body.b() != 0L) {
                if (formBody != null) {
                    sink.c('&');
                }
                body.a(sink);
            }
        }
    }
}
