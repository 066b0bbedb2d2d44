/*
 * Starts an SvsServer, writes its client profile into a temp directory as SVSClient.properties,
 * and sets that directory as the profile path before the first getInstance, so every
 * SecurityEngineDeal reads that profile. Instances for SVSDefault (RSA) and SVSQm (SM2) are held
 * in static fields, and TSSDefault is fetched by the time-stamp tests. Most tests loop over both
 * instances and check each operation against its inverse or a verify call, then check the integer
 * codes and exceptions for bad input. The certificate store, key store, logs and local records
 * live on the one server for the whole class, so counts asserted in a test hold only for what that
 * test and the others store.
 */
package cn.org.bjca.client.security;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.entity.P10Info;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.utils.FileUtil;
import cn.org.bjca.client.utils.HashUtil;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.svs.Keys;
import stubs.svs.SvsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The API jobs of SecurityEngineDeal against the SVS/TSS stand-in (RSA app SVSDefault, SM2 app SVSQm). */
public class SecurityEngineDealTest {

	private static SvsServer server;
	private static File dir;
	private static SecurityEngineDeal rsa;
	private static SecurityEngineDeal sm2;

	@BeforeClass
	public static void start() throws Exception {
		server = new SvsServer();
		// Both ports are 0, so the system picks them, and svsPort() gives the one the profile
		// points at.
		server.start(0, 0);
		dir = Files.createTempDirectory("bjcaroot").toFile();
		Files.write(new File(dir, "SVSClient.properties").toPath(), server.clientProfile().getBytes("UTF-8"));
		// Instances are created from the profile under this path, so it must be set before the
		// first getInstance call.
		SecurityEngineDeal.setProfilePath(dir.getPath());
		rsa = SecurityEngineDeal.getInstance("SVSDefault");
		sm2 = SecurityEngineDeal.getInstance("SVSQm");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static File file(String name, int size) throws Exception {
		File f = new File(dir, name);
		byte[] data = new byte[size];
		// The bytes come from a Random seeded with the size, so one size always gives the same
		// content; an existing file of that name is overwritten.
		new Random(size).nextBytes(data);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	@Test
	public void bootstrapDownloadsConfigAndRejectsUnknownApplication() throws Exception {
		// getInstance returns the cached instance for an application name, not a new one.
		assertSame(rsa, SecurityEngineDeal.getInstance("SVSDefault"));
		// The configuration fetched from the server's host and port reports that port as port1.
		assertEquals(String.valueOf(server.svsPort()), PropertiesConfig.getProperties("127.0.0.1", server.svsPort())
				.getProperty("port1"));
		try {
			SecurityEngineDeal.getInstance("NoSuchApp");
			fail();
		} catch (ApplicationNotFoundException expected) {
		}
	}

	@Test
	public void rawSignatures() throws Exception {
		for (SecurityEngineDeal sed : new SecurityEngineDeal[] { rsa, sm2 }) {
			String cert = sed.getServerCertificate();
			String sig = sed.signData("test");
			assertTrue(sed.verifySignedData(cert, "test", sig));
			// The overloads take the data as text or bytes and the signature as Base64 or raw; all
			// must agree on one signature.
			assertTrue(sed.verifySignedData(cert, "test".getBytes(), sed.base64Decode(sig)));
			assertFalse(sed.verifySignedData(cert, "tesT", sig));
			// signDataNoDER gives the raw signature value, and verifySignedDataNoDER accepts that
			// form.
			assertTrue(sed.verifySignedDataNoDER(cert, "abc".getBytes(), sed.signDataNoDER("abc".getBytes())));
			assertNotNull(sed.verifySignedDataAndCert(cert, "abc".getBytes(), sed.signDataReByte("abc".getBytes())));
			X509CertificateStructure c = Keys.cert(sed.base64Decode(cert));
			// The DER SubjectPublicKeyInfo taken from the certificate can stand in for the
			// certificate itself.
			assertTrue(sed.verifySignedData(c.getSubjectPublicKeyInfo().getDEREncoded(), "abc".getBytes(),
					sed.signDataReByte("abc".getBytes())));
		}
		// The SM2 raw signature is 64 bytes, the two 32-byte halves r and s side by side.
		assertEquals(64, sm2.signDataNoDER("abc".getBytes()).length);
		try {
			// Data one byte past MAX_PARAM_LENGTH is rejected with ParameterTooLongException.
			rsa.signData(new byte[SecurityEngine.MAX_PARAM_LENGTH + 1]);
			fail();
		} catch (ParameterTooLongException expected) {
		}
	}

	@Test
	public void pkcs7AttachedDetachedAndJit() throws Exception {
		for (SecurityEngineDeal sed : new SecurityEngineDeal[] { rsa, sm2 }) {
			String cert = sed.getServerCertificate();
			String attached = sed.signDataByP7Attach("test");
			assertTrue(sed.verifySignedDataByP7Attach(attached));
			// Type 1 yields the signed text and type 2 the signer certificate in the same Base64
			// form getServerCertificate returns; type 3 has only to be present.
			assertEquals("test", sed.getP7SignatureInfo(attached, 1));
			assertEquals(cert, sed.getP7SignatureInfo(attached, 2));
			assertNotNull(sed.getP7SignatureInfo(attached, 3));
			String detached = sed.signDataByP7Detach("abc".getBytes());
			// The detached check takes the raw P7, so the Base64 from signDataByP7Detach is
			// decoded first; changing one byte of the data makes it false.
			assertTrue(sed.verifyP7DetachedSignature("abc".getBytes(), sed.base64Decode(detached)));
			assertFalse(sed.verifyP7DetachedSignature("abd".getBytes(), sed.base64Decode(detached)));
			// On success the Base64 form returns the signer certificate.
			assertEquals(cert, sed.verifySignedDataByP7Detach("abc".getBytes(), detached));
			String jit = sed.signDataByP7DetachForJit("hello".getBytes());
			assertEquals(cert, sed.getP7SignatureInfo(jit, 2));
			assertEquals(cert, sed.verifySignedDataByP7DetachForJit("hello".getBytes(), jit));
			byte[] env = sed.encodeEnvelopedDataForJit(cert, "secret".getBytes());
			assertArrayEquals("secret".getBytes(), sed.decodeEnvelopedDataForJit(env));
		}
	}

	@Test
	public void hashFileAndBigDataSignatures() throws Exception {
		File f = file("sign.bin", 300000);
		byte[] data = new FileUtil().readFile(f.getPath());
		for (SecurityEngineDeal sed : new SecurityEngineDeal[] { rsa, sm2 }) {
			String cert = sed.getServerCertificate();
			byte[] hash = sed.hashData(data);
			// The hash comes from hashData, and both the raw and the detached P7 signature over
			// that hash must verify.
			assertTrue(sed.verifySignatureByHashedData(cert, hash, sed.signHashedData(hash)));
			assertTrue(sed.verifySignHashedDataPkcs7_detach(hash, sed.signHashedDataPkcs7_detach(hash)));
			// the file hash made locally is the one the server signs for data
			assertTrue(sed.verifySignedData(cert, data, sed.base64Decode(sed.signFile(f.getPath()))));
			assertTrue(sed.verifySignedFile(cert, f.getPath(), sed.signFile(f.getPath())));
			assertTrue(sed.verifySignedBigData(cert, data, sed.signBigData(data)));
			// A big-data signature checked over other data must give false and not throw.
			assertFalse(sed.verifySignedBigData(cert, "other".getBytes(), sed.signBigData(data)));
		}
	}

	@Test
	public void certificates() throws Exception {
		String cert = rsa.getServerCertificate();
		// Type 31 gives the key algorithm name, RSA or ECC, for the two apps.
		assertEquals("RSA", rsa.getCertInfo(cert, 31));
		assertEquals("ECC", sm2.getCertInfo(sm2.getServerCertificate(), 31));
		// Type 2 gives the serial as BigInteger.toString(16), lower-case hex with no leading
		// zeros.
		assertEquals(Keys.cert(rsa.base64Decode(cert)).getSerialNumber().getValue().toString(16), rsa.getCertInfo(cert, 2));
		assertEquals("SVSDefault", rsa.getCertInfoByOid(cert, "2.5.4.3"));
		// validateCert returns 0 for a good certificate, whichever app's algorithm it uses, and -3
		// for the server's revoked certificate.
		assertEquals(0, rsa.validateCert(cert));
		assertEquals(0, rsa.validateCert(sm2.getServerCertificate()));
		assertEquals(-3, rsa.validateCert(rsa.base64Encode(server.revokedCert)));
		try {
			// Type 0 is outside the accepted range and throws ParameterOutRangeException.
			rsa.getCertInfo(cert, 0);
			fail();
		} catch (ParameterOutRangeException expected) {
		}
	}

	@Test
	public void envelopesAndPublicKeyEncryption() throws Exception {
		File small = file("small.bin", 1000);
		// Two sizes, 1000 bytes and 6 MiB plus 5, run the file envelope on small and on
		// multi-megabyte input, neither of them a round size.
		File big = file("big.bin", 6 * 1024 * 1024 + 5);
		for (SecurityEngineDeal sed : new SecurityEngineDeal[] { rsa, sm2 }) {
			String cert = sed.getServerCertificate();
			assertEquals("test", sed.priKeyDecrypt(sed.pubKeyEncrypt(cert, "test")));
			assertArrayEquals("abc".getBytes(), sed.decodeEnvelopedData(sed.encodeEnvelopedData(cert, "abc".getBytes())));
			for (File in : new File[] { small, big }) {
				File env = new File(dir, in.getName() + ".env");
				File out = new File(dir, in.getName() + ".out");
				assertTrue(sed.encodeEnvelopedFile(cert, in.getPath(), env.getPath()));
				assertTrue(sed.decodeEnvelopedFile(env.getPath(), out.getPath()));
				assertTrue(Arrays.equals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath())));
			}
		}
	}

