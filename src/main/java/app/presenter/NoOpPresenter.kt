package app.presenter

import app.mvp.BasePresenter
import app.ui.marker.TradeHandler

/**
 * 空presenter
 */
class NoOpPresenter : BasePresenter<TradeHandler>() {
}
