/*
 * Extracts the issuer and serial number that identify the signer of a PKCS#7 signed-data
 * structure, from a file path or raw bytes, and returns them as "issuer;serial". Binary DER input
 * goes through a hand-written header walk (readAsn1SignHder with the readAsn1Hder and readAsn1Len
 * helpers). That walk consumes the outer headers and skips any embedded content, then the
 * remaining top-level objects are parsed until the implicitly tagged [0] certificate set is found,
 * and the first certificate supplies the result. Base64 text containing line feeds is decoded
 * whole and takes the same route. Unbroken Base64 files instead have nine tags located by offset
 * arithmetic, decoding 12 characters at a time, and the result comes from the first SignerInfo
 * rather than a certificate. The public methods turn every failure into a NewCSSException code.
 */
package cn.com.talvevo.new_vstk.parser;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.FileUtil;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Stateless helper: every member is static, and parsing state lives only in streams, a
 * RandomAccessFile position and small TLFormat or Asn1Hder holders created per call.
 */
@SuppressWarnings("unused")
public class PKCS7SignCertParser {
	
	/** 非法的类型 */
	private static final int PKCS7_CONTENT_INVALIDTYPE = 0;
	/** data类型 */
	private static final int PKCS7_CONTENT_TYPE_DATA = 1;
	/** signedData类型 */
	private static final int PKCS7_CONTENT_TYPE_SIGNEDDATA = 2;
	/** envelopedData类型 */
	private static final int PKCS7_CONTENT_TYPE_ENVELOPEDDATA = 3;
	/** signedAndEnvelopedDat类型 */
	private static final int PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA = 4;
	/** digestedData类型 */
	private static final int PKCS7_CONTENT_TYPE_DIGESTEDDATA = 5;
	/** encryptedData类型 */
	private static final int PKCS7_CONTENT_TYPE_ENCRYPTEDDATA = 6;

	private static final JITLog logger = JITLogFactory
            .getLog(PKCS7SignCertParser.class);
	
	/**
	 * 解析证书
	 * 
	 * @param filePath 证书文件路径
	 * @return 证书的Issuer和SN
	 * @throws NewCSSException 解析证书失败
	 */
	@SuppressWarnings("resource")
	public static String parserIssuerAndSn(String filePath) throws NewCSSException{
		
		// Picks one of three routes from the first bytes of the file: binary DER goes to
		// parseFile, Base64 with line feeds is decoded whole and goes to parseByte, and unbroken
		// Base64 goes to parserBase64File.
		String issuerAndSn = "";
		X509Cert[] signCerts = null;
		// Declared outside the try so the finally block can close it whichever route or exception
		// ends the method.
		RandomAccessFile aReadFile = null;
		
		try{	
			File file = new File(filePath);
			FileUtil.checkSize(file);
			aReadFile = new RandomAccessFile(file,"r");
	    		
			// 判断文件开头是否为base64编码
			int determineLength = 1200;
			// Only the first 1200 bytes are sampled; a shorter file is sampled whole, so a
			// 500-byte file gives a 500-byte probe.
			if(aReadFile.length() <determineLength){
				determineLength =(int)aReadFile.length(); 
			}
			byte[] beginByteArr = new byte[determineLength];
			aReadFile.read(beginByteArr);
			// True only when every sampled byte is a Base64 character, padding or whitespace; any
			// other byte sends the file down the binary route.
			boolean base64 = Base64.isBase64(beginByteArr);
			// Line breaks shift the positions that parserBase64File computes, so Base64 text in
			// lines is decoded whole.
			boolean wrapped = base64 && new String(beginByteArr).indexOf('\n') >= 0;
			// Rewinds after the probe so that parseFile and parserBase64File both start from the
			// first byte.
			aReadFile.seek(0);
			// Wrapped Base64 is read again in full through FileUtil.readByte and decoded before
			// parsing, while binary files are parsed from the already open RandomAccessFile.
			if(!base64 || wrapped){
				
				// Parse P7
				signCerts = wrapped ? parseByte(Base64.decodeBase64(FileUtil.readByte(filePath))) : parseFile(aReadFile);
				// 验证证书不为空
				if( signCerts == null || signCerts.length <=0 ){
					logger.error("解析证书失败，解析的证书为空");
					throw new NewCSSException( "-10800000", "解析证书失败，解析的证书为空" );
				}
				// Only the first certificate of the [0] set is used, and its serial string is
				// upper-cased here, unlike in the byte-array overload.
				issuerAndSn = signCerts[0].getIssuer() + ";" + signCerts[0].getStringSerialNumber().toUpperCase();
				
			}else{
				
				try{
					// Any failure on the Base64 route, including a wrong tag at one of the nine
					// expected positions, is reported as -10800001.
					issuerAndSn = parserBase64File(aReadFile);
				}catch (Exception e) {
					
					logger.error("parserIssuerAndSn failed,p7 structure is error");
		    		throw new NewCSSException( "-10800001", "解析证书失败，非法证书结构体" );
				}
			}
		
		}catch (PKIException e) {
			
			// A PKIException from either parser means the ASN.1 layout was not the expected
			// signed-data shape.
			logger.error("parserIssuerAndSn failed,p7 structure is error");
    		throw new NewCSSException( "-10800001", "解析证书失败，非法证书结构体" );
    		
		} catch (FileNotFoundException e) {
			
			// Raised when the file cannot be opened for reading.
			logger.error("parserIssuerAndSn failed,can't find file:"+filePath);
			throw new NewCSSException( "-10800002", "解析证书失败，无法找到指定文件" );
		} catch (IOException e) {
			
			logger.error("parserIssuerAndSn failed,file date occur IOExcption");
			throw new NewCSSException( "-10800003", "解析证书失败，证书解析中出现io错误" );
		}finally {
			
			// aReadFile stays null if opening failed; a failure while closing is swallowed so it
			// cannot replace the result or the exception already in flight.
			if(aReadFile!=null){
				try {
					aReadFile.close();
				} catch (IOException e) {}
			}			
		}
		
		return issuerAndSn;
	}
	
