package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

/** Dynamic currency conversion data of a payment; the EPOS side reads none of its fields. */
@Serializable
class DccData
