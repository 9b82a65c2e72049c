/*
 * Holds one public string constant used as a key name; the class has no other members.
 */
package com.zenvetra.khy.module.resource.service;

import org.jetbrains.annotations.NotNull;

public final class  StopOrderReportServiceKt {
    @NotNull
    public static final String TRANSPORT_BILL_ID = "transportBillId";
}
