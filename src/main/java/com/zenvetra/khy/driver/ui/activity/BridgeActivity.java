/*
 * Forwards an incoming launch intent to MainActivity and closes itself. onCreate first asks
 * ActivityStackHelper to clear other activities, then copies the action, data and extras into a
 * new MainActivity intent.
 */
package com.zenvetra.khy.driver.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenvetra.driver.common.utils.ActivityStackHelper;
import com.zenvetra.driver.module.home.activity.MainActivity;

import org.jetbrains.annotations.Nullable;

public final class BridgeActivity extends Activity {
    private final void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            Bundle extras = intent.getExtras();
            Intent in = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes any activities above an existing MainActivity, so it ends up on
            // top.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.setData(data);
            in.setAction(action);
            if (extras != null) {
                in.putExtras(extras);
            }
            startActivity(in);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackHelper.INSTANCE.clearAndFinishOtherActivity(BridgeActivity.class);
        handleIntent(getIntent());
        // Finishing right away keeps the bridge out of the back stack. With a null intent it
        // simply closes.
        finish();
    }
}