	@Test
	public void symmetricDataAndFiles() throws Exception {
		// genRandom(24) returns 24 random bytes in Base64, and this string serves as the symmetric
		// key for the String and file calls.
		String key = rsa.genRandom(24);
		assertEquals("test", rsa.symmDecryptData(key, rsa.symmEncryptData(key, "test")));
		byte[] k = rsa.base64Decode(key);
		// The byte overloads take the decoded key, and both sides must be given the same mode
		// value 102.
		assertArrayEquals("test".getBytes(), rsa.symmDecryptData(k, rsa.symmEncryptData(k, "test".getBytes(), 102), 102));
		for (File in : new File[] { file("plain.bin", 777), file("plain-big.bin", 5 * 1024 * 1024 + 3) }) {
			File enc = new File(dir, in.getName() + ".enc");
			File dec = new File(dir, in.getName() + ".dec");
			assertTrue(rsa.encryptFile(key, in.getPath(), enc.getPath()));
			assertTrue(rsa.decryptFile(key, enc.getPath(), dec.getPath()));
			assertTrue(Arrays.equals(Files.readAllBytes(in.toPath()), Files.readAllBytes(dec.toPath())));
		}
		File huge = new File(dir, "huge.bin");
		try (RandomAccessFile sparse = new RandomAccessFile(huge, "rw")) {
			// setLength makes a sparse file of 1 GiB plus 1 byte without writing data; encryptFile
			// must reject it as too long, and finally deletes it.
			sparse.setLength(1024L * 1024 * 1024 + 1);
		}
		try {
			rsa.encryptFile(key, huge.getPath(), new File(dir, "huge.enc").getPath());
			fail();
		} catch (ParameterTooLongException expected) {
		} finally {
			huge.delete();
		}
	}

