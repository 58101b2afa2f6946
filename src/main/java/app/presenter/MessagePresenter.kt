/*
 * Drives the message screen through GatewayApi: message tags, the unread count, paged message
 * lists and marking messages read. Each method first calls checkNetwork, then passes the call to
 * executeWithLifecycle with a BaseSubscriber built on mView and bound to mLifecycleProvider. The
 * loading methods call getDataFailed when offline, while the marking methods return with no
 * callback. The unread count is not handed to the view but posted as an UnReadMessageEvent on Bus,
 * both by loadUnreadCount and by markAllRead, which posts zero.
 */
package app.presenter

import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.eightbitlab.rxbus.Bus
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.data.MessageTagsEntity
import com.brilanor.dxb.base.net.data.MsgListBean
import com.brilanor.dxb.base.net.data.MsgListEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.event.UnReadMessageEvent
import com.brilanor.dxb.ui.view.MessageView

class MessagePresenter : BasePresenter<MessageView>() {


    /**
     * 获取消息标签
     */
    fun loadMessageTags(): Unit {
        // With no network, the view gets getDataFailed and no request is sent.
        if (!checkNetwork()) {
            mView.getDataFailed();
            return
        }
        executeWithLifecycle(
            GatewayApi.instance.getMessageTags(),
            object : BaseSubscriber<BaseResp<MessageTagsEntity>>(mView) {
                override fun onSuccess(t: BaseResp<MessageTagsEntity>) {
                    t.data?.let {
                        // Tags reach the view only when data is non-null and the code is exactly
                        // the string "200"; any other response leaves the view untouched.
                        if (t.code == "200") {
                            mView.getTagsSuccess(it.types)
                        }
                    }
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            mLifecycleProvider
        )
    }


    /**
     * 获取未读消息的数量
     */
    fun loadUnreadCount(): Unit {
        if (!checkNetwork()) {
            mView.getDataFailed();
            return
        }
        executeWithLifecycle(
            GatewayApi.instance.getPendingCount(),
            object : BaseSubscriber<BaseResp<Int>>(mView) {
                override fun onSuccess(t: BaseResp<Int>) {
                    t.data?.let {
                        // Any UnReadMessageEvent listener sees the count, not just this view; null
                        // data posts nothing.
                        Bus.send(UnReadMessageEvent(unReadCount = it))
                    }
                }

                override fun onApiError(apiException: ApiException) {

                }

                override fun onOtherError(e: Throwable) {

                }
            },
            mLifecycleProvider
        )
    }


    /**
     * Success, API error and other error all call markReadFinish with the same positionItem, so
     * the view is released whatever the result; offline returns with no callback at all.
     */
    fun markRead(msgId: String, positionItem: MsgListEntity) {
        if (!checkNetwork()) return
        executeWithLifecycle(
            GatewayApi.instance.markMessageRead(msgId),
            object : BaseSubscriber<BaseResp<EmptyBean>>(mView) {
                override fun onSuccess(t: BaseResp<EmptyBean>) {
                    mView.markReadFinish(positionItem)
                }

                override fun onApiError(apiException: ApiException) {
                    mView.markReadFinish(positionItem)
                }

                override fun onOtherError(e: Throwable) {
                    mView.markReadFinish(positionItem)
                }
            },
            mLifecycleProvider
        )
    }


    fun markAllRead(): Unit {
        if (!checkNetwork()) return
        mView.showWaitDialog()
        executeWithLifecycle(
            GatewayApi.instance.markAllRead(),
            object : BaseSubscriber<BaseResp<EmptyBean>>(mView) {
                override fun onSuccess(t: BaseResp<EmptyBean>) {
                    // On success the count is set to 0 locally through Bus instead of being
                    // fetched again with loadUnreadCount.
                    Bus.send(UnReadMessageEvent(unReadCount = 0))
                    mView.showMessage(t.msg)
                    mView.markReadAllSuccess()
                }

                override fun onApiError(apiException: ApiException) {
                    mView.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    mView.showMessage("操作失败请重试")
                }
            },
            mLifecycleProvider
        )
    }

    /**
     * page and pageSize are strings and go to getMsgList unchanged.
     */
    fun loadMessagePage(msgType: String, page: String, pageSize: String): Unit {
        if (!checkNetwork()) {
            mView.getDataFailed();
            return
        }

        executeWithLifecycle(
            GatewayApi.instance.getMsgList(msgType, page, pageSize),
            object : BaseSubscriber<BaseResp<MsgListBean>>(mView) {
                override fun onSuccess(t: BaseResp<MsgListBean>) {
                    t.data?.let {
                        if (t.code == "200") {
                            // unread is derived per row with a case-sensitive match: isRead "N"
                            // gives true, while "Y", "n" or null give false.
                            it.rows.forEach { msg ->
                                msg.unread = "N" == msg.isRead
                            }
                            mView.getPageListSuccess(it.rows)
                        }
                    }

                }

                // Both error kinds end in getDataFailed, but a success response with null data or
                // a code other than "200" calls no view method.
                override fun onApiError(apiException: ApiException) {
                    mView.getDataFailed()
                }

                override fun onOtherError(e: Throwable) {
                    mView.getDataFailed()
                }
            },
            mLifecycleProvider
        )
    }
}
