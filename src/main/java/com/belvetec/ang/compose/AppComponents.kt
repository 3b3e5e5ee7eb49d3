/*
 * Shared Compose pieces for the app's screens: a top bar with a back button, a section header, a
 * divider, a scroll thumb for scrolled columns, and rows and cells that can be dragged to a new
 * place. The two drag wrappers are extensions on the reorder library's item scope, so they can
 * only be used inside its reorderable item, which supplies the long-press drag handle.
 */
package com.belvetec.ang.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import com.belvetec.ang.ui.ComposableSingletonsMainActivity
import sh.calvin.reorderable.ReorderableCollectionItemScope

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(title: String, onBackClick: () -> Unit) {
    // The back icon comes from ComposableSingletonsMainActivity and is passed as the button's
    // content.
    TopAppBar(
        title = { Text(title) },
        navigationIcon = { IconButton(onClick = onBackClick, content = ComposableSingletonsMainActivity.backIcon) }
    )
}

@Composable
fun PreferenceGroupHeader(title: String) {
    Text(
        text = title,
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleSmall,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp)
    )
}

@Composable
fun AppDivider(modifier: Modifier = Modifier) {
    HorizontalDivider(modifier)
}

/** Draws a thumb at the right edge that shows where the scrolled content stands. */
fun Modifier.verticalScrollbar(state: ScrollState): Modifier = composed {
    // Read here, outside the draw block, because the theme can only be read during composition.
    val color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
    drawWithContent {
        drawContent()
        // maxValue is 0 when nothing scrolls, and Compose reports Int.MAX_VALUE before the content
        // is measured, so in both cases no thumb is drawn.
        if (state.maxValue in 1 until Int.MAX_VALUE) {
            // Content height is the viewport plus the scrollable range. For example, a 1000 px
            // viewport with maxValue 3000 gives a total of 4000.
            val total = size.height + state.maxValue
            // The thumb is as tall as the visible share of the content: 1000 * 1000 / 4000 = 250
            // px.
            val thumb = size.height * size.height / total
            // The thumb moves through the free track in step with the scroll position: at value
            // 1500, (1000 - 250) * 1500 / 3000 = 375 px from the top.
            val top = (size.height - thumb) * state.value / state.maxValue
            drawRect(color, Offset(size.width - 4.dp.toPx(), top), Size(4.dp.toPx(), thumb))
        }
    }
}

/** A grid cell that a long press drags; raised while it is dragged. */
@Composable
fun ReorderableCollectionItemScope.ReorderableGridItem(isDragging: Boolean, content: @Composable () -> Unit) {
    // The whole surface is the drag handle, so a long press anywhere on the cell starts the drag,
    // and the shadow lifts it while it moves.
    Surface(
        shadowElevation = if (isDragging) 8.dp else 0.dp,
        modifier = Modifier.longPressDraggableHandle(),
        content = content
    )
}

/** A list row that a long press drags; raised while it is dragged. */
@Composable
fun ReorderableCollectionItemScope.ReorderableListItem(isDragging: Boolean, content: @Composable RowScope.() -> Unit) {
    // Like the grid cell, but the content is laid out in a full-width row with its children
    // centred vertically.
    Surface(shadowElevation = if (isDragging) 8.dp else 0.dp, modifier = Modifier.longPressDraggableHandle()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, content = content)
    }
}
