/*
 * Broadcast receiver with two modes chosen by constructor: one re-checks Play services and
 * dismisses a prompt dialog when the Play services package broadcast arrives, the other calls
 * connect or disconnect callbacks on network broadcasts.
 */
package net.ixrino

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo

class ConnectivityReceiver : BroadcastReceiver {

    // 0: waits for the Google Play services package, 1: reports connectivity changes
    val mode: Int

    var registeredContext: Any? = null

    /**
     * Holds the PlayServicesPrompt in mode 0 and the connect callback in mode 1, while
     * registeredContext holds the disconnect callback in mode 1.
     */
    val target: Any?

    constructor(onDisconnected: () -> Any?, onConnected: () -> Any?) : super() {
        mode = 1
        registeredContext = onDisconnected
        target = onConnected
    }

    constructor(prompt: PlayServicesPrompt) : super() {
        mode = 0
        target = prompt
    }

    @Synchronized
    fun unregister() {
        when(mode) {
            0, 1 -> {
                (registeredContext as Context?)?.unregisterReceiver(this)
                registeredContext = null
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        when(mode) {
            0 -> {
                if ("com.google.android.gms" == intent.data?.schemeSpecificPart) {
                    val prompt = target as PlayServicesPrompt
                    prompt.activity.playServices.checkPlayServices()
                    if (prompt.dialog.isShowing) {
                        prompt.dialog.dismiss()
                    }
                    // Unregistering after the first matching broadcast makes the prompt handling
                    // run once.
                    unregister()
                }
            }
            else -> {
                intent.extras
                // A connected state calls the connect callback; otherwise the disconnect callback
                // runs only when the noConnectivity extra is true.
                if ((intent.extras!!.get("networkInfo") as NetworkInfo).state == NetworkInfo.State.CONNECTED) {
                    (target as () -> Any?)()
                } else if (intent.getBooleanExtra("noConnectivity", false)) {
                    (registeredContext as () -> Any?)()
                }
            }
        }
    }
}
