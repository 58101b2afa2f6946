/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so each method describes a request
 * and holds no logic of its own. Every method takes a caller-built header map plus one kind of
 * payload: URL-encoded form fields, a prebuilt RequestBody, or query parameters, sometimes with a
 * path segment. Most replies are decoded into a BaseResp envelope and delivered through an RxJava
 * 1 Observable. The token endpoint is the exception: it returns GatewayBean without the envelope,
 * once as an Observable and once as a Call. The file download is the other exception and returns
 * the raw, streamed ResponseBody. The interface keeps no state and enforces no call order, so any
 * sequencing between endpoints is up to the callers.
 */
package app.net.api

import com.brilanor.dxb.base.net.data.AppLayerBean
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.net.data.BrokerNameListEntity
import com.brilanor.dxb.base.net.data.BrokerQueueEntity
import com.brilanor.dxb.base.net.data.CalendarEntity
import com.brilanor.dxb.base.net.data.ChangeOrderAmountEntity
import com.brilanor.dxb.base.net.data.CheckPWDEntity
import com.brilanor.dxb.base.net.data.ConditionOrderCreateEntity
import com.brilanor.dxb.base.net.data.ConditionOrderEntity
import com.brilanor.dxb.base.net.data.CountryCodeBean
import com.brilanor.dxb.base.net.data.DarkPoolBean
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.data.EntrustNumberEntity
import com.brilanor.dxb.base.net.data.EntrustOrderEntity
import com.brilanor.dxb.base.net.data.FeeCalculateEntity
import com.brilanor.dxb.base.net.data.FullTextEntity
import com.brilanor.dxb.base.net.data.FunctionListItemEntity
import com.brilanor.dxb.base.net.data.FundBean
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.GatewayBean
import com.brilanor.dxb.base.net.data.IPOMarginListBean
import com.brilanor.dxb.base.net.data.InitTradePasswordBean
import com.brilanor.dxb.base.net.data.JpushTagBean
import com.brilanor.dxb.base.net.data.KlineEntity
import com.brilanor.dxb.base.net.data.MarketQueryEntity
import com.brilanor.dxb.base.net.data.MessageEntity
import com.brilanor.dxb.base.net.data.MessageTagsEntity
import com.brilanor.dxb.base.net.data.MsgListBean
import com.brilanor.dxb.base.net.data.OrderRecordListEntity
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.PreQueryOrderEntity
import com.brilanor.dxb.base.net.data.PropsEntity
import com.brilanor.dxb.base.net.data.QueryOrderBookEntity
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.ResetLocalPasswordBeanOne
import com.brilanor.dxb.base.net.data.ResetLocalPasswordBeanTwo
import com.brilanor.dxb.base.net.data.SafeLevelBean
import com.brilanor.dxb.base.net.data.SecurityCodeEntity
import com.brilanor.dxb.base.net.data.SetTradePWDStepOneEntity
import com.brilanor.dxb.base.net.data.SocketHandshakeEntity
import com.brilanor.dxb.base.net.data.T0FundBean
import com.brilanor.dxb.base.net.data.TickEntity
import com.brilanor.dxb.base.net.data.TimeShareEntity
import com.brilanor.dxb.base.net.data.TransactionRecordListEntity
import com.brilanor.dxb.base.net.data.ipo.BannerBean
import com.brilanor.dxb.base.net.data.ipo.CouponListData
import com.brilanor.dxb.base.net.data.ipo.EnableAmountEntity
import com.brilanor.dxb.base.net.data.ipo.NewSharesBean
import com.brilanor.dxb.base.net.data.ipo.PurchaseSharesDetailEntity
import com.brilanor.dxb.base.net.data.ipo.SharesDetailEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPurchasePageEntity
import com.brilanor.dxb.base.net.protocol.BaseResp

import okhttp3.RequestBody
import okhttp3.ResponseBody

import rx.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit.create builds the implementation at runtime and checks each method's annotations when
 * that method is first used, so a bad annotation fails at the call, not at startup. Every path
 * here lacks a leading slash, so it is appended to the base URL's own path, and Retrofit requires
 * that base URL to end in "/". Observable return types only work if an RxJava 1 call adapter
 * factory is registered on the Retrofit instance.
 */
interface AppApiService {

