/*
 * Wraps image loading through Glide so that each public method builds one request (source, crop
 * mode, optional rounded-corner transformation or priority) and passes it to a target that decides
 * where the result lands. Most loaders hand off to a private Target class. Those targets either
 * set the drawable as the view's background, or set it as the image and resize the view's layout
 * params from the image's proportions. On failure the targets swap in a fixed local drawable, and
 * the only state involved is the view and context each target holds.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.ext.dpToPx
import app.ui.helper.RoundedTransformation
import com.brilanor.dxb.base.R
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import java.math.BigDecimal

/**
 * Glide 图片加载封装类
 * 
 * 统一管理应用中的图片加载逻辑
 * 包含自定义 Target 类，用于处理复杂的图片加载场景
 */
object ImageLoader {
    
    /**
     * 加载带圆角的背景图片
     * 
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 目标 ImageView
     */
    fun loadRounded(context: Context, url: String, imageView: ImageView) {
        // Because the result goes to a background target, the rounded, center-cropped drawable is
        // stretched to the view's bounds rather than scaled by the view's scaleType.
        Glide.with(context)
            .load(url)
            .centerCrop()
            .bitmapTransform(RoundedTransformation(context, dpToPx(3.5f), RoundedTransformation.CornerType.ALL))
            .into(BackgroundTarget(imageView, context))
    }
    
    /**
     * 加载带圆角的高优先级背景图片
     * 
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 目标 ImageView
     */
    fun loadRoundedHighPriority(context: Context, url: String, imageView: ImageView) {
        // Same as loadRounded except that Priority.HIGH lets Glide start this request ahead of
        // normal-priority ones that are waiting.
        Glide.with(context)
            .load(url)
            .centerCrop()
            .priority(Priority.HIGH)
            .bitmapTransform(RoundedTransformation(context, dpToPx(3.5f), RoundedTransformation.CornerType.ALL))
            .into(PriorityBackgroundTarget(imageView, context))
    }
    
    /**
     * 加载带左上角圆角的背景图片
     * 
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 目标 ImageView
     */
    fun loadTopLeftRounded(context: Context, url: String, imageView: ImageView) {
        // The radius 6 is passed as is rather than through dpToPx, and only the top-left corner is
        // rounded.
        Glide.with(context)
            .load(url)
            .centerCrop()
            .bitmapTransform(RoundedTransformation(context, 6, RoundedTransformation.CornerType.LEFT_TOP))
            .into(CornerBackgroundTarget(imageView, context))
    }
    
    /**
     * 加载背景图片（带回调更新）
     * 
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 目标 ImageView
     */
    fun loadBackground(context: Context, url: String, imageView: ImageView) {
        // No transformation is applied; on failure the target falls back to the ico_trading_more
        // drawable rather than img_empty.
        Glide.with(context)
            .load(url)
            .centerCrop()
            .into(MoreIconBackgroundTarget(imageView, context))
    }
    
    /**
     * 加载图片或占位符
     * 带自适应比例处理
     * 
     * @param context 上下文
     * @param url 图片地址，为空时显示默认占位符
     * @param imageView 目标 ImageView
     */
    fun loadOrPlaceholder(context: Context, url: String?, imageView: ImageView) {
        // TextUtils.isEmpty is true for both null and "", so either case loads the bundled
        // placeholder instead of a URL.
        if (TextUtils.isEmpty(url)) {
            // Both branches apply the same 2dp rounding, so placeholder and real image look alike;
            // the placeholder target sizes the view the same way as the non-scaled case of the
            // adaptive one.
            Glide.with(context)
                .load(R.drawable.img_place_holder)
                .bitmapTransform(RoundedTransformation(context, dpToPx(2f), RoundedTransformation.CornerType.ALL))
                .into(PlaceholderScaledTarget(imageView, context))
        } else {
            // AdaptiveScaledTarget also shows img_place_holder while the request runs and when it
            // fails.
            Glide.with(context)
                .load(url)
                .bitmapTransform(RoundedTransformation(context, dpToPx(2f), RoundedTransformation.CornerType.ALL))
                .into(AdaptiveScaledTarget(imageView, context))
        }
    }
    
    /**
     * 直接加载图片到 ImageView
     * 
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 目标 ImageView
     */
    fun loadImage(context: Context, url: String, imageView: ImageView) {
        // Passing the ImageView itself lets Glide use its own view target, which clears an earlier
        // request on the same view; the custom SimpleTargets below only keep the view as a field.
        Glide.with(context)
            .load(url)
            .centerCrop()
            .into(imageView)
    }
    