	/** 
	 * 字节偏移类
	 */
	static class TLFormat{
			    		
		/**
		 * Number of value bytes after the header; parserBase64File adds it to beginIndex to skip a
		 * whole element.
		 */
		private int valueLength = 0; 
		/**
		 * 1 in short form; otherwise the low seven bits of the first length octet, i.e. how many
		 * length bytes follow it.
		 */
		private int lengthNum = 0;
		/**
		 * All length octets including the first, e.g. 1 for 0x45 and 3 for 0x82 0x01 0x2C; the
		 * header size is this plus one tag byte.
		 */
		private int lengthlen = 0;
		/**
		 * Tag as an unsigned value, so a constructed context tag [0] compares equal to 0xA0
		 * instead of a negative byte.
		 */
		private int tag = 0;
		/**
		 * File position of the four-character Base64 group whose decoding contains the tag byte.
		 */
		private long base64Index = 0; 
		/**
		 * Position of the tag byte within that group's three decoded bytes, from 0 to 2.
		 */
		private int offset = 0;
		
		public int getLengthNum() {
			return lengthNum;
		}
		public void setLengthNum(int lengthNum) {
			this.lengthNum = lengthNum;
		}
		public int getTag() {
			return tag;
		}
		public void setTag(int tag) {
			this.tag = tag;
		}
		public int getValueLength() {
			return valueLength;
		}
		public void setValueLength(int valueLength) {
			this.valueLength = valueLength;
		}
		public int getLengthlen() {
			return lengthlen;
		}
		public void setLengthlen(int lengthlen) {
			this.lengthlen = lengthlen;
		}
		public long getBase64Index() {
			return base64Index;
		}
		public void setBase64Index(long base64Index) {
			this.base64Index = base64Index;
		}
		public int getOffset() {
			return offset;
		}
		public void setOffset(int offset) {
			this.offset = offset;
		}
	}
	
