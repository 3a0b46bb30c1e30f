/*
 * Holds the server addresses the app calls: two base hosts read from JVM system properties, and a
 * long list of endpoint URLs, each made by appending a fixed path to the base host IP. Nothing
 * here sends a request. Callers read a field such as LOGIN and pass the string to their own HTTP
 * code. Every URL is joined once, during class initialization and in declaration order, so the
 * zoomshare.ip property must be set before this class is first touched. The fields are public,
 * static and not final, but reassigning IP later leaves every URL already built pointing at the
 * old host.
 */
package post.cn.zoomshare.net;

public class IPAPI {
	//IP
	public static String IP = System.getProperty("zoomshare.ip", "https://api.courier.example");//正式环境
    /**
     * Resolved from its own property, zoomshare.ip.h5, with its own default and independent of IP.
     * No URL in this class is built from it, so overriding it has no effect on the endpoint fields
     * below.
     */
    public static String IP_H5 = System.getProperty("zoomshare.ip.h5", "https://shop.courier.example");// 正式环境


	//协议
	public static String PROTOCOL=IP+"/static/files/protocol.html";
	/**
	 * Like PROTOCOL, this page lives under /static/files/ on the API host IP, not on IP_H5, so the
	 * static-page URLs follow whatever zoomshare.ip selects.
	 */
	public static String PRIVARCYINFO=IP+"/static/files/privarcyInfo.html";
	//帮助中心
	public static String CGBZZX=IP+"/static/files/helpInfo.html";//仓管帮助中心
	public static String SJBZZX=IP+"/static/files/DriverHelpInfo.html";//司机帮助中心
	public static String MDBZZX=IP+"/static/files/PostHelpInfo.html";//驿站帮助中心
	public static String POINT=IP+"/static/files/Waypoint.html";

	public static String ANDROID = IP + "/api/version/upgrade";//获取版本请求地址

	/** begin 驿站登录相关接口 */
	public static String LOGIN = IP + "/api/protal/login";//登录接口
	/**
	 * This URL is evaluated once along with the rest. If IP is reassigned at runtime, this field
	 * and the other URL fields must be reassigned too, since none of them is recomputed when read.
	 */
	public static String USERLOGOUT = IP + "/api/protal/userLogout";//快递员/仓管/仓管长退出登录
	public static String GETUSERINFO = IP + "/api/protal/getUserInfo";//获取仓管/仓管长/快递员手机号和图片
	public static String UPLOADIMAGE = IP + "/api/protal/uploadImage";
	public static String SENDFORGETPWDSMS = IP + "/api/protal/sendForgetPwdSMS";//忘记密码，验证码获取接口
	public static String SENDEXCHANGEMOBILESMS = IP + "/api/protal/sendExchangeMobileSMS";//手机号修改，验证码获取接口
	public static String CHECKUPDATEPWDCODE = IP + "/api/protal/checkUpdatePwdCode";//手机号修改，验证码校验接口
	public static String POSTUPDATEPWDCODE = IP + "/api/protal/postUpdatePwdCode";//手机号修改接口
	/**
	 * Grouped with the login calls but served under /api/sorting/, not /api/protal/. The section
	 * headers here are labels and do not say which server controller handles a path.
	 */
	public static String GESORTERWORKINFO = IP + "/api/sorting/geSorterWorkInfo";//分拣员信息接口
	public static String UPDATEPWD = IP + "/api/protal/updatePwd";//重置密码
	public static String OLDPWDUPDATENEWPWD = IP + "/api/protal/oldPwdUpdateNewPwd";//登录修改密码接口


	/** begin 仓管入库相关接口 */
	public static String GETPNAMEBYNUMBERS = IP + "/api/ptaway/getPnameByNumbers";//获取快递名称信息
	public static String POSTLEAKSCAN = IP + "/api/postApp/postLeakScan";//漏件扫描信息上传
	public static String GETEXPRESSINFOBYNUMBERS = IP + "/api/ptaway/getExpressInfoByNumbers";//锁件信息从服务器获取
	/**
	 * PTAWAYSVERIFICATION further down carries the same description but points at
	 * /api/ptaway/ptawaysVerification. The two fields are distinct endpoints and cannot be
	 * swapped.
	 */
	public static String INSERTALL = IP + "/api/ptaway/insertAll";	//离线扫描创建入库信息集合
	public static String SCANPOSTBARCODE = IP + "/api/storeClerk/scanPostBarcode";//扫描B端条形码上传
	public static String INSERTPTAWAYS = IP + "/api/ptaway/insertPtaways";//扫描创建入库信息
	public static String ADDWAREHOUSESORTING = IP + "/api/sorting/addWarehouseSorting";//集合上传
	//数据处理后相关接口入库
	public static String GETFORMSCOUNT = IP + "/api/statement/getFormsCount"; //查询入库总数
	public static String GETFORMSALLKUAI = IP + "/api/statement/getFormsAllKuai"; //查询入库快件单号名称
	public static String INSERTEXPRESSPARTICULARS = IP + "/api/statement/insertExpressParticulars"; //快件报表信息上传
	public static String INSERTPOSTPARTICULARS = IP + "/api/statement/insertPostParticulars"; //B端驿站报表信息上传
	/**
	 * Shares its /api/storeClerk/ controller and name stem with QUERYSRTORSENDEXPRESSCOUNT. The
	 * two paths differ only in the List or Count suffix.
	 */
	public static String QUERYSRTORSENDEXPRESSLIST = IP + "/api/storeClerk/querySrtorSendExpressList"; //B端驿站背件列表

	/** begin 仓管出库相关接口 */
	public static String GETFORMSALLYI = IP + "/api/statement/getFormsAllYi"; //查询出库快件单号名称
	//仓管出库
	public static String QUERYSRTORSENDEXPRESSCOUNT = IP + "/api/storeClerk/querySrtorSendExpressCount";//	离线背件总数
	/**
	 * Like SENDFORGETSTORAGESMS below it, this is served under /api/ptaway/, even though it sits
	 * beneath the store-clerk outbound heading.
	 */
	public static String INITPERSONALS = IP + "/api/ptaway/initPersonals";//配送员列表
	public static String SENDFORGETSTORAGESMS = IP + "/api/ptaway/sendForgetStorageSMS";//知会短信


