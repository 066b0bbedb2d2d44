package cn.org.bjca.client.framework.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Socket input that reads exactly the number of bytes a frame field needs.
 */
public class DefaultInputStream {

	private InputStream in;

	public DefaultInputStream(InputStream in) {
		this.in = in;
	}

	/**
	 * Blocks until buf[0..len) is filled, reading as often as needed. len 0 returns at once.
	 */
	public void readData(byte[] buf, int len) throws IOException {
		int off = 0;
		while (off < len) {
			int n = in.read(buf, off, len - off);
			if (n < 0) {
				// Reports how many bytes came before the stream ended.
				throw new EOFException("Connection closed after " + off + " of " + len + " bytes");
			}
			off += n;
		}
	}
}
