/*
 * Checks that copying a missing asset into the app's files directory throws IOException and leaves
 * no destination file behind.
 */
package com.zenvetra.driver.common.utils

import com.zenvetra.test.OnStubBackend
import java.io.File
import java.io.IOException
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest : OnStubBackend() {

    @Test
    fun copyingAnAssetThatIsMissingFailsAndLeavesNoFile() {
        val dir = RuntimeEnvironment.getApplication().filesDir.path
        assertThrows(IOException::class.java) { FileUtils.copyAssetsToFile("fonts/missing.ttf", dir, "copy.ttf") }
        // Checked after the throw, so a destination created before the failure would show up here.
        assertFalse(File(dir, "copy.ttf").exists())
    }
}
