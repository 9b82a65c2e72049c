/*
 * Binding adapters that let layout XML attributes set up Android views through data binding. Data
 * binding matches each attribute name in an annotation to its extension function and calls that
 * function with the bound value. Some adapters format a value before showing it: timestamps become
 * dates, amounts go through AmountUtils, and strings of seven or more characters have their fourth
 * to seventh characters masked. The others forward listeners, or set colours, images and
 * visibility. Colour and image lookups use BaseApplication.sApp as their context.
 */
package com.zenvetra.khy.module.resource.ext

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import com.allen.library.SuperTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenvetra.driver.common.R
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.databind.StringObservableField
import com.zenvetra.driver.common.ext.setColor
import com.zenvetra.driver.common.ext.setVisibility
import com.zenvetra.driver.common.utils.AmountUtils
import com.zenvetra.driver.common.utils.DateUtils
import com.zenvetra.khy.module.resource.callback.OnRadioGroupListener
import com.zenvetra.khy.module.resource.callback.OnSafeEditorListener
import com.zenvetra.khy.module.resource.callback.OnSmartRefreshListener
import com.zenvetra.khy.module.resource.callback.OnSmartRefreshLoadMoreListener
import com.zenvetra.khy.module.resource.utils.GlideUtils

/**
 *
 * Title: DataBindingAdapterExt
 *
 * Description: DataBinding自定义Adapter
 *
 */

@BindingAdapter("radioGroupListener")
fun RadioGroup.setRadioGroupListener(onRadioGroupListener: OnRadioGroupListener) {
    // Replaces any checked-change listener already set on the group.
    this.setOnCheckedChangeListener(onRadioGroupListener)
}


/**
 * With requireAll = false this runs when only one attribute is set: a missing url arrives as null
 * and a missing errorResId as 0.
 */
@BindingAdapter(value = ["imageUrl", "errorResId"], requireAll = false)
fun ImageView.loadImage(url: String?, errorResId: Int) =
    GlideUtils.loadImage(BaseApplication.sApp, this, url, errorResId)

/**
 * 时间戳转日期
 */
@BindingAdapter("longTime")
fun TextView.setTvLongTime(timeStamp: Long) {
    this.text = DateUtils.timeStamp2Date(timeStamp)
}

/**
 * 手机号 隐藏中间4位
 */
@BindingAdapter("hidePhoneNumber")
fun TextView.setTvLongTime(phone: String) {
    val mobile1 = StringBuilder()
    val mobile2 = StringBuilder()
    // Masks indices 3 to 6: "13812345678" gives "138" + "****" + "5678" = "138****5678", and
    // "1234567" gives "123****". Blank or shorter strings are shown unchanged.
    this.text = if (!phone.isBlank() && phone.length >= 7) {
        mobile1.append(phone.substring(0, 3))
        mobile2.append(phone.substring(7))
        mobile1.append("****")
        mobile1.append(mobile2)
        mobile1.toString()
    } else {
        phone
    }
}

/**
 * 隐藏第4到第7位字符
 */
@BindingAdapter("hidephone")
fun TextView.setTvHidePhoneNumber(bankCode: String) {
    val bankCode1 = StringBuilder()
    val bankCode2 = StringBuilder()
    // Same masking as hidePhoneNumber, here bound through the lower-case attribute hidephone.
    this.text = if (!bankCode.isBlank() && bankCode.length >= 7) {
        bankCode1.append(bankCode.substring(0, 3))
        bankCode2.append(bankCode.substring(7))
        bankCode1.append("****")
        bankCode1.append(bankCode2)
        bankCode1.toString()
    } else {
        bankCode
    }
}

/**
 * 金额缩小100倍显示
 */
@BindingAdapter("money")
fun TextView.setTvMoney(money: Long) {
    this.text = AmountUtils.reduce100Multiple(money)
}

/**
 * 选中改变颜色
 */
@BindingAdapter("activeColor")
fun TextView.setTextViewActiveColor(enable: Boolean) {
    val resources = context.resources
    // True shows color_orange and false shows color_c6, read through the view's own resources.
    if (enable) {
        this.setTextColor(resources.getColor(R.color.color_orange))
    } else {
        this.setTextColor(resources.getColor(R.color.color_c6))
    }
}

/**
 * 设置TextView的字体颜色
 */
@BindingAdapter("textViewColor")
fun TextView.setTextViewColor(@ColorRes colorId: Int) {
    // 0 is not a valid resource id, so it means "no colour" and keeps the current text colour.
    if (colorId == 0) {
        return
    }
    this.setTextColor(ContextCompat.getColor(BaseApplication.sApp, colorId))
}

@BindingAdapter("imageResId")
fun ImageView.loadImage(resId: Int) {
    // Only positive ids are applied; 0 or a negative id keeps the current image.
    if (resId > 0) {
        this.setImageResource(resId)
    }
}


/**
 * 设置View的背景颜色
 */
@BindingAdapter("bgColor")
fun View.setViewBackgroundColor(colorfulId: Int) {
    // As with textViewColor, 0 means "leave unchanged".
    if (colorfulId == 0) {
        return
    }
    setColor(colorfulId)
}

/**
 * 设置隐藏视图
 */
@BindingAdapter("hideView")
fun View.hideView(hideBool: Boolean) {
    // Inverts the flag: true hides the view. showView and isVisibility pass the flag through
    // unchanged, so they act the same.
    setVisibility(!hideBool)
}

/**
 * 设置显示视图
 */
@BindingAdapter("showView")
fun View.showView(showBool: Boolean) {
    setVisibility(showBool)
}

/**
 * 设置视图是否可见
 */
@BindingAdapter("isVisibility")
fun View.setViewVisibility(visibilityBool: Boolean) {
    setVisibility(visibilityBool)
}


@BindingAdapter("superTvRightString")
fun SuperTextView.setSuperTextRightString(string: String) {
    this.setRightString(string)
}


@BindingAdapter("superTvRightField")
fun SuperTextView.setSuperTextRightField(string: StringObservableField) {
    val bankCode1 = StringBuilder()
    val bankCode2 = StringBuilder()
    // The field can hold null. isNullOrBlank lets substring run on a non-null value, while a null
    // value reaches the else branch, where toString() gives the text "null".
    val bankCode = string.get()
    this.setRightString(if (!bankCode.isNullOrBlank() && bankCode.length >= 7) {
        bankCode1.append(bankCode.substring(0, 3))
        bankCode2.append(bankCode.substring(7))
        bankCode1.append("****")
        bankCode1.append(bankCode2)
        bankCode1.toString()
    } else {
        bankCode.toString()
    })
}

@BindingAdapter("smartRefreshListener")
fun SmartRefreshLayout.setOnSmartRefreshListener(listener: OnSmartRefreshListener) {
    // Forwards the bound listener; setting it again replaces the previous one.
    this.setOnRefreshListener(listener)
}

@BindingAdapter("smartRefreshLoadMoreListener")
fun SmartRefreshLayout.setOnSmartRefreshLoadMoreListener(listener: OnSmartRefreshLoadMoreListener) {
    this.setOnRefreshLoadMoreListener(listener)
}

@BindingAdapter("setEditorActionListener")
fun EditText.setEditActionListener(onSafeEditorListener: OnSafeEditorListener) {
    // Android keeps only one editor action listener, so this replaces any set earlier.
    this.setOnEditorActionListener(onSafeEditorListener)
}
