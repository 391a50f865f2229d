/*
 * Holds the addresses of the server endpoints the app calls, plus the result codes it checks, as
 * public static final strings on one class with no instance state. Most addresses are absolute
 * HTTPS URLs that end in '?', so whatever is appended becomes the query string. Nine are relative
 * 'service/index.php' paths that already carry a query. Later entries are built by joining a host
 * literal, one of the path-prefix constants and a path tail, and they are still compile-time
 * constants; earlier entries spell the same prefixes out in full. The one method, setpushtoken, is
 * different: it reads a stored token from SpUtil on each call and builds its URL at run time.
 */
package com.zenvivo.ypd.application;

import com.zenvivo.ypd.utils.SpUtil;

/**
 * Endpoint URLs and response codes. Every field is a compile-time constant, so its value is inlined
 * into calling classes.
 */
public class BaseServerConfig {

    /**
     * Ends in '?' with nothing after it, so appending "a=1&b=2" gives ...MarketLogin?a=1&b=2.
     * Starting the appended text with '&' would leave an empty first pair ("?&a=1"). The same
     * holds for every absolute URL here that ends in a bare '?'.
     */
    public static final String LOGIN = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketLogin?";//登入注册接口-密码登入
    /**
     * XGTIME, XSTIME, GBTIME, DELETTIME and ADDTIME share the MarketTimeController base and differ
     * only in the last segment (update, ctrl, state, del, add). All five are plain literals, so
     * moving that controller means editing each one.
     */
    public static final String XGTIME = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/update?";//营业时间修改
    /**
     * Uses the same ZhuanPaoTuiController base as ZPSXX below, under the
     * /marketnormalbusiness/NormalBusiness tree rather than the /ImportantBusiness tree of its
     * neighbours. JCYE points at a controller of the same name on the jcenter host, which is a
     * separate address.
     */
    public static final String ZPSKQ = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/ZhuanPaoTuiController/status?";//专跑腿通知开启;


    public static final String XSTIME = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/ctrl?";//时间选择
    public static final String GBTIME = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/state?";//店铺开关
    public static final String DELETTIME = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/del?";//营业时间删除
    public static final String ADDTIME = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketTimeController/add?";//营业时间添加


    /**
     * Uses the /Important/ segment rather than /ImportantBusiness/, matching the other
     * HcMarketRedPackController URLs (LISTREDPACKAGE through OVEROPENRED). The segment follows the
     * controller, not the neighbouring lines.
     */
    public static final String ZHIDINGGOODS="https://jmarket.shop.example/marketimportantbusiness/Important/HcMarketRedPackController/getLimitGoods?";//立即购买弹窗指定商品接口

    public static final String HDLX = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/ActiveController/ctrl?";//活动类型
    /**
     * QBSP, DZSJ, BCDZ and JSBCDZ all sit on HcMarketDiscountController and differ only in
     * goodsList, ctrl, add and end.
     */
    public static final String QBSP = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/goodsList?";//全部商品
    public static final String DZSJ = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/ctrl?";//打折设计
    public static final String BCDZ = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/add?";//保存打折
    public static final String JSBCDZ = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/end?";//结束并保存打折
    public static final String LISTREDPACKAGE = "https://jmarket.shop.example/marketimportantbusiness/Important/HcMarketRedPackController/selectActiveStatus?";//获取所有红包发布玩法列表
    public static final String ADDREDPACKAGE = "https://jmarket.shop.example/marketimportantbusiness/Important/HcMarketRedPackController/redPackAdd?";//添加红包活动
    public static final String ADDREDCONTENT = "https://jmarket.shop.example/marketimportantbusiness/Important/HcMarketRedPackController/couponAdd?";//添加红包活动内容
    public static final String OVEROPENRED = "https://jmarket.shop.example/marketimportantbusiness/Important/HcMarketRedPackController/closeActive?";//关闭进行中的事件
    /**
     * Repeats marketimportantbusiness as two consecutive path segments, as BARGAINYOUHUI,
     * BARGAINSAVE and BARGAINLIST also do. The repetition is part of the literal. The LMHBHD group
     * further down reaches the same doubled form by concatenation.
     */
    public static final String OVEROBARGAIN = "https://jmarket.shop.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/closeActive?";//关闭进行中的事件

