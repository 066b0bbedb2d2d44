/*
 * Exercises the security engine's counter-signature calls end to end. main runs name(), which
 * reads a signature from a file and asks the engine to generate a counter-signature over it,
 * passing one OID-keyed attribute as JSON. name() then saves the result, prints it in Base64, and
 * asks the engine to verify it against the same input signature. yadeVoid() runs only the verify
 * half, on two Base64 strings held in the code. Both methods first set the profile directory, then
 * fetch the engine named SVSDefault, and let every client exception propagate to the caller.
 */
package cn.org.bjca.client.test.timestamp;

import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.utils.Base64Util;
import cn.org.bjca.client.utils.FileUtil;

import java.io.UnsupportedEncodingException;

public class TestCont {
	public static void main(String[] args) throws SVSConnectException, ApplicationNotFoundException, InitException, ParameterTooLongException,
			ParameterInvalidException, ParameterOutRangeException, UnsupportedEncodingException, CommonClientException {
		// Only name() runs. Any exception it throws leaves main through its throws clause and ends
		// the program with a stack trace.
		TestCont testCont = new TestCont();
		testCont.name();
	}
	
	public void yadeVoid() throws SVSConnectException, ApplicationNotFoundException, InitException, ParameterTooLongException,
	ParameterInvalidException, ParameterOutRangeException, UnsupportedEncodingException, CommonClientException{
		// The system property bjca.profile overrides the default directory. It is set here, before
		// getInstance, in every method of this document.
		SecurityEngineDeal.setProfilePath(System.getProperty("bjca.profile", "C:\\BJCAROOT"));
		SecurityEngineDeal tssDeal = SecurityEngineDeal.getInstance("SVSDefault");
		
		Base64Util base64Util = new Base64Util();
		// This is the Base64 text of the signature the counter-signature is checked against. It is
		// decoded to bytes below instead of being read from a file as in name().
		String oriP7 = "MIIDBAYJKoZIhvcNAQcCoIIC9TCCAvECAQExCzAJBgUrDgMCGgUAMAsGCSqGSIb3DQEHAaCCAekwggHlMIIBTqADAgECAgRUZaMeMA0GCSqGSIb3DQEBBQUAMDcxCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnMB4XDTE0MTExNDA2MzcxOFoXDTQ0MTEwNjA2MzcxOFowNzELMAkGA1UEBhMCVVMxEDAOBgNVBAoTB0FuZHJvaWQxFjAUBgNVBAMTDUFuZHJvaWQgRGVidWcwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAJOrA8MfMklAgZ8B6EE5Otdb9FrOkLSyikdRK75FV7SAl9AKpJ7boOQjiwAjTvjB+qLPHK37MXllXAvMuRowRblK/UFExvvNbNMkJpGXFYDaCqvP/iY43iN5TwMZGn/bfRY7VO0gopsrTl5lN5VwYlDQ4CMK+ZCq/dP7+ySn6V2pAgMBAAEwDQYJKoZIhvcNAQEFBQADgYEARH7Ac2JAJRI/AdKITXjhGX802Mg0yGtAng2mGTCSLPq+KaxCT0QQoaKER4QMgHhLVYPNxmrWGy3uNV0+BnuAQGgLYZkHpNiACL1UEDWHNae2OD+H/1ZcGgRUM66xMU7hchRMqLf1J/cClYCg8l4ej9GUsBXCKpyq+jCNYLmj3uUxgeQwgeECAQEwPzA3MQswCQYDVQQGEwJVUzEQMA4GA1UEChMHQW5kcm9pZDEWMBQGA1UEAxMNQW5kcm9pZCBEZWJ1ZwIEVGWjHjAJBgUrDgMCGgUAMA0GCSqGSIb3DQEBAQUABIGAajBOKqfZ9SlhuG/E5t9LprK+vkIEp3to7ydx6FuQFAKSILNBnjo5+Hw63UTC27Au3pABCiil++RaihrWYMpvJHqcV2ELlE3EKOWIw3OliOqwEmW3NilEGKS3x9HJm6pOrwtvdPY40QWuS6SxCY7PoGYPIp91vGR0goILF6PUkPQ=";
		// This is the Base64 text of the counter-signed result to check. Its decoded bytes are
		// both saved to the output file and passed to the verifier.
		String p7TString = "MIIH7wYJKoZIhvcNAQcCoIIH4DCCB9wCAQExCzAJBgUrDgMCGgUAMAsGCSqGSIb3DQEHAaCCBY4wggHlMIIBTqADAgECAgRUZaMeMA0GCSqGSIb3DQEBBQUAMDcxCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnMB4XDTE0MTExNDA2MzcxOFoXDTQ0MTEwNjA2MzcxOFowNzELMAkGA1UEBhMCVVMxEDAOBgNVBAoTB0FuZHJvaWQxFjAUBgNVBAMTDUFuZHJvaWQgRGVidWcwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAJOrA8MfMklAgZ8B6EE5Otdb9FrOkLSyikdRK75FV7SAl9AKpJ7boOQjiwAjTvjB+qLPHK37MXllXAvMuRowRblK/UFExvvNbNMkJpGXFYDaCqvP/iY43iN5TwMZGn/bfRY7VO0gopsrTl5lN5VwYlDQ4CMK+ZCq/dP7+ySn6V2pAgMBAAEwDQYJKoZIhvcNAQEFBQADgYEARH7Ac2JAJRI/AdKITXjhGX802Mg0yGtAng2mGTCSLPq+KaxCT0QQoaKER4QMgHhLVYPNxmrWGy3uNV0+BnuAQGgLYZkHpNiACL1UEDWHNae2OD+H/1ZcGgRUM66xMU7hchRMqLf1J/cClYCg8l4ej9GUsBXCKpyq+jCNYLmj3uUwggOhMIIDR6ADAgECAgoaEAAAAAAAAlXUMAoGCCqBHM9VAYN1MEQxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMQ0wCwYDVQQLDARCSkNBMRcwFQYDVQQDDA5CZWlqaW5nIFNNMiBDQTAeFw0xMzA0MDExNjAwMDBaFw0xNTA0MDIxNTU5NTlaMF8xEjAQBgNVBCkMCTEyMzQ1Njc4MDEPMA0GA1UEAwwGc20yY2VyMQ0wCwYDVQQLDARiamNhMQ0wCwYDVQQKDARCSkNBMQ0wCwYDVQQKDARiamNhMQswCQYDVQQGDAJDTjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABD4pnWkfVWosz2SB2VcZ9Fy0iYU3y4IwmIq4DEd7brD8xJN1Ow6ZiztMsP4MMJ4YbBXQhvWRTEQe3uFQq3bFpaCjggIEMIICADAfBgNVHSMEGDAWgBQf5s/Uj8UiKpdKKYoV5xbJkjTEtjAdBgNVHQ4EFgQUP6s6QV38d8MTWpqwejH7uB9a6I0wCwYDVR0PBAQDAgM4MDgGA1UdHwQxMC8wLaAroCmGJ2h0dHA6Ly9jcmwuYmpjYS5vcmcuY24vY3JsL2NhMjFjcmwxLmNybDAbBgoqgRyG7zICAQEBBA0MC0pKMTIzNDU2NzgwMGAGCCsGAQUFBwEBBFQwUjAjBggrBgEFBQcwAYYXT0NTUDovL29jc3AuYmpjYS5vcmcuY24wKwYIKwYBBQUHMAKGH2h0dHA6Ly9jcmwuYmpjYS5vcmcuY24vY2Fpc3N1ZXIwgYkGA1UdIASBgTB/MDAGA1UdIDApMCcGCCsGAQUFBwIBFhsgaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwSwYDVR0gMEQwQgYIKwYBBQUHAgEWNmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vc2l0ZXMvZGVmYXVsdC9maWxlcy9zbTItY3BzLnBkZjARBglghkgBhvhCAQEEBAMCAP8wGwYKKoEchu8yAgECAgQNDAtKSjEyMzQ1Njc4MDAfBgoqgRyG7zICAQEOBBEMDzEwMjAwMDAwMDAwMDQ2MTAbBgoqgRyG7zICAQEEBA0MC0pKMTIzNDU2NzgwMAoGCCqBHM9VAYN1A0gAMEUCIQCLFU58itifG/e0vop9gcusedEQHk2xAWk73z9KsKDr2wIgTbBbO51OBUvlml1ryKSDMqiizpIYXzEwDzVYNpGhlYMxggIpMIICJQIBATA/MDcxCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnAgRUZaMeMAkGBSsOAwIaBQAwDQYJKoZIhvcNAQEBBQAEgYBqME4qp9n1KWG4b8Tm30umsr6+QgSne2jvJ3HoW5AUApIgs0GeOjn4fDrdRMLbsC7ekAEKKKX75FqKGtZgym8kepxXYQuUTcQo5YjDc6WI6rASZbc2KUQYpLfH0cmbqk6vC2909jjRBa5LpLEJjs+gZg8in3W8ZHSCggsXo9SQ9KGCAUAwggE8BgkqhkiG9w0BCQYxggEtMIIBKQIBATBSMEQxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMQ0wCwYDVQQLDARCSkNBMRcwFQYDVQQDDA5CZWlqaW5nIFNNMiBDQQIKGhAAAAAAAAJV1DANBgkqgRzPVQGDEQIFAKBqMBkGCSqGSIb3DQEJAzEMBgoqgRzPVQYBBAIBMBwGCSqGSIb3DQEJBTEPFw0xNTA5MTUwMjU0MDRaMC8GCSqGSIb3DQEJBDEiBCAQcXbn+NNGPAST2jehB99BZ3BpI4uDrz0BT5HO0uMkBzANBgkqgRzPVQGCLQEFAARGMEQCIE7CCeUBGCRpHCcrqqOGmoxk5L3Q7RsYSkMOKsLJm9mMAiBTa4JFjNo9iVYPIrV6RUYydJ+Qd8bX7wrhV0CX5EXWdQ==";
		byte[] p7sign = base64Util.BJS_DecodeBase64(oriP7);
		byte[] value = base64Util.BJS_DecodeBase64(p7TString);
		
		FileUtil fileUtil = new FileUtil();
		// bjca.out names the output file. name() uses the same property and default path, so
		// running both methods overwrites one file.
		fileUtil.writeFile(value, System.getProperty("bjca.out", "C:\\Users\\demo\\Desktop\\counterYbq"));
		
		// The original signature goes first and the counter-signed bytes second, the same order
		// name() uses. The returned string is printed as is.
		String retString = tssDeal.verifyP7CounterSignYbq(p7sign, value);
		System.out.println(new StringBuffer("retString=").append(retString).toString());
	}
	
