/*
 * Persists app settings and session data as typed key-value pairs in the process-wide default MMKV
 * store. Every read and write goes through getInstance(), which returns one lazily created store.
 * The named accessors only fix a key and a fallback value on top of the generic get/put helpers,
 * so a missing key reads as false, 0, an empty string or the given default. clearAll wipes the
 * store and then writes back a chosen set of device, policy, user name, fingerprint, country,
 * market event and update values, so only those survive the reset.
 */
package com.brilanor.dxb.base.utils

import android.text.TextUtils
import com.brilanor.dxb.base.net.data.GatewayBean
import com.tencent.mmkv.MMKV

object MMKVManager {
    /**
     * Created on the first access through getInstance(), so MMKV must already be initialized
     * before any accessor here runs. Kotlin's default lazy is synchronized, so concurrent first
     * calls share one instance.
     */
    private val defaultMmkv: MMKV by lazy {
        MMKV.defaultMMKV()
    }

    /**
     * An absent key reads as false. A flag that must default to true, such as the message switch,
     * calls decodeBool directly with its own default.
     */
    fun getBoolean(key: String?): Boolean =
        getInstance().decodeBool(key, false)


    fun getInt(key: String?, default: Int): Int =
        getInstance().decodeInt(key, default)

    fun getLong(key: String?, default: Long): Long =
        getInstance().decodeLong(key, default)


    fun getLong(key: String?): Long =
        getInstance().decodeLong(key, 0L)


    /**
     * An absent key reads as an empty string, so callers cannot tell an unset value from a stored
     * empty one.
     */
    fun getString(key: String?): String =
        getInstance().decodeString(key, "")

    fun getString(key: String?, default: String): String =
        getInstance().decodeString(key, default)


    fun putInt(key: String?, value: Int) {
        getInstance().encode(key, value)
    }

    fun putBoolean(key: String?, value: Boolean) {
        getInstance().encode(key, value)
    }

    /**
     * A null value is ignored, so the previous entry for the key stays in place rather than being
     * removed or overwritten.
     */
    fun putString(key: String?, value: String?) {
        value?.let { getInstance().encode(key, it) }
    }

    fun putLong(key: String?, value: Long) {
        getInstance().encode(key, value)
    }

    fun putDeviceUUID(value: String) {
        putString("device_uuid", value)
    }


    /**
     * 分辨率
     */
    fun putDevicePixel(value: String) {
        putString("device_pixel", value)
    }

    /**
     * 获取分辨率
     */
    fun getDevicePixel(): String {
        return getString("device_pixel")
    }

    /**
     * 手机设备信息
     */
    fun putDeviceInfo(value: String) {
        putString("device_info", value)
    }

    fun getDeviceInfo(): String {
        return getString("device_info")
    }

    fun getDeviceUUID(): String {
        return getString("device_uuid")
    }


    /**
     * Only removes the entry when the key is present, so removing an unknown key does nothing.
     */
    fun remove(key: String) {
        if (getInstance().containsKey((key))) getInstance().remove(key)
    }

    /**
     * 记录最近一次登录类型
     */
    fun setRecentlyLoginType(value: Int) {
        putInt("recently_login_type", value)
    }

    /**
     * @param default 未记录时返回的登录类型
     */
    fun getRecentlyLoginType(default: Int): Int {
        return getInt("recently_login_type", default)
    }


    /**
     * @param accountListString 账号列表字符串
     */
    fun setAccountListJson(accountListString: String) {
        putString("account_list_string", accountListString)
    }

    fun getAccountListJson(): String {
        return getString("account_list_string")
    }

    /**
     * 账号登录信息
     */
    fun setAccountInfo(value: String) {
        putString("account_password", value)
    }

    /**
     * 账号登录信息
     */
    fun getAccountInfo(): String {
        return getString("account_password")
    }

    /**
     * 是否app 登录
     */
    fun setAppLogin(value: Boolean) {
        putBoolean("login_status", value)
    }

    /**
     * app 是否已经登录
     */
    fun isAppLogin(): Boolean {
        return getBoolean("login_status")
    }

    /**
     * 是否hs 登录
     */
    fun setHsLogin(value: Boolean) {
        putBoolean("hs_login_status", value)
    }

    /**
     * hs 是否登录
     */
    fun isHsLogin(): Boolean {
        return getBoolean("hs_login_status")
    }

