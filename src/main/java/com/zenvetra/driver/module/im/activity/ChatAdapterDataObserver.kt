/*
 * Logs every RecyclerView adapter notification, with its positions, counts and the current time in
 * milliseconds, and changes nothing. ChatActivity registers one instance in onResume and removes
 * it in onPause, so the log covers only the time the chat is in front.
 */
package com.zenvetra.driver.module.im.activity

import android.util.Log
import androidx.recyclerview.widget.RecyclerView

class ChatAdapterDataObserver() : RecyclerView.AdapterDataObserver() {

    val TAG = "mAdapterDataObserver"
    override fun onChanged() {
        Log.d(TAG, "onChanged @@${System.currentTimeMillis()}")
    }

    /**
     * RecyclerView sends change notifications without a payload here as well, passing null, so
     * this one override logs every change.
     */
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        Log.d(TAG, "onItemRangeChanged positionStart=$positionStart itemCount=$itemCount payload=${payload} @@${System.currentTimeMillis()}")
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        Log.d(TAG, "onItemRangeInserted positionStart=$positionStart itemCount=$itemCount @@${System.currentTimeMillis()}")
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        Log.d(TAG, "onItemRangeMoved fromPosition=$fromPosition toPosition=$toPosition itemCount=$itemCount @@${System.currentTimeMillis()}")
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        Log.d(TAG, "onItemRangeRemoved positionStart=$positionStart itemCount=$itemCount @@${System.currentTimeMillis()}")
    }

    override fun onStateRestorationPolicyChanged() {
        Log.d(TAG, "onStateRestorationPolicyChanged @@${System.currentTimeMillis()}")
    }
}
