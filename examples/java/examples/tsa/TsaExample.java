package examples.tsa;

import cn.com.talvevo.tsa.client.TSAClient;
import cn.com.talvevo.tsa.client.TSAClientFactory;
import cn.com.talvevo.tsa.client.TSASignedResult;
import cn.com.talvevo.tsa.client.TSAVerifyResult;

import java.io.InputStream;
import java.util.Properties;

/**
 * The time-stamp client in short: stamp a text and verify the token. Start
 * stubs.signserver.SignServer first; the settings are the shipped cssconfig.properties, the server
 * URL is the first argument (default http://127.0.0.1:18080).
 */
public class TsaExample {

	public static void main(String[] args) throws Exception {
		Properties props = new Properties();
		// The settings come from the classpath copy of cssconfig.properties.
		InputStream in = TsaExample.class.getResourceAsStream("/cssconfig.properties");
		props.load(in);
		in.close();
		// This setting replaces any server URL the file holds. It must be set before the factory
		// reads props.
		props.setProperty(TSAClient.PROPERTY_SERVERURL, args.length > 0 ? args[0] : "http://127.0.0.1:18080");
		TSAClient client = TSAClientFactory.newInstance(props).getTSAClient();

		// SHA256 names the digest the token is made over.
		TSASignedResult stamp = client.signTimeStamp("SHA256", "test".getBytes("UTF-8"));
		System.out.println("signTimeStamp: sid " + stamp.getSid() + ", " + stamp.getSignedData().length + " bytes");
		// Only the token bytes are passed, and the stamped text is not sent again.
		TSAVerifyResult verified = client.verifyTimeStamp(stamp.getSignedData());
		System.out.println("verifyTimeStamp: " + verified.getSignedTimeByMS() + " by " + verified.getSignerSubject() + ", "
				+ verified.getDigestAlg());
	}
}
