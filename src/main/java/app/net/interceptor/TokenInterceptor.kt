/*
 * Checks every response for the refresh code and, when it is found, refreshes the token on the
 * calling thread, stores it and sends the request once more with the new Authorization header. The
 * body is read in full for the check, then either handed on as a new body or replaced by the
 * retried response.
 */
package app.net.interceptor

import android.util.Log
import app.config.flavor.crypto.AesUtil
import app.config.flavor.crypto.RsaHelper
import app.config.flavor.crypto.RsaUtil
import app.net.api.GatewayApi
import app.util.DisplayUtil
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.base.net.protocol.GateWayResp
import com.brilanor.dxb.base.utils.MMKVManager
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

class TokenInterceptor : Interceptor {
    private val gson = Gson()

    /**
     * Opens the gateway envelope: RSA-decrypts the AES key with the default public key, then
     * AES-decrypts res_msg into a BaseResp; a parse or decrypt failure, such as a body that is not
     * this envelope, counts as no refresh.
     */
    private fun needsTokenRefresh(responseBody: String): Boolean {
        try {
            val gateWayResp = gson.fromJson(responseBody,GateWayResp::class.java)
            val baseRespData = AesUtil.decryptWithHexKey(RsaUtil.decryptByPublicKey(gateWayResp.res_aes_key, RsaHelper.getDefaultPublicKeyHex()), gateWayResp.res_msg)
            val baseResp = gson.fromJson(baseRespData, BaseResp::class.java)
            if (baseResp.code == "997") {
                if (DisplayUtil.isDebuggable()) Log.e("TokenInterceptor","【需要刷新Token】--" + baseRespData)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    //同步阻塞线程 刷新后取新的accessToken
    @Synchronized
    private fun refreshToken(){
        // Runs the refresh call on the current thread; @Synchronized makes parallel callers wait
        // their turn, though each of them still refreshes.
        val response=GatewayApi.instance.refreshToken().execute()
        val bean= response.body() ?: throw IOException("Token refresh failed: HTTP " + response.code())
        MMKVManager.putGateWayData(bean)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        val responseBody = originalResponse.body()
        val contentType = responseBody!!.contentType()
        // bytes() consumes the body stream, so the response has to be rebuilt with a new body in
        // the else branch; kept as bytes, a downloaded file comes through unchanged.
        val body = originalResponse.body()!!.bytes()

        return if (needsTokenRefresh(String(body))) { //需要刷新token
            //同步请求方式 获取最新的Token
            refreshToken()
            // The retried request reads the token just stored, and its response is returned as it
            // is, with no second refresh check.
            val newRequest = chain.request().newBuilder()
                .removeHeader("Authorization")
                .addHeader("Authorization", MMKVManager.getAccessToken())
                .build()
            Log.e("TokenInterceptor","刷新Token后请求原接口 -- " + newRequest.url())
            chain.proceed(newRequest)
        } else {
            Log.e("TokenInterceptor","【不需要刷新Token】")
            val newBody = ResponseBody.create(contentType, body)
            originalResponse.newBuilder().body(newBody).build()
        }
    }
}
