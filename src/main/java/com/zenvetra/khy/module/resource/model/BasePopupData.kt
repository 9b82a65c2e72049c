/*
 * Carries popup text and a web URL, both nullable, plus a Bundle that starts empty.
 */
package com.zenvetra.khy.module.resource.model

import android.os.Bundle

data class BasePopupData(
    val content: String? = "",
    val webUrl: String? = "",
    val webBundle: Bundle = Bundle()
)
