package com.zenvetra.driver.module.setting

import android.app.Activity
import com.zenvetra.driver.module.home.R as HomeR
import com.zenvetra.driver.module.home.fragment.driver.DriverCenterFragment
import com.zenvetra.driver.module.home.openTab
import com.zenvetra.driver.module.home.waitForTexts
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.launchStarted
import com.zenvetra.test.startMain
import com.zenvetra.test.tapText

/** Opens [type] as the driver's "我的" page does: the main screen, its 我的 tab, a tap on the entry [item]. */
fun <T : Activity> openFromMinePage(item: String, type: Class<T>): T {
    val main = startMain()
    main.openTab<DriverCenterFragment>(HomeR.id.rb_mine)
    main.waitForTexts(AppUtils.getUserPhone(), item)
    tapText(main.window.decorView, item)
    return launchStarted(type)
}
