/*
 * Tests the response formers on hand-built replies with a default NewConfig and no server: the TSA
 * validity in an attached-verify reply, and the error on a truncated XML verify reply.
 */
package cn.com.talvevo.new_vstk.former;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.VerifyTsaResult;
import cn.com.talvevo.new_vstk.config.NewConfig;

public class ResponseFormerTest {

	@Test
	public void timeStampValidityComesFromTheTsaHeaders() {
		HttpRespResult reply = new HttpRespResult();
		Map<String, String> h = reply.getRespHeader();
		// The headers hold an error code of 0 and a time-stamp block; notbefore is given a value
		// unlike tsa_notbefore, so the assertions show that the TSA result takes its dates from
		// the tsa_ headers only.
		h.put("errorcode", "0");
		h.put("tsa_info", "yes");
		h.put("tsa_hashdata", "AQID");
		h.put("notbefore", "2020-01-01 00:00:00");
		h.put("tsa_notbefore", "2021-01-01 00:00:00");
		h.put("tsa_notafter", "2031-01-01 00:00:00");
		VerifyTsaResult tsa = new ResponseFormer(new NewConfig()).formAttachVerifyResult(reply).getTsaResult();
		assertEquals("2021-01-01 00:00:00", tsa.getNotBefore());
		assertEquals("2031-01-01 00:00:00", tsa.getNotAfter());
	}

	@Test(expected = RuntimeException.class)
	public void unreadableXmlVerifyReplyIsAnError() {
		HttpRespResult reply = new HttpRespResult();
		// The body is cut off inside the first tag, so the XML cannot be parsed and
		// formVerifyResult must throw a RuntimeException.
		reply.setRespBody("<Response".getBytes());
		new XMLResponseFormer(new NewConfig()).formVerifyResult(reply);
	}
}