	@Test
	public void random() throws Exception {
		// The length passed to genRandom counts the bytes before Base64.
		assertEquals(24, rsa.base64Decode(rsa.genRandom(24)).length);
		try {
			rsa.genRandom(0);
			fail();
		} catch (ParameterOutRangeException expected) {
		}
	}

	@Test
	public void timeStamps() throws Exception {
		SecurityEngineDeal tss = SecurityEngineDeal.getInstance("TSSDefault");
		String ts = tss.createTimeStamp(tss.createTimeStampRequest("fege"));
		assertTrue(tss.verifyTimeStamp(ts));
		assertTrue(tss.verifyTimeStampByCert(ts, tss.getTSServerCertificate()));
		// This overload returns an int, where 0 means the token verifies against the original
		// data.
		assertEquals(0, tss.verifyTimeStamp(tss.createTSByOriginalData("fefe"), "fefe".getBytes()));
		assertEquals(tss.getTSServerCertificate(), tss.getTimeStampInfo(ts, 3));

		String token = tss.createTS(tss.createTSRequest("123abcABC".getBytes(), true));
		assertEquals(0, tss.verifyTS(token, "123abcABC".getBytes()));
		// A one-letter case change in the data gives -2.
		assertEquals(-2, tss.verifyTS(token, "123abcABc".getBytes()));
		assertEquals(0, tss.verifyTSByCert(token, tss.getTSServerCertificate(), "123abcABC".getBytes()));
		// Type 4 of the token info is the TSA serial, in the same form getCertInfo gives for type
		// 2.
		assertEquals(tss.getCertInfo(tss.getTSServerCertificate(), 2), tss.getTSInfo(token, 4));
		try {
			// An empty token throws ParameterInvalidException rather than returning a code.
			tss.verifyTS("", "123abcABC".getBytes());
			fail();
		} catch (ParameterInvalidException expected) {
		}

		File f = file("stamp.bin", 4000);
		// without the TSA certificate in the token, verifyTSByFile finds it by serial number
		for (boolean attachCert : new boolean[] { true, false }) {
			String byFile = tss.createTS(tss.createTSRequestByFile(f.getPath(), attachCert));
			// With attachCert false, type 3 gives an empty string, yet verifyTSByFile still
			// returns 0.
			assertEquals(attachCert ? tss.getTSServerCertificate() : "", tss.getTSInfo(byFile, 3));
			assertEquals(0, tss.verifyTSByFile(byFile, f.getPath()));
		}
	}

