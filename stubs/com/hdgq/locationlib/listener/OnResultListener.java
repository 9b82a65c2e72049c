// Stand-in for the MoT freight location SDK (com.hdgq.locationlib.listener.OnResultListener), which Maven
// Central does not serve.
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnResultListener {
    void onSuccess(List<ShippingNoteInfo> list);

    void onFailure(String errorCode, String errorMsg);
}