	/** 
	 * 解析P7 base64证书
	 * @param file File文件
	 * @return Sring 证书的issandsn
	 * @throws Exception
	 */
	public static String parserBase64File(RandomAccessFile file) throws Exception{
	
		// base64 编码是3个字节分成4个字节，计算三个字节是base64字节解码后的第几个字节。
		// 解码后数据中的偏移
		long beginIndex = 0;
		
		// 1 sequence
		TLFormat sequeceFrag = parseTlv(beginIndex, file);
		// 验证是否为P7格式数据
		int tag = sequeceFrag.getTag();
		// The first of nine positional tag checks; each mismatch throws a plain Exception that
		// parserIssuerAndSn reports as an illegal structure.
		if( tag != 0x30 ) throw new Exception("it isn't a P7 format data");
		
		// 2 oid
		beginIndex =beginIndex + sequeceFrag.getLengthlen()+1;
		// beginIndex is a position in the decoded DER: an element the path enters advances it by
		// its header only (lengthlen + 1), and a skipped element advances it by header plus
		// valueLength. E.g. 30 82 05 10 gives lengthlen 3, so the OID starts at offset 4.
		TLFormat oidFrag = parseTlv(beginIndex, file);
		// 验证是否为P7格式数据
		tag = oidFrag.getTag();
		// Only the OID's tag is checked on this route; its value is not compared against any
		// content type.
		if (tag != 0x06) throw new Exception("it isn't a P7 format data");
		
		// 3 content specific
		beginIndex = beginIndex + oidFrag.getLengthlen() + oidFrag.getValueLength()+1;
		// The explicit [0] wrapper of the content is entered, not skipped.
		TLFormat zeroFrag = parseTlv(beginIndex, file);
		// 验证是否为P7格式数据
		if( zeroFrag.getTag() != 0xA0) throw new Exception("it isn't a P7 format data");
		
		// 4 sequence
		beginIndex = beginIndex + zeroFrag.getLengthlen()+1;
		// The SignedData SEQUENCE is entered so its fields can be stepped through.
		TLFormat sequenceFrag = parseTlv(beginIndex, file);
		// 验证是否为P7格式数据
		if(sequenceFrag.getTag() != 0x30) throw new Exception("it isn't a P7 format data");
		
		// 5 version int
		beginIndex = beginIndex + sequenceFrag.getLengthlen()+1;
		// The version INTEGER is skipped, and so are digestAlgorithms and the inner contentInfo
		// after it.
		TLFormat intVersionFrag = parseTlv(beginIndex, file);
		// 验证是否为P7格式数据
		if(intVersionFrag.getTag() != 0x02) throw new Exception("it isn't a P7 format data");		
			
		// 6 digAlgos set
		beginIndex = beginIndex + intVersionFrag.getLengthlen() + intVersionFrag.getValueLength()+1;
		TLFormat setFrag = parseTlv(beginIndex, file);
		// 验证是否为P7格式数据
		if(setFrag.getTag() != 0x31) throw new Exception("it isn't a P7 format data");
		
		// 7 sequence
		beginIndex = beginIndex + setFrag.getLengthlen()+setFrag.getValueLength()+1;
		// The encapsulated contentInfo is skipped whole, so embedded content of any size costs one
		// 12-character read.
		TLFormat sequenceFrag2 = parseTlv(beginIndex, file);
		// 验证是否为P7格式数据
		if(sequenceFrag2.getTag() != 0x30) throw new Exception("it isn't a P7 format data");
			
		// 8 context specific
		beginIndex =beginIndex + sequenceFrag2.getLengthlen()+sequenceFrag2.getValueLength()+1;
		// This route requires a [0] certificates field here; without it the signerInfos SET would
		// sit at this offset and fail the 0xA0 check.
		TLFormat contentInfo = parseTlv(beginIndex, file);
		// 验证是否为P7格式数据
		if( contentInfo.getTag() != 0xA0) throw new Exception("it isn't a P7 format data");
		
		// 9 set
		beginIndex = beginIndex + contentInfo.getLengthlen()+contentInfo.getValueLength()+1;
		// The next element must be the signerInfos SET; a [1] crls field at this position would
		// fail the 0x31 check.
		TLFormat setFrag2 = parseTlv(beginIndex, file);
		// 验证是否为P7格式数据
		if( setFrag2.getTag() != 0x31) throw new Exception("it isn't a P7 format data");
		
		// Decoding restarts at the start of the SET's Base64 group and runs to the end of the
		// file.
		long base64Index = setFrag2.getBase64Index();
		int offset = setFrag2.getOffset();
		int lengtnLen = setFrag2.getLengthlen();		
		file.seek(base64Index);
		byte[] setArr = new byte[(int)(file.length()-base64Index)];
		file.read(setArr);
		byte[] base64 = Base64.decodeBase64(setArr);
		// Because decoding starts on a group boundary, the SET's tag sits at offset in the decoded
		// bytes. E.g. a SET at DER offset 1000 lies in group 333, file position 1332, offset 1,
		// and the copy drops that one leading byte.
		if(offset != 0){
			byte[] issAndSnDer = new byte[base64.length - offset-lengtnLen-1];		
			System.arraycopy(base64, offset, issAndSnDer, 0, issAndSnDer.length);
			base64 = issAndSnDer;
		} 			 		
		// readObj in getIssAndSn consumes only as many bytes as the SET declares, so any decoded
		// data after it is not parsed.
		return getIssAndSn(base64);		
	}
	
	/**
	 * @param beginIndex 起始偏移字节
	 * @param file parse文件
	 * @return parse 对象
	 * @throws Exception
	 */
	private static TLFormat parseTlv(long beginIndex,RandomAccessFile file) throws Exception{

		// Maps a DER offset n to Base64. n*4 % 3 equals n % 3, the byte's place in its three-byte
		// group, and n*4/3 rounded down to a multiple of four equals 4*(n/3), the group's first
		// character. E.g. n = 5 gives remainder 2, Modulus 6 and base64Length 4, so group 1 (bytes
		// 3 to 5) is read and byte 5 is at offset 2.
		long remainder = beginIndex*4%3;
		
	    long Modulus = beginIndex*4/3;
	    		
	    long base64Length = Modulus -Modulus%4; 
	    
	    int paddingNum = (int)remainder;
	    
		// Twelve characters decode to nine bytes: enough for a tag at offset up to 2, one length
		// octet and up to five further length bytes. Seeking by this arithmetic needs unbroken
		// Base64, which is why parserIssuerAndSn sends text whose first 1200 bytes contain a line
		// feed elsewhere.
		byte[] readByte = new byte[12]; 
		file.seek(base64Length);
		file.read(readByte);
		
		TLFormat tlvFrag = parseTLBase64(readByte,paddingNum);
		tlvFrag.setBase64Index(base64Length);
		tlvFrag.setOffset(paddingNum);
		return tlvFrag;		
	}
	
