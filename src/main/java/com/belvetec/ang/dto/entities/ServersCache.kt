/*
 * Pairs a stored server profile with the guid it is stored under.
 */
package com.belvetec.ang.dto.entities

data class ServersCache(val guid: String, val profile: ProfileItem)
