/*
 * Persists the app's data in MMKV: settings, the ordered list of server guids, each server's
 * profile as JSON keyed by its guid, the selected guid, and the subscriptions. The guid list in
 * the main store and the profile store are kept together: adding appends a guid, removing drops
 * the guid, the profile and any matching selection, and moving reorders the list. The remember
 * functions wrap a setting in Compose state that writes back to the settings store when its value
 * is set. MMKV must be initialised before any of these are used, which the application does first
 * on start.
 */
package com.belvetec.ang.handler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.belvetec.ang.dto.GroupMapItem
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.ServersCache
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.util.UUID

object MmkvManager {
    private const val ID_MAIN = "MAIN"
    private const val ID_PROFILE_FULL = "PROFILE_FULL"
    private const val ID_SETTING = "SETTING"
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    private const val KEY_ANG_CONFIGS = "ANG_CONFIGS"
    /** A JSON array of {"id", "remarks"}, written by the subscription screen. */
    const val KEY_SUBSCRIPTIONS = "SUBSCRIPTIONS"

    private val gson = Gson()
    /**
     * These are getters, so MMKV.mmkvWithID runs on every access rather than once when the object
     * loads.
     */
    private val mainStorage get() = MMKV.mmkvWithID(ID_MAIN)
    private val profileStorage get() = MMKV.mmkvWithID(ID_PROFILE_FULL)
    private val settingsStorage get() = MMKV.mmkvWithID(ID_SETTING)

    /** A setting's state: read from MMKV once, and written back on every change. */
    private class MmkvState<T>(private val state: MutableState<T>, private val save: (T) -> Unit) : MutableState<T> by state {
        // Only the value property is overridden. A write updates the Compose state first, so the
        // UI recomposes, and then calls save with the same value.
        override var value: T
            get() = state.value
            set(value) {
                state.value = value
                save(value)
            }
    }

    @Composable
    fun rememberMmkvBool(key: String, default: Boolean): MutableState<Boolean> = remember(key) {
        MmkvState(mutableStateOf(decodeSettingsBool(key, default))) { settingsStorage.encode(key, it) }
    }

    @Composable
    fun rememberMmkvString(key: String, default: String): MutableState<String> = remember(key) {
        MmkvState(mutableStateOf(decodeSettingsString(key, default))) { settingsStorage.encode(key, it) }
    }

    fun decodeSettingsBool(key: String, default: Boolean): Boolean = settingsStorage.decodeBool(key, default)

    /**
     * A missing key gives null, which falls back to default.
     */
    fun decodeSettingsString(key: String, default: String): String = settingsStorage.decodeString(key, null) ?: default

    /**
     * Returns a new mutable list of guids in their stored order, or an empty list when none has
     * been saved yet. Callers change it and then write it back.
     */
    fun decodeServerList(): MutableList<String> =
        mainStorage.decodeString(KEY_ANG_CONFIGS, null)?.let { gson.fromJson(it, Array<String>::class.java).toMutableList() }
            ?: mutableListOf()

    private fun encodeServerList(list: List<String>) {
        mainStorage.encode(KEY_ANG_CONFIGS, gson.toJson(list))
    }

    /**
     * null when no profile is stored under the guid.
     */
    fun decodeServerConfig(guid: String): ProfileItem? =
        profileStorage.decodeString(guid, null)?.let { gson.fromJson(it, ProfileItem::class.java) }

    /** Stores the server under guid, or under a new guid when guid is empty; returns the guid. */
    fun encodeServerConfig(guid: String, config: ProfileItem): String {
        // A new key is a random UUID with its dashes removed, 32 hex characters.
        val key = guid.ifEmpty { UUID.randomUUID().toString().replace("-", "") }
        profileStorage.encode(key, gson.toJson(config))
        val list = decodeServerList()
        // An edit of an existing server keeps its place in the list. Only a new guid is appended
        // at the end.
        if (!list.contains(key)) {
            list.add(key)
            encodeServerList(list)
        }
        return key
    }

    fun removeServer(guid: String) {
        // The selection is cleared first, so it never points at a removed server.
        if (getSelectServer() == guid) mainStorage.removeValueForKey(KEY_SELECTED_SERVER)
        encodeServerList(decodeServerList().apply { remove(guid) })
        profileStorage.removeValueForKey(guid)
    }

    /** Puts fromGuid where toGuid stands, so that the servers of one group keep the dragged order. */
    fun moveServer(fromGuid: String, toGuid: String) {
        // The list holds every server from every group, so a move inside one group's filtered view
        // reorders the whole list.
        val list = decodeServerList()
        val to = list.indexOf(toGuid)
        // The target index is taken before the removal. Given [a, b, c], moving a onto c gives to
        // = 2, then [b, c], then [b, c, a]. Moving c onto a gives to = 0, then [c, a, b]. An
        // unknown guid leaves the list as it is.
        if (to < 0 || !list.remove(fromGuid)) return
        list.add(to, fromGuid)
        encodeServerList(list)
    }

    fun decodeServersCache(): List<ServersCache> =
        decodeServerList().mapNotNull { guid -> decodeServerConfig(guid)?.let { ServersCache(guid, it) } }

    fun getSelectServer(): String? = mainStorage.decodeString(KEY_SELECTED_SERVER, null)

    fun setSelectServer(guid: String) {
        mainStorage.encode(KEY_SELECTED_SERVER, guid)
    }

    /**
     * Empty when no subscriptions have been stored.
     */
    fun decodeSubscriptions(): List<GroupMapItem> =
        mainStorage.decodeString(KEY_SUBSCRIPTIONS, null)?.let { gson.fromJson(it, Array<GroupMapItem>::class.java).toList() }
            ?: emptyList()
}
