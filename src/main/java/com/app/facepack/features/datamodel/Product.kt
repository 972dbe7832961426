/*
 * Holds one product's four text fields, filled by Gson from capitalized JSON keys; it is
 * Serializable so an Intent extra can carry it.
 */
package com.app.facepack.features.datamodel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Product : Serializable {
    @SerializedName("Title")
    var title: String = ""

    @SerializedName("SubTitle")
    var subTitle: String = ""

    @SerializedName("Src")
    var src: String = ""

    @SerializedName("Page")
    var page: String = ""
}
