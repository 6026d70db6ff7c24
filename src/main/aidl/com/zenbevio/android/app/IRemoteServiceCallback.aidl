package com.zenbevio.android.app;

import android.os.Bundle;

/** What the paying app does for the SDK: open its screens, hear of the payment's end. */
interface IRemoteServiceCallback {
    void startActivity(String packageName, String className, int iCallingPid, in Bundle bundle);
    void payEnd(boolean isSuccess, String retMsg);
    boolean isHideLoadingScreen();
}
