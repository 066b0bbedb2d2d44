/*
 * Stand-in for the SVS/TSS servers of cn.org.bjca.client (see SvsServer): logs, in memory.
 * - Business log, one for both ports: the time-stamp jobs of the TSS are recorded under the SM3
 *   digest of the data they stamp (requests made from data; a token joins the entry of the
 *   request with its imprint). getBusinessLog and getTssBusinessLog look up that digest. To record
 *   them this group answers the TSS codes 20, 21, 210, 22, 213 and 214 in place of TsaHandlers,
 *   with the same work.
 * - Audit log: the saved texts with their time; conditions on operator, client IP and type match
 *   parts of the text, start and end times (yyyy-MM-dd HH:mm:ss) bound the time.
 * - System information, one store per port, and the number of active server threads.
 * Lists are JSON (arrays of records); positions count from 0.
 */
package stubs.svs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 3014-3017, 221, 11000-11002, 12000-12002, 1002; TSS 20, 21, 210, 22, 213, 214 (recorded). */
final class LogHandlers {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final List<Map<String, String>> business = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Imprint (hex) of a request made from data, to the SM3 digest (hex) of that data. */
	private final Map<String, String> dataOfImprint = Collections.synchronizedMap(new HashMap<String, String>());
	private final List<Map<String, String>> audit = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private LogHandlers() {
	}

	static void register(SvsServer s) {
		final LogHandlers log = new LogHandlers();
		s.tss(213, r -> Reply.ok(log.requested(r, "createTSRequest", r.bytes(0),
				TsaHandlers.request(r.app, r.bytes(0), r.bool(1)))));
		s.tss(20, r -> Reply.ok(b64(log.requested(r, "createTimeStampRequest", r.bytes(0),
				TsaHandlers.request(r.app, r.bytes(0), true)))));
		s.tss(214, r -> Reply.ok(log.stamped(r, "createTS", r.bytes(0), TsaHandlers.token(r.app, r.bytes(0), null))));
		s.tss(21, r -> Reply.ok(b64(log.stamped(r, "createTimeStamp", Base64.decode(r.string(0)), TsaHandlers.token(r.app,
				Base64.decode(r.string(0)), null)))));
		s.tss(210, r -> Reply.ok(b64(log.stamped(r, "createTimeStampNoCert", Base64.decode(r.string(0)), TsaHandlers.token(r.app,
				Base64.decode(r.string(0)), Boolean.FALSE)))));
		s.tss(22, r -> {
			byte[] request = log.requested(r, "createTSByOriginalData", r.bytes(0),
					TsaHandlers.request(r.app, r.bytes(0), true));
			return Reply.ok(b64(log.stamped(r, "createTSByOriginalData", request, TsaHandlers.token(r.app, request, null))));
		});
		Handler query = r -> Reply.items(log.business(Hex.encode(r.bytes(0))));
		s.svs(3017, query);
		s.tss(221, query);

		s.svs(3014, r -> Reply.ok(log.audit.add(record("time", now(), "log", r.string(0)))));
		s.svs(3015, r -> Reply.ok(json(page(log.audit(r), r.integer(5), r.integer(6)))));
		s.svs(3016, r -> Reply.ok(log.audit(r).size()));

		for (final int base : new int[] { 11000, 12000 }) {
			final List<Map<String, String>> info = Collections.synchronizedList(new ArrayList<Map<String, String>>());
			Handler save = r -> Reply.ok(info.add(record("time", now(), "uid", r.string(0), "info", r.string(1))));
			Handler get = r -> Reply.ok(json(page(during(info, r.string(0), r.string(1)), r.integer(2), r.integer(3))));
			Handler length = r -> Reply.ok(during(info, r.string(0), r.string(1)).size());
			for (int d = 0; d < 3; d++) {
				Handler h = d == 0 ? save : d == 1 ? get : length;
				if (base == 11000) {
					s.svs(base + d, h);
				} else {
					s.tss(base + d, h);
				}
			}
		}
		// the server's threads at work on a request, this one included
		s.svs(1002, r -> {
			int n = 0;
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				if ("svs-stub".equals(e.getKey().getName()) && e.getKey().getState() == Thread.State.RUNNABLE
						&& !inAccept(e.getValue())) {
					n++;
				}
			}
			return Reply.ok(Math.max(n, 1));
		});
	}

	private static boolean inAccept(StackTraceElement[] stack) {
		for (StackTraceElement e : stack) {
			if ("accept".equals(e.getMethodName()) && e.getClassName().endsWith("ServerSocket")) {
				return true;
			}
		}
		return false;
	}

	// ---- business log ----

	/** Records a request made from data under SM3(data); returns the request. */
	private byte[] requested(Request r, String job, byte[] data, byte[] request) throws Exception {
		String key = new String(Hex.encode(Keys.sm3(data)));
		dataOfImprint.put(imprint(request), key);
		business.add(record("time", now(), "app", r.app.name, "business", job, "hash", key));
		return request;
	}

	/** Records a token under the entry of its request (else under its imprint); returns the token. */
	private byte[] stamped(Request r, String job, byte[] request, byte[] token) throws Exception {
		String imprint = imprint(request);
		String key = dataOfImprint.get(imprint);
		business.add(record("time", now(), "app", r.app.name, "business", job, "hash",
				key != null ? key : imprint));
		return token;
	}

	private static String imprint(byte[] request) throws Exception {
		return new String(Hex.encode(TimeStampReq.getInstance(Cms.der(request)).getMessageImprint().getHashedMessage()));
	}

	private List<byte[]> business(byte[] hexHash) {
		String key = new String(hexHash);
		List<byte[]> out = new ArrayList<byte[]>();
		synchronized (business) {
			for (Map<String, String> m : business) {
				if (key.equals(m.get("hash"))) {
					out.add(GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return out;
	}

	// ---- audit log and system information ----

	private List<Map<String, String>> audit(Request r) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : during(audit, r.string(3), r.string(4))) {
			String text = m.get("log");
			if (contains(text, r.string(0)) && contains(text, r.string(1)) && contains(text, r.string(2))) {
				out.add(m);
			}
		}
		return out;
	}

	private static boolean contains(String text, String part) {
		return part == null || (text != null && text.contains(part));
	}

	/** The records with a time from start to end (null: open). */
	private static List<Map<String, String>> during(List<Map<String, String>> records, String start, String end) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		synchronized (records) {
			for (Map<String, String> m : records) {
				String time = m.get("time");
				if ((start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0)) {
					out.add(m);
				}
			}
		}
		return out;
	}

	// ---- shared by the groups that answer lists ----

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A record of name/value pairs in order. */
	static Map<String, String> record(String... nameValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			m.put(nameValues[i], nameValues[i + 1]);
		}
		return m;
	}

	static String json(Object records) {
		return GSON.toJson(records);
	}

	/** length items from position begin. */
	static <T> List<T> page(List<T> list, int begin, int length) {
		int from = Math.max(0, Math.min(begin, list.size()));
		return new ArrayList<T>(list.subList(from, Math.max(from, Math.min(list.size(), from + Math.max(0, length)))));
	}

	private static String b64(byte[] der) {
		return new String(Base64.encode(der));
	}
}
