// Stand-in for the Adobe AIR runtime (a host program no registry serves): the wrapper around the
// activity AIR runs on. The host makes one for its activity and hands it each activity result.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {
    private static AndroidActivityWrapper current;

    private final Activity activity;
    private final List<ActivityResultCallback> activityResultListeners = new ArrayList<ActivityResultCallback>();

    public AndroidActivityWrapper(Activity activity) {
        this.activity = activity;
        current = this;
    }

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return current;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addActivityResultListener(ActivityResultCallback listener) {
        activityResultListeners.add(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback listener : new ArrayList<ActivityResultCallback>(activityResultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
