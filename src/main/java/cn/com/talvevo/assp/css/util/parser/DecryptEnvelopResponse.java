/*
 * Turns a verifyEnvelop response into a DecryptResult. parserDecryptEnvelopResponse gets the
 * request children from CommonParserUtil and hands each ReturnContent element to parserRtnInfo.
 * parserRtnInfo passes DSInfo and DSCertInfo sections to parserItem, which copies named Item texts
 * into the result. The result and fileName fields are instance state shared by these methods. Only
 * parserDecryptEnvelopResponse creates result, so calling parserRtnInfo first on a fresh instance
 * would reach parserItem with a null result.
 */
package cn.com.talvevo.assp.css.util.parser;

import cn.com.talvevo.new_vstk.Bean.DecryptResult;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64;

public class DecryptEnvelopResponse {
	
	
	private DecryptResult result;
	
	/**
	 * Holds the last non-empty fileName attribute seen on any Item; it is not cleared when a new
	 * response is parsed.
	 */
	private String fileName;

	
	public DecryptResult parserDecryptEnvelopResponse(byte[] responseXML) throws NewCSSException{
		
		String METHOD_NAME = "parserDecryptEnvelopResponse(byte[] responseXML)";
		
		// A new result is created on each call, so item values from earlier parses on this
		// instance do not carry over, unlike fileName.
		result = new DecryptResult();
		
		Object[] vObjse = CommonParserUtil.parserBusiness(responseXML);
		
		SimpleElement vSimElement = null;
		
		for (int j = 0; j < vObjse.length; j++) {
			vSimElement = (SimpleElement) vObjse[j];

			if (vSimElement == null) {
				throw new NewCSSException(
						"-10704204",
						"."+METHOD_NAME,
						"验不带签名的信封时，解析应答报文具体内容时出错");
			}

			// This tag match is case-sensitive, while parserRtnInfo compares section names
			// ignoring case.
			if (vSimElement.getTagName().equals("ReturnContent")) {
				parserRtnInfo(vSimElement);
			}
		}
		return result;
	}
	
	
	public void parserRtnInfo(SimpleElement _selement)throws NewCSSException{
		String METHOD_NAME = "parserRtnInfo(SimpleElement _selement)";
		Object[] tobjse = _selement.getChildElements();
		SimpleElement ttse = null;

		for (int j = 0; j < tobjse.length; j++) {
			ttse = (SimpleElement) tobjse[j];

			if (ttse == null) {
				throw new NewCSSException(
						"-10704204",
						"."+METHOD_NAME,
						"验不带签名的信封时，解析应答报文具体内容时出错");
			}

			String tagName = ttse.getTagName();
			if (("DSInfo".equalsIgnoreCase(tagName))
					|| ("DSCertInfo".equalsIgnoreCase(tagName))) {
				parserItem(ttse);
			}
		}
		
	}
	
	
	private void parserItem(SimpleElement _selement)throws NewCSSException{
		String METHOD_NAME = "parserItem(SimpleElement _selement)";
		Object[] tobjse = _selement.getChildElements();
		SimpleElement ttse = null;

		String tname = null;
		String tvalue = null;

		// A DSInfo or DSCertInfo section with no children aborts the whole parse.
		if ((tobjse == null) || (tobjse.length <= 0))
		
			throw new NewCSSException(
					"-10704204",
					"."+METHOD_NAME,
					"验不带签名的信封时，解析应答报文具体内容时出错");
			
		

		for (int j = 0; j < tobjse.length; j++) {
			ttse = (SimpleElement) tobjse[j];

			if ((ttse == null) || (!(ttse.getTagName().equals("Item"))))
				continue;

			tname = ttse.getAttribute("name");

			if ((tname != null) && (tname.length() > 0)) {
				tvalue = ttse.getText();

				// Names are compared ignoring case, so name="SubjectDN" fills subjectdn; unknown
				// names are skipped.
				if ("serialnumber"
						.equalsIgnoreCase(tname)) {
					result.setSn(tvalue);
				}
				if ("subjectdn"
						.equalsIgnoreCase(tname)) {
					result.setSubjectdn(tvalue);
				}
				if ("issuerdn"
						.equalsIgnoreCase(tname)) {
					result.setIssure(tvalue);
				}
				if ("plaindata"
						.equalsIgnoreCase(tname)) {
					// Only plaindata is Base64-decoded to bytes; the other items are stored as the
					// element text.
					result.setPlainData(Base64.decode(tvalue));
				}
				if ("dscert"
						.equalsIgnoreCase(tname)) {
					result.setDsCert(tvalue);
				}
			}

			// This is checked on every Item regardless of its name attribute, so an Item with only
			// a fileName still sets the field.
			tname = ttse.getAttribute("fileName");

			if ((tname == null) || (tname.length() <= 0))
				continue;
			this.fileName = tname;
		}
		
	}

	public String getFileName() {
		return fileName;
	}
	
	
}
