/*
 * Builds the form parameters for each server call declared by Get2Api, returning a
 * String-to-String HashMap per call. Every method creates a new map, stores it in the shared
 * mParams field, puts one entry per argument under a fixed key string, and returns that map.
 * Because each call starts from a fresh map, a map handed out earlier keeps its entries even
 * though the field is then overwritten. Most methods store every argument as given, null included.
 * A few leave out blank values through TextUtils.isEmpty, and updateOrderByPost fills defaults
 * from a bean. No method sends a request, encodes or validates a value, or reads anything back.
 */
package post.cn.zoomshare.net;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.bean.SaveCityLocalSendBean;
import post.cn.zoomshare.bean.UpdateClientUser;
import post.cn.zoomshare.bean.UpdateLeakBean;
import post.cn.zoomshare.bean.UpdateSendInfoBean;

/**
 * The only logic here is choosing key strings and deciding which values to include. A key's
 * spelling, including its case, is the name the value travels under, so editing a key string
 * changes what is sent while the compiler still accepts the code.
 */
public class Get2ApiImpl implements Get2Api {
    /**
     * Holds the map built by the latest call. Each method assigns a new HashMap here before
     * filling it, so the field never accumulates entries across calls. It is package-private, so
     * other code in this package can read the most recent map directly.
     */
    Map<String, String> mParams;

    /**
     * Puts five arguments under keys spelled like the parameter names, with none optional. HashMap
     * accepts null values, so a null destination is stored as a present key with a null value
     * rather than being left out.
     */
    @Override
    public Map<String, String> pslc(String key, String origins, String destination, String type, String output) {
        mParams = new HashMap<>();
        mParams.put("key", key);
        mParams.put("origins", origins);
        mParams.put("destination", destination);
        mParams.put("type", type);
        mParams.put("output", output);
        return mParams;
    }

    /**
     * Two entries, version and appType. For example ("1.0", "2") gives {version=1.0, appType=2}.
     * HashMap iteration order is unspecified, so nothing may depend on the order in which entries
     * come out.
     */
    @Override
    public Map<String, String> android(String version, String appType) {
        mParams = new HashMap<>();
        mParams.put("version", version);
        mParams.put("appType", appType);
        return mParams;
    }

    /**
     * @param mobile
     * @param password
     * @param manufacturers
     * @param systemType
     * @param factoryMode
     * @param systemVersion
     * @param appVersion
     * @param registrationId
     * @return
     */
    @Override
    public Map<String, String> login(String mobile, String password, String manufacturers, String systemType, String factoryMode, String systemVersion, String appVersion, String registrationId) {
        // Four keys are lower-case (systemtype, factorymode, systemversion, appversion) while
        // their parameters are camelCase, and registrationId keeps its capital I. The password
        // goes in exactly as passed, with no hashing or trimming here.
        mParams = new HashMap<>();
        mParams.put("mobile", mobile);
        mParams.put("password", password);
        mParams.put("manufacturers", manufacturers);
        mParams.put("systemtype", systemType);
        mParams.put("factorymode", factoryMode);
        mParams.put("systemversion", systemVersion);
        mParams.put("appversion", appVersion);
        mParams.put("registrationId", registrationId);
        return mParams;
    }

    /**
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> userlogout(String userId) {
        // A single userId entry. getuserinfo, getSortingModel, getstoragepattern, storesendcount,
        // inquirepostgps and others build the very same one-key map and differ only in the method
        // name.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> getuserinfo(String userId) {
        // Same single-key shape as userlogout; an empty userId is stored as an empty string, not
        // dropped.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param userId
     * @param userFaceBase64
     * @return
     */
    @Override
    public Map<String, String> uploadimage(String userId, String userFaceBase64) {
        // The image string is stored verbatim under userFaceBase64. Nothing here encodes, trims or
        // limits it, so its full size ends up in the map.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("userFaceBase64", userFaceBase64);
        return mParams;
    }

    /**
     * @param mobile
     * @return
     */
    @Override
    public Map<String, String> sendforgetpwdsms(String mobile) {
        // Carries only the mobile number and no userId, which sets it apart from
        // sendexchangemobilesms.
        mParams = new HashMap<>();
        mParams.put("mobile", mobile);
        return mParams;
    }

    /**
     * @param userId
     * @param mobile
     * @return
     */
    @Override
    public Map<String, String> sendexchangemobilesms(String userId, String mobile) {
        // Two keys, userId and mobile. Both are plain Strings, so swapped arguments would still
        // compile.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("mobile", mobile);
        return mParams;
    }

    /**
     * @param mobile
     * @param password
     * @param code
     * @return
     */
    @Override
    public Map<String, String> updatepwd(String mobile, String password, String code) {
        // Keys are mobile, password and code, with no userId. The entries stand alone and are not
        // checked against any earlier call.
        mParams = new HashMap<>();
        mParams.put("mobile", mobile);
        mParams.put("password", password);
        mParams.put("code", code);
        return mParams;
    }

    /**
     * @param userId
     * @param oldPassword
     * @param newPassword
     * @return
     */
    @Override
    public Map<String, String> oldpwdupdatenewpwd(String userId, String oldPassword, String newPassword) {
        // Both passwords go in unchanged. No check here that they differ or that either is
        // non-empty.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("oldPassword", oldPassword);
        mParams.put("newPassword", newPassword);
        return mParams;
    }

    /**
     * @param userId
     * @param postId
     * @return
     */
    @Override
    public Map<String, String> scanpostbarcode(String userId, String postId) {
        // Pairs userId with postId; the same two-key shape recurs in several later methods.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        return mParams;
    }

    /**
     * 获取站点区域分拣模式
     *
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> getSortingModel(String userId) {
        // One-key map under userId.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param userId
     * @param numbers
     * @return
     */
    @Override
    public Map<String, String> getpnamebynumbers(String userId, String numbers) {
        // numbers is kept as a single string. If several numbers are meant, joining them is up to
        // the caller, since nothing here splits or joins.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("numbers", numbers);
        return mParams;
    }

    /**
     * @param userId
     * @param numbers
     * @param source
     * @return
     */
    @Override
    public Map<String, String> insertptaways(String userId, String numbers, String source) {
        // Three entries; source is stored as text, so no range of allowed values is enforced here.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("numbers", numbers);
        mParams.put("source", source);
        return mParams;
    }

    /**
     * @param userId
     * @param numbers
     * @param postId
     * @param count
     * @param source
     * @param time
     * @return
     */
    @Override
    public Map<String, String> addWarehouseSortingUpgrade(String userId, String numbers, String postId, String count, String source, String time) {
        // count and time arrive as strings, so neither format nor range is checked. For example,
        // count "3" is stored as the text "3", and "-1" would be stored just as readily.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("numbers", numbers);
        mParams.put("postId", postId);
        mParams.put("count", count);
        mParams.put("source", source);
        mParams.put("time", time);
        return mParams;
    }

    /**
     * 区域分拣新增接口
     *
     * @param userId
     * @param numbers
     * @param postId
     * @param count
     * @param source
     * @param time
     * @param sortingModel
     * @return
     */
    @Override
    public Map<String, String> addWarehouseSortingNew(String userId, String numbers, String postId, String count, String source, String time, String sortingModel) {
        // The same six keys as addWarehouseSortingUpgrade plus sortingModel, giving seven entries.
        // Picking the wrong one of the two methods drops or adds only that key.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("numbers", numbers);
        mParams.put("postId", postId);
        mParams.put("count", count);
        mParams.put("source", source);
        mParams.put("time", time);
        mParams.put("sortingModel", sortingModel);
        return mParams;
    }

    /**
     * 扫描快件单号，获取预警信息
     *
     * @param userId
     * @param number
     * @param postId
     * @return
     */
    @Override
    public Map<String, String> sortingVerification(String userId, String number, String postId) {
        // Uses the singular key number, unlike the numbers key used by getpnamebynumbers and
        // insertptaways. Keep that spelling when adding similar calls.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("number", number);
        mParams.put("postId", postId);
        return mParams;
    }

    /**
     * A single numbers entry with no userId.
     */
    @Override
    public Map<String, String> checkIsLocal(String numbers) {
        mParams = new HashMap<>();
        mParams.put("numbers", numbers);
        return mParams;
    }

