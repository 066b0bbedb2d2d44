/*
 * Part of the signing-server stand-in (see SignServer): the server in its time-stamp role for the
 * client cn.com.talvevo.tsa.client: applytsa makes an RFC 3161 TimeStampToken and keeps it under a
 * new sid, getTsa returns a kept token. verifytsa is CoreHandlers'. The TSA is the RSA certificate
 * id "tsa", made at start.
 */
package stubs.signserver;

import org.bouncycastle.util.encoders.Base64;

import java.util.concurrent.atomic.AtomicLong;

public class TsaHandlers implements SignServer.HandlerSet {

	/** The certificate id of the time-stamp authority. */
	public static final String TSA_ID = "tsa";

	private final AtomicLong sids = new AtomicLong();

	public void register(SignServer server) {
		try {
			server.getState().add(TSA_ID);
		} catch (Exception e) {
			throw new IllegalStateException("no TSA key: " + e, e);
		}
		server.register("applytsa", this::applyTsa);
		server.register("getTsa", TsaHandlers::getTsa);
	}

	/**
	 * tsatype rfc3161 (or none); digestalg names the imprint's hash; datatype plain: the body is
	 * hashed, digest: the body is the hash. certinfo names the TSA (blank: "tsa"). Reply: sid header,
	 * body = DER token.
	 */
	private void applyTsa(Exchange ex) throws Exception {
		String type = ex.header("tsatype");
		if (type != null && !type.isEmpty() && !"rfc3161".equalsIgnoreCase(type)) {
			throw new Exchange.Fault(Exchange.OTHER, "unsupported tsatype " + type);
		}
		String id = ex.textHeader("certinfo");
		SignState.Entry tsa = ex.state().entry(id == null || id.isEmpty() ? TSA_ID : id);
		String alg = SignCrypto.digestName(ex.header("digestalg"), false);
		byte[] digest = ex.body();
		if ("digest".equals(ex.header("datatype"))) {
			if (digest.length != SignCrypto.digest(alg, new byte[0]).length) {
				throw new Exchange.Fault(Exchange.OTHER, "not a " + alg + " digest: " + digest.length + " bytes");
			}
		} else {
			digest = SignCrypto.digest(alg, digest);
		}
		byte[] token = SignCrypto.timeStamp(tsa, alg, digest);
		String sid = Long.toString(sids.incrementAndGet());
		ex.state().items.put("tsa:" + sid, new Object[] { tsa, token });
		ex.set("sid", sid);
		ex.reply(token);
	}

	/** sid header: the token kept under it as Base64 text, with its TSA's certificate headers. */
	private static void getTsa(Exchange ex) throws Exception {
		Object[] kept = (Object[]) ex.state().items.get("tsa:" + ex.header("sid"));
		if (kept == null) {
			throw new Exchange.Fault(Exchange.NOT_FOUND, "no time-stamp with sid " + ex.header("sid"));
		}
		ex.reply(Base64.encode((byte[]) kept[1]));
		ex.certHeaders("", ((SignState.Entry) kept[0]).cert);
	}
}
