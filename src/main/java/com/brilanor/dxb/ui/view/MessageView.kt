/*
 * Extends BaseView2 with message-centre callbacks for tag and page loading, separate failures for
 * each, and read marking.
 */
package com.brilanor.dxb.ui.view

import com.brilanor.dxb.base.net.data.MessageTagsListEntity
import com.brilanor.dxb.base.net.data.MsgListEntity
import app.mvp.view.BaseView2

interface MessageView : BaseView2 {

    fun getTagsSuccess(tags: List<MessageTagsListEntity>)

    fun getPageListSuccess(list: List<MsgListEntity>)

    fun getDataFailed()

    fun getPageListFailed()

    fun markReadAllSuccess()

    /**
     * Gets the single MsgListEntity involved, whereas markReadAllSuccess gets nothing.
     */
    fun markReadFinish(positionItem: MsgListEntity)

}
