/*
 * Stand-in for the SVS (signature verification) and TSS (time-stamp) socket servers that
 * cn.org.bjca.client.security.SecurityEngine talks to. Start:
 *   mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.svs.SvsServer -Dexec.args="18010 18011"
 * Listens on 127.0.0.1 only: the SVS port and the TSS port. Frames (all ints 4-byte big-endian):
 * request  = totalLength, version, businessId, stateId, paramNum, paramNum x {len, bytes};
 * reply    = totalLength, version, businessId, stateId, and for state 0: paramNum (0|1), bodyLen, body.
 * P0 of every request is the application name (business 2001, the client profile, has none).
 * Makes an RSA and an SM2 CA at start and the applications of the shipped profile with keys and
 * certificates of their own; everything is kept in memory.
 *
 * Business codes are answered by Handler objects in a table per port; handlers are grouped by
 * job in *Handlers classes, each with a static register(SvsServer). To add codes, write a
 * group (or extend one) and call its register from registerAll().
 */
package stubs.svs;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import stubs.pki.Certs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SvsServer {

	/** Business code of the client profile download; it carries no application name. */
	public static final int GET_PROPERTIES = 2001;

	private final Map<Integer, Handler> svsHandlers = new HashMap<Integer, Handler>();

	private final Map<Integer, Handler> tssHandlers = new HashMap<Integer, Handler>();

	/** The applications by name. */
	public final Map<String, App> apps = new LinkedHashMap<String, App>();

	/** Serial numbers the CAs have revoked. */
	public final Set<BigInteger> revoked = Collections.synchronizedSet(new HashSet<BigInteger>());

	public JKeyPair rsaCaKeys;
	public X509Cert rsaCa;
	public JKeyPair sm2CaKeys;
	public X509Cert sm2Ca;

	/** An RSA certificate issued by the RSA CA and revoked at start (for validateCert). */
	public byte[] revokedCert;

	private ServerSocket svsSocket;
	private ServerSocket tssSocket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "svs-stub");
		t.setDaemon(true);
		return t;
	});
	private volatile boolean running;

	public static void main(String[] args) throws Exception {
		SvsServer server = new SvsServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 18010, args.length > 1 ? Integer.parseInt(args[1]) : 18011);
		System.out.println("SVS on 127.0.0.1:" + server.svsPort() + ", TSS on 127.0.0.1:" + server.tssPort());
		System.out.println("Client profile (SVSClient.properties):\n" + server.clientProfile());
		Thread.currentThread().join(); // the server's threads are daemons: serve until the process is stopped
	}

	public SvsServer() throws Exception {
		rsaCaKeys = Certs.rsaKeyPair();
		rsaCa = Certs.selfSignedCa("CN=SVS Stand-in RSA CA,O=Stand-in,C=CN", rsaCaKeys);
		sm2CaKeys = Certs.sm2KeyPair();
		sm2Ca = Certs.selfSignedCa("CN=SVS Stand-in SM2 CA,O=Stand-in,C=CN", sm2CaKeys);
		addApp("SVSDefault", false, "SHA1");
		addApp("TSSDefault", false, "SHA256");
		addApp("SVSQm", true, "SM3");
		addApp("SecXV3Local", false, null);
		addApp("SecXV3Default", false, null);
		JKeyPair keys = Certs.rsaKeyPair();
		X509Cert cert = Certs.issue("CN=Revoked User,O=Stand-in,C=CN", keys.getPublicKey(), rsaCa, rsaCaKeys.getPrivateKey(),
				Certs.SIGN_USAGE);
		revokedCert = Certs.der(cert);
		revoked.add(cert.getCertStructure().getSerialNumber().getValue());
		registerAll();
	}

	/** Makes an application with a new key pair and a certificate of the matching CA. */
	public App addApp(String name, boolean sm2, String hashAlg) throws Exception {
		JKeyPair keys = sm2 ? Certs.sm2KeyPair() : Certs.rsaKeyPair();
		X509Cert cert = Certs.issue("CN=" + name + ",O=Stand-in,C=CN", keys.getPublicKey(), sm2 ? sm2Ca : rsaCa,
				(sm2 ? sm2CaKeys : rsaCaKeys).getPrivateKey(), Certs.SIGN_USAGE | Certs.ENC_USAGE);
		App app = new App(name, sm2, hashAlg, keys, cert);
		apps.put(name, app);
		return app;
	}

	private void registerAll() {
		SignHandlers.register(this);
		P7Handlers.register(this);
		CertHandlers.register(this);
		CryptoHandlers.register(this);
		TsaHandlers.register(this);
		XmlHandlers.register(this);
		CounterSignHandlers.register(this);
		CertStoreHandlers.register(this);
		KeyHandlers.register(this);
		LogHandlers.register(this);
		ArchiveHandlers.register(this);
	}

	/** Answers code on the SVS port. */
	public void svs(int code, Handler handler) {
		svsHandlers.put(code, handler);
	}

	/** Answers code on the TSS port. */
	public void tss(int code, Handler handler) {
		tssHandlers.put(code, handler);
	}

	/** Answers code on both ports. */
	public static void both(SvsServer server, int code, Handler handler) {
		server.svs(code, handler);
		server.tss(code, handler);
	}

	/** The certificate of an application or CA with this serial number, or null. */
	public byte[] certBySerial(BigInteger serial) throws Exception {
		for (App app : apps.values()) {
			if (app.cert.getCertStructure().getSerialNumber().getValue().equals(serial)) {
				return app.certDer;
			}
		}
		return null;
	}

	/** Binds 127.0.0.1:svsPort and :tssPort (0 picks free ports) and serves until stop(). */
	public void start(int svsPort, int tssPort) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		svsSocket = new ServerSocket(svsPort, 50, loopback);
		tssSocket = new ServerSocket(tssPort, 50, loopback);
		running = true;
		acceptLoop(svsSocket, svsHandlers);
		acceptLoop(tssSocket, tssHandlers);
	}

	public int svsPort() {
		return svsSocket.getLocalPort();
	}

	public int tssPort() {
		return tssSocket.getLocalPort();
	}

	public void stop() throws IOException {
		running = false;
		svsSocket.close();
		tssSocket.close();
		pool.shutdownNow();
	}

	/** The plainest client profile pointing at this server. */
	public String clientProfile() {
		return "serverNum=1\naddress1=127.0.0.1\nport1=" + svsPort() + "\ntimeout=30000\n"
				+ "tssServerNum=1\ntssAddress1=127.0.0.1\ntssPort1=" + tssPort() + "\ntssTimeout=30000\n";
	}

	private void acceptLoop(final ServerSocket socket, final Map<Integer, Handler> handlers) {
		pool.execute(() -> {
			while (running) {
				try {
					final Socket s = socket.accept();
					pool.execute(() -> serve(s, handlers));
				} catch (IOException e) {
					if (running) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void serve(Socket socket, Map<Integer, Handler> handlers) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			in.readInt(); // totalLength: the two client senders disagree on it, the frame is read by structure
			int version = in.readInt();
			int businessId = in.readInt();
			in.readInt(); // stateId
			int paramNum = in.readInt();
			List<byte[]> params = new ArrayList<byte[]>();
			for (int i = 0; i < paramNum; i++) {
				byte[] p = new byte[in.readInt()];
				in.readFully(p);
				params.add(p);
			}
			Reply reply = answer(handlers, businessId, params);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			boolean ok = reply.state == Reply.OK;
			out.writeInt(12 + (ok ? 8 + (reply.body == null ? 0 : reply.body.length) : 0));
			out.writeInt(version);
			out.writeInt(businessId);
			out.writeInt(reply.state);
			if (ok) {
				out.writeInt(reply.body == null ? 0 : 1);
				out.writeInt(reply.body == null ? 0 : reply.body.length);
				if (reply.body != null) {
					out.write(reply.body);
				}
			}
			socket.getOutputStream().write(buf.toByteArray());
			socket.getOutputStream().flush();
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private Reply answer(Map<Integer, Handler> handlers, int businessId, List<byte[]> params) {
		if (businessId == GET_PROPERTIES) {
			return Reply.ok(clientProfile());
		}
		Handler handler = handlers.get(businessId);
		if (handler == null) {
			return Reply.state(Reply.UNSUPPORTED);
		}
		if (params.isEmpty()) {
			return Reply.state(Reply.INVALID);
		}
		App app = apps.get(new String(params.get(0), java.nio.charset.StandardCharsets.UTF_8));
		if (app == null) {
			return Reply.state(Reply.APP_NOT_FOUND);
		}
		try {
			return handler.handle(new Request(this, businessId, app, params.subList(1, params.size())));
		} catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException e) {
			return Reply.state(Reply.INVALID);
		} catch (Exception e) {
			return Reply.state(Reply.FAILED);
		}
	}
}
