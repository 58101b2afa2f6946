/*
 * Holds the app's shared constants as compile-time values, grouped into nested interfaces:
 * relative page paths under URL, preference keys under SharedPreferences, extra keys under Bundle,
 * action and market codes under event, request field names under Parameter, and numeric codes
 * under ERROR_CODE, RESULT_CODE and ActivityResult. Every member is implicitly public static
 * final, and every nested interface is implicitly public and static. Callers therefore write
 * Constant.Parameter.SYMBOL, or implement the interface to use the names unqualified. Several
 * string values repeat across groups, so a value alone does not tell which group it came from.
 */
package com.brilanor.dxb.ui.kchart.util;

/**
 * A class that implements Constant inherits the four top-level ints and the member interfaces, so
 * it can write TIME or Bundle.URL without the Constant prefix.
 */
public interface Constant {

    /**
     * The four timing values are bare ints with no unit in their type, so any change must keep the
     * unit their readers expect.
     */
    int SBTIME = 100; // 切换socket频道的时间
    int WSTIME = 25000; // HeartBeat间隔
    int SOCKDETIME = 500; // socket订阅或取消订阅的间隔
    /**
     * Constant.TIME is this int, while SharedPreferences.TIME and Parameter.TIME are the string
     * "time"; the nested declarations hide this one, so the prefix used decides which value a
     * reference gets.
     */
    int TIME = 3000;

    /**
     * Every entry is a relative path with no scheme, host or leading slash, so it only becomes a
     * full address once joined to a base that ends with a separator.
     */
    interface URL {
        String BZZX = "static/app_page/question_query.html"; // 帮助中心
        /**
         * The explain.html entries differ only in their pageId query value; the ids used are 3, 6
         * through 18, 25 and 33, so another page of this kind needs an unused pageId.
         */
        String DDLX = "static/app_page/explain.html?pageId=3"; // 订单类型
        String MZSM = "static/app_page/explain.html?pageId=7"; // 免责声明
        String SJMZSM = "static/app_page/explain.html?pageId=6";
        String TBSM = "static/app_page/explain.html?pageId=8";
        String REGISTER = "static/app_page/explain.html?pageId=9";
        String YSZC = "static/app_page/explain.html?pageId=10"; // 隐私政策
        String ZDSM = "static/app_page/explain.html?pageId=11";
        String ZJHK = "static/app_page/explain.html?pageId=12";
        String ZJSJ = "static/app_page/explain.html?pageId=13";
        String PQPH = "static/app_page/explain.html?pageId=14"; // 盘前盘后
        String PIRZ = "static/app_page/explain.html?pageId=15";
        String JJZD = "static/app_page/explain.html?pageId=16";
        String FXTX = "static/app_page/explain.html?pageId=17";
        String TZZPG = "static/app_page/explain.html?pageId=18";
        String JJRGXY = "static/app_page/explain.html?pageId=25";
        String HQLS = "static/app_page/quoteHistory.html"; // 行情历史
        String LZSM = "static/app_page/explain.html?pageId=33";

        String FXPC = "static/app_page/fund/risk_type.html"; //风险测评
        String JJJYGZ = "static/app_page/fund/rule_type.html"; //基金交易规则

        String DOWNLOAD = "static/app_page/download.html"; // 下载
        String FINANCE = "static/app_page/finance.html"; // 资金流水
        String PROFIT = "static/app_page/profile.html";
        String CAPITAL = "static/app_page/capital.html"; // 出入金
        String SFFA = "static/app_page/feePlan.html"; // 收费方案
        String HQSC = "static/app_page/quotation_card.html";

        String WDKJ = "static/app_page/integral/my_coupon.html"; //我的卡券
        String JFJL = "static/app_page/integral/invitation_record.html"; //邀请记录
        String JF = "static/app_page/integral/integral_center.html"; //积分
        String YQHY = "static/app_page/integral/invitation_page.html"; //邀请好友

