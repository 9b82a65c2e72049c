/*
 * Declares an empty final utility class with no members.
 */
package com.zenvetra.driver.common.utils;

public final class EmptyUtils {
}
