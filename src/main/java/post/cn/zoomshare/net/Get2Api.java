/*
 * Declares the client-side call list for the post server: each method turns its arguments
 * (strings, plus a few bean objects) into a Map<String,String>. In the shown use,
 * VolleyInterface.UpdateAPK gets an implementation from BaseApplication.gatService(), calls
 * android(versionName, "android") on it, and posts the returned map as the request parameters to
 * VolleyRequest.requestPost. The interface keeps no state and needs no call order; each method
 * only builds the map for its own request.
 */
package post.cn.zoomshare.net;

import java.util.Map;

import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.bean.SaveCityLocalSendBean;
import post.cn.zoomshare.bean.UpdateClientUser;
import post.cn.zoomshare.bean.UpdateLeakBean;
import post.cn.zoomshare.bean.UpdateSendInfoBean;

/**
 * Many names are overloaded and told apart only by argument count: postparcellist takes 3, 5, 6,
 * 10 or 11 strings, and updateclientuser takes 4, 10 or 12. Almost every parameter is a String, so
 * the compiler cannot catch swapped arguments, and times, pages, weights and ids must all be
 * passed as strings. Check positions against the exact overload. The two vanpickuplist overloads
 * order value, page, fromtime and totime differently. setDefaultSender(value, id) and
 * setdefaultsender(id, senduser) are two separate methods whose names differ only in case.
 */
public interface Get2Api {

    /**
     * 查询表单总审计
     * branchid 网点
     * fromtime 开始时间
     * totime   结束时间
     */
    Map<String,String> getformscount(String branchid,
                                     String fromtime,
                                     String totime);
    /**
     * 查看 表单审计（快递） 详细信息
     * branchid 网点
     * fromtime 开始时间
     * totime   结束时间
     */
    Map<String,String> getformsallkuai(String branchid,
                                       String fromtime,
                                       String totime);
    /**
     * 查看 表单审计（异常） 详细信息
     * branchid 网点
     * fromtime 开始时间
     * totime   结束时间
     */
    Map<String,String> getformsallyi(String branchid,
                                     String fromtime,
                                     String totime);

    /**
     * 修改密码
     */
    Map<String,String> oldpwdupdatenewpwd(String phone,
                                          String oldpwd,
                                          String newpwd);

    /**
     * 寄件下单
     */
    Map<String,String> sendplaceorder(String ptlid,
                                      String posid,
                                      String typeid,
                                      String verify,
                                      String isp,
                                      String type,
                                      String weight,
                                      String million,
                                      String destination,
                                      String compay,
                                      String paymentmethod,
                                      String pieces);

    /**
     * 获取物流公司
     */
    Map<String,String> getcompany(String branch,
                                  String pnameno);

    /**
     * 根据省市区查询站点
     */
    Map<String,String> getareaid(String code);

    /**
     * android
     */
    Map<String,String> android(String versionName,
                               String os);
    /**
     * 属地入仓提交
     */
    Map<String,String> godownandtodown(String oid,
                                       String pid,
                                       String posid);
    /**
     * 到件列表(分拣后提交首票)
     */
    Map<String,String> getSortingList(String pid,
                                      String onumber);
    /**
     * 根据城市获取实体分类
     */
    Map<String,String> getSortingModel(String areaid);
    /**
     * 分拣后提交
     */
    Map<String,String> deliverySorting(String oid,
                                       String userid,
                                       String posid,
                                       String stype,
                                       String wbid);
    /**
     * 库存规格查询
     */
    Map<String,String> getstoragepattern(String pid);
    /**
     * 获取实名/联系电话
     */
    Map<String,String> getRealNamePhone(String pid);

    /**
     * 格尔木仓库接单
     */
    Map<String, String> orderreceiving(String name);

    /**
     * 格仓中转邮件提交
     */
    Map<String, String> upallpta(String rephone,
                                 String region,
                                 String detailed,
                                 String city,
                                 String uid,
                                 String retelephone,
                                 String volume);
    /**
     *获取省地区
     */
    Map<String, String> getregions(String fid);

    /**
     *格尔木系统到件统计
     */
    Map<String, String> querychauffeurordercount(String fromtime,
                                                 String totime,
                                                 String pnameno);