	public static String UPALLPTA = IP + "/api/ptaway/upAllPta";//取件码修改接口
	public static String SELECYBYIDPTAWAYS = IP + "/api/ptaway/selecyByIdPtaways";//锁件添加信息接口
	/**
	 * Unlike the /api/ptaway/ lookups around it, this one is served under /api/storeClerk/.
	 */
	public static String GETSTORAGEPATTERN = IP + "/api/storeClerk/getStoragePattern";//仓管出库根据单号确定回显快递信息
	public static String GETCOMPANY = IP + "/api/ptaway/getCompany";//仓管扫描获取普通其他快递公司的类型
	public static String GETEXPRESSBYSORT = IP + "/api/ptaway/getExpressBySort";//获取普通快递信息
	public static String SELECTBYNAMEPOST = IP + "/api/sorting/selectByNamePost";//报表转驿站出库
	/**
	 * SELECTBYNAMEPOST, this call and ADDKDSORTING are /api/sorting/ endpoints placed among the
	 * outbound lookups.
	 */
	public static String SELECTBYNUMBERSAPI = IP + "/api/sorting/selectByNumbersApi";//扫描普通件和报表件公共使用的方法
	public static String ADDKDSORTING = IP + "/api/sorting/addKdSorting";//离线直接出库

	/** begin 司机相关接口 */
	public static String IDENTIFYIMAGE = IP + "/api/ptaway/IdentifyImage";//获取司机身份证信息

	/** begin 仓管角色配送接口 */
	//背件入库
	public static String STORESENDCOUNT = IP + "/api/storeClerk/storeSendCount";//未入库配送件总数
	public static String STORESENDLIST = IP + "/api/storeClerk/storeSendList";//未入库配送件列表
	/**
	 * Single-scan intake and whole-batch intake share this one URL, so anything that tells the two
	 * apart has to travel in the request, not in the path.
	 */
	public static String GODOWNANDTODOWN = IP + "/api/storeClerk/godownAndTodown";//扫码入库/入库全部
	// 配送出库
	public static String STORESENDDETALIS = IP + "/api/storeClerk/storeSendDetalis";//未入库配送件列表
	//派单
	public static String SELECTBYNUMBERMATCHING = IP + "/api/ptaway/selectByNumberMatching";//仓管长查询快递和配送员

	/** begin 仓管长配送接口 */
	//分拣
	public static String SORTINGVERIFICATION = IP + "/api/sorting/sortingVerification";//离线快件分拣
	/**
	 * ADDWAREHOUSESORTING, this Upgrade variant and WAREHOUSESORTING are three separate endpoints
	 * under /api/sorting/. Moving a caller between them means changing which field it reads, not
	 * editing a path.
	 */
	public static String ADDWAREHOUSESORTINGUPGRADE = IP + "/api/sorting/addWarehouseSortingUpgrade";//细化版-分拣扫描
	//入库
	public static String SCANGOTODOWN = IP + "/api/storeClerk/scanGoTodown";//扫码入库
	public static String CHECKISLOCAL = IP + "/api/sorting/checkIsLocal";//判断扫描件是否是同城订单
	public static String GETWAREHOUSELOGISTICS = IP + "/api/ptaway/getWarehouseLogistics";//离线入库物流信息上传

	/** begin 仓管同城配送入库接口 */
	public static String SCANGOTODOWN_CITY = IP + "/api/citylocal/scanGoTodown";//扫码入库(flag=1:扫码入库;flag=2普通同城件入库)

	/** begin 路由宝h5页面接口 */
	public static String GETEXPRESSBYCHAR = IP + "/api/insideRoute/getExpressByChar";
	public static String GETROUTELIST = IP + "/api/insideRoute/getRouteList";
	/**
	 * This path is under /api/insideRoute/ and is a different endpoint from
	 * GETEXPRESSINFOBYNUMBERS under /api/ptaway/, despite the similar names.
	 */
	public static String GETEXPRESSBYNUMBERS = IP + "/api/insideRoute/getExpressByNumbers";


	/** begin 校准路由wifi接口相关接口 */
	public static String STORESORTINGSPECS = IP + "/api/sorting/storeSortingSpecs";//获取分拣信息
	public static String SCANBYSPECS = IP + "/api/sorting/scanBySpecs";//扫描分拣信息

	/**
	 * This only holds the URL for fetching the mode. SORTINGSCAN and WAREHOUSESORTING are separate
	 * fixed URLs, so the choice between them is made in the calling code.
	 */
	public static String GETSORTINGMODEL = IP + "/api/sorting/getSortingModel";//获取分拣模式（0:同城分拣,1:传统分拣）
	public static String SORTINGSCAN = IP + "/api/sorting/sortingScan";//分拣扫描
	public static String WAREHOUSESORTING = IP + "/api/sorting/warehouseSorting";//传统版分拣扫描
	public static String SORTERCLOCKINORNOT = IP + "/api/sorting/sorterClockInOrNot";//是否为打卡员工
	public static String PTAWAYSVERIFICATION = IP + "/api/ptaway/ptawaysVerification";//离线扫描创建入库信息集合
	/**
	 * The field name says UPGRADE, but the path is /api/ptaway/storeWarehousing. Match server
	 * routes by the path string.
	 */
	public static String INSERTPTAWAYSUPGRADE = IP + "/api/ptaway/storeWarehousing";//细化版入库
	public static String GETABNORMALPOSTLIST = IP + "/api/abnormal/getAbnormalPostList";//异常操作-驿站列表
	public static String GETPTAWAYLISTBYPOST = IP + "/api/abnormal/getPtawayListByPost";//异常操作-出库列表
	/**
	 * Listed with the abnormal-operation calls and served under /api/abnormal/, not under
	 * /api/sorting/.
	 */
	public static String GETSORTINGLIST = IP + "/api/abnormal/getSortingList";
	public static String FORCESAVE = IP + "/api/abnormal/forceSave";//强制保存

