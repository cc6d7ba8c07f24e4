/*
 * Lets the user choose the prompt board's text colour from the preset strings in
 * R.array.textcolors, preceded by a tile at position 0 that opens a colour wheel. A chosen colour
 * goes to PromptBoardViewModel.textcolor through postValue and to PromptBoardConfig.textColor.
 * When a row is bound, its check mark shows only if its parsed colour equals the stored text
 * colour, and the shown mark is kept in checkedMark. A tap on a swatch swaps the mark directly,
 * while a confirmed custom colour rebinds all rows.
 */
package com.dalralia.prompt.tici.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dalralia.android.douyina.R
import com.dalralia.prompt.tici.config.PromptBoardConfig
import com.dalralia.prompt.tici.utils.PromptDisplayCompat
import com.dalralia.prompt.tici.viewmodel.PromptBoardViewModel
import com.dalralia.prompt.tici.widget.ColorPickerDialogBuilder
import com.flask.colorpicker.ColorPickerView

/**
 * Color.parseColor runs on each bind, so every entry of R.array.textcolors must be a colour string
 * it accepts.
 */
class PromptBoardTextColorsAdapter(val context: Context) : RecyclerView.Adapter<PromptBoardTextColorsAdapter.MyHolder>() {
    /**
     * View type constants: 0 is the custom tile at position 0 and 1 is any preset swatch.
     */
    private val normalView = 1
    private var headerView = 0
    /**
     * Check mark last made visible, whether by binding or by a tap; null while no row matches.
     */
    private var checkedMark: ImageView? = null
    private var datas = context.resources.getStringArray(R.array.textcolors)

    /**
     * custom is filled only for the tile; imageview and itemchecked only for a swatch.
     */
    inner class MyHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
        var itemchecked: ImageView? = null
        var imageview: ImageView? = null
        var custom:ImageView?=null

        init {
            if (viewType == headerView) {
                custom = view.findViewById(R.id.item_custom_color)
            } else {
                imageview = view.findViewById(R.id.item_blockcolor)
                itemchecked = view.findViewById(R.id.iv_color_checked)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return if(viewType==headerView){
            val view = LayoutInflater.from(context).inflate(R.layout.item_color_custom, parent, false)
            MyHolder(view,viewType)
        }else{
            val view = LayoutInflater.from(context).inflate(R.layout.item_color_recyclerview, parent, false)
            MyHolder(view,viewType)
        }
    }

    // One extra item: the header at position 0 opens the custom color picker
    override fun getItemCount(): Int = datas.size + 1

    /**
     * Example: with four presets getItemCount returns 5, and only position 0 is the header.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0){
            return headerView
        }else {
            return normalView
        }
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        if(getItemViewType(position)==headerView) {
            holder.custom?.setImageResource(R.drawable.tv_color_custom)
            holder.custom?.setOnClickListener {
                // The wheel opens at the stored text colour; choosing a colour on the wheel alone
                // changes nothing until confirm is pressed.
                ColorPickerDialogBuilder
                    .with(context, R.style.Base_Theme_ColorPicker)
                    .initialColor(PromptBoardConfig.textColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener {  }
                    .setPositiveButton(R.string.tv_confirm) { _, color, _ ->
                        val colorString = "#" + Integer.toHexString(color)
                        // toHexString gives 8 digits for an opaque color, e.g. 0xFF3366CC ->
                        // "#ff3366cc". A zero alpha byte drops leading zeros, parsing fails, and
                        // the catch leaves the text color unchanged. The rows are bound again so
                        // the check mark follows the new color.
                        try {
                            PromptBoardViewModel.textcolor.postValue(Color.parseColor(colorString))
                            PromptBoardConfig.textColor = Color.parseColor(colorString)
                            notifyDataSetChanged()
                        } catch (ignore: Exception) {
                        }
                    }.setNegativeButton(R.string.tv_cancel) { _, _ -> }
                    .showColorEdit(true)
                    .showAlphaSlider(false)
                    .setColorEditTextColor(context.resources.getColor(R.color.editTextColor))
                    .build().apply {
                        // The overlay type is set only when the context is not an Activity and
                        // must precede show(), since it applies when the window is added.
                        if (window != null && this@PromptBoardTextColorsAdapter.context !is Activity) {
                            window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                        }
                    }.show()
            }
        }else{
            // Index into the presets, one less than the adapter position because of the tile.
            val newPosition = position - 1
            val parseColor = Color.parseColor(datas[newPosition])

            // Equal presets each get a visible mark, and checkedMark keeps whichever was bound
            // last; a stored colour matching no preset leaves none marked.
            if (parseColor==PromptBoardConfig.textColor) {
                holder.itemchecked?.visibility = View.VISIBLE
                checkedMark = holder.itemchecked
            } else {
                holder.itemchecked?.visibility = View.INVISIBLE
            }
            // Only the first preset carries the item_white image; other rows reset it to none,
            // since recycled holders keep old content.
            if (newPosition == 0) {
                holder.imageview?.setImageResource(R.drawable.item_white)
            } else {
                holder.imageview?.setImageResource(0)
            }
            // The tap hides the remembered mark, marks this row, and saves the colour in both the
            // live data and the config without rebinding the list.
            holder.imageview?.setOnClickListener { v ->
                if (v !== checkedMark) {
                    checkedMark?.visibility = View.INVISIBLE
                }
                checkedMark = holder.itemchecked
                holder.itemchecked?.visibility = View.VISIBLE
                PromptBoardViewModel.textcolor.postValue(parseColor)
                PromptBoardConfig.textColor = parseColor
            }
            // The swatch shows its colour through a rounded background with a 5 dp corner radius
            // converted to pixels.
            val myGrad = GradientDrawable()
            myGrad.cornerRadius = PromptDisplayCompat.dpToPx(context, 5f)
            myGrad.setColor(parseColor)
            holder.imageview?.background = myGrad
        }

    }

}
