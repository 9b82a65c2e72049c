/*
 * Turns a WayBillData's discard flag, close flag, re-order state and transport status into status
 * text, sign-up text and colour resource ids that subclasses bind in their rows. Status codes are
 * read from a resource int array when the adapter is built and matched by position: status[i]
 * pairs with billStatus[i] and with signUpStatus[i + 1], capped at index 3. Every method except
 * the sign-up text checks discard first, then close, before looking at the status; codes outside
 * the first four entries fall to a default.
 */
package com.zenvetra.driver.module.adapter

import android.content.Context
import com.zenvetra.driver.common.base.BaseViewListAdapter
import com.zenvetra.khy.module.resource.R
import com.zenvetra.khy.module.resource.ext.orderAgain
import com.zenvetra.khy.module.resource.response.waybill.WayBillData

/**
 *
 * @description:  运单管理adapter基类
 *
 */
abstract class BaseWayBillManagerAdapter(val mContext: Context, layoutId: Int) :
    BaseViewListAdapter<WayBillData>(layoutId) {


    /**
     * Read once at construction from mContext; entries 0 to 3 are compared, so the array needs at
     * least four entries or a comparison can throw ArrayIndexOutOfBoundsException.
     */
    protected val status: IntArray =
        mContext.resources.getIntArray(R.array.thirty_to_sixty)
    //运单状态字符串
    protected val billStatus: Array<String> =
        mContext.resources.getStringArray(R.array.transport_bill_status)
    protected val signUpStatus: Array<String> =
        mContext.resources.getStringArray(R.array.transport_bill_sign_up_status)

    /**
     * An index into status, not a status code: status[2] is the threshold for "received".
     */
    protected val statusEnd = 2

    /**
     * An item flag equal to 1 means discarded or closed; these flags take precedence over the
     * transport status.
     */
    protected val discard = 1
    protected val closed = 1

    /**
     * 是否已接单
     */
    protected fun hadReceived(item: WayBillData): Boolean {
        // Order matters: discarded or closed counts as received even when the item can be ordered
        // again, re-order wins over the status, and otherwise any status at or above status[2]
        // counts.
        return when {
            item.discardStatus == discard -> true
            item.closeStatus == closed -> {
                true
            }
            item.orderAgain() -> {
                false
            }
            item.transportBillStatus >= status[statusEnd] -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 运单状态
     */
    protected fun getTransportBillStatusStr(item: WayBillData): String {
        return when {
            item.discardStatus == discard -> {
                mContext.getString(R.string.discard)
            }
            item.closeStatus == closed -> {
                mContext.getString(R.string.canceled)
            }
            else -> {
                // A status equal to none of the first four codes gives an empty string.
                when (item.transportBillStatus) {
                    status[0] -> {
                        billStatus[0]
                    }
                    status[1] -> {
                        billStatus[1]
                    }
                    status[2] -> {
                        billStatus[2]
                    }
                    status[3] -> {
                        billStatus[3]
                    }
                    else -> {
                        ""
                    }
                }
            }
        }
    }


    /**
     * 报名状态
     */
    protected fun getTransportBillSignUpStatusStr(item: WayBillData): String {
        return when {
            // Only re-order is checked here; discarded and closed items still get text from their
            // transport status.
            item.orderAgain() -> {
                mContext.getString(R.string.order_again)
            }
            else -> {
                when (item.transportBillStatus) {
                    status[0] -> {
                        signUpStatus[1]
                    }
                    status[1] -> {
                        signUpStatus[2]
                    }
                    // status[2] and status[3] give the same sign-up text, and signUpStatus[0] is
                    // never returned.
                    status[2] -> {
                        signUpStatus[3]
                    }
                    status[3] -> {
                        signUpStatus[3]
                    }
                    else -> {
                        ""
                    }
                }
            }
        }
    }

    /**
     *  运单状态颜色
     */
    protected fun getTransportBillStatusColor(item: WayBillData): Int {
        // Returns a colour resource id, not a resolved colour; unknown statuses share the grey
        // used for discarded and closed items.
        return when {
            item.discardStatus == discard -> {
                R.color.grey_400
            }
            item.closeStatus == closed -> {
                R.color.grey_400
            }
            else -> {
                when (item.transportBillStatus) {
                    status[0] -> {
                        R.color.color_orange
                    }
                    status[1] -> {
                        R.color.color_green
                    }
                    status[2] -> {
                        R.color.dusty_gray
                    }
                    status[3] -> {
                        R.color.dusty_gray
                    }
                    else -> {
                        R.color.grey_400
                    }
                }
            }
        }
    }

    /**
     *  按钮颜色
     */
    protected fun getBtnColor(item: WayBillData): Int {
        // Re-order is checked after discard and close, so a discarded item that can be re-ordered
        // still gets white.
        return when {
            item.discardStatus == discard -> {
                R.color.white
            }
            item.closeStatus == closed -> {
                R.color.white
            }
            item.orderAgain() -> {
                R.color.light_blue_a700
            }
            else -> {
                when (item.transportBillStatus) {
                    status[0] -> {
                        R.color.color_orange
                    }
                    status[1] -> {
                        R.color.color_green
                    }
                    status[2] -> {
                        R.color.white
                    }
                    status[3] -> {
                        R.color.white
                    }
                    else -> {
                        R.color.white
                    }
                }
            }
        }
    }
}
