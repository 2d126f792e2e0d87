/*
 * Rebuilds a multipart body so that each configured parameter comes first as a form-data part,
 * followed by the original parts, all under the original boundary and content type. writeParts
 * serves two modes. It either writes the body to a sink, or it counts its size by writing only the
 * framing into a buffer and adding each part's declared length instead of its bytes.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;

class MultipartBodyWrapper extends RequestBody {

    private static final byte[] DASHES = {'-', '-'};

    private static final byte[] COLON_SPACE = {':', ' '};

    private static final byte[] CRLF = {'\r', '\n'};

    private final MultipartBody body;

    private final List<MultipartBody.Part> parts;

    /**
     * -1 means not yet computed; an unknown length is also -1, so that case is recomputed on each
     * call.
     */
    private long cachedLength = -1;

    MultipartBodyWrapper(Map<String, String> params, MultipartBody body) {
        this.body = body;

        List<MultipartBody.Part> newParts = new ArrayList<>();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                newParts.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue()));
            }
        }
        newParts.addAll(body.parts());
        // The part list is fixed at construction, so a cached length stays valid.
        parts = Collections.unmodifiableList(new ArrayList<>(newParts));
    }

    @Override
    public MediaType contentType() {
        // The original content type is kept because it carries the boundary that is written
        // between parts.
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        long result = cachedLength;
        if (result != -1) return result;
        return cachedLength = writeParts(null, true);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        writeParts(sink, false);
    }


    private long writeParts(BufferedSink sink, boolean countBytes) throws IOException {
        Buffer buffer = null;
        if (countBytes) {
            buffer = new Buffer();
            sink = buffer;
        }

        long byteCount = 0L;
        for (int p = 0, partCount = parts.size(); p < partCount; p++) {
            MultipartBody.Part part = parts.get(p);
            Headers headers = part.headers();
            RequestBody requestBody = part.body();

            // Each part is framed as --boundary CRLF, its headers, Content-Type and Content-Length
            // lines, a blank line, the body and a final CRLF.
            sink.write(DASHES);
            sink.write(ByteString.encodeUtf8(body.boundary()));
            sink.write(CRLF);

            if (headers != null) {
                for (int h = 0, headerCount = headers.size(); h < headerCount; h++) {
                    sink.writeUtf8(headers.name(h))
                            .write(COLON_SPACE)
                            .writeUtf8(headers.value(h))
                            .write(CRLF);
                }
            }

            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                sink.writeUtf8("Content-Type: ")
                        .writeUtf8(contentType.toString())
                        .write(CRLF);
            }

            long contentLength = requestBody.contentLength();
            if (contentLength != -1) {
                sink.writeUtf8("Content-Length: ")
                        .writeDecimalLong(contentLength)
                        .write(CRLF);
            } else if (countBytes) {
                buffer.clear();
                return -1L;
            }

            sink.write(CRLF);

            if (countBytes) {
                byteCount += contentLength;
            } else {
                requestBody.writeTo(sink);
            }

            sink.write(CRLF);
        }

        // Closing delimiter --boundary-- CRLF. In counting mode the buffer now holds all the
        // framing bytes; for example, declared body lengths 5 and 3 plus 120 framing bytes give
        // 128.
        sink.write(DASHES);
        sink.write(ByteString.encodeUtf8(body.boundary()));
        sink.write(DASHES);
        sink.write(CRLF);

        if (countBytes) {
            byteCount += buffer.size();
            buffer.clear();
        }

        return byteCount;
    }
}
