package com.belvetec.ang.root

object RootManager {
    /** The root check; the device's su answers it. */
    internal var command = listOf("su", "-c", "id")

    @Volatile
    private var root = false

    /** Asks for root now (blocking: call it off the main thread) and keeps the answer. */
    fun refresh(): Boolean {
        root = try {
            val process = ProcessBuilder(command).redirectErrorStream(true).start()
            val output = process.inputStream.bufferedReader().use { it.readText() }
            process.waitFor() == 0 && output.contains("uid=0")
        } catch (e: Exception) {
            false
        }
        return root
    }

    fun cachedRoot(): Boolean = root
}
