/*
 * Helpers on Android Context and Resources for reading raw resources and local files, checking
 * installed packages, querying the active network, checking NFC state and opening its settings,
 * and loading drawables and app icons. Every network helper starts from getConnectionCapabilities,
 * which reads the capabilities of the currently active network. A null there means no active
 * network, and each helper then reports no connection or returns null. Several lookups catch their
 * exception and return false or null, and two of them also log it through LogTracker.
 */
package framework.galmelia.base.extension

import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.Context.NFC_SERVICE
import android.content.Context.TELEPHONY_SERVICE
import android.content.Context.WIFI_SERVICE
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_USB
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.nfc.NfcManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.annotation.ColorRes
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import framework.galmelia.base.LogTracker
import java.io.File

fun Context.getResColor(@ColorRes resId: Int): Int {
    return this.getColor(resId)
}

fun Context.readRawFile(@RawRes rawRes: Int): String {
    return resources.readRawFile(rawRes)
}

/**
 * Matches by exact file name among the direct children of folderPath. It returns null when nothing
 * matches, or when listFiles yields null because folderPath is not a readable directory; every
 * name tested is logged.
 */
fun Context.readLocalFile(folderPath: File = filesDir, fileName: String): File? {
    LogTracker("framework.galmelia.base").method("Context::readLocalFile").show(filesDir)
    val files = folderPath.listFiles { _, name ->
        LogTracker("framework.galmelia.base").method("Context::listFiles").show(name)
        (name == fileName)
    }
    return files?.firstOrNull()
}

/**
 * The whole resource is read into one string, and use closes the reader even if reading throws; an
 * unknown id throws rather than returning an empty string.
 */
fun Resources.readRawFile(@RawRes rawRes: Int): String {
    return openRawResource(rawRes)
        .bufferedReader().use { it.readText() }
}

/**
 * getPackageInfo throws NameNotFoundException for an unknown package, which is what turns into
 * false. API 33 and later need the PackageInfoFlags overload, so the SDK check picks the matching
 * call.
 */
fun Context.isAppInstalled(packageName: String): Boolean {
    return try {
        if (Build.VERSION.SDK_INT >= 33) {
            this.packageManager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            this.packageManager.getPackageInfo(
                packageName,
                0
            )
        }
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * Only VPN, Wi-Fi and cellular count as connected, so an active network that is only Ethernet, USB
 * or Bluetooth gives false.
 */
fun Context.getConnectivityStatus(): Boolean {
    val result = getConnectionCapabilities()
    return result != null && (
                result.hasTransport(TRANSPORT_VPN) ||
                    result.hasTransport(TRANSPORT_WIFI) ||
                    result.hasTransport(TRANSPORT_CELLULAR)
            )
}

/**
 * The first matching transport wins, so a network that carries both Wi-Fi and VPN is reported as
 * "WIFI", never as "VPN".
 */
fun Context.getConnectivityType(): String {
    val result = getConnectionCapabilities()
    return when {
        result == null -> "NO_CONNECTION"
        result.hasTransport(TRANSPORT_WIFI) -> "WIFI"
        result.hasTransport(TRANSPORT_ETHERNET) -> "ETHERNET"
        result.hasTransport(TRANSPORT_USB) -> "USB"
        result.hasTransport(TRANSPORT_BLUETOOTH) -> "BLUETOOTH"
        result.hasTransport(TRANSPORT_CELLULAR) -> "CELLULAR"
        result.hasTransport(TRANSPORT_VPN) -> "VPN"
        else -> "NO_CONNECTION"
    }
}

/**
 * When there is no active network, activeNetwork is null and getNetworkCapabilities(null) returns
 * null, which callers treat as no connection.
 */
fun Context.getConnectionCapabilities(): NetworkCapabilities? {
    val connectivityManager =
        getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    val network: Network? = connectivityManager.activeNetwork

    return connectivityManager.getNetworkCapabilities(network)
}

/**
 * Yields the Wi-Fi connection info only while the active network has the Wi-Fi transport,
 * otherwise null.
 */
fun Context.getWifiNetworkInfo(): WifiInfo? {
    val result = getConnectionCapabilities()
    return if (result != null && result.hasTransport(TRANSPORT_WIFI))
        (this.getSystemService(WIFI_SERVICE) as? WifiManager)?.connectionInfo
    else null
}

/**
 * Hands back the TelephonyManager itself, not a snapshot, and only while the active network is
 * cellular.
 */
fun Context.getMobileNetworkInfo(): TelephonyManager? {
    val result = getConnectionCapabilities()
    return if (result != null && result.hasTransport(TRANSPORT_CELLULAR))
        (this.getSystemService(TELEPHONY_SERVICE) as? TelephonyManager)
    else null
}

/**
 * False when the NFC service or its default adapter is missing, so devices without NFC report
 * disabled.
 */
fun Context.isNfcEnabled(): Boolean {
    val nfcManager = getSystemService(NFC_SERVICE) as? NfcManager
    return nfcManager?.defaultAdapter != null && nfcManager.defaultAdapter.isEnabled
}

/**
 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity; the intent is
 * returned after it has already been launched.
 */
fun Context.openNFCSettings(): Intent {
    val intent = Intent(Settings.ACTION_NFC_SETTINGS)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
    return intent
}

/**
 * getIdentifier returns 0 for an unknown name, and loading id 0 throws, so a missing drawable ends
 * in the catch and yields null.
 */
fun Context.getDrawableByResName(iconName: String): Drawable? {
    return try {
        ContextCompat.getDrawable(
            this,
            this.resources.getIdentifier(
                iconName,
                "drawable",
                this.packageName
            )
        )
    } catch (e: Exception) {
        LogTracker("framework.galmelia.base").method("Context::getDrawableByResName").show(e)
        null
    }
}

/**
 * An unknown package makes getApplicationIcon throw NameNotFoundException, which is logged and
 * turned into null.
 */
fun Context.getAppIconByPackageName(packageName: String): Drawable? {
    return try {
        this.packageManager.getApplicationIcon(packageName)
    } catch (e: Exception) {
        LogTracker("framework.galmelia.base").method("Context::getAppIconByPackageName").show(e)
        null
    }
}
