/*
 * Sets up a fragment with three lists, one linear and two nine-column grids, and binds an
 * AppUpdatePresenter2 to it as view and lifecycle provider. loadData is empty, so no adapters or
 * data are attached here.
 */
package com.brilanor.dxb.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.presenter.AppUpdatePresenter2
import app.ui.marker.OrderHandler
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import kotlinx.android.synthetic.main.fragment_submitted.*

class SubmittedFragment : BaseMvpFragment<AppUpdatePresenter2>(), OrderHandler {

    override fun initPresenter() {
        mPresenter = AppUpdatePresenter2()
        mPresenter.view = this
        mPresenter.lifeCycleProvider = this
    }

    override fun initView() {
        recyclerView_l.layoutManager = LinearLayoutManager(context)
        // Both grid lists use a span count of 9, so each grid row holds up to nine single-span
        // items.
        recyclerView_t.layoutManager = GridLayoutManager(context, 9)
        recyclerView_r.layoutManager = GridLayoutManager(context, 9)
    }

    override fun loadData() {

    }

    override fun getLayoutId() = R.layout.fragment_submitted

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
