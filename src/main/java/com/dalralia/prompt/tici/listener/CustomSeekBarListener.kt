/*
 * Because it extends SeekBar.OnSeekBarChangeListener, an object implementing it can be passed
 * straight to setOnSeekBarChangeListener.
 */
package com.dalralia.prompt.tici.listener

import android.widget.SeekBar

/**
 * A SeekBar listener where only onProgressChanged has to be written; start and stop tracking do
 * nothing.
 */
interface CustomSeekBarListener : SeekBar.OnSeekBarChangeListener {
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
