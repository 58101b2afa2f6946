/*
 * Declares a single no-argument action that implementers run through execute.
 */
package app.ui.mvp

interface Callback {
    fun execute()
}
