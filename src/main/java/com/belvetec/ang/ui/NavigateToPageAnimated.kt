/*
 * Delegates to navigateToPageOptimized with its flag argument set to true.
 */
package com.belvetec.ang.ui

import androidx.compose.foundation.pager.PagerState

suspend fun navigateToPageAnimated(pagerState: PagerState, targetIndex: Int) {
    navigateToPageOptimized(pagerState, targetIndex, true)
}