    /**
     *格尔木系统到件列表
     */
    Map<String, String> querychauffeurorderlist(String fromtime,
                                                String totime,
                                                String pnameno,
                                                String cane);
    /**
     *异常单提交
     */
    Map<String, String> insertabnormal(String wbill,
                                       String number,
                                       String user );
    /**
     *格仓入仓扫描
     */
    Map<String, String> ewmcomewarehouse(String onumber,
                                         String wbill,
                                         String weight);

    /**
     *格仓入仓扫描二维码
     */
    Map<String, String> amendcomewarehouse(String wbill,
                                           String weight);

    /**
     *格尔木系统异常件列表
     */
    Map<String, String> selectchauffeurall(String uid,
                                           String fromtime,
                                           String totime,
                                           String car,
                                           String cane,
                                           String page,
                                           String every);
    /*****
     * 查找异常列表
     */
    Map<String,String> selectpostall(String time,
                                     String time2,
                                     String result,
                                     String user,
                                     String value,
                                     String pageindex,
                                     String pagesize);

    /*****
     * 保存异常信息
     */
    Map<String,String> editabnormal(String senduser,
                                    String time,
                                    String id,
                                    String result,
                                    String property,
                                    String abnormaltime);
    /*****
     * 根据id查找异常信息
     */
    Map<String,String> selectpostabnormalbyid(String oid,
                                              String stype);


    /*****
     * 根据id查找异常信息（格尔木系统）
     */
    Map<String,String> selectchauffeurabnormalbyid(String oid,
                                                   String stype);

    /*****
     * 裹包打印调用接口
     */
    Map<String,String> parctldetails(String onumber);

    /*****
     * 裹包打印提交单号
     */
    Map<String,String> insertptaways(String areaid,
                                     String pcost,
                                     String obilist);

    /*****
     * 根据areaid查找包裹件
     */
    Map<String,String> selecybyidptaways(String userid,
                                         String time,
                                         String time2);

    /*****
     * 大头笔下发
     */
    Map<String,String> idmatch(String onumber,
                               String areaid,
                               String pnameno);

    /*****
     * 获取打印数据
     */
    Map<String,String> getPrintData(String onumber,
                                    String pnameno);
    /*****
     * 获取打印数据（属地）
     */
    Map<String,String> inquirebyidsorting(String onumber,
                                          String pnameno,
                                          String userid);
    /*****
     * 获取打印数据（属地）
     */
    Map<String,String> inquirebyidsorting(String onumber,
                                          String pnameno,
                                          String userid,
                                          String area);
    /*****
     *  物流信息查询
     */
    Map<String, String> inquireLogistics(String id);

    /*****
     * 特例单号查询实名和号码
     */
    Map<String,String> selectbynamepost(String pid,
                                        String onum);

    /*****
     * 删除头像
     */
    Map<String,String> removeImg(String id);

    /*****
     * 根据特例单号查询未入库列表
     */
    Map<String,String> selectbynumbersapi(String pid,
                                          String oid,
                                          String time);

    /*****
     * 支付宝支付
     */
    Map<String,String> smspaymentzfb(String time,
                                     String branchid
    );
    /*****
     * 根据实名/联系电话/邮件单号/特例单号获取闪速信息
     */
    Map<String,String> inquiresmsdetail(String id,
                                        String pid,
                                        String vid

    );
    /*****
     * 微信支付
     */
    Map<String,String> smspaymentwx(String time,
                                    String branchid
    );


    /*****
     * 支付宝按id查询
     */
    Map<String,String> smspaymentzfborderid(String time,
                                            String branchid,
                                            String vid,
                                            String pid
    );

    /*****
     * 微信按id查询
     */
    Map<String,String> smspaymentwxorderid(String time,
                                           String branchid,
                                           String vid,
                                           String pid
    );
    /*****
     * 格尔木事务单查询
     */
    Map<String,String> inquirefinancesylloge(String fromtime,
                                             String totime);


    /**
     * 查找城市对应的网点
     */
    Map<String, String> checkIsLocal(String code);

    /**
     * 默认本地网点
     */
    Map<String, String> getDefaultLocalClient(String uid);
    /**
     * 根据网点id和实体地址查询分类
     */
    Map<String, String> storeSortingSpecs(String branch,
                                          String lsa,
                                          String nsa,
                                          String csa);
    /**
     * 本地寄件保存
     */
    Map<String, String> saveLocalClient(String uid,
                                        String name,
                                        String number,
                                        String province,
                                        String city,
                                        String region,
                                        String address,
                                        String sendtype);

