/*
 * Bundles the two sides of one exchange: an ISendCutter built from the outgoing data and an
 * IRecevieCollector that takes the reply. Each constructor picks the data source (a byte array, a
 * file path, or a plain plus signed-or-encrypted pair) and forwards it with sendSize to
 * SendCutter. The collector gets either an encode flag alone or a receive path as well. Overloads
 * without boolean flags pass false for every decode and encode flag. Callers read both parts
 * through the getters, and the setters can swap either part after construction.
 */
package cn.com.talvevo.new_vstk.Bean;

import cn.com.talvevo.new_vstk.dataAggregator.IRecevieCollector;
import cn.com.talvevo.new_vstk.dataAggregator.RecevieCollector;
import cn.com.talvevo.new_vstk.dataCutter.ISendCutter;
import cn.com.talvevo.new_vstk.dataCutter.SendCutter;
import cn.com.talvevo.new_vstk.exception.NewCSSException;

public class BodyContent {
	private ISendCutter sendCutter;
	private IRecevieCollector recevieCollector;
	/**
	 * Starts with an empty send array and a send size of 1 and sets no flags, so the cutter has
	 * zero bytes to send.
	 */
	public BodyContent() throws NewCSSException {
		this.sendCutter = new SendCutter(new byte[0],false,1);
		this.recevieCollector = new RecevieCollector(false);
	}
	public BodyContent(byte[] sendData,int sendSize) throws NewCSSException {
		this.sendCutter = new SendCutter(sendData,false,sendSize);
		this.recevieCollector = new RecevieCollector(false);
	}
	/**
	 * SendCutter takes the signed-or-encrypted data first and the plain data second, the reverse
	 * of this constructor's parameter order, so keep that mapping if the arguments change.
	 */
	public BodyContent(byte[] plainData,byte[] signedOrEncryptData,int sendSize) throws NewCSSException {
		this.sendCutter = new SendCutter(signedOrEncryptData,false,plainData,false,sendSize);
		this.recevieCollector = new RecevieCollector(false);
	}
	/**
	 * Only the overloads that take a receive path pass one to the collector; the rest build it
	 * from the encode flag alone.
	 */
	public BodyContent(String sendPath,String receivePath,int sendSize) throws NewCSSException {
		this.sendCutter = new SendCutter(sendPath,false,sendSize);
		this.recevieCollector = new RecevieCollector(receivePath,false);
	}
	/**
	 * point goes unchanged to SendCutter as its fourth argument; otherwise this matches the
	 * three-argument path overload.
	 */
	public BodyContent(String sendPath,String receivePath,int sendSize,long point) throws NewCSSException {
		this.sendCutter = new SendCutter(sendPath,false,sendSize,point);
		this.recevieCollector = new RecevieCollector(receivePath,false);
	}
	public BodyContent(String sendPath,int sendSize) throws NewCSSException {
		this.sendCutter = new SendCutter(sendPath,false,sendSize);
		this.recevieCollector = new RecevieCollector(false);
	}
	public BodyContent(String plainPath,byte[] signedOrEncryptData,int sendSize) throws NewCSSException {
		this.sendCutter = new SendCutter(signedOrEncryptData,false,plainPath,false,sendSize);
		this.recevieCollector = new RecevieCollector(false);
	}
	public BodyContent(byte[] sendData,boolean sendDataDecode,boolean recevieEncode,int sendSize) throws NewCSSException {
		this.sendCutter = new SendCutter(sendData,sendDataDecode,sendSize);
		this.recevieCollector = new RecevieCollector(recevieEncode);
	}
	/**
	 * When the arguments are reordered for SendCutter, each decode flag stays paired with its own
	 * array, and resultEncode goes to the collector.
	 */
	public BodyContent(byte[] plainData,boolean plainDataDecode,byte[] signedOrEncryptData,boolean signedOrEncryptDataDecode,boolean resultEncode,int sendSize) throws NewCSSException {
		this.sendCutter = new SendCutter(signedOrEncryptData,signedOrEncryptDataDecode,plainData,plainDataDecode,sendSize);
		this.recevieCollector = new RecevieCollector(resultEncode);
	}
	public BodyContent(String sendPath,boolean sendDecode,String receviePath,boolean recevieEncode,int sendSize) throws NewCSSException {
		this.sendCutter = new SendCutter(sendPath,sendDecode,sendSize);
		this.recevieCollector = new RecevieCollector(receviePath,recevieEncode);
	}
	public BodyContent(String sendPath,boolean sendDecode,boolean recevieEncode,int sendSize) throws NewCSSException {
		this.sendCutter = new SendCutter(sendPath,sendDecode,sendSize);
		this.recevieCollector = new RecevieCollector(recevieEncode);
	}
	/**
	 * This uses the same reordering as the byte-array pair, with the plain side given as a file
	 * path instead.
	 */
	public BodyContent(String plainPath,boolean plainDecode,byte[] signedOrEncryptData,boolean signedOrEncryptDataDecode,boolean recevieEncode,int sendSize) throws NewCSSException {
		this.sendCutter = new SendCutter(signedOrEncryptData,signedOrEncryptDataDecode,plainPath,plainDecode,sendSize);
		this.recevieCollector = new RecevieCollector(recevieEncode);
	}
	/**
	 * @return the sendCutter
	 */
	public ISendCutter getSendCutter() {
		return sendCutter;
	}
	/**
	 * @param sendCutter the sendCutter to set
	 */
	public void setSendCutter(ISendCutter sendCutter) {
		// Replaces the cutter without a null check and leaves the collector untouched.
		this.sendCutter = sendCutter;
	}
	/**
	 * @return the recevieCollector
	 */
	public IRecevieCollector getRecevieCollector() {
		return recevieCollector;
	}
	/**
	 * @param recevieCollector the recevieCollector to set
	 */
	public void setRecevieCollector(IRecevieCollector recevieCollector) {
		this.recevieCollector = recevieCollector;
	}
}
