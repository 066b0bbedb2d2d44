/*
 * Holds the error vocabulary for a client that asks a server to sign, verify, digest and encrypt
 * data. Each failure condition gets a code constant and a paired human-readable message constant,
 * usually named the same with a _DESC suffix or an ERRMSG_ prefix. The class holds no state and no
 * logic: other code reads these static fields when it reports or tests a failure, so a code and
 * its message travel together. Codes fall into numeric families by area: configuration and XML
 * parsing, signing parameters, HTTP exchange, digest and envelope work, certificates and trust
 * lists, face verification and low-level transport. Most are strings and a few are ints.
 */
package com.quameto.ctid.security.jit.exception;

/**
 * Every member is a public static final field set from a literal, so each one is a compile-time
 * constant that the Java compiler copies into any class that reads it. A changed value here
 * reaches callers only once they are recompiled too. No constructor is declared, so the default
 * public one exists, but an instance adds nothing because there are no instance fields.
 */
public class CSSAPIErrorCode {	
	
	/**
	 * A positive code with no minus sign, unlike the 107xxxxx family below. The paired message
	 * says the client machine's IP address is not in the whitelist and should be added. A caller
	 * comparing codes with String.equals must use this exact text, since "10000000" and
	 * "-10000000" are different strings.
	 */
	public final static String  CLIENT_DSIGN ="10000000";
	public final static String  CLIENT_DSIGN_DESC = "客戶端机器IP地址未在白名单列表中,请添加";
	
	/**
	 * Companion to the whitelist code: the message reports that the client IP address already
	 * exists, so an add was attempted for an entry already present. The two codes differ only in
	 * the last digit, 0 for not listed and 1 for duplicate.
	 */
	public final static String  CLIENT_DSIGN_IP_HAVED ="10000001";
	public final static String  CLIENT_DSIGN_IP_HAVED_DESC = "客戶端机器IP地址已经存在";
	
	
	
	/**
	 * Start of the negative 107000xx block for local resource and XML handling: file not found,
	 * I/O stream error, XML parse failures, missing source data and config-file problems. Each
	 * string value carries its leading minus sign, so comparisons must include it.
	 */
	public final static String  _10700001 ="-10700001";
	public final static String  _10700001_DESC ="没有找到相应的文件";
	public final static String  _10700002="-10700002";// IO流错误
	public final static String  _10700002_DESC ="IO流错误";
	
	/**
	 * The XML pair splits parsing failures in two. 03 means the byte stream could not be turned
	 * into a document object at all; 04 means a document was built but the requested node was not
	 * found. A handler can therefore tell malformed input from input of the wrong shape.
	 */
	public final static String  _10700003 ="-10700003";
	public final static String  _10700003_DESC ="解析xml文件信息时，由字节流构造doc对象失败";//解析xml文件信息时，由字节流构造doc对象失败
	public final static String  _10700004 ="-10700004";
	public final static String  _10700004_DESC ="解析xml文件信息时，没有找到指定节点";//解析xml文件信息时，没有找到指定节点
	public final static String  _10700005 ="-10700005";
	public final static String  _10700005_DESC ="构建XML数据，未输入原始数据";
	/**
	 * Two config-file cases: 06 when the file cannot be found, and 07 when it is found but reading
	 * it raises an I/O error. Keeping them apart tells a maintainer whether to check the path or
	 * the file's readability.
	 */
	public final static String  _10700006 ="-10700006";
	public final static String  _10700006_DESC ="未找到指定配置文件！";
	public final static String  _10700007 ="-10700007";
	public final static String  _10700007_DESC ="读取指定配置文件出现IO错误！";
	
	/**
	 * General server failure code, paired with an ERRMSG_ message rather than a _DESC one. From
	 * here down most message fields use the ERRMSG_ prefix, so search for both naming styles when
	 * looking for a code's text.
	 */
	public static final String	_10700000					= "-10700000";
	public static final String	ERRMSG_10700000			 	= "服务器错误";
	/**
	 * The message says the server software's licence has expired, business operations cannot run,
	 * and the licence file must be replaced. It describes a deployment condition rather than bad
	 * input, so repeating the same call with the same arguments does not change the cause.
	 */
	public static final String	_10700009					= "-10706009";
	public static final String	ERRMSG_10700009			 	= "您的服务器软件已过期，无法执行相关业务，请更换license文件！";

	/**
	 * 报文模版没有服务请求ID
	 */
	public static final String _10700104 = "-10700104";
	public static final String ERRMSG_10700104 = "报文中未取到服务请求ID！";
	
    /**
     * Start of the 10701xxx family for encoding and the sign or verify call path. 001 rejects
     * empty source text and 002 reports a Base64 encoding failure; the codes from 006 describe the
     * reply side.
     */
    public final static String  _10701001 ="-10701001";
	public final static String  ERRMSG_10701001 ="参数不合法，原文输入为空！";
	
	public final static String  _10701002 ="-10701002";
	public final static String  ERRMSG_10701002 ="Base64编码时出现错误";
	
	public final static String  _10701006 ="-10701006";  //返回报文为空
	public final static String  ERRMSG_10701006 ="返回报文为空";
	
	public final static String  _10701007 ="-10701007";  //返回报文解码出错
	public final static String  ERRMSG_10701007 ="Base64解码时出现错误";
	public final static String  _10701008 ="-10701008";  //解析不带签名信封应答报文具体内容时出错
	public final static String  ERRMSG_10701008 ="解析打不带签名信封应答报文具体内容时出错";
	
	public final static String  _107005100 ="-107005110";
	public final static String  ERRMSG_107005100 ="应答报文中不存在Response节点！";
	
	/**
	 * Digest pair: 6101 when the body of a digest response cannot be parsed, and 6102 when the
	 * text to digest is empty. The first concerns a server reply, the second the caller's own
	 * input.
	 */
	public final static String  _10706101 ="-10706101";
	public final static String  ERRMSG_10706101 ="解析摘要应答报文具体内容时出错";
	
	public final static String  _10706102 ="-10706102";
	public final static String  ERRMSG_10706102 ="摘要原文为空";
	
	
	public final static String  _10704202 ="-10704202";//解信封
	public final static String  ERRMSG_10704202 ="参数不合法，信封结果的Base64编码为空！";
	
	public final static String  _10704203 ="-10704203";
	public final static String  ERRMSG_10704203 ="解析打信封应答报文具体内容时出错";
	
	public final static String  _10704204 ="-10704204";
	public final static String  ERRMSG_10704204 ="验不带签名的信封时，解析应答报文具体内容时出错";
	
	/**
	 * Although declared after 02 to 04, 01 belongs to the same 107042xx block. It is the
	 * signature-result counterpart of 02: the Base64 text of a signature result is empty. Order in
	 * this file does not follow numeric order, so search by value, not by position.
	 */
	public final static String  _10704201 ="-10704201";
	public final static String  ERRMSG_10704201 ="参数不合法，签名结果的Base64编码为空！";
	
	/**
	 * Unlike 02 to 04, which cover empty input or unreadable replies, 05 marks an exception while
	 * building the request or sending it to the server during envelope opening, so it points at
	 * the transport step.
	 */
	public final static String  _10704205 ="-10704205";//解信封
	public final static String  ERRMSG_10704205 ="解信封：构造请求报文并向服务器发送请求时产生异常！";
	
	
	
	
    /**
     * 10703101 to 107 validate the arguments of one operation family: empty source text, empty
     * certificate alias, empty unique identifier, and a wrong check-type value. 104 and 105 are
     * declared further down, and 105 is an int.
     */
    public final static String  _10703101 ="-10703101";
	public final static String  ERRMSG_10703101 ="参数不合法，原文输入为空！";
	
	public final static String  _10703102 ="-10703102";
	public final static String  ERRMSG_10703102 ="参数不合法，证书别名输入为空！";
	
	public final static String  _10703103 ="-10703103";
	public final static String  ERRMSG_10703103 ="参数不合法，唯一标识输入为空！";
	
