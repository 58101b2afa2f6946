/*
 * Keeps one process-wide connectivity receiver, registered on the application context when the
 * first observer arrives and unregistered when the last one leaves. The observer list and the
 * receiver live in the companion, so every instance shares them. Each broadcast reads the current
 * connection state and calls every observer once.
 */
package com.brilanor.dxb.utils.networkmonitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.callback.ActionCallback
import app.util.NetworkInfo
import com.brilanor.dxb.base.common.BaseApplication

/**
 * Watches connectivity for its observers: onPrimaryAction when the network is lost,
 * onSecondaryAction when it is back. It listens only while someone observes.
 */
class NetStateChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val connected = NetworkInfo.isConnected(context)
        // Iterates over a copy, so an observer may register or unregister from inside its
        // callback.
        for (observer in observers.toList()) {
            if (connected) observer.onSecondaryAction() else observer.onPrimaryAction()
        }
    }

    companion object {
        private val observers = mutableListOf<ActionCallback>()
        private var receiver: NetStateChangeReceiver? = null

        @JvmStatic
        fun registerObserver(observer: ActionCallback) {
            // Duplicates are ignored, so a single unregister call removes an observer completely.
            if (!observers.contains(observer)) observers.add(observer)
            if (receiver == null) {
                receiver = NetStateChangeReceiver()
                @Suppress("DEPRECATION")
                BaseApplication.appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
        }

        @JvmStatic
        fun unregisterObserver(observer: ActionCallback) {
            observers.remove(observer)
            // The receiver is dropped only when no observer remains; clearing it lets the next
            // register create and register a fresh one.
            if (observers.isEmpty() && receiver != null) {
                BaseApplication.appContext.unregisterReceiver(receiver)
                receiver = null
            }
        }
    }
}
