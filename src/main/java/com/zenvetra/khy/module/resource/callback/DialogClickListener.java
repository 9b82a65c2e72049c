/*
 * Receives a dialog's two button presses, with one method for each button.
 */
package com.zenvetra.khy.module.resource.callback;

public interface DialogClickListener {
    /**取消*/
    void cancelClick();
    /**确定*/
    void sureClick();
}
