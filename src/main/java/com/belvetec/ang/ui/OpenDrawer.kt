/*
 * Opens the given drawer, suspending until the open completes.
 */
package com.belvetec.ang.ui

import androidx.compose.material3.DrawerState

suspend fun openDrawer(drawerState: DrawerState) { drawerState.open() }
