/*
 * Callbacks for actions on one chat message row. Each method gets the stored message and its
 * position, and the three media callbacks also get the row's data item and the tapped view.
 */
package com.zenvetra.driver.module.im.adapter;

import android.view.View;
import android.widget.ImageView;

import com.zenvetra.driver.module.im.data.ChatMsgItem;
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnActionListener {

    void read(@NotNull ChatMsgDTO message, int position);

    void retry(@NotNull ChatMsgDTO message, int position);

    /**
     * Unlike read and retry, message may be null here and in the two media callbacks below, so
     * implementations should take what they need from item.
     */
    void viewPhoto(@Nullable ChatMsgDTO message, @NotNull ChatMsgItem item, int position, @NotNull View imageView);

    void playVideo(@Nullable ChatMsgDTO message, @NotNull ChatMsgItem item, int position, @NotNull View imgPlay);

    void playAudio(@Nullable ChatMsgDTO message, @NotNull ChatMsgItem item, int position, @NotNull ImageView imgAudio);

}
