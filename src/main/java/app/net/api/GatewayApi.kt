/*
 * Wraps the remote endpoints of AppApiService in plain Kotlin methods. Each method builds a
 * request bean from its arguments, encodes it through ParamsBuilder and passes it, with matching
 * headers, to the one Retrofit service. Two request shapes recur: buildJsonHeaders with
 * buildEncryptedJsonBody, and buildFormHeaders with buildEncryptedParams. The token calls swap in
 * buildEncryptedFormHeaders, and the three order-changing calls use
 * buildEncryptedParamsWithPassword. The class keeps no state besides the api service, so nothing
 * here enforces an order of calls, and multi-step flows such as password resets rely on the caller
 * to carry tokens between steps. Results come back as RxJava 1 Observables, except refreshToken,
 * which returns a Retrofit Call.
 */
package app.net.api

import com.brilanor.dxb.base.net.data.AppLayerBean
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.net.data.BindDeviceMsgBean
import com.brilanor.dxb.base.net.data.BrokerNameListEntity
import com.brilanor.dxb.base.net.data.BrokerNameListMsgBean
import com.brilanor.dxb.base.net.data.BrokerQueueEntity
import com.brilanor.dxb.base.net.data.BrokerQueueMsgBean
import com.brilanor.dxb.base.net.data.CalendarEntity
import com.brilanor.dxb.base.net.data.ChangeOrderAmountEntity
import com.brilanor.dxb.base.net.data.ChangeOrderAmountMsgBean
import com.brilanor.dxb.base.net.data.ChangeOrderMsgBean
import com.brilanor.dxb.base.net.data.CheckPWDEntity
import com.brilanor.dxb.base.net.data.CheckRefreshTokenBean
import com.brilanor.dxb.base.net.data.CheckTradePasswordMsgBean
import com.brilanor.dxb.base.net.data.ConditionOrderCalendarMsgBean
import com.brilanor.dxb.base.net.data.ConditionOrderCreateEntity
import com.brilanor.dxb.base.net.data.ConditionOrderCreateMsgBean
import com.brilanor.dxb.base.net.data.ConditionOrderEntity
import com.brilanor.dxb.base.net.data.ConditionOrderListMsgBean
import com.brilanor.dxb.base.net.data.ConditionOrderRevokeMsgBean
import com.brilanor.dxb.base.net.data.ConditionPreConfirmOrderMsgBean
import com.brilanor.dxb.base.net.data.CountryCodeBean
import com.brilanor.dxb.base.net.data.DarkPoolBean
import com.brilanor.dxb.base.net.data.DisableTokenMsgBean
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.data.EnableAmountMsgBean
import com.brilanor.dxb.base.net.data.EntrustBuyinNumberMsgBean
import com.brilanor.dxb.base.net.data.EntrustNumberEntity
import com.brilanor.dxb.base.net.data.EntrustNumberMsgBean
import com.brilanor.dxb.base.net.data.EntrustOrderEntity
import com.brilanor.dxb.base.net.data.EntrustOrderMsgBean
import com.brilanor.dxb.base.net.data.FeeCalculateEntity
import com.brilanor.dxb.base.net.data.FeeCalculateMsgBean
import com.brilanor.dxb.base.net.data.FullTextEntity
import com.brilanor.dxb.base.net.data.FullTextMsgBean
import com.brilanor.dxb.base.net.data.FunctionListItemEntity
import com.brilanor.dxb.base.net.data.FundBean
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.FundListMsgBean
import com.brilanor.dxb.base.net.data.FundMsgBean
import com.brilanor.dxb.base.net.data.GatewayBean
import com.brilanor.dxb.base.net.data.HandshakeRequestBean
import com.brilanor.dxb.base.net.data.IPOMarginListBean
import com.brilanor.dxb.base.net.data.IPOMarginListRequestBean
import com.brilanor.dxb.base.net.data.InitTradePasswordBean
import com.brilanor.dxb.base.net.data.InitTradePasswordMsgBean
import com.brilanor.dxb.base.net.data.JpushIdMsgBean
import com.brilanor.dxb.base.net.data.JpushTagBean
import com.brilanor.dxb.base.net.data.KLineRequestBean
import com.brilanor.dxb.base.net.data.KlineEntity
import com.brilanor.dxb.base.net.data.LoginMsgBean
import com.brilanor.dxb.base.net.data.LoginMsgBeanWithoutCountryCode
import com.brilanor.dxb.base.net.data.MarkSingleMsgBean
import com.brilanor.dxb.base.net.data.MarketQueryEntity
import com.brilanor.dxb.base.net.data.MessageEntity
import com.brilanor.dxb.base.net.data.MessageTagsEntity
import com.brilanor.dxb.base.net.data.MsgEntity
import com.brilanor.dxb.base.net.data.MsgListBean
import com.brilanor.dxb.base.net.data.OrderPassWord
import com.brilanor.dxb.base.net.data.OrderRecordListEntity
import com.brilanor.dxb.base.net.data.PageListMsgBean
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PositionMsgBean
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderMsgBean
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderMsgBean
import com.brilanor.dxb.base.net.data.PropsEntity
import com.brilanor.dxb.base.net.data.PushMsgEntity
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.QueryTypeMsgBean
import com.brilanor.dxb.base.net.data.QuoteRequestBean
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.RefreshTokenBean
import com.brilanor.dxb.base.net.data.ResetLocalPasswordBeanOne
import com.brilanor.dxb.base.net.data.ResetLocalPasswordBeanTwo
import com.brilanor.dxb.base.net.data.ResetLocalPasswordMsgBeanOne
import com.brilanor.dxb.base.net.data.ResetLocalPasswordMsgBeanThree
import com.brilanor.dxb.base.net.data.ResetLocalPasswordMsgBeanTwo
import com.brilanor.dxb.base.net.data.SafeLevelBean
import com.brilanor.dxb.base.net.data.SecurityCodeEntity
import com.brilanor.dxb.base.net.data.SecurityCodeMsgBean
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.net.data.SellOutMsgBean
import com.brilanor.dxb.base.net.data.SendSmsMsgBean
import com.brilanor.dxb.base.net.data.SetLocalPWDRequestBean
import com.brilanor.dxb.base.net.data.SetTradePWDStep1RequestBean
import com.brilanor.dxb.base.net.data.SetTradePWDStep2RequestBean
import com.brilanor.dxb.base.net.data.SetTradePWDStepOneEntity
import com.brilanor.dxb.base.net.data.SharesPurchaseCreateBean
import com.brilanor.dxb.base.net.data.SocketHandshakeEntity
import com.brilanor.dxb.base.net.data.T0FundBean
import com.brilanor.dxb.base.net.data.TickEntity
import com.brilanor.dxb.base.net.data.TimeShareEntity
import com.brilanor.dxb.base.net.data.TransactionRecordListEntity
import com.brilanor.dxb.base.net.data.TransactionRecordMsgBean
import com.brilanor.dxb.base.net.data.UpdatePasswordMsgBean
import com.brilanor.dxb.base.net.data.ipo.BannerBean
import com.brilanor.dxb.base.net.data.ipo.CouponInfoBean
import com.brilanor.dxb.base.net.data.ipo.CouponListData
import com.brilanor.dxb.base.net.data.ipo.EnableAmountEntity
import com.brilanor.dxb.base.net.data.ipo.NewSharesBean
import com.brilanor.dxb.base.net.data.ipo.PageListPurchaseBean
import com.brilanor.dxb.base.net.data.ipo.PurchaseIdBean
import com.brilanor.dxb.base.net.data.ipo.PurchaseSharesDetailEntity
import com.brilanor.dxb.base.net.data.ipo.SafeLevelRequestBean
import com.brilanor.dxb.base.net.data.ipo.SharesDetailEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoBean
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPurchaseModifyBean
import com.brilanor.dxb.base.net.data.ipo.SharesPurchasePageEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.base.utils.MMKVManager
import app.net.dns.RetrofitFactory
import app.util.ParamsBuilder
import okhttp3.ResponseBody
import rx.Observable
import retrofit2.Call
import java.util.ArrayList

