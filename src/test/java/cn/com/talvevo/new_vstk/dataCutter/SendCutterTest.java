/*
 * Checks that SendCutter splits byte arrays and files into sends of a fixed size, and that
 * RecevieCollector joins the replies back into the input. A loopback HTTP server, started once for
 * the class, returns each request body as its response, so whatever the cutter emits comes
 * straight back to the collector. The cases cover Base64 input that goes out decoded and returns
 * Base64-encoded, output to a file, empty input, a send size that is refused, and a file resumed
 * from a start offset that rewinds on close.
 */
package cn.com.talvevo.new_vstk.dataCutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.com.talvevo.new_vstk.dataAggregator.RecevieCollector;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64;

/** Each chunk goes out as one POST to a loopback echo server and its reply goes into the collector. */
public class SendCutterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static HttpServer echo;
	private static CloseableHttpClient client;
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		// Bound to port 0 so the system picks a free port; url is built from the port it got.
		echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", new HttpHandler() {
			// Reads the whole request body and returns it unchanged with status 200.
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				// HttpServer takes -1 as no response body, while 0 would mean chunked, so an empty
				// request gets an empty reply.
				ex.sendResponseHeaders(200, body.size() == 0 ? -1 : body.size());
				OutputStream out = ex.getResponseBody();
				out.write(body.toByteArray());
				out.close();
			}
		});
		echo.start();
		url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
		client = HttpClients.createDefault();
	}

	@AfterClass
	public static void stop() throws Exception {
		client.close();
		echo.stop(0);
	}

	/**
	 * Sends needSendNum chunks, one POST each, and returns how many went out. The collector must
	 * read each response before it is closed, and the cutter is closed after the last send.
	 */
	private int roundTrip(ISendCutter cutter, RecevieCollector collector) throws Exception {
		int sends = 0;
		for (int i = 0; i < cutter.needSendNum(); i++) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new ByteArrayEntity(cutter.nextSendData()));
			CloseableHttpResponse resp = client.execute(post);
			collector.putRecevieData(resp);
			resp.close();
			sends++;
		}
		cutter.close();
		return sends;
	}

	@Test
	public void bytesLargerThanOneChunkComeBackWhole() throws Exception {
		byte[] data = new byte[5000];
		new Random(1).nextBytes(data);
		SendCutter cutter = new SendCutter(data, false, 1200);
		// 5000 bytes in chunks of 1200 gives 1200, 1200, 1200, 1200 and 200, which is five sends.
		assertEquals(5, cutter.needSendNum());
		RecevieCollector collector = new RecevieCollector(false);
		assertEquals(5, roundTrip(cutter, collector));
		assertArrayEquals(data, collector.generateRecData());

		// Base64 in, decoded chunks on the wire, Base64 out again
		byte[] b64 = Base64.encode(data);
		cutter = new SendCutter(b64, true, 1200);
		collector = new RecevieCollector(true);
		roundTrip(cutter, collector);
		assertArrayEquals(b64, collector.generateRecData());
	}

	@Test
	public void fileComesBackWhole() throws Exception {
		byte[] data = new byte[10000];
		new Random(2).nextBytes(data);
		File in = tmp.newFile("in.bin");
		Files.write(in.toPath(), data);
		File out = tmp.newFile("out.b64");
		// 10000 bytes in chunks of 1020 needs ten sends: nine full ones and one of 820.
		SendCutter cutter = new SendCutter(in.getPath(), false, 1020);
		// The collector writes the Base64 of the joined replies to out.b64; generateRecData and
		// close must come before the file is read back.
		RecevieCollector collector = new RecevieCollector(out.getPath(), true);
		assertEquals(10, roundTrip(cutter, collector));
		collector.generateRecData();
		collector.close();
		assertArrayEquals(Base64.encode(data), Files.readAllBytes(out.toPath()));
	}

	@Test
	public void emptyInputIsOneEmptySendAndBadSizeIsRefused() throws Exception {
		SendCutter cutter = new SendCutter(new byte[0], false, 1200);
		// Empty input still counts as one send, of zero bytes.
		assertEquals(1, cutter.needSendNum());
		assertEquals(0, cutter.nextSendData().length);

		try {
			// 100 is not a multiple of 12, while 1200 and 1020 are; the refusal comes on the first
			// nextSendData, not from the constructor.
			new SendCutter(new byte[10], false, 100).nextSendData();
			fail("a send size that is not a multiple of 12 is refused");
		} catch (NewCSSException e) {
			assertEquals("_10900006", e.getCode());
		}
	}

	@Test
	public void resumedFileRewindsToItsStartOffset() throws Exception {
		byte[] data = new byte[100];
		new Random(3).nextBytes(data);
		File in = tmp.newFile("resume.bin");
		Files.write(in.toPath(), data);
		SendCutter cutter = new SendCutter(in.getPath(), false, 1200, 40);
		// Start offset 40 on a 100-byte file leaves 60 bytes, all of them in one send.
		assertArrayEquals(java.util.Arrays.copyOfRange(data, 40, 100), cutter.nextSendData());
		cutter.close();
		// close rewinds to the start offset, not to byte 0, so the same 60 bytes come out again.
		assertArrayEquals(java.util.Arrays.copyOfRange(data, 40, 100), cutter.nextSendData());

		// a Base64 file resumed after 400 characters: each send reads 1600 of the 6268 left
		data = new byte[5000];
		new Random(4).nextBytes(data);
		Files.write(in.toPath(), Base64.encode(data));
		cutter = new SendCutter(in.getPath(), true, 1200, 400);
		RecevieCollector collector = new RecevieCollector(false);
		// Three full reads of 1600 leave 1468 characters for a fourth send.
		assertEquals(4, roundTrip(cutter, collector));
		// 400 Base64 characters are 300 decoded bytes, so the replies hold the data from byte 300
		// to the end.
		assertArrayEquals(java.util.Arrays.copyOfRange(data, 300, 5000), collector.generateRecData());
	}
}
