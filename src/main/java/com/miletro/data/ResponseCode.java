/*
 * Maps the two-character authResult codes that begin with '0' to messages for the user.
 * IdentityCertification looks them up by the code's first two characters. It treats "00" and "02"
 * as a pass and every other code here as a failure.
 */
package com.miletro.data;

import java.util.HashMap;
import java.util.Map;

/**
 *认证返回对应参数
 */
public class ResponseCode {
    /**
     00	比对成功
     */
    public final static String SUCCESS_HEAD = "00";
    /**
     01	非同一人
     */
    public final static String Not_SAME_PERSON = "01";
    /**
     02	疑似同一人
     */
    public final static String SAME_SUSPECTED = "02";
    /**
     0A	内部错误，请联系管理员db_er
     */
    public final static String DATABESE_ERRPR = "0A";
    /**
     0B	人像比对系统异常
     */
    public final static String PEOSON_ABNORMAL = "0B";
    /**
     0C	输入参数错误,业务流水号空或长度不是 18 位
     */
    public final static String INPUT_ERROR = "0C";
    /**
     0D	无人像信息,检查该身份信息是否正确
     */
    public final static String NOT_PERSON_PORTRAIT = "0D";
    /**
     0E	图像格式不支持,非 JPEG,JPG 格式的图像
     */
    public final static String IMAGE_NOT_SUPPORTED = "0E";
    /**
     0F	照片角度、光线过暗、脸部区域有亮斑、模糊,请重新拍照
     */
    public final static String IMAGE_MODELING_FAIL = "0F";
    /**
     0G	照片质量不合格,请重新拍照
     */
    public final static String PHOTOS_STANDARD = "0G";
    /**
     0H	活体检测控件版本过期
     */
    public final static String LIVING_OVERDUE = "0H";
    /**
     0I	活体检测数据校验失败,数据不完整或加密方法有误
     */
    public final static String LIVING_CHECK_FAIL = "0I";
    /**
     0J	现场照片小于5K字节
     */
    public final static String LT_PHOTO_5BYTE = "0J";
    /**
     0K	公安制证照片质量不佳
     */
    public final static String PHOTS_NOT_GOOD = "0K";

    /**
     0T	人像引擎超时
     */
    public final static String ENGINE_TIMEOUT = "0T";

    /**
     0W	认证超时
     */
    public final static String SYSTEM_ERROR = "0W";

    /**
     0X	未执行
     */
    public final static String NOT_FAILED = "0X";

    /**
     * Keyed by the two-character code and filled once when the class loads. A code that is not
     * listed, such as "0Z", returns null, which leaves resultMsg null in the response.
     */
    public static final Map<String, String> RESP_INFO = new HashMap<>();

    static {
        // Unlike the IdentityMatch messages, these have no "|code" suffix, so a caller receiving
        // only the message cannot recover the code.
        RESP_INFO.put(SUCCESS_HEAD, "比对成功");
        RESP_INFO.put(Not_SAME_PERSON, "非同一人,请重新拍照");
        // For "02" the caller reports success, but this text still asks the user to adjust the
        // angle and the lighting.
        RESP_INFO.put(SAME_SUSPECTED, "照片不清晰，请调整角度确保光线明亮");
        RESP_INFO.put(DATABESE_ERRPR, "内部错误，请联系管理员db_er");
        RESP_INFO.put(PEOSON_ABNORMAL, "人像比对系统异常");
        RESP_INFO.put(INPUT_ERROR, "输入参数错误,业务流水号空或长度不是 18 位");
        RESP_INFO.put(NOT_PERSON_PORTRAIT, "无人像信息,检查该身份信息是否正确");
        RESP_INFO.put(IMAGE_NOT_SUPPORTED, "图像格式不支持,非 JPEG,JPG 格式的图像");
        RESP_INFO.put(IMAGE_MODELING_FAIL, "照片角度、光线过暗、脸部区域有亮斑、模糊,请重新拍照");
        RESP_INFO.put(PHOTOS_STANDARD, "照片质量不合格,请重新拍照");
        RESP_INFO.put(LIVING_OVERDUE, "活体检测控件版本过期");
        RESP_INFO.put(LIVING_CHECK_FAIL, "活体检测数据校验失败,数据不完整或加密方法有误");
        RESP_INFO.put(LT_PHOTO_5BYTE, "现场照片小于5K字节");
        RESP_INFO.put(PHOTS_NOT_GOOD, "公安制证照片质量不佳");
        RESP_INFO.put(ENGINE_TIMEOUT, "人像引擎超时");
        RESP_INFO.put(SYSTEM_ERROR, "认证超时");
        RESP_INFO.put(NOT_FAILED, "未执行");
    }
}
