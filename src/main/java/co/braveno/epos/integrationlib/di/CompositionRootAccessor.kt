/*
 * Marker interface whose implementers gain the compositionRoot property that waits for library
 * setup.
 */
package co.braveno.epos.integrationlib.di

internal interface CompositionRootAccessor