	/**
	 * 该证书为base64编码，故计算时候的三个字节，是base64解码后的第几个字节
	 * @param tagHeader base64编码的头部字节
	 * @param offset 三个字节时的偏移量
	 * @throws Exception 
	 */
	private static TLFormat parseTLBase64(byte[] tagHeader,int offset) throws Exception{

		TLFormat tLFormat = new TLFormat();
		// Decodes the 12 characters to nine bytes and reads the header starting at offset within
		// them.
		byte[] derHeader = Base64.decodeBase64(tagHeader);		
		byte tag = derHeader[offset + 0];		
		// The length octet stays a signed byte, so short forms 1 to 127 are positive, while long
		// forms (0x81 upward) and 0x00 fall to the else branch.
		int len = derHeader[offset + 1];
		
		int lensum = 0;
		int lenlen = 0;
		
		// Short form: the octet itself is the value length, and the header holds a single length
		// octet.
		if( len < 0x80 && len > 0 ) {
			lenlen = len;
			lensum = 1;
		}else{
			// Long form: the low seven bits count the following length bytes, which are read
			// big-endian; e.g. 0x82 0x01 0x2C gives lensum 2 and lenlen 300.
			lensum = len & 0x7f; // 获取后7位的int值
			for( int i = 0; i < lensum; i++ ) {
				byte tmp = derHeader[offset + 2 + i];
				lenlen = lenlen << 8;
				lenlen = lenlen + unsigned(tmp);
			}
		}
				
		tLFormat.setLengthNum(lensum);
		// In short form lengthlen is 1; in long form it is lensum + 1, counting the first octet as
		// well.
		tLFormat.setLengthlen((len < 0x80 && len > 0) ? 1 : lensum+1);
		tLFormat.setValueLength(lenlen);
		tLFormat.setTag(unsigned(tag));
		return tLFormat;
	}


	/**
	 * Widens a byte to 0..255: a negative byte keeps its low seven bits and regains the 0x80 bit,
	 * so (byte)0xA0 gives 32 + 128 = 160.
	 */
	private static int unsigned(byte signByte){
		if( signByte < 0 ){
			return (signByte & 0x7f) + 0x80;
		}else{
			return signByte;
		}
	}

	/**
	 * Takes the first SignerInfo of the SET, then that SignerInfo's second element, which follows
	 * the version and is read as issuerAndSerialNumber. With several signers only the first
	 * counts. The result is the X.500 name string, ';' and the serial in upper-case hex, e.g.
	 * serial 4096 gives 1000.
	 */
	private static String getIssAndSn(byte[] base64) throws IOException, PKIException{
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(base64);
		ByteArrayInputStream ins = new ByteArrayInputStream(out.toByteArray());
		DERSet o = (DERSet) readObj(ins);
		DERSequence objectAt =(DERSequence) o.getObjectAt(0);
		DERSequence seqDer = (DERSequence) objectAt.getObjectAt(1);
		IssuerAndSerialNumber instance = IssuerAndSerialNumber.getInstance(seqDer);
		X509Name name = X509Name.getInstance(instance.getName());
		DERInteger serialNumber = instance.getSerialNumber();
		return name.toString() + ";" + serialNumber.getValue().toString(16).toUpperCase();
	}
	
	/**
	 * 解析证书
	 * 
	 * @param signedData P7签名数据
	 * @return 证书的Issuer和SN
	 * @throws NewCSSException 解析证书失败
	 */
	public static String parserIssuerAndSn(byte[] signedData) throws NewCSSException{
		
		// Follows the same certificate route as binary files, with no Base64 probe, so the array
		// must hold DER bytes.
		X509Cert[] signCerts = null;
		try{
			signCerts = parseByte(signedData);
		}catch (PKIException e) {
			
			logger.error("parserIssuerAndSn failed,p7 structure is error");
    		throw new NewCSSException( "-10800001", "解析证书失败，非法证书结构体" );
		} catch (IOException e) {
			
			logger.error("parserIssuerAndSn failed,file date occur IOExcption");
			throw new NewCSSException( "-10800003", "解析证书失败，证书解析中出现io错误" );
		}
		
		// A null or empty array, e.g. when no [0] certificates field was found, is reported as
		// -10800000; the serial string is returned without upper-casing.
		if( signCerts != null && signCerts.length > 0 ){
			return signCerts[0].getIssuer() + ";" + signCerts[0].getStringSerialNumber();
		}
		logger.error("解析证书失败，解析的证书为空");
		throw new NewCSSException( "-10800000", "解析证书失败，解析的证书为空" );
	}
	