        /**
         * These two paths point into open_wap instead of app_page and put their parameters after
         * the # fragment, so AccountOpeningType and isModify are read on the page side and are not
         * part of a query string sent to a server; the two differ only in route and in
         * AccountOpeningType 0 versus 1.
         */
        String OPENACCOUNT = "static/open_wap/index.html#/documentType?AccountOpeningType=0&isModify=0"; // 开户
        String FUNDSOPENACCOUNT = "static/open_wap/index.html#/fundType?AccountOpeningType=1&isModify=0"; // 基金开户

    }

    /**
     * Each value is the literal key text under which a preference is stored, so renaming a value
     * leaves anything saved under the old text unreachable.
     */
    interface SharedPreferences {
        String TOKEN = "token";
        /**
         * This key is "Language" with a capital L, while Bundle.LANGUAGE and Parameter.LANGUAGE
         * are "language"; the keys are case-sensitive, so these are different keys.
         */
        String LANGUAGE = "Language";
        String REALNAME = "realName";
        String TIME = "time";
        String ACCOUNT = "account";
        String STEP = "step";// 开户所停留的步骤
        String DEVICETOKEN = "deviceToken";
        /**
         * CLASS, ACCOUNT, TRADEID, REALNAME and CONTENT have the same text as the Parameter
         * entries of those names, so a stored key and a request field can be identical strings.
         */
        String CLASS = "class";
        String CONTENT = "content";
        String HKLV = "hklv";
        String USLV = "uslv";
        String CHECKID = "checkId";
        String RISKLEVEL = "riskLevel";
        String RISKTYPE = "riskType";
        String FD_OPEN = "fd_open"; // 是否开通基金账户
        String PI_STATUS = "pi_status";// 开户进度显示用这个字段

        /**
         * The three webSocket keys are distinct strings even though they share one comment, so
         * each is stored on its own.
         */
        String WEBSOCKETOPTION = "webSocketOption"; //webSocket心跳
        String WEBSOCKETMARKET = "webSocketMarket"; //webSocket心跳
        String WEBSOCKETGLOBAL = "webSocketGlobal"; //webSocket心跳
        String THEME = "theme"; //主题
        String SGXLV = "sgxlv"; //新加坡
        String HK_TISHI = "hktishi";
        String US_TISHI = "ustishi";
        String TRADEID = "tradeId";

        String ISMARKETSHOW = "isMarketShow";//用户个人中心市场html 黑夜白天模式切换
        String ISDETAILSSHOW = "isDetailsShow"; //个人中心交易明细html 黑夜白天模式切换
        String ISOPTIONSHOW = "isOptionShow"; //个人中心期权明细html 黑夜白天模式切换

        String CNLV = "cnlv"; // ak投资者等级
        String ISFORCEUPDATE = "isForceUpdate";  //用户忽略一次强制升级
        String ISONRESUME = "isOnResume";// true 则走继承basefragment的onresume方法  false不走

        String ISDELSUBSCRIBE = "isDelSubscribe"; //是否删除行情  按位置删除，而不是按symbol  区分删除前后一样symbol问题
        String ISOPEN = "isOpen"; //是否ak开放
        String ISASSESSEXPIRED = "isAssessExpired"; //是否ak评估过期

        String ZDPH = "zdph";
    }

    /**
     * URL, TYPE, SYMBOL, MOBILE, CAPTCHA and ISFINANCE have the same text as the Parameter entries
     * of those names.
     */
    interface Bundle {
        // Common
        String TITLE = "title";
        String URL = "url";
        String TYPE = "type";
        // Other
        String ALBUM = "album";
        String PRESENT = "present";
        String MOBILE = "mobile";
        String CAPTCHA = "captcha";
        String QUHAO = "quhao";
        String RJBEAN = "rjbean";
        String SYMBOL = "symbol";
        String PHONE = "phone";
        String SELECTEDIMAGE = "selectedImage";
        String SELECT_IMAGE_NUM = "select_image_num";
        String LANGUAGE = "language";
        String TAB = "tab";
        String MINEWARNINGBEAN = "MineWarningBean"; //提醒
        String ISFINANCE = "isFinance";//是否是融资
        String ISADDFILTER = "isAddFilter";
    }

