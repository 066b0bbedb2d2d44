/*
 * Runs a two-step real-person check: it validates the name, ID number and photo, then signs and
 * posts a request built from configuration values to the reqserverUrl endpoint. From the reply it
 * reuses the business package and its serial number, adds the cleaned photo, new header values and
 * an encrypted reserved block, signs it again and posts it to authUrl. The first request must come
 * first because the second depends on its serial number. The authResult code in the final reply is
 * mapped through IdentityMatch or ResponseCode into a map with sign, code and data entries.
 */
package com.miletro.data;

import com.miletro.util.Configuration;
import com.miletro.util.HttpSend;
import com.miletro.util.PropertiesUtil;
import com.miletro.vo.AuthenticationApplicationData;
import com.miletro.vo.AuthenticationData;
import com.miletro.vo.ReservedDataEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 实人认证
 */
public class IdentityCertification {
    /**
     * These values are read once, when the class is initialized, and shared by every call; later
     * configuration changes are not picked up.
     */
    private static  String customerNumber =  PropertiesUtil.getInstance().getConfig("customerNumber");
    private static  String appName = PropertiesUtil.getInstance().getConfig("appName");
    private static  String cardReaderVersion =  PropertiesUtil.getInstance().getConfig("cardReaderVersion");
    private static  String liveDetectionControlVersion = PropertiesUtil.getInstance().getConfig("liveDetectionControlVersion");
    private static  String authCodeControlVersion = PropertiesUtil.getInstance().getConfig("authCodeControlVersion");
    private static  String authMode =  PropertiesUtil.getInstance().getConfig("authMode");