	/** begin 同城订单相关接口 */
	public static String QUERYLOCALSENDCOUNT = IP + "/api/citylocal/queryLocalSendCount";//仓管未入库同城配送件总数
	public static String QUERYSTORELOCALSENDLIST = IP + "/api/citylocal/queryStoreLocalSendList";//仓管未入库同城配送件列表
	public static String BATCHGODOWN = IP + "/api/citylocal/batchGodown";//配送入库半部/入库全部
	public static String SCANCODEINWEIGHT = IP + "/api/citylocal/scanCodeInWeight";
	/**
	 * Same endpoint name as SCANCODEINWEIGHT, but under /api/send/ instead of /api/citylocal/. The
	 * two fields reach different controllers.
	 */
	public static String SCANCODEINWEIGHT_SEND = IP + "/api/send/scanCodeInWeight";
	public static String GETSENDESTIMATEDPRICE = IP + "/api/citylocal/getSendEstimatedPrice";
	public static String SCANPOSTWAREHOUSE = IP + "/api/postApp/scanPostwarehouse";//C端驿站入库
	/**
	 * Same endpoint name as GETSENDESTIMATEDPRICE, but under /api/wechatLocal/.
	 * QUERYSENDESTIMATEDPRICE further down is a third price URL,
	 * /api/citylocal/querySendEstimatedPrice.
	 */
	public static String GETSENDESTIMATEDPRICE_CITY = IP + "/api/wechatLocal/getSendEstimatedPrice";//小程序同城订单预估价格
	/**
	 * QUERYLOCALSENDCOUNT and QUERYSTORELOCALSENDLIST above use /api/citylocal/, while this call
	 * and GETLOCALSENDCOUNT use /api/storeClerk/. The two pairs are distinct endpoints with
	 * similar names.
	 */
	public static String SELECTSTORELOCALSENDLIST = IP + "/api/storeClerk/selectStoreLocalSendList";
	public static String LOCALGOTODOWN = IP + "/api/storeClerk/localGoTodown";
	public static String GETLOCALSENDCOUNT = IP + "/api/storeClerk/getLocalSendCount";

	/** begin 异常单相关接口 */
	public static String ABNORMALSCAN = IP + "/api/sorting/abnormalScan";//上传异常单扫描
	/**
	 * Forms a scan-and-transfer pair, as UNUSUALSCAN/UNUSUALINOUTSTOCK and
	 * REJECTSCAN/REJECTINOUTSTOCK do further down. All six are under /api/sorting/.
	 */
	public static String ABNORMALSORTING = IP + "/api/sorting/abnormalSorting";//异常单转分拣

	/** begin 同城配送相关接口 */
	//同城配送轨迹查询
	public static String INQUIREALL = IP + "/api/chauffeurApp/inquireAll";//配送单号
	//快递员
	public static String VANPICKUPLIST = IP + "/api/pickup/vanPickupList";
	public static String INQUIREPOSTGPS = IP + "/api/chauffeurApp/inquirePostGPS";//同城配送GPS
	public static String INQUIREBYIDSORTING = IP + "/api/chauffeurApp/inquireByIdSorting";
	public static String AMENDBYIDTRUCKLOADING = IP + "/api/chauffeurApp/amendByidTruckLoading";//修改已提货
	public static String AMENDBYIDPUTIN = IP + "/api/chauffeurApp/amendByidPutIn";
	public static String POSTPARCELLIST = IP + "/api/pickup/postParcelList";
	public static String LOADINGANDPUTIN = IP + "/api/pickup/loadingAndPutin";//批量确认入库
	public static String QUERYCHAUFFEURORDERCOUNT = IP + "/api/pickup/queryChauffeurOrderCount"; //B端驿站背件列表
	/**
	 * QUERYCHAUFFEURORDERCOUNT and this List call carry the same description as
	 * QUERYSRTORSENDEXPRESSLIST, but they point at /api/pickup/. The shared wording does not make
	 * them the same endpoint.
	 */
	public static String QUERYCHAUFFEURORDERLIST = IP + "/api/pickup/queryChauffeurOrderList"; //B端驿站背件列表
	public static String INQUIRESTOREANDPOST = IP + "/api/chauffeurApp/inquireStoreAndPost";//驿站信息给司机
	public static String PARCTLDETAILS = IP + "/api/pickup/parctlDetails";//正常揽件情况下进入揽件详情接口
	public static String LOCALDETAILS = IP + "/api/pickup/localDetails";//同城揽件情况下进入揽件详情接口
	public static String REJECTDETAILS = IP + "/api/pickup/rejectDetails";//退货情况下进入揽件详情接口
	/**
	 * PARCTLDETAILS, LOCALDETAILS, REJECTDETAILS and UNUSUALDETAILS are four separate /api/pickup/
	 * endpoints. The caller picks one per pickup case.
	 */
	public static String UNUSUALDETAILS = IP + "/api/pickup/unusualDetails";//异常退件情况下进入揽件详情接口
	public static String SORTPOST = IP + "/api/chauffeurApp/sortPost";//同城配送送件

	/** begin 出港配送相关接口 */
	public static String ORDERBYPOST = IP + "/api/pickup/orderByPost";//传入驿站ID和揽件密码，返回揽件中运单号
	public static String GETSORTINGINFOBYPOSTID = IP + "/api/chauffeurApp/getSortingInfoByPostId";//点击进入到该驿站的包裹明细
	public static String POSTDISPATCHCOUNT = IP + "/api/pickup/postDispatchCount";//扫码出库快递列表
	public static String INQUIRECIDALL = IP + "/api/chauffeurApp/inquireCidAll";//查询运单号所有物流信息
	public static String SELECTCHAUFFEURALL = IP + "/api/abnormal/selectChauffeurAll";//批量修改异常列表
	public static String SELECTCHAUFFEURABNORMALBYID = IP + "/api/abnormal/selectChauffeurAbnormalById";//修改异常退件未入库操作
	public static String PATHPOSTLIST = IP + "/api/pickup/pathPostList";//出港配送（各驿站列表）
	public static String SUBMITFEEDBACK = IP + "/api/feedback/submitFeedBack";//意见反馈提交
	public static String UPLOADFEEDBACKIMAGE = IP + "/api/feedback/uploadFeedbackImage";
	public static String BEFOREPUTIN = IP + "/api/chauffeurApp/beforePutin";
	public static String CONFIRMGOBACK = IP + "/api/chauffeurApp/confirmGoBack";

