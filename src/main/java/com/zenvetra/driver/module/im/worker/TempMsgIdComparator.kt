package com.zenvetra.driver.module.im.worker

import com.zenvetra.driver.module.im.data.UploadFileInfo

class TempMsgIdComparator<T> : Comparator<UploadFileInfo> {
    /**
     * Ascending by tempMsgId; compareValues puts a null tempMsgId before any value.
     */
    override fun compare(o1: UploadFileInfo, o2: UploadFileInfo): Int = compareValues(o1.tempMsgId, o2.tempMsgId)

}
