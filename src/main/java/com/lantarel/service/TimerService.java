package com.lantarel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Named only as a log tag; nothing starts it.
 */
public class TimerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind request.
        return null;
    }
}
