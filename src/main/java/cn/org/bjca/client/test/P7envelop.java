/*
 * Exercises a signing-service client from the command line: it sets a profile directory, obtains a
 * named engine instance, and runs its calls in order while printing each result. Those calls
 * produce a detached PKCS#7 signature over a short literal and read it back with
 * getP7SignatureInfo. They also Base64-encode a fixed DER byte array and verify a fixed Base64
 * detached signature against an XML string. The only shared state is the engine returned by
 * getInstance, which every later call uses.
 */
package cn.org.bjca.client.test;

import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.security.SecurityEngineDeal;

import java.io.UnsupportedEncodingException;

public class P7envelop {
	public static void main(String[] args) throws UnsupportedEncodingException, CommonClientException, ParameterOutRangeException {
		// The profile path comes from the "bjca.profile" system property, falling back to a
		// Windows directory when the property is unset. It is set statically before any engine
		// instance is requested.
		SecurityEngineDeal.setProfilePath(System.getProperty("bjca.profile", "C:\\BJCAROOT"));
		// Declared outside the try but only used inside it; the catch blocks never touch it.
		SecurityEngineDeal sed = null;
		try {
			// "SVSQm" is the application name the engine is looked up by. The catches below for
			// ApplicationNotFoundException, InitException and SVSConnectException cover failures
			// when getting or using it.
			sed = SecurityEngineDeal.getInstance("SVSQm");
			// getBytes() here uses the platform default charset. For the ASCII literal "hello"
			// this gives the same five bytes on any ASCII-compatible default.
			System.out.println(sed.signDataByP7DetachForJit("hello".getBytes()));
			// This signs "hello" a second time rather than reusing the value printed above.
			// getP7SignatureInfo then parses that new signature, with 2 as its second argument.
			System.out.println(sed.getP7SignatureInfo(sed.signDataByP7DetachForJit("hello".getBytes()), 2));
			// A fixed DER-encoded structure kept as signed Java bytes, so values above 127 appear
			// as negatives (for example 0x82 is written as -126).
			byte p7[] = {48,-126,2,105,6,10,42,-127,28,-49,85,6,1,4,2,2,-96,-126,2,89,48,-126,2,85,2,1,1,49,15,48,13,6,9,42,-127,28,-49,85,1,-125,17,2,5,0,48,12,6,10,42,-127,28,-49,85,6,1,4,2,1,-96,-126,1,127,48,-126,1,123,48,-126,1,31,-96,3,2,1,2,2,8,114,72,-30,33,-65,3,59,-2,48,12,6,8,42,-127,28,-49,85,1,-125,117,5,0,48,49,49,11,48,9,6,3,85,4,6,19,2,67,78,49,17,48,15,6,3,85,4,10,19,8,71,76,67,84,73,68,48,49,49,15,48,13,6,3,85,4,3,19,6,71,76,67,65,48,49,48,30,23,13,49,56,48,53,49,56,48,55,51,51,50,57,90,23,13,50,51,48,53,49,55,48,55,51,51,50,57,90,48,65,49,11,48,9,6,3,85,4,6,19,2,67,78,49,17,48,15,6,3,85,4,10,19,8,71,76,67,84,73,68,48,49,49,13,48,11,6,3,85,4,11,19,4,83,73,71,78,49,16,48,14,6,3,85,4,3,19,7,121,119,122,100,49,52,57,48,89,48,19,6,7,42,-122,72,-50,61,2,1,6,8,42,-127,28,-49,85,1,-126,45,3,66,0,4,37,-69,-85,-49,88,103,80,4,-4,-67,-116,12,36,99,-70,53,60,-90,-91,-53,77,-79,46,-24,-67,-11,55,-38,70,54,-99,-107,123,3,36,-106,-48,-36,107,88,-82,24,42,51,99,-118,-2,-89,119,-67,-11,-106,18,-121,-10,-56,-42,-74,-45,-116,-58,-92,-45,-108,-93,15,48,13,48,11,6,3,85,29,15,4,4,3,2,6,-64,48,12,6,8,42,-127,28,-49,85,1,-125,117,5,0,3,72,0,48,69,2,32,43,-56,5,24,61,2,58,-39,-11,43,27,34,-60,-115,-51,-77,109,-11,-20,-97,-44,-123,-10,-127,73,-99,-7,87,-61,97,38,83,2,33,0,-103,104,-40,107,59,-35,-40,-72,69,58,-102,-60,32,39,86,84,-113,-41,96,74,122,44,-62,-85,-1,-19,72,-18,-99,86,14,-50,49,-127,-83,48,-127,-86,2,1,1,48,61,48,49,49,11,48,9,6,3,85,4,6,19,2,67,78,49,17,48,15,6,3,85,4,10,19,8,71,76,67,84,73,68,48,49,49,15,48,13,6,3,85,4,3,19,6,71,76,67,65,48,49,2,8,114,72,-30,33,-65,3,59,-2,48,13,6,9,42,-127,28,-49,85,1,-125,17,2,5,0,48,13,6,9,42,-127,28,-49,85,1,-126,45,1,5,0,4,72,48,70,2,33,0,-31,89,-114,116,-88,-36,-15,38,44,-124,-27,45,65,-6,-103,110,-15,-88,114,72,-67,-27,-83,-27,68,117,26,-81,115,81,-40,-10,2,33,0,-114,-87,115,28,-106,-118,-21,-95,74,25,4,37,14,14,91,-79,-44,115,55,-119,-99,-1,45,-5,-119,11,4,38,-70,-103,-54,-15};
			// Prints the array as Base64 through the engine's own encoder rather than a JDK one.
			System.out.println(sed.base64Encode(p7));
			// A detached signature in Base64. It carries no signed content, so it is checked
			// against the separately supplied bytes of ori below.
			String detachedP7 = "MIIG0QYJKoZIhvcNAQcCoIIGwjCCBr4CAQExCzAJBgUrDgMCGgUAMAsGCSqGSIb3DQEHAaCCBZMwggWPMIIEd6ADAgECAgosMAAAAAAAAHOGMA0GCSqGSIb3DQEBBQUAMFIxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMRgwFgYDVQQLDA9QdWJsaWMgVHJ1c3QgQ0ExGjAYBgNVBAMMEVB1YmxpYyBUcnVzdCBDQS0xMB4XDTE2MDMwNzE2MDAwMFoXDTE2MDYwODE1NTk1OVowRTELMAkGA1UEBhMCQ04xFjAUBgNVBAoMDeWNleS9jea1i+ivlTExHjAcBgNVBAMMFeWNleS9jea1i+ivlTEo5rWL6K+VKTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAvFe50hW+bF+T9MXRDuLmNFai87GSbnJ8127mUB5sYkjx8IOndFDkqQu2d4bbLAfrxEzivscAHaiipcEz0b9bTu316XdYUmjf0ELEPcUyCt0aBB7+usPncD0UfTSQdfZbpU8UIjQoXIT5CF/eRCzHXZz8I2XYk4y3FilI0u5On/sCAwEAAaOCAvYwggLyMB8GA1UdIwQYMBaAFKw77K8Mo1AO76+vtE9sO9vRV9KJMB0GA1UdDgQWBBQDAOCeNcTFx5tQG0szCpsdIrLk1jALBgNVHQ8EBAMCBsAwga0GA1UdHwSBpTCBojBsoGqgaKRmMGQxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMRgwFgYDVQQLDA9QdWJsaWMgVHJ1c3QgQ0ExGjAYBgNVBAMMEVB1YmxpYyBUcnVzdCBDQS0xMRAwDgYDVQQDEwdjYTNjcmwxMDKgMKAuhixodHRwOi8vbGRhcC5iamNhLm9yZy5jbi9jcmwvcHRjYS9jYTNjcmwxLmNybDAJBgNVHRMEAjAAMBEGCWCGSAGG+EIBAQQEAwIA/zAbBggqVoZIAYEwAQQPOTk5MDAwMTAwMDk1OTU2MBQGCGCGSAGG+EQCBAhKSjExMTExMTARBgUqVgsHCQQISkoxMTExMTEwFgYGKlYLBwEIBAw2N0NASkoxMTExMTEwgecGA1UdIASB3zCB3DA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJKoEcAcU4gRUCMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAzAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczA1BgkqgRwBxTiBFQQwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwYgYIKwYBBQUHAQEEVjBUMCgGCCsGAQUFBzABhhxPQ1NQOi8vb2NzcC5iamNhLm9yZy5jbjo5MDEyMCgGCCsGAQUFBzAChhxodHRwOi8vY3JsLmJqY2Eub3JnL2NhaXNzdWVyMBQGCCqBHNAUBAEEBAgMBjExMTExMTATBgoqgRyG7zICAQEeBAUMAzUzNjANBgkqhkiG9w0BAQUFAAOCAQEAmheYogvhhvBc0upCibNadfnY8owrqCJdhXr4vELnKopMhUR6l6SKlhiraStO2j8rDi6sClx98f7E5Gx3kjdZlHcuxpZrs2Wc80Q1axma3htNPokzpEbYnSCuUdSGCOH8e3YXCKutEEgKyIowcTL4biYzburYdFgbrFv2eMqitqKiP5lu8XJ9uxkzqS0WmvGywEp3r/ixVfElIiGaYVm+9uDACzfLG2C1LCNkaBgBD4L1Oj276Xi0pLoiheiZ5HP0QLi3pFHQZEFcm8vaNKw4fm7KZzhn+brkhrY1MtPz+mLz3U814oWZte0CB0C5IHrH7NU/F3Vh3sTvgyiOQvycWTGCAQYwggECAgEBMGAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTECCiwwAAAAAAAAc4YwCQYFKw4DAhoFADANBgkqhkiG9w0BAQEFAASBgCU9sa6+brfawBQB0dUYPsSXPmcu1JQqFk+i+rwjfPay8UXWaWRFyUwHbig3CqxP/2ugI+L2LncT12J1KnATadwbS8a5IxsazcobCQxQKemJNfDzcafcYZEGnPqGZO1HFPnFI9Iyt2Np+h/su20LxnOnXl1EhhHNmmwkmTfK46hx";
			// The content the detached signature above is verified against. Verification depends
			// on these exact characters and on the byte encoding applied to them.
			String ori = "<Header><EInvoiceTag>CZ-EI-45</EInvoiceTag><EInvoiceID>1300600000-10103000</EInvoiceID><Version>1.0.0</Version></Header><EInvoiceData><Main><EInvoiceName>四川省医疗门诊收费专用票据（电子）</EInvoiceName><EInvoiceSpecimenCode>45000207</EInvoiceSpecimenCode><SupervisorAreaCode>510000</SupervisorAreaCode><RandomNumber>m3gje9</RandomNumber><EInvoiceCode>00030101</EInvoiceCode><EInvoiceNumber>0000060031</EInvoiceNumber><TotalAmount>1.00</TotalAmount><IssueDate>20180314</IssueDate><IssueTime>03:29:11</IssueTime><InvoicingParty><InvoicingPartyCode>00110</InvoicingPartyCode><InvoicingPartyName>示例单位</InvoicingPartyName></InvoicingParty><PayerParty><PayerPartyCode/><PayerPartyName>张三</PayerPartyName><PayerPartyType>2</PayerPartyType></PayerParty><HandlingPerson>管理员</HandlingPerson><BizCode/><AuxDetails><fcustom29/><fcustom28/><fcustom27/><fcustom26/><fcustom25/><fcustom23/><fcustom24/></AuxDetails></Main><Details><Item><ItemCode>090101</ItemCode><ItemName>诊查费</ItemName><ItemStd>1</ItemStd><ItemUnit>元</ItemUnit><ItemQuantity>1</ItemQuantity><ItemAmount>1.00</ItemAmount></Item></Details></EInvoiceData>";
			// ori.getBytes() encodes with the platform default charset. The string holds non-ASCII
			// text, so the bytes checked differ between defaults such as UTF-8 and GBK, and the
			// result can change with the JVM's default encoding.
			String verifySignedDataPkcs7 = sed.verifySignedDataByP7Detach(ori.getBytes(), detachedP7);
			System.out.println(verifySignedDataPkcs7);
		} catch (SVSConnectException e) {
			// Each listed client exception is only printed, so main returns normally after any of
			// them. CommonClientException and ParameterOutRangeException are not caught here and
			// propagate through the throws clause instead.
			e.printStackTrace();
		} catch (ApplicationNotFoundException e) {
			e.printStackTrace();
		} catch (InitException e) {
			e.printStackTrace();
		} catch (ParameterTooLongException e) {
			e.printStackTrace();
		} catch (ParameterInvalidException e) {
			e.printStackTrace();
		} catch (UnkownException e) {
			e.printStackTrace();
		}
		
	}
}
