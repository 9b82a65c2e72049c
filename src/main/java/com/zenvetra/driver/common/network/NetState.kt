package com.zenvetra.driver.common.network

class NetState {
    /**
     * 是否有网络 true 有网 false 没有网
     */
    var isSuccess = true

    constructor(isSuccess: Boolean) {
        this.isSuccess = isSuccess
    }

    /**
     * The no-arg form keeps the default of true, meaning connected.
     */
    constructor()
}