    /**
     * Mixes three kinds of values: the action names from RESETPWD to TRADELOGIN, the market codes
     * from HK to HKEX, and the two client strings at the end.
     */
    interface event {
        String RESETPWD = "resetpwd"; // 重置主密码
        String FORGRTPWD = "forgetpwd"; // 忘记主密码
        String DRAWMONEY = "drawmoney";
        String MOBILELOGIN = "mobilelogin";
        String BINDCARD = "bindcard";
        String REGISTER = "register";
        String BINDMOBILE = "bindmobile"; // 绑定手机号
        String CHANGEMOBILE = "changemobile"; // 换绑手机号
        String TRADELOGIN = "tradeLogin";

        String HK = "HK";
        String CN = "CN";
        String US = "US";
        String FD = "FD";
        String SSE = "SSE";
        String SZSE = "SZSE";
        /**
         * SZSE_SSE is exactly SZSE + "," + SSE with no space, so splitting it on commas gives back
         * those two codes; keep it in step if either one changes.
         */
        String SZSE_SSE = "SZSE,SSE";
        /**
         * HKEX holds the text "SEHK" rather than its own name, so code must compare against the
         * constant and not against the literal "HKEX".
         */
        String HKEX = "SEHK";

        String ANDROID = "Android";
        String MOBILE = "mobile";
    }

