/*
 * Shows a fixed row of eight icons and starts an activity when one is tapped. The first slot sends
 * a video capture intent, and each of the others sends a VIEW intent on a fixed URI scheme. A tap
 * is matched only by its position, so the drawable order filled in init must match the numbers in
 * the click handler's when.
 */
package com.dalralia.prompt.tici.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.dalralia.android.douyina.R

class CameraAdapter(val context: Context): RecyclerView.Adapter<CameraAdapter.MyHolder>() {
    /**
     * Drawable resource ids, one per item, in display order.
     */
    private var datas = arrayListOf<Int>()
    /**
     * Holds the last built intent between taps.
     */
    private var  intent:Intent?=null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_camera_recyclerview, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount():Int= datas.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.imageview.setImageResource(datas.get(position))
        holder.imageview.setOnClickListener {
          when(position){
              0-> intent= Intent("android.media.action.VIDEO_CAPTURE")
              1-> intent= Intent("android.intent.action.VIEW", Uri.parse("snssdk1128://"))
              2-> intent= Intent("android.intent.action.VIEW", Uri.parse("kwai://home"))
              3-> intent= Intent("android.intent.action.VIEW", Uri.parse("xhsdiscover://home"))
              4-> intent= Intent("android.intent.action.VIEW", Uri.parse("snssdk141://"))
              5-> intent= Intent("android.intent.action.VIEW", Uri.parse("videocut://library"))
              6-> intent= Intent("android.intent.action.VIEW", Uri.parse("weitoutiao://camera/shoot"))
              7-> intent= Intent("android.intent.action.VIEW", Uri.parse("mtxx://home"))
          }
            // Starting an activity from a context that is not an Activity requires NEW_TASK, and
            // this context may be any Context.
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                // If no installed app handles the intent, the exception is caught and a short
                // toast says the app is not installed, instead of crashing.
                context.startActivity(intent)
            }catch (e: ActivityNotFoundException){
                e.printStackTrace()
                Toast.makeText(context, "您手机未安装该应用", Toast.LENGTH_SHORT).show()
            }
        }

    }



    inner class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageview:ImageView = view.findViewById(R.id.item_imageview)
    }
    init {
        // Positions 0 through 7 here correspond to the when branches in onBindViewHolder.
        datas.apply {
            add(R.drawable.icon_camera)
            add(R.drawable.icon_titok)
            add(R.drawable.icon_kuaishou)
            add(R.drawable.icon_redbook)
            add(R.drawable.icon_toutiao)
            add(R.drawable.icon_jianyin)
            add(R.drawable.icon_wuta)
            add(R.drawable.icon_mt)
        }
    }
}