	/**
	 * The field is spelled SNEDOPERATION while the path is /api/pickup/sendOperation. Search by
	 * the path when tracing server calls.
	 */
	public static String SNEDOPERATION = IP + "/api/pickup/sendOperation";//上传表单到服务器接口
	/**
	 * The seven track URLs from here on split six under /api/driverTrack/ and STARTTRACKLISTENER
	 * under /api/chauffeurApp/.
	 */
	public static String GETSERVICEINFO = IP + "/api/driverTrack/getServiceInfo";
	public static String CREATETERMINAL = IP + "/api/driverTrack/createTerminal";
	public static String GETAPPDRIVERTRACE = IP + "/api/driverTrack/getAppDriverTrace";
	public static String GETTRACKTRACE = IP + "/api/driverTrack/getTrackTrace";
	public static String CREATETRACE = IP + "/api/driverTrack/createTrace";
	public static String GETTERMINAL = IP + "/api/driverTrack/getTerminal";
	public static String STARTTRACKLISTENER = IP + "/api/chauffeurApp/startTrackListener";
	/** begin 驿站端相关接口 */
	public static String SEARCHBOXALL = IP + "/api/postApp/searchBoxAll"; // 首页搜索包裹
	public static String INQUIREHOMEPAGECOUNT = IP + "/api/postApp/inquireHomePageCount";//首页总览接口inquireHomePageCount
	public static String EWMBEPUTINSTORAGE = IP + "/api/postApp/ewmBePutInStorage";//本网点待入库
	public static String EWMCOMEWAREHOUSE = IP + "/api/postApp/ewmComeWarehouse";//其他网点待入库
	public static String INQUIREALLSTORAGE = IP + "/api/postApp/inquireAllStorage";//在存包裹列表接口
	public static String INSERTABNORMAL = IP + "/api/abnormal/insertAbnormal";//异常操作
	public static String INQUIRENOTSTORAGE = IP + "/api/postApp/inquireNotStorage";
	public static String INQUIREPOSTDETAILS = IP + "/api/postApp/inquirePostDetails";
	public static String INQUIREPOSTPTAWAY = IP + "/api/postApp/inquirePostPtaway";//出库包裹列表接口
	public static String SEARCHPOSTPTAWAY = IP + "/api/postApp/searchPostPtaway";//出库包裹搜索接口
	public static String INQUIRESTAYSTORAGE = IP + "/api/postApp/inquireStayStorage";
	public static String SEARCHBOXRETENTION = IP + "/api/postApp/searchBoxRetention";
	public static String INQUIRERETENTIONDETAILS = IP + "/api/postApp/inquireRetentionDetails";
	public static String SENDFORGETEXISTSMS = IP + "/api/postApp/sendForgetExistSMS";//发送短信接口—忘记取件码
	/**
	 * SENDFORGETEXISTSMS and this call are separate SMS endpoints. SENDFORGETSTORAGESMS under
	 * /api/ptaway/ is a third.
	 */
	public static String SENDFORGETRETENTIONSMS = IP + "/api/postApp/sendForgetRetentionSMS";

	/**
	 * Holds the same path string as ABNORMAL_SELECTPOSTALL further down. The two fields are
	 * separate, so changing one leaves the other unchanged.
	 */
	public static String SELECTPOSTALL = IP + "/api/abnormal/selectPostAll";
	public static String SELECTPOSTABNORMALBYID = IP + "/api/abnormal/selectPostAbnormalById";

	public static String EDITABNORMAL = IP + "/api/abnormal/editAbnormal";//不同意异常操作接口--驿站端使用
	public static String CANCELABNORMAL = IP + "/api/abnormal/cancelAbnormal";//异常操作取消接口--仓管使用

	public static String AMENDCOMEWAREHOUSE = IP + "/api/postApp/amendComeWarehouse";//修改待入库信息
	public static String SINGLECOMEWAREHOUSE = IP + "/api/postApp/singleComeWarehouse";

	public static String UPDATERECIPIENTS = IP + "/api/postApp/updateRecipients";//修改寄件人信息

	/**
	 * CANCELDEFAULTSENDER, SETDEFAULTSENDER, GETDEFAULTCLIENTUSERDETAIL and UNBINDSUBSCRIBE use
	 * /api/client/. The client-user list, detail, match, add, update and remove calls use
	 * /api/send/.
	 */
	public static String CANCELDEFAULTSENDER = IP + "/api/client/cancelDefaultSender";
	public static String GETCLIENTUSERLIST = IP + "/api/send/getClientUserList";
	public static String GETCLIENTLIST = IP + "/api/send/getClientList";
	public static String GETCLIENTUSERDETAIL = IP + "/api/send/getClientUserDetail";//获取客户或寄件人信息
	public static String MATCHINGCLIENT = IP + "/api/send/matchingClient";//寄收件人信息模糊匹配
	public static String INQUIREEXPRESSNAME = IP + "/api/postApp/inquireExpressName";//搜索快递
	public static String LEAKEXPRESS = IP + "/api/postApp/leakExpress";//驿站B端漏件快件

	public static String GETSENDQRCODE = IP + "/api/wechat/getSendQRCode";
	public static String SENDORDERLIST = IP + "/api/send/sendOrderList";//同城配送订单列表
	public static String GETLOCALSETTING = IP + "/api/citylocal/getLocalSetting";//同城配送基础设置
	public static String GETPOSTSENDCOUNT = IP + "/api/send/getPostSendCount";
	public static String SMSSHARE = IP + "/api/postApp/smsShare";

	public static String GETSENDTEMPLATECOUNT = IP + "/api/send/getSendTemplateCount";
	public static String SENDLIST = IP + "/api/send/sendList";
	public static String GETSENDORDERDETAILS = IP + "/api/send/getSendOrderDetails";
	public static String REMOVECLIENTUSER = IP + "/api/send/removeClientUser";
	/**
	 * Sits among the /api/send/ calls but is served from /api/citylocal/.
	 */
	public static String GETSENDLOGISTICS = IP + "/api/citylocal/getSendLogistics";//同城配送物流

	public static String ADDREJECT = IP + "/api/ptawayReject/addReject";
	/**
	 * Rejects and unusual returns are parallel families. /api/ptawayReject/ has addReject,
	 * rejectList, getRejectDetail and cancelApply; /api/ptawayUnusual/ has addUnusual,
	 * unusualList, getUnusualDetail and cancelUnusual. Note that the two cancel endpoints are
	 * named differently.
	 */
	public static String ADDUNUSUAL = IP + "/api/ptawayUnusual/addUnusual";//添加退件申请记录

