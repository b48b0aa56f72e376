/*
 * Turns throwables into text. Normally this is the stack trace of the root cause, but when a
 * PromptException appears in the cause chain its message is used instead.
 */
package com.quaviro.utils.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常帮助类
 *
 */
public class ExceptionUtil {

	/**
	 * 取运行时的堆栈跟踪情况
	 *
	 * @param e
	 * @return
	 */
	public static String getStackMessage(Throwable e) {
		StringWriter swriter = new StringWriter();
		PrintWriter pwriter = new PrintWriter(swriter);
		e.printStackTrace(pwriter);
		return swriter.toString();
	}

	public static Throwable getRealException(Throwable t) {
		// Follows getCause to the end of the chain, so A caused by B caused by C yields C. t must
		// not be null.
		while (null != t.getCause()) {
			t = t.getCause();
		}
		return t;
	}

	public static String getRealExceptionStack(Throwable t) {
		t = getRealException(t);
		return getStackMessage(t);
	}


	public static String getPromptExceptionMessage(Throwable t){
		String realMessage = getRealExceptionStack(t);
		return getPromptExceptionMessage(t, realMessage);
	}
	/**
	 * 如异常为PromptException，则直接获取其信息
	 *
	 * @param t
	 * @return
	 */
	public static String getPromptExceptionMessage(Throwable t, String realStack) {
		if (null == t) return realStack;
		boolean isPromptException = false;
		// Walks from t itself toward the root and stops at the first PromptException. If none is
		// found, or its message is null, the given stack text is returned.
		while (true) {
			if (t instanceof PromptException) {
				isPromptException = true;
				break;
			}
			t = t.getCause();
			if (null == t) {
				break;
			}
		}
		String ret = realStack;
		if (isPromptException) {
			ret = t.getMessage();
		}
		if (null == ret) {
			ret = realStack;
		}
		return ret;
	}
}
