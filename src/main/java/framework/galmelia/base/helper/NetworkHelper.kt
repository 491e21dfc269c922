/*
 * Walks the device's network interfaces and returns the first IPv4 address that is not loopback,
 * as text. Interfaces and addresses are scanned in the order the system lists them, and the first
 * match ends the search. Any failure is logged and the method falls back to an empty string, so
 * callers must treat "" as "no address found".
 */
package framework.galmelia.base.helper

import framework.galmelia.base.LogTracker
import framework.galmelia.base.exception.ExceptionSubType
import framework.galmelia.base.exception.ExceptionType
import framework.galmelia.base.exception.PRLibraryException
import java.net.Inet4Address
import java.net.NetworkInterface

class NetworkHelper {

    fun getIPAddress(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val iFace = interfaces.nextElement()
                val addresses = iFace.inetAddresses

                while (addresses.hasMoreElements()) {
                    val inetAddress = addresses.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        // This throw is caught below, so a null host address also ends in a log
                        // entry and "" rather than an exception.
                        val ipAddress = inetAddress.getHostAddress() ?: throw PRLibraryException.Builder("framework.galmelia.base")
                            .setType(ExceptionType.Network.ERROR)
                            .setSubType(ExceptionSubType.Api.INVALID_DATA)
                            .setMethod("NetworkHelper::getIPAddress")
                            .setMessage("The IP Address should not be null")
                            .build()
                        return ipAddress
                    }
                }
            }
        } catch (error: Exception) {
            // Covers the SocketException that getNetworkInterfaces can raise, as well as the
            // null-address case above.
            LogTracker("ECR Agent").method("NetworkHelper::getIpAddress").show(error)
        }

        return ""
    }
}
