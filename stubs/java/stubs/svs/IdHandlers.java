/*
 * Stand-in for the SVS server of cn.org.bjca.client (see SvsServer): the distributed client's
 * certificate requests and signing by ID, and the BJT card serial numbers, in memory.
 * Signing by ID uses the key generated for that ID (KeyHandlers; made on first use).
 * A BJT serial number is the birth date (yyyyMMdd, from the ID card number or given), the reissue
 * count (2 digits), a 6-digit sequence and an ISO 7064 MOD 11-2 check character; an ID card
 * number keeps its number per reissue count.
 */
package stubs.svs;

import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 13001-13009, 8041-8045. */
final class IdHandlers {

	private final List<Map<String, String>> certReqs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, String> bjtBySfz = new HashMap<String, String>();
	private int bjtSequence;

	private IdHandlers() {
	}

	static void register(SvsServer s, final KeyHandlers keys) {
		final IdHandlers id = new IdHandlers();
		s.svs(13001, r -> Reply.ok(id.certReqs.add(LogHandlers.record("time", LogHandlers.now(), "uuid", r.string(0), "info",
				r.string(1)))));
		// the requests of a uuid (null: all), from start to end (exclusive)
		s.svs(13002, r -> {
			List<Map<String, String>> list = id.requests(r.string(0));
			return Reply.ok(LogHandlers.json(list.subList(Math.min(r.integer(1), list.size()), Math.min(r.integer(2), list.size()))));
		});
		s.svs(13008, r -> Reply.ok(String.valueOf(id.requests(r.string(0)).size())));
		s.svs(13009, r -> {
			List<Map<String, String>> list = id.requests(r.string(0));
			return list.isEmpty() ? Reply.state(Reply.FAILED) : Reply.ok(list.get(list.size() - 1).get("info"));
		});
		s.svs(13003, r -> Reply.ok(b64(Keys.sign(keys.keyFor(r.string(0)), r.bytes(1)))));
		s.svs(13004, r -> Reply.ok(b64(Keys.signDigest(keys.keyFor(r.string(0)), r.bytes(1)))));
		s.svs(13005, r -> Reply.ok(SignHandlers.verify(Base64.decode(r.string(0)), r.bytes(1), Base64.decode(r.string(2)))));
		s.svs(13006, r -> Reply.ok(Keys.verifyDigest(Keys.cert(Base64.decode(r.string(0))).getSubjectPublicKeyInfo(), r.bytes(1),
				Base64.decode(r.string(2)))));
		s.svs(13007, r -> Reply.ok(b64(keys.keyFor(r.string(0)).certDer)));

		s.svs(8041, r -> Reply.ok(id.bjtSn(r.string(0), 0)));
		s.svs(8042, r -> Reply.ok(id.bjtSnByBirth(r.string(0), 0)));
		s.svs(8043, r -> Reply.ok(id.bjtSn(r.string(0), r.integer(1))));
		s.svs(8044, r -> Reply.ok(id.bjtSnByBirth(r.string(0), r.integer(1))));
		// the key of a card: generated for that card number
		s.svs(8045, r -> Reply.ok(keys.keyFor(r.string(0)) != null));
	}

	private List<Map<String, String>> requests(String uuid) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		synchronized (certReqs) {
			for (Map<String, String> m : certReqs) {
				if (uuid == null || uuid.equals(m.get("uuid"))) {
					out.add(m);
				}
			}
		}
		return out;
	}

	private static String b64(byte[] data) {
		return new String(Base64.encode(data));
	}

	/** The serial number of an 18-character ID card number (checked) and reissue count. */
	private synchronized byte[] bjtSn(String sfz, int recount) throws Exception {
		if (sfz == null || !sfz.matches("\\d{17}[\\dXx]") || check(sfz.substring(0, 17)) != Character.toUpperCase(sfz.charAt(17))) {
			throw new IllegalArgumentException("not an ID card number");
		}
		String key = sfz.toUpperCase() + "/" + recount;
		String sn = bjtBySfz.get(key);
		if (sn == null) {
			sn = new String(bjtSnByBirth(sfz.substring(6, 14), recount), StandardCharsets.UTF_8);
			bjtBySfz.put(key, sn);
		}
		return sn.getBytes(StandardCharsets.UTF_8);
	}

	/** A new serial number for a birth date yyyyMMdd and reissue count 0-99. */
	private synchronized byte[] bjtSnByBirth(String birth, int recount) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		if (birth == null || !birth.matches("\\d{8}") || recount < 0 || recount > 99) {
			throw new IllegalArgumentException("birth date yyyyMMdd and reissue count 0-99");
		}
		f.parse(birth);
		String body = birth + String.format("%02d%06d", recount, ++bjtSequence % 1000000);
		return (body + check(body)).getBytes(StandardCharsets.UTF_8);
	}

	/** ISO 7064 MOD 11-2 check character of a digit string (that of the ID card number). */
	static char check(String digits) {
		int p = 0;
		for (int i = 0; i < digits.length(); i++) {
			p = (p + digits.charAt(i) - '0') * 2 % 11;
		}
		int c = (12 - p) % 11;
		return c == 10 ? 'X' : (char) ('0' + c);
	}
}
