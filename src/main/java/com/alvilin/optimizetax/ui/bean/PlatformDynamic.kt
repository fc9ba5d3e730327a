/*
 * Pairs a section title with a mutable list of HomeNewsInfo entries.
 */
package com.alvilin.optimizetax.ui.bean

data class PlatformDynamic(
    var homePageBannerParams: ArrayList<HomeNewsInfo>,
    var title: String
)
