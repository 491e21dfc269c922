package co.braveno.epos.models.request

import kotlinx.serialization.Serializable

/**
 * Represents a request to the terminal.
 */
@Serializable
public sealed interface RequestModel : BaseRequestModel
