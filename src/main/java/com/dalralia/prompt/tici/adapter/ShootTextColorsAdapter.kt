/*
 * Shows a list of text colour swatches after one custom-colour cell, and writes any chosen colour
 * both to the live value ShootPromptModel.textcolor and to the stored ShootWindowConfig.textColor.
 * Position 0 is the custom cell, which opens a colour picker dialog; positions 1 to n show
 * datas[position-1], each parsed with Color.parseColor. The swatch whose colour equals the stored
 * colour shows a checkmark, and checkedMark remembers that view so a tap can hide the old mark
 * without rebinding.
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
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalralia.android.douyina.R
import com.dalralia.prompt.tici.config.ShootWindowConfig
import com.dalralia.prompt.tici.utils.PromptDisplayCompat
import com.dalralia.prompt.tici.viewmodel.ShootPromptModel
import com.dalralia.prompt.tici.widget.ColorPickerDialogBuilder
import com.flask.colorpicker.ColorPickerView

class ShootTextColorsAdapter(val context: Context, val datas: Array<String>) :
    RecyclerView.Adapter<ShootTextColorsAdapter.MyHolder>() {

    /**
     * View type for position 0; every other position keeps RecyclerView's default type of 0.
     */
    private val headerView = 1

    /**
     * Checkmark view currently shown, set when a matching swatch is bound and on every swatch tap.
     */
    private var checkedMark : ImageView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShootTextColorsAdapter.MyHolder {
        if (viewType == headerView) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_color_custom, parent, false)
            return MyHolder(view,viewType)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_color_recyclerview, parent, false)
            return MyHolder(view,viewType)
        }
    }

    override fun getItemCount(): Int {
        // One extra item for the custom cell, so 8 colour strings give 9 items.
        return datas.size + 1
    }

    override fun getItemViewType(position: Int): Int {

        if (position == 0) {
            return headerView
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        if (getItemViewType(position) == headerView) {
            holder.custom?.setImageResource(R.drawable.tv_color_custom)

            holder.custom?.setOnClickListener{
                // The picker opens at the stored colour; on confirm the chosen ARGB int becomes a
                // hex string, e.g. 0xFFFF0000 gives "#ffff0000", which parseColor reads as
                // AARRGGBB.
                val dialog: AlertDialog = ColorPickerDialogBuilder
                    .with(context,R.style.Base_Theme_ColorPicker)
                    .initialColor(ShootWindowConfig.textColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener { selectedColor -> }
                    .setPositiveButton(R.string.tv_confirm) { dialog, lastSelectedColor, allColors ->
                            val color = "#" + Integer.toHexString(lastSelectedColor)
                            // The colour is parsed before either update, so if parsing fails both
                            // the live value and the stored colour stay unchanged. The swatches are
                            // bound again so the checkmark follows the new colour.
                            try {
                                ShootPromptModel.textcolor.postValue(Color.parseColor(color))
                                ShootWindowConfig.textColor = Color.parseColor(color)
                                notifyDataSetChanged()
                            } catch (e: Exception) {
                                // an unparseable colour is ignored
                            }
                        }
                    .setNegativeButton(R.string.tv_cancel) { dialog, which -> }
                    .showColorEdit(true)
                    .showAlphaSlider(false)
                    .setColorEditTextColor(context.resources.getColor(R.color.editTextColor))
                    .build()
                // The window type has to be set before show() for the dialog to be added as an
                // application overlay. An activity's own dialog needs no overlay, nor its
                // permission.
                if (dialog.window != null && context !is Activity) {
                    dialog.window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
                dialog.show()
            }

        } else {
            val c: String = datas[position-1]
            // parseColor throws on a malformed string, so every entry in datas must be a valid
            // colour string.
            val color = Color.parseColor(c)

            // Exact int comparison, alpha included, so only a swatch equal to the stored colour
            // gets the mark.
            if(color == ShootWindowConfig.textColor){
                holder.itemchecked?.visibility = View.VISIBLE
                checkedMark = holder.itemchecked
            }else holder.itemchecked?.visibility = View.INVISIBLE

            // Only the first swatch gets the item_white image over its fill; resource 0 clears the
            // image on the others.
            if (position-1 == 0) {
                holder.imageview?.setImageResource(R.drawable.item_white)
            }else holder.imageview?.setImageResource(0)

            holder.imageview?.setOnClickListener {

                if(it !== checkedMark){
                    checkedMark?.visibility = View.INVISIBLE
                }

                // The tapped swatch's checkmark becomes the one to hide on the next tap.
                checkedMark = holder.itemchecked
                holder.itemchecked?.visibility = View.VISIBLE

                // postValue hands the colour to observers later on the main thread, while the
                // stored colour changes at once.
                ShootPromptModel.textcolor.postValue(color)
                ShootWindowConfig.textColor = color
            }
            // Each swatch is filled by a rounded rectangle with 5 dp corners in its own colour.
            val drawable = GradientDrawable()
            drawable.cornerRadius = PromptDisplayCompat.dpToPx(context, 5.0f)
            drawable.setColor(color)
            holder.imageview?.background = drawable
        }

    }

    inner class MyHolder : RecyclerView.ViewHolder {
        var imageview : ImageView? = null
        var itemchecked: ImageView? = null

        var custom : ImageView? = null

        /**
         * Only the views of the given type are looked up and the others stay null, which is why
         * binding uses safe calls.
         */
        constructor(itemView: View,viewType: Int ) : super(itemView){
            if(viewType == headerView){
                custom = itemView.findViewById(R.id.item_custom_color)
            }else{
                imageview = itemView.findViewById(R.id.item_blockcolor)
                itemchecked = itemView.findViewById(R.id.iv_color_checked)
            }
        }
    }
}