    @POST("sms-core/push/msg/registry")
    @FormUrlEncoded
    fun registerPushMessage(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @POST("sms-core/push/msg/byClientId")
    fun updatePushClientId(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<EmptyBean>>

    @POST("cust-info/cust/pwd/checkPwdStatus")
    fun checkPasswordStatus(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<CheckPWDEntity>>

    /**
     * The reply is decoded straight into GatewayBean, not into BaseResp. Any caller logic that
     * reads an envelope status code does not apply to this response.
     */
    @FormUrlEncoded
    @POST("cust-info/oauth/token")
    fun requestGatewayToken(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<GatewayBean>


    /**
     * Sends the same request as requestGatewayToken but returns a Call. execute() blocks the
     * calling thread and enqueue() runs asynchronously. A Call instance can run only once, so a
     * retry needs clone(). If the path or form of either token method changes, the other must be
     * changed to match.
     */
    @FormUrlEncoded
    @POST("cust-info/oauth/token")
    fun requestGatewayTokenCall(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Call<GatewayBean>

    @FormUrlEncoded
    @POST("cust-info/cust/pwd/setLocalPwd")
    fun setLocalPassword(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @FormUrlEncoded
    @POST("cust-info/cust/pwd/updateLocalPwd")
    fun updateLocalPassword(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    /**
     * The payload is a bare String inside the envelope. disableToken and withdrawEntrustOrder
     * below are shaped the same way.
     */
    @FormUrlEncoded
    @POST("cust-info/cust/makeNewToken")
    fun makeNewToken(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<String>>

    @FormUrlEncoded
    @POST("cust-info/cust/app/getIcons")
    fun getFunctionIcons(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<List<FunctionListItemEntity>>>

    /**
     * The v1 endpoint decodes List<FundBean>, while the v2 endpoint below decodes
     * List<T0FundBean>. Switching a caller between them therefore also changes the model it must
     * read.
     */
    @FormUrlEncoded
    @POST("cust-core/fund/query")
    fun queryFunds(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<List<FundBean>>>

    @FormUrlEncoded
    @POST("cust-core/fund/v2/query")
    fun queryT0FundsV2(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<List<T0FundBean>>>

    /**
     * The v1 and v2 list endpoints both decode ArrayList<FundListBean>, so a caller can move
     * between them without changing its parsing code.
     */
    @FormUrlEncoded
    @POST("cust-core/fund/list")
    fun getFundList(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<ArrayList<FundListBean>>>

    @FormUrlEncoded
    @POST("cust-core/fund/v2/list")
    fun getFundListV2(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<ArrayList<FundListBean>>>

    @FormUrlEncoded
    @POST("cust-info/cust/refreshHsLogin")
    fun refreshHsLogin(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<RefreshHsLoginBean>>

    /**
     * setTradePassword and confirmTradePassword both return InitTradePasswordBean, while the
     * update and check calls return only EmptyBean.
     */
    @FormUrlEncoded
    @POST("cust-info/cust/pwd/setTradePwd")
    fun setTradePassword(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<InitTradePasswordBean>>

    @FormUrlEncoded
    @POST("cust-info/cust/pwd/updateTradePwd")
    fun updateTradePassword(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @FormUrlEncoded
    @POST("cust-info/cust/pwd/checkTradePwd")
    fun checkTradePassword(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @FormUrlEncoded
    @POST("cust-info/cust/pwd/conTradePwd")
    fun confirmTradePassword(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<InitTradePasswordBean>>

    @FormUrlEncoded
    @POST("cust-core/stock/securityCode")
    fun getSecurityCode(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<SecurityCodeEntity>>

    @FormUrlEncoded
    @POST("cust-core/stock/fullText")
    fun searchFullText(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<List<FullTextEntity>>>

    @FormUrlEncoded
    @POST("cust-core/entrust/number")
    fun getEntrustNumber(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EntrustNumberEntity>>

    /**
     * The envelope payload is a Boolean, so the caller must check both the envelope status and
     * this flag.
     */
    @FormUrlEncoded
    @POST("cust-core/entrust/v2/order")
    fun submitEntrustOrder(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<Boolean>>

    @FormUrlEncoded
    @POST("cust-info/cust/sendSms")
    fun sendSmsCode(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @FormUrlEncoded
    @POST("cust-core/entrust/fee/calculate")
    fun calculateFee(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<FeeCalculateEntity>>

    /**
     * The list type argument is nullable, which tells Kotlin callers that data may be absent and
     * must be null-checked before iterating. Generic nullability is erased at runtime, so Retrofit
     * itself does not see it.
     */
    @FormUrlEncoded
    @POST("cust-core/entrust/v2/order/query")
    fun queryEntrustOrders(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<MutableList<EntrustOrderEntity>?>>

    @FormUrlEncoded
    @POST("cust-core/bargain/v2/order/query")
    fun queryTransactionRecords(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<List<TransactionRecordListEntity>>>

    @FormUrlEncoded
    @POST("cust-core/bargain/v2/orderFee/query")
    fun queryOrderFeeRecords(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<List<OrderRecordListEntity>>>

    @FormUrlEncoded
    @POST("cust-core/position/query")
    fun queryPositions(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<List<PositionListEntity>>>

    /**
     * This endpoint shares EnableAmountEntity with queryEnableAmountBySecurity below. That model
     * must therefore fit the replies from both entrustBuyinNumber and query/security.
     */
    @FormUrlEncoded
    @POST("cust-core/entrust/v2/entrustBuyinNumber")
    fun queryEnableBuyinAmount(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EnableAmountEntity>>

    /**
     * Ordinary orders are pre-confirmed with form fields here, while preConfirmConditionOrder
     * sends a JSON-style RequestBody. Both decode PreConfirmOrderEntity, so a change to that model
     * affects both flows.
     */
    @FormUrlEncoded
    @POST("cust-core/entrust/v2/order/preConfirmOrder")
    fun preConfirmEntrustOrder(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<PreConfirmOrderEntity>>

    @FormUrlEncoded
    @POST("cust-core/entrust/v2/order/preQuery")
    fun preQueryEntrustOrder(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<PreQueryOrderEntity>>

    @FormUrlEncoded
    @POST("cust-core/entrust/v2/order/change/query")
    fun queryChangeOrderAmount(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<ChangeOrderAmountEntity>>

    @FormUrlEncoded
    @POST("cust-core/entrust/v2/withdraw")
    fun withdrawEntrustOrder(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<String>>

    /**
     * The three local-password reset steps return ResetLocalPasswordBeanOne,
     * ResetLocalPasswordBeanTwo and EmptyBean. Nothing here carries data from one step to the
     * next, so any value a later step needs must be put into its form by the caller.
     */
    @FormUrlEncoded
    @POST("cust-info/npi/pwd/resetLocalPwdStep1")
    fun resetLocalPasswordStep1(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<ResetLocalPasswordBeanOne>>

    @FormUrlEncoded
    @POST("cust-info/npi/pwd/resetLocalPwdStep2")
    fun resetLocalPasswordStep2(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<ResetLocalPasswordBeanTwo>>

    @FormUrlEncoded
    @POST("cust-info/npi/pwd/resetLocalPwdStep3")
    fun resetLocalPasswordStep3(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    /**
     * The trade-password reset sits under cust/pwd, while the local reset above uses npi/pwd. Step
     * 1 returns SetTradePWDStepOneEntity and step 2 returns nothing.
     */
    @FormUrlEncoded
    @POST("cust-info/cust/pwd/resetTradePwdStep1")
    fun resetTradePasswordStep1(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<SetTradePWDStepOneEntity>>

    @FormUrlEncoded
    @POST("cust-info/cust/pwd/resetTradePwdStep2")
    fun resetTradePasswordStep2(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @FormUrlEncoded
    @POST("cust-info/npi/check/refreshToken")
    fun refreshNpiToken(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @FormUrlEncoded
    @POST("cust-info/cust/disableToken")
    fun disableToken(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<String>>

    @FormUrlEncoded
    @POST("cust-info/oauth/logout")
    fun logout(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @FormUrlEncoded
    @POST("cust-info/cust/bindDevice")
    fun bindDevice(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @FormUrlEncoded
    @POST("cust-info/npi/basic/countryinfo")
    fun getCountryCodes(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<CountryCodeBean>>

    /**
     * Market-quote and quote-data endpoints take a prebuilt RequestBody rather than form fields,
     * so their parameters are serialized by the caller.
     */
    @POST("quote-service/clientQuoteMarket/query")
    fun queryMarketQuote(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<MarketQueryEntity>>

    @GET("cust-core/popup/getCampaignPopups")
    fun getCampaignPopups(
        @HeaderMap header: Map<String, String>,
        @QueryMap topParams: Map<String, String>
    ): Observable<BaseResp<ArrayList<BannerBean>>>

    @GET("cust-core/anyone/getBannerConfigs")
    fun getBannerConfigs(
        @HeaderMap header: Map<String, String>,
        @QueryMap topParams: Map<String, String>
    ): Observable<BaseResp<ArrayList<BannerBean>>>

    @POST("quote-service/handshake/info")
    fun getSocketHandshake(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<SocketHandshakeEntity>>

    /**
     * The intraday and five-day time-share endpoints both decode TimeShareEntity, so one model and
     * parser serve both ranges.
     */
    @POST("quote-service/quoteData/queryTimeShare")
    fun queryTimeShare(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<TimeShareEntity>>

    @POST("quote-service/quoteData/queryTimeShareFiveDays")
    fun queryTimeShareFiveDays(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<TimeShareEntity>>

    @POST("quote-service/quoteData/queryKLine")
    fun queryKline(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<KlineEntity>>

    @POST("quote-service/quoteData/querySnapshot")
    fun querySnapshot(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<QuerySnapshotEntity>>


    @POST("quote-service/quoteData/queryOrderBook")
    fun queryOrderBook(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<QueryOrderBookEntity>>

    @POST("quote-service/quoteData/queryTradeTick")
    fun queryTradeTicks(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<TickEntity>>

    @POST("quote-service/quoteData/queryBrokerQueue")
    fun queryBrokerQueue(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<BrokerQueueEntity>>

    @POST("quote-service/quoteData/queryBrokerNameList")
    fun queryBrokerNameList(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<BrokerNameListEntity>>

    @POST("sms-core/push/msg/pageList")
    fun queryMessagePage(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<MsgListBean>>

    /**
     * The unread count arrives as a Kotlin Int type argument, which is boxed to Integer because it
     * sits inside a generic.
     */
    @POST("sms-core/push/msg/unreadCount")
    fun getUnreadMessageCount(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<Int>>

    @GET("sms-core/push/msg/getTags")
    fun getJpushTags(@HeaderMap header: Map<String, String>, @QueryMap topParams: Map<String, String>): Observable<BaseResp<JpushTagBean>>

    @GET("sms-core/appLayer")
    fun getAppLayers(@HeaderMap header: Map<String, String>, @QueryMap topParams: Map<String, String>): Observable<BaseResp<List<AppLayerBean>>>

    @FormUrlEncoded
    @POST("sms-core/push/msg/markread")
    fun markMessageRead(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @POST("sms-core/push/msg/markreadAll")
    fun markAllMessagesRead(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<EmptyBean>>

    @GET("sms-core/push/msg/magTypes")
    fun getMessageTags(@HeaderMap header: Map<String, String>, @QueryMap topParams: Map<String, String>): Observable<BaseResp<MessageTagsEntity>>

    /**
     * The devId value is URL-encoded as a path segment because encoded defaults to false. A "/"
     * inside it becomes %2F, so the value stays one segment. The after-login variant below builds
     * its URL the same way.
     */
    @GET("sms-core/biz/msg/layer/beforelogin/{devId}")
    fun getMessagesBeforeLogin(@HeaderMap header: Map<String, String>, @Path("devId") devId: String, @QueryMap topParams: Map<String, String>): Observable<BaseResp<ArrayList<MessageEntity>>>

    @GET("sms-core/biz/msg/layer/afterlogin/{devId}")
    fun getMessagesAfterLogin(@HeaderMap header: Map<String, String>, @Path("devId") devId: String, @QueryMap topParams: Map<String, String>): Observable<BaseResp<ArrayList<MessageEntity>>>

    /**
     * The id fills the {id} segment with the same encoding rules. Any extra parameters go in the
     * query map.
     */
    @GET("sms-core/biz/msg/layer/read/{id}")
    fun markLayerMessageRead(@HeaderMap header: Map<String, String>, @Path("id") id: String, @QueryMap topParams: Map<String, String>): Observable<BaseResp<EmptyBean>>

    @GET("cust-core/shares/calendar")
    fun getShareCalendar(@HeaderMap header: Map<String, String>, @QueryMap topParams: Map<String, String>): Observable<BaseResp<CalendarEntity>>

    @GET("cust-core/anyone/shares/newShares")
    fun getNewShares(@HeaderMap header: Map<String, String>, @QueryMap topParams: Map<String, String>): Observable<BaseResp<NewSharesBean>>

    @GET("cust-core/shares/purchase/getIPOMarginList")
    fun getIpoMarginList(@HeaderMap header: Map<String, String>, @QueryMap topParams: Map<String, String>): Observable<BaseResp<ArrayList<IPOMarginListBean>>>

    @GET("cust-core/anyone/waitListed")
    fun getDarkPoolWaitList(@HeaderMap header: Map<String, String>, @QueryMap topParams: Map<String, String>): Observable<BaseResp<ArrayList<DarkPoolBean>>>

    /**
     * The order-type and condition-type endpoints both decode List<PropsEntity>, so the two lists
     * share one model.
     */
    @GET("condition-core/condition/order/queryType")
    fun getConditionOrderTypes(@HeaderMap header: Map<String, String>, @QueryMap topParams: Map<String, String>): Observable<BaseResp<List<PropsEntity>>>

    @GET("condition-core/condition/order/conType")
    fun getConditionTypes(@HeaderMap header: Map<String, String>, @QueryMap topParams: Map<String, String>): Observable<BaseResp<List<PropsEntity>>>

    @POST("condition-core/condition/order/create")
    fun createConditionOrder(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<ConditionOrderCreateEntity>>

    @POST("condition-core/condition/order/pageList")
    fun queryConditionOrderPage(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<ConditionOrderEntity>>

    @POST("condition-core/condition/order/preConfirmOrder")
    fun preConfirmConditionOrder(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<PreConfirmOrderEntity>>

    /**
     * The payload is typed Any, so callers get no typed data and must check the runtime type
     * before reading it.
     */
    @POST("condition-core/condition/order/revoke")
    fun revokeConditionOrder(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<Any>>

    @FormUrlEncoded
    @POST("cust-info/res/update")
    fun checkAppUpdate(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<AppUpdateBean>>

    @Streaming
    @GET
    fun downloadFile(
        @Url url: String,
        @HeaderMap header: Map<String, String>,
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ResponseBody>

    /**
     * The purchase detail and pre-purchase info lookups are GETs whose parameters travel only in
     * the query map.
     */
    @GET("cust-core/shares/purchase/getSharesDetail")
    fun getPurchaseSharesDetail(
        @HeaderMap header: Map<String, String>,
        @QueryMap topParams: Map<String, String>
    ): Observable<BaseResp<PurchaseSharesDetailEntity>>

    @GET("cust-core/shares/purchase/getPrePurInfo")
    fun getSharesPrePurchaseInfo(
        @HeaderMap header: Map<String, String>,
        @QueryMap topParams: Map<String, String>
    ): Observable<BaseResp<SharesPrePurInfoEntity>>

    /**
     * The sharesCode value becomes an encoded path segment, so a code containing "/" is sent as
     * %2F instead of splitting the route.
     */
    @GET("cust-core/shares/{sharesCode}")
    fun getSharesDetail(
        @HeaderMap header: Map<String, String>,
        @Path("sharesCode") sharesCode: String,
        @QueryMap topParams: Map<String, String>
    ): Observable<BaseResp<SharesDetailEntity>>

    /**
     * The coupon lookup is a POST with a caller-built RequestBody, unlike the GET lookups around
     * it.
     */
    @POST("cust-core/shares/purchase/preferential")
    fun queryPurchaseCoupons(
        @HeaderMap header: Map<String, String>,
        @Body body: RequestBody
    ): Observable<BaseResp<CouponListData>>

    /**
     * The security-based amount query sends form fields and decodes the same EnableAmountEntity as
     * queryEnableBuyinAmount.
     */
    @FormUrlEncoded
    @POST("cust-core/entrust/query/security")
    fun queryEnableAmountBySecurity(
        @HeaderMap header: Map<String, String>,
        @FieldMap form: Map<String, String>
    ): Observable<BaseResp<EnableAmountEntity>>

    // 创建申购单接口
    @POST("cust-core/shares/purchase/create")
    fun createSharesPurchase(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<Long>>

    // 改单申购单接口
    @POST("cust-core/shares/purchase/change")
    fun changeSharesPurchase(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<Long>>

    // 取消申购单接口
    @FormUrlEncoded
    @POST("cust-core/shares/purchase/cancel")
    fun cancelSharesPurchase(@HeaderMap header: Map<String, String>, @FieldMap form: Map<String, String>): Observable<BaseResp<EmptyBean>>

    // 查询申购单列表接口
    @POST("cust-core/shares/purchase/getList")
    fun querySharesPurchaseList(@HeaderMap header: Map<String, String>, @Body body: RequestBody): Observable<BaseResp<SharesPurchasePageEntity>>

    /**
     * This GET decodes SafeLevelBean, and an empty query map sends the request with no parameters.
     */
    @GET("cust-core/fund/account/safeInfo")
    fun getSafeLevel(
        @HeaderMap header: Map<String, String>,
        @QueryMap topParams: Map<String, String>
    ): Observable<BaseResp<SafeLevelBean>>

}
