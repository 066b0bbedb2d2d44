/*
 * Worker thread that signs data in an endless loop through a shared SecurityEngineDeal and records
 * each successful pass in a static atomic counter read by NewSpeed. When id is 1, each pass signs
 * the current value of the per-thread inData counter as decimal text, so a thread's successive
 * inputs are "0", "1", "2" and so on. A failing call counts down the CountDownLatch passed in and
 * ends the thread, so a caller waiting on that latch learns when the workers have stopped.
 */
package cn.org.bjca.client.test.newsignture;

import cn.org.bjca.client.security.SecurityEngineDeal;

import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class SignThread extends Thread {
    
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private CountDownLatch threadsSignal ;
	private SecurityEngineDeal sed;
	private static int id =0;
	/**
	 * Class-wide total of completed passes across all instances; atomic because every worker
	 * increments it concurrently.
	 */
	static AtomicInteger okCount = new AtomicInteger(0);
	
	/**
	 * Per-instance counter whose decimal text is the data signed; it advances after each pass,
	 * even when id is not 1 and nothing was signed.
	 */
	AtomicInteger inData = new AtomicInteger(0);
	
	/**
	 * Base64 certificate and signature constants kept as static fields; run does not read them.
	 */
	public static String cert ="MIIFJTCCBA2gAwIBAgIKQAAAAAAAABV0ZTANBgkqhkiG9w0BAQUFADBSMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEYMBYGA1UECwwPUHVibGljIFRydXN0IENBMRowGAYDVQQDDBFQdWJsaWMgVHJ1c3QgQ0EtMjAeFw0xMzA0MTExNjAwMDBaFw0yMzA0MTIxNTU5NTlaMFoxCzAJBgNVBAYTAkNOMRkwFwYDVQQKDBBEU1ZT6K6+5aSH6K+B5LmmMRkwFwYDVQQLDBBEU1ZT6K6+5aSH6K+B5LmmMRUwEwYDVQQDDAzorr7lpIfor4HkuaYwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAKHIFxJQVK+BIx6uIG9CHDzCQUABWIsL9td/+t6ySRDyMZqvl0ZkomS6GFfeqcPjqs0/CDnWcyq7nfK3fmMrc9/Mf76p85eUfGxFCT2DPfvdZh0vuWKrHkoyEIlK34COgdYRPZ2yX82YLS9d5KlxG5JyfW2JKJMvpW79LD01iCZNAgMBAAGjggJ3MIICczAfBgNVHSMEGDAWgBT7t9RWF1iMI33V+EIB1O13m1fr6TAMBgNVHQ8EBQMDB/gAMCsGA1UdEAQkMCKADzIwMTMwNDEyMDAwMDAwWoEPMjAyMzA0MTIyMzU5NTlaMAkGA1UdEwQCMAAwga8GA1UdHwSBpzCBpDBtoGugaaRnMGUxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMRgwFgYDVQQLDA9QdWJsaWMgVHJ1c3QgQ0ExGjAYBgNVBAMMEVB1YmxpYyBUcnVzdCBDQS0yMREwDwYDVQQDEwhjYTRjcmwyNTAzoDGgL4YtaHR0cDovL2xkYXAuYmpjYS5vcmcuY24vY3JsL3B0Y2EvY2E0Y3JsMjUuY3JsMBEGCWCGSAGG+EIBAQQEAwIA/zAqBgtghkgBZQMCATAJCgQbaHR0cDovL2JqY2Eub3JnLmNuL2JqY2EuY3J0MBQGBSpWCwcJBAtKSjEyMzQ1Njc4OTAXBghghkgBhvhEAgQLSkoxMjM0NTY3ODkwGwYIKlaGSAGBMAEEDzAxMTAwMDEwMDA0ODkzMDAaBgYqVgsHAQgEEDE1MENASkoxMjM0NTY3ODkwgbAGA1UdIASBqDCBpTA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJKoEcAcU4gRUCMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAzAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczANBgkqhkiG9w0BAQUFAAOCAQEADjI8yTkJPNNfjPnHtK3EwHUs1OtvcQWTdCZLlvr6zRiZTScPocvTJfyOX7RaAOhaZ0DzTKjpB/se+X6WUPDmaMaU74x+9KEXK7lyiidl5niiaV5ahV2ykH890je34Q2ILAn6k5b7nKOEoEeoQ0pzthKrTZnlbdm0MNU59Lnu4ePN2F+cyfXowrGiVSw3akglFoyeJ9b317gmsEBQ7VSVLJDhkcPyH4ygzwrMIzD9+e2fYJFyjJ4C+EdyV2mtk+3nOpeGasQtYKxaqiaqpg8eJP86tIKhWBnPzIr7Z4LN96+k8kkUJyTl0pQ+9lXmBF2pja5TrHkQNmdrp7+nW+5Mcg==";
	public static String signedValue ="NiuP0BlJRxd4asLLDgYbTvluie8WORYEmKX62HUuPEQvCTJenPIoEtbgxHxrZYpxBypWdpKPa5i6XaxYkyNf95K+LjmDWVLTQjWouXeLI7n7aADv8O43nrj86Dvtf76UxZpyLTgCQWOgudhthkmjGH3PhXsGrnu6b24zs5wv5xc=";
    
	/**
	 * The latch should be created with a count equal to the number of workers, so that it reaches
	 * zero only once each of them has failed.
	 */
	public SignThread(CountDownLatch threadsSignal,SecurityEngineDeal sed,int id){
		this.threadsSignal =threadsSignal;
		this.sed =sed;
		this.id =id;
	}
	public void run(){
		while (true) {
			try {
				if(id ==1){
					// Concatenating with an empty string uses AtomicInteger.toString, which yields
					// the current value as decimal text.
					sed.signData(inData+"");
				}
				if(id ==2){
					// With id 2 a line is printed instead of signing, but the pass still counts.
					System.out.println("mei you....");
				}
				// Both counters advance only when signData returns without throwing; an exception
				// jumps to the catch block and skips them.
				inData.incrementAndGet();
				okCount.incrementAndGet();
			}catch(Exception e){
				e.printStackTrace();
				// Count down before stopping so the awaiting caller is released even though this
				// thread never returns normally.
				threadsSignal.countDown();
				Thread.currentThread().stop();
			}
		}
		
	}
	
}
