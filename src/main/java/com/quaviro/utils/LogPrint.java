/*
 * Android log wrapper. Public static flags decide at each call whether anything is printed:
 * LOG_PRINT_ENABLED is a master switch over the debug, warning and error levels, and toast has its
 * own flag. Each log line is prefixed with "[File:line]" of the first stack frame whose file name
 * does not contain "LogPrint", so the calling code is reported rather than the wrapper's own
 * overloads.
 */
package com.quaviro.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogPrint
{
    /**
     * These flags are plain mutable statics read on every call, so setting one takes effect for
     * later calls from any thread that sees the change.
     */
    public static boolean LOG_PRINT_ENABLED = true;
    public static boolean toast = false;
    public static boolean debug = true;
    public static boolean error = true;
    public static boolean warning = true;
    public static boolean time = true;


    /**
     * Controlled only by the toast flag, not by LOG_PRINT_ENABLED. It must run where Toast may be
     * shown, usually the main thread.
     */
    public static void toast(Context context, String message)
    {
        if(toast)
        {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void mark()
    {
        if(LOG_PRINT_ENABLED==false)
            return;
        if (debug)
        {
            // Index 0 of a fresh Throwable's stack is this method, and index 1 is its caller.
            // debug then walks the stack on its own and skips the frames in LogPrint.java.
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
            if(stackTraceElement != null)
            {
                debug("DEBUG", "[" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + "]: " );
            }

        }
    }

    public static void debug(Object msg)
    {
        debug(null, msg);
    }

    public static void debug(String tag, Object msg, Object... params)
    {
        if(LOG_PRINT_ENABLED==false)
            return;
        if (debug)
        {
            if(tag==null || tag.length()==0)
            {
                tag = "DEBUG";
            }


            StackTraceElement stackTraceElement;
            int dpethLevel = 1;
            //跳过LogPrint自身的调用栈
            do
            {
                stackTraceElement = new Throwable().getStackTrace()[dpethLevel];
                dpethLevel++;
            }
            while(stackTraceElement != null && stackTraceElement.getFileName()!=null && stackTraceElement.getFileName().contains("LogPrint"));

            // With no params, msg is printed literally and '%' is not interpreted. With params it
            // goes through String.format, so debug("T", "x=%d", 5) logs "[Foo.java:12]: x=5".
            if (ArrayUtil.isEmpty(params))
            {
                Log.i(tag, "[" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + "]: " + msg.toString());
            }
            else
            {
                Log.i(tag, "[" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + "]: " + String.format(msg.toString(), params));
            }
        }
    }

    public static void warning(Object msg)
    {
        warning(null, msg);
    }

    public static void warning(String tag, Object msg)
    {
        warning(null, msg, null);
    }

    public static void warning(String tag, Object msg, Throwable throwable)
    {
        if(LOG_PRINT_ENABLED==false)
            return;
        if(warning)
        {
            if(tag==null || tag.length()==0)
            {
                tag = "WARNING";
            }

            StackTraceElement stackTraceElement;
            int dpethLevel = 1;
            do
            {
                stackTraceElement = new Throwable().getStackTrace()[dpethLevel];
                dpethLevel++;
            }
            while(stackTraceElement != null && stackTraceElement.getFileName()!=null && stackTraceElement.getFileName().contains("LogPrint"));
            // msg is concatenated directly, so a null msg prints as "null" instead of throwing.
            Log.w(tag, "[" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + "]: " + msg, throwable);
        }
    }

    public static void error(Object msg)
    {
        error(null, msg, null);
    }

    public static void error(String tag, Object msg)
    {
        error(tag, msg, null);
    }


    public static void error(String tag, Object msg, Throwable throwable)
    {
        if(LOG_PRINT_ENABLED==false)
            return;
        if(error)
        {
            if(tag==null || tag.length()==0)
            {
                tag = "ERROR";
            }

            StackTraceElement stackTraceElement;
            int dpethLevel = 1;
            do
            {
                stackTraceElement = new Throwable().getStackTrace()[dpethLevel];
                dpethLevel++;
            }
            while(stackTraceElement != null && stackTraceElement.getFileName()!=null && stackTraceElement.getFileName().contains("LogPrint"));
            // Log.e accepts a null throwable, which is what the one- and two-argument overloads
            // pass.
            Log.e(tag, "[" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + "]: " + msg, throwable);
        }
    }


}