    /**
     * 本地客户信息查询
     */
    Map<String, String> queryLocalClient(String uid,
                                         String number,
                                         String senduser,
                                         String page,
                                         String every,
                                         String fromTime,
                                         String toTime,
                                         String time);
    /**
     * 更新本地寄件客户信息
     */
    Map<String, String> updateLocalClient(String id,
                                          String name,
                                          String number,
                                          String uid,
                                          String sendtype);

    /**
     * 查询当天本地寄件列表
     */
    Map<String,String> selectLocalSendList(String sendtype,
                                           String number,
                                           String senduser,
                                           String page,
                                           String every,
                                           String area,
                                           String isp,
                                           String branch,
                                           String uid,
                                           String fromTime,
                                           String toTime);
    /**
     * 查询城配发件信息
     */
    Map<String,String> queryStoreLocalSendList(String page,
                                               String every,
                                               String fromTime,
                                               String toTime,
                                               String time,
                                               String id,
                                               String value);
    /**
     * 查询城配发件列表
     */
    Map<String,String> selectStoreLocalSendList(String page,
                                                String every,
                                                String fromTime,
                                                String toTime,
                                                String time,
                                                String id,
                                                String value);
    /**
     * 查询城配寄件信息
     */
    Map<String,String> getCitySendEstimatedPrice(String province,
                                                 String city,
                                                 String region);
    /**
     * 城配寄件详情
     */
    Map<String,String> getCityLocalSendDetails(String id,
                                               String uid);
    /**
     * 城配寄件保存
     */
    Map<String,String> saveCityLocalSend(SaveCityLocalSendBean saveCityLocalSendBean);
    /**
     * 更新本地寄件客户信息
     */
    Map<String,String>  updateLocalClient(String id,
                                          String name,
                                          String number,
                                          String province,
                                          String city,
                                          String region,
                                          String address,
                                          String uid,
                                          String sendtype);


    /**
     * 城市修改邮件
     */
    Map<String,String>  amendbyidputin(String id,
                                       String number);

    /**
     * 本地取件
     */
    Map<String,String>  linePickup(String uid,
                                   String city,
                                   String weight,
                                   String sendtype);

    /**
     * 批量到站/集散中心 提交
     */
    Map<String,String>  forceSave(String time,
                                  String source);

    /**
     * 清除所有的邮件
     */
    Map<String,String>  oneKeyOutStock(String source,
                                       String uid);

    /**
     * 扫规格
     */
    Map<String,String>  scanBySpecs(String onumber,
                                    String oid,
                                    String number,
                                    String bundle);
    /**
     * 根据实体分类配置实体信息
     */
    Map<String,String>  getTemplateInfo(String lsa,
                                        String nsa);

    /**
     * 根据网点id获取分拣配置好的实体模板信息
     */
    Map<String,String>  getTemplateDetail(String branch,
                                          String lsa,
                                          String nsa,
                                          String csa);

    /**
     * 打印方式列表
     */
    Map<String,String>  expresslist(String uid);
    /**
     * 快递公司列表
     */
    Map<String,String>  queryexpresslist(String uid);
    /**
     * 根据单号查询快递公司名称
     */
    Map<String,String>  inquireexpressname(String onumber);
    /**
     * 维护站点gps
     */
    Map<String,String>  inquirepostgps(String id);

    /*****
     * 线路列表
     */
    Map<String,String> pathpostlist(String maxvalue,
                                    String minvalue,
                                    String uid);
    /**
     * 登录
     */
    Map<String, String> login(String fname,
                              String fpwd,
                              String fid,
                              String key,
                              String number,
                              String pname,
                              String prevention,
                              String screen_info);
    /**
     * 解绑
     */
    Map<String,String> unbind(String fid);

    /**
     * 退出登录
     */
    Map<String,String> userlogout(String fid);
    /**
     * 上传图片(老)
     */
    Map<String,String> uploadimg(String fid,
                                 String uppic);
    /**
     * 上传图片
     */
    Map<String,String> uploadimage(String fid,
                                   String uppic);
    /**
     * 上传反馈图片
     */
    Map<String,String> uploadfeedbackimage(String fid,
                                           String uppic);
    /**
     * 修改手机号
     */
    Map<String,String> modifyphone(String fname,
                                   String fid,
                                   String number);
    /**
     * 修改手机号短信验证码
     */
    Map<String,String> sendexchangemobilesms(String fid,
                                             String number);
    /**
     * 忘记密码短信验证码
     */
    Map<String,String> sendforgetpwdsms(String number);
    /**
     * 短信验证码
     */
    Map<String,String> sendforgetexistsms(String fid,
                                          String number);
    /**
     * 属地短信验证码
     */
    Map<String,String> sendforgetretentionsms(String fid,
                                              String number);
    /**
     * 库存短信验证码
     */
    Map<String,String> sendforgetstoragesms(String fid,
                                            String number);
    /**
     * 修改密码
     */
    Map<String,String> updatepwd(String fid,
                                 String oldpwd,
                                 String newpwd);
    /**
     *个人中心
     */
    Map<String,String> getuserinfo(String fid);

