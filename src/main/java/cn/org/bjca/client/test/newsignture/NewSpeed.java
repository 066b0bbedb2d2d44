/*
 * Prints, once per second, how many successful passes the SignThread and SignRandomThread workers
 * in this package completed together in that second. It does this by summing their two static
 * counters before and after a one-second sleep.
 */
package cn.org.bjca.client.test.newsignture;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewSpeed extends Thread{
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public void run(){
		while (true) {
			int old = -1;
			int i = 0;
			System.out.println("时间           : 次数");
			while (true) {
				// Snapshot taken before sleeping; the printed figure is the sum afterwards minus
				// this, so readings of 500 then 620 print 120.
				old = SignThread.okCount.intValue() + SignRandomThread.okCount1.intValue();
				try {
					Thread.sleep(1000);
					i++;
				} catch (InterruptedException e) {
					// An interrupted sleep is only logged, and the sample is still printed,
					// covering less than a second.
					e.printStackTrace();
				}
				System.out.println(sdf.format(new Date())+" : "+(SignThread.okCount.intValue() + SignRandomThread.okCount1.intValue() - old));
			}
		}
	}
}
