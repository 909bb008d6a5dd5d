package com.tr.telrilix.util

import java.io.InputStream

object FileUtils {

    /**
     * Reads the whole asset as UTF-8 text and closes it.
     */
    fun getJsonFromAsset(inputStream: InputStream): String = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
}
