package com.zenvetra.khy.driver.anchor

import com.effective.android.anchors.task.project.Project

/**
 * Task factory of the startup graphs: every task name is created through AnchorTaskCreator.
 */
class AnchorTaskFactory : Project.TaskFactory(AnchorTaskCreator)
