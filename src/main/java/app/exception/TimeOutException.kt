/*
 * An IOException holding an optional error message, empty by default, that also becomes its
 * exception message.
 */
package app.exception

import java.io.IOException

class TimeOutException @JvmOverloads constructor(var errorMessage: String = "") : IOException(
    errorMessage
    ){
    override fun toString(): String {
        return "TimeOutException(errorMessage='$errorMessage')"
    }
}
