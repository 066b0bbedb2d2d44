/*
 * Parses the XML responses to digital signing and signature verification requests. Both public
 * methods decode the bytes as UTF-8, parse them with SimpleDOMParser and look only at the root's
 * first child, reading it only if it is a Response element; they then close the readers in
 * finally. doDSign returns the DSignData text as bytes. verifyDSign fills a ResponseSet from
 * ReturnContent sections, using getItemMap to turn Item lists into maps. getItemMap reads config
 * only for Items carrying a fileName attribute, so setConfig must come before verifying such
 * responses.
 */
package cn.com.talvevo.assp.css.util.parser;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class ResponseParser{

	/**
	 * Used only to record an unsupported file-system charset while decoding a fileName.
	 */
	public JITLog log = JITLogFactory.getLog(ResponseParser.class);

	/**
	 * Null until setConfig is called; it is dereferenced only in getItemMap when an Item has a
	 * fileName attribute, where a null value throws NullPointerException.
	 */
	private NewConfig config = null;

	public void setConfig(NewConfig config) {
		this.config = config;
	}
	
	/**
	 * 数字签名应答报文解析
	 * @param responsyBody 数字签名应答报文
	 * @return 签名数据
	 * @throws CSSException
	 */
	public byte[] doDSign(byte[] responsyBody) throws CSSException {
		// Stays null when the first root child is not Response or has no DSignData child, and that
		// null is returned.
		byte[] signData = null;
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(responsyBody);
		BufferedReader vBufferedReader = null;
		InputStreamReader vInStreamReader = null;
		SimpleDOMParser vDOMParser = null;
		try {
			vInStreamReader = new InputStreamReader(byteArrayInputStream, "UTF-8");
			vBufferedReader = new BufferedReader(vInStreamReader);
			vDOMParser = new SimpleDOMParser();
			SimpleElement tRootse = vDOMParser.parse(vBufferedReader);
			SimpleElement tSe = null;

			// only the first child element of the root is examined
			for (Object tObj : tRootse.getChildElements()) {
				tSe = (SimpleElement) tObj;
				// A null or non-Response first child leaves signData null, and the break below
				// ends the loop either way.
				if ((tSe != null)
						&& (tSe.getTagName().equals("Response"))) {
					Object[] vObjse = tSe.getChildElements();
					SimpleElement vSimElement = null;
					for (Object vObj : vObjse) {
						vSimElement = (SimpleElement) vObj;
						if ((vSimElement == null)
								|| (!(vSimElement.getTagName().equals("DSignData"))))
							continue;
						// With several DSignData elements the last one wins; the text is returned
						// as bytes in the platform default charset, without Base64 decoding.
						signData = vSimElement.getText().getBytes();
					}
					vSimElement = null;
					vObjse = null;
				}
				break;
			}
			tSe = null;
			tRootse = null;
			tRootse = null;
			vDOMParser.destroy();
			vDOMParser = null;
		} catch (IOException ex1) {			
			// A parse IOException surfaces as a CSSException with an empty message, and the
			// finally block still closes the readers.
			throw new CSSException("");
		} finally {
			// Close failures are ignored so they cannot replace the result or an exception already
			// in flight.
			if (vBufferedReader != null)
				try {
					vBufferedReader.close();
					vBufferedReader = null;
				}
				catch (IOException ex) {
				}

			if (vInStreamReader != null)
				try {
					vInStreamReader.close();
					vInStreamReader = null;
				}
				catch (IOException ex) {
				}

			if (byteArrayInputStream != null)
				try {
					byteArrayInputStream.close();
					byteArrayInputStream = null;
				}
				catch (IOException ex) {
				}
		}

		return signData;
	}
	
	/**
	 * 数字签名验证应答报文解析
	 * @param responsyBody 数字签名验证应答报文
	 * @return ResponseSet 数字签名验证应答返回参数
	 * @throws CSSException
	 */
	public ResponseSet verifyDSign(byte[] responsyBody) throws CSSException {
        // Returned even when nothing matched, so callers get an object whose fields were never set
        // rather than null.
        ResponseSet responseSet = new ResponseSet();
        
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                responsyBody);
        
        BufferedReader vBufferedReader = null;
        InputStreamReader vInStreamReader = null;
        SimpleDOMParser vDOMParser = null;
        try {
            vInStreamReader = new InputStreamReader(byteArrayInputStream,
                    "UTF-8");

            vBufferedReader = new BufferedReader(vInStreamReader);
            vDOMParser = new SimpleDOMParser();
            SimpleElement tRootse = vDOMParser.parse(vBufferedReader);
            SimpleElement tSe = null;

            // only the first child element of the root is examined
            for (Object tObj : tRootse.getChildElements()) {
                tSe = (SimpleElement) tObj;
                if ((tSe != null)
                        && (tSe.getTagName().equals(
                                "Response"))) {
                    Object[] vObjse = tSe.getChildElements();
                    SimpleElement vSimElement = null;
                    for (Object vObj : vObjse) {
                        vSimElement = (SimpleElement) vObj;
                        // Every ReturnContent child is read; if several carry the same section,
                        // the later one overwrites the earlier setting.
                        if ((vSimElement == null)
                                || (!(vSimElement.getTagName()
                                        .equals("ReturnContent"))))
                            continue;
                        Object[] jObjse = vSimElement.getChildElements();
                        SimpleElement ttse = null;

                        for (Object jObj : jObjse) {
                            ttse = (SimpleElement) jObj;
                            if (ttse == null)
                                continue;
                            // Section names match case-sensitively: DSInfo, DSCertInfo and
                            // TSACertInfo become item maps, and other tags are ignored.
                            if (ttse
                                    .getTagName()
                                    .equals(
                                            "DSInfo")) {
                                responseSet.setDsBaseInfo(getItemMap(ttse));
                            } else if (ttse
                                    .getTagName()
                                    .equals(
                                            "DSCertInfo")) {
                                responseSet.setDsCertInfo(getItemMap(ttse));
                            } else if (ttse.getTagName().equals(
                                            "TSACertInfo")) {
                                responseSet.setTsaInfo(getItemMap(ttse));
                            }
                            else if (ttse.getTagName().equals(
                            "ExpandInfo")) {
                              // ExpandInfo is not turned into a map; its raw text is stored as the
                              // error code.
                              responseSet.setErrCode(ttse.getText());
                            }
                        }
                        ttse = null;
                        jObjse = null;
                    }
                    vSimElement = null;
                    vObjse = null;
                }
                break;
            }
            tSe = null;
            tRootse = null;
            tRootse = null;
            vDOMParser.destroy();
            vDOMParser = null;
        } catch (IOException ex1) {
            throw new CSSException("");
        } finally {
            if (vBufferedReader != null)
                try {
                    vBufferedReader.close();
                    vBufferedReader = null;
                }
                catch (IOException ex) {
                }

            if (vInStreamReader != null)
                try {
                    vInStreamReader.close();
                    vInStreamReader = null;
                }
                catch (IOException ex) {
                }

            if (byteArrayInputStream != null)
                try {
                    byteArrayInputStream.close();
                    byteArrayInputStream = null;
                }
                catch (IOException ex) {
                }
        }

        return responseSet;
    }

	/**
	 * Collects Item children into a map keyed by the lowercased name attribute, so <Item
	 * name="SerialNumber">12</Item> gives serialnumber -> 12. A fileName attribute is
	 * Base64-decoded and stored under the mixed-case key fileName, which cannot collide with a
	 * lowercased name. Non-Item children are skipped.
	 */
	private HashMap getItemMap(SimpleElement _selement) {
		HashMap tmap = null;
		Object[] tobjse = _selement.getChildElements();
		SimpleElement ttse = null;

		String tname = null;
		String tvalue = null;

		// With no children null is returned, and verifyDSign passes that null to the ResponseSet
		// setter.
		if ((tobjse != null) && (tobjse.length > 0)) {
			tmap = new HashMap(tobjse.length);

			for (int j = 0; j < tobjse.length; ++j) {
				ttse = (SimpleElement) tobjse[j];

				if ((ttse == null) || (!(ttse.getTagName().equals("Item"))))
					continue;
				tname = ttse.getAttribute("name");

				if ((tname != null) && (tname.length() > 0)) {
					tvalue = ttse.getText();
					// Duplicate names overwrite, so the last Item with a given name wins.
					tmap.put(tname.toLowerCase(), tvalue);
				}

				tname = ttse.getAttribute("fileName");
				if ((tname != null) && (tname.length() > 0)) {
					try {
						String fileSystemChartSet = this.config.getFileSystemCharSet();
						this.config.getSystemCharSet();

						// A null or "default" setting decodes with the platform default charset;
						// any other value is used as a charset name.
						if ((null != fileSystemChartSet)
								&& (!("default".equals(fileSystemChartSet)))) {
							tmap.put("fileName", new String(Base64.decode(tname),
									fileSystemChartSet));
						} else {
							String tempStr = new String(Base64.decode(tname));
							tmap.put("fileName", tempStr);
						}
					} catch (UnsupportedEncodingException e) {
						// An unknown charset name is only logged; the fileName entry is left out
						// and the remaining Items are still read.
						this.log.error("Encoding the fileName error!", e);
					}
				}
			}
		}return tmap;
	}
	
}