    /**
     * MarketManZengController appears at four places: zenpin here, add in FBMZHD, ctrl in
     * MZONEHDLB and end in JSMZHD. Search for the controller name before changing its base.
     */
    public static final String MZHDLB = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/zenpin?";//满赠赠品
    /**
     * MarketType2Controller also backs ZDYFLLB (ctrl), XZZDYFL (add), DELETE_FL (del) and BJFL
     * (update). All five are literals.
     */
    public static final String XZZDYFLPX = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?";//修改自定义分类排序
    public static final String BARGAINYOUHUI = "https://jmarket.shop.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/BargainCouponAdd?";//砍价添加优惠券
    public static final String BARGAINSAVE = "https://jmarket.shop.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/BargainingActivitiesAdd?";//砍价商品保存
    public static final String BARGAINLIST = "https://jmarket.shop.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/SelectBargainingActivities?";//砍价商品列表接口

    /**
     * SQLB, SJPD, GETQDKG, UPDATEQDKG and FJQSLB spell out the HcMarket base, while GETPREINFO_YW,
     * CHUCAN, CDDH and CSGLKGD reach it through MARKET_IMPORTANT_BUSINESS. Only the latter four
     * would follow a change to that constant.
     */
    public static final String SQLB = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/HcMarket/sqqishou?";//送达列表
    public static final String SJPD = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/HcMarket/paidan?";//快速派单
    public static final String GETQDKG = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/HcMarket/qiangdanoff?";//抢单开关
    /**
     * Ends in qiangdanswitch where GETQDKG ends in qiangdanoff. Despite the identical trailing
     * note, these are two distinct endpoints.
     */
    public static final String UPDATEQDKG = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/HcMarket/qiangdanswitch?";//抢单开关

    public static final String ZPSXX = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/ZhuanPaoTuiController/reminder?";//跑腿消息
    public static final String FJQSLB = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/HcMarket/fjqishou?";//获取附近的骑手列表
    /**
     * Has no ImportantBusiness segment and uses the hyphenated drug-qua path. DRUG_QUA_ADD and
     * GET_QUA_TYPE share this base.
     */
    public static final String DRUG_QUA_QUERY = "https://jmarket.shop.example/marketimportantbusiness/drug-qua/query?";//资质接口

    public static final String DRUG_QUA_ADD = "https://jmarket.shop.example/marketimportantbusiness/drug-qua/add?";//资质接口
    public static final String GET_QUA_TYPE = "https://jmarket.shop.example/marketimportantbusiness/drug-qua/get_qua_type?";//拿到资质类型
    /**
     * Points at the jrider host and repeats runleg-business as two consecutive segments. The
     * repetition is part of the literal.
     */
    public static final String CJKDZH = "https://jrider.shop.example/runleg-business/runleg-business/PtWalletController/walletInfo?";//获取商家配送钱包
    public static final String TUPIANKUSS = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/TuKu/Search?";//图片库搜索接口
    public static final String HQCSDZLB = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/Selectcity/list?";//获取城市地址列表

