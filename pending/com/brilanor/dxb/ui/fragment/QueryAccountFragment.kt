package com.brilanor.dxb.ui.fragment

import android.text.TextUtils
import android.view.View
import app.ext.onClick2
import app.ext.setVisible
import app.presenter.NoOpPresenter
import app.ui.marker.TradeHandler
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.activity.SettingActivity
import com.brilanor.dxb.ui.activity.WebActivity
import kotlinx.android.synthetic.main.fragment_query_account.*

class QueryAccountFragment : BaseMvpFragment<NoOpPresenter>(), TradeHandler, View.OnClickListener {

    override fun getLayoutId() = R.layout.fragment_query_account


    // The presenter carries no behaviour but must still be bound to this fragment's lifecycle and
    // view before use.
    override fun initPresenter() {
        mPresenter = NoOpPresenter()
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }


    override fun initView() {
        setOnClickListener()
    }

    override fun loadData() {

    }

    private fun setOnClickListener() {

        // Only four of these six views are handled in onClick; taps on the link and picture share
        // views match no branch and do nothing.
        mRlQueryProcess.onClick2(this)
        mRlGoldIn.onClick2(this)
        mTvLinkShare.onClick2(this)
        mTvPictureShare.onClick2(this)
        mIvService.onClick2(this)
        mIvSetting.onClick2(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.mRlQueryProcess -> {
                // The non-null assertion throws if a click arrives after the fragment is detached
                // from its context.
                context!!.let {
                    // The progress URL appends the stored customer parameter directly after "&",
                    // so an empty parameter leaves a trailing ampersand.
                    WebActivity.start(
                        it,
                        "开户进度查询",
                        "https://wx.example/applyProgress?source=dxb_app&" + MMKVManager.getCustomerParam(),
                        true
                    )
                }
            }
            R.id.mRlGoldIn -> {
                context!!.let {
                    WebActivity.start(
                        it,
                        "资金存入",
                        "https://h5.example/yddxbh5/index.html#/yd/deposit/firstGuide/loading",
                        true
                    )
                }
            }
            R.id.mIvService -> {
                context!!.let {
                    WebActivity.start(
                        it,
                        "联系客服",
                        "https://h5.example/yddxbh5/index.html#/yd/h5dxb/customerService",
                        true
                    )
                }

            }
            R.id.mIvSetting -> {
                SettingActivity.start(context!!)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        //是否显示存入资金,根据userType判断
        if (!TextUtils.isEmpty(MMKVManager.getCustomerParam())) {
            // The deposit entry is hidden when the stored customer parameter contains
            // "userType=1"; when the parameter is empty the visibility is left as it was, so it
            // re-evaluates on every resume.
            mRlGoldIn.setVisible(!MMKVManager.getCustomerParam()
                .contains("userType=1"))
        }
    }

    companion object {
        @JvmStatic
        fun create(): QueryAccountFragment = QueryAccountFragment()
    }
}
