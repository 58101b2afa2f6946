package com.brilanor.dxb.ui.activity

import android.view.ViewGroup
import android.widget.LinearLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewStockProfitandLossActivityTest {

    @Test
    fun thePageShowsItsLayout() {
        val page = Robolectric.buildActivity(NewStockProfitandLossActivity::class.java).setup().get()

        assertTrue(page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is LinearLayout)
    }
}