    /**
     * Many names here look alike but hold distinct field names, so the exact constant the
     * receiving side reads must be used.
     */
    interface Parameter {
        String EVENT = "event"; // 事件
        String LANG = "lang";
        String MOBILE = "mobile"; // 联系电话
        String MULTIPLE = "multiple";
        String CLASS = "class"; // appClass 设备类型
        String DEVICEID = "deviceId";
        String TYPE = "type"; // 登录类型
        /**
         * PASSWORD ("password") and PASSWD ("passwd") carry the same comment but are different
         * field names, and so are REPASSWORD and REPASSWD.
         */
        String PASSWORD = "password"; // 登录密码
        String REPASSWORD = "repassword"; // 确认密码
        String PASSWD = "passwd"; // 登录密码
        String REPASSWD = "repasswd"; // 确认密码
        String COUNTRYCODE = "countryCode"; // 电话区号
        String INVITECODE = "inviteCode"; // 邀请码
        String SECURITYTYPE = "securityType"; // 交易市场
        String CODE = "code"; // 验证码
        String TRADEID = "tradeId"; // tradeId
        String NICKNAME = "nickname"; // 昵称
        String SIGNATURE = "signature"; // 个性签名
        String CAPTCHA = "captcha"; // 验证码
        String ISCHANGENUM = "isChangeNum";
        String TRADEMETHOD = "tradeMethod";//"limit":限价单,"market":市价单  ( 订单必填 )
        String PRICETYPE = "priceType";// 价格类型
        /**
         * AMOUNT ("amount") and TRADENUM ("tradeNum") share a comment but are separate field
         * names.
         */
        String AMOUNT = "amount";// 委托数量
        String PRICE = "price";// 委托价格
        String MARKET = "market";// 订单所属市场
        String INSTRUMENT = "instrument";
        String TRADETYPE = "tradeType";// 多空方向
        String SHORT = "short";
        String QUTOASYMBOL = "qutoaSymbol";//期权报价symbol
        String QUTOASECURITYTYPE = "qutoaSecurityType";// 期权报价代码securitytype
        String PLATFORM = "platform";
        String OUTSIDERTH = "outsideRth";// 盘前盘后
        String STOCKNAME = "stockName";
        String SYMBOL = "symbol";
        String PRECISION = "precision";// 精度
        String TRADENUM = "tradeNum";// 委托数量
        String ORDERID = "orderId";// 订单Id
        String AMENDNUM = "amendNum";// 改单数量
        String AMENDPRICE = "amendPrice";// 改单价格
        String FIELD = "field";
        String VOUCHER = "voucher";
        String PAYVOUCHER = "payVoucher";// 交款凭证
        String REMARKS = "remarks";// 备注
        String RANKTYPE = "rankType";// 排名类型
        String ACCOUNTID = "accountId";// accountId
        String USERCARDID = "userCardId";// 开户卡id
        String ACCOUNT = "account";// 账户
        String POSITIONSID = "positionsId";// positionsId
        String BANKID = "bankId";// bankId
        String BANKNAME = "bankName";// 银行名字
        String DRAWMONEY = "drawMoney";
        String SIGN = "sign";
        String MOLD = "mold";
        String ASSETID = "assetId"; //资产Id
        String HKFDNUM = "hkFdNum";
        String USFDNUM = "usFdNum";
        String IPOID = "ipoId"; //ipoid
        String CNACCOUNTID = "cnAccountId"; //CNACCOUNTID
        String HKACCOUNTID = "hkAccountId"; //HK
        String USACCOUNTID = "usAccountId"; //US
        String HKFDACCOUNTID = "hkfdAccountId";
        String USFDACCOUNTID = "usfdAccountId";
        String ISSHOW = "isShow";
        String TOASSETID = "toAssetId";
        String FROM = "from";
        String TO = "to";
        String POSITION = "position";
        String DATE = "date";
        String ISINDEX = "isIndex";//股票指数
        String ISTRADE = "isTrade";//是否为交易类型
        String ORDER = "order";
        String PLATEID = "plateId";//板块id
        String HOLDID = "holdId";//交易持仓Id
        String TRADEPASS = "tradePass";//交易密码
        String CNNUM = "cnNum";
        String PLATETYPE = "plateType";//板块类型
        String ISTITLE = "isTitle";//是否是标题
        String PAGE = "page";
        String PAGESIZE = "pageSize";
        String ISCONDITION = "isCondition";
        String ISGD = "isGd";
        String ISBG = "isBg";
        String TARGETLOW = "targetLow";//下沿
        String TARGETHIGH = "targetHigh";//上沿
        /**
         * COLSE holds "colse" and CLOSE holds "close", so the two are different keys.
         */
        String COLSE = "colse";//收盘价格
        String ISWARN = "isWarn";
        String STOCKID = "stockId";
        String ISNOTICE = "isNotice";
        String WARNID = "warnId";
        String TRADECASH = "tradeCash";
        String TRADEBOND = "tradeBond";
        String TRADEFREEZE = "tradeFreeze";
        String TRADEAMOUNT = "tradeAmount";
        String DAYGAIN = "dayGain";
        String DAYDECLINE = "dayDecline";
        String BUYPRICE = "buyPrice";//买入
        String BUYNUM = "buyNum";//数量
        String ACTION = "action";
        String SHOWNUM = "showNum";
        String ISFINANCE = "isFinance";
        String ISGUIDE = "isGuide";

        String ACCOUNTTYPE = "accountType";// 账户类型
        String ASSETTYPE = "assetType";// : cash或 margin
        String CLOSE = "close";// 当天收盘价 或者收盘参考价
        String PLATE = "plate";
        String URL = "url";
        String RENEWPWD = "reNewPwd";
        String OLDPWD = "oldPwd";
        String NEWPWD = "newPwd";
        String JYPASSWORD = "jypassword";// 交易密码
        String SYMBOLS = "symbols";
        String REALNAME = "realName";// 全名
        String FIRSTNAME = "firstName";
        String LASTNAME = "lastName";
        String BANKCODE = "bankCode";// bankCode
        String SWIFTCODE = "swiftCode";// swiftcode
        String BANKAREA = "bankArea";// 银行区域
        String PAYBANK = "payBank";// 银行名称
        String BANKNO = "bankNo";// 银行账号
        String PAYACCOUNT = "payAccount";// 银行账号
        String ADDRESS = "address";// 银行地址
        String PAYADDRESS = "payAddress";// 银行地址
        String PAYMONEY = "payMoney";// 付款金额
        String SEX = "sex";
        String IDCARD = "idCard";
        String PUSHDATE = "pushDate";
        String PUSHSTATUS = "pushStatus";
        String PUSHID = "pushId";
        String ATTR = "attr";
        String BACKIMG = "backImg";
        String FRONTIMG = "frontImg";
        String AVATAR = "avatar";
        String PROFILE = "profile";