    /**
     * 加载缩略图
     * 
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 目标 ImageView
     */
    fun loadThumbnail(context: Context, url: String, imageView: ImageView) {
        // fitCenter keeps the whole image visible inside the view instead of cropping it as
        // centerCrop does.
        Glide.with(context)
            .load(url)
            .fitCenter()
            .into(imageView)
    }
    
    /**
     * 加载本地资源图片
     * 
     * @param context 上下文
     * @param resourceId 资源 ID
     * @param imageView 目标 ImageView
     */
    fun loadResource(context: Context, resourceId: Int, imageView: ImageView) {
        // resourceId is loaded like a URL through the same pipeline, so the center-crop and
        // caching behaviour match the remote loaders.
        Glide.with(context)
            .load(resourceId)
            .centerCrop()
            .into(imageView)
    }
    
    /**
     * 加载为 Bitmap 并处理失败情况
     * 
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 目标 ImageView
     */
    fun loadBitmap(context: Context, url: String, imageView: ImageView) {
        // asBitmap() makes the result a Bitmap, which BitmapTarget needs; the same view is passed
        // both as the field and as the base target view.
        Glide.with(context)
            .load(url)
            .asBitmap()
            .centerCrop()
            .into(BitmapTarget(imageView, context, imageView))
    }
    
    /**
     * 加载圆形头像
     * 
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 目标 ImageView
     */
    fun loadCircleAvatar(context: Context, url: String, imageView: ImageView) {
        // The avatar drawable serves as both placeholder and error image; the base ImageViewTarget
        // shows those, while setResource handles only the success case.
        Glide.with(context)
            .load(url)
            .asBitmap()
            .centerCrop()
            .placeholder(R.drawable.ico_touxiang)
            .error(R.drawable.ico_touxiang)
            .into(CircularBitmapTarget(context, imageView, imageView))
    }
    
    // ========== 自定义 Target 类 ==========
    
    /**
     * 背景 Target - 用于设置 ImageView 的 background
     */
    private class BackgroundTarget(
        private val imageView: ImageView,
        private val context: Context
    ) : SimpleTarget<GlideDrawable>() {

        /**
         * The base call runs first; then the view background is replaced with img_empty, whether
         * or not an error drawable was supplied.
         */
        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onLoadFailed(e, errorDrawable)
            imageView.background = context.resources.getDrawable(R.drawable.img_empty)
        }

