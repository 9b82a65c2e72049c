/*
 * Maps task names to task objects for the anchors startup library. Each known name yields a new
 * instance that carries that name as its id, and an unknown name yields the library's shared
 * EmptyTask.
 */
package com.zenvetra.khy.driver.anchor

import com.effective.android.anchors.task.EmptyTask
import com.effective.android.anchors.task.Task
import com.effective.android.anchors.task.TaskCreator
import com.zenvetra.khy.driver.anchor.task.ARouterTask
import com.zenvetra.khy.driver.anchor.task.AutoSizeTask
import com.zenvetra.khy.driver.anchor.task.BuglyTask
import com.zenvetra.khy.driver.anchor.task.CactusTask
import com.zenvetra.khy.driver.anchor.task.GeTuiPushTask
import com.zenvetra.khy.driver.anchor.task.InitAppTask
import com.zenvetra.khy.driver.anchor.task.JSBridgeTask
import com.zenvetra.khy.driver.anchor.task.LateInitAppTask
import com.zenvetra.khy.driver.anchor.task.LiveEventBusTask
import com.zenvetra.khy.driver.anchor.task.LocationTask
import com.zenvetra.khy.driver.anchor.task.MMKVTask
import com.zenvetra.khy.driver.anchor.task.RegisterActivityCallbackTask
import com.zenvetra.khy.driver.anchor.task.RegisterNetworkServiceTask
import com.zenvetra.khy.driver.anchor.task.UmengTask
import com.zenvetra.khy.driver.anchor.task.WeChatSdkTask
import com.zenvetra.khy.driver.anchor.task.X5WebTask
import com.zenvetra.khy.driver.anchor.task.XlogTask

object AnchorTaskCreator: TaskCreator {
    /**
     * The anchors library calls this to resolve each task name in its graph. The strings here must
     * match the names used to build that graph, because an unmatched name quietly becomes
     * EmptyTask instead of raising an error.
     */
    override fun createTask(taskName: String): Task {
        // Matching is exact and case-sensitive. For example, "task_mmkv" returns
        // MMKVTask("task_mmkv"), whose logs show the class name MMKVTask, while "task_MMKV"
        // returns EmptyTask.
        return when(taskName) {
            "task_init_app" -> InitAppTask(taskName)
            "task_late_init_app" -> LateInitAppTask(taskName)
            "task_arouter" -> ARouterTask(taskName)
            "task_mmkv" -> MMKVTask(taskName)
            "task_xlog" -> XlogTask(taskName)
            "task_wechat" -> WeChatSdkTask(taskName)
            "task_bugly" -> BuglyTask(taskName)
            "task_live_event_bus" -> LiveEventBusTask(taskName)
            "task_x5web" -> X5WebTask(taskName)
            "task_autoSize" -> AutoSizeTask(taskName)
            "task_umeng" -> UmengTask(taskName)
            "task_cactus" -> CactusTask(taskName)
            "task_ge_tui" -> GeTuiPushTask(taskName)
            "task_js_bridge" -> JSBridgeTask(taskName)
            "task_location" -> LocationTask(taskName)
            "task_register_network_service" -> RegisterNetworkServiceTask(taskName)
            "task_register_activity" -> RegisterActivityCallbackTask(taskName)
            else -> EmptyTask
        }
    }
}
