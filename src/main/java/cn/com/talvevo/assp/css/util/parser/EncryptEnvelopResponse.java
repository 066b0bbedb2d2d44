/*
 * Turns a doEnvelop response into an EnvelopResult. It takes the request children from
 * CommonParserUtil and stores the Base64-decoded text of the EnvelopData element as the result
 * data. If there are several such elements the last one wins, and if there are none the data is
 * left unset.
 */
package cn.com.talvevo.assp.css.util.parser;

import cn.com.talvevo.new_vstk.Bean.EnvelopResult;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64;

public class EncryptEnvelopResponse {
	
	public EnvelopResult parserEncryptEnvelopResponse(byte[] responseXML) throws NewCSSException{
		
		String METHOD_NAME = "parserDoEnvelopRespMsg(SimpleElement _selement,EnvelopResponseSet _response)";
		
		EnvelopResult result = new EnvelopResult();
		
		SimpleElement vSimElement = null;
		
		Object[] vObjse = CommonParserUtil.parserBusiness(responseXML);
		
		
		for(int j=0;j<vObjse.length;j++){
			vSimElement = (SimpleElement)vObjse[j];
			
			// A null child aborts with the same error code CommonParserUtil uses when no child has
			// a svcid attribute.
			if (vSimElement == null) {
				throw new NewCSSException(
						"-10701008",
						"."+METHOD_NAME,
						"解析打不带签名信封应答报文具体内容时出错");
			}
			if (vSimElement.getTagName().equals("EnvelopData")) {
				result.setData(Base64.decode(vSimElement.getText().getBytes()));
			}
		}
		return result;
	}
	
}
