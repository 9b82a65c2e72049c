/*
 * Hosts the settings screens: initView attaches the setting_navigation graph to the controller of
 * setting_host_fragment and passes getBundle() as the start destination's arguments.
 */
package com.zenvetra.driver.module.setting.activity;

import androidx.navigation.ActivityKt;
import androidx.navigation.NavController;

import com.zenvetra.driver.common.base.BaseActivity;
import com.zenvetra.khy.module.setting.R;

/**
 * 设置首页
 */
public final class SettingActivity extends BaseActivity {
    @Override
    public int layoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        NavController navController = ActivityKt.findNavController(this, R.id.setting_host_fragment);
        navController.setGraph(R.navigation.setting_navigation, getBundle());
    }
}