	public final static String  _10703107 ="-10703107";
	public final static String  ERRMSG_10703107 ="参数不合法，校验类型输入错误！";
	

	/**
	 * 10701101 onward covers signing and verification inputs. 01 and 02 mean the verification
	 * source or signature result is empty. 03 and 04 mean a signing source file cannot be found or
	 * has an illegal type. 05 and 07 report exceptions while sending the sign or verify request to
	 * the server.
	 */
	public final static String  _10701101 ="-10701101";
	public final static String  ERRMSG_10701101 ="参数不合法，验证签名时签名原文输入为空！";

	public final static String  _10701102 ="-10701102";
	public final static String  ERRMSG_10701102 ="参数不合法，验证签名时签名结果输入为空！";
	
	public final static String  _10701103 ="-10701103";
	public final static String  ERRMSG_10701103 ="参数不合法，签名时输入原文文件未找到！";
	
	public final static String  _10701104 ="-10701104";
	public final static String  ERRMSG_10701104 ="参数不合法，签名时输入原文类型非法！";
	
	public final static String  _10701105 ="-10701105";
	public final static String  ERRMSG_10701105 ="签名时向服务器发送请求报文时产生异常！";
	
	/**
	 * 06 and 08 restate emptiness rules from another angle: signature data for verification must
	 * not be empty, nor the source for signing. 09 and 10 require a non-empty result, or result
	 * file, for a signature or encryption. 11 requires a non-empty encryption or decryption key.
	 */
	public final static String  _10701106 ="-10701106";
	public final static String  ERRMSG_10701106 ="验证签名，签名数据不能为空！";
	
	public final static String  _10701107 ="-10701107";
	public final static String  ERRMSG_10701107 ="验证签名时向服务器发送请求报文时产生异常！";
	
	public final static String  _10701108 ="-10701108";
	public final static String  ERRMSG_10701108 ="签名时原文不能为空！";
	
	public final static String  _10701109 ="-10701109";
	public final static String  ERRMSG_10701109 ="签名或加密的结果不能为空";
	
	public final static String  _10701110 ="-10701110";
	public final static String  ERRMSG_10701110 ="签名或加密的结果文件不能为空";
	
	public final static String  _10701111 ="-10701111";
	public final static String  ERRMSG_10701111 ="加解密的密钥不能为空";
	
	/**
	 * The message names a likely cause, the file being in use, so this code is specific to rename
	 * failures. It is separate from the general file read and write codes 90900005 and 90900006.
	 */
	public final static String  _10701112 ="-10701112";
	public final static String  ERRMSG_10701112 ="文件重命名失败，可能文件正在被占用";
	
	
	public final static String  _10701113 ="-10701113";
	public final static String  ERRMSG_10701113 ="服务器响应异常";
	
	/**
	 * 14 and 15 are certificate-mode errors, one for verifying a signature and one for making an
	 * envelope. 16 and 17, declared out of order, cover an empty ECC type when signing and a
	 * failure fetching public-key information.
	 */
	public final static String  _10701114 ="-10701114";
	public final static String  ERRMSG_10701114 ="验证签名时证书方式错误";
	
	public final static String  _10701115 ="-10701115";
	public final static String  ERRMSG_10701115 ="制作信封时证书方式错误";
	
	public final static String  _10701117 ="-10701117";
	public final static String  ERRMSG_10701117 ="获取公钥信息异常";
	
	public final static String  _10701116 ="-10701116";
	public final static String  ERRMSG_10701116 ="签名时 ECC类型不能为空";
	
	/**
	 * 10702xxx is the HTTP exchange family. 001 and 002 reject an empty URL or XML message. 003
	 * and 020 separate a timeout while sending from a timeout while waiting for the reply. 021 to
	 * 023 separate read I/O, write I/O and HTTP protocol errors.
	 */
	public final static String  _10702001 ="-10702001";
	public final static String  ERRMSG_10702001 ="参数不合法，url输入为空！";
	
	public final static String  _10702002 ="-10702002";
	public final static String  ERRMSG_10702002 ="参数不合法，xml报文输入为空！";
	
	public final static String  _10702003 ="-10702003";  //timeout
	public final static String  ERRMSG_10702003 ="发送请求超时！";
	public final static String  _10702004 ="-10702004";
	public final static String  ERRMSG_10702004 ="获取返回报文失败！";
	public final static String  _10702020 ="-10702020";
	public final static String  ERRMSG_10702020 ="获取返回报文超时！";
	public final static String  _10702021 ="-10702021";
	public final static String  ERRMSG_10702021 ="获取返回报文出现IO错误！";
	public final static String  _10702022 ="-10702022";
	public final static String  ERRMSG_10702022 ="发送请求报文出现IO错误！";
	public final static String  _10702023 ="-10702023";
	public final static String  ERRMSG_10702023 ="发送请求报文出现http协议错误！";
	
	
	
	/**
	 * 005 to 008 and 024 to 026 apply the same checks to a variant that sends an object instead of
	 * XML text: empty object, empty URL, send failure, receive failure, and I/O errors while
	 * converting the object on either side. 006 carries the same message text as 001, so the code,
	 * not the text, identifies which path failed.
	 */
	public final static String  _10702005 ="-10702005";
	public final static String  ERRMSG_10702005 ="参数不合法，object报文输入为空！";
	
	public final static String  _10702006 ="-10702006";
	public final static String  ERRMSG_10702006 ="参数不合法，url输入为空！";
	
	public final static String  _10702007 ="-10702007";
	public final static String  ERRMSG_10702007 ="发送请求失败！";
	public final static String  _10702008 ="-10702008";
	public final static String  ERRMSG_10702008 ="获取返回报文失败！";
	
	public final static String  _10702024 ="-10702024";
	public final static String  ERRMSG_10702024 ="发送请求时，转换对象出现IO错误";
	public final static String  _10702025 ="-10702025";
	public final static String  ERRMSG_10702025 ="获取返回报文出现IO错误！";
	public final static String  _10702026 ="-10702026";
	public final static String  ERRMSG_10702026 ="获取返回报文出现转换对象IO错误！";
	
	/**
	 * 009 to 012 are a third set of empty-XML, empty-URL, send and receive codes. The three sets
	 * share their message texts, so only the number tells them apart.
	 */
	public final static String  _10702009 ="-10702009";
	public final static String  ERRMSG_10702009 ="参数输入不合法，xml报文输入为空！";
	
	public final static String  _10702010 ="-10702010";
	public final static String  ERRMSG_10702010 ="参数不合法，url输入为空！";
	
	public final static String  _10702011 ="-10702011";
	public final static String  ERRMSG_10702011 ="发送请求失败！";
	public final static String  _10702012 ="-10702012";
	public final static String  ERRMSG_10702012 ="获取返回报文失败！";
	/**
	 * The message sets a precondition: when the p1 adaptive-digest feature is enabled, the
	 * certificate argument must be the certificate entity itself, not some other identifier for
	 * it.
	 */
	public final static String  _10702013 ="-10702013";
	public final static String  ERRMSG_10702013 ="p1自适应摘要功能已开启，证书（接口参数）必须是证书实体，请确认参数是否有误！";
	
	
	/**
	 * 022xx is a smaller send set: empty URL (its message also asks the caller to supply one),
	 * empty outgoing message, and an unknown error during sending.
	 */
	public final static String  _10702201 ="-10702201";
	public final static String  ERRMSG_10702201 ="参数不合法，url输入为空，请输入url";
	
	public final static String  _10702202 ="-10702202";
	public final static String  ERRMSG_10702202 ="参数不合法，发送报文输入为空！";
	public final static String  _10702203 ="-10702203";
	public final static String  ERRMSG_10702203 ="发送报文出现未知错误！";
	
	/**
	 * Digest family 107030xx. 001 covers empty source data, 002 an I/O error while digesting, and
	 * 003 an unsupported digest algorithm.
	 */
	public final static String  _10703001 ="-10703001";  //摘要
	public final static String  ERRMSG_10703001 ="参数不合法，要做摘要的原文数据为空！";
	