    /**
     * 初始化头像昵称
     */
    Map<String,String> initpersonals(String name,
                                     String nickname,
                                     String fromtime,
                                     String toTime,
                                     String rank,
                                     String pname,
                                     String station);

    /**
     * 更新个人信息
     */
    Map<String,String> updateuserinfo(String address,
                                      String birthday,
                                      String gender,
                                      String idcard,
                                      String email,
                                      String user,
                                      String cane,
                                      String id);

    /**
     *
     滑动展示到达件数量
     */
    Map<String,String> inquirehomepagecount(String ispresence);

    /**
     *
     滑动展示到达件列表
     */
    Map<String,String> inquireall(String ispresence,
                                  String fromtime,
                                  String totime,
                                  String number,
                                  String cpage);
    /**
     *
     滑动展示到达件列表
     */
    Map<String,String> inquireall(String ispresence,
                                  String fromtime,
                                  String totime,
                                  String number,
                                  String cpage,
                                  String value,
                                  String maxvalue);
    /**
     *
     滑动展示未领取件列表
     */
    Map<String,String> inquirenotstorage(String ispresence,
                                         String fromtime,
                                         String totime,
                                         String number,
                                         String cpage,
                                         String maxvalue);
    /**
     *
     滑动展示滞留件列表
     */
    Map<String,String> inquirestaystorage(String ispresence,
                                          String fromtime,
                                          String totime,
                                          String number,
                                          String cpage,
                                          String maxvalue);
    /**
     *
     滑动展示属地件列表
     */
    Map<String,String> inquireallstorage(String ispresence,
                                         String fromtime,
                                         String totime,
                                         String number,
                                         String cpage,
                                         String value,
                                         String maxvalue);
    /**
     * 按cid查询到件列表
     */
    Map<String,String> inquirecidall(String cid,
                                     String fromtime,
                                     String totime,
                                     String number,
                                     String cpage,
                                     String value);
    /**
     * 查询库存和站点
     */
    Map<String,String> inquirestoreandpost(String id);
    /**
     * 首页搜索
     */
    Map<String,String> homeSearch(String value,
                                  String fromtime,
                                  String totime,
                                  String page,
                                  String type);
    /**
     * 属地框外搜索
     */
    Map<String,String> searchboxretention(String time,
                                          String time2,
                                          String pageindex,
                                          String value);

    /**
     * 属地跳转详情列表
     */
    Map<String,String> inquireretentiondetails(String id);

    /**
     * 到站搜索框外搜索
     */
    Map<String,String> searchboxall(String time,
                                    String time2,
                                    String pageindex,
                                    String value);

    /**
     * 到站跳转详情列表
     */
    Map<String,String> inquirepostdetails(String id,
                                          String ispresence,
                                          String number);

    /**
     * pta跳转详情列表
     */
    Map<String,String> inquirepostptaway(String id,
                                         String ispresence,
                                         String number,
                                         String cpage,
                                         String fromtime,
                                         String totime);
    /**
     * 站点pta列表
     */
    Map<String,String> getPtawayListByPost(String posid,
                                           String fromTime,
                                           String toTime,
                                           String page);
    /**
     * 格尔木中转件
     */
    Map<String,String> loadingandputin(String wbill,
                                       String time,
                                       String weight,
                                       String uid,
                                       String cid);
    /**
     * 格仓入库
     */
    Map<String,String> ewmbeputinstorage(String onumber,
                                         String wbill,
                                         String weight,
                                         String uid,
                                         String cid,
                                         String time);
    /**
     * 入库前查询
     */
    Map<String,String> beforeputin(String onumber);
    /**
     * 入库前查询
     */
    Map<String,String> beforeputin(String onumber,
                                   String pnameno);
    /**
     * 到站模糊查询
     */
    Map<String,String> searchpostptaway(String time,
                                        String time2,
                                        String pageindex,
                                        String value);
    /**
     * 格尔木中转物流装车
     */
    Map<String,String> amendbyidtruckloading(String wbill,
                                             String posid,
                                             String isdesmon,
                                             String value);
    /**
     * 获取本地网点列表
     */
    Map<String,String> queryLocalPostList(String province,
                                          String name,
                                          String latitude,
                                          String longitude,
                                          String number,
                                          String city);

