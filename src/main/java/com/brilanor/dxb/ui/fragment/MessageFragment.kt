/*
 * Shows a paged list of messages, filtered by tag, and backed by MessagePresenter, which reports
 * results through the MessageView callbacks here. Loads start from requestMessages,
 * pull-to-refresh, load-more, tag selection and mark-all-read. Each of these either resets or
 * advances pageNum, and getPageListSuccess reads pageNum == 1 to decide whether to clear the list
 * before taking the new rows. A NeedRefreshMessageList bus event only raises needRefresh, and the
 * reload waits until the fragment next becomes visible to the user. Tapping an unread item marks
 * it read locally and through the presenter, while a read item opens its detail page at once
 * through markReadFinish.
 */
package com.brilanor.dxb.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ext.dealWithData
import app.ext.onClick2
import app.ui.mvp.Callback
import app.util.NumberUtils2
import app.presenter.MessagePresenter
import app.ui.dialog.CommonRemindDialog
import app.ui.dialog.MessageTypePopup
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.MessageTagsListEntity
import com.brilanor.dxb.base.net.data.MsgListEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.event.ForegroundEvent
import com.brilanor.dxb.event.NeedRefreshMessageList
import com.brilanor.dxb.event.ReduceUnReadMessageEvent
import com.brilanor.dxb.ui.activity.WebActivity
import com.brilanor.dxb.ui.view.MessageView
import com.brilanor.dxb.widgets.DropdownView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import java.net.URLEncoder

class MessageFragment : BaseMvpFragment<MessagePresenter>(), MessageView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, Callback {

    /**
     * Set by the NeedRefreshMessageList subscription and consumed (reset to false) in
     * setUserVisibleHint, so a burst of events causes at most one reload per visibility change.
     */
    private var needRefresh = false
    /**
     * Set only by requestMessages and cleared by getPageListSuccess, getPageListFailed and
     * getDataFailed; onRefresh, onLoadMoreRequested, tag selection and markReadAllSuccess neither
     * check nor set it.
     */
    private var isLoading = false
    private var allReadDialog: CommonRemindDialog? = null
    private var detailDialog: CommonRemindDialog? = null
    private var tagsPopup: MessageTypePopup? = null
    private var isUserVisible = false
    private var adapter = MsgRecyclerAdapter()
    /**
     * One-based page index, sent to the presenter as a string; every fresh load sets it to 1, and
     * onLoadMoreRequested increments it before requesting, so the third page is requested as "3".
     */
    private var pageNum = 1
    /**
     * Lets only the first loadData call show the refresh spinner; later calls reload quietly.
     */
    private var firstLoad = true
    private val tags = arrayListOf<MessageTagsListEntity>()
    /**
     * Filter key sent with every page request; it starts as "0" and is replaced by the key of the
     * tag picked in the popup, so refresh and load-more stay on the chosen tag.
     */
    private var tagKey = "0"
    private var pageSize = "10"
    /**
     * Always reloads page 1 together with the tag list and unread count; isFresh only decides
     * whether the spinner is shown. A second call while one is pending returns early and changes
     * nothing.
     */
    private fun requestMessages(isFresh: Boolean) {
        if (isLoading) {
            return
        }
        pageNum = 1
        isLoading = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.mMsgSwipeRefreshLayout).isRefreshing = isFresh
        mPresenter.loadMessageTags()
        mPresenter.loadMessagePage(tagKey,pageNum.toString(),pageSize)
        mPresenter.loadUnreadCount()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun initPresenter() {
        mPresenter = MessagePresenter()
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }

    override fun initView() {
        // Default title shown before any tag is picked; choosing a tag in the popup overwrites it
        // with that tag's label.
        requireView().findViewById<TextView>(R.id.mTvMsgTitle).text = "全部"
        requireView().findViewById<LinearLayout>(R.id.mLlMsgTitle).onClick2(this)
        requireView().findViewById<TextView>(R.id.tvBtnRight).onClick2(this)
        requireView().findViewById<DropdownView>(R.id.mDropView).onClick2(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.mMsgSwipeRefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.mMsgSwipeRefreshLayout).setColorSchemeResources(R.color._4C8DF7)
        requireView().findViewById<SwipeRefreshLayout>(R.id.mMsgSwipeRefreshLayout).setProgressBackgroundColorSchemeResource(R.color.white)
        val linerLayoutManager = LinearLayoutManager(context)

        // Inflated without a parent, then handed to the adapter as the view shown when the list
        // has no rows.
        val noMsgView = LayoutInflater.from(context).inflate(R.layout.no_message_view, null, false)
        adapter.apply {
            setEnableLoadMore(true)
            setOnLoadMoreListener(this@MessageFragment,requireView().findViewById<RecyclerView>(R.id.mRecyclerview))
            setEmptyView(noMsgView)
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as MsgListEntity
                // The flag is cleared and the row redrawn first, so the unread dot disappears at
                // once without waiting for the server. ReduceUnReadMessageEvent lets other bus
                // subscribers lower their unread count by one.
                if (item.unread) {
                    item.unread = false
                    this@MessageFragment.adapter.notifyItemChanged(position,position)
                    Bus.send(ReduceUnReadMessageEvent())
                    mPresenter.markRead(item.id, item)
                }else{
                    // Already read items skip the server call and go straight to the detail page.
                    markReadFinish(item)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.mMsgRecyclerview).layoutManager = linerLayoutManager
        requireView().findViewById<RecyclerView>(R.id.mMsgRecyclerview).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.mMsgRecyclerview).adapter = adapter
        // Runs once per initView, after the adapter is attached; the subscription is tied to this
        // fragment through registerInBus.
        registerEvent()
    }

