/*
 * Composable wrapper that does nothing but invoke the given content lambda.
 */
package com.belvetec.ang.ui

import androidx.compose.runtime.Composable

@Composable
fun ServerListContent(content: @Composable () -> Unit) {
    content()
}
