/*
 * Keeps one STOMP-over-WebSocket quote connection for a logged-in user. A gateway HTTP handshake
 * returns an endpoint and a handshake id, and openSocket builds the client from them. A lifecycle
 * observer then drives recovery: ERROR events schedule reconnect() after a 5 s timer, CLOSED
 * events call it at once unless disconnect() cleared shouldReconnect, and a bus event for a
 * not-connected socket calls it too. reconnect() is gated by network, a 5 s throttle, login and
 * the connecting flag, which the handshake and lifecycle callbacks clear again. subscribe2
 * attaches typed topic listeners to the live client and resubscribes each topic stream after
 * errors.
 */
package app.quote.socket

import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.SocketHandshakeEntity
import com.brilanor.dxb.base.net.data.SubMsgEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.SocketReconnectSuccessEvent
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.exception.ApiException
import app.ext.execute
import app.net.api.GatewayApi
import app.util.AppUtils
import app.util.NetworkInfo
import com.blankj.utilcode.util.JsonUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher
import rx.Subscriber
import rx.Subscription
import rx.functions.Action1
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage
import ua.naiksoftware.stomp.event.SocketNotConnectedEvent

/**
 * 行情WS管理：HTTP 握手后建立 STOMP 连接，出错或断开后自动重连
 */
object SocketManager {

    private val TAG: String = SocketManager::class.java.simpleName

    /**
     * Holds the lifecycle subscription of the current client; resetSubscriptions disposes it so
     * the old client's events stop reaching LifecycleObserver.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    var stompClient: StompClient? = null

    /**
     * Cleared only by disconnect(), which stops CLOSED events from reconnecting and stops
     * startRetryTimer from scheduling; openSocket and reconnect() set it again.
     */
    private var shouldReconnect: Boolean = true

    /**
     * Set only by reconnect(), and cleared by every handshake outcome, the account check, any
     * lifecycle event and a lifecycle stream error, so reconnect() does not start a second
     * handshake while its own is pending.
     */
    private val connecting = AtomicBoolean(false)

    // === 重连相关 ===
    private var retryTimer: Disposable? = null
    /**
     * Passed to withClientHeartbeat for each new client.
     */
    private const val CLIENT_HEARTBEAT_MS = 10_000
    /**
     * Delay of the error retry timer and of each topic stream resubscription.
     */
    private const val RECONNECT_DELAY_MS = 5_000L

    // 防抖
    private var lastReconnectTime = 0L
    /**
     * reconnect() ignores calls whose gap to the last accepted call is at most this; with the last
     * call at 10 000 ms, a call at 15 000 is dropped and one at 15 001 proceeds.
     */
    private const val RECONNECT_THROTTLE_MS = 5_000L

    /**
     * Bus subscription that turns SocketNotConnectedEvent into reconnect();
     * ensureNotConnectedListener recreates it once it has been unsubscribed.
     */
    private var notConnectedSubscription: Subscription? = null

    /**
     * Runs on first access to the object, so the listener exists before any connect.
     */
    init {
        registerNotConnectedListener()
    }

    /**
     * 确保 notConnectedSubscription 存在
     */
    private fun ensureNotConnectedListener() {
        val subscription = notConnectedSubscription
        // A live subscription is kept as it is; a null or unsubscribed one is tracked as
        // RE_REGISTER_EVENT and replaced.
        if (subscription != null && !subscription.isUnsubscribed) return
        AppUtils.trackEventWithValue(BaseApplication.context, CONNECTION_COUNT_KEY, CONNECTION_TYPE_KEY, "RE_REGISTER_EVENT")
        registerNotConnectedListener()
    }

    // ======================= 连接流程（HTTP 握手 → WS） ======================= //