    /**
     * 独立渠道网点扫描
     */
    Map<String,String> scanGoTodown(String oid,
                                    String pid,
                                    String posid,
                                    String wbid);
    /**
     * 独立渠道网点扫描
     */
    Map<String,String> scanGoTodown_city(String oid,
                                         String pid,
                                         String posid,
                                         String length);
    /**
     * 独立渠道提交
     */
    Map<String,String> confirmGoBack(String value);
    /**
     * 独立渠道查询到件
     */
    Map<String,String> pickupPostOperationList(String fromTime,
                                               String toTime,
                                               String uid);
    /**
     * 独立渠道查询到件详情
     */
    Map<String,String> pickupPostSendList(String uid,
                                          String value,
                                          String cpage,
                                          String order,
                                          String fromTime);
    /**
     * 更新寄件重量
     */
    Map<String,String> updateSendWeight(String id,
                                        String weight);
    /**
     * 更新最后一票寄件重量
     */
    Map<String,String> resetSendOrder(String value);
    /**
     * 独立渠道查询查询本地网点
     */
    Map<String,String> queryPickupPostCount(String order,
                                            String weight,
                                            String value,
                                            String cpage);
    /**
     * 独立渠道批量到站
     */
    Map<String,String> batchGodown(String source,
                                   String uid);
    /**
     * 独立渠道取消批量到站
     */
    Map<String,String> batchOrderReceiving(String value);
    /**
     * 修改包厢
     */
    Map<String,String> updaterecipients(String id,
                                        String areaid,
                                        String number,
                                        String isp);

    /**
     * 本地到件网点扫描
     */
    Map<String,String> localGoTodown(String oid,
                                     String pid,
                                     String posid);
    /**
     * 网点到件列表
     */
    Map<String,String> selectUpperPartAll(String fromTime,
                                          String toTime,
                                          String number,
                                          String page);

    /**
     * 本地寄件统计
     */
    Map<String,String> storesendlist(String sendtype,
                                     String number,
                                     String senduser,
                                     String page,
                                     String every,
                                     String fromTime,
                                     String toTime);
    /**
     * 本地寄件列表
     */
    Map<String,String> storesenddetalis(String sendtype,
                                        String pid);
    /**
     * 客户信息
     */
    Map<String,String> getclientuserlist(String name,
                                         String number,
                                         String address,
                                         String pageindex,
                                         String senduser
    );
    /**
     * 本地寄件数量
     */
    Map<String,String> storesendcount(String senduser);
    /**
     * 客户信息
     */
    Map<String,String> getclientuserlist(String name,
                                         String number,
                                         String address,
                                         String pageindex,
                                         String senduser,
                                         String type
                                         );
    /**
     * 客户信息详情
     */
    Map<String,String> getclientuserdetail(String id);
    /**
     * 匹配客户信息
     */
    Map<String,String> matchingclient(String number,
                                      String senduser);
    /**
     * 客户信息
     */
    Map<String,String> addclientuser(String name,
                                     String number,
                                     String senduser,
                                     String province,
                                     String city,
                                     String region,
                                     String ydiscode,
                                     String address,
                                     String sendtype,
                                     String sendid
    );
    /**
     * 客户信息
     */
    Map<String,String> updateclientuser(String id,
                                        String name,
                                        String number,
                                        String address);
    /**
     * 客户信息
     */
    Map<String,String> updateclientuser(String name,
                                        String number,
                                        String senduser,
                                        String province,
                                        String city,
                                        String region,
                                        String ydiscode,
                                        String address,
                                        String sendtype,
                                        String id
    );
    /**
     * 更新客户信息
     */
    Map<String,String> updateClientUser(UpdateClientUser updateClientUser);
    /**
     * 签收提交
     */
    Map<String,String> sign(String uid,
                            String lon,
                            String lat,
                            String number);
    /**
     * 签收扫描
     */
    Map<String,String> postBill(String scan,
                                String postid,
                                String type,
                                String user,
                                String portname);

