/*
 * Adapts a key function that takes an index and an entry into the index-only form by reading
 * items[index].
 */
package com.belvetec.ang.ui

import com.belvetec.ang.dto.entities.ServersCache

class ServerListPageGridItemKey(
    private val key: (Int, ServersCache) -> Any,
    private val items: List<ServersCache>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