    /**
     * 是否需要查询fundAccount
     */
    fun setNeedQueryAccount(value: Boolean) {
        putBoolean("need_query_account", value)
    }

    /**
     * 是否需要查询fundAccount
     */
    fun needQueryAccount(): Boolean {
        return getBoolean("need_query_account")
    }

    /**
     * 是否需要开户
     */
    fun setNeedOpenAccount(value: Boolean) {
        putBoolean("need_open_account", value)
    }

    /**
     * 是否需要开户
     */
    fun needOpenAccount(): Boolean {
        return getBoolean("need_open_account")
    }

    /**
     * 是否需要设置交易密码
     */
    fun setNeedResetTradePassword(value: Boolean) {
        putBoolean("need_reset_trade_password", value)
    }

    /**
     * 是否需要设置交易密码
     */
    fun needResetTradePassword(): Boolean {
        return getBoolean("need_reset_trade_password")
    }

    /**
     * 是否需要签署合约
     */
    fun setNeedSignContract(value: Boolean) {
        putBoolean("need_sign_contract", value)
    }

    /**
     * 是否需要签署合约
     */
    fun needSignContract(): Boolean {
        return getBoolean("need_sign_contract")
    }

    /**
     * 应用信息
     */
    fun putAppInfo(value: String) {
        putString("app_info", value)
    }

    /**
     * 获取应用信息
     */
    val appInfo: String get() {
        return getString("app_info")
    }

    /**
     * 存储手机号
     */
    fun putPhoneNo(value: String) {
        putString("phone_no", value)
    }

    /**
     * 获取手机号
     */
    fun getPhoneNo(): String {
        return getString("phone_no")
    }

    /**
     * 是否同意协议
     */
    fun setPolicyAccepted(accept: Boolean) {
        putBoolean("policy_dialog_flag", accept)
    }

    /**
     * 是否同意协议
     */
    fun hasPolicyAccepted(): Boolean =
        getInstance().decodeBool("policy_dialog_flag", false)

    /**
     * 存储本地指纹信息
     */
    fun setLocalFingerprintInfo(value: String) {
        putString("local_fingerprint_info", value)
    }

    /**
     * 获取本地指纹信息
     */
    fun getLocalFingerprintInfo(): String {
        return getString("local_fingerprint_info")
    }

    /**
     * 是否开启指纹
     */
    fun setOpenFingerprint(value: Boolean) {
        // Turning fingerprint off also drops the stored token. A later re-enable then still makes
        // isFingerprintAvailable report false until setFingerprintToken stores a new token.
        if (!value) {
            remove("finger_print_token")
        }
        putBoolean("finger_print_status", value)
    }

    /**
     * 是否开启指纹
     */
    fun isOpenFingerprint(): Boolean {
        return getBoolean("finger_print_status")
    }

    /**
     * 存储指纹token
     */
    fun setFingerprintToken(value: String) {
        putString("finger_print_token", value)
    }

    /**
     * 获取指纹token
     */
    fun getFingerprintToken(): String {
        return getString("finger_print_token")
    }

    /**
     * 指纹是否可用（已开启且存有token）
     */
    fun isFingerprintAvailable(): Boolean {
        // Both parts must hold. For example, a flag of true with a stored token of "" yields
        // false, and a flag of false with any token also yields false.
        return isOpenFingerprint() && !TextUtils.isEmpty(getFingerprintToken())
    }

    /**
     * 是否显示dialog
     */
    fun setShowDialog(value: Boolean) {
        putBoolean("has_show_dialog", value)
    }

    /**
     * 获取是否显示dialog
     */
    fun hasShowDialog(): Boolean {
        return getBoolean("has_show_dialog")
    }

    /**
     * 以用户名为key保存当前时间
     */
    fun setShowDialogTime() {
        // The key is the user name itself, so each user gets a separate timestamp. With no user
        // name stored, nothing is written.
        if (!TextUtils.isEmpty(getUserName()))
            putLong(getUserName(), System.currentTimeMillis())
    }

    /**
     * 获取以用户名为key保存的时间
     */
    val showDialogTime: Long get() {
        // Returns 0 when no user name is set, or when nothing has been saved under that name.
        return if (!TextUtils.isEmpty(getUserName())) getLong(getUserName(), 0) else 0L
    }

    /**
     * 保存国家代码
     */
    fun setCountryCode(value: String) {
        putString("country_code", value)
    }

