/*
 * Shows the new-stock center as five swipeable pages with tab titles. initView builds the page
 * list: one SubmittedFragment followed by four IpoFragment instances. It hands that list, together
 * with the titles array, to the sliding tab view bound to viewpager. Titles and fragments are
 * matched by index, so both must keep the same length.
 */
package com.brilanor.dxb.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.presenter.VersionCheckPresenter
import app.ui.marker.QuoteHandler
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.ui.fragment.IpoFragment
import com.brilanor.dxb.ui.fragment.SubmittedFragment
import kotlinx.android.synthetic.main.activity_new_stock_center.*

class NewStockCenterActivity : BaseMvpActivity<VersionCheckPresenter>(),
    QuoteHandler {
    // Holds five tab labels in page order, where index i labels fragments[i].
    private var titles: Array<String>
    private val fragments: ArrayList<Fragment> = ArrayList()
    init {
        titles =   arrayOf("已递表", "预约中（2）", "申购中（1）", "待上市（暗盘）", "已上市")
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_new_stock_center
    }

    override fun initPresenter() {
        mPresenter = VersionCheckPresenter()
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }

    override fun initView() {

        setImmersionBar(true)
        tvTitle.text = getString(R.string.new_stock_center)

        fragments.add(SubmittedFragment())

        // The range 1..4 is inclusive and adds four pages, so together with the first page there
        // are five, one per title.
        for (i in 1..4) {
            val fragment = IpoFragment()
            fragments.add(fragment)
        }

        sliding.setViewPager(viewpager, titles, this, fragments)

    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, NewStockCenterActivity::class.java)
            context.startActivity(intent)
        }
    }

    inner class Adapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Reads titles at the same position as getItem, so a page list longer than titles would
         * throw here.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
}
