/*
 * Data-binding variable ids. The login mapper's InnerBrLookup maps each id back to its name.
 */
package com.zenvetra.driver.module.login;

public class BR {
  public static final int _all = 0;

  public static final int safeListener = 8;

  public static final int viewModel = 10;
}
