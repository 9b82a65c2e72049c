/*
 * Broadcast receiver for the Cactus keep-alive library that branches on the intent action among
 * its work, stop, background and foreground events.
 */
package com.zenvetra.khy.driver.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.gyf.cactus.Cactus

class CactusReceiver : BroadcastReceiver() {
    val TAG: String = "CactusReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a null action skips the when entirely, and unrecognized actions reach
        // the empty else branch.
        intent?.let {
            it.action?.let {
                when (it) {
                    Cactus.CACTUS_WORK -> {
                        "$it--${intent.getIntExtra("times", 0)}"
                    }

                    Cactus.CACTUS_STOP -> {

                    }
                    Cactus.CACTUS_BACKGROUND -> {

                    }
                    Cactus.CACTUS_FOREGROUND -> {

                    }
                    else -> {}
                }
            }
        }
    }

}