	public final static String  _10703002 ="-10703002";  //摘要
	public final static String  ERRMSG_10703002 ="做摘要时，I0异常！";
	
	public final static String  _10703003 ="-10703004";  //摘要
	public final static String  ERRMSG_10703003 ="参数不合法，不支持此种摘要算法";
	
	/**
	 * The message says the source is invalid and no digest information was produced. This is a
	 * result-side failure, unlike the input checks of 001 and 003.
	 */
	public final static String  _10703004 ="-10703004";  //摘要
	public final static String  ERRMSG_10703004 ="原文不合法，未获得摘要信息！";
	
	public final static String  _10703104 ="-10703104";
	public final static String  ERRMSG_10703104 ="解析打信封应答报文具体内容时出错";
		
	/**
	 * From here several codes are declared as int, not String, so a caller compares them
	 * numerically, as in code == CSSAPIErrorCode._10703105; String.valueOf gives "-10703105" when
	 * text is needed. The message says more than one source item in the ArrayList is reserved for
	 * future extension and unsupported, so the list may hold at most one element.
	 */
	public final static int _10703105 = -10703105;
	public final static String  ERRMSG_10703105 ="用于应用扩展，目前未支持，请不要在ArrayList中添加一个以上的原文！";
	
	public final static int _10703108 = -10703108;
	public final static String  ERRMSG_10703108 ="服务器返回报文为空";
	
	/**
	 * From 10703109 on, the message constant is declared before its code. The message requires
	 * both the recipient signing certificate's ID or DN and the full path of the source file to be
	 * non-empty.
	 */
	public final static String  ERRMSG_10703109 ="参数不合法，接收方签名证书的ID或DN，原文文件的全路径不能为空！";
	public final static int _10703109 = -10703109;
	
	/**
	 * Together with 10703112 this sets an exactly-one rule for detached signing output. 112 covers
	 * the case where the byte signature result and the detached-result file name are both empty,
	 * and 113 the case where both are given; the unused one must be empty or null. Example: bytes
	 * given with a null file name satisfies both; giving both matches 113; both null matches 112.
	 */
	public final static String  ERRMSG_10703113 ="参数不合法，byte型签名结果和存放detached签名结果的文件名（全路径）只能输入一项，另外一个置“”或null";
	public final static int _10703113 = -10703113;
	
	/**
	 * 111 requires the storage path for the restored file. 110 and 222 require the full path of
	 * the source file and of the file holding the signature result. 223 reports a failure reading
	 * a PDF file.
	 */
	public final static String  ERRMSG_10703111 ="参数不合法，还原文件的存储路径不能为空！";
	public final static int _10703111 = -10703111;
	
	public final static String  ERRMSG_10703112 ="参数不合法，byte型签名结果和存放detached签名结果的文件名（全路径）不能同时为空！";
	public final static int _10703112 = -10703112;
	
	public final static String  ERRMSG_10703110 ="参数不合法，原文文件的全路径不能为空！";
	public final static int _10703110 = -10703110;
	
	public final static String  ERRMSG_10703222 ="参数不合法，带签名结果的文件全路径不能为空！";
	public final static int _10703222 = -10703222;
	
	public final static String  ERRMSG_10703223 ="读取PDF文件错误！";
	public final static int _10703223 = -10703223;
	
	/**
	 * Symmetric encryption and decryption checks, 200 to 203. Each direction needs a key number
	 * and non-empty data: encrypt uses 200 and 201, decrypt uses 202 and 203. The code therefore
	 * tells both the direction and which argument was empty.
	 */
	public final static String  _10703200 ="-10703200";  //对称加密
	public final static String  ERRMSG_10703200 ="加密操作：对称密钥号不能为空";
	
	public final static String  _10703201 ="-10703201";  //对称加密
	public final static String  ERRMSG_10703201 ="加密操作：加密原文数据不能为空";
	
	public final static String  _10703202 ="-10703202";  //对称解密
	public final static String  ERRMSG_10703202 ="解密操作：对称密钥号不能为空";
	
	public final static String  _10703203 ="-10703203";  //对称解密
	public final static String  ERRMSG_10703203 ="解密操作：加密数据不能为空";
	
	/**
	 * 204 to 208 cover stream handling: building and sending the XML output stream for an
	 * envelope, an empty file-signature result, converting a Reader to an InputStream, and an
	 * empty user output stream for signature or envelope results.
	 */
	public final static String  _10703204 ="-10703204";
	public final static String  ERRMSG_10703204 ="信封操作：构造并发送XML输出流出现异常！";
	
	public final static String  _10703205 ="-10703205";
	public final static String  ERRMSG_10703205 ="文件签名：签名结果为空！";
	
	public final static String  _10703206 ="-10703206";
	public final static String  ERRMSG_10703206 ="类型转换：由Reader转换为InputStream出现异常！";
	
	public final static String  _10703207 ="-10703207";
	public final static String  ERRMSG_10703207 ="参数不合法：签名结果存储用户输出流为空！";
	
	public final static String  _10703208 ="-10703208";
	public final static String  ERRMSG_10703208 ="参数不合法：信封结果存储用户输出流为空！";
	
	/**
	 * 209 to 211 require identifiers: the encryption certificate for an envelope, the certificate
	 * in use (issuer plus serial number, or the certificate entity itself), and a timestamp ID.
	 */
	public final static String  _10703209 ="-10703209";
	public final static String  ERRMSG_10703209 ="参数不合法：加密信封所用加密证书标识为空！";
	
	public final static String  _10703210 ="-10703210";
	public final static String  ERRMSG_10703210 ="参数不合法：使用证书标识（颁发者加序列号或证书实体）为空！";
		
	public final static String  _10703211 ="-10703211";
	public final static String  ERRMSG_10703211 ="参数不合法：时间戳ID为空！";
	
	/**
	 * The message caps random-number length at 2147483647, which is Integer.MAX_VALUE, the largest
	 * Java int. A larger request, such as 2147483648, cannot be held in an int at all.
	 */
	public final static String  _10703212 ="-10703212";
	public final static String  ERRMSG_10703212 ="参数不合法：随机数长度太大，请输入不大于 2147483647 的整数！";
	
	public final static String  _10703213 ="-10703213";
	public final static String  ERRMSG_10703213 ="文件内容为空！";
	
	/**
	 * 214 and 215 are file variants of the symmetric checks: the plaintext file for encryption and
	 * the ciphertext file for decryption must not be empty.
	 */
	public final static String  _10703214 ="-10703214";  //文件对称加密
	public final static String  ERRMSG_10703214 ="加密操作：加密原文文件不能为空";
	
	public final static String  _10703215 ="-10703215";  //文件对称加密
	public final static String  ERRMSG_10703215 ="解密操作：加密结果文件不能为空";
	
	/**
	 * Key and configuration mismatches are split by direction. 216 and 219 mean the key length
	 * differs from the configured length on encrypt or decrypt. 217 and 220 mean the key algorithm
	 * is wrongly configured. 221 means bad ciphertext input on decrypt. For example, a 16-byte key
	 * checked against a 24-byte setting during encryption matches the 216 message.
	 */
	public final static String  _10703216 ="-10703216";  //加密密钥长度不正确
	public final static String  ERRMSG_10703216 ="加密操作：密钥长度与配置文件不同"; 

	public final static String  _10703219 ="-10703219";  //解密密钥长度不正确
	public final static String  ERRMSG_10703219 ="解密操作：密钥长度与配置文件不同";
	
	 public final static String _10703217 = "-10703217";
	 public final static String ERRMSG_10703217 = "加密操作：密钥算法配置不正确";
	 
	 public final static String _10703220 = "-10703220";
	 public final static String ERRMSG_10703220 = "解密操作：密钥算法配置不正确";
	 
	 public final static String _10703221 = "-10703221";
	 public final static String ERRMSG_10703221 = "解密操作：密文输入错误";
	 
