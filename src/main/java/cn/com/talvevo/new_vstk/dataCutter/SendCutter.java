/*
 * Splits two data sources, a first and a last chunk, each backed by a byte array or a file and
 * each optionally Base64-decoded, into pieces of sendSize bytes that are sent one after another.
 * nextSendData takes from firstChunk; when that falls short of sendSize, it fills the rest of the
 * same piece from lastChunk, and after that it takes from lastChunk alone. Constructors that take
 * a sendSize also precompute the piece count. Without one, sendSize stays 0 until setSendSize is
 * called, and nextSendData rejects 0. close releases both chunks.
 */
package cn.com.talvevo.new_vstk.dataCutter;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

/**
 * 
 * 等待发送的数据块
 */
public class SendCutter implements ISendCutter {

	private static final JITLog logger = JITLogFactory.getLog(SendCutter.class);

	/**
	 * 每次要发送数据大小的长度
	 */
	private int sendSize;

	/**
	 * 第一部分数据
	 */
	private ISendChunk firstChunk;

	/**
	 * 第二部分数据块
	 */
	private ISendChunk lastChunk;

	/**
	 * 需要发送的次数
	 */
	private int sendNum;

	/**
	 * An empty lastChunk stands in for "no second part", so nextSendData never needs a null check;
	 * sendNum stays 0 here.
	 */
	public SendCutter(byte[] firstData, boolean isDecodeBase64) throws NewCSSException {
		this.firstChunk = new ByteSendChunk(firstData, isDecodeBase64);
		// 第二部分为空数据
		this.lastChunk = new ByteSendChunk(new byte[0], false);
	}

	public SendCutter(String firstDataPath, boolean isDecodeBase64) throws NewCSSException {
		this.firstChunk = new FileSendChunk(firstDataPath, isDecodeBase64);
		// 第二部分为空数据
		this.lastChunk = new ByteSendChunk(new byte[0], false);
	}

	public SendCutter(byte[] firstData, boolean isFirstDataDecode, byte[] lastData, boolean isLastDataDecode) throws NewCSSException {
		this.firstChunk = new ByteSendChunk(firstData, isFirstDataDecode);
		this.lastChunk = new ByteSendChunk(lastData, isLastDataDecode);
	}

	public SendCutter(byte[] firstData, boolean isFirstDataDecode, String lastDataPath, boolean isLastDataDecode) throws NewCSSException {
		this.firstChunk = new ByteSendChunk(firstData, isFirstDataDecode);
		this.lastChunk = new FileSendChunk(lastDataPath, isLastDataDecode);
	}

	public SendCutter(String firstPath, boolean isFirstDataDecode, byte[] lastData, boolean isLastDataDecode) throws NewCSSException {
		this.firstChunk = new FileSendChunk(firstPath, isFirstDataDecode);
		this.lastChunk = new ByteSendChunk(lastData, isLastDataDecode);
	}

	public SendCutter(String firstPath, boolean isFirstDataDecode, String lastPath, boolean isLastDataDecode) throws NewCSSException {
		this.firstChunk = new FileSendChunk(firstPath, isFirstDataDecode);
		this.lastChunk = new FileSendChunk(lastPath, isLastDataDecode);
	}

	/**
	 * sendSize must be positive before calculateSendNum runs, because it is used as a divisor
	 * there.
	 */
	public SendCutter(byte[] firstData, boolean isDecodeBase64, int sendSize) throws NewCSSException {
		this.firstChunk = new ByteSendChunk(firstData, isDecodeBase64);
		// 第二部分为空数据
		this.lastChunk = new ByteSendChunk(new byte[0], false);
		this.sendSize = sendSize;
		sendNum = calculateSendNum();
	}

	public SendCutter(String firstDataPath, boolean isDecodeBase64, int sendSize) throws NewCSSException {
		this.firstChunk = new FileSendChunk(firstDataPath, isDecodeBase64);
		// 第二部分为空数据
		this.lastChunk = new ByteSendChunk(new byte[0], false);
		this.sendSize = sendSize;
		sendNum = calculateSendNum();
	}
	//断点构造，从文件的point位置开始发送
	public SendCutter(String firstDataPath, boolean isDecodeBase64, int sendSize, long point) throws NewCSSException {
		// The chunk starts reading the file at point, so the count is taken from its actual length
		// rather than its total length.
		this.firstChunk = new FileSendChunkPoint(firstDataPath, isDecodeBase64, point);
		// 第二部分为空数据
		this.lastChunk = new ByteSendChunk(new byte[0], false);
		this.sendSize = sendSize;
		sendNum = calculateSendNum2();
	}
	public SendCutter(byte[] firstData, boolean isFirstDataDecode, byte[] lastData, boolean isLastDataDecode, int sendSize)
			throws NewCSSException {
		this.firstChunk = new ByteSendChunk(firstData, isFirstDataDecode);
		this.lastChunk = new ByteSendChunk(lastData, isLastDataDecode);
		this.sendSize = sendSize;
		sendNum = calculateSendNum();
	}

