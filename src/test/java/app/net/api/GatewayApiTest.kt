/*
 * Robolectric tests that drive GatewayApi against a GatewayServer started before each test,
 * covering login, token refresh, session-ending codes, error codes and timeouts, plus two checks
 * on the shared OkHttp client and the Gson converter. Most tests first log in and store the
 * GatewayBean through MMKVManager, so refreshHsLogin has a stored session to work on. Results are
 * read either by blocking on the Observable or through Outcome, which records which BaseSubscriber
 * callback fired.
 */
package app.net.api

import app.exception.ApiException
import app.exception.TimeOutException
import app.mvp.view.BaseView2
import app.net.dns.OkHttpManager
import app.net.gson.GsonConverterFactory
import app.net.rx.BaseSubscriber
import app.util.AppUtils
import com.brilanor.dxb.base.net.data.GatewayBean
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable
import standin.gateway.GatewayServer

@RunWith(RobolectricTestRunner::class)
class GatewayApiTest {

    @After
    fun end() = Screens.end()

    private lateinit var gateway: GatewayServer
    private val api get() = GatewayApi.instance

    @Before
    fun startGateway() {
        gateway = GatewayServer.start()
    }

    /**
     * Each call is a fresh login that blocks for exactly one GatewayBean, since single() throws on
     * an error or on any other count. The password goes out as its MD5, and a wrong one gets code
     * 1001.
     */
    private fun login(password: String = "Abc12345"): GatewayBean =
        api.loginWithCountry("13800138000", "CHINA", AppUtils.md5(password), "PWD").toBlocking().single()

    /** What BaseSubscriber hands on, and to which callback. */
    private class Outcome : BaseView2 {
        // Only the callback that fires sets its field, so the others stay null; loginInvalid
        // counts calls to this view's hook.
        var success: Any? = null
        var apiError: ApiException? = null
        var otherError: Throwable? = null
        var loginInvalid = 0

        fun <T> of(observable: Observable<T>): Outcome {
            // BaseSubscriber gets this Outcome as its view. The tests read the fields as soon as
            // of returns, so they rely on the call having finished by then.
            observable.subscribe(object : BaseSubscriber<T>(this) {
                override fun onSuccess(ex: T) { success = ex }
                override fun onApiError(e: ApiException) { apiError = e }
                override fun onOtherError(e: Throwable) { otherError = e }
            })
            return this
        }

        override fun loginInvalid() { loginInvalid++ }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showMessage(msg: String?) {}
        override fun showMessageLong(msg: String?) {}
        override fun showBadNetwork() {}
        override fun showLoadError(msg: String) {}
        override fun showWaitDialog() {}
        override fun hideWaitDialog() {}
    }

    @Test
    fun loginGoesOutInTheEnvelopeAndItsAnswerComesBackAsAGatewayBean() {
        val bean = login()

        assertEquals("13800138000", bean.username)
        assertEquals("80001234", bean.ext.fund_account)
        assertEquals("yes", bean.ext.needConTraPwd)
    }

    @Test
    fun anExpiredTokenIsRefreshedOn997AndTheCallRetried() {
        MMKVManager.putGateWayData(login())
        val expired = MMKVManager.getAccessToken()
        // This moves the gateway's clock on by 7,201,000 ms, two hours and one second, so that the
        // stored access token counts as expired when the refresh call goes out.
        gateway.accounts.advanceClock((2 * 60 * 60 + 1) * 1000L)

        val status = api.refreshHsLogin().toBlocking().single()

        assertEquals("200", status.code)
        assertEquals("80001234", status.data!!.fund_account)
        assertNotEquals(expired, MMKVManager.getAccessToken())
    }

    @Test
    fun a697Or698SessionEndsTheLogin() {
        MMKVManager.putGateWayData(login())
        login() // the same customer logs in elsewhere: this session is replaced (697)
        val replaced = Outcome().of(api.refreshHsLogin())

        MMKVManager.putGateWayData(login())
        // Logging out on the gateway leaves the stored session dead, so the following refresh is
        // answered with 698.
        api.logout().toBlocking().single()
        val loggedOut = Outcome().of(api.refreshHsLogin()) // 698

        assertEquals(1, replaced.loginInvalid)
        assertEquals(1, loggedOut.loginInvalid)
    }

    @Test
    fun anotherErrorCodeGoesToOnApiError() {
        val outcome = Outcome().of(api.loginWithCountry("13800138000", "CHINA", AppUtils.md5("wrong"), "PWD"))

        assertEquals("1001", outcome.apiError!!.retCode)
        assertEquals(0, outcome.loginInvalid)
    }

    @Test
    fun aTimeoutGoesToOnOtherError() {
        MMKVManager.putGateWayData(login())
        // This holds the gateway's answer on this path so the client times out; resume in finally
        // releases it even if an assertion fails.
        gateway.stall("cust-info/cust/refreshHsLogin")
        try {
            val outcome = Outcome().of(api.refreshHsLogin())

            // The exact class is checked, not a subtype, along with the message the subscriber
            // sets.
            assertEquals(TimeOutException::class.java, outcome.otherError!!.javaClass)
            assertEquals("请求超时请重试~", outcome.otherError!!.message)
        } finally {
            gateway.resume("cust-info/cust/refreshHsLogin")
        }
    }

    @Test
    fun theAppsClientKeepsEachRequestsMethod() {
        val server = MockWebServer()
        repeat(2) { server.enqueue(MockResponse().setBody("{}")) }
        try {
            val client = OkHttpManager.getInstance().client
            val json = RequestBody.create(MediaType.parse("application/json"), "{\"a\": 1}")
            // The PUT carries a JSON body and the HEAD has none; the checks below fail if the
            // app's client sends either as another method.
            client.newCall(Request.Builder().url(server.url("/a")).put(json).build()).execute().close()
            client.newCall(Request.Builder().url(server.url("/a")).head().build()).execute().close()

            assertEquals("PUT", server.takeRequest().method)
            assertEquals("HEAD", server.takeRequest().method)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun aPlainAnswerWithoutAStatusCodeIsRead() {
        // The converter gets no annotations and no Retrofit instance, and it must still read an
        // object that has no status code.
        val read = GsonConverterFactory.createDefault().responseBodyConverter(JsonObject::class.java, arrayOf(), null)!!
        val answer = read.convert(ResponseBody.create(MediaType.parse("application/json"), "{\"stock_code\": \"00700\"}")) as JsonObject

        assertEquals("00700", answer.get("stock_code").asString)
    }
}
