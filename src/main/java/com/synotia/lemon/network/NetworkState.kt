/*
 * Answers whether the device has an active network that reports itself connected; no active
 * network means false.
 */
package com.synotia.lemon.network

import android.content.Context
import android.net.ConnectivityManager

class NetworkState(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    val isOnline: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnected == true
}
