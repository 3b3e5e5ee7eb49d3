package com.belvetec.ang.ui

import com.belvetec.ang.dto.entities.ServersCache

class ServerListPageItemType(
    private val items: List<ServersCache>,
) : (Int) -> Any? {
    // No content type is assigned to the items.
    override fun invoke(index: Int): Any? {
        items[index]
        // Null places all items in one shared content type for composition reuse.
        return null
    }
}
