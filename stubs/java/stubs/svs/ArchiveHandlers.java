/*
 * Stand-in for the SVS server of cn.org.bjca.client (see SvsServer): the Hip archive, in memory.
 * Each verify...AndSaveData verifies a signature or a time stamp and keeps the record, with its
 * result, as waiting to be archived (signed records and stamp records apart); getLocal...Data
 * lists them from start to end (exclusive, from 0), saveLocal...ToTSMS hands the waiting records
 * over to the archive (the TSMS, which is not stood in for: they leave this store) and answers how many.
 */
package stubs.svs;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** 9201-9208. */
final class ArchiveHandlers {

	private final List<Map<String, String>> signed = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<Map<String, String>> stamps = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private ArchiveHandlers() {
	}

	static void register(SvsServer s) {
		final ArchiveHandlers a = new ArchiveHandlers();
		// relNo, title, recNo, cert, data, signature, host, hostId
		s.svs(9201, r -> {
			boolean ok = SignHandlers.verify(r.bytes(3), r.bytes(4), r.bytes(5));
			a.keep(a.signed, r, r.string(2), r.string(0), null, r.string(1), r.bytes(3), Keys.sm3(r.bytes(4)), String.valueOf(ok), 6);
			return Reply.ok(ok);
		});
		// relNo, title, recNo, data, token, host, hostId
		s.svs(9202, r -> {
			int result = TsaHandlers.verify(r.server, r.bytes(4), null, r.bytes(3), null);
			a.keep(a.stamps, r, r.string(2), r.string(0), null, r.string(1), null, Keys.sm3(r.bytes(3)), String.valueOf(result), 5);
			return Reply.ok(result);
		});
		// recNo, relNo, docId, title, cert, hash, signature, host, hostId
		s.svs(9203, r -> {
			boolean ok = Keys.verifyDigest(Keys.cert(r.bytes(4)).getSubjectPublicKeyInfo(), r.bytes(5), r.bytes(6));
			a.keep(a.signed, r, r.string(0), r.string(1), r.string(2), r.string(3), r.bytes(4), r.bytes(5), String.valueOf(ok), 7);
			return Reply.ok(ok);
		});
		// recNo, relNo, docId, title, cert, hash, token, host, hostId
		s.svs(9204, r -> {
			int result = TsaHandlers.verify(r.server, r.bytes(6), r.bytes(4), null, r.bytes(5));
			a.keep(a.stamps, r, r.string(0), r.string(1), r.string(2), r.string(3), r.bytes(4), r.bytes(5), String.valueOf(result), 7);
			return Reply.ok(result);
		});
		s.svs(9205, r -> Reply.ok(LogHandlers.json(range(a.signed, r.integer(0), r.integer(1)))));
		s.svs(9206, r -> Reply.ok(LogHandlers.json(range(a.stamps, r.integer(0), r.integer(1)))));
		s.svs(9207, r -> Reply.ok(a.archive(a.signed)));
		s.svs(9208, r -> Reply.ok(a.archive(a.stamps)));
	}

	/** Keeps a record; host and host id are the parameters at hostAt and after. */
	private void keep(List<Map<String, String>> list, Request r, String recNo, String relNo, String docId, String title,
			byte[] cert, byte[] hash, String result, int hostAt) {
		list.add(LogHandlers.record("time", LogHandlers.now(), "recordNumber", recNo, "recordRelatedNumber", relNo,
				"documentId", docId, "title", title, "hostName", r.string(hostAt), "hostId", r.string(hostAt + 1), "cert",
				cert == null ? null : new String(Base64.encode(cert)), "hash", new String(Hex.encode(hash)), "result", result));
	}

	private static List<Map<String, String>> range(List<Map<String, String>> list, int start, int end) {
		synchronized (list) {
			return LogHandlers.page(list, start, end - start);
		}
	}

	private int archive(List<Map<String, String>> list) {
		synchronized (list) {
			int n = list.size();
			list.clear();
			return n;
		}
	}
}