/**
 * Open, so it can be subclassed. The companion holds the shared instance, but the public
 * constructor still allows more instances, and each one builds its own service through
 * RetrofitFactory.
 */
open class GatewayApi {
    companion object {
        /**
         * Kotlin's lazy uses the synchronized mode by default. The first access from any thread
         * creates the shared GatewayApi, and later accesses reuse it, so the service is not built
         * until something first asks for it.
         */
        val instance by lazy { GatewayApi() }
    }

    /**
     * Built once per instance from a fixed base URL that ends in a slash, which Retrofit needs to
     * resolve relative endpoint paths. Every method below goes through this one service, so a
     * change to the factory or the base URL affects all of them.
     */
    val api: AppApiService = RetrofitFactory("https://auth.example/cust-gateway/")
        .createGatewayService(AppApiService::class.java)

    fun handshakeSocket(requestId: String, token: String): Observable<BaseResp<SocketHandshakeEntity>> {
        // Headers and body are built as soon as this method runs, because Kotlin evaluates
        // arguments eagerly. Retrofit's RxJava adapter sends the request only when the Observable
        // is subscribed, so a late subscription still carries the headers built at call time; the
        // same holds for every method here.
        return api.getSocketHandshake(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(HandshakeRequestBean(requestId, token))
        )
    }

    /**
     * This sends a login bean without a country code. Both login variants post to the same
     * api.requestGatewayToken endpoint with encrypted form headers.
     */
    fun login(userName: String, passWord: String, login_type: String): Observable<GatewayBean>{
        // Returns a bare GatewayBean rather than a BaseResp wrapper, as do loginWithCountry,
        // refreshToken and refreshTokenLogin, so callers read its fields directly.
        return api.requestGatewayToken(ParamsBuilder.buildEncryptedFormHeaders(), ParamsBuilder.buildEncryptedParams(LoginMsgBeanWithoutCountryCode(userName, passWord, login_type)))
    }


    fun loginWithCountry(userName: String, countryCode: String, passWord: String, login_type: String): Observable<GatewayBean>{
        // Same endpoint and header builder as login; only the bean differs. The arguments run
        // userName, countryCode, passWord, login_type, so swapping the two middle strings at a
        // call site would not be caught by the compiler.
        return api.requestGatewayToken(ParamsBuilder.buildEncryptedFormHeaders(), ParamsBuilder.buildEncryptedParams(LoginMsgBean(userName, countryCode, passWord, login_type)))
    }

