/*
 * Caches one GMRequestFormer and one GMResponseFormer per configuration path in static concurrent
 * maps. The first lookup for a path creates the former with the given config, and later lookups
 * return that same instance.
 */
package cn.com.talvevo.new_vstk.custom.gm;

import cn.com.talvevo.new_vstk.config.NewConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class GMFormerFactory {
    private static ConcurrentMap<String, GMRequestFormer> requestMap = new ConcurrentHashMap<String, GMRequestFormer>();
    private static ConcurrentMap<String, GMResponseFormer> responseMap = new ConcurrentHashMap<String, GMResponseFormer>();
    /**
     * On a cache hit the cached former's config is overwritten with the caller's config. Every
     * holder of the instance then sees the most recent caller's config.
     */
    public static GMRequestFormer getRequestFormer(String path,NewConfig config){
        GMRequestFormer former = requestMap.get(path);
        if(former == null){
            synchronized (requestMap.getClass()){
                if(former == null){
                    former = new GMRequestFormer(config);
                    requestMap.put(path,former);
                }
            }
        }else{
            former.setConfig(config);
        }
        return former;
    }

    public static GMResponseFormer getResponseFormer(String path,NewConfig config){
        GMResponseFormer former = responseMap.get(path);
        if(former == null){
            synchronized (responseMap.getClass()){
                if(former == null){
                    former = new GMResponseFormer(config);
                    responseMap.put(path,former);
                }
            }
        }else{
            former.setConfig(config);
        }
        return former;
    }
}
