package com.app.facepack.features.datamodel

import java.io.Serializable

/**
 * Serializable so a whole Product can be put in an Intent extra.
 */
class Product : Serializable {
    var Title: String = ""

    var SubTitle: String = ""

    var Src: String = ""

    var Page: String = ""
}
