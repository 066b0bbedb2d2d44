package examples.bjca;

import cn.org.bjca.client.security.SecurityEngineDeal;

/**
 * The SVS/TSS client in short: sign and verify with the SVS, stamp and verify with the TSS.
 * Start stubs.svs.SvsServer first; the profile directory is the first argument (default
 * target/classes, where the shipped SVSClient.properties is copied by the build).
 */
public class SvsClientExample {

	public static void main(String[] args) throws Exception {
		// The profile directory is set before getInstance, so both instances below take their
		// settings from it.
		SecurityEngineDeal.setProfilePath(args.length > 0 ? args[0] : "target/classes");
		SecurityEngineDeal svs = SecurityEngineDeal.getInstance("SVSDefault");
		// The signature is checked against this certificate, so it must come from the same
		// instance that signs.
		String cert = svs.getServerCertificate();
		String signature = svs.signData("test");
		System.out.println("signData = " + signature);
		System.out.println("verifySignedData = " + svs.verifySignedData(cert, "test", signature));

		SecurityEngineDeal tss = SecurityEngineDeal.getInstance("TSSDefault");
		// The token covers the bytes of "test", and verifyTS is given those same bytes.
		String token = tss.createTS(tss.createTSRequest("test".getBytes(), true));
		System.out.println("createTS at " + tss.getTSInfo(token, 1));
		System.out.println("verifyTS = " + tss.verifyTS(token, "test".getBytes()));
	}
}
