/*
 * Empty final class with no members, state or behavior.
 */
package com.zenvetra.driver.module.home.activity;

public final class ActivityMarker {
}
