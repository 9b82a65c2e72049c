/*
 * View-type codes for list rows: header, content and divider.
 */
package com.zenvetra.driver.module.adapter;

public final class PlatformListAdapterKt {
   public static final int TYPE_ITEM_DIVIDER = 3;
   public static final int TYPE_ITEM_CONTENT = 2;
   public static final int TYPE_ITEM_HEADER = 1;
}
