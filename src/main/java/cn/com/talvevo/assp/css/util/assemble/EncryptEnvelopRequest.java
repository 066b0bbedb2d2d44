/*
 * Builds the XML request for the doEnvelop service from values stored by the setters.
 * encryptEnvelopRequestAssemble writes the plain data with its type attribute, then calls
 * addAlias2XML to add one alias per certificate inside CertAlias, then writes the encryption and
 * digest algorithms. String fields start as empty strings, so an unset value yields an empty
 * element rather than the text null.
 */
package cn.com.talvevo.assp.css.util.assemble;

import cn.com.talvevo.new_vstk.Bean.CertParams;

public class EncryptEnvelopRequest { 
	
	/**
	 * Stays null until setCertParams is called, and addAlias2XML then writes no alias elements.
	 */
	private CertParams[] certParams = null;
	
	private String plainData = "";
	
	private String plainDataType = "";
	
	private String encAlg = "";
	
	private String digestALG = "";
	

	public String encryptEnvelopRequestAssemble(){
		StringBuffer strbuf = new StringBuffer(3000);
		
		strbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
		strbuf.append("<DSignContext Version =\"1.0\">");
		strbuf.append("<Request svcid=\"doEnvelop\">");
		strbuf.append("<PlainData type=\"").append(plainDataType).append("\">");
		strbuf.append(plainData).append("</PlainData>");
		strbuf.append("<CertAlias>");
		addAlias2XML(strbuf);
		strbuf.append("</CertAlias>");
		strbuf.append("<EncAlg>").append(encAlg).append("</EncAlg>");
		strbuf.append("<DSDigestALG>").append(digestALG).append("</DSDigestALG>");
		strbuf.append("</Request>");
		strbuf.append("</DSignContext>");
		
		return strbuf.toString();
	}
	
	/**
	 * Appends each certificate's getCertInfo text as an alias element in array order, so two
	 * entries give two alias elements; the buffer argument must be non-null.
	 */
	public void addAlias2XML(StringBuffer sb){
		if (sb == null)
			throw new IllegalArgumentException("The argument sb is can't null");
 
		if ((certParams != null) && certParams.length > 0) {
			for (int i = 0; i < certParams.length; i++) {
				sb.append("<alias>");
				sb.append(certParams[i].getCertInfo());
				sb.append("</alias>");
			}

		} else {
			sb.append("");
		}
	}


	public void setCertParams(CertParams[] certParams) {
		this.certParams = certParams;
	}


	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}


	public void setPlainDataType(String plainDataType) {
		this.plainDataType = plainDataType;
	}


	public void setEncAlg(String encAlg) {
		this.encAlg = encAlg;
	}


}
