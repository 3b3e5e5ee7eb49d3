/*
 * Converts an index into a key by passing the index and items[index] to key.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.dto.entities.ServersCache

class ServerListPageItemKey(
    private val key: (Int, ServersCache) -> Any,
    private val items: List<ServersCache>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
