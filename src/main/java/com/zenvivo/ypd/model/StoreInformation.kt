/*
 * Gson model of a store record holding its market, city, mobile number, application status,
 * rejection message and a nested list of pictures. StoreInformation carries the top-level strings,
 * and each Picture in picList carries one image reference with its term fields. Keys without
 * @SerializedName, such as mobile, status and picList, must match the JSON name exactly.
 */
package com.zenvivo.ypd.model

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

/**
 * Because every property has a default, Kotlin also generates a no-argument constructor. picList
 * starts as an empty mutable list, but its type still admits null, so callers must check it.
 */
data class StoreInformation(
    var id: String? = null,


    @SerializedName("market_id")
    var marketId: String? = null,
    @SerializedName("market_name")
    var marketName: String? = null,

    var city: String? = null,
    @SerializedName("city_name")
    var cityName: String? = null,


    var mobile: String? = null,

    @SerializedName("apply_time")
    var applyTime: String? = null,


    var status: String? = null,

    @SerializedName("is_supply_qua")
    var isSupplyQua: String? = null,

    @SerializedName("reject_msg")
    var rejectMsg: String? = null,


    var picList: MutableList<Picture>? = ArrayList()

) {

    /**
     * termTime and longTerm come as strings. imageBitmap is the only field that is not a String, and is
     * left out of the JSON.
     */
    data class Picture(
        var id: String? = null,
        var pic: String? = null,
        @SerializedName("term_time")
        var termTime: String? = null,
        @SerializedName("long_term")
        var longTerm: String? = null,
        @SerializedName("market_id")
        var marketId: String? = null,

        var city: String? = null,
        @SerializedName("qua_name")
        var quaName: String? = null,
        @SerializedName("qua_type")
        var quaType: String? = null,
        @SerializedName("create_time")
        var createTime: String? = null,
        @SerializedName("update_time")
        var updateTime: String? = null,
        // Shown on screen only: never sent.
        @Transient var imageBitmap: Bitmap? = null
    )


}
