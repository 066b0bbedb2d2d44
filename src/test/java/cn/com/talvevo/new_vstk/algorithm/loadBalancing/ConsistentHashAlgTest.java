/*
 * Checks that ConsistentHashAlg only picks from the servers it is given, reaches each of three
 * servers over 300 calls, and returns an empty string when there are none. With two arguments,
 * getOne only picks entries of the list that are also in the live array.
 */
package cn.com.talvevo.new_vstk.algorithm.loadBalancing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ConsistentHashAlgTest {

	private final LoadBalanceingAlg alg = new ConsistentHashAlg();

	@Test
	public void choosesAmongTheGivenServersOnly() {
		String[] urls = { "http://127.0.0.1:8001", "http://127.0.0.1:8002", "http://127.0.0.1:8003" };
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 300; i++) {
			String one = alg.getOne(urls);
			assertTrue(one, Arrays.asList(urls).contains(one));
			seen.add(one);
		}
		// All three servers must appear in 300 calls, so the choice varies between calls and is
		// not fixed.
		assertEquals(3, seen.size());
		assertEquals(urls[0], alg.getOne(new String[] { urls[0] }));
		assertEquals("", alg.getOne(new String[0]));
		assertEquals("", alg.getOne((List<String>) null));
	}

	@Test
	public void serverTakenOutIsNeverChosen() {
		String[] live = { "http://127.0.0.1:8001", "http://127.0.0.1:8003" };
		for (int i = 0; i < 300; i++) {
			List<String> all = new ArrayList<String>(Arrays.asList("http://127.0.0.1:8001", "http://127.0.0.1:8002", "http://127.0.0.1:8003"));
			String one = alg.getOne(all, live);
			assertFalse(one.endsWith(":8002"));
			assertTrue(one.endsWith(":8001") || one.endsWith(":8003"));
		}
		List<String> none = new ArrayList<String>(Arrays.asList("http://127.0.0.1:8002"));
		// When no entry of the list is live, the result is the empty string, not null.
		assertEquals("", alg.getOne(none, live));
	}
}
