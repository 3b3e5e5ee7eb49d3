/*
 * One server's name, address, port and owning subscription, stored as JSON.
 */
package com.belvetec.ang.dto.entities

data class ProfileItem(
    var remarks: String = "",
    var server: String = "",
    var serverPort: String = "",
    var subscriptionId: String = "",
)