	/**
	 * Negative 909000xx block for generic failures: empty source, environment initialisation,
	 * unknown application, Base64 encoding, file read and write, an unsupported parameter,
	 * random-number generation and digest computation. The read and write messages name likely
	 * causes: the file is absent or permission is lacking.
	 */
	public final static String  _90900001 ="-90900001";
	public final static String  ERRMSG_90900001 ="原文不能为空";
	
	public final static String  _90900002 ="-90900002";
	public final static String  ERRMSG_90900002 ="初始化环境失败";
	
	public final static String  _90900003 ="-90900003";
	public final static String  ERRMSG_90900003 ="没有找到该应用";
	
	public final static String  _90900004 ="-90900004";
	public final static String  ERRMSG_90900004 ="Base64编码异常";
	
	public final static String  _90900005 ="-90900005";  //读文件
	public final static String  ERRMSG_90900005 ="读文件异常，可能文件不存在或没有读取权限等";
	
	public final static String  _90900006 ="-90900006";  //写文件
	public final static String  ERRMSG_90900006 ="写文件异常，可能文件不存在或没有写权限等";
	
	public final static String  _90900007 ="-90900007";  //不支持的参数
	public final static String  ERRMSG_90900007 ="不支持的参数";
	
	public final static String  _90900008 ="-90900008";  //随机数
	public final static String  ERRMSG_90900008 ="产生随机数时发生异常";
	
	public final static String  _90900009 ="-90900009";  //摘要运算
	public final static String  ERRMSG_90900009 ="摘要运算出现错误";
	
	/**
	 * The WS_SOR_ codes reuse the 909000xx digits without a minus sign. "90900001" here and
	 * "-90900001" above are different strings with different meanings: XML parse error versus
	 * empty source.
	 */
	public final static String	WS_SOR_JDOMEXCEPTION = "90900001";
	public final static String	WS_SOR_JDOMEXCEPTION_DESC = "解析xml异常";
	/**
	 * content=IO操作异常
	 */
	public final static String	WS_SOR_IOEXCEPTION = "90900002";
	public final static String	WS_SOR_IOEXCEPTION_DESC = "IO操作异常";

	/*
	 * ErrorCode=90900003 ErrorDesc=
	 */
	public final static String	WS_SOR_ALGORITHMNOTFOUNDEXCEPTION = "90900003";
	/**
	 * Algorithm and certificate failures follow: invalid algorithm, bad certificate encoding, a
	 * certificate not issued by a trusted CA, not yet valid, expired, revoked, unreadable
	 * certificate information, and a general certificate operation error. The validity-period
	 * codes 06 and 07 separate a certificate used too early from one used too late.
	 */
	public final static String	WS_SOR_ALGORITHMNOTFOUNDEXCEPTION_DESC = "算法无效";

	/*
	 * ErrorCode=90900004 ErrorDesc=
	 */
	public final static String	WS_SOR_CERTENCODEEXCEPTION = "90900004";
	public final static String	WS_SOR_CERTENCODEEXCEPTION_DESC = "证书编码格式错误";

	/*
	 * ErrorCode=90900005 ErrorDesc=
	 */
	public final static String	WS_SOR_CERTINVALIDEXCEPTION = "90900005";
	public final static String	WS_SOR_CERTINVALIDEXCEPTION_DESC = "证书无效！不是可信ca颁发的证书";

	/*
	 * ErrorCode=90900006 ErrorDesc=
	 */
	public final static String	WS_SOR_CERTNOTYETVALIDEXCEPTION = "90900006";
	public final static String	WS_SOR_CERTNOTYETVALIDEXCEPTION_DESC = "证书未生效";

	/*
	 * ErrorCode=90900007 ErrorDesc=
	 */
	public final static String	WS_SOR_CERTHASEXPIREDEXCEPTION = "90900007";
	public final static String	WS_SOR_CERTHASEXPIREDEXCEPTION_DESC = "证书已过期";

	/*
	 * ErrorCode=90900008 ErrorDesc=
	 */
	public final static String	WS_SOR_CERTREVOKEDEXCEPTION = "90900008";
	public final static String	WS_SOR_CERTREVOKEDEXCEPTION_DESC = "证书已经被吊销";

	/*
	 * ErrorCode=90900009 ErrorDesc=
	 */
	public final static String	WS_SOR_GETCERTINFOEXCEPTION = "90900009";
	public final static String	WS_SOR_GETCERTINFOEXCEPTION_DESC = "取证书信息异常";

	/*
	 * ErrorCode=90900010 ErrorDesc=
	 */
	public final static String	WS_SOR_CERTIFICATEEXCEPTION = "90900010";
	public final static String	WS_SOR_CERTIFICATEEXCEPTION_DESC = "证书操作异常";

	/*
	 * ErrorCode=90900011 ErrorDesc=
	 */
	public final static String	WS_SOR_HASHEXCEPTION = "90900011";
	/**
	 * 11 to 15 cover digests and signing: digest computation, RSA signing, signing failure, a
	 * signature exception, and verification failure.
	 */
	public final static String	WS_SOR_HASHEXCEPTION_DESC = "摘要运算出现错误";

	/*
	 * ErrorCode=90900012 ErrorDesc=
	 */
	public final static String	WS_SOR_RSASIGNEXCEPTION = "90900012";
	public final static String	WS_SOR_RSASIGNEXCEPTION_DESC = "RSA签名异常";

	/*
	 * ErrorCode=90900013 ErrorDesc=
	 */
	public final static String	WS_SOR_SIGNDATAEXCEPTION = "90900013";
	public final static String	WS_SOR_SIGNDATAEXCEPTION_DESC = "签名失败";

	/*
	 * ErrorCode=90900014 ErrorDesc=
	 */
	public final static String	WS_SOR_SIGNATUREEXCEPTION = "90900014";
	public final static String	WS_SOR_SIGNATUREEXCEPTION_DESC = "签名异常";

	/*
	 * ErrorCode=90900015 ErrorDesc=
	 */
	public final static String	WS_SOR_VERIFYSIGNDATAEXCEPTION = "90900015";
	public final static String	WS_SOR_VERIFYSIGNDATAEXCEPTION_DESC = "验证签名失败";

	/*
	 * ErrorCode=90900016 ErrorDesc=
	 */
	public final static String	WS_SOR_SECRETSEGMENTEXCEPTION = "90900016";
	/**
	 * 16 and 17 concern threshold secret splitting and recovery, one code for each direction.
	 */
	public final static String	WS_SOR_SECRETSEGMENTEXCEPTION_DESC = "门限分割算法失败";

	/*
	 * ErrorCode=90900017 ErrorDesc=
	 */
	public final static String	WS_SOR_SECERTRECOVERYEXCEPTION = "90900017";
	public final static String	WS_SOR_SECERTRECOVERYEXCEPTION_DESC = "门限恢复失败";

	/*
	 * ErrorCode=90900018 ErrorDesc=
	 */
	public final static String	WS_SOR_ENCRYPTDATAEXCEPTION = "90900018";
	/**
	 * 18 to 22 cover encryption and decryption: general encrypt and decrypt failures, PKCS#7
	 * signing, RSA public-key encryption and RSA private-key decryption.
	 */
	public final static String	WS_SOR_ENCRYPTDATAEXCEPTION_DESC = "数据加密失败";

	/*
	 * ErrorCode=90900019 ErrorDesc=
	 */
	public final static String	WS_SOR_DECRYPTDATAEXCEPTION = "90900019";
	public final static String	WS_SOR_DECRYPTDATAEXCEPTION_DESC = "数据解密失败";

	/*
	 * ErrorCode=90900020 ErrorDesc=
	 */
	public final static String	WS_SOR_PKCS7SIGNEXCEPTION = "90900020";
	public final static String	WS_SOR_PKCS7SIGNEXCEPTION_DESC = "PKCS#7签名异常";

	/*
	 * ErrorCode=90900021 ErrorDesc=
	 */
	public final static String	WS_SOR_RSAENCRYPTEXCEPTION = "90900021";
	public final static String	WS_SOR_RSAENCRYPTEXCEPTION_DESC = "RSA公钥加密异常";

