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
import h.f0
import l.h_2
import retrofit2.Call
import java.util.ArrayList

open class GatewayApi {
    companion object {
        /**
         * Built once on first access. Kotlin's default lazy is synchronized, so concurrent first
         * callers share one GatewayApi.
         */
        val instance by lazy { GatewayApi() }
    }

    /**
     * The base URL is fixed, and the service is created once per GatewayApi instance. Every method
     * below goes through this one Retrofit service.
     */
    val api: AppApiService = RetrofitFactory("https://auth.example/cust-gateway/")
        .createApiService(AppApiService::class.java)

    /**
     * The handshake uses JSON headers and an encrypted JSON body rather than encrypted form
     * parameters.
     */
    fun handshakeSocket(requestId: String, token: String): h_2<BaseResp<SocketHandshakeEntity>> {
        return api.handshakeSocket(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(HandshakeRequestBean(requestId, token))
        )
    }

    /**
     * This sends a login bean without a country code. Both login variants post to the same
     * api.login endpoint with encrypted form headers.
     */
    fun login(userName: String, passWord: String, login_type: String): h_2<GatewayBean>{
        return api.login(ParamsBuilder.buildEncryptedFormHeaders(), ParamsBuilder.buildEncryptedParams(LoginMsgBeanWithoutCountryCode(userName, passWord, login_type)))
    }


    /**
     * This is the same endpoint as login, but LoginMsgBean also carries countryCode. The argument
     * order is userName, countryCode, then passWord.
     */
    fun loginWithCountry(userName: String, countryCode: String, passWord: String, login_type: String): h_2<GatewayBean>{
        return api.login(ParamsBuilder.buildEncryptedFormHeaders(), ParamsBuilder.buildEncryptedParams(LoginMsgBean(userName, countryCode, passWord, login_type)))
    }

    fun getUnReadCount(): h_2<BaseResp<Int>>{
        return api.getUnReadCount(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(EmptyBean()))
    }

    fun markAllRead(): h_2<BaseResp<EmptyBean>> {
        return api.markAllRead(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(EmptyBean()))
    }

    fun getMsgList(msgType: String, page: String, pageSize: String): h_2<BaseResp<MsgListBean>>{
        return api.getMsgList(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(PageListMsgBean(msgType, page, pageSize)))
    }

    fun pushMessage(userNos: List<String>, msg: MsgEntity): h_2<BaseResp<EmptyBean>> {
        return api.pushMessage(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(PushMsgEntity(userNos, msg)))
    }

    fun getFundList(): h_2<BaseResp<ArrayList<FundListBean>>> {
        return api.getFundList(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(FundListMsgBean()))
    }

    /**
     * This posts the same FundListMsgBean as getFundList, but to getFundListV2.
     */
    fun getFundListAll() : h_2<BaseResp<ArrayList<FundListBean>>>{
        return api.getFundListV2(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(FundListMsgBean()))
    }

    fun getFunds(fundCode: String): h_2<BaseResp<List<FundBean>>>{
        return api.getFunds(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(FundMsgBean(fundCode = fundCode)))
    }

    /**
     * Despite the method name, this calls the service's getBuyFunds endpoint. The request bean is
     * the same FundMsgBean that getFunds uses.
     */
    fun getT0Funds(fundCode: String): h_2<BaseResp<List<T0FundBean>>>{
        return api.getBuyFunds(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(FundMsgBean(fundCode = fundCode)))
    }

