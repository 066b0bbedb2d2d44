/*
 * Source of the URLs currently judged reachable.
 */
package cn.com.talvevo.new_vstk.algorithm.probe;

import java.util.List;

public interface HealthProbe {
	public List<String> getAvailableUrls();
}