	@Test
	public void pkcs7WithTimeStamp() throws Exception {
		SecurityEngineDeal tss = SecurityEngineDeal.getInstance("TSSDefault");
		byte[] hash = rsa.hashData("contract".getBytes());
		byte[] stamped = rsa.createP7DetachedAndTimeStampedData(hash);
		// 0 means the detached P7 and its time stamp both verify, and type 2 gives the signer
		// certificate.
		assertEquals(0, rsa.verifyP7DetachedAndTimeStampedData(stamped));
		assertEquals(rsa.getServerCertificate(), rsa.getP7DetachedAndTimeStampedDataInfo(stamped, 2));

		byte[] p7 = rsa.signHashedDataPkcs7_detach(hash);
		// A P7 with no time stamp gives -2.
		assertEquals(-2, rsa.verifyP7DetachedAndTimeStampedData(p7));
		// Type 3 of the byte overload gives the signature value, which is then stamped and joined
		// with the P7 into a P7 that verifies with 0.
		byte[] signature = rsa.getP7SignatureInfo(p7, 3);
		String token = tss.createTS(tss.createTSRequest(signature, true));
		byte[] combined = rsa.generateP7DetachedByP7AndTimeStampedData(p7, tss.base64Decode(token));
		assertEquals(0, rsa.verifyP7DetachedAndTimeStampedData(combined));
	}

