/*
 * Callback taking a type string, an id, a list position and a status.
 */
package com.zenvetra.driver.module.home.adapter;

import org.jetbrains.annotations.NotNull;

/**
 * 点击监听
 */
public interface OnItemClickListener {
    public void onClick(@NotNull String type, int ids, int position, int status);
}
