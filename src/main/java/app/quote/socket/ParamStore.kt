/*
 * Shared string key-value store through one lazily created instance; missing keys read as an empty
 * string.
 */
package app.quote.socket

class ParamStore {
    private val values = mutableMapOf<String, String>()

    operator fun get(key: String): String {
        return values[key] ?: ""
    }

    fun isEmpty(): Boolean {
        return values.isEmpty()
    }

    operator fun set(key: String, value: String) {
        values[key] = value
    }

    companion object {
        val instance: ParamStore by lazy {
            ParamStore()
        }
    }
}
