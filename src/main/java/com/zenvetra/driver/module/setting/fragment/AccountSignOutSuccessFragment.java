/*
 * Shows the account sign-out result screen and binds its view model in initData. In initView it
 * replaces the system back action with the same handling as the exit button, so leaving this
 * screen by back runs the view model's exit path instead of returning to the previous screen.
 */
package com.zenvetra.driver.module.setting.fragment;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;

import com.zenvetra.driver.common.base.BaseFragment;
import com.zenvetra.driver.module.setting.viewmodel.AccountSignOutSuccessViewModel;
import com.zenvetra.khy.module.setting.R;
import com.zenvetra.khy.module.setting.databinding.FragmentAccountSignOutSuccessBinding;

/**
 * 账户注销结果
 */
public final class AccountSignOutSuccessFragment extends BaseFragment<AccountSignOutSuccessViewModel, FragmentAccountSignOutSuccessBinding> {
    @Override
    public int layoutId() {
        return R.layout.fragment_account_sign_out_success;
    }

    @Override
    public void initData() {
        getMDataBinding().setViewModel(getMViewModel());
    }

    @Override
    public void initView() {
        // getActivity can be null when the fragment is not attached; in that case no callback is
        // registered and back keeps its default behaviour.
        ComponentActivity activity = getActivity();
        if (activity != null) {
            OnBackPressedDispatcher onBackPressedDispatcher = activity.getOnBackPressedDispatcher();
            if (onBackPressedDispatcher != null) {
                // The fragment is passed as lifecycle owner, so the callback is active only while
                // the fragment is at least started and is removed when the fragment is destroyed.
                // It is enabled from the start, so it consumes every back press.
                onBackPressedDispatcher.addCallback(this, new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // 关闭
                        getMViewModel().onClick(R.id.btn_exit_app);
                    }
                });
            }
        }
    }

    @Override
    protected boolean isImmersionBarEnable() {
        return true;
    }
}