    fun getPendingCount(): Observable<BaseResp<Int>>{
        // Even the empty request goes through buildEncryptedJsonBody, so it has the same body
        // encoding as the other JSON calls. The data field is the unread count as an Int.
        return api.getUnreadMessageCount(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(EmptyBean()))
    }

    fun markAllRead(): Observable<BaseResp<EmptyBean>> {
        // Marks every message read in one call through the JSON path; markMessageRead handles a
        // single id through the form path instead.
        return api.markAllMessagesRead(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(EmptyBean()))
    }

    fun getMsgList(msgType: String, page: String, pageSize: String): Observable<BaseResp<MsgListBean>>{
        // msgType, page and pageSize are strings passed into PageListMsgBean as given, with no
        // parsing or bounds check here.
        return api.queryMessagePage(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(PageListMsgBean(msgType, page, pageSize)))
    }

    fun pushMessage(userNos: List<String>, msg: MsgEntity): Observable<BaseResp<EmptyBean>> {
        // Sends the recipient list and the message to the updatePushClientId endpoint. userNos
        // goes into PushMsgEntity as given, so an empty list is sent rather than skipped.
        return api.updatePushClientId(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(PushMsgEntity(userNos, msg)))
    }

    fun getFundList(): Observable<BaseResp<ArrayList<FundListBean>>> {
        // Sends the same FundListMsgBean as getFundListAll; the two differ only in the endpoint,
        // getFundList versus getFundListV2.
        return api.getFundList(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(FundListMsgBean()))
    }

    fun getFundListAll() : Observable<BaseResp<ArrayList<FundListBean>>>{
        return api.getFundListV2(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(FundListMsgBean()))
    }

    fun getFundInfo(fundCode: String): Observable<BaseResp<List<FundBean>>>{
        // The named argument leaves FundMsgBean's other parameters unset by this call. getT0Funds
        // builds the bean the same way.
        return api.queryFunds(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(FundMsgBean(fundCode = fundCode)))
    }

    /**
     * Despite the method name, this calls the service's queryT0FundsV2 endpoint. The request bean is
     * the same FundMsgBean that getFundInfo uses.
     */
    fun getT0Funds(fundCode: String): Observable<BaseResp<List<T0FundBean>>>{
        return api.queryT0FundsV2(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(FundMsgBean(fundCode = fundCode)))
    }

