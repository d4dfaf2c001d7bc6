package com.welnenia.permission;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Process-wide singleton that carries the result from PermissionActivity back to the registered
 * listener.
 */
public class WelneniaEventProvider {
    private static WelneniaEventProvider instance = null;
    private Handler mHandler;
    private PermissionListener mListener;

    private WelneniaEventProvider() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * <p><B>@brief	</B> Get the instance of WelneniaEventProvider </p>
     * @return : WelneniaEventProvider - the instance of WelneniaEventProvider
     */
    public static WelneniaEventProvider getInstance() {
        if (instance == null) {
            instance = new WelneniaEventProvider();
        }
        return instance;
    }


    public void setPermissionListener(PermissionListener listener) {
        // Only one listener is held, so a later call replaces the earlier one.
        mListener = listener;
    }

    public void post(final boolean granted, final ArrayList<String> deniedPermissions) {
        if (Looper.myLooper() == Looper.getMainLooper()) {

        }
        // Callbacks always run on the main thread, even when post is already called on it. They
        // run after the caller's current work returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // If no listener is registered, the result is dropped. A listener gets one result
                // and is then let go, so that the finished screen behind it is not kept.
                PermissionListener listener = mListener;
                mListener = null;
                if (listener != null) {
                    if (granted) {
                        listener.onPermissionGranted();
                    } else {
                        listener.onPermissionDenied(deniedPermissions);
                    }
                }
            }
        });
    }
}