	/*
	 * ErrorCode=90900022 ErrorDesc=
	 */
	public final static String	WS_SOR_RSADECRYPTEXCEPTION = "90900022";
	public final static String	WS_SOR_RSADECRYPTEXCEPTION_DESC = "RSA私钥解密异常";

	/*
	 * ErrorCode=90900023 ErrorDesc=
	 */
	public final static String	WS_SOR_XMLENCODEEXCEPTION = "90900023";
	/**
	 * 23 to 28 cover input formats and timestamps: invalid XML or PKCS#7 encoding, XML signature
	 * verification, timestamp verification, a timestamp error, and a general parse error.
	 */
	public final static String	WS_SOR_XMLENCODEEXCEPTION_DESC = "不是合法的xml编码数据";

	/*
	 * ErrorCode=90900024 ErrorDesc=
	 */
	public final static String	WS_SOR_PKCS7ENCODEEXCEPTION = "90900024";
	public final static String	WS_SOR_PKCS7ENCODEEXCEPTION_DESC = "PKCS#7编码格式错误";

	/*
	 * ErrorCode=90900025 ErrorDesc=
	 */
	public final static String	WS_SOR_XMLVERIFYSIGNEXCEPTIO = "90900025";
	public final static String	WS_SOR_XMLVERIFYSIGNEXCEPTIO_DESC = "xml验签名异常";

	/*
	 * ErrorCode=90900026 ErrorDesc=
	 */
	public final static String	WS_SOR_VERIFYTIMESIGNDATAEXCEPTION = "90900026";
	public final static String	WS_SOR_VERIFYTIMESIGNDATAEXCEPTION_DESC = "验证时间戳失败";

	/*
	 * ErrorCode=90900027 ErrorDesc=
	 */
	public final static String	WS_SOR_TSEXCEPTION = "90900027";
	public final static String	WS_SOR_TSEXCEPTION_DESC = "时间戳异常";

	/*
	 * ErrorCode=90900028 ErrorDesc=
	 */
	public final static String	WS_SOR_PARSEEXCEPTION = "90900028";
	public final static String	WS_SOR_PARSEEXCEPTION_DESC = "解析时出现异常";


    //证书编码异常
    public final static String  AUTHEN_CERTIFICATEENCODINGEXCEPTION ="10440005";
    /**
     * These codes use other number ranges, 1044xxxx and 1048xxxx, for certificate encoding, a
     * certificate file error, and reading a certificate from a keystore.
     */
    public final static String  AUTHEN_CERTIFICATEENCODINGEXCEPTION_DESC ="证书编码异常";


    //证书文件异常
    public final static String  CERTIFICATEEX_ERROR ="10480009";
    public final static String  CERTIFICATEEX_DESC ="证书文件发生异常";

    //证书错误
    public final static String  CERTIFICATE_ERROR ="10480004";
    public final static String  CERTIFICATE_DESC ="从keystore中读取证书出错";


    //算法类型错误
    public final static String  CSS_INVALID_ALGTYPE ="10701002";
    /**
     * The unsigned "10701002" means an invalid algorithm, while the signed _10701002 above means a
     * Base64 encoding error. The sign matters when matching.
     */
    public final static String  CSS_INVALID_ALGTYPE_DESC ="无效的算法";

    //验签异常
    public final static String  CSS_VERIFYSIGN_ERROR ="10702027";
    public final static String  CSS_VERIFYSIGN_DESC ="签名验证异常";
    
    //人脸身份验证根据上传文件获取p1的证书撤销列表异常
    public final static String  CSS_FACEVERIFY_MANUALCRLFILE_ERROR ="10706280";
    public final static String  CSS_FACEVERIFY_MANUALCRLFILE_DESC =""+ "获取上传证书撤销列表文件失败";
    
    //证书别名为空
    public final static String  WS_SOF_PARAM_ERROR = "9090002A";
    /**
     * 9090002A and 9090002B continue the unsigned 909000xx range with letters after 29. They
     * report an empty certificate alias and the absence of a trust list for an alias. String
     * equality is case-sensitive, so the capital A and B must match exactly.
     */
    public final static String  WS_SOF_PARAM_ERROR_DESC = "输入证书别名为空,请重新输入";
    
    //根据证书别名查询证书信任列表异常
    public final static String  WS_SOF_QueryCertTrustListAltNames = "9090002B";
    public final static String  WS_WS_SOF_QueryCertTrustListAltNames_DESC = "没有证书信任列表";
    
    
    
    /**
     * 没有SIGNATURE
     */
    public final static String	WS_SOR_XML_NO_SIGNATURE_NODE_EXCEPTION = "90900029";
    /**
     * 29 to 38 follow the XML signature process: no Signature node, unparseable XML, stream and
     * parser errors, a signature node that fails to parse or yields no public key (both messages
     * suggest tampering), validation failure, converting a JDK certificate to bytes, building a
     * certificate with pkitool, and writing the XML output.
     */
    public final static String	WS_SOR_XML_NO_SIGNATURE_NODE_EXCEPTION_DESC = "xml中无SIGNATURE节点，不是合法的xml签名结果";
    
    /**
     * 无法解析xml
     */
    public final static String	WS_SOR_XML_EXCEPTION = "90900030";
    public final static String	WS_SOR_XML_EXCEPTION_DESC = "无法解析xml，请检查是否为合法的xml文件";
    
    /**
     * xml数据流异常
     */
    public final static String	WS_SOR_XML_INPUTSTRESM_EXCEPTION = "90900031";
    public final static String	WS_SOR_XML_INPUTSTRESM_EXCEPTION_DESC = "xml数据流异常";
    
    /**
     * xml解析器异常
     */
    public final static String	WS_SOR_XML_PARSER_EXCEPTION = "90900032";
    public final static String	WS_SOR_XML_PARSER_EXCEPTION_DESC = "xml解析器异常";

    /**
     *解析xml签名结果时出现异常，请检查签名结果是否已被篡改
     */
    public final static String	WS_SOR_XML_SIGNATURE_NODE_EXCEPTION = "90900033";
    public final static String	WS_SOR_XML_SIGNATURE_NODE_EXCEPTION_DESC = "解析xml签名结果时出现异常，请检查签名结果是否已被篡改";
    
    /**
     *解析xml签名结果获取公钥时异常，请检查签名结果是否已被篡改
     */
    public final static String	WS_SOR_XML_SIGNATURE_PUBLIC_KEY_EXCEPTION = "90900034";
    public final static String	WS_SOR_XML_SIGNATURE_PUBLIC_KEY_EXCEPTION_DESC = "解析xml签名结果获取公钥时异常，请检查签名结果是否已被篡改";
    
    /**
     *xml签名结果验证时出现异常
     */
    public final static String	WS_SOR_XML_SIGNATURE_VALIDATE_EXCEPTION = "90900035";
    public final static String	WS_SOR_XML_SIGNATURE_VALIDATE_EXCEPTION_DESC = "xml签名结果验证时出现异常";
    
    /**
     *从jdk证书对象获取byte数组时异常
     */
    public final static String	WS_SOR_XML_SIGNATURE_CERT_EXCEPTION = "90900036";
    public final static String	WS_SOR_XML_SIGNATURE_CERT_EXCEPTION_DESC = "从jdk证书对象获取byte数组时异常";
    
    /**
     *使用pkitool创建证书异常，检查xml签名结果中证书是否正确
     */
    public final static String	WS_SOR_XML_SIGNATURE_PKITOOL_CERT_EXCEPTION = "90900037";
    public final static String	WS_SOR_XML_SIGNATURE_PKITOOL_CERT_EXCEPTION_DESC = "从用pkitool创建证书异常，检查xml签名结果中证书是否正确";
    
    /**
     *输出xml文件时出现异常
     */
    public final static String	WS_SOR_XML_SIGNATURE_ORIG_EXCEPTION = "90900038";
    public final static String	WS_SOR_XML_SIGNATURE_ORIG_EXCEPTION_DESC = "输出xml文件时出现异常";
    