	public SendCutter(byte[] firstData, boolean isFirstDataDecode, String lastDataPath, boolean isLastDataDecode, int sendSize)
			throws NewCSSException {
		this.firstChunk = new ByteSendChunk(firstData, isFirstDataDecode);
		this.lastChunk = new FileSendChunk(lastDataPath, isLastDataDecode);
		this.sendSize = sendSize;
		sendNum = calculateSendNum();
	}

	public SendCutter(String firstPath, boolean isFirstDataDecode, byte[] lastData, boolean isLastDataDecode, int sendSize)
			throws NewCSSException {
		this.firstChunk = new FileSendChunk(firstPath, isFirstDataDecode);
		this.lastChunk = new ByteSendChunk(lastData, isLastDataDecode);
		this.sendSize = sendSize;
		sendNum = calculateSendNum();
	}

	public SendCutter(String firstPath, boolean isFirstDataDecode, String lastPath, boolean isLastDataDecode, int sendSize)
			throws NewCSSException {
		this.firstChunk = new FileSendChunk(firstPath, isFirstDataDecode);
		this.lastChunk = new FileSendChunk(lastPath, isLastDataDecode);
		this.sendSize = sendSize;
		sendNum = calculateSendNum();
	}

	@Override
	public int needSendNum() {
		return sendNum;
	}

	/**
	 * Counts pieces as calculateSendNum does, but starts from the first chunk's actual length; for
	 * decoding, that length is rounded up to whole 4-character groups, e.g. 10 becomes 16.
	 */
	private int calculateSendNum2() {
		sendNum = 0;
		long firstTotalLength = firstChunk.getActualLength();
		int getSize = sendSize;
		if (firstChunk.needDecode()) {
			// Base64 source for one send: every 3 output bytes need 4 input characters. For
			// example, sendSize 1200 reads 1600 characters. The decoded length is counted again
			// in those characters.
			getSize = sendSize / 3 * 4;
			firstTotalLength = (firstTotalLength + 2) / 3 * 4;
		}
		// Full pieces taken from the first chunk alone; the remainder shares one piece with the
		// start of the last chunk.
		sendNum += firstTotalLength / getSize;
		long resFirstLength = firstTotalLength % getSize;

		// 与第一块剩余数据一同发送的第二块数据长度
		long lastChunkFirstLength = 0;
		if (firstChunk.needDecode()) {
			// Leftover characters are turned back into bytes at 3 per 4; the rest of the piece is
			// room for the last chunk. Example: sendSize 1200 and remainder 400 give 300 bytes, so
			// 900 bytes of room.
			lastChunkFirstLength = sendSize - (int) (resFirstLength / 4) * 3;
		} else {
			lastChunkFirstLength = sendSize - (int) (resFirstLength);
		}
		if (lastChunk.needDecode()) {
			// Room is counted in the last chunk's own units, so 900 bytes become 1200 Base64
			// characters.
			lastChunkFirstLength = lastChunkFirstLength / 3 * 4;
		}

		// 计入第一块剩余数据与第二块开头数据拼成的一次发送
		sendNum++;
		// Piece size for whatever the last chunk still holds after the shared piece.
		if (lastChunk.needDecode()) {
			getSize = sendSize / 3 * 4;
		} else {
			getSize = sendSize;
		}
		long lastTotalLength = lastChunk.getActualLength();

		// Ceiling division of the rest. Example: 5000 plain bytes, 900 room and sendSize 1200
		// leave 4100, which is 3 full pieces plus 1 partial piece.
		long resLastLength = lastTotalLength - lastChunkFirstLength;
		if (resLastLength > 0) {
			sendNum += resLastLength / getSize;
			sendNum += resLastLength % getSize == 0 ? 0 : 1;
		}
		if (sendNum == 0) {
			sendNum++;
		}

		return sendNum;
	}
	
