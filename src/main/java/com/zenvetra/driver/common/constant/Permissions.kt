package com.zenvetra.driver.common.constant

import android.Manifest
import android.os.Build

/**
 * Permission groups requested through BaseActivity/BaseFragment.launcher.
 */

/**
 * Precise and approximate location.
 */
val PERMISSION_LOCATION_GROUP = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)

/**
 * Storage access for saving images to the album. From Android 10 the album is written through
 * MediaStore, which needs no permission, so the group is empty there and a request for it
 * reports granted at once.
 */
val PERMISSION_STORAGE_GROUP: Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        arrayOf()
    } else {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

/**
 * Camera and microphone (live detection).
 */
val PERMISSION_CAMERA_AND_AUDIO = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.RECORD_AUDIO
)

/**
 * Camera plus, below Android 10, the storage write the photo needs.
 */
val PERMISSION_CAMERA_AND_WRITE_STORAGE: Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        arrayOf(Manifest.permission.CAMERA)
    } else {
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
