package com.brilanor.dxb.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * An on/off switch that only shows a state: the screen sets isChecked once its flow has run (the
 * row around it takes the taps), so a tap on the switch itself does not flip it.
 */
class SwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    init {
        // Neither clickable nor focusable, so taps go to the parent row. Only setting isChecked
        // changes the state.
        isClickable = false
        isFocusable = false
    }
}
