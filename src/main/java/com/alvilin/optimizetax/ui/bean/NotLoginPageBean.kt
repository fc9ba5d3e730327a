/*
 * Groups three titled sections, each holding its own list of entries.
 */
package com.alvilin.optimizetax.ui.bean

data class NotLoginPageBean(
    var platformDynamic: PlatformDynamic,
    var productIntroduction: ProductIntroduction,
    var serviceProcess: ServiceProcess
)
