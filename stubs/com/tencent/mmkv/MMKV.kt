// Stand-in for MMKV (com.tencent:mmkv), whose artifact ships only Android native code that cannot load here.
// A small working key-value store: each instance is a properties file under <files>/mmkv, written on every change.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {
    private val values = Properties().apply { if (file.exists()) file.inputStream().use { load(it) } }

    fun encode(key: String, value: Boolean): Boolean = put(key, value.toString())

    fun encode(key: String, value: String): Boolean = put(key, value)

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = values.getProperty(key)?.toBoolean() ?: defaultValue

    fun decodeString(key: String, defaultValue: String?): String? = values.getProperty(key) ?: defaultValue

    fun removeValueForKey(key: String) {
        values.remove(key)
        save()
    }

    private fun put(key: String, value: String): Boolean {
        values.setProperty(key, value)
        return save()
    }

    @Synchronized
    private fun save(): Boolean = runCatching { file.outputStream().use { values.store(it, null) } }.isSuccess

    companion object {
        private var rootDir: File? = null
        private val instances = HashMap<String, MMKV>()

        /** Sets the folder under the app's files and forgets open instances, which are read again from disk. */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv").apply { mkdirs() }
            rootDir = dir
            instances.clear()
            return dir.absolutePath
        }

        @JvmStatic
        @Synchronized
        fun mmkvWithID(mmapID: String): MMKV {
            val dir = checkNotNull(rootDir) { "MMKV.initialize() was not called" }
            return instances.getOrPut(mmapID) { MMKV(File(dir, mmapID)) }
        }
    }
}
