/*
 * PBCSignClient is built from the path of a properties file, so config() writes a temporary copy
 * of cssconfig.properties whose ServerURL points at the SignServer. The tests sign a package with
 * p1SignPackage and open it again with p1VerifyPackage for both an RSA and an SM2 signer. They
 * also check that opening it under the wrong signer fails, and that updateInstitution stores its
 * value in the server state under the key institution: followed by the id.
 */
package cn.com.talvevo.new_vstk.custom.pbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import stubs.signserver.Exchange;
import stubs.signserver.SignServer;

/** PBC signed package and institution update against the signing-server stand-in. */
public class PBCSignClientTest {

	private static SignServer server;
	private static PBCSignClient client;
	/**
	 * The default charset encodes this text, and the round trip compares the result with these
	 * same bytes.
	 */
	private static final byte[] DATA = "报文 package data".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		server = SignServer.start(0, "rsa-signer", "sm2-signer");
		client = new PBCSignClient(config(server.getUrl()).getPath());
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** The shipped cssconfig.properties pointed at url, as a temporary file. */
	static File config(String url) throws Exception {
		Properties props = new Properties();
		InputStream in = PBCSignClientTest.class.getResourceAsStream("/cssconfig.properties");
		props.load(in);
		in.close();
		props.setProperty("ServerURL", url);
		// The file is removed when the JVM exits, and store writes the properties in escaped form,
		// which load reads back unchanged.
		File file = File.createTempFile("cssconfig", ".properties");
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		props.store(out, null);
		out.close();
		return file;
	}

	@Test
	public void packageSignedThenVerifiedAndUnpacked() throws Exception {
		for (String id : new String[] { "rsa-signer", "sm2-signer" }) {
			byte[] pkg = client.p1SignPackage(id, DATA).getSignData();
			// p1VerifyPackage returns the plain data, so the package carries the data as well as
			// its signature.
			assertArrayEquals(DATA, client.p1VerifyPackage(id, pkg).getPlainData());
		}
		byte[] pkg = client.p1SignPackage("rsa-signer", DATA).getSignData();
		try {
			// An RSA package checked against sm2-signer must give VERIFY_FAILED and not a parse or
			// lookup error.
			client.p1VerifyPackage("sm2-signer", pkg);
			fail("package of another signer");
		} catch (NewCSSException e) {
			assertEquals(Exchange.VERIFY_FAILED, e.getCode());
		}
	}

	@Test
	public void institutionUpdatedForKnownIdOnly() throws Exception {
		assertTrue(client.updateInstitution("sm2-signer", "营业部").isSuccess());
		// The update is read back straight from the server's items map, under the key institution:
		// followed by the id.
		assertEquals("营业部", server.getState().items.get("institution:sm2-signer"));
		try {
			// An id the server does not hold gets NOT_FOUND and is never stored.
			client.updateInstitution("no-such-id", "营业部");
			fail("unknown certificate id");
		} catch (NewCSSException e) {
			assertEquals(Exchange.NOT_FOUND, e.getCode());
		}
	}
}
