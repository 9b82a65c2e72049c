/*
 * Fixed integer ids for this module's data-binding variables; _all, which is 0, stands for every
 * property at once.
 */
package com.zenvetra.driver.module.home;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;

  public static final int priceAndUnit = 2;

  public static final int receiveName = 3;

  public static final int sendName = 4;

  public static final int vehicleLengthStr = 5;

  public static final int vehicleTypeStr = 6;

  public static final int vm = 7;

  public static final int viewModel = 10;
}
