package examples.css;

import cn.com.talvevo.assp.dsign.DSign;

/**
 * The CSS client in short: a PKCS#7 detached signature and its verification. Start
 * stubs.signserver.SignServer first; the shipped cssconfig.properties points at 127.0.0.1:18080
 * (another settings file may be given as the first argument).
 */
public class DSignExample {

	public static void main(String[] args) throws Exception {
		// The settings are read here, before the first DSign is made.
		DSign.init(args.length > 0 ? args[0] : "cssconfig.properties");
		DSign dsign = new DSign();
		byte[] plain = "test".getBytes("UTF-8");
		String signature = dsign.detachSign("rsa-signer", plain);
		// A null signature means signing failed, and the error code then gives the reason.
		System.out.println("detachSign: " + (signature == null ? "error " + dsign.getErrorCode() : signature.length() + " Base64 characters"));
		System.out.println("verifyDetachedSign = " + dsign.verifyDetachedSign(signature.getBytes(), plain));
		System.out.println("signer = " + dsign.getCertInfo("VS", 0, null));
	}
}
