package com.zenbevio.android.app;

import com.zenbevio.android.app.IRemoteServiceCallback;

/** The pay SDK's entry: pay takes the back end's signed order and returns the result JSON. */
interface IPayService {
    String pay(String payInfo);
    void registerCallback(IRemoteServiceCallback cb);
    void unregisterCallback(IRemoteServiceCallback cb);
}
