/*
 * A message-less IOException subtype, told apart from other failures only by type.
 */
package app.exception

import java.io.IOException

class ServerException : IOException()
