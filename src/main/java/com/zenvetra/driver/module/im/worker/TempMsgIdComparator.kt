package com.zenvetra.driver.module.im.worker

import com.zenvetra.driver.module.im.data.UploadFileInfo

class TempMsgIdComparator<T> : Comparator<UploadFileInfo> {
    /**
     * Ascending by messageId (the temporary id); compareValues puts a null before any value.
     */
    override fun compare(o1: UploadFileInfo, o2: UploadFileInfo): Int = compareValues(o1.messageId, o2.messageId)

}
