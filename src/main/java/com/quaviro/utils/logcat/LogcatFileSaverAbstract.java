/*
 * Appends every line published by the shared LogcatProcessor to the file returned by the
 * subclass's getLogFile. start registers the listener and stop removes it. LogcatProcessor.start
 * must also be called before any lines arrive. On each line, the listener reopens its stream if
 * the target file changed or vanished, creating the file and writing a line break before
 * appending.
 */
package com.quaviro.utils.logcat;

import com.quaviro.utils.LogPrint;
import com.quaviro.utils.Method;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class LogcatFileSaverAbstract {

    protected FileOutputStream logFileOut;
    protected File logFile;

    /**
     * getLogFile is compared by reference, so a subclass that returns a new File on every call
     * forces a close and reopen for each line.
     */
    private Method.Action1<String> onNewLineListener = newLine -> {
        try {
            if (logFile == null
                    || logFileOut == null
                    || logFile != getLogFile()
                    || !logFile.exists()) {
                logFile = getLogFile();
                LogPrint.debug("LogcatFileSaver", "logFile:" + logFile.getAbsolutePath());
                if (!logFile.exists()) {//文件不存在
                    if (!logFile.createNewFile()) {
                        throw new Exception("logFile create fail!");
                    }
                }
                if (logFileOut != null) {
                    try {
                        logFileOut.close();
                    } catch (IOException e1) {
                    }
                }
                logFileOut = new FileOutputStream(logFile, true);//续写
                logFileOut.write("\r\n".getBytes());
            }
            writeLine(newLine);
        } catch (Exception e) {
            // Any failure closes and nulls the stream, so the next line takes the reopen branch
            // and retries.
            if (logFileOut != null) {
                try {
                    logFileOut.close();//出错就要关闭
                } catch (IOException e2) {
                }
                logFileOut = null;
            }
        }

    };

    public void start() {
        LogcatProcessor.getInstance().addOnNewLineListener(onNewLineListener);
    }

    public void stop() {
        LogcatProcessor.getInstance().removeOnNewLineListener(onNewLineListener);
    }

    /**
     * Only reached after the listener has opened logFileOut; subclasses can override it to change
     * how a line is written.
     */
    protected void writeLine(String newline) throws IOException {
        logFileOut.write((newline + "\r\n").getBytes());
    }

    //日志的文件路径
    public abstract File getLogFile();

}
