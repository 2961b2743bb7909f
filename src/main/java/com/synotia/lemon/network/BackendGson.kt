package com.synotia.lemon.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Reads and writes the learning backend's JSON: dates as ISO 8601 with their offset.
 */
val backendGson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create()
