/*
 * Closes the given drawer, suspending until the close completes.
 */
package com.belvetec.ang.ui

import androidx.compose.material3.DrawerState

suspend fun closeDrawerOnBack(drawerState: DrawerState) { drawerState.close() }
