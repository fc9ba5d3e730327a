/*
 * Has the same fields as HomeNewsInfo but is a separate type, so the two cannot be swapped.
 */
package com.alvilin.optimizetax.ui.bean

data class ServicesFlowInfo(
    var imgUrl: String,
    var info: String,
    var jumpValue: String,
    var needLogin: Int,
    var title: String
)