    /**
     * sortingVerification's three keys plus specsName, four entries in all.
     */
    @Override
    public Map<String, String> sortingScanVerification(String userId, String number, String postId, String specsName) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("number", number);
        mParams.put("postId", postId);
        mParams.put("specsName", specsName);
        return mParams;
    }

    /**
     * @param userId
     * @param number
     * @return
     */
    @Override
    public Map<String, String> ptawaysVerification(String userId, String number) {
        // Two keys, userId and number (singular).
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("number", number);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Map<String, String> getformscount(String userId, String startTime, String endTime) {
        // A date-range request with startTime and endTime stored as given. No ordering or format
        // check, so an end before the start is kept as is.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Map<String, String> getformsallkuai(String userId, String startTime, String endTime) {
        // Same three keys as getformscount.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @param express
     * @return
     */
    @Override
    public Map<String, String> insertexpressparticulars(String userId, String startTime, String endTime, String express) {
        // The express filter goes under key express. The six-argument overload below adds paging
        // keys.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("express", express);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @param express
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String, String> insertexpressparticulars(String userId, String startTime, String endTime, String express, String pageIndex, String pageSize) {
        // Paged overload with six entries. Overloads are chosen by argument count because every
        // parameter is a String, so calling with four arguments leaves out pageIndex and pageSize
        // entirely.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("express", express);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @param expressId
     * @return
     */
    @Override
    public Map<String, String> querysrtorsendexpresslist(String userId, String startTime, String endTime, String expressId) {
        // Unlike insertexpressparticulars, the company filter here is keyed expressId, not
        // express.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("expressId", expressId);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @param expressId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String, String> querysrtorsendexpresslist(String userId, String startTime, String endTime, String expressId, String pageIndex, String pageSize) {
        // Paged form of querysrtorsendexpresslist with six entries.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("expressId", expressId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Map<String, String> querysrtorsendexpresscount(String userId, String startTime, String endTime) {
        // Three-key date-range map.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Map<String, String> getformsallyi(String userId, String startTime, String endTime) {
        // Same keys as getformscount and getformsallkuai.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @param postId
     * @return
     */
    @Override
    public Map<String, String> insertpostparticulars(String userId, String startTime, String endTime, String postId) {
        // Filters by postId over the date range.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("postId", postId);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @param postId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String, String> insertpostparticulars(String userId, String startTime, String endTime, String postId, String pageIndex, String pageSize) {
        // Paged overload of insertpostparticulars, six entries.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("postId", postId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @param inform
     * @param pageIndex
     * @param pageSize
     * @param numbers
     * @return
     */
    @Override
    public Map<String, String> initpersonals(String userId, String startTime, String endTime, String inform, String pageIndex, String pageSize, String numbers) {
        // Seven entries. inform and numbers are stored even when empty, so an empty filter is sent
        // as an empty value rather than omitted.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("inform", inform);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("numbers", numbers);
        return mParams;
    }

    /**
     * @param ids
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> sendforgetstoragesms(String ids, String userId) {
        // The parameter order is (ids, userId), the reverse of sendforgetexistsms and
        // sendforgetretentionsms, which take (userId, ids). Both arguments are Strings, so a swap
        // compiles and silently exchanges the values.
        mParams = new HashMap<>();
        mParams.put("ids", ids);
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param id
     * @param linker
     * @param telphone
     * @param numbers
     * @param pname
     * @param remark
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> upallpta(String id, String linker, String telphone, String numbers, String pname, String remark, String userId) {
        // Seven entries. telphone is the key spelling used here and in updaterecipients and
        // ewmbeputinstorage, so it must stay that way.
        mParams = new HashMap<>();
        mParams.put("id", id);
        mParams.put("linker", linker);
        mParams.put("telphone", telphone);
        mParams.put("numbers", numbers);
        mParams.put("pname", pname);
        mParams.put("remark", remark);
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param id
     * @param numbers
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> selecybyidptaways(String id, String numbers, String userId) {
        // Three keys; id comes first in the parameter list but map order has no meaning.
        mParams = new HashMap<>();
        mParams.put("id", id);
        mParams.put("numbers", numbers);
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param userId
     * @param number
     * @return
     */
    @Override
    public Map<String, String> selectByNumberMatching(String userId, String number) {
        // Parameters come in as (userId, number) and are put in the opposite order. That has no
        // effect on a HashMap, but callers must still pass userId first.
        mParams = new HashMap<>();
        mParams.put("number", number);
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> getstoragepattern(String userId) {
        // Single userId entry.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param name
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> getcompany(String name, String userId) {
        // Same (name, userId) shape as selectbynamepost.
        mParams = new HashMap<>();
        mParams.put("name", name);
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * 省市模糊查询
     * @param name
     * @param userId
     * @return
     */
    @Override
    public Map<String,String> selectbynamepost(String name,String userId){
        // Two keys, name and userId; the name is stored unchanged, and no wildcard is added here.
        mParams = new HashMap<>();
        mParams.put("name",name);
        mParams.put("userId",userId);
        return mParams;
    }

    /**
     * @param numbers
     * @param pname
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> selectbynumbersapi(String numbers, String pname, String userId) {
        // Three entries. pname is stored even when empty or null.
        mParams = new HashMap<>();
        mParams.put("numbers", numbers);
        mParams.put("pname", pname);
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param numbers
     * @param pname
     * @param userId
     * @param postId
     * @return
     *
     * 扫描获取快件信息(从扫描到分拣)
     */
    @Override
    public Map<String, String> scanBySpecs(String numbers, String pname, String userId, String postId) {
        // selectbynumbersapi's three keys plus postId.
        mParams = new HashMap<>();
        mParams.put("numbers", numbers);
        mParams.put("pname", pname);
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        return mParams;
    }

    /**
     * 执行区域分拣
     * @param sids
     * @param postId
     * @param userId
     * @param sortingModel
     * @return
     */
    @Override
    public Map<String, String> storeSortingSpecs(String sids, String postId, String userId, String sortingModel) {
        // addkdsorting's three keys plus sortingModel. sids is stored as one string, so any list
        // of ids must already be joined.
        mParams = new HashMap<>();
        mParams.put("sids", sids);
        mParams.put("postId", postId);
        mParams.put("userId", userId);
        mParams.put("sortingModel",sortingModel);
        return mParams;
    }

    /**
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> storesendcount(String userId) {
        // One-key map under userId.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param userId
     * @param godownStatus
     * @param pageIndex
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param keyWord
     * @return
     */
    @Override
    public Map<String, String> storesendlist(String userId, String godownStatus, String pageIndex, String pageSize, String startTime, String endTime, String keyWord) {
        // Seven entries with status under godownStatus. Empty time or keyword values are kept,
        // unlike inquireallstorage, which drops blank times.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("godownStatus", godownStatus);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("keyWord", keyWord);
        return mParams;
    }

    /**
     *
     * @param userId
     * @param sendStatus
     * @param pageIndex
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param keyWord
     * @return
     */
    @Override
    public Map<String, String> queryStoreLocalSendList(String userId, String sendStatus, String pageIndex, String pageSize, String startTime, String endTime, String keyWord) {
        // Same layout as storesendlist, but the status key is sendStatus.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("sendStatus", sendStatus);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("keyWord", keyWord);
        return mParams;
    }

    /**
     *
     * @param userId
     * @param storeSendStatus
     * @param pageIndex
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param keyWord
     * @return
     */
    @Override
    public Map<String, String> selectStoreLocalSendList(String userId, String storeSendStatus, String pageIndex, String pageSize, String startTime, String endTime, String keyWord) {
        // Same layout again, with the status key storeSendStatus. The three list methods differ
        // only in that key name.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("storeSendStatus", storeSendStatus);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("keyWord", keyWord);
        return mParams;
    }

    /**
     * 批量入库
     * @param userId
     * @param sendIds
     * @return
     */
    @Override
    public Map<String, String> batchGodown(String userId, String sendIds) {
        // Two keys; sendIds is a single string carrying however many ids the caller joined into
        // it.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("sendIds", sendIds);
        return mParams;
    }

    /**
     * 批量出库
     * @param userId
     * @param sendIds
     * @param storeSendStatus
     * @return
     */
    @Override
    public Map<String, String> localGoTodown(String userId, String sendIds, String storeSendStatus) {
        // batchGodown's two keys plus storeSendStatus.
        mParams  =  new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("sendIds",sendIds);
        mParams.put("storeSendStatus",storeSendStatus);
        return mParams;
    }

    /**
     * @param userId
     * @param waybillNo
     * @param godownStatus
     * @return
     */
    @Override
    public Map<String, String> scanCodeInWeight(String userId, String waybillNo, String godownStatus) {
        // Three keys. The scanned code goes under waybillNo.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("waybillNo", waybillNo);
        mParams.put("godownStatus", godownStatus);
        return mParams;
    }

    /**
     * @param userId
     * @param sendId
     * @return
     */
    @Override
    public Map<String, String> storesenddetalis(String userId, String sendId) {
        // userId and sendId only.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("sendId", sendId);
        return mParams;
    }
    /**
     * @param userId
     * @param godownStatus
     * @param sendIds
     * @return
     */
    @Override
    public Map<String, String> godownandtodown(String userId, String godownStatus, String sendIds) {
        // Status first, then ids; all three entries are always present.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("godownStatus", godownStatus);
        mParams.put("sendIds", sendIds);
        return mParams;
    }

    /**
     * 省际快件出库(包含修改运费)
     * @param userId
     * @param godownStatus
     * @param actualWeight
     * @param sendId
     * @return
     */
    @Override
    public Map<String, String> scanGoTodown(String userId, String godownStatus, String actualWeight, String sendId) {
        // Unlike scanGoTodown_city, actualWeight is put even when empty or null, so the key is
        // always present here.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("godownStatus", godownStatus);
        mParams.put("actualWeight", actualWeight);
        mParams.put("sendId", sendId);
        return mParams;
    }

    /**
     *  同城返仓出库接口
     * @param userId
     * @param storeSendStatus
     * @param actualWeight
     * @param sendId
     * @return
     */
    @Override
    public Map<String, String> scanGoTodown_city(String userId, String storeSendStatus, String actualWeight, String sendId) {
        // Status goes under storeSendStatus rather than godownStatus as in scanGoTodown.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("storeSendStatus", storeSendStatus);
        // The weight is added only when non-empty; TextUtils.isEmpty is true for both null and "".
        // For example, actualWeight "" or null gives a three-entry map (userId, storeSendStatus,
        // sendId), while "2.5" gives four.
        if  (!TextUtils.isEmpty(actualWeight)){
            mParams.put("actualWeight", actualWeight);
        }
        mParams.put("sendId", sendId);
        return mParams;
    }

    /**
     * @param sids
     * @param postId
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> addkdsorting(String sids, String postId, String userId) {
        // Three keys; the same ids-plus-post shape as storeSortingSpecs, but without sortingModel.
        mParams = new HashMap<>();
        mParams.put("sids", sids);
        mParams.put("postId", postId);
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param userFaceBase64
     * @return
     */
    @Override
    public Map<String, String> identifyimage(String userFaceBase64) {
        // One entry holding the image string as passed, with no userId.
        mParams = new HashMap<>();
        mParams.put("userFaceBase64", userFaceBase64);
        return mParams;
    }

    /**
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> inquirepostgps(String userId) {
        // Single userId entry.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param userId
     * @param submitProt
     * @param submitType
     * @param submitContent
     * @param imageOne
     * @param imageTwo
     * @param imageThree
     * @param imageFour
     * @param imageFive
     * @return
     */
    @Override
    public Map<String, String> submitfeedback(String userId, String submitProt, String submitType, String submitContent, String imageOne, String imageTwo, String imageThree, String imageFour, String imageFive) {
        // Nine entries. All five image slots are put even when null or empty, so the map always
        // has imageOne through imageFive.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("submitProt", submitProt);
        mParams.put("submitType", submitType);
        mParams.put("submitContent", submitContent);
        mParams.put("imageOne", imageOne);
        mParams.put("imageTwo", imageTwo);
        mParams.put("imageThree", imageThree);
        mParams.put("imageFour", imageFour);
        mParams.put("imageFive", imageFive);
        return mParams;
    }

    /**
     * The six-argument overload swaps the five image slots for one imageInfo value and adds
     * feedbackType. feedbackType sits fourth among the parameters, before submitContent, so
     * positional calls must follow that order.
     */
    @Override
    public Map<String, String> submitfeedback(String userId, String submitProt, String submitType, String feedbackType, String submitContent, String imageInfo) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("submitProt", submitProt);
        mParams.put("submitType", submitType);
        mParams.put("submitContent", submitContent);
        mParams.put("feedbackType", feedbackType);
        mParams.put("imageInfo", imageInfo);
        return mParams;
    }

    /**
     * @param userId
     * @param fileBase
     * @return
     */
    @Override
    public Map<String, String> uploadfeedbackimage(String userId, String fileBase) {
        // Two keys; fileBase is stored verbatim.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("fileBase", fileBase);
        return mParams;
    }

    /**
     * @param postId
     * @param warehouseId
     * @return
     */
    @Override
    public Map<String, String> beforeputin(String postId, String warehouseId) {
        // The keys are all lower-case, postid and warehouseid, unlike the postId key used
        // elsewhere, even though the parameters are camelCase.
        mParams = new HashMap<>();
        mParams.put("postid", postId);
        mParams.put("warehouseid", warehouseId);
        return mParams;
    }

    /**
     * @param sortId
     * @return
     */
    @Override
    public Map<String, String> beforeputin(String sortId) {
        // The one-argument overload uses the lower-case key sortid. The two beforeputin overloads
        // produce maps with no keys in common.
        mParams = new HashMap<>();
        mParams.put("sortid", sortId);
        return mParams;
    }

    /**
     * @param abnormalIds
     * @return
     */
    @Override
    public Map<String, String> confirmGoBack(String abnormalIds) {
        // One entry; abnormalIds is a single string and no userId is sent.
        mParams = new HashMap<>();
        mParams.put("abnormalIds", abnormalIds);
        return mParams;
    }

    /**
     * @param userId
     * @param postNumber
     * @param code
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String, String> inquireall(String userId, String postNumber, String code, String pageIndex, String pageSize) {
        // Five entries. The seven-argument overload below adds startTime and endTime.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postNumber", postNumber);
        mParams.put("code", code);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * Seven entries; the dates are stored even when empty, so both time keys are always present.
     */
    @Override
    public Map<String, String> inquireall(String userId, String postNumber, String code, String pageIndex, String pageSize, String startTime, String endTime) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postNumber", postNumber);
        mParams.put("code", code);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }


    /**
     * 获取快件列表-报表、同城（带上门取件状态）
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param transportStatus
     * @param keyWord
     * @return
     */
    @Override
    public Map<String, String> vanpickuplist(String userId, String pageIndex, String pageSize, String transportStatus, String keyWord) {
        // Five entries, with the keyword under keyWord (capital W).
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("transportStatus", transportStatus);
        mParams.put("keyWord", keyWord);
        return mParams;
    }

    /**
     *  获取用户发件列表
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param transportStatus
     * @param keyWord
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Map<String, String> vanpickuplist(String userId, String pageIndex, String pageSize, String transportStatus, String keyWord, String startTime, String endTime) {
        // The two vanpickuplist overloads differ only by the trailing startTime and endTime keys.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("transportStatus", transportStatus);
        mParams.put("keyWord", keyWord);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * @param id
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String, String> inquirebyidsorting(String id, String pageIndex, String pageSize) {
        // Three keys, with the record id under the plain key id.
        mParams = new HashMap<>();
        mParams.put("id", id);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * @param id
     * @param pageIndex
     * @param pageSize
     * @param code
     * @return
     */
    @Override
    public Map<String, String> inquirebyidsorting(String id, String pageIndex, String pageSize, String code) {
        // Adds code to the three paging keys.
        mParams = new HashMap<>();
        mParams.put("id", id);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("code", code);
        return mParams;
    }

    /**
     * @param userId
     * @param postId
     * @param transportStatus
     * @return
     */
    @Override
    public Map<String, String> postparcellist(String userId, String postId, String transportStatus) {
        // Smallest of the five postparcellist overloads, with three entries and no paging.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("transportStatus", transportStatus);
        return mParams;
    }

    /**
     * @param userId
     * @param postId
     * @param transportStatus
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String, String> postparcellist(String userId, String postId, String transportStatus, String pageIndex, String pageSize) {
        // Five entries, adding paging.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("transportStatus", transportStatus);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * @param userId
     * @param postId
     * @param transportStatus
     * @param pageIndex
     * @param pageSize
     * @param godownStatus
     * @return
     */
    @Override
    public Map<String, String> postparcellist(String userId, String postId, String transportStatus, String pageIndex, String pageSize, String godownStatus) {
        // Six entries; godownStatus is the sixth argument.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("transportStatus", transportStatus);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("godownStatus", godownStatus);
        return mParams;
    }

    /**
     * Ten entries and no godownStatus. Since every argument is a String, the argument count alone
     * picks the overload: ten arguments land here, while eleven go to the next method, where the
     * sixth argument is read as godownStatus. Inserting or dropping one argument therefore shifts
     * every later value into the wrong key.
     */
    @Override
    public Map<String, String> postparcellist(String userId, String postId, String transportStatus, String pageIndex, String pageSize, String expressId, String printType, String waybillNo, String startTime, String endTime) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("transportStatus", transportStatus);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("expressId", expressId);
        mParams.put("printType", printType);
        mParams.put("waybillNo", waybillNo);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * Eleven entries, the full set: the ten-argument keys plus godownStatus.
     */
    @Override
    public Map<String, String> postparcellist(String userId, String postId, String transportStatus, String pageIndex, String pageSize, String godownStatus, String expressId,
                                              String printType, String waybillNo, String startTime, String endTime) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("transportStatus", transportStatus);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("godownStatus", godownStatus);
        mParams.put("expressId", expressId);
        mParams.put("printType", printType);
        mParams.put("waybillNo", waybillNo);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * @param userId
     * @param id
     * @param imgList
     * @param remarks
     * @return
     */
    @Override
    public Map<String, String> amendbyidtruckloading(String userId, String id, String imgList, String remarks) {
        // Four keys; imgList is stored as one string, so several images must already be joined
        // into it.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("id", id);
        mParams.put("imgList", imgList);
        mParams.put("remarks", remarks);
        return mParams;
    }

    /**
     * @param userId
     * @param id
     * @return
     */
    @Override
    public Map<String, String> amendbyidputin(String userId, String id) {
        // Two keys, userId and id.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("id", id);
        return mParams;
    }

    /**
     * @param userId
     * @param postId
     * @param transportStatus
     * @param images
     * @param remark
     * @return
     */
    @Override
    public Map<String, String> loadingandputin(String userId, String postId, String transportStatus, String images, String remark) {
        // Five entries; images and remark are stored even when empty.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("transportStatus", transportStatus);
        mParams.put("images", images);
        mParams.put("remark", remark);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Map<String, String> querychauffeurordercount(String userId, String startTime, String endTime) {
        // Three-key date-range map, the same shape as getformscount.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * @param userId
     * @param startTime
     * @param endTime
     * @param queryType
     * @return
     */
    @Override
    public Map<String, String> querychauffeurorderlist(String userId, String startTime, String endTime, String queryType) {
        // Four entries; queryType is put before the dates, which has no effect on a HashMap.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("queryType", queryType);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> inquireexpressname(String userId) {
        // Single userId entry.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param id
     * @return
     */
    @Override
    public Map<String, String> inquirestoreandpost(String id) {
        // One key, id, with no userId.
        mParams = new HashMap<>();
        mParams.put("id", id);
        return mParams;
    }

    /**
     * @param userId
     * @param id
     * @return
     */
    @Override
    public Map<String, String> selectchauffeurabnormalbyid(String userId, String id) {
        // Two keys, userId and id.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("id", id);
        return mParams;
    }

    /**
     * @param sendId
     * @return
     */
    @Override
    public Map<String, String> parctldetails(String sendId) {
        // One sendId entry with no user context.
        mParams = new HashMap<>();
        mParams.put("sendId", sendId);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param code
     * @return
     */
    @Override
    public Map<String, String> inquirecidall(String userId, String pageIndex, String pageSize, String startTime, String endTime, String code) {
        // Six entries; code is stored as text with no check on its value.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("code", code);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param code
     * @param numbers
     * @return
     */
    @Override
    public Map<String, String> selectchauffeurall(String userId, String pageIndex, String pageSize, String startTime, String endTime, String code, String numbers) {

        // inquirecidall's six keys plus numbers, seven in all.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("code", code);
        mParams.put("numbers", numbers);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String, String> pathpostlist(String userId, String pageIndex, String pageSize) {
        // Three keys, userId and paging only.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> inquirehomepagecount(String userId) {
        // One-key userId map.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param userId
     * @param ids
     * @return
     */
    @Override
    public Map<String, String> sendforgetexistsms(String userId, String ids) {
        // Takes (userId, ids), the reverse of sendforgetstoragesms's argument order.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("ids", ids);
        return mParams;
    }

    /**
     * @param userId
     * @param ids
     * @return
     */
    @Override
    public Map<String, String> sendforgetretentionsms(String userId, String ids) {
        // Same two-key layout as sendforgetexistsms.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("ids", ids);
        return mParams;
    }

    /**
     * @param userId
     * @param ids
     * @return
     */
    @Override
    public Map<String, String> amendcomewarehouse(String userId, String ids) {
        // Two keys; ids is one joined string.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("ids", ids);
        return mParams;
    }

    /**
     * @param userId
     * @param id
     * @param linker
     * @param telphone
     * @return
     */
    @Override
    public Map<String, String> updaterecipients(String userId, String id, String linker, String telphone) {
        // Four keys; the phone goes under telphone.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("id", id);
        mParams.put("linker", linker);
        mParams.put("telphone", telphone);
        return mParams;
    }

    /**
     * @param userId
     * @param ids
     * @param type
     * @return
     */
    @Override
    public Map<String, String> insertabnormal(String userId, String ids, String type) {
        // Three keys; type is stored as text, so no range is enforced here.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("ids", ids);
        mParams.put("type", type);
        return mParams;
    }

    /**
     * @param userId
     * @param id
     * @return
     */
    @Override
    public Map<String, String> cancelabnormal(String userId, String id) {
        // Two keys, userId and a single id.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("id", id);
        return mParams;
    }

    /**
     * @param userId
     * @param id
     * @param cause
     * @param detailsCause
     * @param picture
     * @param ptawayId
     * @return
     */
    @Override
    public Map<String, String> editabnormal(String userId, String id, String cause, String detailsCause, String picture, String ptawayId) {
        // Six entries. The picture string and ptawayId are always present, even when empty.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("id", id);
        mParams.put("cause", cause);
        mParams.put("detailsCause", detailsCause);
        mParams.put("picture", picture);
        mParams.put("ptawayId", ptawayId);
        return mParams;
    }

    /**
     * @param id
     * @return
     */
    @Override
    public Map<String, String> inquireretentiondetails(String id) {
        // Single id entry.
        mParams = new HashMap<>();
        mParams.put("id", id);
        return mParams;
    }

    /**
     * @param userId
     * @param numbers
     * @param pname
     * @param linker
     * @param telphone
     * @param scanImg
     * @return
     */
    @Override
    public Map<String, String> ewmbeputinstorage(String userId, String numbers, String pname, String linker, String telphone, String scanImg) {
        // Six entries, including the scanned image under scanImg.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("numbers", numbers);
        mParams.put("pname", pname);
        mParams.put("linker", linker);
        mParams.put("telphone", telphone);
        mParams.put("scanImg", scanImg);
        return mParams;
    }

    /**
     * @param userId
     * @param numbers
     * @param outStockImg
     * @return
     */
    @Override
    public Map<String, String> ewmcomewarehouse(String userId, String numbers, String outStockImg) {
        // Three keys; the image goes under outStockImg.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("numbers", numbers);
        mParams.put("outStockImg", outStockImg);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param code
     * @param startTime
     * @param endTime
     * @param value
     * @return
     */
    @Override
    public Map<String, String> inquireallstorage(String userId, String pageIndex, String pageSize, String code, String startTime, String endTime, String value) {
        // Builds five or seven entries depending on the dates. userId, pageIndex, pageSize, code
        // and value are always stored.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("code", code);
        // A blank startTime, empty or null, is left out instead of being stored as an empty value.
        if (!TextUtils.isEmpty(startTime)) {
            mParams.put("startTime", startTime);
        }
        // The same rule applies to endTime, independently. For example, startTime "" with a
        // non-empty endTime gives six entries, with endTime but no startTime.
        if (!TextUtils.isEmpty(endTime)) {
            mParams.put("endTime", endTime);
        }
        mParams.put("value", value);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param value
     * @return
     */
    @Override
    public Map<String, String> inquirenotstorage(String userId, String pageIndex, String pageSize, String startTime, String endTime, String value) {
        // Unlike inquireallstorage, both dates are always put, so a blank date is sent as an empty
        // or null value.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("value", value);
        return mParams;
    }

    /**
     * @param id
     * @param pname
     * @param numbers
     * @return
     */
    @Override
    public Map<String, String> inquirepostdetails(String id, String pname, String numbers) {
        // id and numbers are always present, and pname is optional.
        mParams = new HashMap<>();
        mParams.put("id", id);
        // pname is added only when non-empty. (id, null, "X") gives two entries, while (id, "A",
        // "X") gives three.
        if (!TextUtils.isEmpty(pname)) {
            mParams.put("pname", pname);
        }
        mParams.put("numbers", numbers);
        return mParams;
    }


    /**
     * 查询快递
     *
     * @param number
     * @return
     */
    @Override
    public Map<String, String> inquireLogistics(String number) {
        // Single number entry with no user context.
        mParams = new HashMap<>();
        mParams.put("number", number);
        return mParams;
    }

    /**
     * Two keys, phoneLastFour and userId. The length of the phone fragment is not checked here.
     */
    @Override
    public Map<String, String> matchingclient(String phoneLastFour, String userId) {
        mParams = new HashMap<>();
        mParams.put("phoneLastFour", phoneLastFour);
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param value
     * @return
     */
    @Override
    public Map<String, String> inquirepostptaway(String userId, String pageIndex, String pageSize, String startTime, String endTime, String value) {
        // Six entries; both dates are always put, even when blank.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("value", value);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param value
     * @return
     */
    @Override
    public Map<String, String> searchpostptaway(String userId, String pageIndex, String pageSize, String value) {
        // Four entries: userId, paging and the search value.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("value", value);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param value
     * @return
     */
    @Override
    public Map<String, String> searchboxall(String userId, String pageIndex, String pageSize, String value) {
        // Same four keys as searchpostptaway.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("value", value);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param value
     * @return
     */
    @Override
    public Map<String, String> inquirestaystorage(String userId, String pageIndex, String pageSize, String startTime, String endTime, String value) {
        // Like inquireallstorage, but without code. The result has four to six entries depending
        // on the dates.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        // A blank startTime is dropped.
        if (!TextUtils.isEmpty(startTime)) {
            mParams.put("startTime", startTime);
        }
        // A blank endTime is dropped independently of startTime.
        if (!TextUtils.isEmpty(endTime)) {
            mParams.put("endTime", endTime);
        }
        mParams.put("value", value);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param value
     * @return
     */
    @Override
    public Map<String, String> searchboxretention(String userId, String pageIndex, String pageSize, String value) {
        // Four keys, the same as searchboxall.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("value", value);
        return mParams;
    }

    /**
     * @param userId
     * @param code
     * @param numbers
     * @param pageIndex
     * @param pageSize
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Map<String, String> selectpostall(String userId, String code, String numbers, String pageIndex, String pageSize, String startTime, String endTime) {
        // Seven entries; every filter is put even when empty.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("code", code);
        mParams.put("numbers", numbers);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * @param userId
     * @param id
     * @return
     */
    @Override
    public Map<String, String> selectpostabnormalbyid(String userId, String id) {
        // userId and id only.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("id", id);
        return mParams;
    }

    /**
     * 默认发件方设置
     * @param userId
     * @param clientId
     * @return
     */
    @Override
    public Map<String, String> setdefaultsender(String userId,String clientId){
        // Builds exactly the same two-entry map as setDefaultSender further down. The two methods
        // are interchangeable as far as the returned map goes.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("clientId",clientId);
        return mParams;
    }
    /**
     * 获取客户列表
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param keyWord
     * @param  clientTag表示客户标记，0：发件方；1：收件方 （参数说明中未包含，等同于获取全部发件人）
     * @return
     */
    @Override
    public Map<String,String> getclientuserlist(String userId,String pageIndex,String pageSize,String keyWord,String clientTag){
        // Five entries. clientTag is always put, so an empty or null tag is still sent as a
        // present key.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("pageIndex",pageIndex);
        mParams.put("pageSize",pageSize);
        mParams.put("keyWord",keyWord);
        mParams.put("clientTag",clientTag);
        return  mParams;
    }
    /**
     * 获取客户列表
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param keyWord
     * @param  clientTag表示客户标记，0：发件方；1：收件方
     * @param  senderId 非必填，在发件页面选择寄件人时需要传入senderId，用来排除已选的senderId
     * @return
     */
    @Override
    public Map<String,String> getclientuserlist(String userId,String pageIndex,String pageSize,String keyWord,String clientTag,String senderId){
        // The five keys of the other overload plus senderId, which is stored even when empty.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("pageIndex",pageIndex);
        mParams.put("pageSize",pageSize);
        mParams.put("keyWord",keyWord);
        mParams.put("clientTag",clientTag);
        mParams.put("senderId",senderId);
        return  mParams;
    }
    /**
     * 获取发件人发件详情
     * @param clientId
     * @return
     */
    @Override
    public Map<String,String> getclientuserdetail(String clientId){
        // Single clientId entry.
        mParams = new HashMap<>();
        mParams.put("clientId",clientId);
        return mParams;
    }
    /**
     * 获取用户发件列表
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param sendType 只有当发件列表筛选有选择已取消的时候绩效需要再次请求本条接口中sendType传入值为10的参数
     * 发件状态 0：已下单；1：已揽收；2：已转运；3：已签收；4：问题件-地址错误；5：问题件-收件人拒收；6：问题件-收件人不在，电话无法联系
     * 7：已入库；8：付款失败；9：已出库；10：已取消
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Map<String,String> sendorderlist(String userId,String pageIndex,String pageSize,String sendType,String startTime,String endTime){
        // Six entries. sendType is always stored, unlike sendlist, which leaves out a blank
        // sendType.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("pageIndex",pageIndex);
        mParams.put("pageSize",pageSize);
        mParams.put("sendType",sendType);
        mParams.put("startTime",startTime);
        mParams.put("endTime",endTime);
        return mParams;
    }

    /**
     * 获取发件列表
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param sendType
     * @param isSchedule
     * @param startTime
     * @param endTime
     * @param senderName
     * @param senderPhone
     * @param waybillNo
     * @return
     */
    @Override
    public Map<String, String> sendlist(String userId, String pageIndex, String pageSize, String sendType, String isSchedule,
                                        String startTime, String endTime, String senderName, String senderPhone, String waybillNo) {
        // userId and the paging keys are always present; five filters are optional.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        // sendType, isSchedule, senderName, senderPhone and waybillNo are each added only when
        // non-empty. For example, sendType "1" with the other four blank gives a map with six
        // entries: userId, pageIndex, pageSize, sendType, startTime and endTime.
        if (!TextUtils.isEmpty(sendType)) {
            mParams.put("sendType", sendType);
        }
        if (!TextUtils.isEmpty(isSchedule)) {
            mParams.put("isSchedule", isSchedule);
        }
        if (!TextUtils.isEmpty(senderName)) {
            mParams.put("senderName", senderName);
        }
        if (!TextUtils.isEmpty(senderPhone)) {
            mParams.put("senderPhone", senderPhone);
        }
        if (!TextUtils.isEmpty(waybillNo)) {
            mParams.put("waybillNo", waybillNo);
        }
        // The dates are put without the blank check, so they are always present, possibly as "" or
        // null.
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * 查询用户发件的订单数量
     * @param userId
     * @return
     */
    @Override
    public Map<String,String> sendordercount(String userId){
        // One-key userId map.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        return  mParams;
    }
    /**
     * 获取发件二维码
     * @param userId
     * @return
     */
    @Override
    public Map<String,String> getsendqrcode(String userId){
        // One-key userId map.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        return  mParams;
    }
    /**
     * 获取用户发件详情
     * @param sendId
     * @return
     */
    @Override
    public Map<String,String> senduserorderdetails(String sendId){
        // Single sendId entry.
        mParams = new HashMap<>();
        mParams.put("sendId",sendId);
        return mParams;
    }
    /**
     * 取消订单
     * @param sendId
     * @param userId
     * @return
     */
    @Override
    public Map<String,String> cancenorder(String sendId, String userId){
        // Two keys, sendId then userId in parameter order.
        mParams  = new HashMap<>();
        mParams.put("sendId",sendId);
        mParams.put("userId",userId);
        return mParams;
    }

    /**
     * 接单
     * @param sendId
     * @return
     */
    @Override
    public Map<String, String> orderreceiving(String sendId) {
        // Only sendId; batchOrderReceiving takes several ids in one string under sendIds instead.
        mParams = new HashMap<>();
        mParams.put("sendId", sendId);
        return mParams;
    }

    /**
     * 获取预估费用
     * @param userId
     * @param upExpressId
     * @param info
     * @return
     */
    @Override
    public Map<String,String> getestimatedcost(String userId,String upExpressId,String info){
        // Three keys; info is stored as one opaque string, and any structure inside it is the
        // caller's to build.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("upExpressId",upExpressId);
        mParams.put("info",info);
        return mParams;
    }
    /**
     * 获取站点信息
     * @param userId
     * @return
     */
    @Override
    public Map<String,String> getpostinfo(String userId){
        // One-key userId map.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        return  mParams;
    }

    /**
     * 获取实名义寄件人电话
     * @param phone
     * @return
     */
    @Override
    public Map<String, String> getRealNamePhone(String phone) {
        // Single phone entry, with the key phone rather than mobile.
        mParams = new HashMap<>();
        mParams.put("phone", phone);
        return mParams;
    }

    /**
     * 修改物品重量
     * @param sendId
     * @param actualWeight
     * @return
     */
    @Override
    public Map<String,String> updatesendweight(String sendId,String actualWeight){
        // Identical in output to updateSendWeight below: both give {sendId, actualWeight}.
        mParams = new HashMap<>();
        mParams.put("sendId" ,sendId);
        mParams.put("actualWeight",actualWeight);
        return mParams;
    }

    /**
     * 修改物品重量
     * @param sendId
     * @param actualWeight
     * @return
     */
    @Override
    public Map<String, String> updateSendWeight(String sendId, String actualWeight) {
        // Same two entries as updatesendweight.
        mParams = new HashMap<>();
        mParams.put("sendId", sendId);
        mParams.put("actualWeight", actualWeight);
        return mParams;
    }

    /**
     * 修改费用
     * @param sendId
     * @param actualCosts 这里穿的是实际费用的值 传入时乘100传入 在列表上显示的时候需要除100
     * @return
     */
    @Override
    public Map<String,String> updatesendactualcosts(String sendId,String actualCosts){
        // The value is stored exactly as given and is not scaled here, so the caller supplies the
        // already-scaled figure. Following the parameter note, 12.50 would be passed as "1250".
        mParams = new HashMap<>();
        mParams.put("sendId",sendId);
        mParams.put("actualCosts",actualCosts);
        return mParams;
    }
    /**
     * 获取快递公司列表
     * @param  postId  代收点id
     * @return
     */
    @Override
    public Map<String,String> queryexpresslist(String postId){
        // Single postId entry, with no userId.
        mParams = new HashMap<>();
        mParams.put("postId",postId);
        return mParams;
    }
    /**
     * 获取打印数据
     * @param userId
     * @param sendId
     * @return
     */
    @Override
    public Map<String,String> getPrintData(String userId, String sendId){
        // Two keys, userId and sendId.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("sendId",sendId);
        return mParams;
    }
    /**
     * 获取省市区
     * @param regionId
     * @return
     */
    @Override
    public Map<String,String> getregions(String regionId){
        // Single regionId entry; an empty id is stored as "".
        mParams = new HashMap<>();
        mParams.put("regionId",regionId);
        return mParams;
    }
    /**
     * 区域查询
     * @param pageIndex
     * @param pageSize
     * @param keyWord
     * @return
     */
    @Override
    public Map<String,String> queryReginonList(String pageIndex,String pageSize,String keyWord){
        // Three keys with no userId.
        mParams = new HashMap<>();
        mParams.put("pageIndex",pageIndex);
        mParams.put("pageSize",pageSize);
        mParams.put("keyWord",keyWord);
        return mParams;
    }
    /**
     * 根据名称查询地区id 确保客户地址的准确性
     * @param provinceName
     * @return
     */
    @Override
    public Map<String,String> getareaid(String provinceName){
        // Single provinceName entry.
        mParams = new HashMap<>();
        mParams.put("provinceName",provinceName);
        return mParams;
    }
    /**
     * 添加客户-其中idcardFrontPhoto，idcardBackPhoto表示身份证。发件需要必填。其余字段是不需要的
     * @param userId
     * @param clientName
     * @param clientPhone
     * @param clientAddress
     * @param clientAreaid
     * @param clientProvince
     * @param clientCity
     * @param clientCounty
     * @param idcardFrontPhoto
     * @param idcardBackPhoto
     * @return
     */
    @Override
    public Map<String,String> addclientuser(String userId, String clientName, String clientPhone, String clientAddress, String clientAreaid, String clientProvince, String clientCity, String clientCounty, String idcardFrontPhoto, String idcardBackPhoto) {
        // Ten entries. Both ID-photo keys are always put, even for recipients, so they may hold ""
        // or null.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clientName", clientName);
        mParams.put("clientPhone", clientPhone);
        mParams.put("clientAddress", clientAddress);
        mParams.put("clientAreaid", clientAreaid);
        mParams.put("clientProvince", clientProvince);
        mParams.put("clientCity", clientCity);
        mParams.put("clientCounty", clientCounty);
        mParams.put("idcardFrontPhoto", idcardFrontPhoto);
        mParams.put("idcardBackPhoto", idcardBackPhoto);
        return mParams;
    }
    /**
     * 编辑客户信息-传入的是之前的信息。只是修改了其中的某一个信息。修改的就是需要作为参数传入
     * @param userId
     * @param clientId
     * @param clientName
     * @param clientPhone
     * @param clientAddress
     * @param clientAreaid
     * @param clientProvince
     * @param clientCity
     * @param clientCounty
     * @param clientTag 客户标签设置如下：0：发件方；1：收件方    用这个参数修改是否是发件人还是收件人
     * @param idcardFrontPhoto
     * @param idcardBackPhoto
     * @return
     */
    @Override
    public Map<String,String> updateclientuser(String userId, String clientId, String clientName, String clientPhone, String clientAddress, String clientAreaid, String clientProvince, String clientCity, String clientCounty, String clientTag, String idcardFrontPhoto, String idcardBackPhoto) {
        // Twelve entries, including clientTag and both photo keys. The ten-argument overload below
        // swaps these for isDefault.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clientId", clientId);
        mParams.put("clientName",clientName);
        mParams.put("clientPhone",clientPhone);
        mParams.put("clientAddress",clientAddress);
        mParams.put("clientAreaid",clientAreaid);
        mParams.put("clientProvince",clientProvince);
        mParams.put("clientCity",clientCity);
        mParams.put("clientCounty",clientCounty);
        mParams.put("clientTag",clientTag);
        mParams.put("idcardFrontPhoto",idcardFrontPhoto);
        mParams.put("idcardBackPhoto",idcardBackPhoto);
        return mParams;
    }
    /**
     * 编辑客户信息-传入的是之前的信息。只是修改了其中的某一个信息。修改的就是需要作为参数传入.此参数是选择默认发件人时可以用
     * @param userId
     * @param clientId
     * @param clientName
     * @param clientPhone
     * @param clientAddress
     * @param clientAreaid
     * @param clientProvince
     * @param clientCity
     * @param clientCounty
     * @param isDefault 是否默认发件人（1默认）
     * @return
     */
    @Override
    public Map<String,String> updateclientuser(String userId,String clientId,String clientName,String clientPhone,String clientAddress,String clientAreaid,String clientProvince,String clientCity,String clientCounty,String isDefault){
        // Ten entries ending in isDefault, with no clientTag or photos. It is told apart from the
        // twelve-argument overload only by argument count.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clientId", clientId);
        mParams.put("clientName",clientName);
        mParams.put("clientPhone",clientPhone);
        mParams.put("clientAddress",clientAddress);
        mParams.put("clientAreaid",clientAreaid);
        mParams.put("clientProvince",clientProvince);
        mParams.put("clientCity",clientCity);
        mParams.put("clientCounty",clientCounty);
        mParams.put("isDefault",isDefault);
        return mParams;
    }
    /**
     * 添加客户-当将客户的标签分开后，添加是选择的标签不是发件方还是收件方。需要请求本接口
     * @param userId
     * @param clientName
     * @param clientPhone
     * @param clientAddress
     * @param clientAreaid
     * @param clientProvince
     * @param clientCity
     * @param clientCounty
     * @param idcardFrontPhoto
     * @param idcardBackPhoto
     * @param  clientType 客户类型（1个人 2机构）
     * @param  clientTag  客户标签（1作为发件人 0作为收件人）
     * @return
     */
    @Override
    public Map<String,String> addclientuserforapp(String userId, String clientName, String clientPhone, String clientAddress, String clientAreaid, String clientProvince, String clientCity, String clientCounty, String idcardFrontPhoto, String idcardBackPhoto,String clientType,String clientTag) {
        // Twelve entries, clientType and clientTag coming after the two photo keys in the
        // parameter list.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clientName", clientName);
        mParams.put("clientPhone", clientPhone);
        mParams.put("clientAddress", clientAddress);
        mParams.put("clientAreaid", clientAreaid);
        mParams.put("clientProvince", clientProvince);
        mParams.put("clientCity", clientCity);
        mParams.put("clientCounty", clientCounty);
        mParams.put("idcardFrontPhoto", idcardFrontPhoto);
        mParams.put("idcardBackPhoto", idcardBackPhoto);
        mParams.put("clientType",clientType);
        mParams.put("clientTag",clientTag);
        return mParams;
    }
    /**
     * 添加客户-当将客户的标签分开后，添加是选择的标签不是发件方还是收件方。需要请求本接口
     * @param userId
     * @param clientName
     * @param clientPhone
     * @param clientAddress
     * @param clientAreaid
     * @param clientProvince
     * @param clientCity
     * @param clientCounty
     * @param  clientType 客户类型（1个人 2机构）
     * @param  clientTag  客户标签（1作为发件人 0作为收件人）
     * @param  isDefault 是否默认发件人（1默认）
     * @return
     */
    @Override
    public Map<String,String> addclientuserforapp(String userId,String clientName,String clientPhone,String clientAddress,String clientAreaid,String clientProvince,String clientCity,String clientCounty,String clientType,String clientTag,String isDefault){
        // Eleven entries, with no photo keys and with isDefault added. It is selected by passing
        // eleven arguments instead of twelve.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clientName", clientName);
        mParams.put("clientPhone", clientPhone);
        mParams.put("clientAddress", clientAddress);
        mParams.put("clientAreaid", clientAreaid);
        mParams.put("clientProvince", clientProvince);
        mParams.put("clientCity", clientCity);
        mParams.put("clientCounty", clientCounty);
        mParams.put("clientType",clientType);
        mParams.put("clientTag",clientTag);
        mParams.put("isDefault",isDefault);
        return mParams;
    }
    /**
     * 设置默认发件人
     * @param userId
     * @param clientId
     * @return
     */
    @Override
    public Map<String,String> setDefaultSender(String userId,String clientId){
        // Produces the same map as setdefaultsender; only the method name's case differs.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clientId", clientId);
        return mParams;
    }
    /**
     * 下单发件
     * @param userId
     * @param postId
     * @param upExpressId
     * @param senderName
     * @param senderPhone
     * @param senderAddress
     * @param senderAreaid
     * @param senderProvince
     * @param senderCity
     * @param senderCounty
     * @param source         int    取件来源（0 小程序；1 APP；2 扫码）
     * @param recipientsData
     * @return
     */
    @Override
    public Map<String,String> sendplaceorder(String userId, String postId, String upExpressId, String senderName, String senderPhone, String senderAddress, String senderAreaid, String senderProvince, String senderCity, String senderCounty, String source, String recipientsData) {
        // Twelve entries, all always present. source is put as text even though the parameter note
        // calls it int.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("upExpressId", upExpressId);
        mParams.put("senderName", senderName);
        mParams.put("senderPhone", senderPhone);
        mParams.put("senderAddress", senderAddress);
        mParams.put("senderAreaid", senderAreaid);
        mParams.put("senderProvince", senderProvince);
        mParams.put("senderCity", senderCity);
        mParams.put("senderCounty", senderCounty);
        mParams.put("source",source);
        mParams.put("recipientsData", recipientsData);
        return mParams;
    }
    /**
     * 获取短信首页信息
     * @param userId
     * @return
     */
    @Override
    public Map<String,String> inquiresmshomepage(String userId){
        // One-key userId map.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }
    /**
     * 查询我的流水
     * @param userId
     * @param code
     * @return  参数：code=1  表示充值流水
     * 数据:类型type 0扣费1充值
     *
     * 参数：其余情况不传code不穿code  表示收益流水
     * 名称remark
     * 金额 money
     * 时间  insertTime
     */
    @Override
    public Map<String,String> inquirefinancesylloge(String userId,String code){
        // code is always put. If the caller passes null to mean "not sent", the key is still
        // present with a null value, because only the value is null.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("code", code);
        return mParams;
    }
    /**
     * 查询总考件，总收益，保价金额
     * @param userId
     * @param type
     * @return
     */
    @Override
    public Map<String,String>  sendsumsendcost(String userId,String type){
        // Two keys, userId and type.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("type", type);
        return mParams;
    }
    /**
     * 更新用户信息(快递客户端)
     * @param userId
     * @param aboutName
     * @param userName
     * @param mobile
     * @param businessStartHours
     * @param businessEndHours
     * @param areaid
     * @param address
     * @return
     */
    @Override
    public Map<String,String> updateuserinfo(String userId,String aboutName,String userName,String mobile,String businessStartHours,String businessEndHours,String areaid,String address){
        // Eight entries; the business hours are stored as separate start and end strings, with no
        // format check.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("aboutName",aboutName);
        mParams.put("userName",userName);
        mParams.put("mobile",mobile);
        mParams.put("businessStartHours",businessStartHours);
        mParams.put("businessEndHours",businessEndHours);
        mParams.put("areaid",areaid);
        mParams.put("address",address);
        return mParams;
    }
    /**
     * 修改手机号
     * @param userId
     * @param smscode
     * @param phone
     * @return
     */
    @Override
    public Map<String,String> modifyphone(String userId,String smscode,String phone){
        // Three keys. The code goes under smscode, all lower case, unlike verifyPinSmsCode's
        // smsCode.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("smscode",smscode);
        mParams.put("phone",phone);
        return mParams;
    }

    /**
     * 查询快递公司列表
     * @param userId
     * @return
     */
    @Override
    public Map<String,String> expresslist(String userId){
        // One-key userId map.
        mParams  =  new HashMap<>();
        mParams.put("userId",userId);
        return mParams;
    }

    /**
     * 获取快件模板信息（批量）
     * @param userId
     * @param templateType 0  表示寄件1 表示收件&下单（寄件已经搞定了  其中price表示在此上面增加的信息  价格）
     * @return
     */
    @Override
    public Map<String,String> getTemplateInfo(String userId,String templateType){
        // Two keys; templateType is stored as text.
        mParams  =  new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("templateType",templateType);
        return mParams;
    }

    /**
     * 运费模板新增（改）
     * @param userId
     * @param expressId
     * @param expressName
     * @return
     */
    @Override
    public Map<String,String> expressFreightTemplate(String userId,String expressId,String expressName){
        // Three keys, carrying both the express id and its name.
        mParams  =  new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("expressId",expressId);
        mParams.put("expressName",expressName);
        return mParams;
    }
    /**
     * 获取模板详情
     * @param userId
     * @param expressId
     * @param expressName
     * @param templateType
     * @return
     */
    @Override
    public Map<String,String> getTemplateDetail(String userId,String expressId,String expressName,String templateType){
        // expressFreightTemplate's three keys plus templateType.
        mParams  =  new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("expressId",expressId);
        mParams.put("expressName",expressName);
        mParams.put("templateType",templateType);
        return mParams;
    }
    /**
     * 获取线上取件列表
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param keywords
     * @return
     */
    @Override
    public Map<String,String> linePickup(String userId,String pageIndex,String pageSize,String keywords){
        // The keyword key here is keywords, lower case and plural, not the keyWord used by most
        // list methods.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("pageIndex",pageIndex);
        mParams.put("pageSize",pageSize);
        mParams.put("keywords",keywords);
        return mParams;
    }

    /**
     * 线上取件一件出库
     * @param userId
     * @param ids
     * @return
     */
    @Override
    public Map<String,String> oneKeyOutStock(String userId,String ids){
        // Two keys; ids holds every selected id in one string.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("ids",ids);
        return mParams;
    }
    /**
     * 查询包裹运费明细
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param waybillNo
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Map<String,String> sendcostdetails(String userId,String pageIndex,String pageSize,String waybillNo,String startTime,String endTime){
        // Six entries; waybillNo and the dates are always present, even when blank.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("pageIndex",pageIndex);
        mParams.put("pageSize",pageSize);
        mParams.put("waybillNo",waybillNo);
        mParams.put("startTime",startTime);
        mParams.put("endTime",endTime);
        return mParams;
    }
    /**
     * 收益明细
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param value
     * @param startTime
     * @param endTime
     * @return
     */
    @Override
    public Map<String,String> earningsparticulars(String userId,String pageIndex,String pageSize,String value,String startTime,String endTime){
        // Six entries; value is stored even when empty.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("pageIndex",pageIndex);
        mParams.put("pageSize",pageSize);
        mParams.put("value",value);
        mParams.put("startTime",startTime);
        mParams.put("endTime",endTime);
        return mParams;
    }

    /**
     * 短信消息记录
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String,String> inquiresmsdetail(String userId,String pageIndex,String pageSize){
        // Three keys, userId and paging.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("pageIndex",pageIndex);
        mParams.put("pageSize",pageSize);
        return mParams;
    }
    /**
     * 获取充值短信小程序参数
     * @param userId
     * @param templateId
     * @return
     */
    @Override
    public Map<String,String> smspaymentwx(String userId,String templateId){
        // Two keys, userId and templateId.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("templateId",templateId);
        return mParams;
    }


    /**
     * 小程序充值回调兼APP充值
     * @param userId
     * @param orderId
     * @param tuMoney
     * @param smsQuantity
     * @return
     *
     * userId
     * int
     * 用户id
     *
     * orderId
     * varchar
     * 支付成功返回的订单号
     *
     * tuMoney
     * varchar
     * 支付金额
     *
     * smsQuantity
     * varchar
     * 充值短信数量
     */
    @Override
    public Map<String,String> smspaymentwxorderid(String userId,String orderId,String tuMoney,String smsQuantity){
        // Four entries. tuMoney and smsQuantity stay strings, so no amount or quantity check
        // happens here.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("orderId",orderId);
        mParams.put("tuMoney",tuMoney);
        mParams.put("smsQuantity",smsQuantity);
        return mParams;
    }

    /**
     * 获取短信充值支付宝APP端参数
     * @param userId
     * @param templateId
     * @return
     */
    @Override
    public Map<String,String> smspaymentzfb(String userId,String templateId){
        // Same two-key shape as smspaymentwx.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("templateId",templateId);
        return mParams;
    }
    /**
     * 支付宝充值回调
     * @param userId
     * @param orderId
     * @param tuMoney
     * @param smsQuantity
     * @return
     */
    @Override
    public Map<String,String> smspaymentzfborderid(String userId,String orderId,String tuMoney,String smsQuantity){
        // Same four keys as smspaymentwxorderid; only the method name differs.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("orderId",orderId);
        mParams.put("tuMoney",tuMoney);
        mParams.put("smsQuantity",smsQuantity);
        return mParams;
    }

    /**
     * 获取预计费用
     * @param userId
     * @param info
     * @return
     */
    @Override
    public Map<String,String> queryEstimatedCost(String userId,String info){
        // Two keys; info is passed through unchanged.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("info",info);
        return mParams;
    }

    /**
     * 下单
     * @param userId
     * @param postId
     * @param senderName
     * @param senderPhone
     * @param senderAddress
     * @param senderAreaid
     * @param senderProvince
     * @param senderCity
     * @param senderCounty
     * @param source
     * @param recipientsData
     * @return
     */
    @Override
    public Map<String,String> sendPlaceOrderByPost(String userId,String postId,String senderName,String senderPhone,String senderAddress,String senderAreaid,String senderProvince,String senderCity,String senderCounty,String source,String recipientsData){
        // The same eleven sender and recipient keys as sendplaceorder, but without upExpressId.
        mParams  = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("postId",postId);
        mParams.put("senderName",senderName);
        mParams.put("senderPhone",senderPhone);
        mParams.put("senderAddress",senderAddress);
        mParams.put("senderAreaid",senderAreaid);
        mParams.put("senderProvince",senderProvince);
        mParams.put("senderCity",senderCity);
        mParams.put("senderCounty",senderCounty);
        mParams.put("source",source);
        mParams.put("recipientsData",recipientsData);
        return mParams;
    }

    /**
     * 修改寄件信息
     * @param userId
     * @param sendId
     * @param senderId
     * @param senderName
     * @param senderPhone
     * @param senderAddress
     * @param bean
     * @return
     */
    @Override
    public Map<String,String> updateOrderByPost(String userId,String sendId,String senderId,String senderName,String senderPhone,String senderAddress,MailSendInfoBean bean){
        // Twenty entries, all of them always present. bean must be non-null, since its getters are
        // called directly and a null bean throws NullPointerException at the first getter.
        mParams = new HashMap<>();
        mParams.put("userId",userId);
        mParams.put("sendId",sendId);
        mParams.put("senderId",senderId);
        mParams.put("senderName",senderName);
        mParams.put("senderPhone",senderPhone);
        mParams.put("senderAddress",senderAddress);

        // A blank recipientsId is normalised to "", so a null id is never stored under this key.
        if(!TextUtils.isEmpty(bean.getRecipientsId())){
            mParams.put("recipientsId",bean.getRecipientsId());
        }else{
            // The empty string keeps the key present when there is no recipient id.
            mParams.put("recipientsId","");
        }
        // The recipient name, phone and address go in unchecked. The generatedType value that
        // follows is turned into text by concatenating it with "", so 1 becomes "1".
        mParams.put("recipientsName",bean.getRecipientsName());
        mParams.put("recipientsPhone",bean.getRecipientsPhone());
        mParams.put("recipientsAddress",bean.getRecipientsAddress());
        //操作类型 int  0:保存;1:保存并打印
        mParams.put("generatedType",bean.getGeneratedType()+"");
        // A blank waybill number is stored as "" instead of null, the same normalisation as
        // recipientsId.
        if(!TextUtils.isEmpty(bean.getWaybillNo())){
            mParams.put("waybillNo",bean.getWaybillNo());
        }else{
            mParams.put("waybillNo","");
        }
        //快递Id（不打印可以不传）
        mParams.put("upExpressId",bean.getUpExpressId());
        //物品类型
        mParams.put("goodsType",bean.getGoodsType());
        //物品重量
        mParams.put("weight",bean.getWeight());
        //预估费用(单位:分)
        if(TextUtils.isEmpty(bean.getEstimatedCost())){
            // When there is no estimated cost, the discounted price takes its place. For example,
            // an estimatedCost of "" and an actualPrice of "800" store "800" under estimatedCost.
            mParams.put("estimatedCost",bean.getActualPrice());
        }else{
            // A non-empty estimatedCost is stored unchanged.
            mParams.put("estimatedCost",bean.getEstimatedCost());
        }
        //折后价
        mParams.put("actualPrice",bean.getActualPrice());
        //成本价
        if(TextUtils.isEmpty(bean.getCostPrice())){
            //不写默认和折后价一致
            mParams.put("costPrice",bean.getActualPrice());
        }else{
            // A non-empty costPrice is kept; a blank one falls back to actualPrice, just as
            // estimatedCost does above.
            mParams.put("costPrice",bean.getCostPrice());
        }
        //备注
        if(!TextUtils.isEmpty(bean.getRemark())){
            // A non-empty remark is stored; otherwise "" is stored, so remark is never null in the
            // map.
            mParams.put("remark",bean.getRemark());
        }else{
            mParams.put("remark","");
        }
        //发件类型（0 普通发件；1 加急件；2 向上取整件（拆件）； 3 下乡件）
        if(!TextUtils.isEmpty(bean.getSendType())) {
            // A non-empty sendType is passed through unchanged.
            mParams.put("sendType", bean.getSendType());
        }else{
            // A blank sendType defaults to "0", so the key is always set.
            mParams.put("sendType","0");
        }
        // The resulting map has no null values for recipientsId, waybillNo, remark and sendType.
        // Other entries may still carry whatever nulls the getters return.
        return mParams;
    }

    /**
     * The five-argument addclientuserforapp overload has no address, area or photo keys. It is the
     * smallest of the three overloads, picked by argument count.
     */
    @Override
    public Map<String, String> addclientuserforapp(String userId, String clientName, String clientPhone, String clientType, String clientTag) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clientName", clientName);
        mParams.put("clientPhone", clientPhone);
        mParams.put("clientType", clientType);
        mParams.put("clientTag", clientTag);
        return mParams;
    }

    /**
     * Four entries; there are no address keys, unlike the other updateclientuser overloads.
     */
    @Override
    public Map<String, String> updateclientuser(String userId, String clientId, String clientName, String clientPhone) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clientId", clientId);
        mParams.put("clientName", clientName);
        mParams.put("clientPhone", clientPhone);
        return mParams;
    }

    /**
     * 获取同城寄件列表
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param startTime
     * @param endTime
     * @param keyWord
     * @return
     */
    @Override
    public Map<String, String> selectLocalSendList(String userId, String pageIndex, String pageSize, String startTime,
                                                   String endTime, String keyWord, String postSendStatus, String sendType, String waybillNo, String senderName, String senderPhone) {
        // Eleven entries, all always present. The waybill, sender and status filters are put even
        // when blank, unlike sendlist.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("keyWord", keyWord);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("postSendStatus", postSendStatus);
        mParams.put("sendType", sendType);
        mParams.put("waybillNo", waybillNo);
        mParams.put("senderName", senderName);
        mParams.put("senderPhone", senderPhone);
        return mParams;
    }

    /**
     * One-key userId map.
     */
    @Override
    public Map<String, String> getDefaultLocalClient(String userId) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * Five entries are always present; province, city and county are each optional. The tag key is
     * spelled clienterTag.
     */
    @Override
    public Map<String, String> queryLocalClient(String userId, String pageIndex, String pageSize, String keyWord,
                                                String clienterTag, String province, String city, String county) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clienterTag", clienterTag);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("keyWord", keyWord);
        // The three region keys are checked separately. For example, a province of "A" with a
        // blank city and county gives six entries.
        if (!TextUtils.isEmpty(province)) {
            mParams.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            mParams.put("city", city);
        }
        if (!TextUtils.isEmpty(county)) {
            mParams.put("county", county);
        }
        return mParams;
    }

    /**
     * Eight entries, every key prefixed with clienter, unlike the client-prefixed keys of
     * addclientuser.
     */
    @Override
    public Map<String, String> saveLocalClient(String userId, String clienterName, String clienterPhone,
                                               String clienterProvince, String clienterCity, String clienterCounty,
                                               String clienterAddress, String clienterTag) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clienterName", clienterName);
        mParams.put("clienterPhone", clienterPhone);
        mParams.put("clienterProvince", clienterProvince);
        mParams.put("clienterCity", clienterCity);
        mParams.put("clienterCounty", clienterCounty);
        mParams.put("clienterAddress", clienterAddress);
        mParams.put("clienterTag", clienterTag);
        return mParams;
    }

    /**
     * The five-argument overload carries no region or tag keys. clienterId comes last in the
     * parameter list.
     */
    @Override
    public Map<String, String> updateLocalClient(String userId, String clienterName, String clienterPhone,
                                                 String clienterAddress, String clienterId) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clienterName", clienterName);
        mParams.put("clienterPhone", clienterPhone);
        mParams.put("clienterAddress", clienterAddress);
        mParams.put("clienterId", clienterId);
        return mParams;
    }

    /**
     * Nine entries: the full region set plus tag and id. It is chosen over the five-argument form
     * by argument count.
     */
    @Override
    public Map<String, String> updateLocalClient(String userId, String clienterName, String clienterPhone,
                                                 String clienterProvince, String clienterCity, String clienterCounty,
                                                 String clienterAddress, String clienterTag, String clienterId) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clienterName", clienterName);
        mParams.put("clienterPhone", clienterPhone);
        mParams.put("clienterProvince", clienterProvince);
        mParams.put("clienterCity", clienterCity);
        mParams.put("clienterCounty", clienterCounty);
        mParams.put("clienterAddress", clienterAddress);
        mParams.put("clienterTag", clienterTag);
        mParams.put("clienterId", clienterId);
        return mParams;
    }

    /**
     * 新增同城寄件
     * @param bean
     * @return
     */
    @Override
    public Map<String, String> saveCityLocalSend(SaveCityLocalSendBean bean) {
        // Copies 21 getter values straight into the map: seven consigner keys, six consignee keys,
        // four cargo keys and four freight, clearing, delivery and took keys. No blank check or
        // defaulting happens, and a null bean throws at the first getter.
        mParams = new HashMap<>();
        mParams.put("userId", bean.getUserId());
        mParams.put("consignerName", bean.getConsignerName());
        mParams.put("consignerPhone", bean.getConsignerPhone());
        mParams.put("consignerAddress", bean.getConsignerAddress());
        mParams.put("consignerProvince", bean.getConsignerProvince());
        mParams.put("consignerCity", bean.getConsignerCity());
        mParams.put("consignerCounty", bean.getConsignerCounty());
        mParams.put("consigneeName", bean.getConsigneeName());
        mParams.put("consigneePhone", bean.getConsigneePhone());
        mParams.put("consigneeProvince", bean.getConsigneeProvince());
        mParams.put("consigneeCity", bean.getConsigneeCity());
        mParams.put("consigneeCounty", bean.getConsigneeCounty());
        mParams.put("consigneeAddress", bean.getConsigneeAddress());
        mParams.put("cargoWeight", bean.getCargoWeight());
        mParams.put("cargoType", bean.getCargoType());
        mParams.put("cargoRemark", bean.getCargoRemark());
        mParams.put("cargoFreight", bean.getCargoFreight());
        mParams.put("actualFreight", bean.getActualFreight());
        mParams.put("clearingType", bean.getClearingType());
        mParams.put("deliveryType", bean.getDeliveryType());
        mParams.put("tookType", bean.getTookType());
        return mParams;
    }

    /**
     * @param userId
     * @param sendId
     * @param actualWeight
     * @param actualFreight
     * @param sendStatus
     * @return
     */
    @Override
    public Map<String, String> updateSendInfo(String userId, String sendId, String actualWeight, String actualFreight, String sendStatus) {
        // Five entries. The seven-argument overload below adds the cargo weight and freight.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("sendId", sendId);
        mParams.put("actualWeight", actualWeight);
        mParams.put("actualFreight", actualFreight);
        mParams.put("sendStatus", sendStatus);
        return mParams;
    }

    /**
     * Seven entries. cargoWeight comes before actualWeight, and cargoFreight before actualFreight,
     * in the parameter list, so positional order matters.
     */
    @Override
    public Map<String, String> updateSendInfo(String userId, String sendId, String cargoWeight, String actualWeight,
                                              String cargoFreight, String actualFreight, String sendStatus) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("sendId", sendId);
        mParams.put("cargoWeight", cargoWeight);
        mParams.put("actualWeight", actualWeight);
        mParams.put("cargoFreight", cargoFreight);
        mParams.put("actualFreight", actualFreight);
        mParams.put("sendStatus", sendStatus);
        return mParams;
    }

    /**
     * Two keys, userId and sendId.
     */
    @Override
    public Map<String, String> getCityLocalSendDetails(String userId, String sendId) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("sendId", sendId);
        return mParams;
    }

    /**
     * Single text entry stored verbatim.
     */
    @Override
    public Map<String, String> textRecognition(String text) {
        mParams = new HashMap<>();
        mParams.put("text", text);
        return mParams;
    }

    /**
     * Single sendId entry.
     */
    @Override
    public Map<String, String> resetSendOrder(String sendId) {
        mParams = new HashMap<>();
        mParams.put("sendId", sendId);
        return mParams;
    }

    /**
     * Four keys: userId, the dates and code.
     */
    @Override
    public Map<String, String> selectUpperPartAll(String userId, String startTime, String endTime, String code) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("code", code);
        return mParams;
    }
    /**
     * selectUpperPartAll's keys plus type.
     */
    @Override
    public Map<String, String> selectNextPartAll(String userId, String startTime, String endTime, String code, String type) {
        mParams  = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("code", code);
        mParams.put("type", type);
        return mParams;
    }
    /**
     * Three keys; ytd is stored exactly as passed.
     */
    @Override
    public Map<String, String> selectNextPartDetails(String userId, String ytd, String type) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("ytd", ytd);
        mParams.put("type", type);
        return mParams;
    }
    /**
     * 获取异常件站点
     * @param userId
     * @param postKeywords
     * @return
     */
    @Override
    public Map<String, String> getAbnormalPostList(String userId, String postKeywords) {
        // Two keys; postKeywords may be blank and is still stored.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postKeywords", postKeywords);
        return mParams;
    }
    /**
     * 根据站点获取异常件信息
     * @param userId
     * @param postId
     * @param orderType
     * @param orderNo
     * @return
     */
    @Override
    public Map<String, String> getPtawayListByPost(String userId, String postId, String orderType, String orderNo) {
        // Four entries; the order filters are always present.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("orderType", orderType);
        mParams.put("orderNo", orderNo);
        return mParams;
    }
    /**
     * 获取异常件分拣列表
     * @param userId
     * @param number
     * @return
     */
    @Override
    public Map<String, String> getSortingList(String userId, String number) {
        // Two keys, with the singular key number.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("number", number);
        return mParams;
    }

    /**
     * 强制入库
     * @param userId
     * @param ptawayIds
     * @return
     */
    @Override
    public Map<String, String> forceSave(String userId, String ptawayIds) {
        // Two keys; ptawayIds is one joined string.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("ptawayIds", ptawayIds);
        return mParams;
    }

    /**
     * Seven entries; every filter is stored regardless of blanks.
     */
    @Override
    public Map<String, String> misssendquery(String userId, String state, String numbers, String pageIndex, String pageSize, String startTime, String endTime) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("state", state);
        mParams.put("numbers", numbers);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        return mParams;
    }

    /**
     * Six entries; the image link goes under imgUrl.
     */
    @Override
    public Map<String, String> fillIn(String userId, String numbers, String pname, String linker, String telphone, String imgUrl) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("numbers", numbers);
        mParams.put("pname", pname);
        mParams.put("linker", linker);
        mParams.put("telphone", telphone);
        mParams.put("imgUrl", imgUrl);
        return mParams;
    }

    /**
     * Single ptawayleakId entry.
     */
    @Override
    public Map<String, String> misssenddetail(String ptawayleakId) {
        mParams = new HashMap<>();
        mParams.put("ptawayleakId", ptawayleakId);
        return mParams;
    }

    /**
     * Two keys; the image string and its type are stored unchanged.
     */
    @Override
    public Map<String, String> uploadimg(String base64Str, String imgType) {
        mParams = new HashMap<>();
        mParams.put("base64Str", base64Str);
        mParams.put("imgType", imgType);
        return mParams;
    }

    /**
     * Two keys; file comes first among the parameters, ahead of userId.
     */
    @Override
    public Map<String, String> updateOperationImage(String file, String userId) {
        mParams = new HashMap<>();
        mParams.put("file", file);
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * Single imgUrl entry.
     */
    @Override
    public Map<String, String> removeImg(String imgUrl) {
        mParams = new HashMap<>();
        mParams.put("imgUrl", imgUrl);
        return mParams;
    }

    /**
     * 获取预计费用
     * @param userId
     * @param actualWeight
     * @return
     */
    @Override
    public Map<String, String> querySendEstimatedPrice(String userId, String actualWeight) {
        // Two keys, userId and actualWeight; the weight is not checked as a number.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("actualWeight", actualWeight);
        return mParams;
    }
    /**
     * querySendEstimatedPrice's keys plus sendId.
     */
    @Override
    public Map<String, String> getSendEstimatedPrice(String userId, String sendId, String actualWeight) {
        mParams  = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("sendId", sendId);
        mParams.put("actualWeight", actualWeight);
        return mParams;
    }

    /**
     * Like getSendEstimatedPrice, but keyed by postId instead of sendId.
     */
    @Override
    public Map<String, String> getCitySendEstimatedPrice(String userId, String postId, String actualWeight) {
        mParams  = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("actualWeight", actualWeight);
        return mParams;
    }

    /**
     * @param sendId
     * @param futurePrices
     * @return
     */
    @Override
    public Map<String, String> updateSendFuturePrices(String sendId, String futurePrices) {
        // Two keys; futurePrices is stored as text.
        mParams = new HashMap<>();
        mParams.put("sendId", sendId);
        mParams.put("futurePrices", futurePrices);
        return mParams;
    }

    /**
     * @param sendId
     * @param goodsWeight
     * @return
     */
    @Override
    public Map<String, String> updateSendGoodsWeight(String sendId, String goodsWeight) {
        // Two keys; the weight goes under goodsWeight, not actualWeight or weight.
        mParams = new HashMap<>();
        mParams.put("sendId", sendId);
        mParams.put("goodsWeight", goodsWeight);
        return mParams;
    }

    /**
     * @param userId
     * @param numbers
     * @return
     */
    @Override
    public Map<String, String> postOutStockScan(String userId, String numbers) {
        // Two keys; numbers is stored as a single string.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("numbers", numbers);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param keyWord
     * @param address
     * @param regionInfo
     * @return
     */
    @Override
    public Map<String, String> queryLocalPostList(String userId, String pageIndex, String pageSize, String keyWord, String address, String regionInfo) {
        // Six entries; address and regionInfo are always present.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("keyWord", keyWord);
        mParams.put("address", address);
        mParams.put("regionInfo", regionInfo);
        return mParams;
    }

    /**
     * @param sendIds
     * @return
     */
    @Override
    public Map<String, String> batchOrderReceiving(String sendIds) {
        // Single sendIds entry, with no userId.
        mParams = new HashMap<>();
        mParams.put("sendIds", sendIds);
        return mParams;
    }

    /**
     * @param bean
     * @return
     */
    @Override
    public Map<String, String> updateSendInfo(UpdateSendInfoBean bean) {
        // Nineteen getter values are copied without the blank handling that updateOrderByPost
        // applies. There is no sendType key, and a null getter result is stored as a null value. A
        // null bean throws at the first getter.
        mParams = new HashMap<>();
        mParams.put("userId", bean.getUserId());
        mParams.put("sendId", bean.getSendId());
        mParams.put("senderId", bean.getSenderId());
        mParams.put("senderName", bean.getSenderName());
        mParams.put("senderPhone", bean.getSenderPhone());
        mParams.put("senderAddress", bean.getSenderAddress());
        mParams.put("recipientsId", bean.getRecipientsId());
        mParams.put("recipientsName", bean.getRecipientsName());
        mParams.put("recipientsPhone", bean.getRecipientsPhone());
        mParams.put("recipientsAddress", bean.getRecipientsAddress());
        mParams.put("generatedType", bean.getGeneratedType());
        mParams.put("waybillNo", bean.getWaybillNo());
        mParams.put("upExpressId", bean.getUpExpressId());
        mParams.put("goodsType", bean.getGoodsType());
        mParams.put("weight", bean.getWeight());
        mParams.put("estimatedCost", bean.getEstimatedCost());
        mParams.put("actualPrice", bean.getActualPrice());
        mParams.put("costPrice", bean.getCostPrice());
        mParams.put("remark", bean.getRemark());
        return mParams;
    }

    /**
     * @param user
     * @return
     */
    @Override
    public Map<String, String> updateClientUser(UpdateClientUser user) {
        // Nine entries copied from the object, with no clientTag, isDefault or photo keys.
        mParams = new HashMap<>();
        mParams.put("userId", user.getUserId());
        mParams.put("clientId", user.getClientId());
        mParams.put("clientName", user.getClientName());
        mParams.put("clientPhone", user.getClientPhone());
        mParams.put("clientAddress", user.getClientAddress());
        mParams.put("clientAreaid", user.getClientAreaid());
        mParams.put("clientProvince", user.getClientProvince());
        mParams.put("clientCity", user.getClientCity());
        mParams.put("clientCounty", user.getClientCounty());
        return mParams;
    }

    /**
     * @param bean
     * @return
     */
    @Override
    public Map<String, String> updateLeak(UpdateLeakBean bean) {
        // Seven entries copied from the bean without any checks.
        mParams = new HashMap<>();
        mParams.put("userId", bean.getUserId());
        mParams.put("ptawayleakId", bean.getPtawayleakId());
        mParams.put("pname", bean.getPname());
        mParams.put("numbers", bean.getNumbers());
        mParams.put("linker", bean.getLinker());
        mParams.put("telphone", bean.getTelphone());
        mParams.put("imgUrl", bean.getImgUrl());
        return mParams;
    }

    /**
     * @param baseImage
     * @return
     */
    @Override
    public Map<String, String> ocrImage(String baseImage) {
        // Single baseImage entry stored verbatim.
        mParams = new HashMap<>();
        mParams.put("baseImage", baseImage);
        return mParams;
    }

    /**
     * Five keys: userId, the date range and paging.
     */
    @Override
    public Map<String, String> deliverySorting(String userId, String startTime, String endTime, String pageIndex, String pageSize) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * 获取上门取件站点列表
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param dateTime
     * @return
     */
    @Override
    public Map<String, String> queryPickupPostCount(String userId, String pageIndex, String pageSize, String dateTime) {
        // Four keys; dateTime is a single value rather than a start/end pair.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("dateTime", dateTime);
        return mParams;
    }

    /**
     * 获取上门取件站点任务列表
     * @param userId
     * @param postId
     * @param dateTime
     * @return
     */
    @Override
    public Map<String, String> pickupPostOperationList(String userId, String postId, String dateTime) {
        // Three keys: userId, postId and dateTime.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("dateTime", dateTime);
        return mParams;
    }

    /**
     * 配送分拣-点击任务
     * @param userId
     * @param sortingId
     * @return
     */
    @Override
    public Map<String, String> deliveryList(String userId, String sortingId) {
        // Two keys, userId and sortingId.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("sortingId", sortingId);
        return mParams;
    }

    /**
     * 批量出库：点击出库，查询拣件对应的任务任务
     * @param userId
     * @param operationId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String, String> getOperationCorrelationSend(String userId, String operationId, String pageIndex, String pageSize) {
        // Four keys: userId, operationId and paging.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("operationId", operationId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * 获取上门取件发件列表
     * @param userId
     * @param postId
     * @param pageIndex
     * @param pageSize
     * @param dateTime
     * @return
     */
    @Override
    public Map<String, String> pickupPostSendList(String userId, String postId, String pageIndex, String pageSize, String dateTime) {
        // Five entries, combining the postId filter with paging and dateTime.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("postId", postId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        mParams.put("dateTime", dateTime);
        return mParams;
    }

    /**
     *  打卡接口getClockStatus
     * @param userId
     * @return
     */
    @Override
    public Map<String, String> getClockStatus(String userId) {
        // One-key userId map.
        mParams  =  new HashMap<>();
        mParams.put("userId", userId);
        return mParams;
    }

    /**
     * Four entries: the clock type, place and image string are stored as given.
     */
    @Override
    public Map<String, String> sign(String userId, String clockType, String clockPlace, String clockImg) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("clockType", clockType);
        mParams.put("clockPlace", clockPlace);
        mParams.put("clockImg", clockImg);
        return mParams;
    }

    /**
     * Two keys; date is stored as passed, with no format check.
     */
    @Override
    public Map<String, String> clockList(String userId, String date) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("date", date);
        return mParams;
    }

    /**
     * Five entries; queryType chooses how queryValue is read, and both are stored as text.
     */
    @Override
    public Map<String, String> homeSearch(String userId, String queryType, String queryValue, String pageIndex, String pageSize) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("queryType", queryType);
        mParams.put("queryValue", queryValue);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String, String> getMyFeedBack(String userId, String pageIndex, String pageSize) {
        // Three keys, userId and paging.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }

    /**
     * @param userId
     * @param feedbackId
     * @return
     */
    @Override
    public Map<String, String> getFeedBackDetails(String userId, String feedbackId) {
        // Two keys, userId and feedbackId.
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("feedbackId", feedbackId);
        return mParams;
    }

    /**
     * Four entries; replyImages is one string even when it refers to several images.
     */
    @Override
    public Map<String, String> replyFeedBack(String userId, String replyContent, String replyImages, String feedbackId) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("replyContent", replyContent);
        mParams.put("replyImages", replyImages);
        mParams.put("feedbackId", feedbackId);
        return mParams;
    }

    /**
     * Three keys: name, idcard and phone. None is masked or checked here.
     */
    @Override
    public Map<String, String> idmatch(String name, String idcard, String phone) {
        mParams = new HashMap<>();
        mParams.put("name", name);
        mParams.put("idcard", idcard);
        mParams.put("phone", phone);
        return mParams;
    }

    /**
     * Single realId entry.
     */
    @Override
    public Map<String, String> unbind(String realId) {
        mParams = new HashMap<>();
        mParams.put("realId", realId);
        return mParams;
    }

    /**
     * @param userFaceBase64 图片转的的base64
     * @param code           模式，取值为1或2，1 表示 试用版（1分/次），2 表示 标准版（5分/次）
     * @return
     */
    @Override
    public Map<String, String> identityCardDiscern(String userFaceBase64, String code) {
        // Two keys. code is stored as given, so a value outside the documented choices still goes
        // into the map.
        mParams = new HashMap<>();
        mParams.put("userFaceBase64", userFaceBase64);
        mParams.put("code", code);
        return mParams;
    }

    /**
     * 校验短信验证码
     *
     * @param mobile
     * @param smsCode
     * @return
     */
    @Override
    public Map<String, String> verifyPinSmsCode(String mobile, String smsCode) {
        // Two keys. The code goes under smsCode (capital C), unlike modifyphone's smscode.
        mParams = new HashMap<>();
        mParams.put("mobile", mobile);
        mParams.put("smsCode", smsCode);
        return mParams;
    }

    /**
     * @param startTime
     * @param endTime
     * @param billType  账单类型：1：月账单；2：周账单；3：日账单
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @Override
    public Map<String, String> postBill(String startTime, String endTime, String billType, String pageIndex, String pageSize) {
        // Five entries and no userId, the only paged request here without one. billType is stored
        // as text, with no range check.
        mParams = new HashMap<>();
        mParams.put("startTime", startTime);
        mParams.put("endTime", endTime);
        mParams.put("billType", billType);
        mParams.put("pageIndex", pageIndex);
        mParams.put("pageSize", pageSize);
        return mParams;
    }


}
