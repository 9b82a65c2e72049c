/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenvetra.driver.common.ext;

public final class ExtPlaceholder {
}
