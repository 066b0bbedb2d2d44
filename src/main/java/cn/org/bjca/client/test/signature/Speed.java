/*
 * Reports, each second, the number of timestamps SignatureThread workers obtained in that second,
 * printed beside the current time. The figure is the change in SignatureThread.okCount across a
 * one-second sleep.
 */
package cn.org.bjca.client.test.signature;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Speed extends Thread{
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public void run(){
		while (true) {
			int old = -1;
			int i = 0;
			System.out.println("时间           : 次数");
			while (true) {
				// Snapshot before sleeping; readings of 300 then 345 print 45.
				old = SignatureThread.okCount;
				try {
					Thread.sleep(1000);
					i++;
				} catch (InterruptedException e) {
					// An interrupted sleep is only logged, and the sample is still printed for the
					// shorter interval.
					e.printStackTrace();
				}
				System.out.println(sdf.format(new Date())+" : "+(SignatureThread.okCount - old));
			}
		}
	}
}
