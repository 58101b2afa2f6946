package com.brilanor.dxb.ui.fragment

import android.widget.Button
import android.widget.ImageView
import app.ext.onClick2
import app.presenter.NoOpPresenter
import app.ui.marker.TradeHandler
import com.brilanor.dxb.R
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.activity.SettingActivity
import com.brilanor.dxb.ui.activity.WebActivity
import android.view.View

/**
 * 开户
 */
class OpenAccountFragment : BaseMvpFragment<NoOpPresenter>(), TradeHandler,View.OnClickListener{
    /**
     * Factory with no arguments. The fragment holds no state of its own.
     */
    companion object{
        @JvmStatic
        fun newInstance():OpenAccountFragment{
            return OpenAccountFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_open_account
    }

    /**
     * Routes all three taps to onClick.
     */
    private fun setOnClickListener(){
        requireView().findViewById<Button>(R.id.mFreeOpenAccountBtn).onClick2(this)
        requireView().findViewById<ImageView>(R.id.mIvService).onClick2(this)
        requireView().findViewById<ImageView>(R.id.mIvSetting).onClick2(this)
    }

    override fun initPresenter() {
        // This screen has no data to load, so it uses a no-op presenter.
        mPresenter = NoOpPresenter()
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }

    override fun initView() {
        setOnClickListener()
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mFreeOpenAccountBtn -> {
                // Customer parameters from MMKV are appended after the fixed source parameter. The
                // base URL already ends with '&' for this.
                WebActivity.start(requireContext(), "开户", "https://account.portal.example/apply?source=dxb_app&"+ MMKVManager.getCustomerParam(),true)
            }
            R.id.mIvService -> {
                WebActivity.start(requireContext(), "联系客服", "https://h5.portal.example/yddxbh5/index.html#/yd/h5dxb/customerService",true)
            }
            R.id.mIvSetting -> {
                SettingActivity.start(requireContext())
            }
        }
    }

}
