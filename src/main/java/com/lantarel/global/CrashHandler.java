/*
 * Keeps one shared handler that, once init has run, logs each uncaught exception with the package
 * and thread name, then passes it on to whichever default handler was installed before.
 */
package com.lantarel.global;

import android.content.Context;

import com.lantarel.util.LoggerUtils;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Skipping a repeat install keeps defaultHandler from pointing at this handler, which
        // would make uncaughtException call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // context is set here, since only init installs this handler.
        LoggerUtils.getLog(CrashHandler.class).error(context.getPackageName() + " crashed in " + thread.getName()
                + ": " + android.util.Log.getStackTraceString(ex));
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
    }
}
