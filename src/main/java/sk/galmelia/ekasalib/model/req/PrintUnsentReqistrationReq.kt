package sk.galmelia.ekasalib.model.req

/**
 * Request to print the registrations that the eKasa app has not yet sent to the tax authority's server.
 * It carries no data: its JSON is an empty object.
 */
class PrintUnsentReqistrationReq {
    fun toJsonString(): String = "{}"
}
