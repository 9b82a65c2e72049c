/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.zenvetra.khy.module.resource.callback;

public interface CallBack<T> {

    void callback(T t);

}