	public static String REJECTLIST = IP + "/api/ptawayReject/rejectList";
	public static String GETREJECTDETAIL = IP + "/api/ptawayReject/getRejectDetail";//获取退货详情
	public static String CANCELAPPLY = IP + "/api/ptawayReject/cancelApply";
	public static String UNUSUALLIST = IP + "/api/ptawayUnusual/unusualList";//查询退件列表
	public static String GETUNUSUALDETAIL = IP + "/api/ptawayUnusual/getUnusualDetail";//获取退件详情
	public static String CANCELUNUSUAL = IP + "/api/ptawayUnusual/cancelUnusual";

	public static String GETSENDDATA = IP + "/api/send/getSendData ";//获取同城配送数据接口
	public static String DOWNINCOME = IP + "/api/postReport/downIncome ";//获取账户余额接口
	public static String GETALLSPECSINCOME = IP + "/api/postReport/getAllSpecsIncome ";//模式订单统计接口
	public static String GETSPECSINCOMEDETAIL = IP + "/api/postReport/getSpecsIncomeDetail";
	public static String SENDORDERCOUNT = IP + "/api/send/sendOrderCount";
	public static String SENDUSERORDERDETAILS = IP + "/api/send/sendUserOrderDetails";
	/**
	 * Points at /api/send/cancenOrder. CITYCANCELORDER further down is a different endpoint,
	 * /api/citylocal/cancelOrder.
	 */
	public static String CANCENORDER = IP + "/api/send/cancenOrder";//申请取消配送订单
	public static String UPDATESENDWEIGHT = IP + "/api/send/updateSendWeight";

	public static String BATCHORDERRECEIVING = IP + "/api/send/batchOrderReceiving";
	/**
	 * ORDERRECEIVING and BATCHORDERRECEIVING are /api/send/ endpoints. CITYORDERRECEIVING uses the
	 * same endpoint name under /api/citylocal/.
	 */
	public static String ORDERRECEIVING = IP + "/api/send/orderReceiving";
	public static String UPDATESENDACTUALCOSTS = IP + "/api/send/updateSendActualCosts";
	/**
	 * The field name says QUERY, but the path is /api/send/getExpressList. QUERYEXPRESSLIST2
	 * points at the separate getSendExpressList endpoint, and EXPRESSLIST at
	 * /api/pickup/expressList.
	 */
	public static String QUERYEXPRESSLIST = IP + "/api/send/getExpressList";
	public static String QUERYEXPRESSLIST2 = IP + "/api/send/getSendExpressList";
	public static String GETESTIMATEDCOST = IP + "/api/send/getEstimatedCost";
	public static String GETPOSTINFO = IP + "/api/protal/getPostInfo";//获取驿站定价模板接口
	public static String SENDPLACEORDER = IP + "/api/send/sendPlaceOrder";//下单接口
	public static String GETREGIONS = IP + "/api/send/getRegions";
	/**
	 * GETREGIONS reads /api/send/getRegions, while REGISTER_GETREGIONS points at
	 * /api/register/getRegions.
	 */
	public static String GETAREAID = IP + "/api/send/getAreaid";
	public static String ADDCLIENTUSER = IP + "/api/send/addClientUser";
	/**
	 * Holds the same path string as SENDUPDATECLIENTUSER further down. Editing the path means
	 * editing both fields.
	 */
	public static String UPDATECLIENTUSER = IP + "/api/send/updateClientUser";
	public static String UNBINDSUBSCRIBE = IP + "/api/client/unbindSubscribe";
	public static String ADDCLIENTUSERFORAPP = IP + "/api/send/addClientUserForAPP";//收件信息插入
	public static String SETDEFAULTSENDER = IP + "/api/client/setDefaultSender";//设置默认寄件人
	public static String GETPRINTDATA = IP + "/api/pickup/getPrintData";//获取打印信息接口
	public static String GETDEFAULTCLIENTUSERDETAIL = IP + "/api/client/getDefaultClientUserDetail";//获取默认寄件信息接口
	public static String UPDATEPRINTCOUNT = IP + "/api/pickup/updatePrintCount";//打印接口---成功之后更新工单状态
	public static String GETPRINTCUSTOMDATA = IP + "/api/pickup/getPrintCustomData";//获取定制打印数据
	public static String QUERYREGINONLIST = IP + "/api/public/queryReginonList";//获取去网点地区集合接口
	public static String INQUIRESMSHOMEPAGE = IP + "/api/postApp/inquireSmsHomePage";//快递员圈主页接口
	public static String INQUIREFINANCESYLLOGE = IP + "/api/postApp/inquireFinanceSylloge";//快递员圈明细接口
	public static String SENDSUMSENDCOST = IP + "/api/send/sendSumSendCost";//同城配送统计接口
	public static String EXPRESSLIST = IP + "/api/pickup/expressList";//获取快递公司
	public static String EXPRESSFREIGHTTEMPLATE = IP + "/api/pickup/expressFreightTemplate";//快递公司报价列表
	public static String SENDCOSTDETAILS = IP + "/api/send/sendCostDetails";//同城配送订单费用明细
	public static String EARNINGSPARTICULARS = IP + "/api/postApp/EarningsParticulars";//配送员订单详情
	public static String UPDATEUSERINFO = IP + "/api/protal/updateUserInfo";////快递员/仓管/仓管长/修改密码
	public static String MODIFYPHONE = IP + "/api/wechat/modifyPhone";//获取修改手机号验证码
	public static String INQUIRESMSDETAIL = IP + "/api/postApp/inquireSmsDetail";//快递员圈明细接口

	/**
	 * Four payment URLs in two pairs, one pair under /api/wx/ and one under /api/zfb/. Each pair
	 * has a base call and an OrderId call.
	 */
	public static String SMSPAYMENTWX = IP + "/api/wx/smsPaymentWX";//微信支付预付款接口，引流宝
	public static String SMSPAYMENTWXORDERID = IP + "/api/wx/smsPaymentWXOrderId";
	public static String SMSPAYMENTZFB = IP + "/api/zfb/smsPaymentZFB";
	public static String SMSPAYMENTZFBORDERID = IP + "/api/zfb/smsPaymentZFBOrderId";

	public static String FILLIN = IP + "/api/ptawayleak/fillIn";//发送客户取件短信接口
	/**
	 * Shares its description with GETPOSTINFO, but the paths differ: /api/post/getTemplateInfo
	 * against /api/protal/getPostInfo.
	 */
	public static String GETTEMPLATEINFO = IP + "/api/post/getTemplateInfo";//获取驿站定价模板接口
	public static String GETTEMPLATEDETAIL = IP + "/api/post/getTemplateDetail";//获取驿站定价模板详情接口

