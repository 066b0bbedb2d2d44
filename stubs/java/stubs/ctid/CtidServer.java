/*
 * Stand-in for the identity (CTID) platform that com.miletro.data.IdentityCertification calls. Start:
 *   mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.ctid.CtidServer -Dexec.args="18020 target/ctid"
 * Arguments: port, a folder, then the people of its register as name:idNumber (default one person,
 * 张三:11010519491231002X). Listens on 127.0.0.1 only. At start it makes its RSA encryption key and
 * certificate and writes the certificate (Base64) to <folder>/encrypt.cer, the file ctid.properties
 * names, and draws a portrait for each person, written to <folder>/<idNumber>.jpg (a photo of them).
 *
 * POST /apply: checks the PKCS#7 detached signature over the bizPackage JSON, issues an
 * 18-character businessSerialNumber. POST /authenticate: checks the signature and the serial,
 * opens the envelope authApplyRetainData with its own key, looks the name and id number up in its
 * register and compares the photo with the person's portrait. Answers
 * {"bizPackage":{"authResult":code,"authResultRetainData":{"rxfs":similarity}}}, code as
 * IdentityMatch / ResponseCode: 00 match, 02 suspected, 01 another person, 0C bad serial, 0D no
 * portrait, 0E not a JPEG, 0F image unreadable, 0J under 5 KB, 5 unknown person, 6 bad id number or
 * serial, 7 error, E bad signature.
 */
