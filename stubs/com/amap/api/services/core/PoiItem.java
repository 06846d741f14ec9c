// Stand-in for AMap's PoiItem: one point of interest, read from the stand-in PoiSearch's data file.
package com.amap.api.services.core;

/**
 * Unlike AMap's PoiItem, this stub holds only these seven strings and no location, which AMap's
 * PoiItem gives through getLatLonPoint.
 */
public class PoiItem {
    private final String poiId;
    private final String title;
    private final String snippet;
    private final String cityName;
    private final String adName;
    private final String businessArea;
    private final String parkingType;

    public PoiItem(String poiId, String title, String snippet, String cityName, String adName, String businessArea,
                   String parkingType) {
        this.poiId = poiId;
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.adName = adName;
        this.businessArea = businessArea;
        this.parkingType = parkingType;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public String getParkingType() {
        return parkingType;
    }
}
