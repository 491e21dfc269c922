/*
 * Holds the single composition root behind a deferred, so callers suspend until
 * prepareRootAccessor supplies it; a later call replaces the deferred with one already completed
 * with the new root.
 */
@file:JvmName("CompositionRootAccessorKt")

package co.braveno.epos.integrationlib.di

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

private var _compositionRoot = CompletableDeferred<CompositionRootImpl>()

internal val CompositionRootAccessor.compositionRoot: Deferred<CompositionRoot>
    get() = _compositionRoot

internal fun prepareRootAccessor(root: CompositionRootImpl) {
    if (!_compositionRoot.complete(root)) {
        _compositionRoot = CompletableDeferred(root)
    }
}