    /**
     * 获取国家代码
     */
    fun getCountryCode(): String {
        // Falls back to "CHINA" when nothing is stored. getCountryNum likewise falls back to "86",
        // and clearAll does not keep either key.
        return getString("country_code", "CHINA")
    }

    /**
     * 保存国家数字代码
     */
    fun setCountryNum(value: String) {
        putString("country_num", value)
    }

    /**
     * 获取国家数字代码
     */
    fun getCountryNum(): String {
        return getString("country_num", "86")
    }

    /**
     * 设置用户名
     */
    fun setUserName(value: String) {
        putString("user_name", value)
    }

    /**
     * 获取用户名
     */
    fun getUserName(): String {
        return getString("user_name")
    }

    /**
     * 获取账户类型
     */
    val bizType: String get() {
        return getString("biz_type", "")
    }

    /**
     * 保存账户类型
     */
    fun setBizType(value: String) {
        putString("biz_type", value)
    }

    /**
     * 获取账户信息
     */
    fun getCurrentAccountInfo(): String {
        return getString("account_info", "")
    }

    /**
     * 保存账户信息
     */
    fun setCurrentAccountInfo(value: String) {
        putString("account_info", value)
    }

    /**
     * 获取当前账户是否是T0账户
     */
    val currentAccountIsT0: Boolean get() {
        return getBoolean("account_type")
    }

    /**
     * 保存当前账户是否是T0账户
     */
    fun setCurrentAccountIsT0(value: Boolean) {
        putBoolean("account_type", value)
    }

    /**
     * 资金账号
     *
     * @return fund_account or ""
     */
    fun getFundAccount(): String {
        return getString("fund_account")
    }

    /**
     * Copies four fields of the gateway result. user_name is the same key that setUserName writes.
     * Because putString skips nulls, a null field here would leave the previously stored value in
     * place.
     */
    fun putGateWayData(result: GatewayBean) {
        putString("access_token", result.access_token)
        putString("refresh_token", result.refresh_token)
        putString("user_name", result.username)
        putString("fund_account", result.ext.fund_account)
    }

    /**
     * access_token
     *
     * @return String or ""
     */
    fun getAccessToken(): String {
        return getString("access_token")
    }


    /**
     * refresh_token
     */
    fun getRefreshToken(): String {
        return getString("refresh_token")
    }

    /**
     * market_event
     */
    fun getMarketEvent(): String {
        return getString("market_event", "")
    }

    /**
     * market_event
     */
    fun setMarketEvent(value: String) {
        putString("market_event", value)
    }

    /**
     * 保存请求时间
     */
    fun setLastRequestTime(lastRequestTime: Long = System.currentTimeMillis()) {
        putLong("last_request_time", lastRequestTime)
    }

    /**
     * 获取上次请求时间
     */
    val lastRequestTime: Long get() {
        // An unset value reads as the current time, so subtracting it from now gives about 0
        // rather than the whole epoch offset.
        return getLong("last_request_time", System.currentTimeMillis())
    }

    /**
     * 保存重置密码弹窗一天中不在提醒的时间
     */
    fun setCancelResetPasswordDialogTime() {
        // Stores the moment the dialog was dismissed. The getter below also falls back to the
        // current time when nothing is stored.
        putLong("cancel_reset_trade_password_time", System.currentTimeMillis())
    }

    /**
     * 获取重置密码弹窗一天中不在提醒的时间
     */
    val cancelResetPasswordDialogTime: Long get() {
        // With nothing stored, every read returns a fresh current time, so an elapsed-time check
        // comes out near zero.
        return getLong("cancel_reset_trade_password_time", System.currentTimeMillis())
    }

    /**
     * 设置App进入后台时间
     */
    fun setBackGroundTime(value: Long) {
        putLong("background_time", value)
    }

    /**
     * 获取App进入后台时间
     */
    fun getBackGroundTime(): Long {
        // An unset background time reads as 0L.
        return getLong("background_time")
    }


    fun setUpdateVersion(value: String) {
        putString("update_version", value)
    }

    fun getUpdateVersion(): String {
        return getString("update_version", "")
    }

    fun setUpdateTime(value: String) {
        putString("update_time", value)
    }

    fun getUpdateTime(): String {
        return getString("update_time", "")
    }

    /**
     * 登录后是否已经绑定极光
     */
    fun setBindJpush(value: Boolean) {
        putBoolean("jpush_register_flag", value)
    }

