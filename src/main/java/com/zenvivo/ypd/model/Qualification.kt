/*
 * Gson model of one record: snake_case JSON keys such as type_name map onto camelCase properties,
 * and every field defaults to null.
 */
package com.zenvivo.ypd.model

import com.google.gson.annotations.SerializedName

data class Qualification(

    var id: String? = null,
    @SerializedName("type_name")
    var typeName: String? = null,
    @SerializedName("create_time")
    var createTime: String? = null,
    @SerializedName("update_time")
    var updateTime: String? = null,
    var style: String? = null
)
