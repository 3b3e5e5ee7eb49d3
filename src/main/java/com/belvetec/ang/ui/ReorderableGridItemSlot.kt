/*
 * Wraps any composable in ReorderableGridItem from a reorderable item scope and passes the drag
 * flag through, so the grid cell can react while dragged.
 */
package com.belvetec.ang.ui

import androidx.compose.runtime.Composable
import com.belvetec.ang.compose.ReorderableGridItem
import sh.calvin.reorderable.ReorderableCollectionItemScope

internal class ReorderableGridItemSlot(
    private val content: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: ReorderableCollectionItemScope,
        isDragging: Boolean,
    ) = with(scope) {
        ReorderableGridItem(isDragging) {
            content()
        }
    }
}
