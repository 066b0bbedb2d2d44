/*
 * Stand-in for the SVS/TSS servers of cn.org.bjca.client (see SvsServer): a reply.
 */
package stubs.svs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** State 0 with one body (or none), or a failure state. */
public class Reply {

	public static final int OK = 0;
	public static final int FAILED = 1;
	public static final int APP_NOT_FOUND = 2;
	public static final int INVALID = 3;
	public static final int UNSUPPORTED = 4;

	final int state;

	/** Null for "no result" (paramNum 0). */
	final byte[] body;

	private Reply(int state, byte[] body) {
		this.state = state;
		this.body = body;
	}

	public static Reply state(int state) {
		return new Reply(state, null);
	}

	/** A null value is a failure. */
	public static Reply ok(byte[] body) {
		return body == null ? state(FAILED) : new Reply(OK, body);
	}

	public static Reply ok(String text) {
		return text == null ? state(FAILED) : ok(text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply ok(int value) {
		return ok(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value });
	}

	public static Reply ok(boolean value) {
		return ok(new byte[] { (byte) (value ? 1 : 0) });
	}

	/** A multi-valued result: each item as a 4-byte length and its bytes. */
	public static Reply items(List<byte[]> items) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] item : items) {
			out.write(item.length >>> 24);
			out.write(item.length >>> 16);
			out.write(item.length >>> 8);
			out.write(item.length);
			out.write(item, 0, item.length);
		}
		return ok(out.toByteArray());
	}
}