    override fun loadData() {
        if(firstLoad){
            firstLoad = false
            requestMessages(true)
        }else{
            requestMessages(false)
        }
    }


    /**
     * Replaces the stored tags in place and marks the first one selected; an empty result leaves
     * tags empty, which makes a title click do nothing.
     */
    override fun getTagsSuccess(tags: List<MessageTagsListEntity>) {
        if(this.tags.size > 0) this.tags.clear()
        this.tags.addAll(tags)
        if(this.tags.isNotEmpty()) this.tags[0].selected = true
    }

    override fun getPageListSuccess(list: List<MsgListEntity>) {
        // On page 1 the old rows are dropped first, so a reload or tag change replaces the list
        // instead of extending it; later pages skip this and go straight to dealWithData with
        // their page number.
        if(pageNum == 1) {
            adapter.data.clear()
            adapter.dealWithData(pageNum,null)
        }
        isLoading = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.mMsgSwipeRefreshLayout).isRefreshing = false
        adapter.dealWithData(pageNum,list)
    }

    /**
     * Only stops the loading state and spinner; rows already shown are kept.
     */
    override fun getPageListFailed() {
        isLoading = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.mMsgSwipeRefreshLayout).isRefreshing = false
    }


    /**
     * Binds one message row: content, title, formatted send time, and the unread dot, whose
     * visibility follows item.unread.
     */
    inner class MsgRecyclerAdapter : BaseQuickAdapter<MsgListEntity, BaseViewHolder>(R.layout.item_msg_layout) {
        override fun convert(helper: BaseViewHolder?, item: MsgListEntity?) {
            if (item == null || helper == null) {
                return
            }
            helper.setText(R.id.mTvMsgItemContent, item.content)
            helper.setText(R.id.mTvMsgItemTitle, item.title)
            helper.setText(R.id.mTvMsgItemTime, NumberUtils2.formatDateTime(item.sendTime))
            helper.setVisible(R.id.mPointView, item.unread)
        }
    }



    /**
     * Reloads page 1 for the current tag and refreshes the unread count so the cleared dots and
     * counter show; tags are not reloaded here.
     */
    override fun markReadAllSuccess() {
        pageNum = 1
        mPresenter.loadMessagePage(tagKey,"1",pageSize)
        mPresenter.loadUnreadCount()
    }

    /**
     * Chooses the detail page by msgSource: SYSTEM messages pass their id and URL-encoded content,
     * BUSINESS messages pass bizMsgId, and any other source opens nothing.
     */
    override fun markReadFinish(positionItem: MsgListEntity) {
       when (positionItem.msgSource) {
            "SYSTEM" -> {
                var contentStr = positionItem.content.toString();
                try {
                    // Content goes into the query string, so it is encoded as UTF-8; for example
                    // "a b&c" becomes "a+b%26c". If encoding throws, the raw content is used.
                    contentStr = URLEncoder.encode(contentStr, "UTF-8");
                } catch (e : java.lang.Exception) {
                    e.printStackTrace()
                }
                val url = "https://h5.portal.example/yddxbh5/index.html#/yd/msgInfo?msgId=" + positionItem.id + "&msgContent=" + contentStr
                url.let { it1 -> WebActivity.start(requireContext(), "消息详情", it1,true) }
            }
            "BUSINESS" -> {
                val url = "https://h5.portal.example/yddxbh5/index.html#/yd/msgInfo?bizMsgId=" + positionItem.bizMsgId
                url.let { it1 -> WebActivity.start(requireContext(), "消息详情", it1,true) }
            }

        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.mLlMsgTitle -> {
                // Without loaded tags the popup is never built.
                if(tags.size == 0) return
                    // The popup is built once, with the tags list and its listeners, and then
                    // reused for later clicks.
                    if (this.tagsPopup == null){
                        tagsPopup = MessageTypePopup(this@MessageFragment.requireContext(),tags)
                        tagsPopup?.apply {
                            // Mirrors the show branch below: showing sends ForegroundEvent(true)
                            // and toggles the arrow, and dismissing sends false and toggles it
                            // back, so the two stay paired.
                            setOnDismissListener {
                                Bus.send(ForegroundEvent(false))
                                (requireView().findViewById<DropdownView>(R.id.mDropView)).toggle()
                            }
                            setOnPopItemClickListener(object : MessageTypePopup.TypeSelectListener{
                                override fun onSelected(label: String, key:String) {
                                    requireView().findViewById<TextView>(R.id.mTvMsgTitle).text = label
                                    tagKey = key
                                    requireView().findViewById<SwipeRefreshLayout>(R.id.mMsgSwipeRefreshLayout).isRefreshing  = true
                                    // A new tag always starts again from page 1, and
                                    // getPageListSuccess then clears the previous tag's rows.
                                    pageNum = 1
                                    mPresenter.loadMessagePage(tagKey, pageNum.toString(), pageSize)
                                }
                            })
                        }
                    }

                        // The same title click shows the popup under the title bar or dismisses it
                        // if it is already open.
                        tagsPopup!!.run {
                            if (isShowing) {
                                dismiss()
                            } else {
                                Bus.send(ForegroundEvent(true))
                                (requireView().findViewById<DropdownView>(R.id.mDropView)).toggle()
                                this.showAsDropDown(requireView().findViewById<RelativeLayout>(R.id.mRvMsgTitle), 0, 0)
                            }
                    }
                }

            R.id.tvBtnRight -> {
                showAllReadDialog()
            }
        }
    }

    /**
     * Stops the spinner so it is not left running while the fragment is paused.
     */
    override fun onPause() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.mMsgSwipeRefreshLayout).isRefreshing = false
        super.onPause()
    }

    /**
     * Clears the rows at once and reloads page 1 plus the unread count; the tag list is not
     * refetched on pull-to-refresh.
     */
    override fun onRefresh() {
        pageNum = 1
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        mPresenter.loadMessagePage(tagKey,pageNum.toString(),pageSize)
        mPresenter.loadUnreadCount()
    }

    override fun onLoadMoreRequested() {
        pageNum++
        mPresenter.loadMessagePage(tagKey,pageNum.toString(),pageSize)
    }

    /**
     * Reloads only when the view exists, the fragment is becoming visible, and a refresh event
     * arrived earlier; the flag is cleared before the request so the reload runs once.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        isUserVisible = isVisibleToUser
        if (isViewCreate && isVisibleToUser && this.needRefresh) {
            needRefresh = false
            requestMessages(false)
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Callback entry point that reloads page 1 quietly, but only once the view has been created,
     * since requestMessages needs requireView.
     */
    override fun execute() {
        if(isViewCreate){
            requestMessages(false)
        }
    }


    /**
     * Same cleanup as a failed page load: stops the loading state and the spinner.
     */
    override fun getDataFailed() {
        isLoading = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.mMsgSwipeRefreshLayout).isRefreshing = false
    }



    private fun showAllReadDialog(){
        // The dialog is built once and reused. Confirming marks everything read, and
        // markReadAllSuccess then reloads the list from page 1.
        if (allReadDialog == null) {
            allReadDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(context)
                .setTitle(getString(R.string.setting_remind_dialog_title))
                .setContent(getString(R.string.message_all_read_dialog_content))
                .setCancelText(getString(R.string.sell_out_cancel))
                .setConfirmText(getString(R.string.sell_out_confirm))
                .setListener(object : CommonRemindDialog.CommonRemindListener {
                    override fun onConfirm2() {
                        mPresenter.markAllRead()
                    }
                    override fun onCancel() {
                    }
                })
                .build()

        }
        // The isShowing check keeps repeated taps from showing the same dialog again while it is
        // open.
        if(!allReadDialog!!.isShowing){
            allReadDialog!!.show()
        }
    }

    /**
     * Builds a single-button dialog on first use; later calls reuse it and only swap in the new
     * title and content.
     */
    private fun showDetailDialog(msgEntity:MsgListEntity){
        if (detailDialog == null) {
            detailDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(context)
                .setTitle(msgEntity.title)
                .setContent(msgEntity.content)
                .setConfirmText(getString(R.string.sell_out_confirm))
                .setSingleButton()
                .build()
        }else {
            detailDialog!!.setTitleAndContent(msgEntity.title,msgEntity.content)
        }
        if(!detailDialog!!.isShowing){
            detailDialog!!.show()
        }
    }


    /**
     * The handler only sets needRefresh; the actual reload is deferred to setUserVisibleHint.
     */
    private fun registerEvent() {
        val subscription = Bus.observe<NeedRefreshMessageList>()
            .subscribe { refreshEvent: NeedRefreshMessageList? ->
                needRefresh = true
            }
        subscription.registerInBus(this)
    }

}
