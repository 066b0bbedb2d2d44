/*
 * Performs the shared first step of the envelope response parsers: it decodes the response bytes
 * as UTF-8, parses them with SimpleDOMParser and returns the child elements of the first root
 * child that has a non-empty svcid attribute. The callers then pick their fields out of that
 * array.
 */
package cn.com.talvevo.assp.css.util.parser;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class CommonParserUtil {

	public static Object[] parserBusiness(byte[] responseXML) throws NewCSSException{
		String METHOD_NAME = "parserBusiness(byte[] responseXML)";
		
		ByteArrayInputStream vByteArrayInputStream = new ByteArrayInputStream(responseXML);
		
		
		BufferedReader vBufferedReader = null;
		InputStreamReader vInStreamReader = null;
		SimpleDOMParser vDOMParser = null;

		// Decodes as UTF-8, like ResponseParser.
		vInStreamReader = new InputStreamReader(vByteArrayInputStream, Charset.forName("UTF-8"));

		vBufferedReader = new BufferedReader(vInStreamReader);
		vDOMParser = new SimpleDOMParser();
		SimpleElement tRootse = null;
		
		try {
			tRootse = vDOMParser.parse(vBufferedReader);
		} catch (IOException e) {
			// A read failure during parsing becomes a NewCSSException carrying the I/O message.
			throw new NewCSSException("-10700111", e.getMessage());
		}
		Object[] elements = tRootse.getChildElements();
		
		for (int i = 0; i < elements.length; i++) {
			SimpleElement tSe = (SimpleElement) elements[i];
			String businessType = tSe.getAttribute("svcid");
			
			// First match wins: for root children Header without svcid followed by Response
			// svcid="doEnvelop", the children of Response are returned.
			if ((businessType != null) && (businessType.length() > 0)) {
				return tSe.getChildElements();
			}
		}
		
		
		// Reached when no root child has a svcid attribute, including when the root has no
		// children.
		throw new NewCSSException("-10701008",
				"." + METHOD_NAME,
				"解析打不带签名信封应答报文具体内容时出错");
	}
}
