/*
 * Mutable data class of five non-null fields for one entry: image URL, text, jump value, an Int
 * login flag and a title.
 */
package com.alvilin.optimizetax.ui.bean

data class HomeNewsInfo(
    var imgUrl: String,
    var info: String,
    var jumpValue: String,
    var needLogin: Int,
    var title: String
)