	@Test
	public void xmlSignatures() throws Exception {
		String signed = rsa.signDataByXML("<?xml version=\"1.0\" encoding=\"UTF-8\"?><test>test</test>");
		assertTrue(rsa.verifySignedDataByXML(signed));
		// Changing the signed text inside the XML makes verification false.
		assertFalse(rsa.verifySignedDataByXML(signed.replace("<test>test", "<test>tesT")));
		// Type 1 gives the signed content, which ends with the original element, and type 2 gives
		// the signer certificate.
		assertTrue(rsa.getXMLSignatureInfo(signed, 1).endsWith("<test>test</test>"));
		assertEquals(rsa.getServerCertificate(), rsa.getXMLSignatureInfo(signed, 2));
		for (SecurityEngineDeal sed : new SecurityEngineDeal[] { rsa, sm2 }) {
			String all = sed.signDataReAllInfo("test");
			assertEquals(0, sed.verifySignedDataByAllInfo(all));
			// The replace alters the encoded data inside the all-info string, so the signature no
			// longer matches and verification returns -1.
			assertEquals(-1, sed.verifySignedDataByAllInfo(all.replace("dGVzdA==", "dGVzVA==")));
		}
	}

	@Test
	public void counterSignatures() throws Exception {
		String p7 = rsa.signDataByP7Detach("abc".getBytes());
		// sm2 counter-signs the P7 made by rsa, and verifyP7CounterSign returns the certificate of
		// the counter-signer.
		assertEquals(sm2.getServerCertificate(), sm2.verifyP7CounterSign(sm2.base64Decode(sm2.generatP7CounterSign(p7))));
		// A P7 with no counter-signature gives null.
		assertNull(rsa.verifyP7CounterSign(rsa.base64Decode(p7)));
		// The counter-signature carries the attribute map given as JSON, and it is checked against
		// the P7 it was made over.
		byte[] ybq = rsa.generatP7CounterSignYbq(rsa.base64Decode(p7), "{\"1.2.156.112562.7.2.1\":\"DAF4\"}");
		assertEquals(rsa.getServerCertificate(), rsa.verifyP7CounterSignYbq(rsa.base64Decode(p7), ybq));
		// Checked against a P7 over other data, the same counter-signature gives null.
		assertNull(rsa.verifyP7CounterSignYbq(rsa.base64Decode(rsa.signDataByP7Detach("abd".getBytes())), ybq));
	}

	@Test
	public void certificateStore() throws Exception {
		String cert = rsa.getServerCertificate();
		String sn = rsa.getCertInfo(cert, 2);
		// The certificate is not in the store before validateAndSaveCert returns 0 and saves it,
		// after which getCert finds it by serial.
		assertFalse(rsa.containsCert(sn));
		assertEquals(0, rsa.validateAndSaveCert(cert));
		assertEquals(cert, rsa.getCert(sn));
		String revoked = rsa.base64Encode(server.revokedCert);
		String revokedSn = rsa.getCertInfo(revoked, 2);
		// A revoked certificate gets -3 and stays out of the store, but it is kept in the
		// temporary list until deleteTempCert removes it.
		assertEquals(-3, rsa.validateAndSaveCert(revoked));
		assertFalse(rsa.containsCert(revokedSn));
		assertTrue(rsa.getAllTempCert().contains(revoked));
		assertEquals(0, rsa.deleteTempCert(revokedSn));
		assertTrue(rsa.saveCert(sm2.getServerCertificate()));
		// The store now holds two certificates, rsa's and sm2's, and filtering by the name SVSQm
		// leaves one.
		assertEquals(2, rsa.getConditionCertsLength("", "", ""));
		assertEquals(1, rsa.getConditionCertsLength("SVSQm", "", ""));
		assertTrue(rsa.getConditionCerts("", "", sn, 0, 10).contains(cert));
		assertTrue(rsa.getPageCerts(1, 5).contains(sm2.getServerCertificate()));

		String sig = rsa.signData("test");
		// Verification by a stored serial gives 0, and -1 when the data differs.
		assertEquals(0, rsa.verifySignatureBySN(sn, "test", sig));
		assertEquals(-1, rsa.verifySignatureBySN(sn, "tesT", sig));
		// Passing the revoked certificate itself gives -2.
		assertEquals(-2, rsa.verifySignatureByCertOrSN(revoked, "test", sig, ""));
		assertEquals(0, rsa.deleteCert(sn));
		// After deleteCert, a lookup by the revoked serial, which was never stored, gives -5, and
		// getCert on the deleted serial gives null.
		assertEquals(-5, rsa.verifySignatureByCertOrSN("", "test", sig, revokedSn));
		assertNull(rsa.getCert(sn));
		KeyStore jks = KeyStore.getInstance("JKS");
		// The JKS is loaded without a password, and its alias cert holds the RSA app's
		// certificate, whichever instance fetched it.
		jks.load(new ByteArrayInputStream(sm2.getJksByAppName("SVSDefault")), null);
		assertArrayEquals(rsa.base64Decode(cert), jks.getCertificate("cert").getEncoded());
	}

