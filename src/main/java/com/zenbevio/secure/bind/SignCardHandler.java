package com.zenbevio.secure.bind;

import android.os.Handler;
import android.os.Message;

/**
 * Runs button refreshes on the handler's looper. Message 1 updates the get-code button and 2 the
 * sign button; other codes are ignored.
 */
class SignCardHandler extends Handler
{

    SignCardHandler(SignCardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1 :
                fragment.updateGetCodeButton();
                break;

            case 2 :
                fragment.updateSignButton();
                break;
        }
    }

    final SignCardFragment fragment;
}
