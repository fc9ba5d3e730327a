/*
 * Pairs a section title with a mutable list of BannerBean entries.
 */
package com.alvilin.optimizetax.ui.bean

import com.ixderel.ketang.app.view.bean.BannerBean

data class ProductIntroduction(
    var homePageBannerParams: ArrayList<BannerBean>,
    var title: String
)
