/*
 * Declares the shared objects the library sets up once: the host application, the main response
 * listener, an optional extension listener and the single request dispatcher that receivers reuse.
 */
package co.braveno.epos.integrationlib.di

import android.app.Application
import co.braveno.epos.integrationlib.EposExtensionResponseListener
import co.braveno.epos.integrationlib.EposRequestDispatcher
import co.braveno.epos.integrationlib.EposResponseListener

internal interface CompositionRoot {
    val app: Application
    val listener: EposResponseListener
    val extensionListener: EposExtensionResponseListener?
    val eposRequestDispatcherApi: EposRequestDispatcher
}
