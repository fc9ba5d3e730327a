/*
 * Pairs a section title with a mutable list of ServicesFlowInfo entries.
 */
package com.alvilin.optimizetax.ui.bean

data class ServiceProcess(
    var homePageBannerParams: ArrayList<ServicesFlowInfo>,
    var title: String
)
