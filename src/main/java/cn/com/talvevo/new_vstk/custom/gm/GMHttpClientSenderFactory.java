/*
 * Caches one GMHttpClientSender per configuration path in a static concurrent map.
 */
package cn.com.talvevo.new_vstk.custom.gm;

import cn.com.talvevo.new_vstk.config.NewConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class GMHttpClientSenderFactory {
    private static ConcurrentMap<String, GMHttpClientSender> senderMap = new ConcurrentHashMap<String, GMHttpClientSender>();

    /**
     * Unlike GMFormerFactory, a cache hit leaves the sender's config untouched, so for a given
     * path only the config from the first call is used.
     */
    public static GMHttpClientSender getInstance(String path, NewConfig config) {
        GMHttpClientSender sender = senderMap.get(path);
        if (sender == null) {
            synchronized (GMHttpClientSenderFactory.class) {
                if (sender == null) {
                    sender = new GMHttpClientSender(config);
                    senderMap.put(path, sender);
                }
            }
        }
        return sender;
    }
}