    /**
     * 批量提交网点签收和关联寄件
     */
    Map<String,String> updateOrderByPost(String postid,
                                         String weight,
                                         String locationup,
                                         String srtnumber,
                                         String code,
                                         String pid,
                                         MailSendInfoBean mailSendInfo);
    /**
     * 查询关联寄件
     */
    Map<String,String> getOperationCorrelationSend(String uid,
                                                   String fromTime,
                                                   String toTime,
                                                   String page);
    /**
     * 查询地区列表
     */
    Map<String,String> queryReginonList(String sendtype,
                                        String city,
                                        String page);

    /**
     * 寄件修改包厢
     */
    Map<String,String> updateSendInfo(UpdateSendInfoBean updateSendInfoBean);

    /**
     * 更新上一票
     */
    Map<String,String> updateSendGoodsWeight(String value,
                                             String id);

    /**
     * 更新默认寄件人
     */
    Map<String,String> setDefaultSender(String value,
                                        String id);

    /**
     * 更新默认寄件人
     */
    Map<String,String> setdefaultsender(String id,
                                        String senduser);

    /**
     * 预估价格
     */
    Map<String,String> getestimatedcost(String src_province,
                                        String src_city,
                                        String dest_city);

    /**
     * 实际运费
     */
    Map<String,String> updatesendweight(String pid,
                                        String value);
    /**
     * 扫一扫运费计算
     */
    Map<String,String> scanCodeInWeight(String value,
                                        String weight,
                                        String isp);
    /**
     * 查询站点
     */
    Map<String,String> getpostinfo(String pnameno);

    /**
     * 快递费用计算
     */
    Map<String,String> expressFreightTemplate(String fid,
                                              String irp,
                                              String isp);

    /**
     * 扫描网点
     */
    Map<String,String> scanpostbarcode(String strbillno,
                                       String user);
    /**
     * 出库扫描
     */
    Map<String,String> postOutStockScan(String value,
                                        String uid);
    /**
     * 收件列表
     */
    Map<String,String> postparcellist(String pid,
                                      String fromTime,
                                      String toTime);

    /**
     * 扫描重量
     */
    Map<String,String> addWarehouseSortingUpgrade(String volume,
                                                  String weight,
                                                  String typeid,
                                                  String uid,
                                                  String value,
                                                  String gratuiter);

    /**
     * 快递分拣
     */
    Map<String,String> addkdsorting(String onumber,
                                    String pnameno,
                                    String userid);

    /**
     * 收件列表
     */
    Map<String,String> postparcellist(String pid,
                                      String fromTime,
                                      String toTime,
                                      String pageCode,
                                      String page);

    /**
     * 收件列表
     */
    Map<String,String> postparcellist(String pid,
                                      String fromTime,
                                      String toTime,
                                      String pageCode,
                                      String page,
                                      String type);

    /**
     * 查询数据库返回异常信息
     */
    Map<String,String> getpnamebynumbers(String code,
                                         String number);
    /**
     * 费用总估算
     */
    Map<String,String> sendcostdetails(String strPostCost,
                                       String ptlid,
                                       String posid,
                                       String value,
                                       String isfixed,
                                       String type);

    /**
     * 完善个人信息
     */
    Map<String,String> updateclientuser(String name,
                                        String number,
                                        String senduser,
                                        String province,
                                        String city,
                                        String region,
                                        String ydiscode,
                                        String address,
                                        String sendtype,
                                        String sendid,
                                        String pwd,
                                        String idcard);
    /**
     * 完善个人信息
     */
    Map<String,String> fillIn(String id,
                              String name,
                              String number,
                              String idcard,
                              String address,
                              String uid);

    /**
     * 查询包裹失踪详情
     */
    Map<String,String> misssenddetail(String pid);
    /**
     * 包裹丢失搜索
     */
    Map<String, String> misssendquery(String code,
                                      String sendType,
                                      String number,
                                      String numType,
                                      String page,
                                      String every,
                                      String company);
    /**
     * 漏件上报
     */
    Map<String, String> updateLeak(UpdateLeakBean updateLeakBean);

    /**
     * 物品异常点击
     */
    Map<String, String> getAbnormalPostList(String ispresence,
                                            String value);
    /**
     * 取消异常
     */
    Map<String, String> cancelabnormal(String id,
                                       String user);
    /**
     * 取消订单
     */
    Map<String, String> cancenorder(String id,
                                    String user);

