package examples.edu;

import cn.edu.dalvorix.security.SVSSecurityEngineFactory;
import cn.edu.dalvorix.security.SecurityEngine;

/**
 * The security engine in short: the server certificate and its subject, a signature and its
 * verification, the certificate's validation, a time stamp. Start stubs.signserver.SignServer on
 * 18080 first; the engine reads the shipped cssconfig.properties (or the file given as argument).
 */
public class EngineExample {

	public static void main(String[] args) throws Exception {
		// The factory takes the settings file path, and every call below goes through this engine.
		SecurityEngine engine = new SVSSecurityEngineFactory().getSVSInstance(args.length > 0 ? args[0] : "cssconfig.properties");
		String cert = engine.getServerCertificate();
		// Item 7 of the certificate information is printed as the subject.
		System.out.println("server certificate: " + engine.getCertInfo(cert, 7));
		String signature = engine.signData("test".getBytes());
		System.out.println("signData = " + signature);
		System.out.println("verifySignedData = " + engine.verifySignedData(cert, "test".getBytes(), signature));
		System.out.println("validateCert = " + engine.validateCert(cert));
		// The stamp covers the bytes of "test", so verifyTimeStamp must get the same bytes.
		String stamp = engine.createTimeStampResponse(engine.createTimeStampRequest("test".getBytes(), true));
		// Item 1 of the time-stamp information is printed as the stamping time.
		System.out.println("time stamp at " + engine.getTimeStampInfo(stamp, (short) 1) + ", verifyTimeStamp = "
				+ engine.verifyTimeStamp("test".getBytes(), stamp));
	}
}
