/*
 * Adapts a span function that needs the entry into the scope-and-index form that lazy grids call.
 * The entry is read as items[index], which throws when the index is out of range.
 */
package com.belvetec.ang.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.belvetec.ang.dto.entities.ServersCache

class ServerListPageItemSpan(
    private val span: (LazyGridItemSpanScope, Int, ServersCache) -> GridItemSpan,
    private val items: List<ServersCache>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, index, items[index])
}
