package com.belvetec.ang.ui

import com.belvetec.ang.dto.entities.ServersCache

class ServerListPageGridItemType(
    private val items: List<ServersCache>,
) : (Int) -> Any? {
    // No content type is assigned to the items.
    override fun invoke(index: Int): Any? {
        // Indexing throws IndexOutOfBoundsException when index falls outside items.
        items[index]
        return null
    }
}