    fun getBanners(): h_2<BaseResp<ArrayList<BannerBean>>>{
        return api.getBanners(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun getSharesPurchasePage(page: String, pageSize: String): h_2<BaseResp<SharesPurchasePageEntity>>{
        return api.getSharesPurchasePage(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(PageListPurchaseBean(page, pageSize)))
    }

    fun getCouponInfo(sharesCode: String, purchaseType: String, handNum: String, purchaseId: String): h_2<BaseResp<CouponListData>>{
        return api.getCouponInfo(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(
            CouponInfoBean(sharesCode, purchaseType, handNum, purchaseId)))
    }

    fun getPurchaseSharesDetail(sharesCode: String): h_2<BaseResp<PurchaseSharesDetailEntity>>{
        return api.getPurchaseSharesDetail(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(SharesPrePurInfoBean(sharesCode)))
    }

    fun getSharesPrePurInfo(sharesCode: String, isBatch: Boolean): h_2<BaseResp<SharesPrePurInfoEntity>>{
        return api.getSharesPrePurInfo(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(SharesPrePurInfoBean(sharesCode, isBatch)))
    }

    /**
     * This returns a Retrofit Call rather than the wrapper type used elsewhere, so the caller
     * decides whether to execute it synchronously or enqueue it. It uses the encrypted form
     * headers, like login.
     */
    fun refreshToken(): Call<GatewayBean>{
        return api.refreshToken(ParamsBuilder.buildEncryptedFormHeaders(), ParamsBuilder.buildEncryptedParams(RefreshTokenBean()))
    }

    /**
     * This reuses the login endpoint, sending a RefreshTokenBean instead of credentials. The
     * headers are the same encrypted form headers as login.
     */
    fun refreshTokenLogin(): h_2<GatewayBean>{
        return api.login(ParamsBuilder.buildEncryptedFormHeaders(), ParamsBuilder.buildEncryptedParams(RefreshTokenBean()))
    }

    fun getBrokerNameList(requestId: String): h_2<BaseResp<BrokerNameListEntity>>{
        return api.getBrokerNameList(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(BrokerNameListMsgBean(requestId)))
    }

    fun getBrokerQueue(exchange: String, instrumentCode: String, requestId: String): h_2<BaseResp<BrokerQueueEntity>>{
        // instrumentCode goes through toInt() and back to a string, so leading zeros are dropped,
        // for example "00700" becomes "700". An empty or non-numeric code throws
        // NumberFormatException before any request is built.
        return api.getBrokerQueue(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(BrokerQueueMsgBean(instrumentCode.toInt().toString(), requestId, exchange)))
    }

    /**
     * The response payload is a Long.
     */
    fun createSharesPurchase(requestBean: SharesPurchaseCreateBean): h_2<BaseResp<Long>>
    = api.createSharesPurchase(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(requestBean))

    /**
     * This calls the service's changeSharesPurchase endpoint, and the response payload is a Long.
     */
    fun modifySharesPurchase(requestBean: SharesPurchaseModifyBean): h_2<BaseResp<Long>>
    = api.changeSharesPurchase(ParamsBuilder.buildJsonHeaders(), ParamsBuilder.buildEncryptedJsonBody(requestBean))

    fun getCountryCodes(): h_2<BaseResp<CountryCodeBean>>
            = api.getCountryCodes(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))

    fun cancelPurchase(id: Long): h_2<BaseResp<EmptyBean>>{
        return api.cancelPurchase(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(PurchaseIdBean(id)))
    }

    fun getNewShares(): h_2<BaseResp<NewSharesBean>> {
        return api.getNewShares(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun getSharesDetail(sharesCode: String): h_2<BaseResp<SharesDetailEntity>> {
        // sharesCode is passed to the service as its own argument, separate from the encrypted
        // body. The body itself is empty.
        return api.getSharesDetail(ParamsBuilder.buildFormHeaders(), sharesCode, ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun  getDarkPools(): h_2<BaseResp<ArrayList<DarkPoolBean>>>{
        return api.getDarkPools(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun getEnableAmount(fundCode: String, securityCode: String): h_2<BaseResp<EnableAmountEntity>>{
        return api.getEnableAmount(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(
            EnableAmountMsgBean(fundCode = fundCode, securityCode = securityCode)))
    }

    fun getPositions(fundCode: String, securityExchange: String): h_2<BaseResp<List<PositionListEntity>>>{
        return api.getPositions(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(PositionMsgBean(fundCode = fundCode, securityExchange = securityExchange)))
    }

    fun getSecurityCode(fundCode: String, securityCode: String): h_2<BaseResp<SecurityCodeEntity>>{
        return api.getSecurityCode(
            ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(
                SecurityCodeMsgBean(fundCode = fundCode, securityCode = securityCode)
            ))
    }

    fun getJpushTag(): h_2<BaseResp<JpushTagBean>>{
        return api.getJpushTag(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(
            EmptyBean()))
    }

    fun disableToken(): h_2<BaseResp<String>> {
        return api.disableToken(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(DisableTokenMsgBean()))
    }

    /**
     * The second field of SafeLevelRequestBean is always "V2". Callers cannot choose it.
     */
    fun getSafeLevel(id: String): h_2<BaseResp<SafeLevelBean>>{
        return api.getSafeLevel(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(SafeLevelRequestBean(id, "V2"))
        )
    }

    /*
      通过url 下载文件
    */
    fun getFileByUrl(url: String): h_2<f0> {
        // The caller's url is handed straight to the service. The encrypted body is empty.
        return api.getFileByUrl(url, ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    /**
     * The argument order must match the SendSmsMsgBean constructor: validType, phoneNo,
     * countryCode.
     */
    fun sendSms(validType: String, phoneNo: String, countryCode: String): h_2<BaseResp<EmptyBean>>{
        return api.sendSms(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(
            SendSmsMsgBean(validType, phoneNo, countryCode)
        ))
    }

    fun initTradePassword(tradePwd: String): h_2<BaseResp<InitTradePasswordBean>>{
        return api.initTradePassword(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(InitTradePasswordMsgBean(tradePwd)))
    }

    fun resetTradePassword(tradePwd: String): h_2<BaseResp<InitTradePasswordBean>>{
        return api.resetTradePassword(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(InitTradePasswordMsgBean(tradePwd)))
    }

    /**
     * The trade password and hsFundAccount travel together in one encrypted bean.
     */
    fun checkTradePassword(tradePwd: String, hsFundAccount: String): h_2<BaseResp<EmptyBean>>{
        return api.checkTradePassword(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(CheckTradePasswordMsgBean(tradePwd, hsFundAccount)))
    }

    fun updateTradePassword(oldPwd: String, newPwd: String): h_2<BaseResp<EmptyBean>>{
        return api.updateTradePassword(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(UpdatePasswordMsgBean(oldPwd, newPwd)))
    }

    fun bindJpush(jpushId: String): h_2<BaseResp<EmptyBean>>{
        return api.bindJpush(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(JpushIdMsgBean(jpushId)))
    }

    fun bindDevice(smsCode: String, countryCode: String): h_2<BaseResp<EmptyBean>> {
        return api.bindDevice(ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                BindDeviceMsgBean(smsCode, countryCode)
            ))
    }

    fun setLocalPassword(localPWD: String): h_2<BaseResp<EmptyBean>> {
        return api.setLocalPassword(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(SetLocalPWDRequestBean(localPWD))
        )
    }

    /**
     * This uses the same UpdatePasswordMsgBean shape as updateTradePassword, posted to the login
     * password endpoint.
     */
    fun updateLoginPWD(oldPwd: String, newPwd: String): h_2<BaseResp<EmptyBean>> {
        return api.updateLoginPWD(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(UpdatePasswordMsgBean(oldPwd, newPwd)))
    }

    fun getRefreshHsLogin(): h_2<BaseResp<RefreshHsLoginBean>> {
        return api.getRefreshHsLogin(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    /**
     * Like login and refreshToken, this uses the encrypted form headers rather than
     * buildFormHeaders.
     */
    fun getCheckRefreshToken(): h_2<BaseResp<EmptyBean>> {
        return api.getCheckRefreshToken(
            ParamsBuilder.buildEncryptedFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                CheckRefreshTokenBean()
            ))
    }

    fun getAppLayers(): h_2<BaseResp<List<AppLayerBean>>> {
        return api.getAppLayers(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                QueryTypeMsgBean()
            )
        )
    }

    /**
     * The device UUID is read from MMKVManager on every call, so a changed stored value takes
     * effect on the next request.
     */
    fun getMessagesByDevice(): h_2<BaseResp<ArrayList<MessageEntity>>> {
        return api.getMessagesByDevice(
            ParamsBuilder.buildFormHeaders(),
            MMKVManager.getDeviceUUID(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    /**
     * This uses the same device UUID lookup as getMessagesByDevice, but calls the service method
     * meant for use before login.
     */
    fun getMessagesByDeviceBeforeLogin(): h_2<BaseResp<ArrayList<MessageEntity>>> {
        return api.getMessagesByDeviceBeforeLogin(
            ParamsBuilder.buildFormHeaders(),
            MMKVManager.getDeviceUUID(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun deleteMessage(id: String): h_2<BaseResp<EmptyBean>>{
        // The message id is passed as its own argument, separate from the encrypted body. The body
        // itself is empty.
        return api.deleteMessage(
            ParamsBuilder.buildFormHeaders(),
            id, ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun getFunctionIcons(): h_2<BaseResp<List<FunctionListItemEntity>>>{
        return api.getFunctionIcons(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun getCampaignPopups(): h_2<BaseResp<ArrayList<BannerBean>>>{
        return api.getCampaignPopups(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun getAccountInfo(): h_2<BaseResp<EmptyBean>>{
        return api.getAccountInfo(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun queryIPO(financingRatio: String, purchaseGroup: String, sharesCode: String): h_2<BaseResp<ArrayList<IPOMarginListBean>>>{
        // The first argument of IPOMarginListRequestBean is always the constant 2. Callers only
        // choose the financing ratio, purchase group and shares code.
        return api.queryIPO(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(IPOMarginListRequestBean(2, financingRatio, purchaseGroup, sharesCode))
        )
    }

    fun getEntrustOrder(fundCode: String): h_2<BaseResp<List<EntrustOrderEntity>>>{
        return api.getEntrustOrder(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EntrustOrderMsgBean(fundCode = fundCode))
        )
    }

    fun getEntrustNumber(fundCode: String, securityCode: String, securityExchange: String): h_2<BaseResp<EntrustNumberEntity>>{
        return api.getEntrustNumber(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EntrustNumberMsgBean(fundCode = fundCode, securityCode = securityCode, securityExchange = securityExchange))
        )
    }

    fun calculateFee(entrustAmount: String, entrustPrice: String, fundCode: String, securityCode: String, securityExchange: String):
            h_2<BaseResp<FeeCalculateEntity>>{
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

    fun queryMarketByRequestId(requestId: String): h_2<BaseResp<MarketQueryEntity>>{
        return api.queryMarketByRequestId(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(QuoteRequestBean(requestId))
        )
    }

    fun preQueryEntrustOrder(fundCode: String, entrustBs: String, securityExchange: String, securityCode: String):
            h_2<BaseResp<PreQueryOrderEntity>>{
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

    /**
     * The password fields are passed into the bean, and the body is built with
     * buildEncryptedParamsWithPassword rather than buildEncryptedParams. Inside with(), the
     * unqualified names read from confirmEntity.
     */
    fun entrustOrder(confirmEntity: SellConfirmEntity): h_2<BaseResp<Boolean>>{
        with(confirmEntity){
             return api.entrustOrder(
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

    fun previewEntrustOrder(darkFlag: String, entrustBs: String, fundCode: String, securityCode: String): h_2<BaseResp<PreConfirmOrderEntity>>{
        return api.previewEntrustOrder(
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

    fun checkPWDStatus(): h_2<BaseResp<CheckPWDEntity>>{
        return api.checkPWDStatus(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(EmptyBean())
        )
    }

    /**
     * This sends the same ChangeOrderMsgBean to the same endpoint as modifyEntrustOrder. The only
     * difference is that here fields are read through with(confirmEntity).
     */
    fun changeEntrustOrder(confirmEntity: SellConfirmEntity): h_2<BaseResp<String>>{
        with(confirmEntity){
            return api.changeEntrustOrder(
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

    /**
     * This is equivalent to changeEntrustOrder, with each field read explicitly from
     * confirmEntity. Keep the two mappings in step if either one changes.
     */
    fun modifyEntrustOrder(confirmEntity: SellConfirmEntity): h_2<BaseResp<String>>{
        return api.changeEntrustOrder(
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
            h_2<BaseResp<List<TransactionRecordListEntity>>>{
        return api.getTransactionRecords(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(TransactionRecordMsgBean(
                startTime = startTime,
                endTime = endTime,
                fundCode = fundCode,
                limit = limit,
                positionStr = positionStr))
        )
    }


    /**
     * This reuses TransactionRecordMsgBean with the same five fields as getTransactionRecords. The
     * two methods differ only in endpoint and result type.
     */
    fun getOrderRecords(startTime: String, endTime: String, fundCode: String, limit: String, positionStr: String):
            h_2<BaseResp<List<OrderRecordListEntity>>>{
        return api.getOrderRecords(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(TransactionRecordMsgBean(
                startTime = startTime,
                endTime = endTime,
                fundCode = fundCode,
                limit = limit,
                positionStr = positionStr))
        )
    }

    /**
     * orderId defaults to an empty string when omitted, and that empty string is still sent in the
     * bean.
     */
    fun entrustBuyInNumber(entrustPrice: String, entrustProp: String, fundCode: String, securityCode: String, securityExchange: String, orderId: String = ""):
            h_2<BaseResp<EnableAmountEntity>> {
        return api.getEnableBuyinAmount(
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

    fun getChangeOrderAmount(fundCode: String, orderId: String, securityCode: String, securityExchange: String): h_2<BaseResp<ChangeOrderAmountEntity>> {
        return api.getChangeOrderAmount(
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

    fun checkAppUpdate(): h_2<BaseResp<AppUpdateBean>> {
        return api.checkAppUpdate(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(EmptyBean())
        )
    }

    fun makeNewToken(): h_2<BaseResp<String>> {
        return api.makeNewToken(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun markReadSingle(msgId: String): h_2<BaseResp<EmptyBean>>{
        return api.markReadSingle(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(MarkSingleMsgBean(msgId)))
    }

    fun getMessageTags(): h_2<BaseResp<MessageTagsEntity>> {
        return api.getMessageTags(ParamsBuilder.buildFormHeaders(), ParamsBuilder.buildEncryptedParams(EmptyBean()))
    }

    fun queryQuoteRequestId(): h_2<BaseResp<List<PropsEntity>>>{
        return api.queryQuoteRequestId(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(QueryTypeMsgBean())
        )
    }

    fun queryOrderBook(exchange: String, instrumentCode: String, requestId:String): h_2<BaseResp<QueryOrderBookEntity>>{
        // This uses the same Int round trip as getBrokerQueue, so "00005" is sent as "5", and a
        // non-numeric code throws here.
        return api.queryOrderBook(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                BrokerQueueMsgBean(instrumentCode.toInt().toString(), requestId, exchange)
            )
        )

    }

    fun querySnapshot(exchange: String, instrumentCode: String, requestId:String): h_2<BaseResp<QuerySnapshotEntity>>{
        // This uses the same Int round trip as getBrokerQueue, so leading zeros are stripped and a
        // non-numeric code throws.
        return api.querySnapshot(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                BrokerQueueMsgBean(instrumentCode.toInt().toString(), requestId, exchange)
            )
        )

    }

    fun queryTicks(exchange: String, instrumentCode: String, requestId:String): h_2<BaseResp<TickEntity>>{
        // Unlike queryOrderBook and querySnapshot, instrumentCode is sent exactly as given,
        // leading zeros included.
        return api.queryTicks(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                BrokerQueueMsgBean(instrumentCode, requestId, exchange)
            )
        )

    }

    /**
     * All six values are passed positionally to KLineRequestBean. Their order must match its
     * constructor.
     */
    fun queryKline(exchange: String, instrumentCode: String, klineType: String, requestId: String, type: String, vol: String): h_2<BaseResp<KlineEntity>>{
        return api.queryKline(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                KLineRequestBean(exchange, instrumentCode, klineType, requestId, type, vol)
            )
        )

    }

    fun queryTimeShareFiveDays(exchange: String, instrumentCode: String, requestId:String): h_2<BaseResp<TimeShareEntity>>{
        // instrumentCode is sent exactly as given, with no Int normalisation.
        return api.queryTimeShareFiveDays(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                BrokerQueueMsgBean(instrumentCode, requestId, exchange)
            )
        )

    }

    fun queryTimeShare(exchange: String, instrumentCode: String, requestId:String): h_2<BaseResp<TimeShareEntity>>{
        // instrumentCode is sent exactly as given, with no Int normalisation.
        return api.queryTimeShare(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                BrokerQueueMsgBean(instrumentCode, requestId, exchange)
            )
        )

    }

    fun queryFullText(fundCode: String, fullText: String): h_2<BaseResp<List<FullTextEntity>>>{
        return api.queryFullText(ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(FullTextMsgBean(fundCode = fundCode, fullText = fullText))
        )
    }

    fun getCalendar(sellType: String): h_2<BaseResp<CalendarEntity>>{
        return api.getCalendar(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(ConditionOrderCalendarMsgBean(sellType = sellType))
        )
    }

    fun getProps(): h_2<BaseResp<List<PropsEntity>>> {
        return api.getProps(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(QueryTypeMsgBean())
        )
    }

    /**
     * Some fields are renamed on the way into the request. conEffectTimeType goes into
     * conValidTime, conType into bussinessType, and conTriggerPrice and conTriggerTime into
     * triggerPrice and triggerTime. The password and passwordType are nested under
     * conditionRequest instead of being top-level fields.
     */
    fun createConditionOrder(confirmEntity: SellConfirmEntity): h_2<BaseResp<ConditionOrderCreateEntity>>{
        with(confirmEntity) {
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

    fun getConditionOrderList(fundCode: String, page: String, pageSize: String, status: String): h_2<BaseResp<ConditionOrderEntity>>{
        return api.getConditionOrderList(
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

    /**
     * The response type is BaseResp<Any>, so callers get no typed payload back.
     */
    fun revokeConditionOrder(id: String): h_2<BaseResp<Any>>{
        return api.revokeConditionOrder(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
               ConditionOrderRevokeMsgBean(conId = id)
            )
        )
    }

    fun getPreConfirmOrder(fundCode: String): h_2<BaseResp<PreConfirmOrderEntity>>{
        return api.getPreConfirmOrder(
            ParamsBuilder.buildJsonHeaders(),
            ParamsBuilder.buildEncryptedJsonBody(
                ConditionPreConfirmOrderMsgBean(
                    fundCode = fundCode
                )
            )
        )
    }

    /**
     * The argument order must match the ResetLocalPasswordMsgBeanOne constructor: phoneNo,
     * smscode, countryCode.
     */
    fun resetLocalPasswordStepOne(phoneNo: String, smscode: String, countryCode: String): h_2<BaseResp<ResetLocalPasswordBeanOne>> {
        return api.resetLocalPasswordStepOne(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                ResetLocalPasswordMsgBeanOne(phoneNo, smscode, countryCode)
            )
        )
    }

    /**
     * uuidToken and identityNo are forwarded unchanged in ResetLocalPasswordMsgBeanTwo.
     */
    fun resetLocalPasswordStepTwo(uuidToken: String, identityNo: String): h_2<BaseResp<ResetLocalPasswordBeanTwo>> {
        return api.resetLocalPasswordStepTwo(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                ResetLocalPasswordMsgBeanTwo(uuidToken, identityNo)
            )
        )
    }

    /**
     * uuidToken and newpwd are forwarded unchanged in ResetLocalPasswordMsgBeanThree.
     */
    fun resetLocalPasswordStepThree(uuidToken: String, newpwd: String): h_2<BaseResp<EmptyBean>> {
        return api.resetLocalPasswordStepThree(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                ResetLocalPasswordMsgBeanThree(uuidToken, newpwd)
            )
        )
    }

    /**
     * The argument order must match the SetTradePWDStep1RequestBean constructor: phoneNo,
     * countryCode, smscode, email, identityNo.
     */
    fun getInitTradePwdStepOne(phoneNo: String, countryCode: String, smscode: String, email: String, identityNo: String):
            h_2<BaseResp<SetTradePWDStepOneEntity>>{
        return api.getInitTradePwdStepOne(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(
                SetTradePWDStep1RequestBean(phoneNo, countryCode, smscode, email, identityNo)
            )
        )
    }

    /**
     * The token and new password are forwarded unchanged in SetTradePWDStep2RequestBean.
     */
    fun getInitTradePwdStepTwo(token: String, newpwd: String):
            h_2<BaseResp<EmptyBean>>{
        return api.getInitTradePwdStepTwo(
            ParamsBuilder.buildFormHeaders(),
            ParamsBuilder.buildEncryptedParams(SetTradePWDStep2RequestBean(token, newpwd))
        )
    }

}