	public static String LINEPICKUP = IP + "/api/postApp/linePickup";
	/**
	 * INVENTORYOUTSTOCK, under /api/postInventory/, is a separate endpoint from this /api/postApp/
	 * one.
	 */
	public static String ONEKEYOUTSTOCK = IP + "/api/postApp/oneKeyOutStock";

	public static String PLACESENDORDERBYPOST = IP + "/api/send/placeOrderSendByPost";//报单寄件下单接口
	/**
	 * Holds the same path string as SENDUPDATESENDINFO. UPDATESENDINFO below is a different
	 * endpoint, /api/citylocal/updateSendInfo.
	 */
	public static String UPDATESENDINFOBYPOST = IP + "/api/send/updateSendInfo";//报单寄件重发接口
	/**
	 * PLACESENDORDERBYPOST points at placeOrderSendByPost and this field at sendPlaceOrderByPost.
	 * Both are under /api/send/, with similar names and distinct paths.
	 */
	public static String SENDPLACEORDERBYPOST = IP + "/api/send/sendPlaceOrderByPost";
	public static String QUERYESTIMATEDCOST = IP + "/api/send/queryEstimatedCost";
	public static String GETEXPRESSBIZTYPEESTIMATEDCOST = IP + "/api/send/getExpressBiztypeEstimatedCost";//报单寄件预估费用
	public static String SELECTLOCALSENDLIST = IP + "/api/citylocal/selectLocalSendList";
	/**
	 * Shares a description with SETDEFAULTSENDER, but its path is
	 * /api/citylocal/getDefaultLocalClient, not /api/client/setDefaultSender.
	 */
	public static String GETDEFAULTLOCALCLIENT = IP + "/api/citylocal/getDefaultLocalClient";//设置默认寄件人
	public static String QUERYLOCALCLIENT = IP + "/api/citylocal/queryLocalClient";
	public static String SAVELOCALCLIENT = IP + "/api/citylocal/saveLocalClient";
	public static String UPDATELOCALCLIENT = IP + "/api/citylocal/updateLocalClient";
	public static String SAVECITYLOCALSEND = IP + "/api/citylocal/saveCityLocalSend";//同城配送重发
	public static String PLACECITYLOCALSEND = IP + "/api/citylocal/placeCityLocalSend";//同城配送重发选择快递公司下单
	public static String ADDCITYLOCALSEND = IP + "/api/citylocal/addCityLocalSend";////同城配送重发选择快递公司下单返回单号
	public static String UPDATESENDINFO = IP + "/api/citylocal/updateSendInfo";
	public static String GETCITYLOCALSENDDETAILS = IP + "/api/citylocal/getCityLocalSendDetails";
	public static String TEXTRECOGNITION = IP + "/api/send/textRecognition";
	/**
	 * TEXTRECOGNITION under /api/send/, and this call and OCR under /api/public/, are three
	 * separate recognition endpoints.
	 */
	public static String ADDRESSRECOGNITION = IP + "/api/public/addressRecognition";//通用识别地址方法
	public static String RESETSENDORDER = IP + "/api/send/resetSendOrder";

	public static String QUERYSENDESTIMATEDPRICE = IP + "/api/citylocal/querySendEstimatedPrice";//同城配送重发-获取同城配送预估价格
	public static String OCR = IP + "/api/public/ocr";
	public static String CITYCANCELORDER = IP + "/api/citylocal/cancelOrder";
	public static String CITYORDERRECEIVING = IP + "/api/citylocal/orderReceiving";//同城配送重发-重要信息

	/**
	 * Mirrors STORESENDDETALIS under /api/storeClerk/, with Local in place of Send.
	 */
	public static String STORELOCALDETALIS = IP + "/api/storeClerk/storeLocalDetalis";

	public static String SELECTUPPERPARTALL = IP + "/api/postApp/selectUpperPartAll";//查询驿站上级
	public static String SELECTNEXTPARTALL = IP + "/api/postApp/selectNextPartAll";//查询驿站下级
	public static String SELECTNEXTPARTDETAILS = IP + "/api/postApp/selectNextPartDetails";//查询驿站下级明细

	public static String MISSSENDQUERY = IP + "/api/ptawayleak/query";//查询漏件列表接口
	public static String MISSSENDDETAIL = IP + "/api/ptawayleak/detail";
	public static String UPLOADIMG = IP + "/api/ptawayleak/uploadImg";
	/**
	 * The /api/ptawayleak/ family is query, detail, uploadImg and removeImg here, plus fillIn and
	 * updateLeak elsewhere in the class.
	 */
	public static String REMOVEIMG = IP + "/api/ptawayleak/removeImg";

	public static String UPDATEOPERATIONIMAGE = IP + "/api/pickup/updateOperationImage";

	/**
	 * Holds the same path string as SELECTPOSTALL.
	 */
	public static String ABNORMAL_SELECTPOSTALL = IP + "/api/abnormal/selectPostAll";//未入库快件
	public static String UPDATESENDFUTUREPRICES = IP + "/api/send/updateSendFuturePrices";
	public static String UPDATESENDGOODSWEIGHT = IP + "/api/send/updateSendGoodsWeight";
	public static String POSTOUTSTOCKSCAN = IP + "/api/postApp/postOutStockScan";

	public static String QUERYLOCALPOSTLIST = IP + "/api/citylocal/queryLocalPostList";

	public static String SENDUPDATESENDINFO = IP + "/api/send/updateSendInfo";
	/**
	 * SENDUPDATESENDINFO repeats UPDATESENDINFOBYPOST's path, and SENDUPDATECLIENTUSER repeats
	 * UPDATECLIENTUSER's. Editing a path means editing both fields of the pair.
	 */
	public static String SENDUPDATECLIENTUSER = IP + "/api/send/updateClientUser";

	public static String UPDATELEAK = IP + "/api/ptawayleak/updateLeak";

	public static String INQUIRELOGISTICS = IP + "/api/logistics/inquireLogistics";

