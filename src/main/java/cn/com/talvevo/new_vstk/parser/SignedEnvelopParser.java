/*
 * Extracts the signer certificates and the digest algorithm from a DER-encoded PKCS#7
 * signed-and-enveloped message, given as a file path or a byte array, without decoding the
 * encrypted content. Both entry points examine the first 1024 bytes and walk the leading headers
 * byte by byte with readAsn1SignHder until they reach the primitive [0] encrypted-content header.
 * They then step over that content and gather every byte after it into a buffer. getCertsAndDigAlg
 * decodes that tail object by object: the [0] certificate set fills the certificate array, and
 * each signer info supplies a digest name. The public methods then require both, and store the
 * first certificate's issuer and serial number joined by a semicolon.
 */
package cn.com.talvevo.new_vstk.parser;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.FileUtil;

import org.apache.commons.lang.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;

/**
 * Every member is static, so calls share no state apart from the logger.
 */
public class SignedEnvelopParser {
	// p7内容类型定义
	private static final int PKCS7_CONTENT_INVALIDTYPE = 0;
	/**
	 * These are the codes GetType returns. readAsn1SignHder accepts only 2 and 4, the signed and
	 * signed-and-enveloped codes, and GetType returns 0 for any OID it does not list.
	 */
	private static final int PKCS7_CONTENT_TYPE_DATA = 1;
	private static final int PKCS7_CONTENT_TYPE_SIGNEDDATA = 2;
	private static final int PKCS7_CONTENT_TYPE_ENVELOPEDDATA = 3;
	private static final int PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA = 4;
	private static final int PKCS7_CONTENT_TYPE_DIGESTEDDATA = 5;
	private static final int PKCS7_CONTENT_TYPE_ENCRYPTEDDATA = 6;
	
	/**
	 * 日志
	 */
	private static final JITLog logger = JITLogFactory.getLog(PKCS7SignCertParser.class);

	

