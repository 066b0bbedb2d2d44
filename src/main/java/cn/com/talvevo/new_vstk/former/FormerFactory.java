/*
 * Supplies request and response formers in two ways. The path-keyed methods reuse a plain
 * RequestFormer or ResponseFormer stored per path in static maps, whatever the communication type.
 * When a stored former is reused, its config is overwritten with the caller's, so everyone holding
 * that former sees the latest config. The config-only methods build a fresh former on each call,
 * chosen SM2 first, then XML, then plain.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.utils.GMUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class FormerFactory {
	private static ConcurrentMap<String, RequestFormer> requestMap = new ConcurrentHashMap<String, RequestFormer>();
	private static ConcurrentMap<String, ResponseFormer> responseMap = new ConcurrentHashMap<String, ResponseFormer>();

	public static IRequestFormer getRequestFormer(String path, NewConfig config) {
		// On a miss, the former is built with this config and stored under the path; on a hit, the
		// stored one has its config replaced instead.
		RequestFormer former = requestMap.get(path);
		if (former == null) {
			synchronized (requestMap.getClass()) {
				if (former == null) {
					former = new RequestFormer(config);
					requestMap.put(path, former);
				}
            }
		} else {
			former.setConfig(config);
		}
		return former;
	}
	public static IResponseFormer getResponseFormer(String path, NewConfig config) {
		ResponseFormer former = responseMap.get(path);
		if (former == null) {
			synchronized (responseMap.getClass()) {
				if (former == null) {
					former = new ResponseFormer(config);
					responseMap.put(path, former);
				}
            }
			
		} else {
			former.setConfig(config);
		}
		return former;
	}
	
	public static IRequestFormer getRequestFormer(NewConfig config){
		IRequestFormer former = null;
		if(GMUtils.isSM2Communication(config)){
			former = new GMRequestFormer(config);
		}else if(GMUtils.isXMLCommunication(config)){
			former = new XMLRequestFormer(config);
		}else{
			former = new RequestFormer(config);
		}
		return former;
	}
	
	public static IResponseFormer getResponseFormer(NewConfig config){
		IResponseFormer former = null;
		if(GMUtils.isSM2Communication(config)){
			former = new GMResponseFormer(config);
		}else if(GMUtils.isXMLCommunication(config)){
			former = new XMLResponseFormer(config);
		}else{
			former = new ResponseFormer(config);
		}
		return former;
	}

}