	/**
	 * 解析P7证书
	 * 
	 * @param file File文件
	 * @return 证书对象数组
	 * @throws IOException
	 * @throws PKIException
	 */
	private static X509Cert[] parseFile(RandomAccessFile file) throws IOException , PKIException {				
		// Reads the first 1024 bytes and lets readAsn1SignHder consume the headers up to the
		// embedded content. Then srcLen content bytes are skipped so that out collects only what
		// follows them: certificates, any crls and signerInfos.
		X509Cert[] signCert=null;
		  byte[] data=new byte[1024];
		  int count =file.read(data);
		  InputStream input = new ByteArrayInputStream(data,0,count);
		  int srcLen = readAsn1SignHder(input);
		  
		  int available = input.available();
		  ByteArrayOutputStream out = new ByteArrayOutputStream();
		  // Three cases, with count - available bytes already parsed. If the content ends inside
		  // the buffer, the rest of the buffer is kept. Otherwise the file is repositioned to
		  // count - available + srcLen. E.g. count 1024, available 900 and srcLen 5000 seek to
		  // 5124.
		  if(available>srcLen){
			 input.skip(srcLen);
			byte[] temp =new byte[available-srcLen];
			 input.read(temp);
			 out.write(temp);
		  }else if(available >0){
			  file.seek(count+srcLen-available);
		  }else {
			  file.seek(count+srcLen);
		  }
		  // Appends the rest of the file; in the first case the file pointer is still at count,
		  // just past the buffer.
		  while((count =file.read(data))>0){
			  out.write(data,0, count);
		  }
		  
	   ByteArrayInputStream ins = new ByteArrayInputStream(out.toByteArray());
	   // Parses top-level objects in order and stops at the first [0]. A [1] object and untagged
	   // objects such as the signerInfos SET are passed over, and any other tag number aborts.
	   while (ins.available() > 0 && signCert==null) {
		   DERObject o = readObj(ins);
			   if (o instanceof DERTaggedObject) {
				   DERTaggedObject tagged = (DERTaggedObject) o;
				   switch (tagged.getTagNo()) {		
				     	case 0: {
				     						     		
				     		// The certificates field is implicitly tagged, so getInstance(tagged,
				     		// false) reads the tagged content as the SET itself.
				     		signCert = GetCerts(ASN1Set.getInstance(tagged, false));
				     		break;
				     	}
				     	case 1: {
				     		break;
				     	}
				     	default: {
				     		logger.error("unknown tag value " + tagged.getTagNo());
				    		throw new PKIException("8211", "unknown tag value " + tagged.getTagNo());
				     	}
				     }
			   }
		}
		return signCert;
	}
	
	/**
	 * 解析P7证书
	 * 
	 * @param signedData P7签名数据
	 * @return 证书对象数组
	 * @throws IOException
	 * @throws PKIException
	 */
	private static X509Cert[] parseByte(byte[] signedData) throws IOException , PKIException {				
		X509Cert[] signCert=null;
		  // Mirrors parseFile on an array. The first 1024 bytes feed the header walk, or fewer
		  // when the array is shorter, since ByteArrayInputStream limits its view to the array.
		  // readPos plays the part of the file position.
		  int count = 1024;
		  int readPos=0;
		  
		  InputStream input = new ByteArrayInputStream(signedData,0,count);
		  int srcLen = readAsn1SignHder(input);
		  
		  int available = input.available();
		  ByteArrayOutputStream out = new ByteArrayOutputStream();
		  if(available>srcLen){
			 input.skip(srcLen);
			byte[] temp =new byte[available-srcLen];
			 input.read(temp);
			 out.write(temp);
			 readPos = count;
		  }else if(available >0){
			  // Content runs past the first 1024 bytes; e.g. available 100 and srcLen 3000 give
			  // readPos 3924.
			  readPos = count+srcLen-available;
		  }else {
			  readPos = count+srcLen;
		  }
		  // srcLen and available are never negative and available is at most count, so a negative
		  // readPos can only come from count + srcLen overflowing an int.
		  if(readPos < 0){
			  logger.error("载入P7对象错误"+"src len error");
			  throw new PKIException("8211","载入P7对象错误"+"src len error");
		  }
		  // When readPos is at or past the array end, e.g. a short array whose content was skipped
		  // inside the buffer, nothing more is appended.
		  if(signedData.length>readPos){
			  out.write(signedData, readPos, signedData.length-readPos);
		  }

	   ByteArrayInputStream ins = new ByteArrayInputStream(out.toByteArray());
	   
	   while (ins.available() > 0 && signCert==null) {
		   DERObject o = readObj(ins);
			   if (o instanceof DERTaggedObject) {
				   DERTaggedObject tagged = (DERTaggedObject) o;
				   switch (tagged.getTagNo()) {		
				     	case 0: {
				     						     		
				     		signCert = GetCerts(ASN1Set.getInstance(tagged, false));
				     		break;
				     	}
				     	case 1: {
				     		break;
				     	}
				     	default: {	
				     		logger.error("unknown tag value " + tagged.getTagNo());
				    		throw new PKIException("8211", "unknown tag value " + tagged.getTagNo());
				     	}
				     }
			   }
		}
		return signCert;
	}
	
	
	
