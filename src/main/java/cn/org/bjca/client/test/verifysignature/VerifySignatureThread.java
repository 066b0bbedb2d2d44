/*
 * Load-test worker that verifies one signature repeatedly. Every thread uses the same static
 * certificate, data and signature, which must be set before the threads start. Each thread runs
 * verifySignedData taskCount times and adds successes to okCount, which SpeedV samples. Each
 * finishing thread increments countFinishedThread, and timings are printed from currentTime.
 */
package cn.org.bjca.client.test.verifysignature;

import cn.org.bjca.client.security.SecurityEngineDeal;

/**
 * @remark 验证签名测试用的线程。
 */
public class VerifySignatureThread extends Thread {
	public static int totalThread = 0;               // 总共要开始的线程数
	public static int countFinishedThread = 0;       // 线程执行结束统计
	/**
	 * Taken when the class is loaded, so reported times also include setup done after loading.
	 */
	static long currentTime = System.currentTimeMillis();   // 测试开始时间
	static int taskCount = 0;				  		               // 运行任务数，即循环执行多少次
	static String inData;
	static String serverCert;
	static String signedData;
	static int okCount = 0;
	
	public int n = 0;                          // 当前线程为第几个线程
	
	public VerifySignatureThread(int i) {
		n = i;
	}
	
	public void run() {
		SecurityEngineDeal sed = null;
		try {
			sed = SecurityEngineDeal.getInstance("SVSDefault");
			
			for(int i=0; i<taskCount; i++){
				boolean verfyResult = sed.verifySignedData(serverCert, inData, signedData);
				if (verfyResult) {
					okCount++;
				} else {
					System.err.println("Verify signature error !!!");
				}
			}
			System.out.println("The "+n+"th thread is end .............");
			++countFinishedThread;
			// The total is checked first. With totalThread equal to 1, the single thread prints
			// the all-finished message and not the fastest one.
			if(countFinishedThread == totalThread){
				long nowTime = System.currentTimeMillis();
				long usedTime = nowTime-currentTime;
				System.out.println("@@@@@@@ All thread finished !!! Spent time == "+usedTime);
			} else if(countFinishedThread == 1){
				long nowTime = System.currentTimeMillis();
				long usedTime = nowTime-currentTime;
				System.out.println("@@@@@@@ The fastest thread finished !!! Spent time == "+usedTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sed.finalizeEngine();
		}
	}
}
