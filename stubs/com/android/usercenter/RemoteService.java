// Stand-in for the in-house bound service com.android.usercenter.RemoteService (not a published library).
// The original's values come from native code that is not available; this one reports 0 for each.
package com.android.usercenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RemoteService extends Service {

    private final IRemoteService.Stub binder = new IRemoteService.Stub() {
        @Override
        public int getVersion() {
            return 0;
        }

        @Override
        public int getStatus() {
            return 0;
        }

        @Override
        public int getCount() {
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
