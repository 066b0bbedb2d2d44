/*
 * Fetches the engine named by svsAppName and signs the UTF-8 bytes of the text.
 */
package com.miletro.data;

import cn.org.bjca.client.security.SecurityEngineDeal;
import com.miletro.util.PropertiesUtil;

/**
 * 业务包签名：经签名验签服务器（应用 svsAppName）做医保格式（JIT）的 PKCS#7 分离式签名
 */
public class DataSignature {

    /** 对文本（UTF-8）签名，返回 Base64 的 PKCS#7 分离式签名 */
    public String signDataByP7DetachForJit(String text) throws Exception {
        // The engine is looked up again on every call, not cached.
        SecurityEngineDeal sed = SecurityEngineDeal.getInstance(PropertiesUtil.getInstance().getConfig("svsAppName"));
        return sed.signDataByP7DetachForJit(text.getBytes("UTF-8"));
    }
}
