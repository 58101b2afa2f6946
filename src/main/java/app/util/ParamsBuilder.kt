/*
 * Builds the header maps and the encrypted payloads sent with HTTP requests. Each encrypting
 * builder draws a fresh random key from newAesKey, turns the params into JSON with the shared
 * Gson, encrypts that JSON with AESCoder under the key, and encrypts the key itself with RSAUtil
 * against the gateway public key. The two results travel as req_aes_key and req_msg, either in a
 * JSON RequestBody or in a map for form posts. Header builders read stored values on every call,
 * and no call order is needed.
 */
package app.util

import android.os.Build
import app.config.flavor.crypto.AESCoder
import app.config.flavor.crypto.RSAUtil
import com.brilanor.dxb.base.utils.MMKVManager
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale

object ParamsBuilder {

    /**
     * Reads the device id, stored device info, access token, pixel value and network type afresh
     * on each call, so a newly stored token appears in the next map.
     */
    fun buildFormHeaders(): HashMap<String, String> {

        val headerMap = hashMapOf<String, String>()
        headerMap["ENCRYPT_FLAG"] = "1" // 加密标记
        headerMap["deviceUuid"] = AppUtils.getDeviceIdMd5()
        val deviceInfo = MMKVManager.getString("device_info")
        headerMap["deviceInfo"] = deviceInfo
        headerMap["Authorization"] = MMKVManager.getAccessToken()
        headerMap["appCode"] = "DEMOCUST"
        headerMap["appOs"] = "ANDROID"
        val version = Build.VERSION.RELEASE
        headerMap["osVersion"] = "Android" + version.replace("[ ]*", "")
        headerMap["devicePixel"] = MMKVManager.getDevicePixel()
        val netType = NetworkInfo.getNetType()
        headerMap["netType"] = netType
        headerMap["appVersion"] = "2.0.1"
        headerMap["Content-Type"] = "application/x-www-form-urlencoded"

        return headerMap
    }

    /**
     * Same fields as buildFormHeaders; only Content-Type differs.
     */
    fun buildJsonHeaders(): HashMap<String, String> {

        val headerMap = hashMapOf<String, String>()
        headerMap["ENCRYPT_FLAG"] = "1" // 加密标记
        headerMap["deviceUuid"] = AppUtils.getDeviceIdMd5()
        val deviceInfo = MMKVManager.getString("device_info")
        headerMap["deviceInfo"] = deviceInfo
        headerMap["Authorization"] = MMKVManager.getAccessToken()
        headerMap["appCode"] = "DEMOCUST"
        headerMap["appOs"] = "ANDROID"
        val version = Build.VERSION.RELEASE
        headerMap["osVersion"] = "Android" + version.replace("[ ]*", "")
        headerMap["devicePixel"] = MMKVManager.getDevicePixel()
        val netType = NetworkInfo.getNetType()
        headerMap["netType"] = netType
        headerMap["appVersion"] = "2.0.1"
        headerMap["Content-Type"] = "application/json"

        return headerMap
    }
    /**
     * Carries only the encryption flag and the form Content-Type, without any of the device or
     * token headers.
     */
    fun buildEncryptedFormHeaders(): HashMap<String, String> {

        val headerMap = hashMapOf<String, String>()
        headerMap["ENCRYPT_FLAG"] = "1" // 加密标记
        headerMap["Content-Type"] = "application/x-www-form-urlencoded"

        return headerMap
    }
    /**
     * One shared instance serves getGson and every encrypting builder.
     */
    private val gson = Gson()

    fun getGson(): Gson {
        return gson
    }

    private val secureRandom = SecureRandom()

    /**
     * Fills 16 random bytes and prints each one as two uppercase hex digits, giving a 32-character
     * key; for example, byte 10 becomes 0A and byte -1 becomes FF, because the formatter treats a
     * Byte as unsigned.
     */
    private fun newAesKey(): String {
        val bytes = ByteArray(16)
        secureRandom.nextBytes(bytes)
        return bytes.joinToString("") { "%02X".format(Locale.ROOT, it) }
    }
    fun <T : Any> buildEncryptedJsonBody(params: T): RequestBody {
        val aesKey = newAesKey() // aes key
        val paramsJson = gson.toJson(params).toString() // 加密前
        val paramsMap = hashMapOf<String, String>() // 加密后
        // The RSA input is the UTF-8 bytes of the 32 hex characters, not the 16 raw random bytes,
        // and each call encrypts under its own new key.
        paramsMap["req_aes_key"] = RSAUtil.encryptByPublic(aesKey.toByteArray(), RSAUtil.getGatewayPublicKey())
        paramsMap["req_msg"] = AESCoder.encryptDataUpperCase(aesKey, paramsJson)
        // The body text is a JSON object that holds just the two envelope fields.
        return RequestBody.create(MediaType.parse("Content-Type, application/json"), JSONObject(paramsMap as Map<*, *>?).toString())
    }

    // 加密前将JSON中的password字段替换为orderPassWord.password
    @Throws(NoSuchAlgorithmException::class)
    fun <T : Any> setJsonPublicParamsWithPassword(params: T): RequestBody {
        val aesKey = newAesKey() // aes key
        // String replace changes every occurrence of the substring in keys and values alike, so a
        // key newpassword becomes neworderPassWord.password and any value containing password is
        // altered too.
        val paramsJson = gson.toJson(params).toString().replace("password", "orderPassWord.password") // 加密前
        val paramsMap = hashMapOf<String, String>() // 加密后
        paramsMap["req_aes_key"] = RSAUtil.encryptByPublic(aesKey.toByteArray(), RSAUtil.getGatewayPublicKey())
        paramsMap["req_msg"] = AESCoder.encryptDataUpperCase(aesKey, paramsJson)
        return RequestBody.create(MediaType.parse("Content-Type, application/json"), JSONObject(paramsMap as Map<*, *>?).toString())
    }

    /**
     * Same envelope as buildEncryptedJsonBody, but it returns the two fields as a map for form posts.
     */
    fun <T : Any> buildEncryptedParams(params: T): HashMap<String, String> {
        val aesKey = newAesKey() // aes key
        val paramsJson = gson.toJson(params).toString() // 加密前
        val paramsMap = hashMapOf<String, String>() // 加密后
        paramsMap["req_aes_key"] = RSAUtil.encryptByPublic(aesKey.toByteArray(), RSAUtil.getGatewayPublicKey())
        paramsMap["req_msg"] = AESCoder.encryptDataUpperCase(aesKey, paramsJson)

        return paramsMap
    }
    // 加密前将JSON中的password字段替换为orderPassWord.password
    fun <T : Any> buildEncryptedParamsWithPassword(params: T): HashMap<String, String> {
        val aesKey = newAesKey() // aes key
        // Same substring replacement as setJsonPublicParamsWithPassword, applied before
        // encryption.
        val paramsJson = gson.toJson(params).toString().replace("password", "orderPassWord.password") // 加密前
        val paramsMap = hashMapOf<String, String>() // 加密后
        paramsMap["req_aes_key"] = RSAUtil.encryptByPublic(aesKey.toByteArray(), RSAUtil.getGatewayPublicKey())
        paramsMap["req_msg"] = AESCoder.encryptDataUpperCase(aesKey, paramsJson)

        return paramsMap
    }
}
