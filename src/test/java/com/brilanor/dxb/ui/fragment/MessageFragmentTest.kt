/*
 * Robolectric tests of the message tab on the main screen against the gateway's seeded messages:
 * reading one message, marking all read after paging, and filtering by type. messageTab brings the
 * tab to a settled state, and rows and messages read its RecyclerView and adapter data. After each
 * test the screens close and the gateway's messages and notices are reseeded.
 */
package com.brilanor.dxb.ui.fragment

import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilanor.dxb.R
import com.brilanor.dxb.event.UnReadMessageEvent
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.base.net.data.MsgListEntity
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.activity.MainActivity
import com.brilanor.dxb.ui.activity.WebActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.gateway.GatewayServer

@RunWith(RobolectricTestRunner::class)
class MessageFragmentTest {

    private val gateway = GatewayServer.start()
    /**
     * This is a getter, so each read asks the gateway again instead of keeping the first count.
     */
    private val unread get() = gateway.messages.unreadCount("13800138000")

    @After
    fun seededMessagesAndPopUpsAgain() {
        Screens.end()
        gateway.messages.reset()
        gateway.notices.reset()
    }

    /** The logged-in main screen on its message tab, its first page shown and both unread counts (main's, the tab's) in. */
    private fun messageTab(): MainActivity {
        Screens.logIn()
        var counts = 0
        // The subscription starts before the screen opens so that neither of the two expected
        // events is missed, and it is dropped once both have arrived.
        val counted = Bus.observe<UnReadMessageEvent>().subscribe { counts++ }
        val main = Screens.main()
        main.findViewById<View>(R.id.mTvTabMessage).performClick()
        Screens.waitFor { rows(main)?.adapter != null && messages(main).isNotEmpty() && counts >= 2 }
        counted.unsubscribe()
        return main
    }

    private fun rows(main: MainActivity): RecyclerView? = main.findViewById(R.id.mMsgRecyclerview)

    @Suppress("UNCHECKED_CAST")
    private fun messages(main: MainActivity) = (rows(main)!!.adapter as BaseQuickAdapter<MsgListEntity, *>).data

    @Test
    fun readingAMessageLowersTheUnreadCountAndOpensIt() {
        val main = messageTab()
        val before = unread
        // The seeded first page must hold an unread message, because indexOfFirst gives -1 when
        // none is found.
        val index = messages(main).indexOfFirst { it.unread }
        val first = messages(main)[index]
        rows(main)!!.getChildAt(index).performClick()
        Screens.waitFor { shadowOf(main).peekNextStartedActivity() != null }

        assertTrue(first.unread.not())
        assertEquals(before - 1, unread)
        assertEquals((before - 1).toString(), main.findViewById<TextView>(R.id.mTvUnreadCount).text)
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, detail.component!!.className)
        assertTrue(detail.getStringExtra(WebActivity.EXTRA_PAGE_URL)!!.contains("msgId=" + first.id))
    }

    @Test
    fun readAllAfterPagingShowsPageOneAgainWithoutTheCountAndTheDots() {
        val main = messageTab()
        rows(main)!!.scrollToPosition(rows(main)!!.adapter!!.itemCount - 1) // the load-more row
        // Scrolling to the last row loads the next page, which adds two rows to the ten on page
        // one. After read-all, the list is expected to go back to those ten.
        assertTrue(Screens.waitFor { messages(main).size == 12 })
        main.findViewById<View>(R.id.tvBtnRight).performClick()
        // The right-hand title button opens a confirmation dialog, and its confirm button starts
        // the read-all.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mBtnConfirmCommon2).performClick()
        Screens.waitFor { !main.findViewById<View>(R.id.mTvUnreadCount).isShown && messages(main).none { it.unread } }

        assertEquals(0, unread)
        assertEquals(10, messages(main).size)
        // Only the attached children are checked, so this covers the dots on the rows currently
        // laid out.
        assertTrue((0 until rows(main)!!.childCount).none { rows(main)!!.getChildAt(it).findViewById<View>(R.id.mPointView)?.isShown == true })
    }

    @Test
    fun aTagShowsOnlyItsMessagesAndTheListPagesOn() {
        val main = messageTab()
        rows(main)!!.scrollToPosition(9)
        Screens.waitFor { messages(main).size == 12 }

        main.findViewById<View>(R.id.mLlMsgTitle).performClick()
        // The type picker opens in its own window, so it is searched for across all root views
        // rather than under the activity.
        val types = WindowManagerGlobal.getInstance().viewRootNames
            .map { WindowManagerGlobal.getInstance().getRootView(it) }
            .firstNotNullOf { it.findViewById<RecyclerView>(R.id.mMessageTypeRv) }
        Screens.waitFor { types.childCount == 4 }
        types.getChildAt(2).performClick() // 交易提醒
        Screens.waitFor { messages(main).all { it.msgType == "2" } }

        assertEquals("交易提醒", main.findViewById<TextView>(R.id.mTvMsgTitle).text)
        // Four of the seeded messages carry type 2.
        assertEquals(4, messages(main).size)
        assertEquals(0, main.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) // screenshots again
    }
}