    private fun requestHandshake() {
        // Returns without touching the connecting flag; reconnect() checks login before it sets
        // that flag.
        if (!MMKVManager.isAppLogin()) return
        // If the account check fails, nothing is requested and the connecting flag is cleared.
        if (MMKVManager.needOpenAccount() || MMKVManager.needQueryAccount()) {
            connecting.set(false)
            return
        }

        // The trace id is the current epoch millisecond count as text.
        val traceId = System.currentTimeMillis().toString()
        val token = MMKVManager.getAccessToken()

        // HandshakeObserver opens the socket on a "200" response with data and clears the
        // connecting flag otherwise.
        execute(
            GatewayApi.instance.handshakeSocket(traceId, token),
            HandshakeObserver()
        )
    }

    private fun openSocket(handshake: SocketHandshakeEntity) {
        // The handshake's endpoint becomes part of the path, and the current access token and the
        // handshake id go into the query string.
        val url = "wss://gateway.example/quote-gateway" + handshake.endpoint + "/websocket?" +
                "token=${MMKVManager.getAccessToken()}&handshakeId=${handshake.handshakeId}"

        // Drops the previous client's lifecycle subscription before the new client subscribes.
        resetSubscriptions()
        shouldReconnect = true

        // A new client replaces the field each time; the earlier one is not disconnected here,
        // reconnect() does that before it handshakes.
        stompClient = Stomp.over(Stomp.ConnectionProvider.JWS, url).apply {
            withClientHeartbeat(CLIENT_HEARTBEAT_MS)
        }

        // 1. 连接状态监听
        val lifecycleDisposable = stompClient!!.lifecycle()
            .subscribe(LifecycleObserver(handshake), ErrorConsumer)

        // Kept in the composite so the next openSocket can dispose it.
        compositeDisposable.add(lifecycleDisposable)

        // 2. connect
        val connectHeaders = ArrayList<StompHeader>().apply {
            // The connect frame repeats the token and adds the hashed device id, the OS, the app
            // version and the stored device info.
            add(StompHeader("token", MMKVManager.getAccessToken()))
            add(StompHeader("imei", AppUtils.getDeviceIdMd5()))
            add(StompHeader("appOs","ANDROID"))
            add(StompHeader("appVersion","2.0.1"))
            add(StompHeader("deviceInfo", MMKVManager.getString("device_info")))
        }
        stompClient?.connect(connectHeaders)
    }

    // ======================= 监听不可连接 ＋ 重连 ======================= //

    /**
     * 注册监听 SocketNotConnectedEvent
     */
    private fun registerNotConnectedListener() {
        // registerInBus(this) ties the subscription to this object in the bus registry.
        notConnectedSubscription = Bus.observe<SocketNotConnectedEvent>()
            .subscribe(NotConnectedConsumer)
        notConnectedSubscription?.let {
            it.registerInBus(this)
        }
    }

    object NotConnectedConsumer : Action1<SocketNotConnectedEvent> {
        override fun call(t: SocketNotConnectedEvent?) {
            AppUtils.trackEventWithValue(BaseApplication.context, CONNECTION_COUNT_KEY, CONNECTION_TYPE_KEY, "RECEIVE_EVENT")
            // Goes through reconnect(), so a burst of events yields at most one attempt per
            // throttle window.
            reconnect()
        }
    }

