package com.dalralia.prompt.tici.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import com.dalralia.android.douyina.R
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener
import com.flask.colorpicker.builder.ColorPickerClickListener

/**
 * Builds the custom colour dialog: a colour wheel, optionally a hex field (layout color_edit) and
 * an alpha slider, with confirm and cancel buttons.
 */
class ColorPickerDialogBuilder private constructor(context: Context, theme: Int) {

    private val builder = AlertDialog.Builder(context, theme)
    private val pickerView = ColorPickerView(builder.context)
    private var showColorEdit = false
    private var showAlphaSlider = false
    private var colorEditTextColor: Int? = null

    companion object {
        @JvmStatic
        fun with(context: Context, theme: Int): ColorPickerDialogBuilder = ColorPickerDialogBuilder(context, theme)
    }

    fun initialColor(color: Int) = apply { pickerView.setInitialColor(color) }

    fun wheelType(type: ColorPickerView.WHEEL_TYPE) = apply { pickerView.setWheelType(type) }

    fun density(density: Int) = apply { pickerView.setDensity(density) }

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) = apply {
        pickerView.addOnColorSelectedListener(listener)
    }

    fun setPositiveButton(textId: Int, listener: ColorPickerClickListener) = apply {
        builder.setPositiveButton(textId) { dialog, _ ->
            listener.onClick(dialog, pickerView.selectedColor, pickerView.allColors)
        }
    }

    fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener) = apply {
        builder.setNegativeButton(textId, listener)
    }

    fun showColorEdit(show: Boolean) = apply { showColorEdit = show }

    fun showAlphaSlider(show: Boolean) = apply { showAlphaSlider = show }

    fun setColorEditTextColor(color: Int) = apply { colorEditTextColor = color }

    fun build(): AlertDialog {
        val context = builder.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, 0)
        layout.addView(pickerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        if (showAlphaSlider) {
            val alphaBar = SeekBar(context)
            alphaBar.max = 255
            alphaBar.progress = Color.alpha(pickerView.selectedColor)
            alphaBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) pickerView.setSelectedColor((pickerView.selectedColor and 0xFFFFFF) or (progress shl 24))
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
            layout.addView(alphaBar)
        }

        if (showColorEdit) {
            val colorEdit = LayoutInflater.from(context).inflate(R.layout.color_edit, layout, false) as EditText
            colorEditTextColor?.let { colorEdit.setTextColor(it) }
            colorEdit.setText(hex(pickerView.selectedColor))
            var fromPicker = false
            colorEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (fromPicker) return
                    // A complete, parsable hex value is taken as the picked colour.
                    try {
                        pickerView.setSelectedColor(Color.parseColor(s.toString()))
                    } catch (ignore: Exception) {
                    }
                }
            })
            pickerView.addOnColorSelectedListener { color ->
                if (colorEdit.text.toString().equals(hex(color), ignoreCase = true)) return@addOnColorSelectedListener
                fromPicker = true
                colorEdit.setText(hex(color))
                fromPicker = false
            }
            layout.addView(colorEdit)
        }

        builder.setView(layout)
        return builder.create()
    }

    private fun hex(color: Int): String =
        if (showAlphaSlider) String.format("#%08X", color) else String.format("#%06X", color and 0xFFFFFF)
}
