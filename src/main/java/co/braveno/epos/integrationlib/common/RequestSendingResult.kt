package co.braveno.epos.integrationlib.common

internal sealed interface RequestSendingResult
