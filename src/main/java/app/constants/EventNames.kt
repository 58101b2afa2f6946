/*
 * Defines the string identifiers sent for user-behaviour tracking. Each constant pairs a Chinese
 * label naming the screen and control with a value built from area, optional module and action,
 * joined by underscores; for example, vipService_right_clickRecharge splits into vipService, right
 * and clickRecharge. Click events carry click in the action and exposure events end in _views. The
 * two app-level events, open_app and login_success, have no area prefix. The 51 values are all
 * distinct, so each one maps back to a single constant.
 */
package app.constants

/**
 * The class body is empty and every name lives in the companion object, so callers write
 * EventNames.EVENT_OPEN_APP and never build an instance. The Chinese group headings are not
 * contiguous: VIP service and points-park entries appear again after the my-page group, so search
 * by value rather than by position when adding or looking up an event.
 */
class EventNames {

    /**
     * Each member is a const val, so its string is inlined into the calling code at compile time.
     * Changing a value changes what every caller sends, and a new event must keep its value unique
     * among these. The reported value, not the constant name, is what counts:
     * EVENT_MY_CLICK_NOTICE sends notice_clickNotice. The vipCenter module events also place click
     * after the module name rather than before a target.
     */
    companion object {

        // 积分商城

        // 积分商城-【首单】的点击
        const val EVENT_INTEGRAL_PARK_MALL_CLICK_FIRST_ORDER = "integralPark_mall_clickFisrtOrder"

        // 积分商城-【今日购】按钮的点击
        const val EVENT_INTEGRAL_PARK_MALL_CLICK_TODAY_BUY = "integralPark_mall_clickTodayBuy"

        // 积分商城-【每日特惠】按钮的点击
        const val EVENT_INTEGRAL_PARK_MALL_CLICK_PER_DAY_BUY = "integralPark_mall_clickPerDayBuy"

        // 积分商城-【精选好物】个商品的点击
        const val EVENT_INTEGRAL_PARK_MALL_CLICK_CHOICE_GOODS = "integralPark_mall_clickChoiceGoods"

        // 积分商城-【热卖商品】个商品的点击
        const val EVENT_INTEGRAL_PARK_MALL_CLICK_HOT_GOODS = "integralPark_mall_clickHotGoods"

        // VIP服务

        // VIP服务-登录/注册的点击
        const val EVENT_VIP_SERVICE_CLICK_LOGIN = "vipService_clickLogin"

        // VIP服务-【VIP服务】tab下VIP专属权益详情的点击
        const val EVENT_VIP_SERVICE_CLICK_VIP_RIGHT_DETAIL = "vipService_clickVipRightDetail"

        // VIP服务-【VIP服务】tab下功能栏积分计算器的点击
        const val EVENT_VIP_SERVICE_FUNCTION_BAR_CLICK_INTEGRAL_CALCULATOR = "vipService_functionBar_clickIntegralCalculator"

        // VIP服务-【VIP服务】在猜你喜欢商品上【全部权益】的点击
        const val EVENT_VIP_SERVICE_GUESS_YOU_LIKE_CLICK_ALL_RIGHT = "vipService_guessYouLike_clickAllRight"

        // VIP服务-【VIP服务】在猜你喜欢商品上【权益详情】的点击
        const val EVENT_VIP_SERVICE_GUESS_YOU_LIKE_CLICK_RIGHT_DETAIL = "vipService_guessYouLike_clickRightDetail"

        // VIP服务-商品推荐模块的点击
        const val EVENT_VIP_SERVICE_GOODS_RECOMMEND_CLICK_MODULE = "vipService_goodsRecommend_clickModule"

        // VIP

        // VIP-VIP卡的点击
        const val EVENT_VIP_CLICK_VIP = "vip_clickVip"

        // 我的页面

        // 我的页面-【通知中心】的点击
        const val EVENT_MY_CLICK_NOTICE_CENTER = "my_clickNoticeCenter"

        // 我的页面-【智能客服】的点击
        const val EVENT_MY_CLICK_INTELLIGENT_CUSTOMER_SERVICE = "my_clickIntelligentCustomerService"

        // 我的页面-【信息中心】的广告位图片的点击
        const val EVENT_MY_CLICK_CENTER_BANNER_AD = "my_clickCenterBannerAD"

        // VIP服务-【权益】VIP权益模块,【权益详情】的点击
        const val EVENT_VIP_SERVICE_RIGHT_CLICK_PAY_TRANS = "vipService_right_clickPayTrans"

        // VIP服务-【权益】VIP权益模块,【商城购买】的点击
        const val EVENT_VIP_SERVICE_RIGHT_CLICK_MALL_BUY = "vipService_right_clickMallBuy"

        // VIP服务-【权益】VIP权益模块,【立即充值】的点击
        const val EVENT_VIP_SERVICE_RIGHT_CLICK_RECHARGE = "vipService_right_clickRecharge"

        // VIP服务-【权益】VIP权益模块,【去领取】的点击
        const val EVENT_VIP_SERVICE_RIGHT_CLICK_FREE = "vipService_right_clickFree"

        // 积分乐园-【好运不断集 一元抢闪兑】商品列表点击【立即抢】的按钮的点击
        const val EVENT_INTEGRAL_PARK_SCRAMBLE_CLICK_SCRAMBLE = "integralPark_scramble_clickScramble"

        // 积分乐园-【好运不断集 一元抢闪兑】点击【宝藏区】的【更多】的按钮
        const val EVENT_INTEGRAL_PARK_MALL_CLICK_INTEGRAL_TREASURE_MORE = "integralPark_mall_clickIntegralTreasureMore"

        // 积分乐园-【积分兑好物】点击处的【更多】的按钮
        const val EVENT_INTEGRAL_PARK_MALL_CLICK_INTEGRAL_EXCHANGE_MORE = "integralPark_mall_clickIntegralExchangeMore"

        // 积分乐园-【好运不断集 一元抢闪兑】【超级限时抢】的点击
        const val EVENT_INTEGRAL_PARK_CLICK_SUPER_SCRAMBLE = "integralPark_clickSuperScramble"

        // 积分乐园-【好运不断集 一元抢闪兑】【1000+积分抢】的点击
        const val EVENT_INTEGRAL_PARK_CLICK_1000_INTEGRAL_SCRAMBLE = "integralPark_click1000IntegralScramble"

        // 积分乐园-【积分兑好物】的点击
        const val EVENT_INTEGRAL_PARK_CLICK_INTEGRAL_EXCHANGE_GOODS = "integralPark_clickIntegralExchangeGoods"

        // 打开APP
        const val EVENT_OPEN_APP = "open_app"

        // 登录APP
        const val EVENT_LOGIN_SUCCESS = "login_success"

        // VIP服务tab页面
        const val EVENT_VIP_SERVICE_CLICK_VIP_SERVICE = "vipService_clickVipService"

        // VIP权益模块权益的点击
        const val EVENT_VIP_SERVICE_VIP_RIGHTS_CLICK_RIGHTS = "vipService_vipRights_clickRights"

        // VIP权益模块开通VIP按钮的点击
        const val EVENT_VIP_SERVICE_VIP_RIGHTS_CLICK_OPEN_VIP = "vipService_vipRights_clickOpenVip"

        // VIP中心tab页面
        const val EVENT_VIP_CENTER_CLICK_VIP_CENTER = "vipCenter_clickVipCenter"

        // 开通VIP按钮的点击
        const val EVENT_VIP_CENTER_CLICK_OPEN_VIP = "vipCenter_clickOpenVip"

        // 我的订单模块的点击
        const val EVENT_VIP_CENTER_MY_ORDER_CLICK = "vipCenter_myOrder_click"

        // 消费信息模块的点击
        const val EVENT_VIP_CENTER_CONSUMER_INFO_CLICK = "vipCenter_consumerInfo_click"

        // VIP会员专享按钮的点击
        const val EVENT_VIP_CENTER_VIP_ONLY_AD_CLICK = "vipCenter_vipOnlyAD_click"

        // 我的页面-信息中心
        const val EVENT_MY_CLICK_NOTICE = "notice_clickNotice"

        // 通知-信息中心-我的活动曝光
        const val EVENT_NOTICE_MY_ACTIVITIES_VIEWS = "notice_myActivities_views"

        // 通知-信息中心-系统公告曝光
        const val EVENT_NOTICE_SYSTEM_NOTICE_VIEWS = "notice_systemNotice_views"

        // 通知-信息中心-系统公告的【平台公告】入口的点击
        const val EVENT_NOTICE_SYSTEM_NOTICE_CLICK_PLATFORM_NOTICE = "notice_systemNotice_clickPlatformNotice"

        // 通知-信息中心-系统公告的【功能公告】入口的点击
        const val EVENT_NOTICE_SYSTEM_NOTICE_CLICK_FUNCTION_NOTICE = "notice_systemNotice_clickFunctionNotice"

        // 通知-信息中心-系统公告的【专属客服】入口的点击
        const val EVENT_NOTICE_SYSTEM_NOTICE_CLICK_ONLY_CUST_SERVICE = "notice_systemNotice_clickOnlyCustService"

        // 积分商城页面
        const val EVENT_SHOPPING_MALL_CLICK_SHOPPING_MALL = "shoppingMall_clickShoppingMall"

        // 积分乐园页面
        const val EVENT_INTEGRAL_PARK_CLICK_INTEGRAL_PARK = "integralPark_clickIntegralPark"

        // 积分乐园-进入签到页面
        const val EVENT_INTEGRAL_PARK_CLICK_IN_CLOCK = "integralPark_clickInClock"

        // 积分乐园-签到日历【立即签到】点击
        const val EVENT_INTEGRAL_PARK_SIGN_CALENDAR_CLICK_SIGN = "integralPark_signCalendar_clickSign"

        // 积分乐园-【好运不断集 一元抢闪兑】【赚积分】点击
        const val EVENT_INTEGRAL_PARK_CLICK_EARN_INTEGRAL = "integralPark_clickEarnIntegral"

        // 积分乐园-商品点击
        const val EVENT_INTEGRAL_PARK_CLICK_GOODS = "integralPark_clickGoods"

        // 积分乐园-签到成功弹窗曝光
        const val EVENT_INTEGRAL_PARK_SIGN_ALERT_VIEWS = "integralPark_signAlert_views"

        // 积分乐园-【好运不断集 一元抢闪兑】【去抢购】点击
        const val EVENT_INTEGRAL_PARK_CLICK_IN_SCRAMBLE = "integralPark_clickInScramble"

        // 积分乐园-【积分群兑好物】页面曝光
        const val EVENT_INTEGRAL_PARK_MALL_VIEWS = "integralPark_mall_views"

        // 积分乐园-【积分兑好物】Banner点击
        const val EVENT_INTEGRAL_PARK_MALL_CLICK_ROLL_BANNER = "integralPark_mall_clickRollBanner"

    }

}
