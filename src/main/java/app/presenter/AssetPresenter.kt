/*
 * Declares a presenter bound to PositionHandler views, adding no members.
 */
package app.presenter

import app.mvp.BasePresenter
import app.ui.marker.PositionHandler

class AssetPresenter : BasePresenter<PositionHandler>()
