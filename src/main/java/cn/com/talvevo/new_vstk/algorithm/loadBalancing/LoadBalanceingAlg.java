/*
 * Contract for picking one URL from a set, optionally limited to an allowed subset.
 */
package cn.com.talvevo.new_vstk.algorithm.loadBalancing;

import java.util.List;

public interface LoadBalanceingAlg {
	
	public String getOne(String[] urls);
	
	public String getOne(List<String> urls);
	
	public String getOne(List<String> urls, String[] belongUrls);

}
