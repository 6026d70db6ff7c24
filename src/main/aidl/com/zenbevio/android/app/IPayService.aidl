package com.zenbevio.android.app;

import com.zenbevio.android.app.IRemoteServiceCallback;

/** The pay SDK's entry: pay (or sign, to sign a card) takes the back end's signed order and returns the result JSON. */
interface IPayService {
    String pay(String payInfo);
    String sign(String payInfo);
    void registerCallback(IRemoteServiceCallback cb);
    void unregisterCallback(IRemoteServiceCallback cb);
}
