/*
 * Where a server sits: its page index, group id and position.
 */
package com.belvetec.ang.dto

data class LocateTarget(val groupIndex: Int, val groupId: String, val itemPosition: Int)
