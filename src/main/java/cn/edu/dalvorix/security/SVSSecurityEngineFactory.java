/*
 * Hands out SecurityEngine instances backed by SVSSecurityEngineImpl, caching one per config path
 * in a static map that every factory object shares. All getters except getUserAuthInstance end in
 * one of the two getSVSInstance overloads, so they all draw from the same cache.
 */
package cn.edu.dalvorix.security;

import cn.com.talvevo.new_vstk.custom.edu.SVSSecurityEngineImpl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SVSSecurityEngineFactory {

	// 按配置文件路径缓存的实例
	private static ConcurrentMap<String, SecurityEngine> securityMap = new ConcurrentHashMap<String, SecurityEngine>();

	/**
	 * 未实现，始终返回null
	 * @param configPath 配置文件路径
	 * @param policyName 策略名称
	 * @return null
	 */
	public SecurityEngine getUserAuthInstance(String configPath, String policyName) throws Exception {
		return null;
	}

	/**
	 * 获取连接SVS的SDK实例，同一配置文件路径复用同一实例
	 * @param configPath 配置文件路径
	 * @param policyName 策略名称
	 * @return SDK实例
	 */
	public SecurityEngine getSVSInstance(String configPath, String policyName) throws Exception {
		// The unlocked get serves cached paths; the second get under the lock stops two threads
		// that both missed from each building an engine. Once a path is cached, later policy names
		// are ignored: ("a.cfg","p2") after ("a.cfg","p1") returns the p1 engine.
		SecurityEngine securityEngine = securityMap.get(configPath);
		if (securityEngine == null){
			synchronized(securityMap.getClass()){
				securityEngine = securityMap.get(configPath);
				if (securityEngine == null){
					securityEngine = new SVSSecurityEngineImpl(configPath, policyName);
					securityMap.put(configPath, securityEngine);
				}
			}
		}

		return securityEngine;
	}

	public SecurityEngine getSVSInstance(String configPath) throws Exception {
		SecurityEngine securityEngine = securityMap.get(configPath);
		if (securityEngine == null){
			synchronized(securityMap.getClass()){
				securityEngine = securityMap.get(configPath);
				if (securityEngine == null){
					// This overload shares the cache, so the empty policy name is used only for a
					// path not yet seen.
					securityEngine = new SVSSecurityEngineImpl(configPath, "");
					securityMap.put(configPath, securityEngine);
				}
			}
		}

		return securityEngine;
	}

	/**
	 * 获取用于连接TSA的SDK实例
	 * @param configPath 配置文件路径
	 * @return SDK实例
	 */
	public SecurityEngine getTSAInstance(String configPath) throws Exception {
		return getSVSInstance(configPath);
	}

	/**
	 * 获取SDK实例
	 * @param configPath 配置文件路径
	 * @param policyName 策略名称
	 * @return SDK实例
	 */
	public SecurityEngine getInstance(String configPath, String policyName) throws Exception {
		return getSVSInstance(configPath, policyName);
	}

	public SecurityEngine getInstance(String configPath) throws Exception {
		return getSVSInstance(configPath, "");
	}

	public SecurityEngine getTSSInstance(String configPath, String policyName) throws Exception {
		return getSVSInstance(configPath, policyName);
	}

	public SecurityEngine getSealsInstance(String configPath, String policyName) throws Exception {
		return getSVSInstance(configPath, policyName);
	}

}