    /**
     *不支持该算法
     */
    public final static String	WS_SOR_NO_ALGORITHM_EXCEPTION = "90900039";
    /**
     * 39 to 45 cover algorithm and provider setup for XML signing: unsupported or invalid
     * algorithm, a provider that cannot be instantiated or found, converting a key with pkitool,
     * generating the keyvalue part of the Signature, and a signing error attributed to the data.
     */
    public final static String	WS_SOR_NO_ALGORITHM_EXCEPTION_DESC = "不支持该算法";
    
    /**
     *无效的算法
     */
    public final static String	WS_SOR_INVALID_ALGORITHM_EXCEPTION = "90900040";
    public final static String	WS_SOR_INVALID_ALGORITHM_EXCEPTION_DESC = "无效的算法";
    
    /**
     *无法实例化服务提供者
     */
    public final static String	WS_SOR_INSTANTIATION_EXCEPTION = "90900041";
    public final static String	WS_SOR_INSTANTIATION_EXCEPTION_DESC = "无法实例化服务提供者";
    
    /**
     *没有找到服务提供者
     */
    public final static String	WS_SOR_NO_PROVIDER_EXCEPTION = "90900042";
    public final static String	WS_SOR_NO_PROVIDER_EXCEPTION_DESC = "没有找到服务提供者";
    
    /**
     *使用pkitool转换jit key异常
     */
    public final static String	WS_SOR_TRANSFER_KEY_EXCEPTION = "90900043";
    public final static String	WS_SOR_TRANSFER_KEY_EXCEPTION_DESC = "使用pkitool转换jit key异常";
    
    /**
     *生成SIGNATURE中keyvalue异常
     */
    public final static String	WS_SOR_GEN_KEY_VALUE_EXCEPTION = "90900044";
    public final static String	WS_SOR_GEN_KEY_VALUE_EXCEPTION_DESC = "生成SIGNATURE中keyvalue异常";
    
    /**
     *签名异常，查看数据是否正确
     */
    public final static String	WS_SOR_SIGN_EXCEPTION = "90900045";
    public final static String	WS_SOR_SIGN_EXCEPTION_DESC = "签名异常，查看数据是否正确";
    
    /**
     *创建信任列表目录失败
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_FILE_EXCEPTION = "90900046";
    /**
     * 46 to 56 track trust-list management: creating its directory, empty list content, saving the
     * list or its root certificate, an empty alias, reading or finding the list file, deleting a
     * root certificate or the whole list, and querying when no list exists or it cannot be read.
     * 55 shares its message text with 9090002B.
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_FILE_EXCEPTION_DESC = "创建信任列表目录失败";
    
    /**
     *信任列表文件为空
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_CTLCONTENT_EXCEPTION = "90900047";
    public final static String	WS_SOR_SETCERTTRUSTLIST_CTLCONTENT_EXCEPTION_DESC = "信任列表文件为空";
    
    /**
     *保存信任列表文件失败
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_SAVE_STL_EXCEPTION = "90900048";
    public final static String	WS_SOR_SETCERTTRUSTLIST_SAVE_STL_EXCEPTION_DESC = "保存信任列表文件失败";
    
    /**
     *保存信任列表中的跟证失败
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_SAVE_STL_CERT_EXCEPTION = "90900049";
    public final static String	WS_SOR_SETCERTTRUSTLIST_SAVE_STL_CERT_EXCEPTION_DESC = "保存信任列表中的跟证失败";
    
    /**
     *信任列表别名为空
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_Del_STL_CERT_EXCEPTION = "90900050";
    public final static String	WS_SOR_SETCERTTRUSTLIST_Del_STL_CERT_EXCEPTION_DESC = "信任列表别名为空";
    
    /**
     *读取信任列表文件不正确
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_DEL_STL_FILE_CERT_EXCEPTION = "90900051";
    public final static String	WS_SOR_SETCERTTRUSTLIST_Del_STL_FILE_CERT_EXCEPTION_DESC = "读取信任列表文件不正确";
    
    /**
     *未找到信任列表文件
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_DEL_STL_FILE_NOTFOUND_CERT_EXCEPTION = "90900052";
    public final static String	WS_SOR_SETCERTTRUSTLIST_DEL_STL_FILE_NOTFOUND_CERT_EXCEPTION_DESC = "未找到信任列表文件";
    
    /**
     *删除信任列表中的根证书失败
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_DEL_STL_CERT_EXCEPTION = "90900053";
    public final static String	WS_SOR_SETCERTTRUSTLIST_DEL_STL_CERT_EXCEPTION_DESC = "删除信任列表中的根证书失败";
    
    /**
     *删除信任列表文件失败
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_DEL_STL_EXCEPTION = "90900054";
    public final static String	WS_SOR_SETCERTTRUSTLIST_DEL_STL_EXCEPTION_DESC = "删除信任列表文件失败";
    
    /**
     *没有证书信任列表
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_QUERY_STL_EXCEPTION = "90900055";
    public final static String	WS_SOR_SETCERTTRUSTLIST_QUERY_STL_EXCEPTION_DESC = "没有证书信任列表";
    
    /**
     *读取信任列表失败
     */
    public final static String	WS_SOR_SETCERTTRUSTLIST_QUERY_STL_FILE_EXCEPTION = "90900056";
    public final static String	WS_SOR_SETCERTTRUSTLIST_QUERY_STL_FILE_EXCEPTION_DESC = "读取信任列表失败";
    
    /**
     *加密密钥不能为空
     */
    public final static String	WS_SOR_SYMMETRICALENCRYPT_EXCEPTION= "90900057";
    /**
     * 57 and 58 reject empty keys for symmetric encryption and decryption. The failures of those
     * operations themselves are 66 and 67 further down.
     */
    public final static String	WS_SOR_SYMMETRICALENCRYPT_EXCEPTION_DESC = "加密密钥不能为空";
    
    /**
     *解密密钥不能为空
     */
    public final static String	WS_SOR_SYMMETRICALDECRYPT_EXCEPTION= "90900058";
    public final static String	WS_SOR_SYMMETRICALDECRYPT_EXCEPTION_DESC = "解密密钥不能为空";
    
    /**
     *证书编码错误
     */
    public final static String	WS_SOR_PUBKEYENCRYPT_CERT_EXCEPTION= "90900059";
    /**
     * 59 to 63 belong to public-key encryption: bad certificate encoding, certificate retrieval,
     * encryption failure and RSA errors. Several messages repeat earlier ones; 61, for example,
     * reads like 18, so the code rather than the text tells which operation failed.
     */
    public final static String	WS_SOR_PUBKEYENCRYPT_CERT_EXCEPTION_DESC = "证书编码格式错误";
    
    /**
     * 取证书失败
     */
    public final static String	WS_SOR_PUBKEYENCRYPT_GET_CERT_EXCEPTION= "90900060";
    public final static String	WS_SOR_PUBKEYENCRYPT_GET_CERT_EXCEPTION_DESC = "取证书信息异常";
    
    /**
     * 公钥加密失败
     */
    public final static String	WS_SOR_PUBKEYENCRYPT_ERROR_EXCEPTION= "90900061";
    public final static String	WS_SOR_PUBKEYENCRYPT_ERROR_EXCEPTION_DESC = "数据加密失败";
    
    /**
     * RSA公钥加密异常
     */
    public final static String	WS_SOR_PUBKEYENCRYPT_RSA_ERROR_EXCEPTION= "90900062";
    public final static String	WS_SOR_PUBKEYENCRYPT_RSA_ERROR_EXCEPTION_DESC = "RSA公钥加密异常";
    
    /**
     * 取证书异常
     */
    public final static String	WS_SOR_PUBKEYENCRYPT_CERT_ERROR_EXCEPTION= "90900063";
    public final static String	WS_SOR_PUBKEYENCRYPT_CERT_ERROR_EXCEPTION_DESC = "RSA公钥加密异常";
    
