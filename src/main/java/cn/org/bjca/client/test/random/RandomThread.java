/*
 * Worker thread that gets the SecXV3Default engine and calls genRandom(10) taskCount times, then
 * reports timing through static counters shared by all instances. The static currentTime is set
 * when the class loads, so printed durations run from then. The first thread to finish prints the
 * fastest time, and the one that brings countFinishedThread up to totalThread prints the total.
 */
package cn.org.bjca.client.test.random;

import cn.org.bjca.client.security.SecurityEngineDeal;

public class RandomThread extends Thread {

	public static int totalThread = 0;
	public static int countFinishedThread = 0;
	static long currentTime = System.currentTimeMillis();
	static int taskCount = 0;
	public int n = 0;

	public RandomThread(int i) {
		n = i;
	}

	public void run() {
		SecurityEngineDeal sed = null;
		try {
			sed = SecurityEngineDeal.getInstance("SecXV3Default");
			// With taskCount left at 0 the loop body never runs and the thread goes straight to
			// reporting.
			for (int i = 0; i < taskCount; ++i) {
				sed.genRandom(10);
			}
			System.out.println("The " + n + "th thread is end .............");
			++countFinishedThread;
			// The all-finished check comes first, so with totalThread 1 the single thread prints
			// only the total line, not the fastest line.
			if (countFinishedThread == totalThread) {
				long nowTime = System.currentTimeMillis();
				long usedTime = nowTime - currentTime;
				System.out
						.println("@@@@@@@ All thread finished !!! Spent time == "
								+ usedTime);
			} else if (countFinishedThread == 1) {
				long nowTime = System.currentTimeMillis();
				long usedTime = nowTime - currentTime;
				System.out
						.println("@@@@@@@ The fastest thread finished !!! Spent time == "
								+ usedTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (sed != null) {
				sed.finalizeEngine();
			}
		}
	}
}
