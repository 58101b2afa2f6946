/*
 * Declares a marker annotation that reflection can read at runtime.
 */
package app.constants

@Retention(AnnotationRetention.RUNTIME)
annotation class RuntimeMarker