    /**
     * 查询是否可以预估费用
     */
    Map<String, String> queryEstimatedCost(String id,
                                           String nid);
    /**
     * 计算预估费用
     */
    Map<String, String> getSendEstimatedPrice(String src_address,
                                              String src_city_id,
                                              String goods_value);
    /**
     * 修改包厢
     */
    Map<String, String> updateSendInfo(String strNewNumber,
                                       String oid,
                                       String value,
                                       String pid,
                                       String isp);
    /**
     * 修改包厢
     */
    Map<String, String> updateSendInfo(String strNewNumber,
                                       String oid,
                                       String value,
                                       String pid,
                                       String isp,
                                       String weight,
                                       String code);
    /**
     * 更新预估价格
     */
    Map<String, String> updateSendFuturePrices(String id,
                                               String value);
    /**
     * 确认收款后寄件
     */
    Map<String, String> updatesendactualcosts(String id,
                                              String value);
    /**
     * 融合计算费用
     */
    Map<String, String> sendsumsendcost(String sitenumber,
                                        String type);

    /*****
     * 获取反馈详情
     */
    Map<String,String> getFeedBackDetails(String ispresence,
                                          String id);
    /*****
     * 回复反馈的问题
     */
    Map<String,String> replyFeedBack(String ispresence,
                                     String id,
                                     String feedbackreply,
                                     String elapsed);


    /*****
     * 用户查询自己的反馈
     */
    Map<String,String> getMyFeedBack(String ispresence,
                                     String oid,
                                     String number);
    /*****
     * 提交反馈
     */
    Map<String,String> submitfeedback(String ispresence,
                                      String uid,
                                      String number,
                                      String type,
                                      String content,
                                      String img);
    /*****
     * 提交反馈
     */
    Map<String,String> submitfeedback(String ispresence,
                                      String uid,
                                      String number,
                                      String type,
                                      String content,
                                      String img,
                                      String oid,
                                      String name,
                                      String phone);

    /*****
     * 实名认证
     */
    Map<String,String> addclientuserforapp(String ptlid,
                                           String posid,
                                           String sendid,
                                           String number,
                                           String sue,
                                           String register,
                                           String name,
                                           String id,
                                           String address,
                                           String sendtype,
                                           String home);

    /*****
     * 实名认证
     */
    Map<String,String> addclientuserforapp(String sendid,
                                           String number,
                                           String name,
                                           String id,
                                           String sendtype);


    /*****
     * 实名认证
     */
    Map<String,String> addclientuserforapp(String sendid,
                                           String number,
                                           String sue,
                                           String register,
                                           String name,
                                           String id,
                                           String address,
                                           String sendtype,
                                           String pname,
                                           String pnumber,
                                           String pstate,
                                           String add_wx
    );
    /*****
     * 身份证识别
     */
    Map<String,String> identityCardDiscern(String image,
                                           String side);
    /*****
     * 图片识别
     */
    Map<String,String> identifyimage(String image);
    /*****
     * 图片文字识别
     */
    Map<String,String> ocrImage(String image);
    /*****
     * 文字识别
     */
    Map<String,String> textRecognition(String image);
    /*****
     * 预估价格
     */
    Map<String, String> querySendEstimatedPrice(String destination,
                                                String pieces
    );
    /**
     * 根据id查询物品详情
     */
    Map<String,String> selectByNumberMatching(String strNum,
                                              String strValue);

    /**
     * 运营上传图片
     */
    Map<String, String> updateOperationImage(String uid,
                                             String img);

    /**
     * ptaways扫描验证位置
     */
    Map<String, String> ptawaysVerification(String source,
                                            String code);

    /**
     * 进港物品扫描
     */
    Map<String, String> sortingVerification(String oid,
                                            String pid,
                                            String posid);

    /**
     * 分拣扫描验证位置
     */
    Map<String, String> sortingScanVerification(String source,
                                                String code,
                                                String pId,
                                                String uId);

    /**
     * 分拣提交数据
     */
    Map<String, String> addWarehouseSortingNew(String volume,
                                               String weight,
                                               String typeid,
                                               String uid,
                                               String value,
                                               String gratuiter,
                                               String needWx);

    /**
     *派件列表
     */
    Map<String, String> deliveryList(String userid,
                                     String posid);
    /**
     * 验证短信验证码
     */
    Map<String,String> verifyPinSmsCode(String fid,
                                        String keycode);