    /**
     * vmarket URLs (here, SPFL, CWGL, WLDYJ, KDZH, MJYF and others) use paths that none of the
     * prefix constants cover, so each is written in full.
     */
    public static final String XJFL = "https://vmarket.shop.example/MerchantProject/NewClassified/index?";//11.	卖家新建分类
    public static final String SPFL = "https://vmarket.shop.example/MerchantProject/Shanpingguanli/shangpinguanli?";//10.	商品分类平台获取
    /**
     * OrderProcess is an endpoint here and also a parent segment: DDXQJD and DDXQJUDAN append
     * /tack and /refuse to the same path.
     */
    public static final String DDCL = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/OrderProcess?";//9.    订单处理
    /**
     * Sits under /OrderManagement on the vmarket host, not under /MerchantProject like most
     * vmarket entries.
     */
    public static final String ALL_ORDER = "https://vmarket.shop.example/OrderManagement/AllOrder?";//9.	卖家全部订单
    public static final String FBMZHD = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/add?";//满赠活动发布
    public static final String MSHDADD = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/ActiveController/add?";//活动添加
    public static final String CWGL = "https://vmarket.shop.example/MerchantProject/Finance?";//财务管理


    /**
     * REGISTER and YZSJH spell out /center-important-business/centerimportant. Later jcenter
     * entries get the first segment from CENTER_IMPORTANT_BUSINESS instead.
     */
    public static final String REGISTER = "https://jcenter.shop.example/center-important-business/centerimportant/Market/Register?";//店铺注册
    public static final String YZSJH = "https://jcenter.shop.example/center-important-business/centerimportant/Market/PreRegister?";//手机号码验证

    public static final String CANCELLATION = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketCancelController/zhuxiao?";////商家账号注销

    /**
     * MarketManJianController backs MJHDLB (ctrl), FBMJHD (add) and JSMJHD (end).
     */
    public static final String MJHDLB = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/ctrl?";//满减活动类型
    public static final String MZONEHDLB = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/ctrl?";//满赠活动类型
    public static final String FBMJHD = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/add?";//发布满减活动
    public static final String JSMZHD = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/end?";//结束选中满赠活动
    public static final String JSMJHD = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/end?";//结束选中满减活动
    public static final String ZDYFLLB = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/ctrl?";//自定义分类管理
    public static final String XZZDYFL = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/add?";//新增自定义管理
    public static final String DELETE_FL = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/del?";//删除分类管理
    public static final String BJFL = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/update?";//编辑分类管理
    /**
     * Relative, and already holds sequent=market&controller=goods_lb, so further parameters need a
     * leading '&', as in GOODSLB + "&page=1". It has no scheme or host, so used alone it is not an
     * absolute URL.
     */
    public static final String GOODSLB = "service/index.php?sequent=market&controller=goods_lb";//商品列表
    /**
     * Same relative form as GOODSLB, and so are PAY_ZHIFU, BDSU, TUPIANKU, FBBD, FBYJ, BJYJ and
     * WXHTCZ. All nine differ only in the controller value.
     */
    public static final String XPTDD = "service/index.php?sequent=market&controller=pt_order";

    /**
     * Ends in rukou like BDCSGL, but on SelfDistributionController rather than RuKouController, so
     * the two are different endpoints.
     */
    public static final String CSZPS = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/SelfDistributionController/rukou?";//测试自配送
    public static final String BDCSGL = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/RuKouController/rukou?";//获取入口显示
    public static final String BDCSGLGG = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/RuKouController/update?";//更新入口
    public static final String QSZDLB = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/StationedRiderController/ctrlwweq?";//骑手指定列表


    public static final String DDJDCXXYY = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/UpdateMatketLocation?";//修改店铺定位
    /**
     * Spells the segment normalBusiness with a lower-case n, unlike its neighbours. Keep the exact
     * casing when editing, since URL paths can be case-sensitive.
     */
    public static final String DDWC = "https://jmarket.shop.example/marketnormalbusiness/normalBusiness/OrderFinishController/Order?";//完成订单
    /**
     * DDGL, DDGLSPLB and DDGLXQ share the OrderManager base and end in Processing, odel and
     * details.
     */
    public static final String DDGL = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?";//订单管理正在处理中全部完成全部骑手
    public static final String DDGLSPLB = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/OrderManager/odel?";//订单管理商品列表
    public static final String DDGLXQ = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/OrderManager/details?";//订单管理详情
    public static final String SCDPXX = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/MarketRegister/Generate?";//商城店铺信息

