/*
 * An Option case with no value, existing as one shared instance.
 */
package app.ext

object VoidResult : Option<Nothing>()
