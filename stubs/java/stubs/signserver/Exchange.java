/*
 * Part of the signing-server stand-in (see SignServer): one request of the header protocol and its
 * reply, with the helpers handlers share for reading headers and body and writing the reply.
 */
package stubs.signserver;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import org.bouncycastle.util.encoders.Base64;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Exchange {

	/** Error codes of the stand-in (those IOVErrorCode maps). */
	public static final String VERIFY_FAILED = "FF1C0802";
	public static final String SIGN_FAILED = "FF1C0801";
	public static final String NOT_FOUND = "FF1C0901";
	public static final String ENVELOPE_FAILED = "FF1C0810";
	public static final String DECRYPT_FAILED = "FF1C080C";
	public static final String OTHER = "FF1C0001";

	/** Thrown by a handler: the reply carries errorcode = code and errormsg = B64u(message). */
	public static class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		public Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final Map<String, String> headers;
	private final String path;
	private final byte[] body;
	private final SignState state;
	final Map<String, String> replyHeaders = new HashMap<String, String>();
	byte[] replyBody = new byte[0];

	Exchange(Map<String, String> headers, String path, byte[] body, SignState state) {
		this.headers = headers;
		this.path = path;
		this.body = body;
		this.state = state;
	}

	/** A request header; names are lower case. */
	public String header(String name) {
		return headers.get(name);
	}

	/** A request header that carries Base64 of UTF-8 text, decoded; null when absent. */
	public String textHeader(String name) {
		String value = headers.get(name);
		return value == null || value.isEmpty() ? value : text(Base64.decode(value));
	}

	/** The request path ("/" in the header protocol). */
	public String path() {
		return path;
	}

	/** The whole request body (all packets). */
	public byte[] body() {
		return body;
	}

	/** The first signdatalength bytes of the body: the signature, ciphertext or P7. */
	public byte[] signature() {
		return Arrays.copyOfRange(body, 0, signDataLength());
	}

	/** The body after the signdatalength bytes: the plain data. */
	public byte[] plain() {
		return Arrays.copyOfRange(body, signDataLength(), body.length);
	}

	private int signDataLength() {
		String n = headers.get("signdatalength");
		return n == null ? 0 : Math.min(Integer.parseInt(n.trim()), body.length);
	}

	public SignState state() {
		return state;
	}

	/** Sets the reply body. */
	public void reply(byte[] body) {
		this.replyBody = body;
	}

	/** Sets a reply header. */
	public void set(String name, String value) {
		replyHeaders.put(name, value);
	}

	/**
	 * The certificate headers of a reply, each name after the prefix ("", "enc_" or "tsa_"): dscert
	 * (Base64 DER), dn and issdn (B64u), sn (hex), notbefore/notafter, and the version ("version",
	 * or prefix + "certversion").
	 */
	public void certHeaders(String prefix, X509Cert cert) throws PKIException {
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		set(prefix + "dscert", new String(Base64.encode(cert.getEncoded())));
		set(prefix + "dn", b64(cert.getSubject()));
		set(prefix + "issdn", b64(cert.getIssuer()));
		set(prefix + "sn", cert.getStringSerialNumber().toUpperCase());
		set(prefix + "notbefore", time.format(cert.getNotBefore()));
		set(prefix + "notafter", time.format(cert.getNotAfter()));
		set(prefix.isEmpty() ? "version" : prefix + "certversion", String.valueOf(cert.getVersion()));
	}

	void fail(String code, String message) {
		replyHeaders.clear();
		replyHeaders.put("errorcode", code);
		replyHeaders.put("errormsg", b64(String.valueOf(message)));
		replyBody = new byte[0];
	}

	/** B64u: single-line Base64 of the UTF-8 bytes. */
	public static String b64(String text) {
		try {
			return new String(Base64.encode(text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String text(byte[] utf8) {
		try {
			return new String(utf8, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