    public static final String JCYE = "https://jcenter.shop.example/center-important-business/centerimportant/ZhuanPaoTuiController/tishi?";//判断基层余额是否不足弹出提示
    /**
     * Spells out /center-general-business/general-business. Later entries that use
     * CENTER_GENERAL_BUSINESS follow it with either /general-business or /centergeneral, so the
     * second segment is not fixed by the prefix.
     */
    public static final String GETPSFS = "https://jcenter.shop.example/center-general-business/general-business/CheckDeliverySendWayController/sendWay?";//获取商家配送方式
    /**
     * YanZhengController backs UPDATEPSFW, SJPSFWGET, BDYHK and ZYLMLB here as literals, and TJSH
     * and getXxYy through MARKET_NORMAL_BUSINESS.
     */
    public static final String UPDATEPSFW = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/YanZhengController/range?";//保存配送范围
    public static final String SJPSFWGET = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/YanZhengController/getRange?";//获取配送范围
    public static final String BDYHK = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/YanZhengController/yhk?";//我的银行卡
    public static final String ZYLMLB = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/YanZhengController/getList?";
    /**
     * PrintController appears here as literals (getRefuondOrderByPrint, success) and again in
     * WDYDD and WCDYDD through MARKET_NORMAL_BUSINESS.
     */
    public static final String REFUND_ORDER = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/PrintController/getRefuondOrderByPrint?";//根据id获取退款订单打印
    public static final String REFUND_RECEIPT = "https://jmarket.shop.example/marketnormalbusiness/NormalBusiness/PrintController/success?";//退款打印
    /**
     * Each path-prefix constant starts with '/' and has no trailing '/', so it must sit between a
     * host with no trailing slash and a tail that starts with '/'. The block comes before its
     * first use because a static initializer may not name a field declared later in the class;
     * moving a URL that uses a prefix above this block stops compilation.
     */
    public static final String BACKSTAGE_IMPORTANT = "/backstageimportant";
    public static final String CENTER_GENERAL_BUSINESS = "/center-general-business";
    public static final String MARKET_NORMAL_BUSINESS = "/marketnormalbusiness";
    public static final String CENTER_IMPORTANT_BUSINESS = "/center-important-business";
    public static final String COMMON_PROCESS_BUSINESS = "/orderprocessnew";
    public static final String MARKET_IMPORTANT_BUSINESS = "/marketimportantbusiness";
    public static final String SELECT_MARKET_PUSH = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcMessageController/MQPutOrder?";
    /**
     * Has no controller segment: the tail goes straight from NormalBusiness to logOutMarket.
     */
    public static final String DELETE_PUSH_TOKEN = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/logOutMarket?";
    public static final String PAY_ZHIFU = "service/index.php?sequent=market&controller=Pt_orderYz";
    public static final String CUSTOMER_SERVICE = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/query-custmer-service?";//客服电话扫码获取
    public static final String CHANGE_PUSH_STATUS = "https://jrider.shop.example" + BACKSTAGE_IMPORTANT + "/backstageimportant/TodayOrderController/changePushStatus?";//更改推送状态
    public static final String GET_PERMISSION_VEDIO = "https://jrider.shop.example" + COMMON_PROCESS_BUSINESS + "/orderprocess/HcPhoneJurisictionController/getVedioUrl?";//获取权限说明视频
    /**
     * YYPT, YYPTDATA and YYPTEC end straight after ImportantBusiness with no controller segment.
     */
    public static final String YYPT = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/UploadVoice?";//语音上传服务器
    public static final String YYPTDATA = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/BigDataStatistics?";//语音大数据接口
    public static final String YYPTEC = "https://jmarket.shop.example/marketimportantbusiness/ImportantBusiness/GenerateVoiceOrder?";//订单推送
    public static final String YYPTJCYE = "https://jcenter.shop.example" + CENTER_IMPORTANT_BUSINESS + "/centerimportant/MarketWalletController/marketMusicPd?";//基层余额不足提示商家