package stubs.ctid;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import net.sf.json.JSONObject;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import stubs.pki.Certs;
import stubs.svs.Cms;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class CtidServer {

	/** A person of the register; portrait (JPEG) may be null. */
	public static class Person {
		final String name;
		final String idNumber;
		final byte[] portrait;

		public Person(String name, String idNumber, byte[] portrait) {
			this.name = name;
			this.idNumber = idNumber;
			this.portrait = portrait;
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	private final Map<String, Person> register = new ConcurrentHashMap<String, Person>();

	/** Serial numbers issued and not yet used. */
	private final Map<String, Boolean> serials = new ConcurrentHashMap<String, Boolean>();

	/** The platform's encryption certificate. */
	public final X509Cert encryptCert;

	private final PrivateKey encryptKey;

	private HttpServer http;

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 1 ? args[1] : "target/ctid");
		dir.mkdirs();
		CtidServer server = new CtidServer();
		for (int i = 2; i < Math.max(args.length, 3); i++) {
			String[] p = (args.length > 2 ? args[i] : "张三:11010519491231002X").split(":");
			byte[] portrait = portrait(p[1].hashCode());
			Files.write(new File(dir, p[1] + ".jpg").toPath(), portrait);
			server.add(new Person(p[0], p[1], portrait));
			System.out.println("person " + p[0] + " " + p[1] + ", portrait " + new File(dir, p[1] + ".jpg"));
		}
		Files.write(new File(dir, "encrypt.cer").toPath(), Certs.base64(server.encryptCert).getBytes(StandardCharsets.US_ASCII));
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 18020);
		System.out.println("CTID platform on 127.0.0.1:" + server.port() + ", encryption certificate " + new File(dir, "encrypt.cer"));
	}

	public CtidServer(Person... people) throws Exception {
		JKeyPair keys = Certs.rsaKeyPair();
		encryptCert = Certs.issue("CN=CTID Stand-in Encryption,O=Stand-in,C=CN", new BigInteger(63, RANDOM), Certs.daysFromNow(-1),
				Certs.daysFromNow(365), Certs.ENC_USAGE, false, keys.getPublicKey(), null, keys.getPrivateKey());
		encryptKey = Certs.javaPrivateKey(keys.getPrivateKey());
		for (Person p : people) {
			add(p);
		}
	}

	public void add(Person person) {
		register.put(person.idNumber, person);
	}

	/** Binds 127.0.0.1:port (0 picks a free port). */
	public void start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/apply", ex -> serve(ex, true));
		http.createContext("/authenticate", ex -> serve(ex, false));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex, boolean apply) {
		JSONObject reply;
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			JSONObject request = JSONObject.fromObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
			reply = apply ? apply(request) : authenticate(request);
		} catch (Exception e) {
			reply = result("7", "");
		}
		try (OutputStream out = ex.getResponseBody()) {
			byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, bytes.length);
			out.write(bytes);
		} catch (Exception e) {
			// the client went away
		}
	}

	/** The sign is a PKCS#7 detached signature over the bizPackage JSON text, by the certificate it carries. */
	private static boolean signed(JSONObject request) throws Exception {
		byte[] text = request.getJSONObject("bizPackage").toString().getBytes(StandardCharsets.UTF_8);
		return Cms.parseSigned(Base64.decode(request.getString("sign"))).verify(null, text, null);
	}

	private JSONObject apply(JSONObject request) throws Exception {
		if (!signed(request)) {
			return result("E", "");
		}
		String serial = new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + String.format("%06d", RANDOM.nextInt(1000000));
		serials.put(serial, Boolean.TRUE);
		JSONObject biz = new JSONObject();
		biz.put("businessSerialNumber", serial);
		JSONObject reply = new JSONObject();
		reply.put("bizPackage", biz);
		return reply;
	}

	private JSONObject authenticate(JSONObject request) throws Exception {
		if (!signed(request)) {
			return result("E", "");
		}
		JSONObject biz = request.getJSONObject("bizPackage");
		String serial = biz.optString("businessSerialNumber");
		if (serial.length() != 18) {
			return result("0C", "");
		}
		if (serials.remove(serial) == null) {
			return result("6", "");
		}
		JSONObject reserved = JSONObject.fromObject(new String(open(Base64.decode(biz.getString("authApplyRetainData"))),
				StandardCharsets.UTF_8));
		JSONObject sfxx = reserved.getJSONObject("sFXX");
		String idNumber = sfxx.optString("gMSFZHM");
		if (!idNumber.matches("\\d{17}[\\dX]")) {
			return result("6", "");
		}
		Person person = register.get(idNumber);
		if (person == null || !person.name.equals(sfxx.optString("xM"))) {
			return result("5", "");
		}
		byte[] photo = Base64.decode(biz.optString("photoData"));
		if (photo.length < 2 || photo[0] != (byte) 0xFF || photo[1] != (byte) 0xD8) {
			return result("0E", "");
		}
		if (photo.length < 5 * 1024) {
			return result("0J", "");
		}
		if (person.portrait == null) {
			return result("0D", "");
		}
		BufferedImage live = ImageIO.read(new ByteArrayInputStream(photo));
		if (live == null) {
			return result("0F", "");
		}
		double similarity = similarity(live, ImageIO.read(new ByteArrayInputStream(person.portrait)));
		return result(similarity >= 0.9 ? "00" : similarity >= 0.75 ? "02" : "01", String.format("%.2f", similarity * 100));
	}

	private byte[] open(byte[] envelope) throws Exception {
		RecipientInformation recipient = (RecipientInformation) new CMSEnvelopedData(envelope).getRecipientInfos().getRecipients()
				.iterator().next();
		return recipient.getContent(encryptKey, new BouncyCastleProvider());
	}

	private static JSONObject result(String code, String rxfs) {
		JSONObject retain = new JSONObject();
		retain.put("rxfs", rxfs);
		JSONObject biz = new JSONObject();
		biz.put("authResult", code);
		biz.put("authResultRetainData", retain);
		JSONObject reply = new JSONObject();
		reply.put("bizPackage", biz);
		return reply;
	}

	/** Correlation (from 0) of the two images reduced to 16 x 16 grey levels (1 the same picture). */
	static double similarity(BufferedImage a, BufferedImage b) {
		double[] x = grey(a);
		double[] y = grey(b);
		double mx = 0, my = 0;
		for (int i = 0; i < x.length; i++) {
			mx += x[i] / x.length;
			my += y[i] / y.length;
		}
		double sxy = 0, sxx = 0, syy = 0;
		for (int i = 0; i < x.length; i++) {
			sxy += (x[i] - mx) * (y[i] - my);
			sxx += (x[i] - mx) * (x[i] - mx);
			syy += (y[i] - my) * (y[i] - my);
		}
		return sxx == 0 || syy == 0 ? 0 : Math.max(0, sxy / Math.sqrt(sxx * syy));
	}

	private static double[] grey(BufferedImage image) {
		BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = small.createGraphics();
		g.drawImage(image, 0, 0, 16, 16, null);
		g.dispose();
		double[] v = new double[256];
		for (int i = 0; i < v.length; i++) {
			v[i] = small.getRaster().getSample(i % 16, i / 16, 0);
		}
		return v;
	}

	/** A portrait drawn from seed: a JPEG of 240 x 320 coloured blocks with grain. */
	public static byte[] portrait(long seed) throws Exception {
		Random r = new Random(seed);
		BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		int[] blocks = new int[48];
		for (int i = 0; i < blocks.length; i++) {
			blocks[i] = r.nextInt(0x1000000);
		}
		for (int y = 0; y < 320; y++) {
			for (int x = 0; x < 240; x++) {
				int grain = r.nextInt(32) * 0x010101;
				image.setRGB(x, y, (blocks[y / 40 * 6 + x / 40] & 0xdfdfdf) + grain);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