        override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>) {
            imageView.background = resource
        }
    }
    
    /**
     * 高优先级背景 Target
     */
    private class PriorityBackgroundTarget(
        private val imageView: ImageView,
        private val context: Context
    ) : SimpleTarget<GlideDrawable>() {

        /**
         * Same failure handling as BackgroundTarget: img_empty becomes the background.
         */
        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onLoadFailed(e, errorDrawable)
            imageView.background = context.resources.getDrawable(R.drawable.img_empty)
        }

        override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>) {
            imageView.background = resource
        }
    }
    
    /**
     * 角落背景 Target
     */
    private class CornerBackgroundTarget(
        private val imageView: ImageView,
        private val context: Context
    ) : SimpleTarget<GlideDrawable>() {

        /**
         * Same failure handling as BackgroundTarget: img_empty becomes the background.
         */
        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onLoadFailed(e, errorDrawable)
            imageView.background = context.resources.getDrawable(R.drawable.img_empty)
        }

        override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>) {
            imageView.background = resource
        }
    }
    
    /**
     * 更多图标背景 Target
     */
    private class MoreIconBackgroundTarget(
        private val imageView: ImageView,
        private val context: Context
    ) : SimpleTarget<GlideDrawable>() {

        /**
         * Falls back to ico_trading_more on failure, matching the icon this loader is meant to
         * show.
         */
        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onLoadFailed(e, errorDrawable)
            imageView.background = context.resources.getDrawable(R.drawable.ico_trading_more)
        }

        override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>) {
            imageView.background = resource
        }
    }
    
    /**
     * 占位图自适应缩放 Target
     */
    private class PlaceholderScaledTarget(
        private val imageView: ImageView,
        private val context: Context
    ) : SimpleTarget<GlideDrawable>() {

        /**
         * A failed placeholder load retries with the same resource, set directly without the
         * rounding transformation.
         */
        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onLoadFailed(e, errorDrawable)
            imageView.setImageDrawable(context.resources.getDrawable(R.drawable.img_place_holder))
        }

        /**
         * A SimpleTarget built without a size asks Glide for the original size, so the intrinsic
         * width and height follow the image's own proportions.
         */
        override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>) {
            val bitmapWidth = resource.intrinsicWidth
            val bitmapHeight = resource.intrinsicHeight
            val targetWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(64)
            // Width is fixed at screen width minus 64dp and height keeps the aspect ratio, with
            // integer division. For example, 952px target and a 400x300 image give 952*300/400 =
            // 714. A zero intrinsic width would throw ArithmeticException here.
            val height = targetWidth * bitmapHeight / bitmapWidth

            // The existing params object is changed in place rather than reassigned, so the new
            // size is applied on the view's next layout pass.
            val params = imageView.layoutParams
            params.height = height
            params.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(64)
            imageView.setImageDrawable(resource)
        }
    }
    
    /**
     * 自适应缩放 Target - 根据屏幕比例决定是否缩放
     */
    private class AdaptiveScaledTarget(
        private val imageView: ImageView,
        private val context: Context
    ) : SimpleTarget<GlideDrawable>() {

        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onLoadFailed(e, errorDrawable)
            imageView.setImageDrawable(context.resources.getDrawable(R.drawable.img_place_holder))
        }

        /**
         * The placeholder argument is ignored; img_place_holder is always shown while the URL
         * loads.
         */
        override fun onLoadStarted(placeholder: Drawable?) {
            imageView.setImageDrawable(context.resources.getDrawable(R.drawable.img_place_holder))
        }

        override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>) {
            val bitmapWidth = resource.intrinsicWidth
            val bitmapHeight = resource.intrinsicHeight

            // (图片高度 + 50dp) 与屏幕高度之比，超过 1 时按比例加大左右留白
            val fuck = BigDecimal(AppUtils.dpToPx(50) + bitmapHeight)
                .divide(BigDecimal(AppUtils.getScreenHeight()), 2, BigDecimal.ROUND_HALF_UP)
                .toDouble()
            // The ratio is rounded to two decimals first, so a raw 1.004 becomes 1.00 and does not
            // count as scaled.
            val scaled = fuck > 1

            val targetWidth: Int
            val height: Int
            if (scaled) {
                // Extra margin grows with the ratio. For example, a 1900px image, 50dp = 100px and
                // a 1600px screen give 2000/1600 = 1.25, so (50*1.25).toInt() = 62 and the margin
                // is dpToPx(126) instead of dpToPx(64).
                targetWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(64 + (50 * fuck).toInt())
                height = targetWidth * bitmapHeight / bitmapWidth
            } else {
                targetWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(64)
                // Both branches derive height from the chosen width by the same aspect-ratio
                // formula; only the width differs.
                height = targetWidth * bitmapHeight / bitmapWidth
            }

            // Width is set to targetWidth here, so a scaled image narrows the view as well as
            // shortening it.
            val params = imageView.layoutParams
            params.height = height
            params.width = targetWidth

            imageView.setImageDrawable(resource)
        }
    }
    
    /**
     * Bitmap Target - 用于处理加载失败时设置背景
     */
    private class BitmapTarget(
        private val imageView: ImageView,
        private val context: Context,
        targetView: ImageView
    ) : BitmapImageViewTarget(targetView) {

        /**
         * The base failure handling runs first, then a white shape is set as background behind
         * whatever image content remains.
         */
        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            super.onLoadFailed(e, errorDrawable)
            imageView.background = context.resources.getDrawable(R.drawable.shape_bg_white)
        }

        /**
         * Overriding setResource puts the bitmap on the imageView field; loadBitmap passes the
         * same view as targetView, so both refer to one view.
         */
        override fun setResource(resource: Bitmap) {
            imageView.setImageBitmap(resource)
        }
    }
    
    /**
     * 圆形 Bitmap Target - 用于加载圆形图片
     */
    private class CircularBitmapTarget(
        private val context: Context,
        private val imageView: ImageView,
        targetView: ImageView
    ) : BitmapImageViewTarget(targetView) {

        /**
         * RoundedBitmapDrawable with isCircular clips the bitmap to a circle sized from its
         * shorter side; the center-crop in the request has already run.
         */
        override fun setResource(resource: Bitmap) {
            val avatar = RoundedBitmapDrawableFactory.create(context.resources, resource)
            avatar.isCircular = true
            imageView.setImageDrawable(avatar)
        }
    }
}
