/*
 * Integer ids of the web module's bindable variables, as used by setVariable and
 * notifyPropertyChanged.
 */
package com.zenvetra.driver.module.web;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;

  public static final int vm = 7;

  public static final int showTitle = 9;

  public static final int viewModel = 10;

  public static final int visible = 11;
}
