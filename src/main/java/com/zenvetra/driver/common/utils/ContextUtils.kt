/*
 * Builds an application Context without being given one, by reflecting into the framework's
 * ActivityThread. The chain runs from the current thread object to its bound application data,
 * then to that data's loaded-package info, and finally to ContextImpl.createAppContext. Any
 * Exception in the chain yields null. context2 calls getContext2 on each read, so the reflection
 * is repeated every time.
 */
package com.zenvetra.driver.common.utils

import android.content.Context
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * 通过反射获取上下文
 */
inline fun getContext2():Context?=try {
    val clazz=Class.forName("android.app.ActivityThread")
    val currentActivityThreadMethod: Method = clazz.getDeclaredMethod("currentActivityThread")
    currentActivityThreadMethod.isAccessible = true
    //该对象就是ActivityThread主线程对象
    val activityThreadObj: Any = currentActivityThreadMethod.invoke(null)

    val getApplication: Field = clazz.getDeclaredField("mBoundApplication")
    getApplication.isAccessible = true
    // The explicit NullPointerException is caught below, so a process with no bound application
    // gets null instead of a crash.
    val mBoundApplicationObj = getApplication.get(activityThreadObj) ?: throw NullPointerException("mBoundApplicationObj == null")
    val loadedApkField: Field = mBoundApplicationObj.javaClass.getDeclaredField("info")
    loadedApkField.isAccessible = true
    val packageInfoObj = loadedApkField.get(mBoundApplicationObj) ?: throw NullPointerException("packageInfoObj == null")
    val contextImplClass = Class.forName("android.app.ContextImpl")
    val createAppContext: Method = contextImplClass.getDeclaredMethod(
        "createAppContext",
        activityThreadObj.javaClass,
        packageInfoObj.javaClass
    )
    createAppContext.isAccessible = true
    createAppContext.invoke(null, activityThreadObj, packageInfoObj) as Context
}catch (e:Exception){
    null
};

/**
 * 应用上下文（通过反射创建，未绑定应用时为 null）
 */
val context2: Context? @JvmName("context2") get() = getContext2()
