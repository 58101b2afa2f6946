package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.brilanor.dxb.base.common.BaseApplication
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device's network: whether it is connected, its IPv4 address (sent in request beans) and the
 * kind of network (the netType header).
 */
object NetworkInfo {

    val instance: NetworkInfo get() = this

    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no network, which counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isNetworkConnected(context: Context): Boolean = isConnected(context)

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when there is none.
     */
    fun getIpAddress(): String {
        // getNetworkInterfaces() returns null when the device has no interfaces at all.
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
        for (networkInterface in interfaces) {
            // Skipping down and loopback interfaces keeps the loopback address out of the result.
            if (!networkInterface.isUp || networkInterface.isLoopback) continue
            // Only IPv4 addresses count, so an IPv6-only network gives "".
            val address = networkInterface.inetAddresses.toList().firstOrNull { it is Inet4Address }
            if (address != null) return address.hostAddress ?: ""
        }
        return ""
    }

    fun getIPAddress(): String = getIpAddress()

    fun ipAddress(): String = getIpAddress()

    fun localIpAddress(): String = getIpAddress()

    /**
     * "WIFI", "2G"/"3G"/"4G"/"5G" for a mobile network, or "NONE" when not connected.
     */
    fun getNetType(): String {
        val manager = BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) return "NONE"
        // Any connection other than Wi-Fi is classed by its subtype below. A subtype that matches
        // none of the listed ones reports "3G".
        if (info.type == ConnectivityManager.TYPE_WIFI) return "WIFI"
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            TelephonyManager.NETWORK_TYPE_LTE -> "4G"
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT -> "2G"
            else -> "3G"
        }
    }
}
