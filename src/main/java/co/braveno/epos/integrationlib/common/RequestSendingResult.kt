/*
 * Sealed result of sending a request; subtypes must stay in this package.
 */
package co.braveno.epos.integrationlib.common

sealed interface RequestSendingResult
