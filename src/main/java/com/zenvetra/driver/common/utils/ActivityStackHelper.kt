/*
 * Keeps a registry of activities keyed by class in insertion order, so each class holds at most
 * one instance and the last key counts as the top. Callers register with add and unregister with
 * remove; the top lookups walk the map in order, and the clear methods finish activities and empty
 * the map.
 */
package com.zenvetra.driver.common.utils

import android.app.Activity

/**
 * Activity管理类
 */
object ActivityStackHelper {

    /**
     * Re-adding a class already present replaces its instance but keeps its place in the order.
     */
    private val activities = LinkedHashMap<Class<*>, Activity>()

    fun add(activity: Activity) {
        activities[activity::class.java] = activity
    }


    /**
     * 关闭所有Activity
     */
    fun clearAndFinishActivity() {
        for (entry in activities) {
            val value = entry.value
            if (!value.isFinishing) {
                value.finish()
            }
        }
        activities.clear()
    }


    fun clearAndFinishOtherActivity(clazz: Class<*>) {
        val name = clazz.simpleName
        clearAndFinishOtherActivity(name)
    }

    /**
     * Unchecked cast; finds only the instance registered under exactly clazz, not under a
     * subclass.
     */
    operator fun <T : Activity?> get(clazz: Class<T>): T? {
        return activities[clazz] as T?
    }

    fun getActivities(): Map<Class<*>, Activity> {
        return activities
    }

    fun getSize(): Int {
        return activities.size
    }

    /**
     * Walks to the last entry, the class added most recently for the first time.
     */
    fun getTopActivity(): Activity? {
        var entry: Map.Entry<Class<*>, Activity>? = null
        if (activities.isNotEmpty()) {
            for (e in activities) {
                entry = e
            }
            if (entry != null) {
                return entry!!.value
            }
        }
        return null
    }

    fun getTopActivityExclude(c: Class<*>?): Activity? {
        var entry: Map.Entry<Class<*>, Activity>? = null
        if (activities.isNotEmpty()) {
            for (e in activities) {
                // Compares by class identity, so an activity of class c is skipped wherever it
                // sits.
                if (e.key === c) {
                    continue
                }
                entry = e
            }
            if (entry != null) {
                return entry!!.value
            }
        }
        return null
    }

    /**
     * With size 3 the counter reaches 2 on the second entry, which is returned: the one just below
     * the top.
     */
    fun getTopSecondActivity(): Activity? {
        if (activities.isNotEmpty()) {
            val size = activities.size
            if (size < 2) {
                return null
            }
            var i = 1
            for ((_, value) in activities) {
                if (i == size - 1 && value != null) {
                    return value
                }
                i++
            }
        }
        return null
    }

    fun <T : Activity> isActivityRunning(clazz: Class<T>): Boolean {
        val activity = get(clazz)
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Scans backward from the newest entry for the activity's class and is true only when that
     * entry is the oldest; a class that is not registered gives false.
     */
    fun isLastActivity(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        if (activities.isNotEmpty()) {
            val entries = ArrayList(activities.entries)
            val iterator = entries.listIterator(activities.size)
            while (iterator.hasPrevious()) {
                if (iterator.previous().key == activity::class.java) {
                    return !iterator.hasPrevious()
                }
            }
        }
        return false
    }

    fun remove(activity: Activity?) {
        if (activity == null) {
            return
        }
        // Removes the class entry only when this exact instance is the one registered.
        if (activities[activity::class.java] === activity) {
            activities.remove(activity::class.java)
        }
    }


    /**
     * 不讲指定类名的Activity销毁掉 其他的都销毁
     */
    fun clearAndFinishOtherActivity(clazzName: String) {
        var findActivity: Map.Entry<Class<*>, Activity>? = null
        // Matches by simple name; each other activity is finished unless already finishing, then
        // the map is cleared and only the matched entry is put back.
        for (entry in activities) {
            val a = entry.value
            val clazzName1: String = a::class.java.simpleName
            if (clazzName1 == clazzName) {
                findActivity = entry
                continue
            }
            if (!a.isFinishing) {
                a.finish()
            }
        }
        activities.clear()
        if (findActivity != null && findActivity?.value != null) {
            activities[findActivity?.value?.javaClass!!] = findActivity?.value!!
        }
    }

    /**
     * 将指定类名的Activity销毁掉
     */
    fun clearAndFinishActivity(clazzName: String) {
        var iterator = activities.entries.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next().value
            // The map is changed inside the iterator loop, so the loop breaks right after and the
            // iterator is not advanced again.
            if (activity::class.java.simpleName == clazzName) {
                activities.remove(activity::class.java)
                if (!activity.isFinishing) {
                    activity.finish()
                }
                break
            }
        }
    }


}