    /**
     * Already carries an appid parameter and ends in path=pages with no separator. Appending
     * "/index" therefore extends the path value to pages/index rather than adding a new parameter.
     */
    public static final String CODE = "https://statis.shop.example/MiniProgram/home.php/GetMinappInfo/getShopQrCode?appid=YOUR_WECHAT_APP_ID&path=pages";//获取店铺小程序二维码
    /**
     * ShopInRider backs JYQS, YQRZ and PDQSLB here, and TYRZ (tongYi) further down.
     */
    public static final String JYQS = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/ShopInRider/jieYue?";//进入骑手调用接口
    public static final String YQRZ = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/ShopInRider/ruZhu?";//邀请骑手入驻
    public static final String PDQSLB = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/ShopInRider/qiShou?";//骑手列表
    /**
     * GETZPS, UPDATEZPS and GETZPSZT share HcMarketController and end in GetIsSelfDistribution,
     * insert and selectStatus.
     */
    public static final String GETZPS = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/HcMarketController/GetIsSelfDistribution?";//查询自配送开关
    public static final String UPDATEZPS = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/HcMarketController/insert?";//修改自配送开关
    public static final String GETZPSZT = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/HcMarketController/selectStatus?";//查询自配送骑手接单状态
    /**
     * GETPREINFO and GETPREINFO_YW carry the same trailing note but point at different hosts:
     * jcenter with /centergeneral/SendCityController, and jmarket with
     * /ImportantBusiness/HcMarket.
     */
    public static final String GETPREINFO = "https://jcenter.shop.example" + CENTER_GENERAL_BUSINESS + "/centergeneral/SendCityController/city?";//auth_register
    public static final String GETPREINFO_YW = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcMarket/city?";//auth_register
    /**
     * AGMACTIVITY through AGMMANJIANCHECK, seven entries, all sit on HcSubController and differ
     * only in the final segment.
     */
    public static final String AGMACTIVITY = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcSubController/GetSignUpInfo?";//获取是否可以新建活动
    public static final String AGMCREATEACTIVITY = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcSubController/AddSelectActivities?";//agm创建活动
    public static final String AGMBAOMINGLIST = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcSubController/ActiveState?";//agm报名列表接口
    public static final String AGMJSHD = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcSubController/CloseActive?";//agm结算活动
    public static final String AGMMANJIAN = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcSubController/AddRegistrationActivities?";//agm报名活动
    public static final String AGMMANJIANZHANGTAI = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcSubController/UpdateSignUpInfo?";//agm更改报名信息的
    public static final String AGMMANJIANCHECK = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcSubController/checkReduce?";//check满减
    public static final String CHUCAN = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcMarket/chucan?";//出餐
    public static final String BDSU = "service/index.php?sequent=market&controller=replace_order_show";//补单列表
    public static final String WLDYJ = "https://vmarket.shop.example/MerchantProject/NetPrinter?";//网络打印机
    public static final String PAY_CZ = "https://jcenter.shop.example" + CENTER_IMPORTANT_BUSINESS + "/centerimportant/KdController/recharge?";//充值
    /**
     * After CENTER_IMPORTANT_BUSINESS the next segment is important-service rather than
     * centerimportant, as it is for GET_TX_CODE too.
     */
    public static final String GETSJC = "https://jcenter.shop.example" + CENTER_IMPORTANT_BUSINESS + "/important-service/MemeberLoginController/getTime?";

