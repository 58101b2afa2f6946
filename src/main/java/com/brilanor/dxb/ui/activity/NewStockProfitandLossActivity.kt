/*
 * Shows the new-stock profit and loss screen by inflating its layout, with no other logic.
 */
package com.brilanor.dxb.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brilanor.dxb.R

class NewStockProfitandLossActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_stock_profitand_loss)
    }
}