	/** begin 出港配送相关接口 */
	public static String DELIVERYSORTING = IP + "/api/chauffeurApp/deliverySorting";//扫码上报
	/**
	 * DELIVERYSORTING and DELIVERYRECORD share the same description but are different
	 * /api/chauffeurApp/ endpoints.
	 */
	public static String DELIVERYRECORD = IP + "/api/chauffeurApp/deliveryRecord";//扫码上报
	public static String QUERYPICKUPPOSTCOUNT = IP + "/api/pickup/queryPickupPostCount";
	public static String PICKUPPOSTOPERATIONLIST = IP + "/api/pickup/pickupPostOperationList";//扫码出库操作列表
	public static String DELIVERYLIST = IP + "/api/chauffeurApp/deliveryList";//按照单号获取
	public static String GETOPERATIONCORRELATIONSEND = IP + "/api/pickup/getOperationCorrelationSend";//根据关联单号获取操作件
	public static String PICKUPPOSTSENDLIST = IP + "/api/pickup/pickupPostSendList"; // 分站级未揽件列表(先查询在获取预防造成操作件重复更新)

	/** begin 司机打卡相关接口 */
	public static String GETCLOCKSTATUS = IP + "/api/sorterClock/getClockStatus";
	/**
	 * SIGN, GETCLOCKSTATUS and CLOCKLIST share /api/sorterClock/. SORTERCLOCKINORNOT is under
	 * /api/sorting/ instead.
	 */
	public static String SIGN = IP + "/api/sorterClock/sign";//司机打卡接口
	public static String CLOCKLIST = IP + "/api/sorterClock/clockList";//打卡全部记录

	/** begin 查询接口 */
	public static String HOMESEARCH = IP + "/api/postApp/homeSearch";//支持快递单号/手机号/取件码/驿站点

	/**
	 * SUBMITAPPFEEDBACK and SUBMITFEEDBACK are separate /api/feedback/ submit endpoints, and
	 * UPLOADFEEDBACKIMAGE is on the same controller.
	 */
	public static String SUBMITAPPFEEDBACK = IP + "/api/feedback/submitAppFeedBack";//APP统一提交反馈接口
	public static String GETMYFEEDBACK = IP + "/api/feedback/getMyFeedBack";//获取我的意见反馈列表接口
	public static String GETFEEDBACKDETAILS = IP + "/api/feedback/getFeedBackDetails";//获取反馈详情接口
	public static String REPLYFEEDBACK = IP + "/api/feedback/replyFeedBack";//回复意见反馈接口
	//实名认证
	public static String GETREALNAMEPHONE = IP + "/api/realName/getRealNamePhone"; // 获取实名认证时候的手机号
	public static String IDMATCH = IP + "/api/realName/idmatch"; //身份证实时验证验证姓名
	public static String SAVEREALNAME = IP + "/api/wallet/saveRealName";//实名认证验证
	public static String GETREALNAME = IP + "/api/wallet/getRealName";//判断是否实名了
	public static String CANCELREALNAME = IP + "/api/wallet/cancelRealName";//c端解绑实名
	/**
	 * The real-name calls are split: the phone lookup, idmatch and UNBIND are under
	 * /api/realName/, while save, get and CANCELREALNAME are under /api/wallet/.
	 */
	public static String UNBIND = IP + "/api/realName/unbind";//B端解绑实名
	//获取注册货到付款开关
	public static String GETSTORESETTING = IP + "/api/public/getStoreSetting";//获取门店开关（是否接收微信支付，货到付款标识）
	public static String GETWECHATVERSION = IP + "/api/wechat/getWechatVersion";//小程序升级接口

	//余额提现接入相关接口
	public static String POSTWALLETBALANCE = IP + "/api/wallet/postWalletBalance";//钱包余额以及设置状态接口
	/**
	 * CHECKPIN and VALIDATEPIN are distinct endpoints on the same /api/cash/ controller.
	 */
	public static String CHECKPIN = IP + "/api/cash/checkPin";//校验服务密码
	public static String GETACCOUNTINFO = IP + "/api/cash/getAccountInfo";//获取钱包用户的绑定账户
	public static String REMOVEACCOUNT = IP + "/api/cash/removeAccount";//解绑储蓄卡
	/**
	 * REMOVEACCOUNT and this call are separate removal paths. This one pairs by name with
	 * ADDPOSTCASHBANKACCOUNT in the bank-card block further down.
	 */
	public static String REMOVEPOSTCASHBANKACCOUNT = IP + "/api/cash/removePostCashBankAccount";//移动了储蓄卡
	/**
	 * Lives under /api/clientApp/, unlike the /api/cash/ calls around it.
	 */
	public static String IDENTITYCARDDISCERN = IP + "/api/clientApp/identityCardDiscern";//身份证识别接口

	public static String GETPINSMSCODE = IP + "/api/cash/getPinSmsCode";//忘记钱包服务密码获取验证码
	public static String VERIFYPINSMSCODE = IP + "/api/cash/verifyPinSmsCode";//钱包服务密码修改-验证码验证接口
	public static String UPDATECASHPIN = IP + "/api/cash/updateCashPin";//钱包服务密码修改-密码修改接口
	/**
	 * GETFRONTKEY, CHARGE, POSTBILL and SMSBILL use /api/wallet/. The PIN, cashing and bank-card
	 * fee calls in this block use /api/cash/.
	 */
	public static String GETFRONTKEY = IP + "/api/wallet/getFrontKey";//前置币付款信息
	public static String CHARGE = IP + "/api/wallet/charge";//前置币充值
	public static String VALIDATEPIN = IP + "/api/cash/validatePin";//购买引流宝或金额支付时验证用户密码正确性
	public static String POSTBILL = IP + "/api/wallet/postBill";//购买引流宝（主接口）
	public static String SMSBILL = IP + "/api/wallet/smsBill";//引流宝短信付款
	public static String AUTHCASHACCOUNT = IP + "/api/cash/authCashAccount";//企业支付宝提现资质检验接口
	public static String CASHING = IP + "/api/cash/cashing";//提现接口
	public static String CASH2BANKCARD = IP + "/api/cash/cash2BankCard";//钱包余额提现到银行卡上
	public static String BANKCARDFEE = IP + "/api/cash/bankCardFee";//银行卡提现手续费接口
	//问题处理接口
	public static String LINKQUESTIONS = IP + "/api/logistics/linkQuestions";//提交客户联系

	public static String TOGETHERGOTODOWN = IP + "/api/storeClerk/togetherGotoDown";//重新入库一起入库

