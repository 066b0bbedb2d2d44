/*
 * Timestamp worker thread. Each constructor call builds a timestamp request over the bytes of
 * "hello" with createTSRequest and stores it in the static tsreq, which all workers then use. In
 * run, each worker repeatedly passes tsreq to createTS on the shared engine. A non-null response
 * increments the static okCount that Speed samples each second, while null prints an error and the
 * loop continues. Any exception ends the loop and calls finalizeEngine on the engine.
 */
package cn.org.bjca.client.test.signature;

import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.security.SecurityEngineDeal;

public class SignatureThread extends Thread
{
	/**
	 * Static field, so each construction replaces the one engine reference that every worker reads
	 * in run.
	 */
	public static SecurityEngineDeal sed = null;
	public static int totalThread = 0;
	/**
	 * Set at class load and overwritten by MultiSignatureThread just before the workers start.
	 */
	static long currentTime = System.currentTimeMillis();
	static int taskCount = 0;
	static int okCount = 0;
	/**
	 * Certificate, signature and input constants kept as static fields; run reads none of them.
	 */
	static String serverCert = "MIIFJTCCBA2gAwIBAgIKQAAAAAAAABV0ZTANBgkqhkiG9w0BAQUFADBSMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEYMBYGA1UECwwPUHVibGljIFRydXN0IENBMRowGAYDVQQDDBFQdWJsaWMgVHJ1c3QgQ0EtMjAeFw0xMzA0MTExNjAwMDBaFw0yMzA0MTIxNTU5NTlaMFoxCzAJBgNVBAYTAkNOMRkwFwYDVQQKDBBEU1ZT6K6+5aSH6K+B5LmmMRkwFwYDVQQLDBBEU1ZT6K6+5aSH6K+B5LmmMRUwEwYDVQQDDAzorr7lpIfor4HkuaYwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAKHIFxJQVK+BIx6uIG9CHDzCQUABWIsL9td/+t6ySRDyMZqvl0ZkomS6GFfeqcPjqs0/CDnWcyq7nfK3fmMrc9/Mf76p85eUfGxFCT2DPfvdZh0vuWKrHkoyEIlK34COgdYRPZ2yX82YLS9d5KlxG5JyfW2JKJMvpW79LD01iCZNAgMBAAGjggJ3MIICczAfBgNVHSMEGDAWgBT7t9RWF1iMI33V+EIB1O13m1fr6TAMBgNVHQ8EBQMDB/gAMCsGA1UdEAQkMCKADzIwMTMwNDEyMDAwMDAwWoEPMjAyMzA0MTIyMzU5NTlaMAkGA1UdEwQCMAAwga8GA1UdHwSBpzCBpDBtoGugaaRnMGUxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMRgwFgYDVQQLDA9QdWJsaWMgVHJ1c3QgQ0ExGjAYBgNVBAMMEVB1YmxpYyBUcnVzdCBDQS0yMREwDwYDVQQDEwhjYTRjcmwyNTAzoDGgL4YtaHR0cDovL2xkYXAuYmpjYS5vcmcuY24vY3JsL3B0Y2EvY2E0Y3JsMjUuY3JsMBEGCWCGSAGG+EIBAQQEAwIA/zAqBgtghkgBZQMCATAJCgQbaHR0cDovL2JqY2Eub3JnLmNuL2JqY2EuY3J0MBQGBSpWCwcJBAtKSjEyMzQ1Njc4OTAXBghghkgBhvhEAgQLSkoxMjM0NTY3ODkwGwYIKlaGSAGBMAEEDzAxMTAwMDEwMDA0ODkzMDAaBgYqVgsHAQgEEDE1MENASkoxMjM0NTY3ODkwgbAGA1UdIASBqDCBpTA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJKoEcAcU4gRUCMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAzAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczANBgkqhkiG9w0BAQUFAAOCAQEADjI8yTkJPNNfjPnHtK3EwHUs1OtvcQWTdCZLlvr6zRiZTScPocvTJfyOX7RaAOhaZ0DzTKjpB/se+X6WUPDmaMaU74x+9KEXK7lyiidl5niiaV5ahV2ykH890je34Q2ILAn6k5b7nKOEoEeoQ0pzthKrTZnlbdm0MNU59Lnu4ePN2F+cyfXowrGiVSw3akglFoyeJ9b317gmsEBQ7VSVLJDhkcPyH4ygzwrMIzD9+e2fYJFyjJ4C+EdyV2mtk+3nOpeGasQtYKxaqiaqpg8eJP86tIKhWBnPzIr7Z4LN96+k8kkUJyTl0pQ+9lXmBF2pja5TrHkQNmdrp7+nW+5Mcg==";
	static String signedData = "NiuP0BlJRxd4asLLDgYbTvluie8WORYEmKX62HUuPEQvCTJenPIoEtbgxHxrZYpxBypWdpKPa5i6XaxYkyNf95K+LjmDWVLTQjWouXeLI7n7aADv8O43nrj86Dvtf76UxZpyLTgCQWOgudhthkmjGH3PhXsGrnu6b24zs5wv5xc=";
	static byte[] inData = "hello".getBytes();
	static String tsreq = null;
	public int n = 0;

	public SignatureThread(int i, SecurityEngineDeal sed)
	{
		n = i;
		this.sed = sed;
		try {
			// If this throws, the exception is printed and tsreq keeps its earlier value, which is
			// null when the first construction fails.
			tsreq = sed.createTSRequest("hello".getBytes(), false);
		} catch (SVSConnectException e) {
			e.printStackTrace();
		} catch (ParameterTooLongException e) {
			e.printStackTrace();
		} catch (ParameterInvalidException e) {
			e.printStackTrace();
		}
	}

	public void run()
	{
		
		try
		{
			while(true)
			{
				// The same request is resubmitted on every pass; only the returned string's
				// nullness is checked.
				String tet = sed.createTS(tsreq);
				if(tet !=null){
					okCount++;
				}else{
					System.err.println("error !!!");
				}
			
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// The engine is finalized only when an exception escapes the loop, since the loop has
			// no other exit.
			sed.finalizeEngine();
		}
	}
}
