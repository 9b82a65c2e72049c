/*
 * Callbacks that TtsSynthesizer calls after setup and on release.
 */
package com.zenvetra.khy.baidutts.listener

/**
 * 合成器初始化与释放的回调
 */
interface SyntherizerInitListener {
    fun onSuccess()

    fun onFail()

    fun onRelease()
}
