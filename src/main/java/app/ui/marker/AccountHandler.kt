/*
 * Marker interface for account views; adds nothing to BaseView2.
 */
package app.ui.marker

import app.mvp.view.BaseView2

interface AccountHandler : BaseView2 {

}
