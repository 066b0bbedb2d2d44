/*
 * Stand-in for the IoV front service that cn.com.talvevo.new_vstk.custom.iov.PKIClient talks to:
 * JSON over HTTP POST, authenticated by the client-auth-token header, replying
 * {"resultCode","resultMsg","content"}. It knows the certificates the signing-server stand-in holds
 * (it shares its SignState), keeps their status (good, or revoked by revoke(id)), verifies P1, P7
 * and HMAC signatures, makes envelopes and encrypts. Test helper, not product code. Listens on
 * 127.0.0.1 only.
 *
 * Start (both stand-ins, sharing their certificates):
 *   mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.signserver.FrontServer \
 *       -Dexec.args="8080 8180 12 tsp_rsa car_001"
 * (signing-server port, front-service port, token, then the certificate ids). PKIClient's URL check
 * wants an IP and a port of at most four digits.
 */
package stubs.signserver;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FrontServer {

	/** resultCode values (those IOVErrorCode maps). */
	static final String NOT_FOUND = "70990209", VERIFY_FAILED = "70990061", HMAC_FAILED = "70991701", REVOKED = "70991502",
			EXPIRED = "70991504", CERT_ERROR = "70991505", ENVELOPE_FAILED = "70990063", ENCRYPT_FAILED = "70990042",
			AUTH_FAILED = "70000011", SERVER_ERROR = "70000000";
	private static final long DAY = 86400000L;

	private final HttpServer http;
	private final ExecutorService executor;
	private final SignState state;
	private final String token;
	private final Set<BigInteger> revoked = Collections.newSetFromMap(new ConcurrentHashMap<BigInteger, Boolean>());

	/** Starts on 127.0.0.1:port with the certificates of state; requests must carry this token. */
	public static FrontServer start(int port, SignState state, String token) throws IOException {
		return new FrontServer(port, state, token);
	}

	private FrontServer(int port, SignState state, String token) throws IOException {
		this.state = state;
		this.token = token;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "frontserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Marks the certificate of a held id as revoked. */
	public void revoke(String certId) throws Exchange.Fault {
		revoked.add(state.entry(certId).cert.getSerialNumber());
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	private void serve(HttpExchange ex) throws IOException {
		JsonObject reply = new JsonObject();
		JsonObject content = new JsonObject();
		try {
			if (!token.equals(ex.getRequestHeaders().getFirst("client-auth-token"))) {
				throw new Exchange.Fault(AUTH_FAILED, "bad client-auth-token");
			}
			JsonObject req = new JsonParser().parse(new String(readAll(ex.getRequestBody()), "UTF-8")).getAsJsonObject();
			handle(ex.getRequestURI().getPath(), req, content);
			reply.addProperty("resultCode", "0");
			reply.addProperty("resultMsg", "success");
		} catch (Exchange.Fault f) {
			reply.addProperty("resultCode", f.code.startsWith("FF1C") ? SERVER_ERROR : f.code);
			reply.addProperty("resultMsg", String.valueOf(f.getMessage()));
		} catch (Exception e) {
			reply.addProperty("resultCode", SERVER_ERROR);
			reply.addProperty("resultMsg", String.valueOf(e));
		}
		reply.add("content", content);
		byte[] body = reply.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private void handle(String path, JsonObject req, JsonObject content) throws Exception {
		X509Cert cert;
		switch (path) {
		case "/certstatus/tsp/query.json":
		case "/certstatus/tsp/user/query.json":
			cert = cert(req);
			content.addProperty("certStatus", String.valueOf(status(cert)));
			break;
		case "/tsp/envelop.json":
			cert = usable(cert(req));
			String alg = string(req, "symmetricKeyEncAlgorithm").split("/")[0];
			byte[] envelope;
			try {
				envelope = SignCrypto.envelop(Collections.singletonList(cert), alg, bytes(req, "base64Plain"));
			} catch (Exception e) {
				throw new Exchange.Fault(ENVELOPE_FAILED, "envelope failed: " + e);
			}
			content.addProperty("base64EncryptedData", new String(Base64.encode(envelope)));
			break;
		case "/tsp/encrypt/p1.json":
			cert = usable(cert(req));
			byte[] encrypted;
			try {
				encrypted = CustomHandlers.asymm(true, cert.getPublicKey(), bytes(req, "base64Plain"));
			} catch (Exception e) {
				throw new Exchange.Fault(ENCRYPT_FAILED, "encrypt failed: " + e);
			}
			content.addProperty("base64EncryptedData", new String(Base64.encode(encrypted)));
			break;
		case "/tsp/verifysign/p1.json":
			cert = usable(cert(req));
			boolean sm2 = cert.getPublicKey().getKeyType().startsWith("SM2");
			if (!SignCrypto.verify(cert.getPublicKey(), SignCrypto.digestName(string(req, "digestAlgorithm"), sm2), bytes(req, "base64Plain"),
					bytes(req, "base64SignedData"))) {
				throw new Exchange.Fault(VERIFY_FAILED, "signature does not verify");
			}
			break;
		case "/tsp/verifysign/p7detach.json":
		case "/tsp/verifysign/p7.json":
			boolean attached = path.endsWith("p7.json");
			SignCrypto.Verified v;
			try {
				v = SignCrypto.verifyP7(bytes(req, "base64SignedData"), attached ? null : bytes(req, "base64Plain"));
			} catch (Exchange.Fault f) {
				throw new Exchange.Fault(VERIFY_FAILED, f.getMessage());
			}
			cert = usable(held(v.signer));
			if (attached) {
				content.addProperty("base64Plain", new String(Base64.encode(v.content)));
			}
			break;
		case "/tsp/two-code/verification-sign.json":
			cert = usable(cert(req));
			if (!"HMac-SHA256".equals(string(req, "digestAlgorithm"))) {
				throw new Exchange.Fault(HMAC_FAILED, "unsupported HMAC " + string(req, "digestAlgorithm"));
			}
			// the device's HMAC key is the symmetric key held under its id
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(state.symmKey(string(req, "certId"), 32), "HmacSHA256"));
			if (!MessageDigest.isEqual(mac.doFinal(bytes(req, "base64Plain")), bytes(req, "base64SignedData"))) {
				throw new Exchange.Fault(HMAC_FAILED, "HMAC does not verify");
			}
			return;
		default:
			throw new Exchange.Fault(SERVER_ERROR, "no service at " + path);
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		content.addProperty("sn", cert.getStringSerialNumber().toUpperCase());
		content.addProperty("subjectdn", cert.getSubject());
		content.addProperty("issuer", cert.getIssuer());
		content.addProperty("notBefore", time.format(cert.getNotBefore()));
		content.addProperty("notAfter", time.format(cert.getNotAfter()));
		content.addProperty("dsCert", new String(Base64.encode(cert.getEncoded())));
	}

	/** 1 valid, 2 revoked, 5 not yet valid, 6 expired, 7 valid for less than 60 days. */
	int status(X509Cert cert) {
		long now = System.currentTimeMillis();
		if (revoked.contains(cert.getSerialNumber())) {
			return 2;
		}
		if (now < cert.getNotBefore().getTime()) {
			return 5;
		}
		if (now > cert.getNotAfter().getTime()) {
			return 6;
		}
		return cert.getNotAfter().getTime() - now < 60 * DAY ? 7 : 1;
	}

	private X509Cert usable(X509Cert cert) throws Exchange.Fault {
		int status = status(cert);
		if (status == 2 || status == 5 || status == 6) {
			throw new Exchange.Fault(status == 2 ? REVOKED : status == 6 ? EXPIRED : CERT_ERROR, "certificate status " + status);
		}
		return cert;
	}

	/** The certificate certId (a held id) or certSN (hex serial) names. */
	private X509Cert cert(JsonObject req) throws Exception {
		String id = string(req, "certId");
		if (id != null) {
			try {
				return state.entry(id).cert;
			} catch (Exchange.Fault f) {
				throw new Exchange.Fault(NOT_FOUND, f.getMessage());
			}
		}
		String sn = String.valueOf(string(req, "certSN"));
		for (SignState.Entry e : state.entries()) {
			if (e.cert.getStringSerialNumber().equalsIgnoreCase(sn)) {
				return e.cert;
			}
		}
		throw new Exchange.Fault(NOT_FOUND, "certificate not found: " + sn);
	}

	private X509Cert held(X509Cert signer) throws Exception {
		for (SignState.Entry e : state.entries()) {
			if (Arrays.equals(e.cert.getEncoded(), signer.getEncoded())) {
				return e.cert;
			}
		}
		throw new Exchange.Fault(NOT_FOUND, "signer certificate unknown: " + signer.getSubject());
	}

	private static String string(JsonObject req, String name) {
		JsonElement e = req.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static byte[] bytes(JsonObject req, String name) throws Exchange.Fault {
		String value = string(req, name);
		if (value == null) {
			throw new Exchange.Fault(SERVER_ERROR, "missing " + name);
		}
		return Base64.decode(value);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** args: signing-server port, front-service port, token, then certificate ids. */
	public static void main(String[] args) throws Exception {
		String[] ids = args.length > 3 ? Arrays.copyOfRange(args, 3, args.length) : new String[] { "tsp_rsa", "car_001" };
		SignServer sign = SignServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, ids);
		FrontServer front = start(args.length > 1 ? Integer.parseInt(args[1]) : 8180, sign.getState(), args.length > 2 ? args[2] : "12");
		System.out.println("signing-server stand-in on " + sign.getUrl() + ", IoV front service on " + front.getUrl() + ", ids "
				+ Arrays.toString(ids));
		Thread.currentThread().join();
	}
}
