/*
 * Draws a small window above other apps with an elapsed-time label, a stop control and a drag
 * handle. Its start position comes from ScreenRecordPendingStore. When no position is stored, it
 * falls back to a default near the right edge, a fifth of the way down. Dragging the handle moves
 * the window, and releasing it writes the new position back, so later instances open where it was
 * left. show and hide add and remove the view through the WindowManager, guarded by isAdded. The
 * owner calls updateElapsed to refresh the timer.
 */
package com.dalralia.screenrecord

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.dalralia.android.douyina.R

class ScreenRecordFloatView(
  private val context: Context,
  private val onStopClicked: () -> Unit,
) {

  private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
  private val rootView = LayoutInflater.from(context).inflate(R.layout.view_screen_record_float, null, false)
  private val timerView = rootView.findViewById<TextView>(R.id.tv_timer)
  private val dragArea = rootView.findViewById<View>(R.id.drag_area)
  private val stopButton = rootView.findViewById<View>(R.id.btn_stop)

  /**
   * Not focusable, so key input keeps going to the app underneath while the overlay is shown.
   */
  private val params = WindowManager.LayoutParams(
    WindowManager.LayoutParams.WRAP_CONTENT,
    WindowManager.LayoutParams.WRAP_CONTENT,
    buildWindowType(),
    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
      WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
    PixelFormat.TRANSLUCENT,
  ).apply {
    gravity = Gravity.TOP or Gravity.START
    val pos = ScreenRecordPendingStore.getFloatPosition(context)
    // Each axis falls back independently. Example: 1080 px wide at density 3 gives x = 1080 − 540
    // = 540. A screen narrower than 180 dp clamps to 0.
    x = pos.first ?: (context.resources.displayMetrics.widthPixels - dp(180)).coerceAtLeast(0)
    y = pos.second ?: (context.resources.displayMetrics.heightPixels / 5)
  }

  private var isAdded = false
  private var dragging = false
  private var downRawX = 0f
  private var downRawY = 0f
  private var startX = 0
  private var startY = 0

  fun show() {
    // An already added view is only made visible again instead of being added a second time.
    if (isAdded) {
      rootView.visibility = View.VISIBLE
      return
    }
    windowManager.addView(rootView, params)
    isAdded = true
  }

  fun hide() {
    if (!isAdded) return
    // A failing removal is swallowed, so isAdded is still reset and a later show adds the view
    // afresh.
    runCatching { windowManager.removeView(rootView) }
    isAdded = false
  }

  fun updateElapsed(elapsedSeconds: Int) {
    val h = elapsedSeconds / 3600
    val m = (elapsedSeconds % 3600) / 60
    val s = elapsedSeconds % 60
    // Hours do not wrap: 3725 s shows as 01:02:05, and 360000 s as 100:00:00.
    timerView.text = String.format("%02d:%02d:%02d", h, m, s)
  }

  private fun bindDragGesture() {
    dragArea.setOnTouchListener { _, event ->
      when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
          downRawX = event.rawX
          downRawY = event.rawY
          // Saves the window position at touch-down; each move offsets from it rather than
          // accumulating per event.
          startX = params.x
          startY = params.y
          dragging = false
          true
        }
        MotionEvent.ACTION_MOVE -> {
          val dx = (event.rawX - downRawX).toInt()
          val dy = (event.rawY - downRawY).toInt()
          // A move counts as a drag only after passing a 6 dp slop on either axis, so small jitter
          // does not shift the window.
          if (!dragging && (kotlin.math.abs(dx) > dp(6) || kotlin.math.abs(dy) > dp(6))) {
            dragging = true
          }
          if (dragging) {
            // Clamped at 0 so the window cannot be pulled past the top or left edge.
            params.x = (startX + dx).coerceAtLeast(0)
            params.y = (startY + dy).coerceAtLeast(0)
            runCatching { windowManager.updateViewLayout(rootView, params) }
          }
          true
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
          if (dragging) {
            // Only a real drag is persisted; a touch that stays within the slop leaves the saved
            // position unchanged.
            ScreenRecordPendingStore.saveFloatPosition(context, params.x, params.y)
          }
          dragging = false
          true
        }
        else -> false
      }
    }
  }

  private fun dp(value: Int): Int {
    val density = context.resources.displayMetrics.density
    // Truncates toward zero: 6 dp at density 2.75 gives 16 px.
    return (value * density).toInt()
  }

  private fun buildWindowType(): Int {
    return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
  }

  /**
   * Placed after all property initializers, which run in declaration order, so stopButton and
   * dragArea are already set here.
   */
  init {
    stopButton.setOnClickListener { onStopClicked() }
    bindDragGesture()
  }
}
