/*
 * Builds the XML request for the verifyEnvelop service: setEnvelopData stores the envelope, then
 * decryptEnvelopRequestAssemble wraps it with a fixed list of fields the server should return,
 * namely the plain data and signing certificate plus the certificate's serial number, version,
 * subject DN and issuer DN.
 */
package cn.com.talvevo.assp.css.util.assemble;

public class DecryptEnvelopRequest {
	
	private String envelopData;

	public String decryptEnvelopRequestAssemble(){
		StringBuffer strbuf = new StringBuffer(3000);
		
		strbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
		strbuf.append("<DSignContext Version =\"1.0\">");
		strbuf.append("<Request svcid=\"verifyEnvelop\">");
		// The value is inserted as is, with no XML escaping; if the setter was never called,
		// StringBuffer appends the text null.
		strbuf.append("<EnvelopData>").append(envelopData).append("</EnvelopData>");
		strbuf.append("<RequestRtnContent>");
		strbuf.append("<DSBaseInfo>");
		strbuf.append("<Item name=\"plaindata\"/>");
		strbuf.append("<Item name=\"dscert\"/>");
		strbuf.append("</DSBaseInfo>");
		strbuf.append("<DSCertBaseInfo>");
		strbuf.append("<Item name=\"serialnumber\"/>");
		strbuf.append("<Item name=\"version\"/>");
		strbuf.append("<Item name=\"subjectdn\"/>");
		strbuf.append("<Item name=\"issuerdn\"/>");
		strbuf.append("</DSCertBaseInfo>");
		strbuf.append("</RequestRtnContent>");
		strbuf.append("</Request>");
		strbuf.append("</DSignContext>");
		
		return strbuf.toString();
	}


	public void setEnvelopData(String envelopData) {
		this.envelopData = envelopData;
	} 

}
