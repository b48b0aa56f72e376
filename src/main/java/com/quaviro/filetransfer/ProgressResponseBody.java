/*
 * Download response body that wraps a response's body and reports cumulative bytes read. It
 * delegates type and length to the wrapped body and counts bytes in a forwarding source.
 */
package com.quaviro.filetransfer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载的响应体，读取时回调进度
 */
public class ProgressResponseBody extends ResponseBody {
    protected final String url;
    protected final ResponseBody body;
    protected final ProgressListener listener;
    /**
     * Created once on first source() call and reused, so every read shares one byte counter.
     */
    protected BufferedSource bufferedSource;

    public ProgressResponseBody(String url, Response response, ProgressListener listener) {
        this.url = url;
        this.body = response.body();
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(body.source()) {
                // Running total across all reads of this body.
                long done = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    // End of stream (-1) is passed through without a progress report.
                    if (count != -1) {
                        done += count;
                        // The total comes from the wrapped body's length, which OkHttp reports as
                        // -1 when it is unknown.
                        listener.onProcess(url, done, contentLength());
                    }
                    return count;
                }
            });
        }
        return bufferedSource;
    }
}
