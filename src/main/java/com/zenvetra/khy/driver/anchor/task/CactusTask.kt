/*
 * Sets up the Cactus keep-alive service only on Android 10 and later. First it registers a
 * receiver for the four Cactus state broadcasts. It then configures the Cactus singleton with the
 * debug flag, background music, a visible notification and a fixed service id, and registers it
 * with the application. It is created as a non-async task.
 */
package com.zenvetra.khy.driver.anchor.task

import android.content.IntentFilter
import android.os.Build
import com.gyf.cactus.Cactus
import com.gyf.cactus.callback.CactusCallback
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.khy.driver.broadcasts.CactusReceiver
import com.zenvetra.khy.module.resource.utils.AppUtils

class CactusTask(id: String) : BaseSyncTask(id, false) {
    override fun run(name: String) {
        // Q is API level 29, so on API 28 neither the receiver nor the service is set up and run
        // returns without doing anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //动态注册广播
            BaseApplication.sApp.registerReceiver(CactusReceiver(), IntentFilter().apply {
                //开始工作
                addAction(Cactus.CACTUS_WORK)
                //停止工作
                addAction(Cactus.CACTUS_STOP)
                //进入后台
                addAction(Cactus.CACTUS_BACKGROUND)
                //返回前台
                addAction(Cactus.CACTUS_FOREGROUND)
            })

            // The callback passed below builds a string in doWork and discards it, and onStop is
            // empty, so neither has any effect.
            Cactus.getInstance()
                // debug
                .isDebug(AppUtils.isDebug())
                //是否播放无声音乐
                .setBackgroundMusicEnabled(true)
                //是否启用崩溃重启界面
                .setCrashRestartUIEnabled(false)
                .apply {
                    //回调
                    addCallback(object : CactusCallback {
                        override fun doWork(times: Int) {
                            "doWork:$times"
                        }

                        override fun onStop() {
                        }

                    })
                    //前后台切换回调
                    addBackgroundCallback { }
                }
                .setNotification(BaseApplication.sApp.appNotification())
                .setServiceId(13691)
                .hideNotification(false)
                .hideNotificationAfterO(false)
                .apply {
                    //注册并激活
                    register(BaseApplication.sApp)
                }
        }
    }
}