    /**
     * HcMessageController also backs SELECT_MARKET_PUSH (MQPutOrder), SUGGESTIONSJ (ctrl) and
     * Limit (searPutOrderNew).
     */
    public static final String SUGGESTION = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcMessageController/add?";//意见建议
    public static final String SUGGESTIONSJ = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcMessageController/ctrl?";//查询历史意见
    /**
     * Goes to NormalBusiness/getOtherInfo, a different path from GET_OTHER_INFO, which goes to
     * ActionLogController/OtherInfo.
     */
    public static final String XHTCZ = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/getOtherInfo?";//获取其他信息
    public static final String TYRZ = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/ShopInRider/tongYi?";//同意骑手入驻
    public static final String CDDH = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcMarket/cuidan?";//催单
    /**
     * Has no trailing '?', unlike its neighbours, so any query appended to it must supply its own
     * '?'.
     */
    public static final String CDDH_LIST = "https://jcenter.shop.example" + CENTER_GENERAL_BUSINESS + "/general-business/OrderNotificationPhoneNumberList";//订单通知电话列表
    public static final String TJSH = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/YanZhengController/update?";//提交认证信息
    /**
     * ImageUpload exists under several trees: NormalBusiness here, ImportantBusiness in
     * CSPRODUCT_ADDIMG and CSPRODUCT_ADDIMG2, and jrider's /Important in CSPRODUCT_UPDATE11.
     */
    public static final String TJTP = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/ImageUpload/upload?";//上传图片


    /**
     * ActionLogController also backs GET_OTHER_INFO.
     */
    public static final String CJTSXX = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/ActionLogController/AddRecords?";//上传用户喜好
    /**
     * Expands to
     * ".../marketimportantbusiness/marketimportantbusiness/AllianceRedPack/AllianceActive?", the
     * same doubled prefix that OVEROBARGAIN writes out in full. The next four entries share it.
     */
    public static final String LMHBHD = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/marketimportantbusiness/AllianceRedPack/AllianceActive?";//联盟红包活动
    public static final String LMHBHDHDJK = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/marketimportantbusiness/AllianceRedPack/GetEnrollList?";//盟友红包查看活动接口
    public static final String LMHBHDCJZT = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/marketimportantbusiness/AllianceRedPack/AddAllianceActive?";//添加联盟活动接口
    public static final String LMHBCJHD = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/marketimportantbusiness/AllianceRedPack/AddSelectAllianceActive?";//创建红包活动接口
    public static final String LMHBHDJSJK = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/marketimportantbusiness/AllianceRedPack/CloseActive?";//结束红包活动接口

    public static final String KDZH = "https://vmarket.shop.example/MerchantProject/HurryUpChilder?";//跟换配送方是否使用快递助手
    /**
     * YouHuiQuanController also backs FBYHQ (add) and JSYHQHD (end). All three use
     * MARKET_IMPORTANT_BUSINESS.
     */
    public static final String YHJSJ = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/YouHuiQuanController/ctrl?";//获取所有优惠券类型
    public static final String MJYF = "https://vmarket.shop.example/MerchantProject/Fullreduction/FullyReducedFreight?";//添加满减运费接口
    /**
     * The only entry on the jmember host, with its own member-important/memberimportant path.
     */
    public static final String KDMJ = "https://jmember.shop.example/member-important/memberimportant/PageIndexController/zhuanti?";////高端专栏响应接口
    public static final String GET_CODE = "https://jcenter.shop.example" + CENTER_IMPORTANT_BUSINESS + "/centerimportant/SendMsg/sendMsg?";
    public static final String FORGET_PASSWORD = "https://jcenter.shop.example" + CENTER_IMPORTANT_BUSINESS + "/centerimportant/ResetPwdController/restPwd?";

    /**
     * Shares HcMarketRecordController with the URL that setpushtoken builds.
     */
    public static final String MARKET_SPEED = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/HcMarketRecordController/marketSpeed?";


