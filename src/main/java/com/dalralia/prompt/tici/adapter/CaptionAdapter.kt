/*
 * Shows one page of a shared caption list and lets the user mark one caption as current. Rows
 * index into the full list through pageIndex and pageSize. Selecting writes the choice back into
 * that same list, saves it and publishes the caption text.
 */
package com.dalralia.prompt.tici.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalralia.android.douyina.R
import com.dalralia.prompt.tici.bean.WordModel
import com.dalralia.prompt.tici.manager.BugAndroidManager
import com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel
import java.text.SimpleDateFormat

class CaptionAdapter(val context: Context, val datas: ArrayList<WordModel>, var pageIndex: Int, private val pageSize: Int):RecyclerView.Adapter<CaptionAdapter.MyHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_caption_recyclerview, parent, false)
        return MyHolder(view)
    }

    /**
     * Counts the items left after the page's offset, clamped to one page: with 25 items and
     * pageSize 10, page 2 shows 5 and page 3 shows 0.
     */
    override fun getItemCount():Int =
        if (datas.isEmpty()) 0 else (datas.size - pageOffset).coerceIn(0, pageSize)


    private val pageOffset get() = pageIndex * pageSize

    override fun onBindViewHolder(holder: MyHolder, viewPosition: Int) {
        // Converts the row position into an index in the full list.
        val position = pageOffset + viewPosition
        val item=datas.get(position)
        holder.content.text=item.content
        // Formats create_time as year-month-day hours:minutes:seconds.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        holder.date.text=sdf.format(item.create_time)
        if (item.isSelected){
            holder.select.text=context.resources.getString(R.string.tv_current)
            holder.select.isSelected=true
        }else{
            holder.select.text=context.resources.getString(R.string.tv_switch)
            holder.select.isSelected=false
        }

        holder.select.setOnClickListener {
            FloatWindowViewModel.captionText.postValue(item.content)
            // Replaces every item with a copy so that exactly the tapped one is selected across
            // all pages, not only this one.
            for(index in 0 until datas.size){
                if (index==position){
                    datas[index] = datas[index].copy(isSelected = true)
                }else{
                    datas[index] = datas[index].copy(isSelected = false)
                }
            }
            // Saves the whole list, then rebinds all rows so the previous "current" label clears.
            BugAndroidManager.instance.saveCaptionList(datas)
            notifyDataSetChanged()
        }
    }


    inner class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var content:TextView = view.findViewById(R.id.tv_caption_content)
        var date:TextView = view.findViewById(R.id.tv_caption_time)
        var select:TextView = view.findViewById(R.id.tv_switch)
    }

}
