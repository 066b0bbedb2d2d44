package com.miletro.data;

import cn.org.bjca.client.security.SecurityEngineDeal;
import net.sf.json.JSONObject;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.ctid.CtidServer;
import stubs.pki.Certs;
import stubs.svs.SvsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** authentication against the CTID stand-in, signing and enveloping through the SVS stand-in. */
public class IdentityCertificationTest {

	private static SvsServer svs;
	private static CtidServer ctid;
	private static String photo;

	@BeforeClass
	public static void start() throws Exception {
		svs = new SvsServer();
		svs.start(0, 0);
		File dir = Files.createTempDirectory("ctid").toFile();
		Files.write(new File(dir, "SVSClient.properties").toPath(), svs.clientProfile().getBytes("UTF-8"));
		SecurityEngineDeal.setProfilePath(dir.getPath());
		byte[] portrait = CtidServer.portrait(1);
		photo = new String(Base64.encode(portrait), "US-ASCII");
		ctid = new CtidServer(new CtidServer.Person("张三", "11010519491231002X", portrait));
		ctid.start(0);
		File cert = new File(dir, "encrypt.cer");
		Files.write(cert.toPath(), Certs.base64(ctid.encryptCert).getBytes("US-ASCII"));
		System.setProperty("ctid.encryptCertFile", cert.getPath());
		// The port is known only after start(0) has bound a free one, so these URLs are set after
		// ctid.start.
		System.setProperty("ctid.reqserverUrl", "http://127.0.0.1:" + ctid.port() + "/apply");
		System.setProperty("ctid.authUrl", "http://127.0.0.1:" + ctid.port() + "/authenticate");
	}

	@AfterClass
	public static void stop() throws Exception {
		ctid.stop();
		svs.stop();
	}

	@Test
	public void matchingPersonGives200() {
		// the photo as a camera client sends it, wrapped every 76 characters
		Map r = IdentityCertification.authentication("张三", "11010519491231002X", photo.replaceAll("(.{76})", "$1\r\n"));
		assertEquals("200", r.get("code"));
		JSONObject data = (JSONObject) r.get("data");
		assertEquals("0", data.get("result"));
		assertEquals("比对成功", data.get("resultMsg"));
		assertEquals("100.00", data.get("faceCompare"));
	}

	@Test
	public void rejectedPersonGives505() {
		Map r = IdentityCertification.authentication("李四", "11010519491231002X", photo);
		assertEquals("505", r.get("code"));
		assertEquals("身份信息不存在或者不匹配|5", ((JSONObject) r.get("data")).get("resultMsg"));
	}

	@Test
	public void emptyInputGives444() {
		assertEquals("444", IdentityCertification.authentication("张三", "", photo).get("code"));
	}
}
