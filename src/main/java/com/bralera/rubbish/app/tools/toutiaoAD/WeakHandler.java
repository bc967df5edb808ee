/*
 * Main-thread Handler that passes each message to an IHandler held only weakly, so a pending
 * message does not keep that object alive. Once the object has been collected, its messages are
 * silently dropped.
 */
package com.bralera.rubbish.app.tools.toutiaoAD;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 把消息转交给弱引用持有的IHandler，避免Activity泄露
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> mHandler;

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        mHandler = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = mHandler.get();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
