package com.brilanor.dxb.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.brilanor.dxb.base.event.NotifictionExtrasEvent
import com.brilanor.dxb.ui.entity.NotifictionExtrasBean
import com.eightbitlab.rxbus.Bus
import com.google.gson.Gson

/** The push notifications (JPush): a debt notice's extras carry the amount the debt warning shows. */
class JPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Gson gives null for a null or empty extras string, so extras may be null.
        val extras = Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), NotifictionExtrasBean::class.java)
        // Only a notice that carries a debtAmount is posted on the bus. Any other notice is
        // dropped.
        extras?.debtAmount?.let { Bus.send(NotifictionExtrasEvent(it)) }
    }
}
