/*
 * Opens PictureMaskCameraActivity with the ID-card front mask in Robolectric, where the device has
 * no camera, and checks that the mask's texts show. It then checks that the page finishes
 * cancelled with a toast.
 */
package com.zenvetra.khy.module.camera

import android.app.Activity
import android.content.Intent
import com.zenvetra.test.latestToast
import com.zenvetra.test.screenTexts
import com.zenvetra.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The masked camera the photo handler opens for an ID card (extra "maskType"). */
@RunWith(RobolectricTestRunner::class)
class PictureMaskCameraActivityTest {

    @Test
    fun showsTheCardMaskAndGivesUpWithoutACamera() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PictureMaskCameraActivity::class.java)
            .putExtra("maskType", MaskType.ID_CARD_0)
        // setup runs create, start and resume, so the texts are on screen when read.
        val activity = Robolectric.buildActivity(PictureMaskCameraActivity::class.java, intent).setup().get()
        assertTrue(screenTexts(activity).toString(), screenTexts(activity).containsAll(listOf("请将身份证人像面置于框内", "人像面", "取消")))
        // This device has no camera: the page closes without a photo.
        waitFor { activity.isFinishing }
        // RESULT_CANCELED tells the opener that no photo came back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals("相机打开失败", latestToast())
    }
}
