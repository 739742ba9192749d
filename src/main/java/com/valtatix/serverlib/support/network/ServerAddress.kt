package com.valtatix.serverlib.support.network

/**
 * The one setting for the servers' address. While base is null the hosts written in the code are
 * used; when it is set (e.g. "http://127.0.0.1:8080"), of() puts its scheme, host and port in
 * place of the URL's own and keeps the path and query. Other schemes (file:, about:) stay.
 */
object ServerAddress {
    @JvmField
    @Volatile
    var base: String? = null

    @JvmStatic
    fun of(url: String): String {
        val target = base ?: return url
        if (!url.startsWith("http")) {
            return url
        }
        val schemeEnd = url.indexOf("://")
        val pathStart = url.indexOf('/', schemeEnd + 3)
        val rest = if (pathStart < 0) "" else url.substring(pathStart)
        return target.trimEnd('/') + rest
    }
}
