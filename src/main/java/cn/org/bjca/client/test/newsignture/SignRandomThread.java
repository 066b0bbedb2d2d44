/*
 * Worker thread that loops forever, signing a fresh random-number string through the shared engine
 * when its id is 1. Each pass bumps the class-wide okCount1 counter that this package's NewSpeed
 * reads.
 */
package cn.org.bjca.client.test.newsignture;

import cn.org.bjca.client.security.SecurityEngineDeal;

import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class SignRandomThread extends Thread{

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private CountDownLatch threadsSignal ;
	private SecurityEngineDeal sed;
	private static int id =0;
	/**
	 * Shared by all instances and incremented from many threads at once, hence atomic; it also
	 * counts passes when id is not 1 and nothing is signed.
	 */
	static AtomicInteger okCount1 = new AtomicInteger(0);
	
	public SignRandomThread(CountDownLatch threadsSignal,SecurityEngineDeal sed,int id){
		this.threadsSignal =threadsSignal;
		this.sed =sed;
		this.id =id;
	}
	public void run(){
		while (true) {
			try {
				if(id ==1){
					sed.signData(""+Math.random());
				}
				if(id ==2){
					System.out.println("mei you....");
				}
				okCount1.incrementAndGet();
			}catch(Exception e){
				e.printStackTrace();
				// On failure the thread counts down the latch its creator may be waiting on, then
				// stops itself.
				threadsSignal.countDown();
				Thread.currentThread().stop();
			}
		}
		
	}
	
}
