// Stand-in for the AMap search SDK's place search. The search server cannot be had: this searches
// the local place list (com.amap.api.LocalPlaces). A keyword keeps the places whose name or address
// contains it (a keyword that begins with the query's city is searched without that prefix); a
// bound keeps the places within its radius of its centre, else the query's city limits the
// places. Results are sorted by distance when the bound asks for it, paged (pages count from 1),
// and handed to the listener on the main looper with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.LocalPlaces;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearchV2 {

    /** Result code of a search that ran. */
    static final int CODE_SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);

        void onPoiItemSearched(PoiItemV2 item, int rCode);
    }

    /** A keyword, a place type (the local list has no types, so it is not matched) and a city. */
    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 10;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle around a point, radius in metres. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearchV2(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        PoiResultV2 result = new PoiResultV2(query, search());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, CODE_SUCCESS);
            }
        });
    }

    private ArrayList<PoiItemV2> search() {
        String city = query.city == null ? "" : query.city;
        String keyword = query.query == null ? "" : query.query.trim();
        if (!city.isEmpty() && keyword.startsWith(city)) {
            keyword = keyword.substring(city.length()).trim();
        }
        List<LocalPlaces.Place> found = new ArrayList<>();
        for (LocalPlaces.Place place : LocalPlaces.all()) {
            boolean named = keyword.isEmpty() || place.name.contains(keyword) || place.address.contains(keyword);
            boolean inArea = bound == null ? place.inCity(city)
                    : place.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()) <= bound.radius;
            if (named && inArea) {
                found.add(place);
            }
        }
        if (bound != null && bound.distanceSort) {
            found.sort(Comparator.comparingDouble(place -> place.distanceTo(bound.center.getLatitude(), bound.center.getLongitude())));
        }
        ArrayList<PoiItemV2> page = new ArrayList<>();
        int from = Math.max(0, (query.pageNum - 1) * query.pageSize);
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            LocalPlaces.Place place = found.get(i);
            PoiItemV2 item = new PoiItemV2(place.id, new LatLonPoint(place.lat, place.lng), place.name, place.address);
            item.setAdName(place.district);
            page.add(item);
        }
        return page;
    }
}
