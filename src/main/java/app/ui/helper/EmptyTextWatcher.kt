/*
 * Implements all three TextWatcher methods as no-ops, so a subclass overrides only the text events
 * it needs.
 */
package app.ui.helper

import android.text.Editable
import android.text.TextWatcher

/**
 * 空实现的 [TextWatcher]
 */
open class EmptyTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

}