	/**
	 * Same counting as calculateSendNum2, but it reads getTotalLength. For a decoding chunk, that
	 * length is divided by sendSize / 3 * 4, so it is taken in encoded units.
	 */
	private int calculateSendNum() {

		sendNum = 0;
		long firstTotalLength = firstChunk.getTotalLength();
		int getSize = sendSize;
		if (firstChunk.needDecode()) {
			getSize = sendSize / 3 * 4;
		}
		sendNum += firstTotalLength / getSize;
		long resFirstLength = firstTotalLength % getSize;

		// 与第一块剩余数据一同发送的第二块数据长度
		long lastChunkFirstLength = 0;
		if (firstChunk.needDecode()) {
			lastChunkFirstLength = sendSize - (int) (resFirstLength / 4) * 3;
		} else {
			lastChunkFirstLength = sendSize - (int) (resFirstLength);
		}
		if (lastChunk.needDecode()) {
			lastChunkFirstLength = lastChunkFirstLength / 3 * 4;
		}

		// 计入第一块剩余数据与第二块开头数据拼成的一次发送
		sendNum++;
		if (lastChunk.needDecode()) {
			getSize = sendSize / 3 * 4;
		} else {
			getSize = sendSize;
		}
		long lastTotalLength = lastChunk.getTotalLength();

		long resLastLength = lastTotalLength - lastChunkFirstLength;
		if (resLastLength > 0) {
			sendNum += resLastLength / getSize;
			sendNum += resLastLength % getSize == 0 ? 0 : 1;
		}
		if (sendNum == 0) {
			sendNum++;
		}

		return sendNum;
	}

	@Override
	public byte[] nextSendData() throws NewCSSException {
		// A multiple of 12 keeps sendSize / 3 * 4 exact (1200 gives 1600). This is checked on
		// every call, so a bad value from setSendSize fails here.
		if (sendSize <= 0 || sendSize % 12 > 0) {
			logger.error("分块发送的数据大小不能小于等于0，同时应该是12的倍数");
			throw new NewCSSException("_10900006", "分块发送的数据大小不能小于等于0，同时应该是12的倍数");
		}
		// Stays empty when both chunks are exhausted.
		byte[] data = new byte[0];
		if (firstChunk.hasNext()) {
			data = firstChunk.nextData(sendSize);
			// A short read means the first chunk has ended. The same piece asks the last chunk for
			// only the missing room: 300 bytes read leaves 900 to request.
			if (data.length < sendSize && lastChunk.hasNext()) {
				byte[] data2 = lastChunk.nextData(sendSize - data.length);
				// A null or empty answer leaves the first-chunk data unchanged.
				if (data2 != null && data2.length > 0) {
					byte[] data3 = new byte[data.length + data2.length];
					System.arraycopy(data, 0, data3, 0, data.length);
					System.arraycopy(data2, 0, data3, data.length, data2.length);
					data = data3;
				}
			}
		} else if (lastChunk.hasNext()) {
			// Reached only after the first chunk is exhausted.
			data = lastChunk.nextData(sendSize);
		}
		return data;
	}

	/**
	 * Closes both chunks; the cutter should not be read afterwards.
	 */
	public void close() {
		firstChunk.close();
		lastChunk.close();
	}
	
	@Override
	public void setSendSize(int sendSize) {
		this.sendSize = sendSize;
		// Recounts with calculateSendNum from total lengths.
		this.sendNum = calculateSendNum();
	}

	@Override
	public int getSendSize() {
		return sendSize;
	}

	@Override
	public long getActualFirstLength() {
		return firstChunk.getActualLength();
	}

	@Override
	public long getActualLastLength() {
		return lastChunk.getActualLength();
	}

	@Override
	public long getActualLength() {
		// Sum of both chunks' actual lengths, with no Base64 conversion.
		long actualLength = firstChunk.getActualLength();
		long actualLength2 = lastChunk.getActualLength();
		return actualLength + actualLength2;
	}

	@Override
	public byte[] getFirstArr() {
		return firstChunk.getArr();
	}

	@Override
	public byte[] getLastArr() {
		return lastChunk.getArr();
	}
	
	@Override
	public String getFirstPath() {
		return this.firstChunk.getPath();
	}
	
	@Override
	public String getLastPath() {
		return this.lastChunk.getPath();
	}
}
