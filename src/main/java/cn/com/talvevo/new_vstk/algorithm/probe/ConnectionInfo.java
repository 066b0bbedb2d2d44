/*
 * Per-URL probe counters holding the current run of successful and failed probes. HttpHealthProbe
 * bumps one counter and clears the other after each probe, and it clears both whenever it adds or
 * removes the URL.
 */
package cn.com.talvevo.new_vstk.algorithm.probe;

public class ConnectionInfo {
	private String url;
	private volatile int availableProbeNum = 0;
	private volatile int unavailableProbeNum = 0;
	
	public ConnectionInfo(String url) {
		this.url = url;	
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void increamAvailableNum() {
		this.availableProbeNum++;
	}
	public void clearAvailableNum() {
		this.availableProbeNum = 0;
	}
	public void increamUnavailableNum() {
		this.unavailableProbeNum++;
	}
	public void clearUnavailableNum() {
		this.unavailableProbeNum = 0;
	}

	public int getAvailableProbeNum() {
		return availableProbeNum;
	}

	public int getUnavailableProbeNum() {
		return unavailableProbeNum;
	}

	
}
