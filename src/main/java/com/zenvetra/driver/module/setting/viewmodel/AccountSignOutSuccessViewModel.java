/*
 * Supplies the sign-out title and routes clicks. The back icon and the exit button both call
 * LoginManager.loginExit, and any other view id is ignored.
 */
package com.zenvetra.driver.module.setting.viewmodel;

import com.zenvetra.driver.common.base.BaseViewModel;
import com.zenvetra.khy.module.resource.utils.LoginManager;
import com.zenvetra.khy.module.setting.R;

/**
 * 账户注销结果ViewModel
 */
public final class AccountSignOutSuccessViewModel extends BaseViewModel {
    @Override
    public int getTitleId() {
        return R.string.sign_out;
    }

    @Override
    public void onClick(int id) {
        // 返回或关闭
        if (id == R.id.img_back || id == R.id.btn_exit_app) {
            // 退出程序
            LoginManager.INSTANCE.loginExit();
        }
    }
}