	@Test
	public void keyAndCertificateLifecycle() throws Exception {
		// rv is a one-element array into which the calls write their return code; 0 means success.
		int[] rv = new int[1];
		for (SecurityEngineDeal sed : new SecurityEngineDeal[] { rsa, sm2 }) {
			byte[] hash = sed.hashData("contract".getBytes());
			// The P10 request is read from the p10info entry of the returned map, and its
			// self-signature and a signature made with its key pair id must both verify.
			P10Info info = (P10Info) sed.getP10(null, hash, rv).get("p10info");
			CertificationRequest p10 = new CertificationRequest((ASN1Sequence) new ASN1InputStream(info.getP10Data()).readObject());
			SubjectPublicKeyInfo key = p10.getCertificationRequestInfo().getSubjectPublicKeyInfo();
			assertTrue(Keys.verify(key, p10.getCertificationRequestInfo().getDEREncoded(), p10.getSignature().getBytes()));
			assertTrue(Keys.verifyDigest(key, hash, sed.getSignData(info.getKeyPairID(), hash, null, rv)));
			assertEquals(0, rv[0]);
		}
		for (int type = 1; type <= 2; type++) {
			String uid = "bidder-" + type;
			// A certificate is generated for each of types 1 and 2 with 1024 as the size, and it
			// is stored under the uid; the uid's key then opens an envelope made for that
			// certificate.
			String cert = rsa.generateCert(uid, type, 1024);
			assertEquals(cert, rsa.getGenerateCert(uid));
			assertEquals(0, rsa.validateCert(cert));
			byte[] env = rsa.encodeEnvelopedData(cert, "bid".getBytes());
			assertArrayEquals("bid".getBytes(), rsa.decodeP7Envelope(uid, rsa.base64Encode(env)));
			// savePubKey copies the uid's public key under another name, and both names then
			// return the same key.
			assertTrue(rsa.savePubKey("other", rsa.getPubKey(uid)));
			assertEquals(rsa.getPubKey(uid), rsa.getPubKey("other"));
		}
		byte[] env = rsa.encodeEnvelopedData(rsa.getServerCertificate(), "x".getBytes());
		// A uid with no key gives null, while the _MOF form opens the same envelope with the
		// server's key.
		assertNull(rsa.decodeP7Envelope("nobody", rsa.base64Encode(env)));
		assertArrayEquals("x".getBytes(), rsa.decodeEnvelopedData_MOF(env));
		assertTrue(rsa.savePriKey("u", "a2V5"));
		assertEquals("a2V5", rsa.getPriKey("u"));
		assertEquals(0, rsa.deletePriKey("u"));
		// Deleting a private key a second time returns -1.
		assertEquals(-1, rsa.deletePriKey("u"));
		assertTrue(rsa.saveKeyCertInfo("card-1", "new certificates"));
		assertTrue(rsa.getAllTempKeyCertInfo().contains("new certificates"));
		assertEquals("new certificates", rsa.updateKeyCert("card-1"));
		assertEquals(0, rsa.deleteTempKeyCertInfo("card-1"));
		// Once its info is deleted, updateKeyCert returns an empty string for the card.
		assertEquals("", rsa.updateKeyCert("card-1"));

		String sig = rsa.signDataByID("user-1", "data");
		assertTrue(rsa.verifySignedDataByID(rsa.getCertByID("user-1"), "data", sig));
		// A signature made for user-1 does not verify with user-2's certificate.
		assertFalse(rsa.verifySignedDataByID(rsa.getCertByID("user-2"), "data", sig));
		assertTrue(rsa.saveCertReqInfo("sys", "request 1"));
		assertTrue(rsa.saveCertReqInfo("sys", "request 2"));
		// The total is returned as a string, and getCertReqInfoByID gives the latest request
		// saved.
		assertEquals("2", rsa.getCertReqInfoTotal("sys"));
		assertEquals("request 2", rsa.getCertReqInfoByID("sys"));
		assertTrue(rsa.getCertReqInfoList("sys", 1, 2).contains("request 2"));
	}

