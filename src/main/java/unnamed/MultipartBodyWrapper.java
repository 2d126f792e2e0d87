package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okio.ByteString;

/**
 * Multipart body with one part per configured param placed before the original parts. It reuses
 * the original boundary and content type.
 */
class MultipartBodyWrapper extends bqq {

    private static final byte[] DASHES = {'-', '-'};

    private static final byte[] COLON_SPACE = {':', ' '};

    private static final byte[] CRLF = {'\r', '\n'};

    private final bqm body;

    private final List<bqm.c> parts;

    private long cachedLength = -1;

    MultipartBodyWrapper(Map<String, String> params, bqm body) {
        this.body = body;

        List<bqm.c> newParts = new ArrayList<>();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                newParts.add(bqm.c.a(entry.getKey(), entry.getValue()));
            }
        }
        newParts.addAll(body.d());
        // Parts are fixed at construction, so later changes to params do not show up.
        parts = Collections.unmodifiableList(new ArrayList<>(newParts));
    }

    @Override
    public bql a() {
        return body.a();
    }

    @Override
    public long b() throws IOException {
        long result = cachedLength;
        // -1 means not yet computed. An unknown length is cached as -1 too, so it is recomputed on
        // every call.
        if (result != -1) return result;
        return cachedLength = writeParts(null, true);
    }

    @Override
    public void a(bte sink) throws IOException {
        writeParts(sink, false);
    }


    /**
     * The same framing is used for counting and writing. Counting writes only the framing into a
     * buffer and adds each part's declared length, so part bodies are never read. Layout: "--"
     * boundary CRLF, headers, CRLF, body, CRLF per part, then "--" boundary "--" CRLF.
     */
    private long writeParts(bte sink, boolean countBytes) throws IOException {
        btd buffer = null;
        if (countBytes) {
            buffer = new btd();
            sink = buffer;
        }

        long byteCount = 0L;
        for (int p = 0, partCount = parts.size(); p < partCount; p++) {
            bqm.c part = parts.get(p);
            bqi headers = part.a();
            bqq requestBody = part.b();

            sink.c(DASHES);
            sink.b(ByteString.encodeUtf8(body.c()));
            sink.c(CRLF);

            if (headers != null) {
                for (int h = 0, headerCount = headers.a(); h < headerCount; h++) {
                    sink.b(headers.a(h))
                            .c(COLON_SPACE)
                            .b(headers.b(h))
                            .c(CRLF);
                }
            }

            bql contentType = requestBody.a();
            if (contentType != null) {
                sink.b("Content-Type: ")
                        .b(contentType.toString())
                        .c(CRLF);
            }

            long contentLength = requestBody.b();
            if (contentLength != -1) {
                sink.b("Content-Length: ")
                        .l(contentLength)
                        .c(CRLF);
            } else if (countBytes) {
                buffer.v();
                return -1L;
            }

            sink.c(CRLF);

            if (countBytes) {
                byteCount += contentLength;
            } else {
                requestBody.a(sink);
            }

            sink.c(CRLF);
        }

        sink.c(DASHES);
        sink.b(ByteString.encodeUtf8(body.c()));
        sink.c(DASHES);
        sink.c(CRLF);

        if (countBytes) {
            byteCount += buffer.b();
            buffer.v();
        }

        return byteCount;
    }
}
