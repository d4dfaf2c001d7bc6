/*
 * Writes location or direction debug lines to a file and shows a rolling text log on screen.
 * setListener stores the context and callback, setLogCase picks the mode, and startLogger sets the
 * running flag and starts a thread whose LoggerRunnable hands the latest data to the callback
 * every two seconds on the UI thread. setWriteLog, fed by setLatLon and setDirection, passes each
 * line to that runnable and appends at most one line per second to the mode's file. stopLogger
 * ends both. setListener must come before startLogger, since the thread casts the stored context
 * to Activity.
 */
package com.allerel.main.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.allerel.main.model.UrlParamFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoggerWriter {

    /**
     * Set only by setListener; addStartLineCode and addEndLineCode write nothing while it is null.
     */
    private static Context mContext ;

    /**
     * Static running flag set by startLogger and cleared by stopLogger; setWriteLog does nothing
     * while it is false.
     */
    private static boolean isRun = false;

    private static long lastWriteTime = 0;
    private static long delayTime =  1000;

    private static long postDelayTime =  2000;

    /**
     * Rolling on-screen text, appended on the UI thread by addStringBufferData and trimmed by
     * reset.
     */
    private static StringBuffer mLogBuffer = new StringBuffer();


    public interface LogCallbackListener {
        void sendDirectionLog( String data);
        void sendLocationLog( String data);
    }

    private static LogCallbackListener mLogCallbackListener;
    public static void setListener(Context context, LogCallbackListener logCallbackListener) {
        mContext = context;
        mLogCallbackListener = logCallbackListener;
    }

    /**
     * True selects location lines and log_location.file, false selects direction lines and
     * log_direction.file; it is read at each call, so switching it redirects later lines.
     */
    private static boolean mLogCase;
    public static void setLogCase(boolean isLocationLogView) {
        mLogCase = isLocationLogView;
    }

    /**
     * Unlike the two setters below, this one writes in both modes; a null location logs the text
     * Location is NULL.
     */
    public static void setLatLon(Context context, Class classObject, Location l ) {
        String data;
        if ( l == null ) {
            data = "Location is NULL";
        } else {
            data ="lat : " + l.getLatitude() + " lon :" + l.getLongitude();
        }

        setWriteLog(context, classObject, data);
    }

    public static void setLatLon(Context context, Class classObject, double lat, double lon) {
        String data ="lat : " + lat + " lon :" + lon;

        if ( mLogCase ) {
            setWriteLog(context, classObject, data);
        }
    }



    public static void setDirection(Context context, Class classObject, double orientation) {
        String data ="orientation : " + orientation;

        if ( !mLogCase ) {
            setWriteLog(context, classObject, data);
        }
    }

    /**
     * Writes directly through appendLog, so the marker bypasses both the one-second throttle and
     * the running flag.
     */
    public static void addStartLineCode() {
        if ( mContext != null ) {
            appendLog(mContext, "============================== Start Time " + Utils.getLocationDate() + "========================================\n");
        }
    }

    public static void addEndLineCode() {
        if ( mContext != null ) {
            appendLog(mContext, "============================== End Time " + Utils.getLocationDate() + "========================================\n");
        }
    }

    public static void setWriteLog(Context context, Class classObject, String data ) {


        if(isRun) {
            if ( mLoggerRunnable != null ) {
                // The runnable gets every line, even those the throttle keeps out of the file, so
                // the screen shows the newest value.
                mLoggerRunnable.setData(data);
            }

            // Throttle: a call more than delayTime (1000 ms) after the stored stamp is written and
            // stores a new stamp. Calls within that second are not written. For example, calls at
            // 0, 500 and 1200 ms write, skip, then write.
            if(System.currentTimeMillis() > lastWriteTime +delayTime){
                lastWriteTime = System.currentTimeMillis();
                String className = classObject.getName();
                String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
                String systemTime = Utils.getLocationDate();
                String logData = systemTime + " " + className +" " + methodName + " : " + data;
                appendLog(context, logData);
            }
        }
    }

    public static void appendLog(Context context, String text ) {
        // File Name
        String fileName;
        if ( mLogCase ) {
            fileName = "log_location.file";

        } else {
            fileName = "log_direction.file";
        }

        // The folder string and file name are joined with no separator added. If creating the file
        // fails, the error is printed and the append-mode FileWriter below still tries to open the
        // file.
        File logFile = new File(UrlParamFactory.getRootContentsFolder(context) + fileName);
        if (logFile.exists() == false) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Each call opens the file, appends one line with the platform line separator and
            // closes it, so nothing stays buffered between calls.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append( text );
            buf.newLine();
            buf.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void removeFile(Context context ) {
        // Deletes the log_location.file and log_direction.file written by appendLog.
        for (String fileName : new String[] { "log_location.file", "log_direction.file" }) {
            File logFile = new File(UrlParamFactory.getRootContentsFolder(context) + fileName);

            if (logFile.exists()) {
                logFile.delete();
            }
        }
    }


    private static String addStringBufferData(String data) {
        // Once the buffer passes 100 chars, the first line is dropped with its newline.
        if ( mLogBuffer.length() > 100 ) {
            // With no newline in the buffer, indexOf gives -1 and delete(0, 0) removes nothing;
            // the whole buffer text is returned after the append.
            int endPosition = mLogBuffer.indexOf("\n");
            mLogBuffer.delete(0, endPosition + 1);
        }

        mLogBuffer.append(data + "\n");

        return mLogBuffer.toString();
    }

    public static void reset() {
        // Deletes all but the last character, so "a\nb\n" becomes "\n"; a buffer of one character
        // or less is left as is.
        if ( mLogBuffer.length() > 1 ) {
            mLogBuffer.delete(0, mLogBuffer.length() -1 );
        }
    }



    static LoggerRunnable mLoggerRunnable;
    /**
     * Every postDelayTime (2000 ms), posts the latest data to the UI thread, appending it to the
     * buffer even if it has not changed. mContext must be an Activity, and the listener must be
     * set before the thread starts.
     */
    public static class LoggerRunnable implements Runnable {
        /**
         * Separate from the static isRun; stop clears it, and the loop exits after the current
         * sleep.
         */
        boolean isRun = true;

        /**
         * Null until the first setData, in which case the buffer receives the line null.
         */
        String mData;
        @Override
        public void run() {
            while (isRun) {
                try {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLogCase) {
                                mLogCallbackListener.sendLocationLog( addStringBufferData(mData) );
                            } else {
                                mLogCallbackListener.sendDirectionLog( addStringBufferData(mData) );
                            }

                        }
                    });

                    // An interrupt only cuts the sleep short; the loop keeps running until isRun
                    // is false.
                    Thread.sleep( postDelayTime );
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void setData(String data) {
            this.mData = data;
        }

        public void stop() {
            this.isRun = false;
        }
    }


    public static void startLogger() {

        isRun = true;
        mLoggerRunnable = new LoggerRunnable();
        Thread thread = new Thread(mLoggerRunnable);
        thread.start();

    }

    public static void stopLogger() {
        // Clearing the static flag stops setWriteLog at once; the thread ends after its current
        // sleep.
        isRun = false;
        if ( mLoggerRunnable != null ) {
            mLoggerRunnable.stop();
        }
    }





}
