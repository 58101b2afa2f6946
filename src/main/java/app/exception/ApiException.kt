/*
 * An IOException carrying a result code and message; the message is also passed to IOException.
 */
package app.exception

import java.io.IOException

class ApiException @JvmOverloads constructor
    (var retCode: String = "", var retMessage: String = "") : IOException(
    retMessage
    ){
    override fun toString(): String {
        return "ApiException(retCode='$retCode', retMessage='$retMessage')"
    }
}
