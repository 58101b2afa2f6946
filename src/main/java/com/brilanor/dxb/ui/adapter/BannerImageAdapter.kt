/*
 * Shows each BannerBean of a banner carousel as a full-size, center-cropped ImageView:
 * onCreateHolder builds the bare view, and onBindView loads the picture and wires the tap. The tap
 * hands a lambda to LoginGate.requireLogin, and that lambda opens WebActivity on the bean's
 * jumpLink using mContext.
 */
package com.brilanor.dxb.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.quote.socket.LoginGate
import app.ext.loadImageFitCenter
import app.ext.loadResource
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ipo.BannerBean
import com.brilanor.dxb.ui.activity.WebActivity
import com.youth.banner.adapter.BannerAdapter

/**
 * BannerImage适配器
 * */
class BannerImageAdapter(private val mContext: Context, mData: List<BannerBean>) :
    BannerAdapter<BannerBean, BannerImageAdapter.BannerViewHolder>(mData) {
    override fun onBindView(
        holder: BannerViewHolder?,
        bean: BannerBean?,
        position: Int,
        size: Int
    ) {
        // A null bean leaves the holder as it is.
        if (bean == null) return
        holder?.let {
            // TextUtils.isEmpty is true for both null and "", so either case falls back to the
            // bundled loading image.
            if (TextUtils.isEmpty(bean.picAddress)) {
                it.imageView.loadResource(R.mipmap.img_banner_loading)
            } else {
                it.imageView.loadImageFitCenter(bean.picAddress)
            }
            it.imageView.setOnClickListener {
                LoginGate.requireLogin(mContext) {
                    WebActivity.start(mContext, "", bean.jumpLink, true)
                }
            }
            // This comes after the listener because setOnClickListener turns clickable on; an
            // empty or null jumpLink then makes the image ignore taps.
            it.imageView.isClickable = !TextUtils.isEmpty(bean.jumpLink)
        }
    }
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }
    class BannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView
        init {
            imageView = view
        }
    }
}
