/*
 * Shows the account and security screen from fragment_account_security. initData hands the
 * fragment's view model to the binding so the layout expressions can read it, and the fragment
 * answers true to the base class's isImmersionBarEnable hook.
 */
package com.zenvetra.driver.module.setting.fragment;

import com.zenvetra.driver.common.base.BaseFragment;
import com.zenvetra.driver.module.setting.viewmodel.AccountSecurityViewModel;
import com.zenvetra.khy.module.setting.R;
import com.zenvetra.khy.module.setting.databinding.FragmentAccountSecurityBinding;

/**
 * 账户与安全
 */
public final class AccountSecurityFragment extends BaseFragment<AccountSecurityViewModel, FragmentAccountSecurityBinding> {
    @Override
    public int layoutId() {
        return R.layout.fragment_account_security;
    }

    @Override
    public void initData() {
        getMDataBinding().setViewModel(getMViewModel());
    }

    @Override
    protected boolean isImmersionBarEnable() {
        return true;
    }
}
