/*
 * Upload request body that streams a file into the request and reports cumulative bytes after each
 * chunk.
 */
package com.quaviro.filetransfer;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体，写出时回调进度
 */
public class ProgressRequestBody extends RequestBody {
    protected final String url;
    protected final File file;
    protected final String mimeType;
    protected final ProgressListener listener;

    public ProgressRequestBody(String url, File file, String mimeType, ProgressListener listener) {
        this.url = url;
        this.file = file;
        this.mimeType = mimeType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // The MIME type string is parsed on each call.
        return MediaType.parse(mimeType);
    }

    @Override
    public long contentLength() {
        // The file's current length is used as both the declared length and the progress total.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Reads up to 8192 bytes per pass and reports the running sum against the file length. For
        // example, a 20000-byte file typically reports 8192, 16384 and then 20000. The file source
        // is closed when the loop ends or throws.
        long total = contentLength();
        long done = 0;
        try (Source source = Okio.source(file)) {
            Buffer buffer = new Buffer();
            for (long count; (count = source.read(buffer, 8192)) != -1; ) {
                sink.write(buffer, count);
                done += count;
                listener.onProcess(url, done, total);
            }
        }
    }
}
