/*
 * Holds per-call options: a read timeout that defaults to 10000 and a server URL that defaults to
 * empty.
 */
package cn.com.talvevo.new_vstk.Bean;

public class ExtraConfig {
	public int readTimeout = 10000;
	public String serverUrl = "";
	
	public ExtraConfig(int readTimeout) {
		this.readTimeout = readTimeout;
	}
	
	public ExtraConfig(int readTimeout,String serverUrl) {
		this.readTimeout = readTimeout;
		this.serverUrl = serverUrl;
	}
}