    /**
     * Already ends in ipc=1 with no trailing separator, so further parameters need a leading '&'.
     */
    public static final String YYPTLS = "https://vmarket.shop.example/MerchantProject/Errands?ipc=1";
    public static final String WDYDD = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/PrintController/getList?";//未打印订单
    public static final String WCDYDD = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/PrintController/getCompleteList?";//已打印订单
    public static final String CKDD = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/RiderCheckOrderController/ctrl?";//查看订单
    /**
     * JGQJ, MYPINGLUN, STORE_MANAGEMENT, OPERATION and SELECT_CITY are all plain vmarket
     * MerchantProject literals.
     */
    public static final String JGQJ = "https://vmarket.shop.example/MerchantProject/Specifications/Specification?";//规格介绍
    public static final String MYPINGLUN = "https://vmarket.shop.example/MerchantProject/CommentsReplay?";//评价管理
    public static final String STORE_MANAGEMENT = "https://vmarket.shop.example/MerchantProject/Merchant_management?";//店铺概况
    public static final String OPERATION = "https://vmarket.shop.example/MerchantProject/operation?";//运营概要接口
    public static final String SELECT_CITY = "https://vmarket.shop.example/MerchantProject/SelectCity?";//拿到城市

    /**
     * Expands to exactly the same string as CSPRODUCT_DETIAL. They are separate fields, so editing
     * one leaves the other unchanged.
     */
    public static final String WDCKSPXQ = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/ShangPinController/details?";
    public static final String CSPRODUCT_DETIAL = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/ShangPinController/details?";
    public static final String CSPRODUCT_UPDATE = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/ShangPinController/Update?";
    public static final String CSPRODUCT_UPDATE11 = "https://jrider.shop.example" + BACKSTAGE_IMPORTANT + "/Important/ImageUpload/VueAutoUploadLoge11?";
    public static final String TUPIANKU = "service/index.php?sequent=market&controller=market_selurlp";
    public static final String FBBD = "service/index.php?sequent=market&controller=replace_order";
    public static final String FBYJ = "service/index.php?sequent=market&controller=market_goods_distribution";
    public static final String BJYJ = "service/index.php?sequent=market&controller=distribution_cost";
    public static final String WXHTCZ = "service/index.php?sequent=market&controller=binding_wechat";

    /**
     * The lower-camel name does not change anything: it is still a compile-time constant and is
     * inlined like the upper-case fields.
     */
    public static final String getXxYy="https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS +"/NormalBusiness/YanZhengController/getXxYy?";//参数:city

    /**
     * The token is read from SpUtil at each call, so a token saved or renewed later is sent. If the
     * read yields the default "", the URL carries "umengtoken=&". The trailing "&" lets callers
     * append further parameters directly.
     */
    public static String setpushtoken() {
        // Joining a method result makes this string a run-time value, so callers get no inlined
        // copy, and an edit here takes effect without recompiling them.
        return "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/HcMarketRecordController/toUpdateToken?umengtoken="+
                SpUtil.get("umengToken","") + "&";
    }
    /**
     * Uses the vmarket UserProject path rather than MerchantProject.
     */
    public static final String  push_setting = "https://vmarket.shop.example/UserProject/PushSetting/pushsetting?";//初始化接口
    public static final String  GET_TX_CODE ="https://jcenter.shop.example" + CENTER_IMPORTANT_BUSINESS +"/important-service/HcAuthenticationController/verification?";


    public static final String YJPT = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/MarketOneKeyTurnRunlegController/addRunleg?";
    /**
     * Ends in the appid value with no trailing '&', so further parameters need a leading '&'.
     */
    public static final String GET_AUTHORIZER_INFO = "https://statis.shop.example/MiniProgram/home.php/GetToken/get_authorizer_info?appid=YOUR_WECHAT_APP_ID";
    /**
     * The result codes are strings, not numbers, so a code read from a response matches only when
     * its text is equal; "10000" and "010000" do not match.
     */
    public static final String CODE_SUCCESS = "10000";
    public static final String LOOG_SHIBAI = "20001";
    /**
     * Has four digits while the other codes have five. Compared by equality, "2000" never matches
     * "20001", but a prefix test would.
     */
    public static final String TOKEN_SHIXIAO = "2000";
    public static final String CODE_ABNORMAL = "30000";

