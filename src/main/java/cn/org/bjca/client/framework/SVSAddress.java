package cn.org.bjca.client.framework;

/**
 * One server address of the profile; an entry whose keys are missing stays on 127.0.0.1:18010
 * (the stand-in's SVS port).
 */
public class SVSAddress {

	private String ip = "127.0.0.1";

	/**
	 * The port is not range-checked. PropertiesConfigForTSS sets any parsed int.
	 */
	private int port = 18010;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
