/*
 * Prints, once a second and without end, the time and how much VerifySignatureThread.okCount grew
 * during that second.
 */
package cn.org.bjca.client.test.verifysignature;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeedV extends Thread{
	static SimpleDateFormat sdf = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss" ) ;
	
	public void run() {
		int count = -1;
		int seconds = 0;
		System.out.println("时间           : "+"次数");
		for(;;){	// 循环计算1秒钟内处理的数量
			// The count is sampled before sleeping, so the printed difference covers one sleep
			// interval.
			count = VerifySignatureThread.okCount;
			try {
				sleep(1000);
				seconds++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println(sdf.format( new Date() )+" : "+(VerifySignatureThread.okCount-count));
		}
	}

}