    /**
     * 私钥解密失败
     */
    public final static String	WS_SOR_PRIKEYDECRYPT_EXCEPTION= "90900064";
    /**
     * 64 and 65 are private-key decryption failures, one general and one RSA-specific. 66 and 67
     * that follow are the symmetric encrypt and decrypt failures.
     */
    public final static String	WS_SOR_PRIKEYDECRYPT_EXCEPTION_DESC = "数据解密失败";
    
    /**
     * RSA私钥解密异常
     */
    public final static String	WS_SOR_PRIKEYDECRYPT_RSA_EXCEPTION= "90900065";
    public final static String	WS_SOR_PRIKEYDECRYPT_RSA_EXCEPTION_DESC = "RSA私钥解密异常";
    
    /**
     * 对称加密异常
     */
    public final static String	WS_SOR_SYMMETRICALENCRYPT_ERROR_EXCEPTION= "90900066";
    public final static String	WS_SOR_SYMMETRICALENCRYP_ERROR_EXCEPTION_DESC = "数据加密失败";
    
    /**
     * 对称解密异常
     */
    public final static String	WS_SOR_SYMMETRICALDECRYPT_ERROR_EXCEPTION= "90900067";
    public final static String	WS_SOR_SYMMETRICALDECRYPT_ERROR_EXCEPTION_DESC = "数据解密失败";
    
    /**
     * 证书验证异常
     */
    public final static String	WS_SOR_VALIDATECERT_ERROR_EXCEPTION= "90900068";
    /**
     * 68 to 72 belong to certificate validation: a general error, failure reading certificate
     * information, no root certificate found or the certificate outside its validity period, null
     * certificate content, and null source text.
     */
    public final static String	WS_SOR_VALIDATECERT_ERROR_EXCEPTION_DESC = "证书操作异常";
    
    /**
     * 证书验证时，取证书信息异常
     */
    public final static String	WS_SOR_VALIDATECERT_GET_CERT_ERROR_EXCEPTION= "90900069";
    public final static String	WS_SOR_VALIDATECERT_GET_CERT_ERROR_EXCEPTION_DESC = "取证书信息异常";
    
    /**
     * 验证证书时取不到根证，或证书已过期或未生效
     */
    public final static String	WS_SOR_VALIDATECERT_CERT_ERROR_EXCEPTION= "90900070";
    public final static String	WS_SOR_VALIDATECERT_CERT_ERROR_EXCEPTION_DESC = "验证证书异常";
    
    /**
     * 证书内容为空
     */
    public final static String	WS_SOR_VALIDATECERT_CERT_MESSAGE_ERROR_EXCEPTION= "90900071";
    public final static String	WS_SOR_VALIDATECERT_CERT_MESSAGE_ERROR_EXCEPTION_DESC = "证书内容为null";
    
    /**
     * 原文为空
     */
    public final static String	WS_SOR_VALIDATECERT_SIGNDATA_EXCEPTION= "90900072";
    public final static String	WS_SOR_VALIDATECERT_SIGNDATA_EXCEPTION_DESC = "原文为null";
    
    /**
     * 输入参数不能为null
     */
    public final static String	WS_SOF_PARAM_NULL= "90900073";
    /**
     * The message says one of the input parameters is null without naming which.
     */
    public final static String	WS_SOF_PARAM_NULL_DESC = "其中一个输入参数为null";
    
    /**
     * 写文件异常
     */
    public final static String	WS_SOR_SYMMETRICALENCRYPT_WRITE_FILE_EXCEPTION= "90900074";
    /**
     * 74 is the file-write error within symmetric encryption, kept apart from the generic 90900006
     * even though both carry the same message text.
     */
    public final static String	WS_SOR_SYMMETRICALENCRYPT_WRITE_FILE_EXCEPTION_DESC = "写文件异常，可能文件不存在或没有写权限等";
    
    /**
     * 读文件异常，可能文件不存在或没有读取权限等
     */
    public final static String	WS_SOR_SYMMETRICALENCRYPT_READ_FILE_EXCEPTION= "90900075";
    public final static String	WS_SOR_SYMMETRICALENCRYPT_READ_FILE_EXCEPTION_DESC = "写文件异常，可能文件不存在或没有写权限等";

    /**
     * 获取加密算法异常
     */
    public final static String	CSS_SYMMETRICAL_ENCRYPTED_DES3_DATA_EMPTY_ERROR= "90900071";
    public final static String	CSS_SYMMETRICAL_ENCRYPTED_DES3_DATA_EMPTY_DESC = "获取加密算法异常";

    /**
     * 公钥加密证书已过期
     */
    public final static String	WS_SOR_VALIDATECERT_CERY_ERROR_ENCRYPT_EXCEPTION = "90900076";
    /**
     * 76 and 77 reject a public-key encryption certificate that has expired or is not yet valid,
     * mirroring 90900007 and 90900006 for that one operation.
     */
    public final static String	WS_SOR_VALIDATECERT_CERY_ERROR_ENCRYPT_EXCEPTION_DESC = "公钥加密证书已过期";

    /**
     * 公钥加密证书未生效
     */
    public final static String	WS_SOR_VALIDATECERT_CER_ERROR_ENCRYPT_EXCEPTION = "90900077";
    public final static String	WS_SOR_VALIDATECERT_CER_ERROR_ENCRYPT_EXCEPTION_DESC = "公钥加密证书未生效";

	
	/**
	 * A general code for a parameter that is empty or invalid, not tied to any named argument.
	 */
	public final static String  _10700101 ="-10700101";
	public final static String  _10700101_DESC ="参数为空或不合法";
	
	
	//人脸验证接口
	public final static String  _10702040 ="10702040";	
	/**
	 * This face-verification code has no minus sign and reports a partial success: the signature
	 * verified, but the certificate has expired. A check that treats only minus-prefixed codes as
	 * failures would class this one as success.
	 */
	public final static String  _10702040_DESC ="验签成功，但证书已过期";
	/**
	 * 10709970 to 10709975 cover dynamic loading: a class that fails to load or whose class path
	 * is not found, an initialisation method whose name or parameters are wrong or that throws
	 * when run, and config files that fail to initialise or load.
	 */
	public final static String  _10709970 ="-10709970";
	public final static String  _10709970_DESC ="类加载失败";
	public final static String  _10709971 ="-10709971";
	public final static String  _10709971_DESC ="初始化配置文件失败";
	public final static String  _10709972 ="-10709972";
	public final static String  _10709972_DESC ="没有找到class类路径";
	public final static String  _10709973 ="-10709973";
	public final static String  _10709973_DESC ="初始化方法时，方法名或参数错误";
	public final static String  _10709974 ="-10709974";
	public final static String  _10709974_DESC ="执行初始化方法时出现异常";
	public final static String  _10709975 ="-10709975";
	public final static String  _10709975_DESC ="加载配置文件失败";
	
	
	//信封业务
	public final static String  _10709370 ="-10709370";  //制作信封业务失败,原文为空，制作对称信封业务
	public final static String  _10709370_DESC ="制作信封业务失败，原文为空";
	public final static String  _10709371 ="-10709371";  //制作信封业务异常
	public final static String  _10709371_DESC ="制作信封业务失败";
	public final static String  _10709372 ="-10709372";  //解信封业务异常
	public final static String  _10709372_DESC ="解信封业务失败，信封结果为空";
	public final static String  _10709373 ="-10709373";  //解信封业务异常
	public final static String  _10709373_DESC ="解信封业务失败";
	
	//签名业务
	public final static String  _10709180 ="-10709180";
	/**
	 * 10709180 and 10709181 report failure of the signing operation and of the verification
	 * operation as a whole, not of a particular argument.
	 */
	public final static String  _10709180_DESC ="制作签名业务失败";
	public final static String  _10709181 ="-10709181";
	public final static String  _10709181_DESC ="验证签名业务失败";
	
	//加密业务
	public final static String  _10709280 ="-10709280";
	public final static String  _10709280_DESC ="制作签名业务失败";
	public final static String  _10709281 ="-10709281";
	public final static String  _10709281_DESC ="验证签名业务失败";
			