    public static final String GETVERSION = "https://jcenter.shop.example" + CENTER_GENERAL_BUSINESS + "/general-business/VersionController/getVersion?";
    public static final String GET_OTHER_INFO = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS + "/NormalBusiness/ActionLogController/OtherInfo?";
    public static final String CITYKT = "https://jcenter.shop.example" + CENTER_IMPORTANT_BUSINESS + "/centerimportant/GetOrOpenCity/getCity?";
    public static final String Limit = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS + "/ImportantBusiness/HcMessageController/searPutOrderNew?";
    /**
     * ADDJSD, DELETEJSD, UPDATEJSD and SELECTJSD share DeliveryRules and end in add, del,
     * batchUpdate and ctrl.
     */
    public static final String ADDJSD ="https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS +"/NormalBusiness/DeliveryRules/add?";
    public static final String DELETEJSD ="https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS +"/NormalBusiness/DeliveryRules/del?";
    public static final String UPDATEJSD="https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS +"/NormalBusiness/DeliveryRules/batchUpdate?";
    public static final String SELECTJSD="https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS +"/NormalBusiness/DeliveryRules/ctrl?";
    public static final String FBYHQ =  "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/YouHuiQuanController/add?";
    public static final String JSYHQHD =  "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/YouHuiQuanController/end?";


    public static final String ERWEIMA = "https://jmarket.shop.example" + MARKET_NORMAL_BUSINESS +"/NormalBusiness/GetMiniappErCodeController/getErcode?";


    /**
     * YYZZADD, YYZZSC and YYZZZS share ZiZhiController and end in add, del and ctrl.
     */
    public static final String YYZZADD =  "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/ZiZhiController/add?";
    public static final String YYZZSC =  "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/ZiZhiController/del?";
    public static final String YYZZZS =  "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/ZiZhiController/ctrl?";
    /**
     * Adds /tack under the OrderProcess path that DDCL uses as an endpoint; DDXQJUDAN adds
     * /refuse.
     */
    public static final String DDXQJD = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/OrderProcess/tack?";
    public static final String DDXQJUDAN = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/OrderProcess/refuse?";

    /**
     * ActiveController appears here through the prefix constant (editGoods, updown, del), while
     * HDLX and MSHDADD reach it as literals.
     */
    public static final String MSHD = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/ActiveController/editGoods?";
    public static final String XIAJIAHD = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/ActiveController/updown?";
    public static final String MSHDDEL = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/ActiveController/del?";
    public static final String MSHDGGXQ= "https://jrider.shop.example" + BACKSTAGE_IMPORTANT+"/MarketFlashSaleController/selectSpecifications?";
    public static final String CSGLKGD= "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/HcMarket/zhuanhuan?";


    /**
     * Differs from CSPRODUCT_ADDIMG only in upload2 versus upload.
     */
    public static final String CSPRODUCT_ADDIMG2= "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/ImageUpload/upload2?";//图片上传
    public static final String CSPRODUCT_ADDIMG= "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/ImageUpload/upload?";//图片上传
    /**
     * ShangPinController also backs the detail and update entries above; here it ends in fabu and
     * ClassList.
     */
    public static final String CSPRODUCT_ADD= "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/ShangPinController/fabu?";//商品发布
    public static final String FBBBLXXZ= "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/ShangPinController/ClassList?";//分类列表

    public static final String SDMSLB = "https://jmarket.shop.example" + MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/MarketShouDanMiaoShaController/ctrl?";
    /**
     * Has no controller segment: updateRefundPrint follows ImportantBusiness directly.
     */
    public static final String UPDATE_REFUND_PRINT = "https://jmarket.shop.example"+ MARKET_IMPORTANT_BUSINESS +"/ImportantBusiness/updateRefundPrint?";
  public static final String CITY_PROMOTIONAL =  "https://jrider.shop.example" +BACKSTAGE_IMPORTANT+"/Important/addCityPromotionalImage?";

}
