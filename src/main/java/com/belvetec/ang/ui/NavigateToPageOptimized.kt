package com.belvetec.ang.ui

import androidx.compose.foundation.pager.PagerState

/**
 * Moves the pager to index. An animated move from far away first jumps next to the target, so that it
 * does not sweep through every page between.
 */
suspend fun navigateToPageOptimized(pagerState: PagerState, index: Int, animate: Boolean) {
    if (!animate) {
        pagerState.scrollToPage(index)
        return
    }
    if (index - pagerState.currentPage > 1) pagerState.scrollToPage(index - 1)
    if (pagerState.currentPage - index > 1) pagerState.scrollToPage(index + 1)
    pagerState.animateScrollToPage(index)
}
