/*
 * Supplies the base logcat saver with a per-day output file under the app's private logs/debug
 * directory and filters which rows reach it. getLogFile keeps the current file until the stored
 * end-of-day time passes. It then deletes all but the five last files by name and points at a new
 * file named after today's date. writeLine drops certain rows before delegating. One shared
 * instance holds the application context.
 */
package com.quaviro.log;

import android.content.Context;

import com.quaviro.app.LinkxApplication;
import com.quaviro.utils.FileUtil;
import com.quaviro.utils.logcat.LogcatFileSaverAbstract;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * @description logcat 文件创建。
 */
public class LogcatFileSaverImpl  extends LogcatFileSaverAbstract {

    protected File logFile;

    protected long milliSecondsEndToday;

    protected Context context;

    private static LogcatFileSaverImpl instance;

    /**
     * The context given on the first call is the one kept; later calls return the same instance
     * and ignore their argument.
     */
    public static LogcatFileSaverImpl getInstance(Context context){
        if(null == instance) {
            LogcatFileSaverImpl.instance = new LogcatFileSaverImpl(context);
        }

        return LogcatFileSaverImpl.instance;
    }

    private LogcatFileSaverImpl(Context context){
        super();
        this.context = context.getApplicationContext();
    }

    @Override
    public File getLogFile() {
        // Runs on the first call, and again on the first call after the day ends, so writes switch
        // files at midnight.
        if (null == logFile || System.currentTimeMillis() > milliSecondsEndToday) {

            // keep only the 5 newest log files
            File[] files = getLogFilesByOrder();
            if (files.length > 5){
                // With 8 files sorted oldest first, indexes 0 to 2 are removed and the last five
                // by name stay.
                File[] dels = Arrays.copyOfRange(files, 0, files.length - 5);
                for(File del : dels){
                    del.delete();
                }
            }

            Date now = new Date();

            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            Date endDay = cal.getTime();
            // 23:59:59 plus one second is the next midnight, plus whatever milliseconds the
            // calendar kept from now.
            milliSecondsEndToday = endDay.getTime() + 1000;

            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

            String logFilePath = getRootPath() + "/" + sdfDate.format(now) + ".log";
            File logFile = new File(logFilePath);

            this.logFile = logFile;
        }

        return this.logFile;
    }

    @Override
    protected void writeLine(String row) throws IOException {

        // Rows containing this text are dropped; all other rows go to the superclass writer.
        if (row.contains("I flutter")){
            // ignore "I flutter"
            return;
        }

        super.writeLine(row);
    }

    public static File[] getLogFilesByOrder(){
        String root = LogcatFileSaverImpl.getRootPath();
        File dir = new File(root);
        File[] files = dir.listFiles();
        // Plain name order; for yyyy-MM-dd.log names this is also date order.
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(File o1, File o2) {
                String name1 = o1.getName();
                String name2 = o2.getName();

                return name1.compareTo(name2);
            }

        });

        return files;
    }

    public static String getRootPath() {
        // Uses the application singleton rather than a passed context, and checks the directory on
        // every call.
        String rootPath = LinkxApplication.instance.getDir("logs", Context.MODE_PRIVATE).getPath() + "/debug";
        File file = new File(rootPath);
        FileUtil.checkDir(file);
        return rootPath;

    }

}