    /**
     * 取件界面
     */
    Map<String,String> vanpickuplist(String fromtime,
                                     String totime,
                                     String page,
                                     String value,
                                     String pieces);
    /**
     * 取件界面
     */
    Map<String,String> vanpickuplist(String value,
                                     String page,
                                     String fromtime,
                                     String totime,
                                     String volume,
                                     String destination,
                                     String pieces);

    /*****
     * 打卡列表
     */
    Map<String, String> clockList (String uid,
                                   String clockId);
    /*****
     * 考勤状态
     */
    Map<String, String> getClockStatus(String uid);
    /*****
     * 收益明细
     */
    Map<String, String> earningsparticulars(String uid,
                                            String fromtime,
                                            String totime,
                                            String type,
                                            String page,
                                            String every);

    /**
     *寄件列表
     */
    Map<String, String> sendlist(String time,
                                 String time2,
                                 String value,
                                 String page,
                                 String branchid,
                                 String cane,
                                 String uid,
                                 String number,
                                 String cid,
                                 String user);
    /**
     *寄件订单数量
     */
    Map<String, String> sendordercount(String uid);
    /**
     *寄件订单列表
     */
    Map<String, String> sendorderlist(String uid,
                                      String fromtime,
                                      String totime,
                                      String page,
                                      String every,
                                      String value);
    /**
     *寄件订单详情
     */
    Map<String, String> senduserorderdetails(String id);
    /**
     *寄件二维码
     */
    Map<String, String> getsendqrcode(String uid);
    /**
     *网点寄件下单
     */
    Map<String, String> sendPlaceOrderByPost(String ptlid,
                                             String posid,
                                             String isp,
                                             String type,
                                             String weight,
                                             String million,
                                             String destination,
                                             String compay,
                                             String paymentmethod,
                                             String pieces,
                                             String postid);
    /**
     *寄件快递数量
     */
    Map<String, String> querysrtorsendexpresscount(String uid,
                                                   String fromtime,
                                                   String totime);
    /**
     *寄件快递列表
     */
    Map<String, String> querysrtorsendexpresslist(String uid,
                                                  String fromtime,
                                                  String totime,
                                                  String page);
    /**
     *寄件快递列表
     */
    Map<String, String> querysrtorsendexpresslist(String uid,
                                                  String fromtime,
                                                  String totime,
                                                  String page,
                                                  String value,
                                                  String type);
    /**
     *快递入库
     */
    Map<String, String> insertexpressparticulars(String onumber,
                                                 String pnameno,
                                                 String userid,
                                                 String weight);
    /**
     *快递入库
     */
    Map<String, String> insertexpressparticulars(String onumber,
                                                 String pnameno,
                                                 String userid,
                                                 String weight,
                                                 String volume,
                                                 String pieces);
    /**
     *邮件入库
     */
    Map<String, String> insertpostparticulars(String onumber,
                                              String pnameno,
                                              String userid,
                                              String weight);
    /**
     *邮件入库
     */
    Map<String, String> insertpostparticulars(String onumber,
                                              String pnameno,
                                              String userid,
                                              String weight,
                                              String volume,
                                              String pieces);
    /**
     *闪速首页
     */
    Map<String, String> inquiresmshomepage(String branchid);
    /**
     *pslc
     */
    Map<String, String> pslc(String pid,
                             String fromtime,
                             String totime,
                             String page,
                             String every);

    /**
     * 获取城配寄件列表
     */
    Map<String,String> selectNextPartAll(String fromTime,
                                         String toTime,
                                         String number,
                                         String isfixed,
                                         String page);

    /**
     * 获取城配寄件详情
     */
    Map<String,String> selectNextPartDetails(String id,
                                             String fromTime,
                                             String toTime);

    /*****
     * 邮件派件
     * @param number
     * @param isnotdate
     * @param id
     * @param areaid
     * @param againdate
     * @param pieces
     * @param worth
     */
    Map<String,String> postparcellist(String number,
                                      String isnotdate,
                                      String id,
                                      String areaid,
                                      String againdate,
                                      String pieces,
                                      String worth,
                                      String isnotinter,
                                      String isdesmon,
                                      String next);

    /*****
     * 邮件派件
     */
    Map<String,String> postparcellist(String number,
                                      String isnotdate,
                                      String id,
                                      String areaid,
                                      String againdate,
                                      String pieces,
                                      String worth,
                                      String isnotinter,
                                      String isdesmon,
                                      String next,
                                      String type);

}
