/*
 * Mutable state for one HTTP exchange: the Apache HttpClient and HttpPost in use, sent and
 * received counters, the bytes received so far, the final response bytes and a big-data flag. The
 * class only stores these values. Whatever code drives the transfer must keep the counters and
 * arrays in step through the setters.
 */
package cn.com.talvevo.new_vstk.Bean;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;

public class GlobalVar {
	private CloseableHttpClient httpclient;
    private HttpPost httppost = null;
    /**
     * Both counters start at zero and change only through their setters.
     */
    private int sendedNum = 0;
    private int receivedNum = 0;
    /**
     * Both arrays start empty rather than null, and the setters store the array reference they are
     * given.
     */
    private byte[] totalReceiveArr = new byte[0];
    private byte[] resByte = new byte[0];
    private boolean isBigData = false;
	
    
	/**
	 * Only the client and the post request are set here; every other field keeps its initial
	 * value.
	 */
	public GlobalVar(CloseableHttpClient httpclient,HttpPost httppost){
		this.httpclient = httpclient;
		this.httppost = httppost;
	}
	
	public int getSendedNum() {
		return sendedNum;
	}
	public void setSendedNum(int sendedNum) {
		this.sendedNum = sendedNum;
	}
	public int getReceivedNum() {
		return receivedNum;
	}
	public void setReceivedNum(int receivedNum) {
		this.receivedNum = receivedNum;
	}
	public byte[] getTotalReceiveArr() {
		return totalReceiveArr;
	}
	public void setTotalReceiveArr(byte[] totalReceiveArr) {
		this.totalReceiveArr = totalReceiveArr;
	}
	public CloseableHttpClient getHttpclient() {
		return httpclient;
	}
	public void setHttpclient(CloseableHttpClient httpclient) {
		this.httpclient = httpclient;
	}
	public HttpPost getHttppost() {
		return httppost;
	}
	public void setHttppost(HttpPost httppost) {
		this.httppost = httppost;
	}
	public byte[] getResByte() {
		return resByte;
	}
	public void setResByte(byte[] resByte) {
		this.resByte = resByte;
	}
	public boolean isBigData() {
		return isBigData;
	}
	public void setBigData(boolean isBigData) {
		this.isBigData = isBigData;
	}
}
