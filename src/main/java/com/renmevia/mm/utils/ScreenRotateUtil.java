/*
 * Drives an Activity's orientation from the device sensor while also allowing a manual toggle.
 * getInstance rebinds one shared instance to the caller's Activity. start installs an
 * OrientationEventListener that requests landscape or portrait only when the sensed posture
 * changes, and stop disables it and unbinds the Activity. sensorLandscape holds the last sensed
 * posture, so a manual toggle stays in place until the phone is actually turned.
 */
package com.renmevia.mm.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * 跟随手机方向横竖屏切换, 也可手动切换
 */
public class ScreenRotateUtil {

    private static ScreenRotateUtil instance;
    private Activity activity;
    private OrientationEventListener listener;
    /**
     * Boxed so that null can mean no posture sensed yet; the first clear reading then always
     * triggers a switch, because equals against null is false.
     */
    private Boolean sensorLandscape;

    public static ScreenRotateUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new ScreenRotateUtil();
        }
        instance.activity = activity;
        return instance;
    }

    public void start(final Activity activity) {
        // Any earlier listener is disabled before a new one is made, so at most one is active.
        stop();
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // 只在手机真的转过来时切换, 手动切换的方向保持到下一次转动
                boolean landscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
                // Readings between 30 and 60, 120 and 240, or 300 and 330 degrees match neither
                // test and change nothing. For example, 90 reads as landscape, 10 as portrait and
                // 45 is ignored.
                boolean portrait = orientation < 30 || orientation > 330;
                // A switch happens only when the reading's posture differs from sensorLandscape,
                // so holding the phone still after a manual toggle does not undo the toggle.
                if ((landscape || portrait) && !Boolean.valueOf(landscape).equals(sensorLandscape)) {
                    sensorLandscape = landscape;
                    setLandscape(landscape);
                }
            }
        };
        listener.enable();
    }

    public void stop() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
        // Clearing the sensed posture means that after the next start, the first clear reading
        // switches the screen.
        sensorLandscape = null;
        activity = null;
    }

    public void toggleRotate() {
        // Reads the current configuration, not sensorLandscape, so it flips whatever orientation
        // is on screen; it needs a bound Activity.
        setLandscape(!isLandscape());
    }

    public boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setLandscape(boolean landscape) {
        // Always plain LANDSCAPE, so both sideways postures, near 90 and near 270 degrees, request
        // the same landscape orientation.
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