    /**
     * 登录后是否已经绑定极光
     */
    fun hasBindJpush(): Boolean {
        return getBoolean("jpush_register_flag")
    }

    /**
     * 保存消息ID
     */
    fun setNeedReadMessageId(value: String) {
        putString("need_read_message_index", value)
    }

    /**
     * 获取消息ID
     */
    fun getNeedReadMessageId(): String {
        return getString("need_read_message_index")
    }

    /**
     * 保存消息详情H5地址
     */
    fun setMessageDetailUrl(value: String) {
        putString("message_detail_url", value)
    }

    /**
     * 获取消息详情H5地址
     */
    fun getMessageDetailUrl(): String {
        return getString("message_detail_url")
    }


    /**
     * 保存客户类型
     */
    fun setCustomerParam(value: String) {
        putString("customer_param", value)
    }

    /**
     * 获取用户客户类型
     */
    fun getCustomerParam(): String {
        return getString("customer_param")
    }

    /**
     * 获取用户当前主推ipo
     */
    fun getMainIpoItem(): String {
        return getString("main_ipo_item")
    }

    /**
     * 存储用户当前主推ipo
     */
    fun setMainIpoItem(value: String) {
        putString("main_ipo_item", value)
    }

    /**
     * Every accessor in this object reads and writes this one shared default instance.
     */
    private fun getInstance(): MMKV {
        return defaultMmkv
    }

    /**
     * 获取国家信息
     */
    fun getCountryInfo(): String {
        return getString("country_code_info")
    }

    /**
     * 保存国家信息
     */
    fun setCountryInfo(value: String) {
        putString("country_code_info", value)
    }


    /**
     * 清空存储，保留设备、协议、指纹、国家、市场事件、更新等信息
     */
    fun clearAll() {

        // These values must be captured before the wipe, since afterwards every getter returns
        // only its fallback value.
        val deviceInfo = getDeviceInfo()
        val deviceUUID = getDeviceUUID()
        val devicePixel = getDevicePixel()

        // The policy flag is kept so that a reset does not make hasPolicyAccepted fall back to
        // false.
        val policyAccepted = hasPolicyAccepted()

        val userName = getUserName()
        val fingerprintInfo = getLocalFingerprintInfo()
        // Only the flag is captured here; the token is read separately just before the wipe.
        val openFingerprint = isOpenFingerprint()
        val countryInfo = getCountryInfo()

        val marketEvent = getMarketEvent()

        val updateTime = getUpdateTime()
        val updateVersion = getUpdateVersion()

        val fingerprintToken = getFingerprintToken()
        // Removes every key, including access and refresh tokens, login flags, account info, phone
        // number, fund account and the message switch.
        getInstance().clearAll()

        // Each captured string is written back even when it was empty, so a key that was absent
        // before now exists with "". Reads still return "" either way.
        this.putDeviceInfo(deviceInfo)
        this.putDeviceUUID(deviceUUID)
        this.putDevicePixel(devicePixel)
        this.setPolicyAccepted(policyAccepted)

        // Restoring the user name keeps the per-user keys written by setShowDialogTime reachable
        // by name. Those keys themselves are wiped, so showDialogTime reads 0 afterwards.
        this.setUserName(userName)
        this.setLocalFingerprintInfo(fingerprintInfo)
        // Runs on a store that has just been cleared, so when the flag is false its removal of the
        // token has nothing to remove.
        this.setOpenFingerprint(openFingerprint)
        this.setCountryInfo(countryInfo)

        this.setMarketEvent(marketEvent)

        this.setUpdateTime(updateTime)
        this.setUpdateVersion(updateVersion)
        // Written after setOpenFingerprint, so the captured token value is stored again regardless
        // of whether fingerprint was turned off.
        this.setFingerprintToken(fingerprintToken)
    }

    /**
     * 存储消息的开关状态
     */
    fun putMessageSwitchState(isOpen: Boolean) {
        putBoolean("message_switch", isOpen)
    }

    /**
     * 获取消息的开关状态，默认开启
     */
    fun gutMessageSwitchState(): Boolean {
        // Unlike getBoolean, this defaults to true, so the switch reads as on until false is
        // stored. Because clearAll does not keep this key, it reads as on again after a reset.
        return getInstance().decodeBool("message_switch", true)
    }

}
