// Stand-in for AMap's AMapLocationClientOption: the stand-in client gives one fix from its settings whatever the
// options, so they are only accepted.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setOnceLocation(boolean onceLocation) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setHttpTimeOut(long timeOut) {
    }

    public void setLocationCacheEnable(boolean enable) {
    }
}
