/*
 * Writes one SVSClientSendMessage twice with TransportTool.writeSVSMessage and checks that the
 * second write gives the same bytes as the first, so writing a message does not use up its
 * parameters.
 */
package cn.org.bjca.client.framework.transport;

import cn.org.bjca.client.entity.ParamEntity;
import cn.org.bjca.client.protocol.SVSClientSendMessage;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class TransportToolTest {

	/** A retry writes the same message again: its parameters must still be there. */
	@Test
	public void aRetriedMessageCarriesItsParametersAgain() throws Exception {
		SVSClientSendMessage message = new SVSClientSendMessage(1);
		message.addParam(new ParamEntity("SVSDefault"));
		message.addParam(new ParamEntity((byte[]) null));
		ByteArrayOutputStream first = new ByteArrayOutputStream();
		ByteArrayOutputStream retry = new ByteArrayOutputStream();
		TransportTool.writeSVSMessage(first, message);
		TransportTool.writeSVSMessage(retry, message);
		// 38 bytes, which matches a 20-byte header plus, for each parameter, a 4-byte length and
		// its bytes: 10 for SVSDefault and none for the null one.
		assertEquals(20 + 4 + 10 + 4, first.size());
		assertArrayEquals(first.toByteArray(), retry.toByteArray());
	}
}