	// 签名验证结果
	public final static String  _10709125 ="-10709125";
	public final static String  _10709125_DESC ="签名结果不是合法参数";
	
	
	//信封解信封
	public final static String  _10709329 ="-10709329";
	public final static String  _10709329_DESC ="解析信封结果错误";
	
	/**
     * 证书序列号转换失败
     */
	public final static String _10702301 = "-10702301";
	public final static String _10702301_DESC="证书序列号转换失败";
	
	
	//根据证书序列号自适应摘要算法
	public final static String _10800000 = "-10800000";
	/**
	 * 108000xx codes arise while parsing a certificate to choose a digest algorithm from it: an
	 * empty parsed certificate, an invalid certificate structure, a file that cannot be found, an
	 * I/O error during parsing, and a certificate from which no digest algorithm could be read.
	 */
	public final static String _10800000_DESC="解析证书失败，解析的证书为空";
	public final static String _10800001 = "-10800001";
	public final static String _10800001_DESC="解析证书失败，非法证书结构体";
	public final static String _10800002 = "-10800002";
	public final static String _10800002_DESC="解析证书失败，无法找到指定文件";
	public final static String _10800003 = "-10800003";
	public final static String _10800003_DESC="解析证书失败，证书解析中出现io错误";
	public final static String _10800004 = "-10800004";
	public final static String _10800004_DESC="解析证书失败，无法解析出摘要算法";
	
	
	//人脸验证接口
		public final static String  _10900000 ="_10900000";	
		/**
		 * These face-verification codes use an underscore prefix instead of a minus sign, and the
		 * values keep that underscore. Messages that end in a colon, 000 to 003, are prefixes
		 * meant to be followed by the offending parameter or file path.
		 */
		public final static String  _10900000_DESC ="发送参数为空，参数为:";
		
		public final static String  _10900001 ="_10900001";
		public final static String  _10900001_DESC ="发送参数转换成整数出错，参数为:";
		
		public final static String  _10900002 ="_10900002";//文件读取发生IO错误
		public final static String  _10900002_DESC ="文件读取发生IO错误，文件为:";
		
		public final static String  _10900003 ="_10900003";//文件未找到
		public final static String  _10900003_DESC ="文件未找到，文件路径为:";
		
		public final static String  _10900004 ="_10900004";//发送的数据块超过指定大小！
		public final static String  _10900004_DESC ="发送的数据块超过指定大小！";
				
		public final static String  _10900005 ="_10900005";//回报的错误信息,解析base64失败！
		public final static String  _10900005_DESC ="回报的错误信息,解析base64失败！";
		
		public final static String  _10900006 ="_10900006";//分块发送的数据大小不能小于等于0，同时应该是12的倍数
		/**
		 * The message states the rule: a block size must be positive and a multiple of 12. So 24
		 * and 48 pass, while 0, -12 and 30 fail, since 30 mod 12 is 6.
		 */
		public final static String  _10900006_DESC ="分块发送的数据大小不能小于等于0，同时应该是12的倍数";
		
		public final static String  _10900007 ="_10900007";//数据流操作非法！
		public final static String  _10900007_DESC ="数据流操作非法";
		
		public final static String  _10900008 ="_10900008";//回报数据处理发生IO错误
		public final static String  _10900008_DESC ="回报数据处理发生IO错误";
		
		public final static String  _10900009 ="_10900009";//回报数据处理发生异常！
		public final static String  _10900009_DESC ="回报数据处理发生异常！";
		
		/**
		 * From 00A the suffix is a letter. The field names use capitals but the values hold
		 * lowercase, so _1090000A is "_1090000a". String.equals is case-sensitive, so compare
		 * against the field rather than a retyped literal.
		 */
		public final static String  _1090000A ="_1090000a";//回报数据存储发生数字转换异常！
		public final static String  _1090000A_DESC ="回报数据存储发生数字转换异常！";
		
		public final static String  _1090000B ="_1090000b";//编码字符集非法！
		public final static String  _1090000B_DESC ="编码字符集非法！";
		
		public final static String  _1090000C ="_1090000c";//发送的消息体为空！
		public final static String  _1090000C_DESC ="发送的消息体为空！";
		
		public final static String  _1090000D ="_1090000d";//参数不合法，证书信息不能为空！
		public final static String  _1090000D_DESC ="参数不合法，证书信息不能为空！";
		
		public final static String  _1090000E ="_1090000e";//不支持该证书模式
		public final static String  _1090000E_DESC ="不支持该证书模式";
		
		public final static String  _1090000F ="DER编码转换失败";

	// CSS_HTTP_BODY_TOO_LARGE
	public final static String  _11000000 = "-11000000";
	/**
	 * 110000xx covers low-level HTTP transport, and the comment above each code gives its symbolic
	 * name. 000 and 002 report an HTTP body or header over the size limit; 001 a status line lost
	 * to a connection error.
	 */
	public final static String  ERRMSG_11000000 = "接收http body失败，超过限制大小";

	// CSS_HTTP_RESPONSE_STATUSLINE_FAIL
	public final static String  _11000001 = "-11000001";
	public final static String  ERRMSG_11000001 = "接收http状态行失败，出现http连接错误";

	// CSS_HTTP_HEADER_TOO_LARGE
	public final static String  _11000002 = "-11000002";
	public final static String  ERRMSG_11000002 = "接收http Header失败，超过限制大小";

	// CSS_SEND_UNKNOWN_HOST_ERROR
	public final static String  _11000003 = "-11000003";
	/**
	 * 003 to 005 and 00C classify send failures: unknown host, network I/O, an unknown error, and
	 * a connection failure. 00C is declared among them even though its suffix letter sorts after
	 * 00B further down.
	 */
	public final static String  ERRMSG_11000003 = "发送通讯请求失败，未知服务器";

	// CSS_SEND_IO_ERROR
	public final static String  _11000004 = "-11000004";
	public final static String  ERRMSG_11000004 = "发送通讯请求失败，出现网络IO错误";

	// CSS_SEND_UNKNOWN_ERROR
	public final static String  _11000005 = "-11000005";
	public final static String  ERRMSG_11000005 = "发送通讯请求失败，出现未知错误";


	// CSS_SEND_CONNECT_ERROR
	public final static String  _1100000C = "-1100000C";
	public final static String  ERRMSG_1100000C = "发送通讯请求失败，连接异常";
	
	// CSS_RECEIVE_RESPONSE_IO_ERROR
	public final static String  _11000006 = "-11000006";
	/**
	 * 006 to 008 cover the receiving side: I/O while reading the reply, an unknown server error,
	 * and an HTTP body whose XML structure cannot be parsed.
	 */
	public final static String  ERRMSG_11000006 = "接收http回报失败，出现网络IO";

	// CSS_SERVER_ERROR
	public final static String  _11000007 = "-11000007";
	public final static String  ERRMSG_11000007 = "服务器未知错误";

	// CSS_BODY_XML_TREE_ERROR
	public final static String  _11000008 = "-11000008";
	public final static String  ERRMSG_11000008 = "解析http body中的xml结构失败，请确定是xml结构";

	// CSS_RESULT_PARSER_ERROR
	public final static String  _11000009 = "-_11000009";
	/**
	 * The last three values begin with a minus followed by an underscore, as in -_11000009, a form
	 * that differs from both the plain negative codes and the underscore-prefixed
	 * face-verification codes. Their messages cover parsing the verification result, packaging it,
	 * and an empty digest algorithm.
	 */
	public final static String  ERRMSG_11000009 = "解析验签返回结果失败";

	// CSS_ESISIGNATURE_ERROR
	public final static String  _1100000A = "-_1100000A";
	public final static String  ERRMSG_1100000A = "封装验签结果失败";

	// CSS_HASHALGORITHM_NULL_ERROR
	public final static String  _1100000B = "-_1100000B";
	public final static String  ERRMSG_1100000B = "摘要算法为空";

	
	
	
	
}
