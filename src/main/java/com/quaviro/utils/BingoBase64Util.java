/*
 * Reversible scrambling of text or bytes: encoding flips every bit of each byte and then applies
 * Android Base64 with NO_WRAP, and decoding runs Base64 first and then flips the bits again, since
 * bit flipping undoes itself. The String overloads turn text into bytes with the platform default
 * charset, and null input gives null.
 */
package com.quaviro.utils;

import android.util.Base64;

public class BingoBase64Util
{
    public static String encodeStrToStr(String content)
    {
        if(content==null)
            return null;
        byte[] data = encode(content.getBytes());
        return new String(data);
    }

    public static byte[] encode(String content)
    {
        if(content==null)
            return null;
        return encode(content.getBytes());
    }
    /** 把数据先取反，再进行Base64编码 */
    public static byte[] encode(byte[] data)
    {
        if(data!=null)
        {
            try
            {
                return Base64.encode(reverse(data), Base64.NO_WRAP);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String decodeStrToStr(String content)
    {
        if(content==null)
            return null;
        byte[] data = decode(content.getBytes());
        return new String(data);
    }

    public static byte[] decode(String content)
    {
        if(content==null)
            return null;
        return decode(content.getBytes());
    }

    //需要解码的数据，先Base64解码，再取反
    public static byte[] decode(byte[] data)
    {
        // Malformed Base64 makes Base64.decode throw. That exception is caught and printed, and
        // null is returned instead.
        try
        {
            return reverse(Base64.decode(data, Base64.NO_WRAP));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies bitwise NOT to each byte into a new array, leaving the input unchanged. For example,
     * 0x41 becomes 0xBE, and applying it again restores 0x41.
     */
    protected static byte[] reverse(byte[] data)
    {
        if(data==null)
            return null;
        byte[] result = new byte[data.length];
        for (int i = 0, len=data.length; i < len; i++)
        {
            byte b = Byte.valueOf(data[i]);
            // Narrowing back to byte keeps only the low 8 bits of the inverted value, so the
            // passage through short does not change the result.
            short s = (short) ~b;
            result[i] = (byte)s;
        }
        return result;
    }
}