	/**
	 * 根据输入流生成DERObject对象
	 * @param ins 输入流InputStream
	 * @return DERObject
	 * @throws PKIException
	 */
	private static DERObject readObj(InputStream ins) throws PKIException {
		DERObject derObject = null;
		try {
			// Reads the header without a type check; a value over 3 MiB returns null after only
			// the header has been consumed.
			Asn1Hder hder = readAsn1Hder(ins);
			// 大于3M的大证书
			if( hder.getHderLen() > 3*1024*1024 ) return null;
			
			byte[] data = new byte[hder.getHderLen()];
			int readLen = ins.read(data);
	
			byte[] derdata = new byte[1 + hder.getHderLen()+ readLen];
			
			// The length octets come from getAsn1LenData, so the rebuilt header uses the minimal
			// encoding whatever form the input used.
			derdata[0] = hder.getTag();
			System.arraycopy(hder.getLenData(), 0, derdata, 1, hder.getLenData().length);
			System.arraycopy(data, 0, derdata, hder.getLenData().length + 1, data.length);
			derObject = Parser.writeBytes2DERObj(derdata);
		
		} catch (Exception e) {
			
	    	// Any failure, including a parse error inside Parser, becomes PKIException 8211.
	    	logger.error(e.getMessage());
    		throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
	    }
			
		return derObject;
	}
	
	/**
	 * 获取证书组
	 * 
	 * @param derSet
	 *            drSet 对象
	 * @return 证书对象数组
	 * @throws PKIException
	 */
	private static X509Cert[] GetCerts(ASN1Set derSet) throws PKIException

	{
		// A null set yields null, which both callers treat the same as finding no certificates.
		if (null == derSet) {
			return null;
		}
		DERSet set = (DERSet) derSet;

		// One X509Cert per element in set order, so index 0 is the first certificate encoded.
		X509Cert[] certs = new X509Cert[set.size()];
		for (int i = 0; i < set.size(); i++) {
			certs[i] = new X509Cert(X509CertificateStructure
					.getInstance(set.getObjectAt(i)));
		}
		return certs;
	}
	
	
	/**
	 * 解析P7头
	 * 
	 * @param input 输入流
	 * @return 解析头的长度
	 * @throws PKIException
	 */
	private static int readAsn1SignHder(InputStream input) throws PKIException
	{

		//-----------------------------------
		readAsn1Hder(input,true,0x30);
		// Walks ContentInfo SEQUENCE, content-type OID, [0], SignedData SEQUENCE and version. Each
		// call consumes exactly one header or one whole object, so the calls must follow the
		// encoding order.
		DERObjectIdentifier typeOidType = (DERObjectIdentifier)readObj(input,true,0x06);
        int nType = GetType(typeOidType);
        //-------------------- content
    	readAsn1Hder(input,true,0xa0);
		readAsn1Hder(input,true,0x30);
		
		DERObject derObj = readObj(input,true,0x02);//version
		if(null ==derObj){//version
			logger.error("载入P7对象错误"+"unkown p7 type");
    		throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
		}
		
		// Only signedData or signedAndEnvelopedData pass; e.g. an envelopedData OID gives nType 3
		// and is rejected.
		if(PKCS7_CONTENT_TYPE_SIGNEDDATA != nType 
				&& PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA != nType){
			logger.error("无效的p7类型 " + nType);
			
    		throw new PKIException("8211","无效的p7类型 " + nType);
		}
		
		
		// digestAlgorithms is read whole and only checked for presence.
		DERSet digAlgos	= (DERSet)readObj(input,true,0x31);
		if(digAlgos ==null){
			logger.error("载入P7对象错误");
    		throw new PKIException("8211","载入P7对象错误");
		}
		
		//-------------------typeOid
		Asn1Hder typeOidHder = readAsn1Hder(input);
		DERObjectIdentifier typeOid = (DERObjectIdentifier)readObj(input,true,0x06);

		// oidlen is the OID's encoded size with its own tag and length octets, e.g. 11 for a
		// 9-byte OID value.
		int oidlen = Parser.writeDERObj2Bytes(typeOid).length;
		
		int srcLen,len;
		
		// Equal lengths mean the contentInfo holds only the OID, as in detached signatures, so no
		// content bytes need skipping.
		if (typeOidHder.getHderLen() == oidlen) {
			return 0;
		}
		//-------------------typeDatacontextSpecific
		if (typeOidHder.getHderLen() > oidlen)
		{
			// The [0] wrapper needs room for at least an OCTET STRING tag, a length octet and one
			// content byte, hence the minimum of 3.
			len = readAsn1Hder(input,true,0xa0);
			if (len < 3) {
				logger.error("载入P7对象错误"+"src len error");
        		throw new PKIException("8211","载入P7对象错误"+"src len error");		
			}
			// Content must be a single OCTET STRING (0x04); its value length is returned and the
			// stream is left at its first byte so the caller can skip exactly that many bytes.
			srcLen = readAsn1Hder(input,true,0x04);
			
		}else{
			
			logger.error("载入P7对象错误"+" hder.getHderLen() < oidLen");
    		throw new PKIException("8211","载入P7对象错误"+" hder.getHderLen() < oidLen");
			
		}
		
		return srcLen;
	}
	/**
	 * One header read from a stream: the raw tag byte, the value length in hderLen, and the length
	 * octets re-encoded by getAsn1LenData.
	 */
	private static class Asn1Hder{
		private byte tag;
		private int hderLen;
		private byte[] lenData;
		public byte getTag() {
			return tag;
		}
		public void setTag(byte tag) {
			this.tag = tag;
		}
		public int getHderLen() {
			return hderLen;
		}
		public void setHderLen(int hderLen) {
			this.hderLen = hderLen;
		}
		public byte[] getLenData() {
			return lenData;
		}
		public void setLenData(byte[] lenData) {
			this.lenData = lenData;
		}
			
	}
	
