// Stand-in for AMap's AMapLocationClient: no GPS or AMap server here, so startLocation reports, on the main thread,
// the fix given by the system properties "amap.latitude" and "amap.longitude" (decimal degrees), or 0, 0 when
// they are not set.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public static void setApiKey(String key) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        String latitude = System.getProperty("amap.latitude");
        String longitude = System.getProperty("amap.longitude");
        final AMapLocation location = latitude == null || longitude == null ? new AMapLocation(0, 0)
                : new AMapLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
