// Stand-in for AMap's PoiSearch: no AMap server here, so it searches the small data file pois.tsv next to this class
// (one POI a line: id, type, latitude, longitude, title, address, city, district, business area, parking) for the POIs
// within the bound's radius that match the query's keyword and types ("|"-separated top categories), nearest first,
// and reports the asked page (page numbers from 1) on the main thread with code 1000 (1900 if the file can't be read).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is unused in this stub, while AMap's PoiSearch needs it to run its network
     * search.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // AMap's PoiSearch runs the search on a worker thread and only delivers the result on the
        // main thread. This stub instead reads and filters the whole data file inside the posted
        // task, on the main thread itself.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> page = new ArrayList<>();
                int code = 1000;
                try {
                    List<PoiItem> found = search();
                    int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
                    for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
                        page.add(found.get(i));
                    }
                } catch (IOException e) {
                    code = 1900;
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(page), code);
                }
            }
        });
    }

    private List<PoiItem> search() throws IOException {
        List<String> types = Arrays.asList(query.type.split("\\|"));
        List<PoiItem> found = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        InputStream in = PoiSearch.class.getResourceAsStream("pois.tsv");
        if (in == null) {
            throw new FileNotFoundException("pois.tsv");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t", -1);
                if (f.length < 10) {
                    continue;
                }
                if (!query.type.isEmpty() && !types.contains(f[1].split(";")[0])) {
                    continue;
                }
                if (!f[4].contains(query.keyword) && !f[5].contains(query.keyword)) {
                    continue;
                }
                double distance = 0;
                if (bound != null) {
                    distance = distance(bound.center, Double.parseDouble(f[2]), Double.parseDouble(f[3]));
                    if (distance > bound.radius) {
                        continue;
                    }
                }
                int at = 0;
                while (at < distances.size() && distances.get(at) <= distance) {
                    at++;
                }
                distances.add(at, distance);
                found.add(at, new PoiItem(f[0], f[4], f[5], f[6], f[7], f[8], f[9]));
            }
        } finally {
            reader.close();
        }
        return found;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint from, double latitude, double longitude) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(longitude - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