	public static String SCANWAIBILLNO = IP + "/api/storeClerk/scanWaibillNo";//准备扫描配送出库(发送配送员短信物流详情)
	/**
	 * /api/wallet/smsPay is separate from SMSBILL and from the SMSPAYMENT URLs under /api/wx/ and
	 * /api/zfb/.
	 */
	public static String SMSPAY = IP + "/api/wallet/smsPay";//引流宝从余额抵扣

	public static String GETNEWREPLYCOUNT = IP + "/api/feedback/getNewReplyCount";//获取未接接到的消息
	public static String GETPTAWAYREMARK = IP + "/api/logistics/getPtawayRemark";//寄件运单号获取备注

	public static String UNUSUALSCAN = IP + "/api/sorting/unusualScan"; //离线异常扫描创建入库信息集合
	public static String UNUSUALINOUTSTOCK = IP + "/api/sorting/unusualInOutStock"; //异常件转分拣
	public static String REJECTSCAN = IP + "/api/sorting/rejectScan"; //离线退件扫描创建入库信息集合
	/**
	 * Same description as REJECTSCAN, but the path is rejectInOutStock, a different endpoint.
	 */
	public static String REJECTINOUTSTOCK = IP + "/api/sorting/rejectInOutStock";//离线退件扫描创建入库信息集合

	public static String GETSHELVESCONFIG = IP + "/api/shelves/getShelvesConfig";//获取架位信息
	public static String UPDATESHELVES = IP + "/api/shelves/updateShelves";//更新架位信息
	public static String VIEWBARCODE = IP + "/api/shelves/viewBarCode";//查看包裹所属条形码信息
	public static String GETPOSTQUESTIONLIST = IP + "/api/postQuestion/getPostQuestionList";//获取问题列表
	public static String GETPOSTQUESTIONDETAIL = IP + "/api/postQuestion/getPostQuestionDetail";//获取问题详情
	/**
	 * The field name says RECORD, while the path is getPostQuestionTimes.
	 */
	public static String GETPOSTQUESTIONRECORD = IP + "/api/postQuestion/getPostQuestionTimes";//获取未处理问题次数
	public static String HANDOVERSORTINGLIST = IP + "/api/postHandover/handoverSortingList"; //快递员交接分件列表
	public static String HANDOVERINFO = IP + "/api/postHandover/handoverInfo"; //驿站信息获取
	public static String ABOUTME = IP + "/api/public/aboutMe";//关于驿站宝

	public static String ISPOSTINVENTORY = IP + "/api/postInventory/isPostInventory";//获取是否可以盘库
	public static String GETSHELVESFLOORSTOCK = IP + "/api/postApp/getShelvesFloorStock";//获取盘库所有架位
	public static String GETTAKECODE = IP + "/api/postApp/getTakeCode";//获取取件码重复提示
	public static String GETSTOCKLIST = IP + "/api/postInventory/getStockList";//获取盘库列表
	/**
	 * ISPOSTINVENTORY, GETSTOCKLIST, this call, QUITINVENTORY and INVENTORYOUTSTOCK share
	 * /api/postInventory/. GETSHELVESFLOORSTOCK and GETTAKECODE use /api/postApp/.
	 */
	public static String SCANSTOCK = IP + "/api/postInventory/scanStock";//盘库扫描
	public static String QUITINVENTORY = IP + "/api/postInventory/quitInventory";//退出盘库
	public static String INVENTORYOUTSTOCK = IP + "/api/postInventory/inventoryOutStock";//一键出库

	//新版储蓄卡接口
	public static String GETCASHBANKLIST = IP + "/api/cash/getCashBankList";//获取储值卡列表接口
	public static String ADDPOSTCASHBANKACCOUNT = IP + "/api/cash/addPostCashBankAccount";//添加储值卡接口
	public static String IDENTIFYBANK = IP + "/api/cash/identifyBank";//识别储值卡接口

	/**
	 * Uses /api/protal/ like the other login calls. SENDREGISTERSMS and the registration uploads
	 * below use /api/register/.
	 */
	public static String SENDLOGINSMS = IP + "/api/protal/sendLoginSMS";//发送登录短信接口
	public static String SENDREGISTERSMS = IP + "/api/register/sendRegisterSMS";//发送注册短信接口
	/**
	 * Same endpoint name as GETREGIONS, but under /api/register/.
	 */
	public static String REGISTER_GETREGIONS = IP + "/api/register/getRegions";//获取包驿站宝获取地址信息
	public static String UPLOADFORNTIMAGE = IP + "/api/register/uploadForntImage";//注册上传身份证正面
	public static String UPLOADBACKIMAGE = IP + "/api/register/uploadBackImage";//注册上传身份证反面
	public static String UPDATEPOSTIMAGE = IP + "/api/register/updatePostImage";//门脸照
	public static String SAVEPOST = IP + "/api/register/savePost";//用户驿站宝注册

	public static String SENDPUTIN = IP + "/api/pickup/sendPutIn";//背件入库接口

	public static String GETPOSTSTANDARDLOCATION = IP + "/api/postStandard/getPostStandardLocation";//获取驿站经纬度
	public static String STARTLOCATIONSTANDARD = IP + "/api/postStandard/startLocationStandard";//驿站首页获取、

	public static String GETPOSTDISTANCE = IP + "/api/chauffeurApp/getPostDistance";//同城配送-是否到达目的驿站
	/**
	 * GETPOSTDISTANCE and this call are two separate /api/chauffeurApp/ distance checks.
	 */
	public static String GETSTOREDISTANCE = IP + "/api/chauffeurApp/getStoreDistance";//同城配送-是否距离目的仓库
	public static String GETDRIVERSIGNPTAWAYLIST = IP + "/api/chauffeurApp/getDriverSignPtawayList";//同城配送-签收信息单号
	public static String SCANSENDID = IP + "/api/storeClerk/scanSendId";//物流押单出库

	//报表相关改版
	public static String GETQRCODEURL = IP + "/api/client/getQrCodeUrl";//获取二维码链接接口
	/**
	 * The last field. Like the others, it is built once from IP at class initialization, so a
	 * field added after it needs a path with a leading slash and is not rebuilt if IP changes
	 * later.
	 */
	public static String GETBINDSTATUS = IP + "/api/client/getBindStatus";//查询绑定状态
}
