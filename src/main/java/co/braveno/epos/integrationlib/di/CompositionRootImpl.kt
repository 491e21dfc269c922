/*
 * Builds the concrete composition root from the application and listeners, and creates its one
 * request dispatcher at construction, passing whether an extension response listener was supplied.
 */
package co.braveno.epos.integrationlib.di

import android.app.Application
import co.braveno.epos.integrationlib.EposExtensionResponseListener
import co.braveno.epos.integrationlib.EposRequestDispatcher
import co.braveno.epos.integrationlib.EposResponseListener

internal class CompositionRootImpl(
    override val app: Application,
    override val listener: EposResponseListener,
    override val extensionListener: EposExtensionResponseListener?,
) : CompositionRoot {
    override val eposRequestDispatcherApi: EposRequestDispatcher =
        EposRequestDispatcher(app, extensionListener != null)
}