	public void name() throws SVSConnectException, ApplicationNotFoundException, InitException,
	ParameterTooLongException,
	ParameterInvalidException, ParameterOutRangeException, UnsupportedEncodingException, CommonClientException {
		// The profile path is set and the SVSDefault engine fetched in the same way as in
		// yadeVoid().
		SecurityEngineDeal.setProfilePath(System.getProperty("bjca.profile", "C:\\BJCAROOT"));
		SecurityEngineDeal tssDeal = SecurityEngineDeal.getInstance("SVSDefault");
		
		FileUtil fileUtil = new FileUtil();
		// bjca.p7 gives the path of the signature file to counter-sign. Its raw bytes go to the
		// engine unchanged and are reused for verification below.
		byte[] p7sign = fileUtil.readFile(System.getProperty("bjca.p7", "E:\\项目信息\\2015年工作相关\\项目支持\\Android附属签名项目\\示例签名APK项目\\CERT.RSA"));
		
		Base64Util base64Util = new Base64Util();
		// This is a JSON object with a single entry. Its key is an OID and its value is Base64
		// text, which the generator takes as the content of that attribute.
		String oidString = "{\"1.2.156.112562.7.2.1\":\"MGMTD2Fkc2Zhc2RmamtsMTEyNAwM6K+B5Lmm5Yqp5omLEwUxLjEuMQwI5YyX5LqsQ0EYDzIwMTUwOTE2MDgxNTQ5WhgPMjAxNTA5MTYwODE1NDlaGA8yMDE1MDkxNjA4MTU0OVo=\"}";
		
		// The returned bytes are the whole counter-signed result. They are written out, printed
		// and verified in that order, so the file exists even if verification throws.
		byte[] value = tssDeal.generatP7CounterSignYbq(p7sign, oidString);
		fileUtil.writeFile(value, System.getProperty("bjca.out", "C:\\Users\\demo\\Desktop\\counterYbq"));
		
		// The result is printed as Base64, the same form yadeVoid() holds its inputs in, so this
		// output can be pasted there as p7TString.
		System.out.println(new StringBuffer("value=").append(base64Util.BJS_EncodeBase64(value)).toString());
		
		// This checks the round trip: the freshly generated bytes are verified against the very
		// p7sign they were built from.
		String retString = tssDeal.verifyP7CounterSignYbq(p7sign, value);
		System.out.println(new StringBuffer("retString=").append(retString).toString());
	}
}
