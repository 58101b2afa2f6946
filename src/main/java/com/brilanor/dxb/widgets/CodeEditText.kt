/*
 * Draws a row of six boxed cells over an edit text whose own text, cursor and background are
 * transparent, so only what onDraw paints shows. A length filter caps input at six characters.
 * onTextChanged reports every change to the change listener and fires the finish listener whenever
 * the text reaches six. The input type's variation decides whether cells show the characters or
 * filled dots.
 */
package com.brilanor.dxb.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A 6-cell entry for a verification code or a trade password: one digit in each cell (a dot when
 * the input type hides it). Each change goes to the OnTextChangeListener; a full code goes to the
 * OnTextFinishListener.
 */
class CodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnTextFinishListener {
        fun onTextFinish(sequence: CharSequence?, index: Int)
    }

    interface OnTextChangeListener {
        fun onPasswordTextChanged(text: CharSequence?, index: Int)
    }

    /**
     * The cell count drives the length filter, the finish check and the drawing alike.
     */
    private val cells = 6
    private var onTextFinishListener: OnTextFinishListener? = null
    private var onTextChangeListener: OnTextChangeListener? = null
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2f; color = Color.LTGRAY }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; color = Color.BLACK }

    init {
        // Assigning filters replaces any filters set from XML, so the cap of six holds.
        filters = arrayOf(InputFilter.LengthFilter(cells))
        // Number input is applied only when the layout gives no android:inputType, so a password
        // variation set in XML survives and turns on dot drawing.
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType") == null) {
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        isCursorVisible = false
        setTextColor(Color.TRANSPARENT)
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun setOnTextFinishListener(listener: OnTextFinishListener) {
        onTextFinishListener = listener
    }

    fun setOnTextChangeListener(listener: OnTextChangeListener) {
        onTextChangeListener = listener
    }

    /**
     * Both listeners receive the whole text length, not the edit position: typing a fourth digit
     * reports 4, and deleting back to three reports 3.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        val length = text?.length ?: 0
        onTextChangeListener?.onPasswordTextChanged(text, length)
        // Fires on every change that leaves exactly six characters, so editing a full code fires
        // again.
        if (length == cells) {
            onTextFinishListener?.onTextFinish(text, length)
        }
    }

    /**
     * super.onDraw is not called, so the edit text's own text drawing is skipped and only the
     * boxes and characters below are painted.
     */
    override fun onDraw(canvas: Canvas) {
        // Width is split evenly: a 600 px view gives 100 px cells, and the first box spans x 4 to
        // 96 after the 4 px inset.
        val cell = width.toFloat() / cells
        // Only the variation bits are compared, so either password variation hides the characters.
        val variation = inputType and InputType.TYPE_MASK_VARIATION
        val hidden = variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
        textPaint.textSize = textSize
        val value = text?.toString() ?: ""
        for (i in 0 until cells) {
            canvas.drawRect(i * cell + 4, 4f, (i + 1) * cell - 4, height - 4f, boxPaint)
            if (i < value.length) {
                // Each character is centred in its cell. The text baseline is shifted by half of
                // ascent plus descent for vertical centring, and a dot has radius cell/8.
                val x = i * cell + cell / 2
                if (hidden) canvas.drawCircle(x, height / 2f, cell / 8, textPaint)
                else canvas.drawText(value[i].toString(), x, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
            }
        }
    }
}
