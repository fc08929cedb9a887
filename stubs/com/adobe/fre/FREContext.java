// Stand-in for the Adobe AIR runtime (a host program no registry serves): an extension context.
// Its activity is the one AIR's activity wrapper holds; status events go at once, in order, to the
// listener the host has set.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

    /** The host's part: what AIR would turn into a StatusEvent on the ActionScript side. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private static StatusEventListener statusEventListener;

    public static void setStatusEventListener(StatusEventListener listener) {
        statusEventListener = listener;
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        if (statusEventListener != null) statusEventListener.onStatusEvent(code, level);
    }
}
