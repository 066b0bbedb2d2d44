/*
 * Parses a GM response body of the form key=value&key=value into a map. The keys are decoded as
 * GB2312 text and the values stay raw bytes.
 */
package cn.com.talvevo.new_vstk.custom.gm;

import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.utils.ByteCutter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GMResponseFormer {
    protected NewConfig config;

    public GMResponseFormer(NewConfig config) {
        this.config = config;
    }

    public NewConfig getConfig() {
        return config;
    }

    public void setConfig(NewConfig config) {
        this.config = config;
    }

    /**
     * Each '&'-separated piece is split on '=' with ByteCutter.splitNew, and the first two parts
     * become the key and value. A repeated key keeps its last value. If GB2312 is unavailable, the
     * map is returned with whatever entries were put before the exception.
     */
    public Map<String, byte[]> formBasicBody(HttpRespResult result) {
        Map<String, byte[]> map = new HashMap<String, byte[]>();
        try {
            List<byte[]> split = ByteCutter.split(result.getRespBody(), '&');
            for (byte[] keyValue : split) {
                List<byte[]> split2 = ByteCutter.splitNew(keyValue, '=');
                map.put(new String(split2.get(0), "GB2312"), split2.get(1));
            }
        } catch (UnsupportedEncodingException e) {

        }
        return map;
    }
}