	/**
	 * 从输入流中读取asn1的头和长度部分，返回提类Asn1Hder
	 * @param ins 输入流InputStream
	 * @return Asn1Hder
	 * @throws PKIException
	 */
	private static Asn1Hder readAsn1Hder(InputStream ins)
	throws PKIException{
		
		// Reads one tag byte and its length; end of stream, a zero length and an indefinite length
		// (0x80, which readAsn1Len returns as 0) are all rejected.
		byte[] type = new byte[1];
		int readLen=0;
		int len = 0;
		try {
			
			readLen=ins.read(type);
			if(1!=readLen){
				logger.error("载入P7对象错误"+"unkown p7 type");
        		throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
			
			}
			
			len = readAsn1Len(ins);
			if(len < 1){
				logger.error("载入P7对象错误"+"unkown p7 type");
        		throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
			}
			
		} catch (Exception e) {
	    	logger.error(e.getMessage());
    		throw new PKIException("8211","载入P7对象错误"+" read p7 InputStream exception");
	    }
		Asn1Hder hder =new Asn1Hder();
		hder.setTag(type[0]);
		hder.setHderLen(len);
		hder.setLenData(getAsn1LenData(len));
		return hder;
	}

	/**
	 * 读length
	 * @param ins 输入流InputStream
	 * @return length
	 * @throws PKIException
	 */
	private static int readAsn1Len(InputStream ins) throws PKIException{
		
		// Decodes DER length octets. A first byte of 1 to 127 is the length itself; otherwise its
		// low seven bits count the big-endian bytes that follow, and 0x00 takes that branch with
		// count 0 and returns 0.
		byte[] tag = new byte[1];
		try {
			int readLen = ins.read(tag);
			if(1!=readLen){
				logger.error("载入P7对象错误"+"unkown p7 type");
        		throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
			
			}
			int len=tag[0];
			if( len < 0x80 && len > 0 ) {
				return len;
			}else {
				int size = tag[0] & 0x7f; // 获取后7位的int值
				// At most four length bytes fit an int; e.g. a first byte of 0x85 is rejected at
				// once.
				if( size > 4 ) {
					logger.error("载入P7对象错误"+"unkown p7 type");
					throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
				}
				int lens = 0;
				for( int i = 0; i < size; i++ ) {
					int tmp = ins.read();
					if( tmp < 0 ) {
						logger.error("载入P7对象错误"+"unkown p7 type");
						throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
					}
					lens = lens << 8;
					lens = lens + tmp;
				}
				// Four bytes with the top bit set, e.g. 0x84 0x80 0x00 0x00 0x00, shift into a
				// negative int and are rejected.
				if( lens < 0 ) {
					logger.error("载入P7对象错误"+"unkown p7 type");
					throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
				}
				return lens;
			}
			
		} catch (Exception e) {
	    	logger.error(e.getMessage());
    		throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
	    }
		
	}
	
	/**
	 * 从输入流中读取asn1的头和长度部分，返回长度
	 * @param ins 输入流InputStream
	 * @param isVerifyType 是否校验类型
	 * @param ans1Type 期望的asn1类型
	 * @return 长度
	 * @throws PKIException
	 */
	private static int readAsn1Hder(InputStream ins, boolean isVerifyType, int ans1Type)
	throws PKIException{
		
		// Same read as the one-argument version plus an optional tag check, returning only the
		// value length; ans1Type is cast to byte so 0xA0 matches the signed byte -96.
		byte[] type = new byte[1];
		int readLen=0;
		int len = 0;
		try {
			
			readLen=ins.read(type);
			if(1!=readLen || (isVerifyType && (byte)ans1Type !=type[0])){
				logger.error("载入P7对象错误"+"unkown p7 type");
        		throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
			
			}
			
			len = readAsn1Len(ins);
			if(len < 1){
				logger.error("载入P7对象错误"+"unkown p7 type");
        		throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
			}
			
		} catch (Exception e) {
	    	logger.error(e.getMessage());
    		throw new PKIException("8211","载入P7对象错误"+" read p7 InputStream exception");
	    }
		return len;
	}
	
