/*
 * Appends each uncaught exception's stack text to a per-day file under the app's private
 * logs/error directory, then hands the exception on. The constructor captures whichever default
 * handler is set at that moment, so it must run before this object is installed as the default. If
 * the text mentions OutOfMemoryError, a heap dump is also written. Any failure while logging is
 * printed and swallowed, so forwarding still happens.
 */
package com.quaviro.log;

import android.content.Context;
import android.os.Debug;

import com.quaviro.app.LinkxApplication;
import com.quaviro.utils.exception.ExceptionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 异常捕获入口。
 */
public class UncaughtExceptionHandlerInterceptor implements Thread.UncaughtExceptionHandler{

	protected Thread.UncaughtExceptionHandler originalExceptionHandler;

	protected Context context;
	
	public UncaughtExceptionHandlerInterceptor(Context context) {
		this.context = context;
		originalExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {

			File logDir = new File(UncaughtExceptionHandlerInterceptor.getDirPath());
			logDir.mkdirs();

			
			String exceptionStackMessage = ExceptionUtil.getStackMessage(ex);

			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
			String dateNow = sdfDate.format(new Date());
			File file = new File(logDir.getAbsolutePath() + "/" + dateNow + "-error.log");
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opened in append mode, so several crashes on the same day build up in one file, each
			// after a CRLF.
			FileOutputStream outputStream = new FileOutputStream(file, true);
			outputStream.write("\r\n".getBytes());
			outputStream.write(exceptionStackMessage.getBytes());

			if(exceptionStackMessage.contains("OutOfMemoryError")) {
				try {
					String hfoFilePath = logDir.getAbsolutePath() + "/" + dateNow + "-memory.hprof";
					Debug.dumpHprofData(hfoFilePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Passing on the exception lets the earlier handler apply its usual crash behaviour.
		if (originalExceptionHandler != null) {
			originalExceptionHandler.uncaughtException(thread, ex);
		}

	}

	public static String getDirPath(){
		return LinkxApplication.instance.getDir("logs", Context.MODE_PRIVATE).getAbsolutePath() + "/error";
	}
}
