/*
 * Sends one request frame to a server and reads one reply, using a connection from the pool passed
 * in. writeAndReadMessage takes a connection with getC, writes through writeSVSMessage, reads
 * through readerSVSMessage, and frees the connection afterwards. A read or write failure hands the
 * connection to setErrorConnection and retries with another. dealMessageForSVS and
 * dealMessageForTSS differ only in which pool held by Transport they pass. Failures come back to
 * the caller as a null reply, not as an exception.
 */
package cn.org.bjca.client.framework.transport;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.framework.SVSConnection;
import cn.org.bjca.client.framework.connection.Connection;
import cn.org.bjca.client.framework.connectionpool.ConnectionPool;
import cn.org.bjca.client.framework.io.DefaultInputStream;
import cn.org.bjca.client.protocol.SVSClientRecevieMessage;
import cn.org.bjca.client.protocol.SVSClientSendMessage;
import cn.org.bjca.client.utils.ArrayByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class TransportTool {
	/**
	 * 处理消息和接收消息的方法
	 * 
	 * @param message
	 * @return 返回处理消息之后receiveMessage
	 */
	public static SVSClientRecevieMessage dealMessageForSVS(SVSClientSendMessage message) {
		SVSClientRecevieMessage recevieMessage = writeAndReadMessage(message, Transport.svsPool);
		return recevieMessage;
	}

	/**
	 * 处理消息和接收消息的方法
	 * 
	 * @param message
	 *            发送数据包
	 * @return 返回处理消息之后receiveMessage
	 */
	public static SVSClientRecevieMessage dealMessageForTSS(SVSClientSendMessage message) {
		SVSClientRecevieMessage recevieMessage = writeAndReadMessage(message, Transport.tssPool);
		int n = 0;
		return recevieMessage;
	}

	/**
	 * 发送接收文件包的方法
	 * 
	 * @param message
	 *            发送数据包
	 * @param svsPool
	 *            连接池对象
	 * @return 接收响应包
	 */
	public static SVSClientRecevieMessage writeAndReadMessage(SVSClientSendMessage message, ConnectionPool svsPool) {

		SVSClientRecevieMessage recevieMessage = null;

		DefaultInputStream reader = null;
		OutputStream writer = null;

		SVSConnection svsConnect = null;
		Connection connection = null;

		try {
			// Counts attempts; a failure leaves the loop once the count passes
			// PropertiesConfig.getRetryTimes(), so a setting of 2 allows three attempts before the
			// reply is left null.
			int repeatFlag = 0;
			// 从连接池中获取连接
			getConnection: while (true) {
				repeatFlag++;

				try {
					svsConnect = svsPool.getC(); // 获取一个连接池对象存入svsConnect

				} catch (Exception e) {
					LoggerUtil.debuglog("Get connection error!!!", e);
					LoggerUtil.errorlog("Get connection error!!!", e);
					if (repeatFlag > PropertiesConfig.getRetryTimes()) {
						break getConnection;
					}
					continue getConnection;
				}
				if (svsConnect == null) {
					LoggerUtil.debuglog("No good connection can be used!!!");
					LoggerUtil.errorlog("No good connection can be used!!!");
					// This throw is caught by the outer catch below, so the caller gets null
					// instead of the exception.
					throw new SVSConnectException("connect server error ...");
				}
				connection = svsConnect.getConn(); // 取出该连接池对象中的连接
				if (connection == null) {
					svsPool.setErrorConnection(svsConnect);
					LoggerUtil.debuglog("Connect svs server error, looking for connection again!");
					LoggerUtil.errorlog("Connect svs server error, looking for connection again!");
					continue getConnection;
				}
				try {
					reader = connection.getInputStream(); // 获取线程输入流
					writer = connection.getOutputStream(); // 获取线程输出流
					// The reply is read on the same connection straight after the request is
					// written.
					writeSVSMessage(writer, message); // 写包
					recevieMessage = readerSVSMessage(reader); // 读包
				} catch (Exception e) {
					svsPool.setErrorConnection(svsConnect);
					LoggerUtil.debuglog("Reading or writting error when using connection, looking for another connection!", e);
					LoggerUtil.errorlog("Reading or writting error when using connection, looking for another connection!", e);
					if (repeatFlag > PropertiesConfig.getRetryTimes()) {
						break getConnection;
					}
					continue getConnection;
				}
				break;
			}
			// Reached after success or after retries run out; the last connection obtained is
			// freed in either case.
			if (svsConnect != null) {
				svsPool.freeConnection(svsConnect);
			}
		} catch (Exception e) {
			LoggerUtil.debuglog("Write and read SVSMessage error!", e);
			LoggerUtil.errorlog("Write and read SVSMessage error!", e);
			return null;
		}
		return recevieMessage;
	}

	/**
	 * @param outputStream
	 *            打入流
	 * @param message
	 *            要发送的包
	 * @return 固定返回16
	 * @throws IOException
	 */
	public static int writeSVSMessage(OutputStream outputStream, SVSClientSendMessage message) throws IOException {

		//	将5个成员从整形转换成byte数组
		byte[] totalLength = ArrayByteUtil.intToByte(message.getTotalLength());
		byte[] version = ArrayByteUtil.intToByte(message.getVersion());
		byte[] businessId = ArrayByteUtil.intToByte(message.getBusinessId());
		byte[] stateId = ArrayByteUtil.intToByte(message.getStateId());
		byte[] parameterNum = ArrayByteUtil.intToByte(message.getParamNum());

		// 将转换后的各个数据类型存入tmp中
		byte[] tmp = new byte[ArrayByteUtil.byteToInt(totalLength) + 4];// 增加传输包长度

		// Header layout: length, version, business id, state id and parameter count, four bytes
		// each at offsets 0, 4, 8, 12 and 16.
		System.arraycopy(totalLength, 0, tmp, 0, 4);
		System.arraycopy(version, 0, tmp, 4, 4);
		System.arraycopy(businessId, 0, tmp, 8, 4);
		System.arraycopy(stateId, 0, tmp, 12, 4);
		System.arraycopy(parameterNum, 0, tmp, 16, 4);

		// Parameters start right after the 20-byte header.
		int countLength = 20;

		ArrayList paramList = message.getParamList();
		int listLen = paramList.size();
		for (int i = 0; i < listLen; i++) {
			byte[] value = (byte[]) paramList.get(i);
			int length = value.length;
			// Entries alternate: even-index entries contribute only their first four bytes and
			// odd-index entries are copied whole, so entries of 4 and 10 bytes move countLength
			// from 20 to 24 and then to 34.
			if (i % 2 == 0 || i == 0) {
				System.arraycopy(value, 0, tmp, countLength, 4);
				countLength += 4;
			} else {
				System.arraycopy(value, 0, tmp, countLength, length);
				countLength += length;
			}
		}

		outputStream.write(tmp);
		tmp = (byte[]) null;
		// Clears the copy getParamList() returned; the message keeps its parameters for a retry.
		paramList.clear();
		outputStream.flush();
		// The return value does not depend on how many bytes were written.
		return 16;
	}

	/**
	 * @param defaultInputStream 读取数据的流
	 * @return 读取一个完整的数据包如果stateID读取到0，表示后面还有数据
	 * @throws IOException
	 */
	private static SVSClientRecevieMessage readerSVSMessage(DefaultInputStream defaultInputStream) throws IOException {

		SVSClientRecevieMessage message = new SVSClientRecevieMessage();
		// Starts non-zero so the body is read only when the header sets state id to 0.
		int stateId = 1;
		int protocolLen = 4;
		byte[] protocolBuf = new byte[protocolLen];

		// Reads four 4-byte fields in order: total length, version, business id and state id;
		// unlike the request header, no parameter count sits in this part.
		for (int i = 0; i < 4; i++) {
			defaultInputStream.readData(protocolBuf, protocolLen);
			if (i == 0) {
				int totalLength = ArrayByteUtil.byteToInt(protocolBuf);
				message.setTotalLength(totalLength);
			} else if (i == 1) {
				int version = ArrayByteUtil.byteToInt(protocolBuf);
				message.setVersion(version);
			} else if (i == 2) {
				int businessId = ArrayByteUtil.byteToInt(protocolBuf);
				message.setBusinessId(businessId);
			} else if (i == 3) {
				stateId = ArrayByteUtil.byteToInt(protocolBuf);
				message.setStateId(stateId);
			}
		}
		// State id 0 means a parameter count, a body length and the body follow.
		if (stateId == 0) {
			defaultInputStream.readData(protocolBuf, protocolLen);
			int paramNum = ArrayByteUtil.byteToInt(protocolBuf);
			message.setParamNum(paramNum);

			defaultInputStream.readData(protocolBuf, protocolLen);
			int bodyLen = ArrayByteUtil.byteToInt(protocolBuf);
			// A negative length is rejected before any buffer is sized from it.
			if (bodyLen < 0) {
				throw new IOException("Invalid body length: " + bodyLen);
			}
			message.setParamLen(bodyLen);

			byte[] body = readBody(defaultInputStream, bodyLen);
			message.setParamBody(body);
		}

		return message;
	}

	private static byte[] readBody(DefaultInputStream defaultInputStream, int length) throws IOException {
		byte[] chunk = new byte[8192];
		// Initial capacity is capped at 8192, so a large claimed length is not allocated all at
		// once.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		// Reads in chunks of at most 8192 bytes, so a 20000-byte body takes 8192, 8192 and 3616;
		// each pass subtracts n as if readData filled all n bytes, and a length of 0 returns an
		// empty array.
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			defaultInputStream.readData(chunk, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

}