	/**
	 * 根据输入流生成DERObject对象
	 * @param ins 输入流InputStream
	 * @return DERObject
	 * @throws PKIException
	 */
	private static DERObject readObj(InputStream ins, boolean isVerifyType, int ans1Type) throws PKIException {
		// Rebuilds the object from the expected tag instead of the byte read, which is the same
		// byte whenever isVerifyType is true, as in every call in this class.
		DERObject derObject = null;
		try {
			int readLen = readAsn1Hder(ins,isVerifyType,ans1Type);
			// 大于3M的大证书
			if( readLen > 3*1024*1024 ) return null;
			
			// A null from the 3 MiB limit reaches readAsn1SignHder, which rejects a null version
			// or digest set.
			byte[] hder = getAsn1HeadData(ans1Type,readLen); // 组装将要生成对象的字节头
			byte[] data = new byte[readLen];
			// A single read fills data; if it returns fewer bytes, derdata is smaller than the
			// full copy needs, the copy fails, and the failure ends as PKIException 8211.
			readLen = ins.read(data);
			
			byte[] derdata = new byte[hder.length + readLen];
			System.arraycopy(hder, 0, derdata, 0, hder.length);
			System.arraycopy(data, 0, derdata, hder.length, data.length);
			derObject = Parser.writeBytes2DERObj(derdata);
		
		} catch (Exception e) {
			
	    	logger.error(e.getMessage());
    		throw new PKIException("8211","载入P7对象错误"+"unkown p7 type");
	    }
			
		return derObject;
	}
	
	/**
	 *  组装字节头
	 * @param tag 标签
	 * @param len 长度
	 * @return 字节流
	 * @throws PKIException
	 */
	private static byte[] getAsn1HeadData(int tag,int len) throws PKIException{
		
		// Tag byte followed by getAsn1LenData(len); e.g. tag 0x06 with len 9 gives 06 09.
		byte[] hd = null;
		byte[] lens = getAsn1LenData(len);
		hd =new byte[1+lens.length];
		hd[0] = (byte)tag;
		System.arraycopy(lens, 0, hd, 1, lens.length);
		return hd;
	}
	
	
	/**
	 * 组装长度码
	 * @param len 长度
	 * @return 长度码
	 * @throws PKIException
	 */
	private static byte[] getAsn1LenData(int len) throws PKIException{
		
		// Short form for 0 to 127; above that, one byte of 0x80 | count followed by the length
		// big-endian in the fewest bytes. E.g. for 300, 300 >>> 8 is 1, so size is 2 and the bytes
		// are 82 01 2C.
		byte[] rv = null;
		if (len > 127) {
			int size = 1;
			int pos = 1;
			int val = len;
			// The unsigned shift counts the bytes needed: each further non-zero shift adds one.
			while ((val >>>= 8) != 0)
				size++;
			
			rv = new byte[size + 1];
			rv[0] = (byte)(size | 0x80);
			for (int i = (size - 1) * 8; i >= 0; i -= 8) {
				rv[pos++] = (byte) (len >> i);
			}
		} else {
			rv = new byte[1];
			rv[0] = (byte)len;
		}
		return rv;
	}
	
	

	/**
	 * 获取P7的内容类型
	 * 
	 * @param cntType 内容类型OID
	 * @return 内容类型
	 * @throws PKIException
	 */
	private static int GetType(DERObjectIdentifier cntType)
			throws PKIException {

		// A null OID is a parse failure with code 8212, distinct from the 8211 used elsewhere.
		if (null == cntType) {
			logger.error("解析P7失败");		
			throw new PKIException("8212", "解析P7失败");
		}
		// Each type accepts both the PKCS#7 OID and its gm_ counterpart from
		// PKCSObjectIdentifiers; digestedData has only the former.
		if (cntType.equals(PKCSObjectIdentifiers.data) || 
				cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_data)) {
			return PKCS7_CONTENT_TYPE_DATA;
		} else if(cntType.equals(PKCSObjectIdentifiers.signedData) || 
				cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedData)) {
			return PKCS7_CONTENT_TYPE_SIGNEDDATA;
		} else if (cntType.equals(PKCSObjectIdentifiers.envelopedData) || 
				cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_envelopedData)) {
			return PKCS7_CONTENT_TYPE_ENVELOPEDDATA;
		} else if(cntType.equals(PKCSObjectIdentifiers.signedAndEnvelopedData) || 
				cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData)) {
			return PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA;
		} else if(cntType.equals(PKCSObjectIdentifiers.digestedData)) {
			return PKCS7_CONTENT_TYPE_DIGESTEDDATA;
		} else if(cntType.equals(PKCSObjectIdentifiers.encryptedData) || 
				cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_encryptedData)) {
			return PKCS7_CONTENT_TYPE_ENCRYPTEDDATA;
		} else {
			// Unknown OIDs return 0 instead of throwing, leaving the decision to readAsn1SignHder.
			return PKCS7_CONTENT_INVALIDTYPE;
		}
	}
	
	/**
	 * Empty entry point; running the class does nothing.
	 */
	public static void main(String[] args) throws IOException {
	}
}
