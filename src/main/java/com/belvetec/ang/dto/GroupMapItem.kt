/*
 * A group's id and title, shown as one main-screen tab.
 */
package com.belvetec.ang.dto

data class GroupMapItem(val id: String, val remarks: String)
