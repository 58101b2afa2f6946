package com.brilanor.dxb.ui.fragment

import app.ui.dialog.CommonRemindDialog

/** An empty callback that does nothing. */
class NoOpCallback : CommonRemindDialog.CommonRemindListener {
    /**
     * Both callbacks are intentionally empty, so the dialog just closes with no effect.
     */
    override fun onConfirm2() {
    }

    override fun onCancel() {
    }

}
