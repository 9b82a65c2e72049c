/*
 * Integer item-type codes 0 to 9 for adapter items.
 */
package com.zenvetra.driver.module.adapter;

public class AdapterConstants {
    public static final int ITEM_TYPE_NONE = 0;
    /**
     * Fields assigned in the static block below are not compile-time constants. They cannot be
     * used as switch case labels, and they are read at runtime instead of being inlined.
     */
    public static final int ITEM_TYPE_FIRST;
    public static final int ITEM_TYPE_SECOND;
    public static final int ITEM_TYPE_THIRD;
    public static final int ITEM_TYPE_FOURTH = 4;
    public static final int ITEM_TYPE_FIFTH;
    public static final int ITEM_TYPE_SIXTH = 6;
    public static final int ITEM_TYPE_SEVENTH;
    public static final int ITEM_TYPE_EIGHTH;
    public static final int ITEM_TYPE_NINTH = 9;

    static {
        ITEM_TYPE_FIRST = 1;
        ITEM_TYPE_SECOND = 2;
        ITEM_TYPE_THIRD = 3;
        ITEM_TYPE_FIFTH = 5;
        ITEM_TYPE_SEVENTH = 7;
        ITEM_TYPE_EIGHTH = 8;
    }
}
