/*
 * Singleton logger that sends each message to Android's logcat and, as one appended line, to a
 * per-day text file in the app's primary external files directory. Callers take the shared
 * instance, call init with a Context once, then use the level methods w, e, d, i and v, which all
 * funnel into log. log picks the logcat method from the level and the MYLOG_TYPE filter. While the
 * file switch is on, it then hands the level letter, tag and text to writeLogtoFile.
 */
package com.galdarix.hfapp.utils;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyLogUtil {
    /**
     * 单例
     */
    private static MyLogUtil instance = new MyLogUtil();
    private MyLogUtil(){}

    /**
     * Returns the eagerly created instance. Because it is the only instance, the synchronized
     * writeLogtoFile serializes every file write across threads.
     */
    public static MyLogUtil getInstance(){
        return instance;
    }

    private static String MYLOG_FILE_NAME = "haierlog.txt"; // log日志文件名后缀
    private     static Boolean MYLOG_SWITCH = true; // 日志文件总开关
    /**
     * Copied from MYLOG_SWITCH once, at class initialization, so a later change to MYLOG_SWITCH
     * would not flow into this flag.
     */
    private     static Boolean MYLOG_WRITE_TO_FILE =  MYLOG_SWITCH; // 日志写入文件开关
    /**
     * With 'v' every level passes its own check in log, so each message goes to its matching
     * logcat method.
     */
    private     static char MYLOG_TYPE = 'v';// 输入日志类型
    private     static int SDCARD_LOG_FILE_SAVE_DAYS = 5;        //sd卡中日志文件的最多保存天数
    private     static String MYLOGFILEName = "Log.txt"; // 本类输出的日志文件名称
    /**
     * SimpleDateFormat is not thread-safe, and these two shared formatters are used only inside
     * the synchronized writeLogtoFile.
     */
    private     static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 日志的输出格式
    private     static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd"); // 日志文件格式
    public Context context;

    private  String MYLOG_PATH_SDCARD_DIR;
    /**
     * Must run before any log call while file writing is on, because writeLogtoFile dereferences
     * context to find the output directory.
     */
    public MyLogUtil init(Context context){
        this.context = context;
        MYLOG_PATH_SDCARD_DIR = "/data/data/" + context.getPackageName() + "/" ;
        return this;

    }


    /**
     * The Object overloads log msg.toString(), so a null msg throws before anything is logged.
     */
    public void w(String tag, Object msg) { // 警告信息
        log(tag, msg.toString(), 'w');
    }

    public void e(String tag, Object msg) { // 错误信息
        log(tag, msg.toString(), 'e');
    }

    public void d(String tag, Object msg) {// 调试信息
        log(tag, msg.toString(), 'd');
    }

    public void i(String tag, Object msg) {
        log(tag, msg.toString(), 'i');
    }

    public void v(String tag, Object msg) {
        log(tag, msg.toString(), 'v');
    }


    public void w(String tag, String text) {
        log(tag, text, 'w');
    }

    public void e(String tag, String text) {
        log(tag, text, 'e');
    }

    public void d(String tag, String text) {
        log(tag, text, 'd');
    }

    public void i(String tag, String text) {
        log(tag, text, 'i');
    }

    public void v(String tag, String text) {
        log(tag, text, 'v');
    }

    /**
     * 根据tag, msg和等级，输出日志
     */
    private void log(String tag, String msg, char level) {
        if (MYLOG_SWITCH) {
            if ('e' == level && ('e' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) { // 输出错误信息
                Log.e(tag, msg);
            } else if ('w' == level && ('w' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.w(tag, msg);
            } else if ('d' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.d(tag, msg);
            } else if ('i' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.i(tag, msg);
            } else {
                // Reached by level 'v' and by any level whose MYLOG_TYPE check fails; for example,
                // with MYLOG_TYPE 'e' a 'w' message still goes out through Log.v.
                Log.v(tag, msg);
            }

            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile(String.valueOf(level), tag, msg);
        }
    }




    /**
     * 打开日志文件并写入日志
     **/
    private synchronized void writeLogtoFile(String mylogtype, String tag, String text) {// 新建或打开日志文件
        Date nowtime = new Date();
        String needWriteFile = logfile.format(nowtime);
        // Line layout is timestamp, level letter, tag and text separated by four spaces, such as
        // "yyyy-MM-dd HH:mm:ss    e    Net    timeout". One Date feeds both this and the file
        // name, so the line's day always matches its file.
        String needWriteMessage = myLogSdf.format(nowtime) + "    " + mylogtype
                + "    " + tag + "    " + text;

        Context appContext = this.context.getApplicationContext();
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(appContext, null);
        // Index 0 is the app-specific files directory on primary external storage.
        File dirs = externalFilesDirs[0];



        Log.d("测试 primaryExternalStorage", "writeSdcard: "+dirs.getPath());



        // The yyyy-MM-dd prefix gives one file per calendar day, so entries from different days
        // never share a file.
        File file = new File(dirs, needWriteFile + MYLOG_FILE_NAME);
        if (!file.exists()) {
            try {
                // A failure here is ignored; the append-mode FileWriter below creates the file
                // itself or throws an IOException that is caught.
                file.createNewFile();
            }catch (Exception e){

            }

        }
        FileWriter filerWriter = null;
        BufferedWriter bufWriter = null;
        try {
            //后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            filerWriter = new FileWriter(file, true);
            bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufWriter != null) {
                try {
                    // Closing the BufferedWriter flushes the line and closes filerWriter too, so
                    // the second close has no effect under the Closeable contract.
                    bufWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (filerWriter != null) {
                try {
                    filerWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
