/*
 * Wraps a set of arguments as a one-argument function so that
 * RestartReportService.applyStartLocation receives them all, plus the delivered CodeLocation, when
 * it is invoked. The IntRef fields are mutable counters shared by reference with the caller.
 */
package com.zenvetra.khy.module.resource.service

import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.zenvetra.khy.module.resource.response.CodeLocation
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

class RestartReportCallback(
    val index: Ref.IntRef, val it: ShippingNoteInfo,
    val count: Int, val total: Ref.IntRef, val result: Function1<CodeLocation, Unit>,
    val shippingNotes: Array<ShippingNoteInfo>
) : Function1<CodeLocation, Unit> {
    override fun invoke(p1: CodeLocation) {
        RestartReportService.applyStartLocation(
            index, it, count, total, result, shippingNotes, p1
        )
    }

}