        String INDEX = "index";

        String PAYER = "payer";
        String TOTAL = "total";
        String BEAN = "bean";
        String HKNUM = "hkNum";
        String USNUM = "usNum";
        String CARDID = "cardId";
        String PAYTYPE = "payType";
        String HKFY = "hkfy";

        // 港股交易需要的参数
        String CHECKTRADE = "checkTrade";
        String EXTENDS = "extends";
        String LANGUAGE = "language";

        // 期权
        String FARE = "fare";
        String CASHRATIO = "cashRatio";
        String FINANCERATIO = "financeRatio";
        String FARECURRENCY = "fareCurrency";
        String DEALNUM = "dealNum";
        String INDUSTRYCODE = "industryCode";
        String DIRECTION = "direction";
        String ORDERDATE = "orderDate";
        String SSID = "ssid";
        String FORM = "form";
        String STARTDATE = "startDate";
        String ENDDATE = "endDate";
        String PERIOD = "period";
        String TARGETPROFIT = "targetProfit";
        String TARGETLOSS = "targetLoss";
        String EXPIREDATE = "expireDate";
        String EXPIRETYPE = "expireType";
        String STARTTIME = "startTime";
        String TRADEPRICE = "tradePrice";
        String TIME = "time";

        String ASSETCERT = "assetCert";
        String COMMENTID = "commentId";
        String CONTENT = "content";
        String CONTROLLER = "controller";
        String CURRENCY = "currency";
        String FINANCE = "finance";
        String FROMASSETID = "fromAssetId";
        String FROMTYPE = "fromType";
        String ID = "id";
        String ISAGREE = "isAgree";
        String ISCOLSE = "isColse";
        String ISONELOGIN = "isOneLogin";
        String KEYWORD = "keyword";
        String NAME = "name";
        String NEWPASS = "newPass";
        String OLDPASS = "oldPass";
        String RIGHT = "right";
        String SORT = "sort";
        String STATUS = "status";
        String SYSTEMCARDID = "systemCardId";
    }

    /**
     * The codes run consecutively from 1000 to 1011 with one value per case, so each value is
     * unique.
     */
    interface ERROR_CODE {
        int SYSTEM_ERROR = 1000; // 系统错误
        int MOBILE_ALREADY_TOOK = 1001; // 手机号已被注册
        int LOGIN_NAME_ALREADY_TOOK = 1002; // 用户名已被注册
        int EMAIL_ALREADY_TOOK = 1003; // 邮箱已被注册
        int VERIFY_SMS_CODE_FAILED = 1004; // 验证短信验证码失败
        int REQUIRE_MORE_PARAMS = 1005; // 缺少必要参数
        int INVALID_PARAMS = 1006; // 参数不合法
        int NO_USER = 1007; // 用户不存在
        int TOKEN_ERROR = 1008; // Token验证失败
        int DB_ERROR = 1009; // 数据库错误
        int WX_API_ERROR = 1010; // 微信接口错误
        int NO_AUTH = 1011; // 没有权限
    }

    /**
     * These values do not overlap the 1000-series in ERROR_CODE, so one int can be checked against
     * both groups without ambiguity.
     */
    interface RESULT_CODE {
        int OK = 1;
        int isLogin = 401;
        int ERROR = 500;
    }

    /**
     * The three codes are distinct (200, 300, 400), so album and present results can be told apart
     * by code alone.
     */
    interface ActivityResult {
        int ALBUM_REQUEST_CODE = 200;
        int ALBUM_RESULT_CODE = 300;
        int PRESENT_RESULT_CODE = 400;
    }

    interface APPID {
        String MQ = "YOUR_MQ_APP_KEY";
        String UM = "YOUR_UM_APP_KEY";
    }
}
