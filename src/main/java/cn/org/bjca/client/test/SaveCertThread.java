/*
 * Thread that saves one fixed Base64 certificate through an engine shared by every instance. A
 * static block sets the profile path and then looks up the "SVSDefault" engine, once, when the
 * class loads. If the lookup fails, the exception is printed and sed stays null. run catches and
 * prints only the two checked exceptions declared by saveCert.
 */
package cn.org.bjca.client.test;

import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.security.SecurityEngineDeal;

class SaveCertThread extends Thread {
  /**
   * Static, so all threads of this class share one engine handle instead of each requesting its
   * own.
   */
  static SecurityEngineDeal sed = null;
  static {
  	// Set before getInstance so the profile directory is already in place when the engine is
  	// requested.
  	SecurityEngineDeal.setProfilePath("C:\\BJCAROOT");
  	try {
      sed =  SecurityEngineDeal.getInstance("SVSDefault");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void run() {
     try {
	      // Every thread saves the same certificate, so concurrent runs store it repeatedly.
	      sed.saveCert("MIIChzCCAfCgAwIBAgIKMAAAAAAAAGdTRjANBgkqhkiG9w0BAQUFADBgMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTENMAsGA1UECgwEQkpDQTENMAsGA1UECgwEQkpDQTENMAsGA1UECwwEQkpDQTEVMBMGA1UEAwwMQkpDQSBURVNUIENBMB4XDTExMTEwNzE2MDAwMFoXDTEzMTEwODE1NTk1OVowLjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBGJqY2ExEDAOBgNVBAMMB3JzYWNlcnQwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAKslrRFWhs/+33kFlTpDwyPkdmJO/ZwAXV8QobzyaxVd68l8ZlnV4aCoitpDmRYhiC1Q4lOis8aPM2+wGjigpMtkaUQ038vLaFab0tt9F62IaPY4Kk/r0MzB7pAZZFvReVq5g3H1XNXClqEUuk+4HUdVO7tDQzOVJBYIkgHeejFnAgMBAAGjejB4MB8GA1UdIwQYMBaAFP12xltFQYFh5/Ag6zBRDPadL7f2MB0GA1UdDgQWBBTaOaPuXmtLDTJVv++VYBiQr9gHCTAMBgNVHQ8EBQMDB6AAMAkGA1UdEwQCMAAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMA0GCSqGSIb3DQEBBQUAA4GBAHeJs8QlK7n+vXmiDr8Vme8QGxNrg/bAX4L25TViCuwH6al4G1QkUfy5pi9D1jXIbUG6fBcC5281IUw+/bspBd0KMAZK+roGi0q7obX2Ep56y+QzQZZrSN7y9gFgS73SiGyu1HP4j5lDTzZzlZgQT898AFsFDcTnY00HRzTdnZxa");

     }
     catch (SVSConnectException e) {
       e.printStackTrace();
     } catch (ParameterTooLongException e) {
       e.printStackTrace();
     }
  }
}
