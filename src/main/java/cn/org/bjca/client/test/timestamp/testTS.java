/*
 * Runs the time stamp client calls in order on one engine. It sets the profile directory, gets the
 * TSSDefault engine and builds a time stamp request over a fixed byte string. It sends that
 * request to get a response and reads one item from the response. It then verifies two responses
 * against the same bytes: one kept in the source and the one just made. Each result is printed
 * with a label, and each request or response string is passed straight into the next call.
 */
package cn.org.bjca.client.test.timestamp;

import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.utils.Base64Util;

public class testTS {
	
	public static void main(String[] args){
		SecurityEngineDeal sed = null;
		try {
			// The directory comes from the bjca.profile system property and falls back to
			// C:\BJCAROOT when that property is unset. It is set before getInstance is called.
			SecurityEngineDeal.setProfilePath(System.getProperty("bjca.profile", "C:\\BJCAROOT"));
			sed = SecurityEngineDeal.getInstance("TSSDefault");
			Base64Util base64 = new Base64Util();
			// getBytes uses the platform default charset. The same array is used both to build the
			// request and for both verifications, so the compared bytes stay identical.
			byte[] inData = "123abcABC".getBytes();
			String tsReq1 = sed.createTSRequest(inData, true);
			System.out.println(new StringBuffer("接口2：").append(tsReq1));
			String tsRep1 = sed.createTS(tsReq1);
			System.out.println(new StringBuffer("接口4：").append(tsRep1));
			String tsInfo1 = sed.getTSInfo(tsRep1, 2);
			System.out.println(new StringBuffer("接口6：").append(tsInfo1));
			// Checks a fixed response kept in the source against the same inData. The integer
			// result is only printed, never tested.
			int verifyRes1 = sed.verifyTS("MIIGuAYJKoZIhvcNAQcCoIIGqTCCBqUCAQExDzANBglghkgBZQMEAgEFADBmBgsqhkiG9w0BCRABBKBXBFUwUwIBAQYIKwYBBQUHAwgwLQYJYIZIAWUDBAIBBCCrL8K/HXQXu8FegqfIyybkBg/Pd4FpCos3R0MXM0ubhQIEBfXhARgPMjAxNzA2MjgwOTA3MDFaoIIEqjCCBKYwggOOoAMCAQICCiwwAAAAAAAAk+swDQYJKoZIhvcNAQELBQAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTEwHhcNMTcwMzE0MTYwMDAwWhcNMTgwMzE1MTU1OTU5WjA7MQswCQYDVQQGEwJDTjELMAkGA1UECgwCIiIxCzAJBgNVBAsMAiIiMRIwEAYDVQQDDAlyc2FzaGEyNTYwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAK1dACQMHm52+PZ9jAnpejy9lNRzKL7skN7rj9CphTuYPz1zNxz8a7UU83NgTPjCLHjPyWZlVU+jvrx9wNYyH31T2Zj97MCcOyqunDTZCdy1Yu+ZHZYsQHnZsfTVikuEwJEQ8LMdCUekGivvk3l4T4syqT0vf9YkhX4kHgitP4OnAgMBAAGjggIXMIICEzAfBgNVHSMEGDAWgBSsO+yvDKNQDu+vr7RPbDvb0VfSiTCBrQYDVR0fBIGlMIGiMGygaqBopGYwZDELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTExEDAOBgNVBAMTB2NhM2NybDEwMqAwoC6GLGh0dHA6Ly9sZGFwLmJqY2Eub3JnLmNuL2NybC9wdGNhL2NhM2NybDEuY3JsMAkGA1UdEwQCMAAwEQYJYIZIAYb4QgEBBAQDAgD/MBYGA1UdJQEB/wQMMAoGCCsGAQUFBwMIMIHnBgNVHSAEgd8wgdwwNQYJKoEcAcU4gRUBMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAjAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczA1BgkqgRwBxTiBFQMwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJKoEcAcU4gRUEMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMAsGA1UdDwQEAwID+DATBgoqgRyG7zICAQEeBAUMAzUzNjANBgkqhkiG9w0BAQsFAAOCAQEAi8j4GZl8avLyjHmxmGpARZ4lXidBHt//OCQxgwOMWglP9P7sCVWVdvCUxiNcNSTA85iUJZMrd5IhEmSdbmYRhTOi0cQLUKn9jvdRAlcdla9WEcH2rL8jF2GM+t21tW+5lOZr/SmlxO6x38BXjndlpMyQw9AVPXR1oslJHrfYfYTG1DegT+z4eLFK1ZNV/U9Ae8hDIIUYYD/HLW/KFr3xxOqzGO+/jOfhfzgs72jf4MhBom+u1aGx8n3cOjmBrQr0unOkUiIzkjNrdT7OsjlFnfn667uQR2aYdisqlXBiWCkhFfgXJDW7GBN+Gz+mfJInPJxJaqt3TjsfrC8fZ+yJFzGCAXcwggFzAgEBMGAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTECCiwwAAAAAAAAk+swDQYJYIZIAWUDBAIBBQCgazAaBgkqhkiG9w0BCQMxDQYLKoZIhvcNAQkQAQQwHAYJKoZIhvcNAQkFMQ8XDTE3MDYyODA5MDcwMVowLwYJKoZIhvcNAQkEMSIEIKwfml2PgjDIsyhGjxymHb9UsF7en2wbrToJiyEoj1OUMA0GCSqGSIb3DQEBAQUABIGAI9ok6ZxJDYzZn/Ey67DjdosISWPa3eIA1/OZLCu0PpqYp6Ms1ktpITJ7JQZRkIhIGflAKc33+o99dRE5ET5jOmlPEWOq+e53czaoqdjRaV0xyVLqNHxqK1t9oSuyjZTHJkem64WT6eqeKaz8c7FqbSYTBO/PmnTyAzgDTDkSs9o=", inData);
			System.out.println(new StringBuffer("接口8：").append(verifyRes1));
			// Verifies the time stamp tsRep1 made above against inData.
			int verifyRes = sed.verifyTS(tsRep1, inData);
			System.out.println(new StringBuffer("接口7：").append(verifyRes));
		} catch (Exception e) {
			// An exception at any step skips every later step and only prints the stack trace.
			e.printStackTrace();
		}
	}
}
