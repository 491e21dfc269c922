package co.braveno.epos.models.common

import kotlinx.serialization.Serializable

/** Whether the pay app reaches its acquiring host. */
@Serializable
enum class HostStatus {
    ONLINE, OFFLINE
}
