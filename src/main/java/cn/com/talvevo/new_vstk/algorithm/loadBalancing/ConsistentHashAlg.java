/*
 * Chooses one URL from an array or list by counting the set bits in the bit pattern of a fresh
 * SecureRandom double and taking that count modulo the number of URLs. Null or empty input yields
 * "", and a single URL is returned without drawing a number. The two-argument form first narrows
 * the list to URLs also present in belongUrls and then delegates to the list form.
 */
package cn.com.talvevo.new_vstk.algorithm.loadBalancing;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

public class ConsistentHashAlg implements LoadBalanceingAlg {

	@Override
	public String getOne(String[] urls) {
		if (urls == null || urls.length <= 0) {
			return "";
		}
		if (urls.length == 1) {
			return urls[0];
		}
		double num = new SecureRandom().nextDouble();
		// Long.bitCount is never negative, so the remainder is always a valid index; for example,
		// 29 set bits with 3 urls gives index 29 % 3 = 2.
		int i = Long.bitCount(Double.doubleToLongBits(num));
		int sort = i % urls.length;
		return urls[sort];
	}

	@Override
	public String getOne(List<String> urls) {
		if (urls == null || urls.size() <= 0) {
			return "";
		}
		if (urls.size() == 1) {
			return urls.get(0);
		}
		double num = new SecureRandom().nextDouble();
		int i = Long.bitCount(Double.doubleToLongBits(num));
		int sort = i % urls.size();
		return urls.get(sort);
	}

	@Override
	public String getOne(List<String> urls,String[] belongUrls) {
		List<String> belongUrlList = Arrays.asList(belongUrls);
		// retainAll narrows the caller's own list, so after this call the passed list holds only
		// the shared URLs; if none are shared, the list form returns "".
		urls.retainAll(belongUrlList);
		String one = getOne(urls);
		return one;
	}

}
