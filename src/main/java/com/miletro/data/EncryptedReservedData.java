/*
 * Reads the Base64 certificate from encryptCertFile, seals the UTF-8 bytes of the JSON text for it
 * through the svsAppName engine, and Base64-encodes the envelope as text.
 */
package com.miletro.data;

import cn.org.bjca.client.security.SecurityEngineDeal;
import com.miletro.util.PropertiesUtil;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.bouncycastle.util.encoders.Base64;

/**
 * 保留域加密：经签名验签服务器（应用 svsAppName）为认证平台的加密证书（文件 encryptCertFile，Base64）做医保格式（JIT）的数字信封
 */
public class EncryptedReservedData {

    /** 对 JSON 文本（UTF-8）做数字信封，返回 Base64 */
    public String encodeEnvelopedDataForJit(String json) throws Exception {
        PropertiesUtil config = PropertiesUtil.getInstance();
        // The file is reread on every call, and trim drops a trailing line break, so a certificate
        // file that ends in a newline still works.
        String cert = new String(Files.readAllBytes(Paths.get(config.getConfig("encryptCertFile"))), "US-ASCII").trim();
        SecurityEngineDeal sed = SecurityEngineDeal.getInstance(config.getConfig("svsAppName"));
        return new String(Base64.encode(sed.encodeEnvelopedDataForJit(cert, json.getBytes("UTF-8"))), "US-ASCII");
    }
}