	/**
	 * P7解析
	 * 
	 * @param path
	 * @return
	 * @throws NewCSSException
	 */
	public static SignedEnvelopInfo parseFile(String path) throws NewCSSException {
		SignedEnvelopInfo signedEnvelopInfo = null;
		RandomAccessFile raf = null;
		try {
			File f = new File(path);
			raf = new RandomAccessFile(f, "r");
			// Reads the whole file, but only the prefix headers and the part after the encrypted
			// content are kept; see parseFileCertsAlg for the offset arithmetic.
			signedEnvelopInfo = parseFileCertsAlg(raf);

			X509Cert x509Cert[] = signedEnvelopInfo.getX509Arr();
			String szDigestAlg = signedEnvelopInfo.getDigestAlg();
			if (null == x509Cert || x509Cert.length <= 0) {
				logger.error("解析证书失败，解析的证书为空");
				throw new NewCSSException("-10800000", "解析证书失败，解析的证书为空");
			}
			if (StringUtils.isBlank(szDigestAlg)) {
				logger.error("解析证书失败，无法解析出摘要算法");
				throw new NewCSSException(
						"-10800004", "解析证书失败，无法解析出摘要算法");
			}
			// Only the first certificate of the [0] set is used. If getIssuer returns X and
			// getStringSerialNumber returns Y, the stored value is "X;Y".
			signedEnvelopInfo.setIssuerAndSn(x509Cert[0].getIssuer() + ";" +x509Cert[0].getStringSerialNumber());
		} catch (PKIException e) {
			// A parser error keeps the PKIException's own code and message, while the clauses
			// below map file and I/O failures to fixed codes and anything else to -10800001.
			logger.error("parser failed,p7 structure is error");
			throw new NewCSSException(e
					.getErrCode(), e.getMessage());
		} catch (FileNotFoundException e) {
			// This clause must come before the IOException clause because FileNotFoundException is
			// its subclass; the other order would not compile.
			logger.error("parser failed,can't find file:" + path);
			throw new NewCSSException("-10800002","解析证书失败，无法找到指定文件");
		} catch (IOException e) {
			logger.error("parser failed,file date occur IOExcption");
			throw new NewCSSException("-10800003", "解析证书失败，证书解析中出现io错误");
		} catch (Exception e) {
			logger.error("parser failed");
			throw new NewCSSException("-10800001", "解析证书失败，非法证书结构体");
		}  finally{
			// The file is opened read-only and is closed here on every path, and any error from
			// closing is ignored.
			if(raf != null){
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}

		return signedEnvelopInfo;
	}


	/**
	 * P7 解析取证书和算法
	 * 前面是一些asn1定义的描述，先要读出来，再进行解析
	 */
	private static SignedEnvelopInfo parseFileCertsAlg(RandomAccessFile raf) throws PKIException,
			IOException {
		FileUtil.checkSize(raf);
		SignedEnvelopInfo signedEnvelopInfo = new SignedEnvelopInfo();

		InputStream ins = null;
		byte[] data = new byte[1024];
		int count = raf.read(data);
		// count is the number of bytes actually read, so a file shorter than 1024 bytes gives a
		// shorter stream. The header walk sees only these bytes, so every header up to the [0]
		// content header must lie inside them.
		ins = new ByteArrayInputStream(data, 0, count);

		// 读数据
		int srcLen = readAsn1SignHder(ins);
		// This is the number of unread bytes in the first chunk: the part of the content, and of
		// what follows it, that is already in memory.
		int destLen = ins.available();

		int nSignedCount = 0;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		// The content ends inside the chunk, so it is skipped and the chunk's tail is kept. The
		// file is already positioned at count, so the loop below continues from there.
		if (destLen  > srcLen ) {
			ins.skip(srcLen);
			byte[] temp = new byte[destLen - srcLen];
			ins.read(temp);
			bOut.write(temp);
		} else if (destLen > 0) {
			// The content began at count - destLen, so it ends at count - destLen + srcLen. For
			// example, with count 1024, 300 header bytes, destLen 724 and srcLen 5000, the seek
			// goes to 5300 = 300 + 5000. The case destLen == srcLen also lands here and seeks to
			// count.
			raf.seek(count + srcLen - destLen);
		} else {
			// The headers filled the whole chunk, so the content starts exactly at count.
			raf.seek(count + srcLen);
		}

		// Appends the rest of the file in reads of up to 1024 bytes, reusing data, until read
		// returns 0 or -1.
		do {
			nSignedCount = raf.read(data);
			if (nSignedCount <= 0) {
				break;
			}
			bOut.write(data, 0, nSignedCount);
		} while (true);

		// 解析证书和摘要算法
		signedEnvelopInfo = getCertsAndDigAlg(bOut);

		return signedEnvelopInfo;
	}

	/**
	 * 解析证书算法
	 */
	public static SignedEnvelopInfo parseByte(byte[] signedData) throws NewCSSException {
		SignedEnvelopInfo signedEnvelopInfo = null;
		try {
			// Applies the same checks and produces the same result as parseFile, but works on an
			// in-memory array, so there is no file-not-found case.
			signedEnvelopInfo = parseByteCertsAlg(signedData);

			X509Cert x509Cert[] = signedEnvelopInfo.getX509Arr();
			String szDigestAlg = signedEnvelopInfo.getDigestAlg();
			if (null == x509Cert || x509Cert.length <= 0) {
				logger.error("解析证书失败，解析的证书为空");
				throw new NewCSSException("-10800000", "解析证书失败，解析的证书为空");
			}
			if (StringUtils.isBlank(szDigestAlg)) {
				logger.error("解析证书失败，解析的证书为空");
				throw new NewCSSException(
						"-10800004", "解析证书失败，无法解析出摘要算法");
			}
			signedEnvelopInfo.setIssuerAndSn(x509Cert[0].getIssuer() + ";"
					+ x509Cert[0].getStringSerialNumber());
		} catch (PKIException e) {
			logger.error("parserIssuerAndSn failed,p7 structure is error");
			throw new NewCSSException(e
					.getErrCode(), e.getMessage());
		} catch (IOException e) {
			logger.error("parserIssuerAndSn failed,file date occur IOExcption");
			throw new NewCSSException(
					"-10800003", "解析证书失败，证书解析中出现io错误");
		} catch (Exception e) {
			logger.error("parser failed");
			throw new NewCSSException(
					"-10800001", "解析证书失败，非法证书结构体");
		}

		return signedEnvelopInfo;
	}

	/**
	 * Byte-array version of parseFileCertsAlg, covering the same three cases; it computes the
	 * start index i of the tail instead of seeking.
	 */
	private static SignedEnvelopInfo parseByteCertsAlg(final byte[] signedData) throws IOException, PKIException {
		InputStream ins = null;
		int count = 1024;
		// ByteArrayInputStream caps the stream at the array length, so arrays shorter than 1024
		// bytes are accepted; count stays 1024, which the length check before the final copy
		// allows for.
		ins = new ByteArrayInputStream(signedData, 0, count);

		// 读数据
		int srcLen = readAsn1SignHder(ins);
		int destLen = ins.available();

		// 首块之后剩余数据的起始位置
		int i = count;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		if (destLen  > srcLen ) {
			ins.skip(srcLen);
			byte[] data = new byte[destLen - srcLen];
			ins.read(data);
			bOut.write(data);
		} else if (destLen > 0) {
			// Uses the same offset as the file version: the content began at count - destLen, so
			// the tail starts srcLen bytes after that.
			i = count + srcLen - destLen;
		} else {
			i = count + srcLen;
		}

		// This check skips the copy when the tail came from the first chunk or the array ends
		// where the content ends. For example, a 900-byte array leaves i at 1024 and copies
		// nothing here.
		if (signedData.length > i ) {
			bOut.write(signedData, i, signedData.length - i);
		}

		// 解析证书和摘要算法
		SignedEnvelopInfo signedEnvelopInfo = getCertsAndDigAlg(bOut);

		return signedEnvelopInfo;
	}

	/**
	 * Decodes the buffer as consecutive DER objects until it is empty. An implicit [0] is read as
	 * the certificate set, [1] is skipped, and any other tag raises 8211. An untagged SET is read
	 * as signer infos, and any other untagged object is ignored, including a null from readObj's
	 * size limit.
	 */
	private static SignedEnvelopInfo getCertsAndDigAlg(final ByteArrayOutputStream bOut) throws PKIException {
		SignedEnvelopInfo signedEnvelopInfo = new SignedEnvelopInfo();
		X509Cert x509Arr[] = null;
		ByteArrayInputStream newBIn = new ByteArrayInputStream(bOut
				.toByteArray());

		Enumeration<DERSequence> objects;

		while (newBIn.available() > 0) {
			DERObject obj = readObj(newBIn);
			DERTaggedObject taggedObj = null;
			if (obj instanceof DERTaggedObject) {
				taggedObj = (DERTaggedObject) obj;
			} else {
				// 签名者信息集合，从中取摘要算法
				if (obj instanceof DERSet) {
					DERSet digAlgos = (DERSet) obj;
					objects = digAlgos.getObjects();
					while (objects.hasMoreElements()) {
						// In each signer info, element 2 must be the digest AlgorithmIdentifier
						// and its element 0 the OID. A signer info of another shape fails the cast
						// or index and propagates as an unchecked exception.
						DERSequence alg = objects.nextElement();
						DERSequence algOID = (DERSequence) alg
								.getObjectAt(2);
						DERObjectIdentifier digAlgOID = (DERObjectIdentifier) algOID
								.getObjectAt(0);

						String oid = digAlgOID.getId();
						String strDigAlg = "";

						// An OID not listed here raises 8122, with the OID in the message.
						if (oid.equals("1.2.840.113549.2.2")) {
							strDigAlg = "MD2";
						} else if (oid.equals("1.2.840.113549.2.5")) {
							strDigAlg = "MD5";
						} else if (oid.equals("1.3.14.3.2.26")) {
							strDigAlg = "SHA1";
						} else if (oid
								.equals("2.16.840.1.101.3.4.2.1")) {
							strDigAlg = "SHA256";
						} else if (oid
								.equals("2.16.840.1.101.3.4.2.2")) {
							strDigAlg = "SHA384";
						} else if (oid
								.equals("2.16.840.1.101.3.4.2.3")) {
							strDigAlg = "SHA512";
						} else if (oid
								.equals("2.16.840.1.101.3.4.2.4")) {
							strDigAlg = "SHA224";
						} else if (oid
								.equals("1.2.156.10197.1.401")) {
							strDigAlg = "SM3";
						} else {
							StringBuffer sbErr = new StringBuffer();
							sbErr
									.append("2");
							sbErr.append(" ");
							sbErr
									.append("本操作不支持此种机制类型");
							sbErr.append(" ");
							sbErr.append(oid);
							logger.error(sbErr.toString());
							throw new PKIException(
									"8122",
									sbErr.toString());
						}
						// This runs once per signer info, so when there are several signers the
						// last one's algorithm is kept.
						signedEnvelopInfo.setDigestAlg(strDigAlg);
					}
				}
				continue;
			}

			switch (taggedObj.getTagNo()) {
			case 0:
				// false means implicit tagging, so the tagged object's content is read directly as
				// the SET of certificates.
				x509Arr = GetCerts(ASN1Set.getInstance(taggedObj, false));
				signedEnvelopInfo.setX509Arr(x509Arr);
				continue;

			case 1:
				continue;
			}
			logger.error("unknown tag value " + taggedObj.getTagNo());
			throw new PKIException("8211", "unknown tag value "
					+ taggedObj.getTagNo());
		}
		return signedEnvelopInfo;

	}

	/**
	 * @param ins
	 * @return DERObject
	 * @throws PKIException
	 */
	private static DERObject readObj(final InputStream ins)
			throws PKIException {
		try {
			// Reads a header with any tag, then its content, and joins the tag, the re-encoded
			// length and the content for Parser to decode. An object over 3 MiB yields null after
			// only its header has been read, leaving the stream inside that object.
			Asn1Hder hder = readAsn1Hder(ins);
			// 读最大3M数据
			if (hder.getHderLen() > 3*1024*1024 ) {
				return null;
			}
			byte data[] = new byte[hder.getHderLen()];
			int readLen = ins.read(data);
			byte derdata[] = new byte[1 + hder.getHderLen() + readLen];
			derdata[0] = hder.getTag();

			System.arraycopy(hder.getLenData(),0, derdata,1, hder.getLenData().length );
			System.arraycopy(data,0, derdata,1 + hder.getLenData().length, data.length );

			return Parser.writeBytes2DERObj(derdata);
		} catch (Exception e) {
			// Every failure, including a short or malformed read, is rethrown as 8211.
			logger.error(e.getMessage());
			throw new PKIException("8211", "载入P7对象错误"
					+ "unkown p7 type");
		}
	}

	/**
	 * Builds one X509Cert per set element, in set order. A null set gives null, which the public
	 * methods reject as an empty certificate list.
	 */
	private static X509Cert[] GetCerts(final ASN1Set ass)
			throws PKIException {
		if (null == ass) {
			return null;
		}
		DERSet der_set = (DERSet) ass;

		X509Cert x509Certs[] = new X509Cert[der_set.size()];
		for (int i = 0; i < der_set.size(); i++) {
			x509Certs[i] = new X509Cert(X509CertificateStructure
					.getInstance(der_set.getObjectAt(i)));
		}
		return x509Certs;
	}

	/**
	 * Walks the prefix in a fixed order: outer SEQUENCE, content-type OID, explicit [0], inner
	 * SEQUENCE, version INTEGER, a skipped SET, the digest-algorithm SET, then the content info's
	 * SEQUENCE, OID and algorithm SEQUENCE. A tag that does not match exactly throws 8211. The
	 * method returns the primitive [0] content length, with the stream at that content's first
	 * byte.
	 */
	private static int readAsn1SignHder(InputStream ins)
			throws PKIException {
		int hderLen = 0;
		int oidLen = 0;
		int srcLen = 0;
		Asn1Hder hder = null;

		hderLen = readAsn1Hder(ins, true, 0x30);// sequence

		DERObjectIdentifier typeOidType = (DERObjectIdentifier) readObj(ins,
				true, 0x06);
		// The type code is checked only after the version INTEGER below has been read.
		int nType = GetType(typeOidType);

		hderLen = readAsn1Hder(ins, true, 0xA0);// len:cont [ 0 ]
		hderLen = readAsn1Hder(ins, true, 0x30);// sequence

		DERObject derObj = readObj(ins, true, 0x02); // 版本号类型..
		if (null == derObj) {
			logger.error("载入P7对象错误" + "unkown p7 type");
			throw new PKIException("8211", "载入P7对象错误"
					+ "unkown p7 type");
		}

		//2 == 签名数据类型  4 == 签名加密数据类型
		if(2 != nType && 4 != nType ){
			logger.error("无效的p7类型 "+nType);
			throw new PKIException("8211", "无效的p7类型 "+nType);
			
		}
		
		hderLen = readAsn1Hder(ins, true, 0x31);// SET 接收者信息，跳过
		try {
			// hderLen is the SET's content length, so after this skip the stream sits on the next
			// SET's tag.
			ins.skip(hderLen);
		} catch (IOException e) {
			logger.error("载入P7对象错误" );
			throw new PKIException("8211", "载入P7对象错误" );
		}

		// null here means the SET exceeded readObj's 3 MiB limit.
		DERSet digAlgos = (DERSet) readObj(ins, true, 0x31);
		if (digAlgos == null) {
			logger.error("载入P7对象错误" );
			throw new PKIException("8211", "载入P7对象错误" );
		}

		// This is the header of the content-info SEQUENCE. Its length is compared with the encoded
		// OID's size to tell whether an algorithm SEQUENCE follows the OID.
		hder = readAsn1Hder(ins);
		DERObjectIdentifier typeOid = (DERObjectIdentifier) readObj(ins,
				true, 0x06);
		oidLen = Parser.writeDERObj2Bytes(typeOid).length;

		// Example: a SEQUENCE length of 20 with an 11-byte encoded OID leaves 9 bytes, so the
		// algorithm SEQUENCE is read and skipped. A length no greater than the OID's size is
		// rejected.
		if (hder.getHderLen() > oidLen) {
			hderLen = readAsn1Hder(ins, true,
					0x30);// sequence
			// An algorithm SEQUENCE whose content is shorter than 3 bytes is rejected.
			if (hderLen < 3) {
				logger.error("载入P7对象错误" + "src len error");
				throw new PKIException("8211", "载入P7对象错误"
						+ "src len error");
			}
			try {
				ins.skip(hderLen);
			} catch (IOException e) {
				logger.error("载入P7对象错误" + "src len error");
				throw new PKIException("8211", "载入P7对象错误"
						+ "src len error");
			}
		} else {
			logger.error("载入P7对象错误"+" hder.getHderLen() < oidLen");
			throw new PKIException("8211","载入P7对象错误"+" hder.getHderLen() < oidLen");
		}
		// 0x80 is context tag [0] in primitive form, so only a single definite-length block is
		// accepted here, not a constructed 0xA0 one.
		srcLen = readAsn1Hder(ins, true, 0x80);// tag : [0] 加密内容

		return srcLen;
	}

	/**
	 * Returns the tag byte, the length, and the length re-encoded by getAsn1LenData so that
	 * readObj can rebuild the header. A length below 1 is rejected, and every error, including its
	 * own PKIException, is rethrown as 8211.
	 */
	private static Asn1Hder readAsn1Hder(InputStream ins)
			throws PKIException {

		byte type[] = new byte[1];
		int readLen = 0;
		int len = 0;

		try {
			readLen = ins.read(type);
			if (1 != readLen) {
				logger.error("载入P7对象错误" + "unkown p7 type");
				throw new PKIException("8211", "载入P7对象错误"
						+ "unkown p7 type");
			}

			len = readAsn1Len(ins);
			if (len < 1) {
				logger.error("载入P7对象错误" + "unkown p7 type");
				throw new PKIException("8211", "载入P7对象错误"
						+ "unkown p7 type");
			}
		} catch (Exception e) {
			logger.error("载入P7对象错误" + "read p7 InputStream exception");
			throw new PKIException("8211", "载入P7对象错误"
					+ " read p7 InputStream exception");
		}

		Asn1Hder hder = new Asn1Hder();
		hder.setTag(type[0]);
		hder.setHderLen(len);
		hder.setLenData(getAsn1LenData(len));
		return hder;
	}
	
	/**
	 * Decodes a DER length. A first byte from 1 to 127 is the length itself. Otherwise its low 7
	 * bits count the big-endian bytes that follow: 0x82 0x01 0x2C gives 2 bytes and 0x012C = 300.
	 * A first byte of 0x00 or 0x80 yields 0, which the callers reject.
	 */
	private static int readAsn1Len(InputStream ins)
	throws PKIException {
		
		byte type[] = new byte[1];

		try {
			
			int readLen = ins.read(type);
			if (1 != readLen) {
				logger.error("载入P7对象错误" + "unkown p7 type");
				throw new PKIException("8211", "载入P7对象错误"
						+ "unkown p7 type");
			}
			
			// type[0] is a signed byte, so every first byte from 0x80 up is negative and fails
			// this test.
			int len = type[0];
			if( len < 128 && len > 0 ){
				return len;
			}
			
			int size = type[0] & (byte) 127;
			int lens = 0;
			
			for( int i = 0; i < size; i ++ ){
				int tmp = ins.read();
				lens =  (lens<<8) + tmp;
			}
			return lens;
		} catch (Exception e) {
			logger.error("载入P7对象错误" + "unkown p7 type");
			throw new PKIException("8211", "载入P7对象错误"
					+ "unkown p7 type");
		}
	}
	
	/**
	 * When isVerifyType is set, the tag byte must equal ans1Type, and only the length is returned.
	 * The (byte) cast lets tags above 0x7F, such as 0xA0, match the signed byte that was read.
	 */
	private static int readAsn1Hder(InputStream ins, boolean isVerifyType , int ans1Type)
			throws PKIException {

		byte type[] = new byte[1];
		int readLen = 0;
		int len = 0;

		try {
			readLen = ins.read(type);
			if (1 != readLen || (isVerifyType && (byte) ans1Type != type[0] )) {
				logger.error("载入P7对象错误" + "unkown p7 type");
				throw new PKIException("8211", "载入P7对象错误"
						+ "unkown p7 type");
			}

			len = readAsn1Len(ins);
			if (len < 1) {
				logger.error("载入P7对象错误" + "unkown p7 type");
				throw new PKIException("8211", "载入P7对象错误"
						+ "unkown p7 type");
			}
			return len;
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new PKIException("8211", "载入P7对象错误"
					+ " read p7 InputStream exception");
		}
	}
	/**
	 * @param ins
	 * @return DERObject
	 * @throws PKIException
	 */
	private static DERObject readObj(final InputStream ins,
			boolean isVerifyType, int ans1Type) throws PKIException {
		try {
			// The header is rebuilt from ans1Type rather than from the byte read, which gives the
			// same bytes because every caller verifies the tag. A length over 3 MiB returns null
			// with only the header consumed.
			int readLen = readAsn1Hder(ins, isVerifyType, ans1Type);
			// 读最大3M数据
			if ( readLen > 3*1024*1024 ) {
				return null;
			}
			byte hder[] = getAsn1HeadData(ans1Type, readLen);

			byte data[] = new byte[readLen];
			readLen = ins.read(data);
			byte derdata[] = new byte[hder.length + readLen];
			System.arraycopy(hder, 0, derdata, 0, hder.length);
			System.arraycopy(data, 0, derdata, hder.length,
					data.length);

			return Parser.writeBytes2DERObj(derdata);
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new PKIException("8211", "载入P7对象错误"
					+ "unkown p7 type");
		}
	}

	/**
	 * The tag byte comes first, followed by getAsn1LenData's encoding; for example, tag 0x06 with
	 * length 9 gives 06 09.
	 */
	private static byte[] getAsn1HeadData(int tag, int len)
			throws PKIException {
		byte hd[] = null;

		byte lens[] = getAsn1LenData(len);

		hd = new byte[1 + lens.length];
		hd[0] = (byte) tag;

		System.arraycopy(lens, 0, hd, 1, lens.length);
		return hd;
	}

	// DER长度编码：短格式一个字节，长格式首字节为0x80|字节数
	private static byte[] getAsn1LenData(int len)
			throws PKIException {

		byte rv[] = null;

		// Long-form example: 300 shifts to 1 and then 0, so size is 2 and the result is 0x82 0x01
		// 0x2C. The loop emits bytes from the highest shift (8) down to 0.
		if (len > 127 ) {
			int size = 1;
			int pos = 1;
			int val = len;
			while ((val >>>= 8) != 0) {
				size++;
			}

			rv = new byte[size + 1];
			rv[0] = (byte) (size | 0x80);
			
			for (int i = (size - 1) * 8; i >= 0; i -= 8) {
				rv[pos++] = (byte) (len >> i);
			}
		} else {
			// Lengths from 0 to 127, and any negative value, take this single-byte path.
			rv = new byte[1];
			rv[0] = (byte) (len);
		}

		return rv;
	}


	/**
	 * @param cntType
	 * @return int
	 * @throws PKIException
	 */
	private static int GetType(final DERObjectIdentifier cntType)
			throws PKIException {
		if (null == cntType) {
			throw new PKIException("8212",
					"解析P7失败");
		}

		// Each type matches either its standard PKCS#7 OID or its gm_ variant, except digested
		// data, which checks only the standard one.
		if (cntType
				.equals(PKCSObjectIdentifiers.data)
				|| cntType
						.equals(PKCSObjectIdentifiers.gm_PKCS7_data)) {
			return PKCS7_CONTENT_TYPE_DATA;
		} else if (cntType
				.equals(PKCSObjectIdentifiers.signedData)
				|| cntType
						.equals(PKCSObjectIdentifiers.gm_PKCS7_signedData)) {
			return PKCS7_CONTENT_TYPE_SIGNEDDATA;
		} else if (cntType
				.equals(PKCSObjectIdentifiers.envelopedData)
				|| cntType
						.equals(PKCSObjectIdentifiers.gm_PKCS7_envelopedData)) {
			return PKCS7_CONTENT_TYPE_ENVELOPEDDATA;
		} else if (cntType
				.equals(PKCSObjectIdentifiers.signedAndEnvelopedData)
				|| cntType
						.equals(PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData)) {
			return PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA;
		} else if (cntType
				.equals(PKCSObjectIdentifiers.digestedData)) {
			return PKCS7_CONTENT_TYPE_DIGESTEDDATA;
		} else if (cntType
				.equals(PKCSObjectIdentifiers.encryptedData)
				|| cntType
						.equals(PKCSObjectIdentifiers.gm_PKCS7_encryptedData)) {
			return PKCS7_CONTENT_TYPE_ENCRYPTEDDATA;
		}
		// An unlisted OID returns 0 instead of an error, and readAsn1SignHder then rejects it
		// because 0 is neither 2 nor 4.
		return PKCS7_CONTENT_INVALIDTYPE;
	}
	
	public static void main(final String[] args) throws IOException {
	}
}
