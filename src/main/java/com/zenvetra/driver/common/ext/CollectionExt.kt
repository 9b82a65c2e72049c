/*
 * Joins each element's string form with no separator; an empty list gives "".
 */
package com.zenvetra.driver.common.ext

fun <T>List<T>.contentString():String{
    if(isEmpty()){
        return ""
    }
    var content=""
    forEach {
        content += it
    }
    return content
}
