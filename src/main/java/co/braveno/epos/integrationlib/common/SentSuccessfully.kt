/*
 * Singleton result meaning the request was sent without error.
 */
package co.braveno.epos.integrationlib.common

internal object SentSuccessfully : RequestSendingResult