    /**
     * Never throws a checked failure to the caller; the outcome is always the returned map: 444
     * for missing input, 500 for any exception (with its message), 505 for a failed check and 200
     * for a pass.
     */
    public static Map authentication(String userName,String certNo,String imgData){
        Map<String, Object> results = new HashMap<>();
        try {
            // StringUtils.isEmpty treats both null and "" as empty, so a whitespace-only value
            // still passes this check.
            if(!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(certNo) && !StringUtils.isEmpty(imgData)){
                // The pattern yields 17 digits with millisecond precision; a new timestamp is
                // generated for the second request.
                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());

                AuthenticationApplicationData.BizPackageBean bizPackageBean = new AuthenticationApplicationData.BizPackageBean();
                bizPackageBean.setCustomerNumber(customerNumber);
                bizPackageBean.setAppName(appName);
                bizPackageBean.setTimeStamp(timeStamp);
                bizPackageBean.setCardReaderVersion(cardReaderVersion);
                bizPackageBean.setLiveDetectionControlVersion(liveDetectionControlVersion);
                bizPackageBean.setAuthCodeControlVersion(authCodeControlVersion);
                bizPackageBean.setAuthMode(authMode);

                //bizPackage
                JSONObject applyObj = JSONObject.fromObject(bizPackageBean);

                String str = applyObj.toString();

                //签名
                DataSignature ds = new DataSignature();
                // The signature covers the JSON of the business package alone, not the wrapper
                // that also carries the signature.
                String signature = ds.signDataByP7DetachForJit(applyObj.toString());


                //签名数据
                AuthenticationApplicationData appData = new AuthenticationApplicationData();
                appData.setBizPackage(bizPackageBean);
                appData.setSign(signature);
                JSONObject obj = JSONObject.fromObject(appData);
                String sss = obj.toString();

                //发送请求
                HttpSend hs = new HttpSend();
                // The reply is bound to AuthenticationData, and its bizPackage object is edited in
                // place to become the body of the second request.
                String json = hs.HttpResponse(PropertiesUtil.getInstance().getConfig("reqserverUrl"),obj);

                JSONObject jsonobject= JSONObject.fromObject(json);
                AuthenticationData data= (AuthenticationData)JSONObject.toBean(jsonobject,AuthenticationData.class);
                AuthenticationData.BizPackageBean adb  = data.getBizPackage();

                // The serial number is read from the reply before the package fields are
                // overwritten, then written back below.
                String BusinessSerialNumber =  adb.getBusinessSerialNumber();  //业务流水号

                System.out.println( "业务流水号：" + adb.getBusinessSerialNumber());

                System.out.println("--------------------------------------------------------");

                // The request header fields are set again from local configuration, so values
                // echoed by the server are not what gets signed.
                adb.setCustomNumber(customerNumber);
                adb.setAppName(appName);
                adb.setTimeStamp(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
                adb.setBusinessSerialNumber(BusinessSerialNumber);
                adb.setAuthMode(authMode);

                //图片 去掉换行，回车等符号
                String picture = Configuration.replaceBlank(imgData);

                adb.setPhotoData(picture);

                // The auth code and ID-card data are cleared so anything returned in the first
                // reply is not carried into the second request.
                adb.setAuthCode(null);
                adb.setIdcardAuthData(null);

                // The reserved data holds the person's name and ID number, the business type and
                // vendor name from configuration with the date as yyyyMMdd, and an empty ZP bean.
                ReservedDataEntity.SFXXBean rs = new ReservedDataEntity.SFXXBean();
                rs.setxM(userName);
                rs.setgMSFZHM(certNo);

                ReservedDataEntity.WZXXBean rw = new ReservedDataEntity.WZXXBean();
                rw.setBusinessType(PropertiesUtil.getInstance().getConfig("businessType"));
                rw.setDealDate(new SimpleDateFormat("yyyyMMdd").format(new Date()));
                rw.setVenderName(PropertiesUtil.getInstance().getConfig("venderName"));

                ReservedDataEntity.ZPBean rz = new ReservedDataEntity.ZPBean();

                ReservedDataEntity re = new ReservedDataEntity();
                re.setsFXX(rs);
                re.setwZXX(rw);
                re.setzP(rz);

                JSONObject jo = JSONObject.fromObject(re);


                //保留域
                EncryptedReservedData encd = new EncryptedReservedData();
                // The reserved JSON is encrypted before it goes into the package, so the second
                // signature covers the encrypted text.
                String authApplyRetainData = encd.encodeEnvelopedDataForJit(jo.toString());

                adb.setAuthApplyRetainData(authApplyRetainData);

                AuthenticationData add = new AuthenticationData();
                JSONObject objAdd = JSONObject.fromObject(adb);
                add.setBizPackage(adb);
                // The second signature is computed after every package field is set; any change to
                // adb after this line would not be signed.
                String signature2 = ds.signDataByP7DetachForJit(objAdd.toString());

                add.setSign(signature2);

                JSONObject obj2 = JSONObject.fromObject(add);

                String json2 = hs.HttpResponse(PropertiesUtil.getInstance().getConfig("authUrl"),obj2);

                JSONObject ob = JSONObject.fromObject(json2);
                // The second reply is read as raw JSON: authResult from bizPackage, and rxfs from
                // its authResultRetainData, which is returned as faceCompare.
                Object o = ob.get("bizPackage");
                JSONObject fromObject = JSONObject.fromObject(o);
                String object = (String) fromObject.get("authResult");

                Object authResultRetainData = fromObject.get("authResultRetainData");
                JSONObject fromObject1 = JSONObject.fromObject(authResultRetainData);
                String rxfs = (String) fromObject1.get("rxfs");
                //相识度
                Map<String, Object> resultData = new HashMap<>();
                resultData.put("faceCompare", rxfs);

                // A code not starting with '0' is looked up by its first character in
                // IdentityMatch. For example, "5" gives "身份信息不存在或者不匹配|5" with code 505.
                if(!object.startsWith("0")){
                    results.put("sign", "fail");
                    results.put("code", "505");
                    resultData.put("result", "1");
                    resultData.put("resultMsg", IdentityMatch.RESP_INFO.get(object.substring(0,1)));
                    results.put("data", JSONObject.fromObject(resultData));
                    return results;
                }
                // Codes starting with '0' are looked up by two characters. "00" (match) and "02"
                // (suspected same person) both count as success.
                if(object.substring(0,2).equals("00") || object.substring(0,2).equals("02")){
                    results.put("sign", "success");
                    results.put("code", "200");
                    resultData.put("result", "0");
                    resultData.put("resultMsg",ResponseCode.RESP_INFO.get(object.substring(0,2)));
                    results.put("data", JSONObject.fromObject(resultData));
                    return results;
                }
                // Any other '0' code, such as "01" (not the same person), fails with 505. A code
                // missing from the map gives a null message.
                results.put("sign", "fail");
                results.put("code", "505");
                resultData.put("result", "1");
                resultData.put("resultMsg", ResponseCode.RESP_INFO.get(object.substring(0,2)));
                results.put("data", JSONObject.fromObject(resultData));
                return results;
            }
            // Reached only when one of the three inputs is null or empty.
            results.put("sign", "fail");
            results.put("code", "444");
            results.put("data", "姓名和身份证以及照片信息不能为空！");
            return results;
        }catch (Exception e){
            // The message of the caught exception is passed through as data and may be null.
            results.put("sign", "fail");
            results.put("code", "500");
            results.put("data", e.getMessage());
            return results;
        }
    }
}
