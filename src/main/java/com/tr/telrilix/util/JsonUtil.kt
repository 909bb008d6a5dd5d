package com.tr.telrilix.util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * One Gson for the stored bookmarks, likes and boards, and for the bundled song lists.
 */
object JsonUtil {

    private val gson = Gson()

    fun getToJson(any: Any): String = gson.toJson(any)

    fun <T> getFromJson(json: String, type: Type): T = gson.fromJson(json, type)

    fun <T> getDtoFromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