	@Test
	public void archiveLogsAndServerInformation() throws Exception {
		SecurityEngineDeal tss = SecurityEngineDeal.getInstance("TSSDefault");
		String token = tss.createTS(tss.createTSRequest("test0".getBytes(), true));
		byte[] sm3 = HashUtil.hash("SM3", "test0".getBytes(), null);
		// Creating the token above writes entries under the SM3 hash of the data; this test
		// expects 2, and the TSS instance reads the same log.
		assertEquals(2, rsa.getBusinessLog(sm3).size());
		assertEquals(rsa.getBusinessLog(sm3), tss.getTssBusinessLog(sm3));

		assertTrue(rsa.saveAuditLog("admin 127.0.0.1 login"));
		assertEquals(1, rsa.getConditionAuditLogLength("admin", "", "login", "2000-01-01 00:00:00", ""));
		assertEquals(0, rsa.getConditionAuditLogLength("root", "", "", "", ""));
		assertTrue(rsa.getConditionAuditLog("admin", null, null, null, null, 0, 10).contains("login"));
		assertTrue(rsa.saveSystemInfo("sys-1", "info"));
		assertEquals(1, rsa.getSystemInfoLength(null, null));
		// System info saved through rsa is counted by getSystemInfoLength, but the TSS count stays
		// at 0.
		assertEquals(0, tss.getTssSystemInfoLength(null, null));

		String cert = rsa.getServerCertificate();
		assertTrue(rsa.verifySignedDataAndSaveData("rel-1", "title", "rec-1", cert, "data", rsa.signData("data"), "host", "id"));
		// A signature that fails still has its record saved, and it is returned false;
		// getLocalSignedData lists it, and both records go to TSMS.
		assertFalse(rsa.verifySignedDataAndSaveData("rel-2", "title", "rec-2", cert, "data", rsa.signData("other"), "host", "id"));
		assertTrue(rsa.getLocalSignedData(1, 2).contains("rec-2"));
		assertEquals(2, rsa.saveLocalDataToTSMS());
		// The stamp record for the token over test0 returns 0, and one stamp record is pushed.
		assertEquals(0, rsa.verifyStampDataAndSaveData("rel-3", "title", "rec-3", "test0", token, "host", "id"));
		assertEquals(1, rsa.saveLocalStampDataToTSMS());

		String bjt = rsa.genBJTSN("11010519491231002X");
		// The expected prefixes are the eight characters after the first six of the id, then a
		// two-digit value: 00 for the one-argument form, which repeats the same value when called
		// again, and 01 for index 1.
		assertTrue(bjt.startsWith("1949123100"));
		assertEquals(bjt, rsa.genBJTSN("11010519491231002X"));
		assertTrue(rsa.genBJTSN("11010519491231002X", 1).startsWith("1949123101"));
		assertTrue(rsa.genBJTKey("card-1"));
		assertTrue(rsa.getActiveThreadNum() >= 1);
		// The hash algorithm is SHA1 for the SVSDefault profile.
		assertEquals("SHA1", rsa.getHashAlg());
	}
}
