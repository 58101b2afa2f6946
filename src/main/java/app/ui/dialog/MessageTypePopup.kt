/*
 * Shows a drop-down popup as wide as the screen that lists message tag entries in a three-column
 * grid and reports which one the user picks. The constructor inflates the layout, sizes the window
 * and builds the grid, whose adapter is given the same list the popup holds. A tap rewrites the
 * selected flags on that list, closes the popup and then calls the registered listener with the
 * entry's desc and key. While the popup is shown, the host activity's window carries FLAG_SECURE:
 * showing adds the flag and dismissing clears it.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.MessageTagsListEntity
import com.brilanor.dxb.base.ui.adapter.BaseRecyclerAdapter
import com.brilanor.dxb.widgets.MessageTypeGridAdapter

import app.util.AppUtils

/**
 * context must be an Activity, because the constructor, showAsDropDown and dismiss all cast it,
 * and any other context throws ClassCastException.
 */
class MessageTypePopup(val context: Context, val data: MutableList<MessageTagsListEntity>): PopupWindow() {
    private val itemView: View
    private var itemClickListener: TypeSelectListener? = null
    private lateinit var typeAdapter: MessageTypeGridAdapter

    init {
        val vg = context as Activity
        // Marks the host activity's window secure, blocking screenshots there while the popup shows.
        vg.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val inflater = vg.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        itemView = inflater.inflate(R.layout.message_type_choose_dialog, null)
        contentView = itemView
        width = AppUtils.getScreenWidth()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        isOutsideTouchable = true
        // This replaces the BitmapDrawable set above, so the popup's background ends up as this
        // ColorDrawable.
        setBackgroundDrawable(ColorDrawable(0))
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.mMessageTypeRv) as RecyclerView
        val layoutManager = GridLayoutManager(context, 3)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = layoutManager
        typeAdapter= MessageTypeGridAdapter(context)
        recyclerView.adapter = typeAdapter
        typeAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<MessageTagsListEntity> {
            override fun onItemClick(item: MessageTagsListEntity, position: Int) {
               // Every flag is cleared first so that only one entry in data stays selected, and
               // position indexes data directly, so it has to match the order the adapter shows.
               for (temp in data){
                   temp.selected = false
               }
                data[position].selected=true
                typeAdapter.notifyDataSetChanged()
                // The popup is dismissed before the listener runs, so the listener sees it already
                // closed and the secure flag already cleared.
                dismiss()
                itemClickListener?.onSelected(item.desc,item.key)
            }

        })
        typeAdapter.setItemsAndNotify(data)
    }

    interface TypeSelectListener {
        fun onSelected(typeName: String,key:String)
    }

    fun setOnPopItemClickListener(listener: TypeSelectListener) {
        itemClickListener = listener
    }

    /**
     * The flag is added again because dismiss clears it, so a popup that is shown again after
     * being dismissed marks the window secure again.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        (context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    override fun dismiss() {
        super.dismiss()
        (context as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
