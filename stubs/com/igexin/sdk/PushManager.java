// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which Maven Central does not serve.
// There is no push server behind it: no client id is ever assigned and alias/feedback requests are
// not sent, so those calls report failure.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String alias;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        Log.d(TAG, "initialize: no push service available");
    }

    /** Client id assigned by the push server; empty because none is connected. */
    public String getClientid(Context context) {
        return "";
    }

    /** Returns false: the request cannot be sent without a push service. */
    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return false;
    }

    /** Returns false: the request cannot be sent without a push service. */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        return false;
    }

    /** Returns false: the receipt cannot be sent without a push service. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
