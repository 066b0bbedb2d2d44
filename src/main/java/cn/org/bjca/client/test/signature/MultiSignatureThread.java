/*
 * Entry point that starts the Speed reporter and loads the TSSDefault engine from the profile
 * directory given by the bjca.profile system property. It then launches 50 SignatureThread workers
 * that all share that one engine.
 */
package cn.org.bjca.client.test.signature;

import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.utils.FileUtil;

public class MultiSignatureThread {
	public static void main(String args[]) {
		new FileUtil();
		try {
			Speed speedThread = new Speed();
			speedThread.start();
			int threadCount = 50;
			SignatureThread.totalThread = 10000;
			// Falls back to C:\BJCAROOT when the bjca.profile property is not set.
			SecurityEngineDeal.setProfilePath(System.getProperty("bjca.profile", "C:\\BJCAROOT"));
			SecurityEngineDeal sed = SecurityEngineDeal
					.getInstance("TSSDefault");
			System.out
					.println("Multi-thread Signature start !!!!!!!!!!!!!!!!!!!!");
			SignatureThread.currentTime = System.currentTimeMillis();
			for (int i = 0; i < threadCount; ++i) {
				// Each constructor builds the timestamp request on this main thread, before the
				// worker is started.
				SignatureThread testThread = new SignatureThread(i + 1, sed);
				testThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
