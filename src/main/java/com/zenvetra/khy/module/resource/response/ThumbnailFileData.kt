/*
 * Pairs a file's thumbnail with its url, both defaulting to empty.
 */
package com.zenvetra.khy.module.resource.response

data class ThumbnailFileData(
    val thumbnail: String = "",
    val url: String = ""
)
