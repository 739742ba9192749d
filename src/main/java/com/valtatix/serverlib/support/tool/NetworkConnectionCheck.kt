/*
 * Tracks whether the device's default network offers validated internet access and publishes the
 * result as a boolean in status. A default-network callback is registered on construction, and it
 * routes available, capability, link and lost events into updateNetworkStatus, which waits half a
 * second and then reads that network's capabilities. pauseCallback unregisters the callback, and
 * resumeCallback re-checks the active network and registers a new callback, so the two are meant
 * to alternate.
 */
package com.valtatix.serverlib.support.tool

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

internal class NetworkConnectionCheck constructor(
    context: Context
) {

    /**
     * Starts as false until the first check completes; as a StateFlow it only notifies collectors
     * when the value actually changes.
     */
    val status = MutableStateFlow(false)
    private val connectivityManager = context.getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager

    private var updateJob: Job? = null

    private fun updateNetworkStatus(network: Network) {
        // Every update launches its own coroutine and cancels the previous one, so the most
        // recent update decides the status.
        updateJob?.cancel()
        updateJob = CoroutineScope(Dispatchers.IO).launch {
            // Wait briefly before reading the network's capabilities
            delay(500)
            val net = connectivityManager.getNetworkCapabilities(network)
            if (net == null) {
                Timber.d("AAAAAAAAAA1 false")
                status.emit(false)
            } else {
                // Both flags are required: a network that reports internet capability but is not
                // yet validated, such as one behind a sign-in portal, yields false.
                val boolean = net.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        net.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                Timber.d("AAAAAAAAAA2 $boolean")
                status.emit(boolean)
            }
        }
    }

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private fun connectivityManagerCallback(): ConnectivityManager.NetworkCallback {
        val callback = object: ConnectivityManager.NetworkCallback() {
            override fun onUnavailable() {
                super.onUnavailable()
                Timber.d("AAAAAAAAAA3 false")
                // emit is a suspend function, so a coroutine is needed to call it from this
                // non-suspending callback.
                CoroutineScope(Dispatchers.IO).launch {
                    status.emit(false)
                }
            }

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Timber.d("onAvailable")
                updateNetworkStatus(network)
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                Timber.d("onCapabilitiesChanged")
                updateNetworkStatus(network)
            }

            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties)
                Timber.d("onLinkPropertiesChanged")
                updateNetworkStatus(network)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                Timber.d("onLost")
                // For a lost network, the capabilities lookup typically returns null, so this path
                // emits false after the delay.
                updateNetworkStatus(network)
            }
        }
        // The instance is stored so that pauseCallback can unregister it; each call replaces the
        // stored reference.
        networkCallback = callback
        return callback
    }

    fun pauseCallback() {
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it)
        }
    }

    fun resumeCallback() {
        // When there is no active network, nothing is emitted here, so status keeps its previous
        // value until a callback event arrives.
        connectivityManager.activeNetwork?.let {
            updateNetworkStatus(it)
        }
        connectivityManager.registerDefaultNetworkCallback(connectivityManagerCallback())
    }

    init {
        Timber.d("activeNetwork : ${connectivityManager.activeNetwork}")
        resumeCallback()
    }
}
