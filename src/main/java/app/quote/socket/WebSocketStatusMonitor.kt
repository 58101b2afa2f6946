/*
 * Background thread that prints the SocketManager connection state and subscribed-topic count
 * every three seconds. An interrupt while sleeping is logged through LoggingInterruptListener and
 * ends the thread.
 */
package app.quote.socket

import android.util.Log

/**
 * Runs every three seconds until interrupted.
 */
class WebSocketStatusMonitor : Thread() {

    private val intervalMillis: Long = 3000
    private val interruptListener: LoggingInterruptListener = LoggingInterruptListener()

    override fun run() {
        name = "WebSocket-Status-Monitor"
        while (!isInterrupted) {
            try {
                sleep(intervalMillis) // 3秒输出一次
            } catch (e: InterruptedException) {
                interruptListener.onInterrupted(e)
                // Catching the exception clears the interrupt flag, so without this return the
                // loop would keep going.
                return
            }
            println(if (SocketManager.isConnected) "WebSocket 已连接" else "WebSocket 已断开")
            println("消息订阅数目 ${SocketManager.getTopics().size}")
        }
    }

    interface InterruptListener {
        fun onInterrupted(e: InterruptedException?)
    }

    class LoggingInterruptListener : InterruptListener {

        override fun onInterrupted(e: InterruptedException?) {
            Log.e("WebSocketStatusMonitor", "Interrupted: ${e?.message}")
        }

    }
}
