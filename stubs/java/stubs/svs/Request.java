/*
 * Stand-in for the SVS/TSS servers of cn.org.bjca.client (see SvsServer): a parsed request.
 */
package stubs.svs;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** One request: P0 is the application name, params holds P1.. in order. */
public class Request {

	public final SvsServer server;

	public final int businessId;

	public final App app;

	private final List<byte[]> params;

	Request(SvsServer server, int businessId, App app, List<byte[]> params) {
		this.server = server;
		this.businessId = businessId;
		this.app = app;
		this.params = params;
	}

	public int count() {
		return params.size();
	}

	/** P(i+1) raw; an empty parameter (null on the client) reads as null. */
	public byte[] bytes(int i) {
		byte[] b = params.get(i);
		return b.length == 0 ? null : b;
	}

	public String string(int i) {
		byte[] b = bytes(i);
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	public int integer(int i) {
		byte[] b = params.get(i);
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	public boolean bool(int i) {
		byte[] b = params.get(i);
		return b.length == 1 && b[0] == 1;
	}
}