    fun getBanners(): Observable<BaseResp<ArrayList<BannerBean>>>{
        // getBanners and getIpoBanners both return a list of BannerBean. This one reads
        // getBannerConfigs, the other reads getCampaignPopups.
        return api.getBannerConfigs(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun getSharesPurchasePage(page: String, pageSize: String): Observable<BaseResp<SharesPurchasePageEntity>>{
        // Uses the JSON path with page and pageSize as strings; nothing here checks their values.
        return api.querySharesPurchaseList(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(PageListPurchaseBean(page, pageSize)))
    }

    fun getCouponInfo(sharesCode: String, purchaseType: String, handNum: String, purchaseId: String): Observable<BaseResp<CouponListData>>{
        // CouponInfoBean takes its four strings by position in the order sharesCode, purchaseType,
        // handNum, purchaseId, so the argument order must match the bean's.
        return api.queryPurchaseCoupons(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(
            CouponInfoBean(sharesCode, purchaseType, handNum, purchaseId)))
    }

    fun getPurchaseSharesDetail(sharesCode: String): Observable<BaseResp<PurchaseSharesDetailEntity>>{
        // Builds SharesPrePurInfoBean from sharesCode alone, while getSharesPrePurInfo also passes
        // isBatch. The two also call different endpoints.
        return api.getPurchaseSharesDetail(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(SharesPrePurInfoBean(sharesCode)))
    }

    fun getSharesPrePurInfo(sharesCode: String, isBatch: Boolean): Observable<BaseResp<SharesPrePurInfoEntity>>{
        return api.getSharesPrePurchaseInfo(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(SharesPrePurInfoBean(sharesCode, isBatch)))
    }

    fun refreshToken(): Call<GatewayBean>{
        // Returns a Retrofit Call instead of an Observable, so the caller picks execute for a
        // blocking request or enqueue for a callback. A Call can run only once, so each refresh
        // needs a fresh call to this method.
        return api.requestGatewayTokenCall(ParamsBuilder.buildEncryptedFormHeaders(), ParamsBuilder.buildEncryptedParams(RefreshTokenBean()))
    }

    fun refreshTokenLogin(): Observable<GatewayBean>{
        // Sends the same RefreshTokenBean to the same requestGatewayToken endpoint as login, so a
        // refresh yields the same GatewayBean shape as a fresh login, here as an Observable.
        return api.requestGatewayToken(ParamsBuilder.buildEncryptedFormHeaders(), ParamsBuilder.buildEncryptedParams(RefreshTokenBean()))
    }

    fun getBrokerNames(requestId: String): Observable<BaseResp<BrokerNameListEntity>>{
        return api.queryBrokerNameList(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(BrokerNameListMsgBean(requestId)))
    }

    fun getBrokerQueue(exchange: String, instrumentCode: String, requestId: String): Observable<BaseResp<BrokerQueueEntity>>{
        // instrumentCode.toInt().toString() strips leading zeros before sending: "00700" becomes
        // 700, then "700". A blank, non-numeric or out-of-Int-range code throws
        // NumberFormatException right here, before any Observable exists. BrokerQueueMsgBean takes
        // exchange last, after requestId.
        return api.queryBrokerQueue(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(BrokerQueueMsgBean(instrumentCode.toInt().toString(), requestId, exchange)))
    }

    fun createSharesPurchase(requestBean: SharesPurchaseCreateBean): Observable<BaseResp<Long>>
    = api.createSharesPurchase(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(requestBean))

    fun modifySharesPurchase(requestBean: SharesPurchaseModifyBean): Observable<BaseResp<Long>>
    = api.changeSharesPurchase(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(requestBean))

    fun getCountryCodes(): Observable<BaseResp<CountryCodeBean>>
            = api.getCountryCodes(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))

    fun cancelPurchase(id: Long): Observable<BaseResp<EmptyBean>>{
        // The Long id is wrapped in PurchaseIdBean and sent as encrypted form params.
        return api.cancelSharesPurchase(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(PurchaseIdBean(id)))
    }

    fun getNewShares(): Observable<BaseResp<NewSharesBean>> {
        return api.getNewShares(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun getSharesDetail(sharesCode: String): Observable<BaseResp<SharesDetailEntity>> {
        // sharesCode is passed to the service as its own argument, outside the encrypted body,
        // which here is only an EmptyBean.
        return api.getSharesDetail(ParamsBuilder.buildFormHeaders(), sharesCode, ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun  getDarkPools(): Observable<BaseResp<ArrayList<DarkPoolBean>>>{
        // Calls getDarkPoolWaitList and returns the list in an ArrayList.
        return api.getDarkPoolWaitList(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun getEnableAmount(fundCode: String, securityCode: String): Observable<BaseResp<EnableAmountEntity>>{
        // Returns EnableAmountEntity, the same type entrustBuyInNumber returns, though the two use
        // different endpoints and request beans.
        return api.queryEnableAmountBySecurity(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(
            EnableAmountMsgBean(fundCode = fundCode, securityCode = securityCode)))
    }

    fun getPositions(fundCode: String, securityExchange: String): Observable<BaseResp<List<PositionListEntity>>>{
        // Named arguments fill only fundCode and securityExchange of PositionMsgBean.
        return api.queryPositions(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(PositionMsgBean(fundCode = fundCode, securityExchange = securityExchange)))
    }

    fun getSecurityCode(fundCode: String, securityCode: String): Observable<BaseResp<SecurityCodeEntity>>{
        // Looks up one security code for a fund account through the getSecurityCode endpoint,
        // using SecurityCodeMsgBean.
        return api.getSecurityCode(
            ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(
                SecurityCodeMsgBean(fundCode = fundCode, securityCode = securityCode)
            ))
    }

    fun getJpushTag(): Observable<BaseResp<JpushTagBean>>{
        // Sends an empty request to getJpushTags; the tags come back in JpushTagBean.
        return api.getJpushTags(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(
            EmptyBean()))
    }

    fun disableToken(): Observable<BaseResp<String>> {
        // DisableTokenMsgBean is built with no arguments, so the request carries only what that
        // bean sets itself. The data field is a String.
        return api.disableToken(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(DisableTokenMsgBean()))
    }

    fun getSafeLevel(id: String): Observable<BaseResp<SafeLevelBean>>{
        // The second field of SafeLevelRequestBean is fixed to "V2"; callers supply only id.
        return api.getSafeLevel(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(SafeLevelRequestBean(id, "V2"))
        )
    }

    /*
      通过url 下载文件
    */
    fun getFileByUrl(url: String): Observable<ResponseBody> {
        // url is handed to the service as its own argument, next to headers and an empty encoded
        // body. The result is a raw ResponseBody with no BaseResp wrapper, and OkHttp needs the
        // caller to read or close it to free the connection.
        return api.downloadFile(url, ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun sendSms(validType: String, phoneNo: String, countryCode: String): Observable<BaseResp<EmptyBean>>{
        // SendSmsMsgBean takes validType, phoneNo and countryCode by position, in the same order
        // as this method's parameters.
        return api.sendSmsCode(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(
            SendSmsMsgBean(validType, phoneNo, countryCode)
        ))
    }

    fun initTradePassword(tradePwd: String): Observable<BaseResp<InitTradePasswordBean>>{
        // initTradePassword and resetTradePassword build the same InitTradePasswordMsgBean from
        // tradePwd. They differ only in the endpoint: setTradePassword here, confirmTradePassword
        // below.
        return api.setTradePassword(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(InitTradePasswordMsgBean(tradePwd)))
    }

    fun resetTradePassword(tradePwd: String): Observable<BaseResp<InitTradePasswordBean>>{
        return api.confirmTradePassword(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(InitTradePasswordMsgBean(tradePwd)))
    }

    fun checkTradePassword(tradePwd: String, hsFundAccount: String): Observable<BaseResp<EmptyBean>>{
        // Sends both the trade password and hsFundAccount in CheckTradePasswordMsgBean; success is
        // a BaseResp with an EmptyBean.
        return api.checkTradePassword(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(CheckTradePasswordMsgBean(tradePwd, hsFundAccount)))
    }

    fun updateTradePassword(oldPwd: String, newPwd: String): Observable<BaseResp<EmptyBean>>{
        // Uses the same UpdatePasswordMsgBean as updatePassword but posts to updateTradePassword,
        // whereas updatePassword posts to updateLocalPassword.
        return api.updateTradePassword(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(UpdatePasswordMsgBean(oldPwd, newPwd)))
    }

    fun bindJpush(jpushId: String): Observable<BaseResp<EmptyBean>>{
        // Registers jpushId through registerPushMessage using JpushIdMsgBean.
        return api.registerPushMessage(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(JpushIdMsgBean(jpushId)))
    }

    fun bindDevice(smsCode: String, countryCode: String): Observable<BaseResp<EmptyBean>> {
        // Pairs the SMS code with the country code in BindDeviceMsgBean; the device itself is not
        // named in this request body.
        return api.bindDevice(ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                BindDeviceMsgBean(smsCode, countryCode)
            ))
    }

    fun setLocalPassword(localPWD: String): Observable<BaseResp<EmptyBean>> {
        // Wraps the single local password in SetLocalPWDRequestBean and sends it as encrypted form
        // params.
        return api.setLocalPassword(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(SetLocalPWDRequestBean(localPWD))
        )
    }

    fun updatePassword(oldPwd: String, newPwd: String): Observable<BaseResp<EmptyBean>> {
        return api.updateLocalPassword(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(UpdatePasswordMsgBean(oldPwd, newPwd)))
    }

    fun refreshHsLogin(): Observable<BaseResp<RefreshHsLoginBean>> {
        // Sends an empty request to refreshHsLogin; the result comes back as RefreshHsLoginBean.
        return api.refreshHsLogin(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun getCheckRefreshToken(): Observable<BaseResp<EmptyBean>> {
        // Besides the login and refresh calls, this is the only call that uses
        // buildEncryptedFormHeaders, and the only one of that group to return a BaseResp. It posts
        // CheckRefreshTokenBean to refreshNpiToken.
        return api.refreshNpiToken(
            ParamsBuilder.buildEncryptedFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                CheckRefreshTokenBean()
            ))
    }

    fun getAppLayers(): Observable<BaseResp<List<AppLayerBean>>> {
        // Uses the no-argument QueryTypeMsgBean, the same bean that queryQuoteRequestId and
        // getProps send to other endpoints.
        return api.getAppLayers(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                QueryTypeMsgBean()
            )
        )
    }

    fun getMessagesByDevice(): Observable<BaseResp<ArrayList<MessageEntity>>> {
        // The device id is read from MMKVManager.getDeviceUUID() each time this runs and passed as
        // a separate service argument, outside the encoded body.
        return api.getMessagesAfterLogin(
            ParamsBuilder.buildFormHeaders(),
            MMKVManager.getDeviceUUID(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun getMessagesByDeviceBeforeLogin(): Observable<BaseResp<ArrayList<MessageEntity>>> {
        // Sends the same arguments as getMessagesByDevice; the only difference is the
        // getMessagesBeforeLogin endpoint.
        return api.getMessagesBeforeLogin(
            ParamsBuilder.buildFormHeaders(),
            MMKVManager.getDeviceUUID(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun deleteMessage(id: String): Observable<BaseResp<EmptyBean>>{
        // Calls markLayerMessageRead, passing id as its own argument beside an empty encoded body.
        return api.markLayerMessageRead(
            ParamsBuilder.buildFormHeaders(),
            id, ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun getFunctionList(): Observable<BaseResp<List<FunctionListItemEntity>>>{
        // Sends an empty request to getFunctionIcons and returns a list of FunctionListItemEntity.
        return api.getFunctionIcons(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun getIpoBanners(): Observable<BaseResp<ArrayList<BannerBean>>>{
        // Same result type as getBanners, but reads the getCampaignPopups endpoint.
        return api.getCampaignPopups(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun logout(): Observable<BaseResp<EmptyBean>>{
        // Only sends the logout request; nothing in this class clears local tokens or cached data.
        return api.logout(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun getIpoMargins(financingRatio: String, purchaseGroup: String, sharesCode: String): Observable<BaseResp<ArrayList<IPOMarginListBean>>>{
        // The first IPOMarginListRequestBean field is the fixed value 2. The other three come from
        // the caller in the order financingRatio, purchaseGroup, sharesCode.
        return api.getIpoMarginList(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(IPOMarginListRequestBean(2, financingRatio, purchaseGroup, sharesCode))
        )
    }

    fun getEntrustOrders(fundCode: String): Observable<BaseResp<MutableList<EntrustOrderEntity>?>>{
        // The data type is a nullable MutableList, so callers must handle a null list as well as
        // an empty one.
        return api.queryEntrustOrders(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EntrustOrderMsgBean(fundCode = fundCode))
        )
    }

    fun getEntrustNumber(fundCode: String, securityCode: String, securityExchange: String): Observable<BaseResp<EntrustNumberEntity>>{
        // Named arguments fill fundCode, securityCode and securityExchange of EntrustNumberMsgBean
        // regardless of their declared order.
        return api.getEntrustNumber(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EntrustNumberMsgBean(fundCode = fundCode, securityCode = securityCode, securityExchange = securityExchange))
        )
    }

    fun calculateFee(entrustAmount: String, entrustPrice: String, fundCode: String, securityCode: String, securityExchange: String):
            Observable<BaseResp<FeeCalculateEntity>>{
        // entrustAmount and entrustPrice arrive as strings and go into FeeCalculateMsgBean
        // unparsed, so formatting such as decimal places is whatever the caller passes.
        return api.calculateFee(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                FeeCalculateMsgBean(
                    entrustAmount = entrustAmount,
                    entrustPrice = entrustPrice,
                    fundCode = fundCode,
                    securityCode = securityCode,
                    securityExchange = securityExchange)
            )
        )
    }

    fun getMarketQuery(requestId: String): Observable<BaseResp<MarketQueryEntity>>{
        // The JSON-path quote request carries only requestId in QuoteRequestBean.
        return api.queryMarketQuote(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(QuoteRequestBean(requestId))
        )
    }

    fun preQueryOrder(fundCode: String, entrustBs: String, securityExchange: String, securityCode: String):
            Observable<BaseResp<PreQueryOrderEntity>>{
        // The parameter order (fundCode, entrustBs, securityExchange, securityCode) differs from
        // the bean's named order; the named arguments keep each value in its right field.
        return api.preQueryEntrustOrder(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                PreQueryOrderMsgBean(
                    entrustBs = entrustBs,
                    fundCode = fundCode,
                    securityExchange = securityExchange,
                    securityCode = securityCode)
            )
        )
    }

    fun sellOut(confirmEntity: SellConfirmEntity): Observable<BaseResp<Boolean>>{
        // with(confirmEntity) lets the bare names below read SellConfirmEntity's properties.
        // Because with is inline, the return inside it returns from sellOut itself.
        with(confirmEntity){
             // Posts to submitEntrustOrder. buildEncryptedParamsWithPassword is used only here and
             // in the two order-change methods; the dark-pool fields darkFlag and darkProtocol are
             // passed through unchanged.
             return api.submitEntrustOrder(
                ParamsBuilder.buildFormHeaders(),
                ParamsBuilder.buildEncryptedParamsWithPassword(
                    SellOutMsgBean(entrustAmount = entrustAmount,
                        entrustBs = entrustBs,
                        entrustPrice = entrustPrice,
                        entrustProp = entrustProp,
                        fundCode = fundCode,
                        securityCode = securityCode,
                        securityExchange = securityExchange,
                        securityName = securityName,
                        darkFlag = darkFlag,
                        darkProtocol = darkProtocol,
                        password = password,
                        passwordType = passwordType))
            )
        }
    }

    fun previewOrder(darkFlag: String, entrustBs: String, fundCode: String, securityCode: String): Observable<BaseResp<PreConfirmOrderEntity>>{
        // Posts darkFlag, entrustBs, fundCode and securityCode to preConfirmEntrustOrder.
        // getConditionPreConfirm returns the same PreConfirmOrderEntity from a different endpoint.
        return api.preConfirmEntrustOrder(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                PreConfirmOrderMsgBean(
                    darkFlag = darkFlag,
                    entrustBs = entrustBs,
                    fundCode = fundCode,
                    securityCode = securityCode)
            )
        )
    }

    fun checkPassword(): Observable<BaseResp<CheckPWDEntity>>{
        // An empty request on the JSON path; the password status comes back in CheckPWDEntity.
        return api.checkPasswordStatus(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(EmptyBean())
        )
    }

    /**
     * This sends the same ChangeOrderMsgBean to the same endpoint as changeOrder. The only
     * difference is that here fields are read through with(confirmEntity).
     */
    fun changeEntrustOrder(confirmEntity: SellConfirmEntity): Observable<BaseResp<String>>{
        with(confirmEntity){
            // Posts to withdrawEntrustOrder even though the bean carries a new entrustAmount and
            // entrustPrice as well as entrustNo and orderId. The response data is a String.
            return api.withdrawEntrustOrder(
                ParamsBuilder.buildFormHeaders(),
                ParamsBuilder.buildEncryptedParamsWithPassword(ChangeOrderMsgBean(
                    entrustAmount = entrustAmount,
                    entrustNo = entrustNo,
                    entrustPrice = entrustPrice,
                    entrustType = entrustType,
                    fundCode = fundCode,
                    securityCode = securityCode,
                    securityExchange = securityExchange,
                    securityName = securityName,
                    orderId = orderId,
                    password = password,
                    passwordType = passwordType
                ))
            )
        }
    }

    fun changeOrder(confirmEntity: SellConfirmEntity): Observable<BaseResp<String>>{
        // Builds the same bean field by field as changeEntrustOrder, so an edit to one of the two
        // mappings does not carry over to the other.
        return api.withdrawEntrustOrder(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParamsWithPassword(ChangeOrderMsgBean(
                entrustAmount = confirmEntity.entrustAmount,
                entrustNo = confirmEntity.entrustNo,
                entrustPrice = confirmEntity.entrustPrice,
                entrustType = confirmEntity.entrustType,
                fundCode = confirmEntity.fundCode,
                securityCode = confirmEntity.securityCode,
                securityExchange = confirmEntity.securityExchange,
                securityName = confirmEntity.securityName,
                orderId = confirmEntity.orderId,
                password = confirmEntity.password,
                passwordType = confirmEntity.passwordType
            ))
        )
    }

    fun getTransactionRecords(startTime: String, endTime: String, fundCode: String, limit: String, positionStr: String):
            Observable<BaseResp<List<TransactionRecordListEntity>>>{
        // Pages by limit and positionStr rather than page numbers. All five strings are passed
        // into TransactionRecordMsgBean unchanged.
        return api.queryTransactionRecords(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(TransactionRecordMsgBean(
                startTime = startTime,
                endTime = endTime,
                fundCode = fundCode,
                limit = limit,
                positionStr = positionStr))
        )
    }


    fun getOrderRecords(startTime: String, endTime: String, fundCode: String, limit: String, positionStr: String):
            Observable<BaseResp<List<OrderRecordListEntity>>>{
        // Reuses TransactionRecordMsgBean with the same five fields as getTransactionRecords, but
        // posts to queryOrderFeeRecords and returns OrderRecordListEntity.
        return api.queryOrderFeeRecords(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(TransactionRecordMsgBean(
                startTime = startTime,
                endTime = endTime,
                fundCode = fundCode,
                limit = limit,
                positionStr = positionStr))
        )
    }

    fun entrustBuyInNumber(entrustPrice: String, entrustProp: String, fundCode: String, securityCode: String, securityExchange: String, orderId: String = ""):
            Observable<BaseResp<EnableAmountEntity>> {
        // orderId has a default, so callers may omit it; whatever value results goes into
        // EntrustBuyinNumberMsgBean. The result is the same EnableAmountEntity as getEnableAmount.
        return api.queryEnableBuyinAmount(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EntrustBuyinNumberMsgBean(
                entrustPrice = entrustPrice,
                entrustProp = entrustProp,
                fundCode = fundCode,
                securityCode = securityCode,
                securityExchange = securityExchange,
                orderId = orderId)
            )
        )
    }

    fun changeOrderAmount(fundCode: String, orderId: String, securityCode: String, securityExchange: String): Observable<BaseResp<ChangeOrderAmountEntity>> {
        // Despite the method name, this calls the read endpoint queryChangeOrderAmount; it changes
        // nothing itself.
        return api.queryChangeOrderAmount(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                ChangeOrderAmountMsgBean(
                    fundCode = fundCode,
                    orderId = orderId,
                    securityCode = securityCode,
                    securityExchange = securityExchange
                )
            )
        )
    }

    fun getAppUpdate(): Observable<BaseResp<AppUpdateBean>> {
        // An empty request to checkAppUpdate; the update details come back in AppUpdateBean.
        return api.checkAppUpdate(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun getDeviceStatus(): Observable<BaseResp<String>> {
        // Calls makeNewToken with an empty body, and the String data is returned as is.
        return api.makeNewToken(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun markMessageRead(msgId: String): Observable<BaseResp<EmptyBean>>{
        // Marks one message by msgId on the form path with MarkSingleMsgBean, unlike markAllRead,
        // which uses the JSON path with an empty bean.
        return api.markMessageRead(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(MarkSingleMsgBean(msgId)))
    }

    fun getMessageTags(): Observable<BaseResp<MessageTagsEntity>> {
        // An empty request to getMessageTags, answered with MessageTagsEntity.
        return api.getMessageTags(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun queryQuoteRequestId(): Observable<BaseResp<List<PropsEntity>>>{
        // Calls getConditionOrderTypes with the same QueryTypeMsgBean and result type as getProps,
        // which uses getConditionTypes instead.
        return api.getConditionOrderTypes(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(QueryTypeMsgBean())
        )
    }

    fun queryOrderBook(exchange: String, instrumentCode: String, requestId:String): Observable<BaseResp<QueryOrderBookEntity>>{
        // Strips leading zeros the same way getBrokerQueue does, so a non-numeric code throws here
        // before any request is made.
        return api.queryOrderBook(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                BrokerQueueMsgBean(instrumentCode.toInt().toString(), requestId, exchange)
            )
        )

    }

    fun querySnapshot(exchange: String, instrumentCode: String, requestId:String): Observable<BaseResp<QuerySnapshotEntity>>{
        // Same instrumentCode conversion and BrokerQueueMsgBean layout as queryOrderBook, sent to
        // querySnapshot.
        return api.querySnapshot(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                BrokerQueueMsgBean(instrumentCode.toInt().toString(), requestId, exchange)
            )
        )

    }

    fun queryTicks(exchange: String, instrumentCode: String, requestId:String): Observable<BaseResp<TickEntity>>{
        // Passes instrumentCode unchanged, so "00700" is sent as "00700" and no number parsing
        // takes place. The two time-share calls below do the same.
        return api.queryTradeTicks(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                BrokerQueueMsgBean(instrumentCode, requestId, exchange)
            )
        )

    }

    fun queryKline(exchange: String, instrumentCode: String, klineType: String, requestId: String, type: String, vol: String): Observable<BaseResp<KlineEntity>>{
        // KLineRequestBean takes six strings by position with exchange first, unlike
        // BrokerQueueMsgBean, where exchange comes last; the argument order must match the bean.
        return api.queryKline(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                KLineRequestBean(exchange, instrumentCode, klineType, requestId, type, vol)
            )
        )

    }

    fun queryTimeShareFiveDays(exchange: String, instrumentCode: String, requestId:String): Observable<BaseResp<TimeShareEntity>>{
        // Sends the same bean as queryTimeShare below; only the endpoint differs.
        return api.queryTimeShareFiveDays(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                BrokerQueueMsgBean(instrumentCode, requestId, exchange)
            )
        )

    }

    fun queryTimeShare(exchange: String, instrumentCode: String, requestId:String): Observable<BaseResp<TimeShareEntity>>{
        // Single-day counterpart of queryTimeShareFiveDays, with the identical request bean.
        return api.queryTimeShare(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                BrokerQueueMsgBean(instrumentCode, requestId, exchange)
            )
        )

    }

    fun searchFullText(fundCode: String, fullText: String): Observable<BaseResp<List<FullTextEntity>>>{
        // Sends fundCode and the search text in FullTextMsgBean and returns a list of
        // FullTextEntity.
        return api.searchFullText(ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(FullTextMsgBean(fundCode = fundCode, fullText = fullText))
        )
    }

    fun getConditionCalendar(sellType: String): Observable<BaseResp<CalendarEntity>>{
        // Wraps sellType in ConditionOrderCalendarMsgBean and calls getShareCalendar.
        return api.getShareCalendar(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(ConditionOrderCalendarMsgBean(sellType = sellType))
        )
    }

    fun getProps(): Observable<BaseResp<List<PropsEntity>>> {
        // Sends the no-argument QueryTypeMsgBean to getConditionTypes.
        return api.getConditionTypes(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(QueryTypeMsgBean())
        )
    }

    fun createConditionOrder(confirmEntity: SellConfirmEntity): Observable<BaseResp<ConditionOrderCreateEntity>>{
        with(confirmEntity) {
            // Maps SellConfirmEntity onto the condition bean under new names: conEffectTimeType
            // becomes conValidTime, conType becomes bussinessType, and conTriggerPrice and
            // conTriggerTime become the trigger fields. The password pair is nested in
            // OrderPassWord, and the entrustSecurity fields are used rather than securityCode.
            return api.createConditionOrder(
                ParamsBuilder.buildJsonHeaders(),
                ParamsBuilder.buildEncryptedJsonBody(
                    ConditionOrderCreateMsgBean(
                        conValidTime = conEffectTimeType,
                        bussinessType = conType,
                        conditionRequest = OrderPassWord(
                            password = password,
                            passwordType = passwordType
                        ),
                        entrustAmount = entrustAmount,
                        entrustBs = entrustBs,
                        entrustPrice = entrustPrice,
                        entrustSecurityCode = entrustSecurityCode,
                        entrustSecurityExchange = entrustSecurityExchange,
                        entrustSecurityName = entrustSecurityName,
                        fundCode = fundCode,
                        triggerPrice = conTriggerPrice,
                        triggerTime = conTriggerTime
                    )
                )
            )
        }
    }

    fun getConditionOrders(fundCode: String, page: String, pageSize: String, status: String): Observable<BaseResp<ConditionOrderEntity>>{
        // Paging and the status filter go as strings into ConditionOrderListMsgBean on the JSON
        // path.
        return api.queryConditionOrderPage(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                ConditionOrderListMsgBean(
                    fundCode = fundCode,
                    page = page,
                    pageSize = pageSize,
                    status = status
                )
            )
        )
    }

    fun revokeConditionOrder(id: String): Observable<BaseResp<Any>>{
        // The caller's id is sent as conOrderNo. The data type is Any, so callers cannot rely on a
        // particular shape.
        return api.revokeConditionOrder(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
               ConditionOrderRevokeMsgBean(conOrderNo = id)
            )
        )
    }

    fun getConditionPreConfirm(fundCode: String): Observable<BaseResp<PreConfirmOrderEntity>>{
        // Only fundCode is sent; the result type matches previewOrder's.
        return api.preConfirmConditionOrder(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                ConditionPreConfirmOrderMsgBean(
                    fundCode = fundCode
                )
            )
        )
    }

    fun verifyResetPasswordCode(phoneNo: String, smscode: String, countryCode: String): Observable<BaseResp<ResetLocalPasswordBeanOne>> {
        // First step of the local-password reset: it sends phoneNo, smscode and countryCode by
        // position. Nothing in this class keeps its result for the later steps.
        return api.resetLocalPasswordStep1(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                ResetLocalPasswordMsgBeanOne(phoneNo, smscode, countryCode)
            )
        )
    }

    fun resetPasswordStepTwo(uuidToken: String, identityNo: String): Observable<BaseResp<ResetLocalPasswordBeanTwo>> {
        // The caller must pass the uuidToken into both this step and step three; this class stores
        // nothing between them.
        return api.resetLocalPasswordStep2(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                ResetLocalPasswordMsgBeanTwo(uuidToken, identityNo)
            )
        )
    }

    fun resetPasswordStepThree(uuidToken: String, newpwd: String): Observable<BaseResp<EmptyBean>> {
        // Sends uuidToken and the new password in ResetLocalPasswordMsgBeanThree; success is an
        // EmptyBean.
        return api.resetLocalPasswordStep3(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                ResetLocalPasswordMsgBeanThree(uuidToken, newpwd)
            )
        )
    }

    fun setTradePasswordStepOne(phoneNo: String, countryCode: String, smscode: String, email: String, identityNo: String):
            Observable<BaseResp<SetTradePWDStepOneEntity>>{
        // SetTradePWDStep1RequestBean takes five strings by position in the order phoneNo,
        // countryCode, smscode, email, identityNo.
        return api.resetTradePasswordStep1(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                SetTradePWDStep1RequestBean(phoneNo, countryCode, smscode, email, identityNo)
            )
        )
    }

    fun setTradePasswordStepTwo(token: String, newpwd: String):
            Observable<BaseResp<EmptyBean>>{
        // Step two takes the token from the caller together with the new password; nothing here
        // links it to step one.
        return api.resetTradePasswordStep2(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(SetTradePWDStep2RequestBean(token, newpwd))
        )
    }

}
