/*
 * Function1 adapter that captures six values at construction and, when invoked with a
 * CodeLocation, forwards them together with that location to H5WebViewModel.applyStartCoordinates,
 * returning its result.
 */
package com.zenvetra.driver.module.web.viewmodel;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.zenvetra.khy.module.resource.model.ShippingInfoData;
import com.zenvetra.khy.module.resource.response.CodeLocation;

import kotlin.jvm.functions.Function1;

public final class LocationResultCallback implements Function1 {
    public final Object tag;
    public final ShippingNoteInfo shippingNote;
    public final H5WebViewModel viewModel;
    public final int index;
    public final Function1 callback;
    public final ShippingInfoData shippingInfo;

    public LocationResultCallback(Object obj, ShippingNoteInfo shippingNoteInfo, H5WebViewModel h5WebViewModel, int i, Function1 function1, ShippingInfoData shippingInfoData) {
        tag = obj;
        shippingNote = shippingNoteInfo;
        viewModel = h5WebViewModel;
        index = i;
        callback = function1;
        shippingInfo = shippingInfoData;

    }

    @Override
    public final Object invoke(Object object) {
        // The argument is cast to CodeLocation, so any other type throws ClassCastException; null
        // passes the cast and is forwarded as is.
        return H5WebViewModel.applyStartCoordinates(tag, shippingNote, viewModel, index, callback, shippingInfo, (CodeLocation) object);
    }
}
