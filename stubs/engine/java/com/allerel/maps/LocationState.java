/*
 * Stand-in for the native vector-map engine's my-position state (the engine is a renderer and is not rebuilt
 * here). Modes: 0 position unknown, 1 pending (searching), 2 not following, 3 following, 4 following and
 * turning. The button cycles 0->1->0 and 2->3->4->3; the first fix in mode 1 gives 3 (MapFragment.showMyPosition).
 * As the engine did through JNI, each change is handed, on the UI thread, to the listener's
 * onMyPositionModeChangedCallback(int), found by name.
 */
package com.allerel.maps;

import com.allerel.util.concurrency.UiThread;

import java.lang.reflect.InvocationTargetException;

public enum LocationState {
    INSTANCE;

    private int mMode;
    private Object mListener;

    public int getLocationStateMode() {
        return mMode;
    }

    public void switchToNextMode() {
        setMode(mMode == 0 ? 1 : mMode == 1 ? 0 : mMode == 2 || mMode == 4 ? 3 : 4);
    }

    public void invalidatePosition() {
        if (mMode >= 3)
            setMode(2);
    }

    public void invalidatePositionUnkownMode() {
        setMode(0);
    }

    public void invalidateFollownMode() {
        invalidatePosition();
    }

    public void setMyPositionModeListener(Object listener) {
        mListener = listener;
    }

    public void removeMyPositionModeListener() {
        mListener = null;
    }

    void reset() {
        mMode = 0;
        mListener = null;
    }

    void setMode(final int mode) {
        if (mode == mMode)
            return;
        mMode = mode;
        UiThread.runLater(new Runnable() {
            @Override
            public void run() {
                if (mListener == null)
                    return;
                try {
                    mListener.getClass().getMethod("onMyPositionModeChangedCallback", int.class).invoke(mListener, mode);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
