/*
 * Stream helpers that read text or bytes and copy a stream to a file. Text reading first passes
 * through safeInputStream, which peeks at the header and decompresses gzip data transparently, so
 * callers get the same result for plain and gzip-compressed input.
 */
package com.quaviro.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class InputStreamUtil {
    static final int BUFFER_SIZE = 4096;

    /**
     * mark(2) and reset let the two header bytes be inspected and then read again by the caller or
     * by GZIPInputStream. Without reset, those bytes would be lost from the returned stream.
     */
    public static InputStream safeInputStream(InputStream in) throws IOException {
        in = new BufferedInputStream(in);
        in.mark(2);

        byte[] header = new byte[2];
        int result = in.read(header);
        in.reset();
        // 0x1f 0x8b is the standard gzip magic number, and getShort packs those two bytes into
        // 0x1f8b.
        if(result!=-1 && getShort(header)==0x1f8b) //TYPE_GZIP
            in = new GZIPInputStream(in);

        return in;
    }

    public static String readToEnd(InputStream in) throws IOException {
        return readToEnd(in, null);
    }

    /**
     * Lines are rejoined with "\r\n" and the final line ending is dropped, so "a\nb\n" becomes
     * "a\r\nb". A null or empty characterSet uses the platform default. Closing the reader also
     * closes the stream passed in.
     */
    public static String readToEnd(InputStream in, String characterSet) throws IOException {
        in = safeInputStream(in);

        StringBuilder buffer = new StringBuilder();
        InputStreamReader inputStreamReader = TextUtils.isEmpty(characterSet) ?
                new InputStreamReader(in) :
                new InputStreamReader(in, characterSet);

        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        boolean first = true;
        while ((line = bufferedReader.readLine()) != null) {
            if (first) {
                first = false;
                buffer.append(line);
            } else {
                buffer.append("\r\n");
                buffer.append(line);
            }
        }

        bufferedReader.close();

        return buffer.toString();
    }


    /**
     * Copies in chunks of BUFFER_SIZE until end of stream and leaves the stream open for the
     * caller to close.
     */
    public static byte[] toBytes(InputStream in) throws IOException
    {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead = -1;

        while ((bytesRead = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
            byteBuffer.write(buffer, 0, bytesRead);
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Overwrites filename and closes both streams after copying.
     */
    public static void saveToFile(InputStream in, String filename) throws IOException
    {
        OutputStream out = new FileOutputStream(filename);
        byte buf[] = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }

        in.close();
        out.close();
    }

    /**
     * Big-endian pack: data[0] is sign-extended, and the second byte is masked to 0..255. For
     * example, 0x1f and 0x8b give 0x1f00 | 0x8b = 0x1f8b.
     */
    protected static int getShort(byte[] data) {
        return (data[0] << 8) | (data[1] & 0xff);
    }
}