    private fun startRetryTimer() {
        // Any pending timer is dropped first, so repeated ERROR events leave one timer counting
        // from the latest error.
        cancelRetry()
        if (!shouldReconnect) return

        // Fires once after 5 s; the reconnect() it calls can still be dropped by the throttle or
        // the connecting flag.
        retryTimer = Flowable.timer(RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
            .subscribe(RetryTickConsumer)
    }

    object RetryTickConsumer : Consumer<Long> {
        override fun accept(t: Long?) {
            reconnect()
        }
    }

    private fun cancelRetry() {
        // The reference is cleared only when a live timer was disposed; a timer that already fired
        // stays referenced until the next cancel or start.
        retryTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
                retryTimer = null
            }
        }
    }

    // ======================= 订阅式 API ======================= //

    fun <T> subscribe2(
        path: String,
        topicId: String,
        listener: ResultCallback<T>,
        clazz: Class<T>
    ): Disposable {
        val client = stompClient
        // Without a connected client no topic is attached: a reconnect is requested and an already
        // completed placeholder Disposable is returned, so the caller gets no messages from this
        // call and nothing here subscribes the path later.
        if (client == null || !client.isConnected) {
            reconnect()
            return Flowable.just(Object()).subscribe()
        } else {

            // Restores the bus listener so a later not-connected event still triggers reconnect().
            ensureNotConnectedListener()

            val headers = ArrayList<StompHeader>().apply {
                // topicId goes into the STOMP id header of this subscription.
                add(StompHeader("id", topicId))
            }

            // Each error waits RECONNECT_DELAY_MS and resubscribes, with no retry limit; messages
            // are parsed and delivered on the main thread.
            return stompClient!!
                .topic(path, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(RetryWhenMapper)
                .subscribe(TopicMessageConsumer(clazz, listener, path),TopicErrorConsumer(path,listener))
        }
    }

    private fun resetSubscriptions() {
        // A disposed composite disposes anything added to it later, so a fresh one is created for
        // the next lifecycle subscription.
        compositeDisposable.dispose()
        compositeDisposable = CompositeDisposable()
        compositeDisposable.clear()
    }

    // ======================= Public API ======================= //

    fun disconnect() {
        // Clearing shouldReconnect first keeps the CLOSED event from this disconnect from
        // reconnecting; the client field is kept, so isConnected still reads it afterwards.
        shouldReconnect = false
        cancelRetry()
        stompClient?.let {
            if (it.isConnected) it.disconnect()
        }
    }

    /**
     * Returns the client's own topic map when there is one, otherwise a new empty map that is
     * linked to no client.
     */
    fun getTopics(): ConcurrentHashMap<String, String> {
        return stompClient?.let {
            if (it.topics != null) stompClient!!.topics else ConcurrentHashMap()
        } ?: ConcurrentHashMap()
    }

    fun connect() {
        // Unlike reconnect(), this skips the network, throttle and connecting checks and does not
        // set the connecting flag.
        requestHandshake()
    }

    /**
     * 连接状态
     */
    val isConnected: Boolean
        get() = stompClient?.isConnected ?: false

    fun reconnect() {
        val conn = NetworkInfo.isNetworkConnected(BaseApplication.context)
        if (!conn) return

        val now = System.currentTimeMillis()
        if (now - lastReconnectTime <= RECONNECT_THROTTLE_MS) return
        // The time is stored before the login and connecting checks, so a call rejected by those
        // still starts a new throttle window.
        lastReconnectTime = now

        if (!MMKVManager.isAppLogin()) return
        if (connecting.get()) return
        connecting.set(true)

        shouldReconnect = true
        // The old client is disconnected and dropped before the new handshake, so isConnected
        // reads false until openSocket installs the next one.
        stompClient?.let {
            if (it.isConnected) it.disconnect()
            stompClient = null
        }
        requestHandshake()
    }

    // ======================= 泛型订阅回调 ======================= //

    class TopicMessageConsumer<T>(val clazz: Class<T>,val listener:ResultCallback<T>,val path:String): Consumer<StompMessage> {
        override fun accept(stompMessage: StompMessage) {
            val messageType = JsonUtils.getString(stompMessage.payload,"wsMessageType")
            // Market-phase messages carry no data body: a SubMsgEntity holding the type is
            // round-tripped through JSON into T, so T has to read that shape.
            if ("PRE_MARKET" == messageType || "OPEN_MARKET" == messageType) {
                val str = SubMsgEntity(messageType)
                val realMessage = gson.toJson(str)
                val msg: T = gson.fromJson(realMessage, clazz)
                listener.onReceive(msg)
            } else {
                // Other messages deliver the payload's data field parsed as T; Gson yields null
                // for null or empty input, and that case is reported as an ApiException instead.
                val realMessage = JsonUtils.getString(stompMessage.payload,"data")
                val msg: T? = gson.fromJson(realMessage, clazz)
                if (msg != null) {
                    listener.onReceive(msg)
                } else {
                    listener.onError(ApiException("","数据为空"))
                }
            }
        }
    }

    class TopicErrorConsumer<T>(val path:String,val listener:ResultCallback<T>) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            listener.onError(t)
        }
    }

    object RetryWhenMapper : Function<Flowable<Throwable>, Publisher<*>> {

        override fun apply(t: Flowable<Throwable>): Publisher<*> {
            // Each upstream error is mapped to a delay timer, and the timer's emission
            // resubscribes the topic.
            return t.flatMap(RetryDelayMapper)
        }
    }

    object RetryDelayMapper : Function<Throwable, Publisher<out Long>> {
        override fun apply(t: Throwable): Publisher<out Long> {
            return Flowable.timer(RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
        }
    }

    object ErrorConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            // A failed lifecycle stream only clears the flag; no retry is scheduled from here.
            connecting.set(false)
        }
    }

    class HandshakeObserver: Subscriber<BaseResp<SocketHandshakeEntity>>() {
        override fun onNext(t: BaseResp<SocketHandshakeEntity>?) {
            // Only code "200" with non-null data opens the socket; any other response, completion
            // or error clears the connecting flag.
            if (t!!.code == "200" && t.data != null){
                openSocket(t.data!!)
            } else {
                connecting.set(false)
            }
        }

        override fun onCompleted() {
            connecting.set(false)
        }

        override fun onError(e: Throwable?) {
            connecting.set(false)
        }
    }

    class LifecycleObserver(val body: SocketHandshakeEntity): Consumer<LifecycleEvent> {
        override fun accept(lifecycleEvent: LifecycleEvent) {

            // Every lifecycle event ends the attempt, ERROR included, so the flag does not block
            // the reconnect() from the retry timer.
            connecting.set(false)

            when (lifecycleEvent.type) {
                LifecycleEvent.Type.OPENED -> {
                    cancelRetry()
                    // The bizType from the handshake is stored on each successful open.
                    MMKVManager.setBizType(body.bizType)
                    // isConnected is checked again 1 s after OPENED, and only then is the success
                    // event posted.
                    Flowable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribe(ReconnectCheckConsumer)
                }

                LifecycleEvent.Type.ERROR -> {
                    AppUtils.trackEventWithValue(BaseApplication.context, CONNECTION_COUNT_KEY, CONNECTION_TYPE_KEY, "ERROR")
                    startRetryTimer()
                }

                LifecycleEvent.Type.CLOSED -> {
                    AppUtils.trackEventWithValue(BaseApplication.context, CONNECTION_COUNT_KEY, CONNECTION_TYPE_KEY, "CLOSED")
                    // A close reconnects at once unless disconnect() was called, still limited by
                    // the throttle and the connecting flag.
                    if (shouldReconnect) reconnect()
                }
                else -> {
                    // The remaining event type is only tracked, under the missed-heartbeat label;
                    // no reconnect starts here.
                    AppUtils.trackEventWithValue(BaseApplication.context, CONNECTION_COUNT_KEY, CONNECTION_TYPE_KEY, "FAILED_SERVER_HEARTBEAT")
                }
            }
        }
    }

    object ReconnectCheckConsumer: Consumer<Long> {
        override fun accept(t: Long?) {
            when (isConnected) {
                true -> {
                    // Sent on every successful open, the first connect included.
                    Bus.send(SocketReconnectSuccessEvent())
                    AppUtils.trackEventWithValue(BaseApplication.context, CONNECTION_COUNT_KEY, CONNECTION_TYPE_KEY, "OPENED")
                }
                false -> {
                    AppUtils.trackEventWithValue(BaseApplication.context, CONNECTION_COUNT_KEY, CONNECTION_TYPE_KEY, "OPENED_FAILED")
                }
            }
        }

    }

    // ======================= 常量 ======================= //
    const val CONNECTION_COUNT_KEY = "web_socket_connection_count"
    const val CONNECTION_TYPE_KEY = "web_socket_connection_type"
    /**
     * Default Gson instance shared by all topic consumers.
     */
    private val gson: Gson = GsonBuilder().create()
}
