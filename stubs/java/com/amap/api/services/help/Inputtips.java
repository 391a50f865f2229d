// Stand-in for the AMap search SDK's input tips. The search server cannot be had: this looks in
// the local place list (com.amap.api.LocalPlaces) for the places of the query's city whose name or
// address contains the keyword, and hands them to the listener on the main looper with code 1000.
// A keyword that begins with the query's city is searched without that prefix.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.LocalPlaces;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    /** Result code of a search that ran. */
    static final int CODE_SUCCESS = 1000;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        List<Tip> tips = search();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetInputtips(tips, CODE_SUCCESS);
            }
        });
    }

    private List<Tip> search() {
        String city = query.getCity() == null ? "" : query.getCity();
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        if (!city.isEmpty() && keyword.startsWith(city)) {
            keyword = keyword.substring(city.length()).trim();
        }
        List<Tip> tips = new ArrayList<>();
        if (keyword.isEmpty()) {
            return tips;
        }
        for (LocalPlaces.Place place : LocalPlaces.all()) {
            if (place.inCity(city) && (place.name.contains(keyword) || place.address.contains(keyword))) {
                tips.add(new Tip(place.id, new LatLonPoint(place.lat, place.lng), place.name,
                        place.province + place.city + place.district, place.address));
            }
        }
        return tips;
    }
}
