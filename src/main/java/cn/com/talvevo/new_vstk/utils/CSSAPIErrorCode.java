/*
 * Defines the error codes of a WebService interface and the Chinese messages that go with them, as
 * public static final constants with no methods and no mutable state. Codes and messages are
 * linked only by naming and position: a code is normally declared next to a message named either
 * after the code with _DESC or as ERRMSG_ plus digits, so turning a code into its text means
 * picking the matching constant by hand. Most codes are Strings compared by value, but a few in
 * the -10703xxx range are ints. Every constant is initialised with a literal, so javac inlines the
 * values into the classes that read them, and a changed value only reaches those callers once they
 * are recompiled.
 */
package cn.com.talvevo.new_vstk.utils;

/**
 * WebService接口错误码
 */
public class CSSAPIErrorCode {
    /**
     * 客户端地址为空
     */
    public static final String CLIENT_DSIGN = "10000000";

    /**
     * Message for CLIENT_DSIGN, asking that the client machine's IP address be added to the
     * whitelist; this opening pair of codes has no leading minus, unlike the -1070xxxx codes that
     * follow.
     */
    public static final String CLIENT_DSIGN_DESC = "客戶端机器IP地址未在白名单列表中,请添加";

    /**
     * 客户端该IP地址已经存在
     */
    public static final String CLIENT_DSIGN_IP_HAVED = "10000001";

    /**
     * Message for the opposite case to CLIENT_DSIGN: the client IP being registered is already
     * present, so adding it again is rejected under its own code.
     */
    public static final String CLIENT_DSIGN_IP_HAVED_DESC = "客戶端机器IP地址已经存在";

    /**
     * 没有找到相应的文件
     */
    public static final String _10700001 = "-10700001";

    /**
     * The -1070xxxx codes begin here; because a Java identifier may not start with a digit or
     * contain '-', their names drop the minus and gain a leading underscore, so _10700001 holds
     * "-10700001".
     */
    public static final String _10700001_DESC = "没有找到相应的文件";

    /**
     * 进行IO操作时发生了异常,不能完成操作
     */
    public static final String _10700002 = "-10700002";

    public static final String _10700002_DESC = "IO流错误";

    /**
     * 解析xml文件信息时，由字节流构造doc对象失败
     */
    public static final String _10700003 = "-10700003";

    /**
     * Covers failure to build the DOM document from a byte stream, the first parsing step;
     * _10700004 covers the later case where parsing worked but a required node was missing.
     */
    public static final String _10700003_DESC = "解析xml文件信息时，由字节流构造doc对象失败";

    /**
     * 解析xml文件信息时，没有找到指定节点
     */
    public static final String _10700004 = "-10700004";

    public static final String _10700004_DESC = "解析xml文件信息时，没有找到指定节点";

    /**
     * 构建xml数据，未输入原始数据
     */
    public static final String _10700005 = "-10700005";

    /**
     * Build-side counterpart of the two parse errors above: the XML could not be produced because
     * no source data was supplied.
     */
    public static final String _10700005_DESC = "构建XML数据，未输入原始数据";

    /**
     * 找不到配置文件
     */
    public static final String _10700006 = "-10700006";

    /**
     * Configuration failures are split by stage: _10700006 when the file cannot be found at all,
     * _10700007 when it exists but reading it hits an IO error.
     */
    public static final String _10700006_DESC = "未找到指定配置文件！";

    /**
     * 读取配置文件时发生IO错误
     */
    public static final String _10700007 = "-10700007";

    public static final String _10700007_DESC = "读取指定配置文件出现IO错误！";

    /**
     * 服务器内部错误
     */
    public static final String _10700000 = "-10700000";

    /**
     * From here most messages are named ERRMSG_ plus digits rather than the code name plus _DESC,
     * so a lookup for a message has to try both naming patterns.
     */
    public static final String ERRMSG_10700000 = "服务器错误";

    public static final String _10700009 = "-10706009";

    /**
     * Message paired with _10700009, which has no Javadoc of its own: the server software licence
     * has expired and business operations cannot run until the license file is replaced.
     */
    public static final String ERRMSG_10700009 = "您的服务器软件已过期，无法执行相关业务，请更换license文件！";

    /**
     * 返回报文中没有相应的ID号
     */
    public static final String _10700104 = "-10700104";

    public static final String ERRMSG_10700104 = "报文中未取到服务请求ID！";

    /**
     * 参数不合法，原文输入为空
     */
    public static final String _10701001 = "-10701001";

    public static final String ERRMSG_10701001 = "参数不合法，原文输入为空！";

    /**
     * Base64编码时出现错误
     */
    public static final String _10701002 = "-10701002";

    /**
     * Base64 failures are split by direction: this code for encoding and _10701007 for decoding,
     * so the code alone says which conversion broke.
     */
    public static final String ERRMSG_10701002 = "Base64编码时出现错误";

    /**
     * 返回报文为空
     */
    public static final String _10701006 = "-10701006";

    public static final String ERRMSG_10701006 = "返回报文为空";

    /**
     * Base64解码时出现错误
     */
    public static final String _10701007 = "-10701007";

    public static final String ERRMSG_10701007 = "Base64解码时出现错误";

    /**
     * 解析打不带签名信封应答报文具体内容时出错
     */
    public static final String _10701008 = "-10701008";

    public static final String ERRMSG_10701008 = "解析打不带签名信封应答报文具体内容时出错";

    /**
     * 应答报文中不存在Response节点
     */
    public static final String _107005100 = "-107005110";

    public static final String ERRMSG_107005100 = "应答报文中不存在Response节点！";

    /**
     * 解析摘要应答报文具体内容时出错
     */
    public static final String _10706101 = "-10706101";

    public static final String ERRMSG_10706101 = "解析摘要应答报文具体内容时出错";

    /**
     * 摘要原文为空
     */
    public static final String _10706102 = "-10706102";

    public static final String ERRMSG_10706102 = "摘要原文为空";

    /**
     * 参数不合法，信封结果的Base64编码为空！
     */
    public static final String _10704202 = "-10704202";

    /**
     * _10704201 and _10704202 both reject an empty Base64 string, one for a signature result and
     * this one for an envelope result.
     */
    public static final String ERRMSG_10704202 = "参数不合法，信封结果的Base64编码为空！";

    /**
     * 解析打信封应答报文具体内容时出错
     */
    public static final String _10704203 = "-10704203";

    public static final String ERRMSG_10704203 = "解析打信封应答报文具体内容时出错";

    /**
     * 验不带签名的信封时，解析应答报文具体内容时出错
     */
    public static final String _10704204 = "-10704204";

    public static final String ERRMSG_10704204 = "验不带签名的信封时，解析应答报文具体内容时出错";

    /**
     * 参数不合法，签名结果的Base64编码为空！
     */
    public static final String _10704201 = "-10704201";

    public static final String ERRMSG_10704201 = "参数不合法，签名结果的Base64编码为空！";

    /**
     * 解信封：构造请求报文并向服务器发送请求时产生异常！
     */
    public static final String _10704205 = "-10704205";

    /**
     * Covers both building the decrypt-envelope request and sending it to the server; the message
     * does not separate the two steps, so a log with this code alone cannot tell which of them
     * failed.
     */
    public static final String ERRMSG_10704205 = "解信封：构造请求报文并向服务器发送请求时产生异常！";

    /**
     * 参数不合法，原文输入为空！
     */
    public static final String _10703101 = "-10703101";

    /**
     * Same text as ERRMSG_10701001 under a different code, so only the code, not the message,
     * shows which check rejected the empty source input.
     */
    public static final String ERRMSG_10703101 = "参数不合法，原文输入为空！";

    /**
     * 参数不合法，证书别名输入为空！
     */
    public static final String _10703102 = "-10703102";

    public static final String ERRMSG_10703102 = "参数不合法，证书别名输入为空！";

    /**
     * 参数不合法，唯一标识输入为空！
     */
    public static final String _10703103 = "-10703103";

    public static final String ERRMSG_10703103 = "参数不合法，唯一标识输入为空！";

    /**
     * 参数不合法，校验类型输入错误！
     */
    public static final String _10703107 = "-10703107";

    public static final String ERRMSG_10703107 = "参数不合法，校验类型输入错误！";

    /**
     * 参数不合法，验证签名时签名原文输入为空！
     */
    public static final String _10701101 = "-10701101";

    /**
     * Verification arguments are checked one by one: -10701101 for an empty signed source and the
     * next code, -10701102, for an empty signature result.
     */
    public static final String ERRMSG_10701101 = "参数不合法，验证签名时签名原文输入为空！";

    /**
     * 参数不合法，验证签名时签名结果输入为空！
     */
    public static final String _10701102 = "-10701102";

    public static final String ERRMSG_10701102 = "参数不合法，验证签名时签名结果输入为空！";

    /**
     * 参数不合法，签名时输入原文文件未找到！
     */
    public static final String _10701103 = "-10701103";

    /**
     * Signing-input checks: -10701103 when the source file cannot be found and -10701104 when the
     * source is of a type that is not accepted.
     */
    public static final String ERRMSG_10701103 = "参数不合法，签名时输入原文文件未找到！";

    /**
     * 参数不合法，签名时输入原文类型非法！
     */
    public static final String _10701104 = "-10701104";

    public static final String ERRMSG_10701104 = "参数不合法，签名时输入原文类型非法！";

    /**
     * 签名时向服务器发送请求报文时产生异常！
     */
    public static final String _10701105 = "-10701105";

    /**
     * Send failures are split by operation: -10701105 while sending a signing request and
     * -10701107 while sending a verification request.
     */
    public static final String ERRMSG_10701105 = "签名时向服务器发送请求报文时产生异常！";

    /**
     * 验证签名，签名数据不能为空！
     */
    public static final String _10701106 = "-10701106";

    public static final String ERRMSG_10701106 = "验证签名，签名数据不能为空！";

    /**
     * 验证签名时向服务器发送请求报文时产生异常！
     */
    public static final String _10701107 = "-10701107";

    public static final String ERRMSG_10701107 = "验证签名时向服务器发送请求报文时产生异常！";

    /**
     * 签名时原文不能为空！
     */
    public static final String _10701108 = "-10701108";

    public static final String ERRMSG_10701108 = "签名时原文不能为空！";

    /**
     * 签名或加密的结果不能为空
     */
    public static final String _10701109 = "-10701109";

    public static final String ERRMSG_10701109 = "签名或加密的结果不能为空";

    /**
     * 签名或加密的结果文件不能为空
     */
    public static final String _10701110 = "-10701110";

    public static final String ERRMSG_10701110 = "签名或加密的结果文件不能为空";

    /**
     * 加解密的密钥不能为空
     */
    public static final String _10701111 = "-10701111";

    public static final String ERRMSG_10701111 = "加解密的密钥不能为空";

    /**
     * 文件重命名失败，可能文件正在被占用
     */
    public static final String _10701112 = "-10701112";

    /**
     * The message names a file still held open as the likely cause of the rename failure; it is a
     * hint for the operator, not something the code confirms.
     */
    public static final String ERRMSG_10701112 = "文件重命名失败，可能文件正在被占用";

    /**
     * 服务器响应异常
     */
    public static final String _10701113 = "-10701113";

    public static final String ERRMSG_10701113 = "服务器响应异常";

    /**
     * 验证签名时证书方式错误
     */
    public static final String _10701114 = "-10701114";

    /**
     * Certificate-mode errors are split by operation: verifying a signature uses -10701114, making
     * an envelope uses -10701115.
     */
    public static final String ERRMSG_10701114 = "验证签名时证书方式错误";

    /**
     * 制作信封时证书方式错误
     */
    public static final String _10701115 = "-10701115";

    public static final String ERRMSG_10701115 = "制作信封时证书方式错误";

    /**
     * 获取公钥信息异常
     */
    public static final String _10701117 = "-10701117";

    public static final String ERRMSG_10701117 = "获取公钥信息异常";

    /**
     * 签名时 ECC类型不能为空
     */
    public static final String _10701116 = "-10701116";

    public static final String ERRMSG_10701116 = "签名时 ECC类型不能为空";
    
    /**
     * 参数不合法，获取证书接口中证书用途参数为空！
     */
    public static final String _10701118 = "-10701118";

    /**
     * Empty certUse argument of the certificate-fetch interface; -10701119 is the separate case
     * where a value was given but is not recognised.
     */
    public static final String ERRMSG_10701118 = "参数不合法，获取证书接口中证书用途参数为空！";
    /**
     * 参数不合法，获取证书接口中证书用途参数输入错误！certUse=
     */
    public static final String _10701119 = "-10701119";
    /**
     * The text ends with "certUse=" so that concatenating the rejected value completes the
     * sentence, e.g. ERRMSG_10701119 + "3" ends in "certUse=3".
     */
    public static final String ERRMSG_10701119 = "参数不合法，获取证书接口中证书用途参数输入错误！certUse=";
    /**
     * 参数不合法，获取证书接口中非对称算法参数输入错误！asymmAlg=
     */
    public static final String _10701120 = "-10701120";
    /**
     * Same pattern as the certUse message: the text stops at "asymmAlg=" so the unsupported
     * algorithm value can be concatenated directly after it.
     */
    public static final String ERRMSG_10701120 = "参数不合法，获取证书接口中非对称算法参数输入错误！asymmAlg=";

    /**
     * 参数不合法，url输入为空！
     */
    public static final String _10702001 = "-10702001";

    /**
     * Four codes carry an empty-url message, -10702001, -10702006, -10702010 and -10702201, each
     * in its own sub-block, so the code shows which send path rejected the url.
     */
    public static final String ERRMSG_10702001 = "参数不合法，url输入为空！";

    /**
     * 参数不合法，xml报文输入为空！
     */
    public static final String _10702002 = "-10702002";

    /**
     * Codes -10702001 to -10702004 are joined by -10702020 to -10702023, which split the same send
     * and receive steps by cause: timeout, IO error or HTTP protocol error.
     */
    public static final String ERRMSG_10702002 = "参数不合法，xml报文输入为空！";

    /**
     * 发送请求超时！
     */
    public static final String _10702003 = "-10702003";

    /**
     * Timeouts are told apart by direction: sending the request (-10702003) versus getting the
     * reply (-10702020).
     */
    public static final String ERRMSG_10702003 = "发送请求超时！";

    /**
     * 获取返回报文失败！
     */
    public static final String _10702004 = "-10702004";

    public static final String ERRMSG_10702004 = "获取返回报文失败！";

    /**
     * 获取返回报文超时！
     */
    public static final String _10702020 = "-10702020";

    public static final String ERRMSG_10702020 = "获取返回报文超时！";

    /**
     * 获取返回报文出现IO错误！
     */
    public static final String _10702021 = "-10702021";

    public static final String ERRMSG_10702021 = "获取返回报文出现IO错误！";

    /**
     * 发送请求报文出现IO错误！
     */
    public static final String _10702022 = "-10702022";

    public static final String ERRMSG_10702022 = "发送请求报文出现IO错误！";

    /**
     * 发送请求报文出现http协议错误！
     */
    public static final String _10702023 = "-10702023";

    public static final String ERRMSG_10702023 = "发送请求报文出现http协议错误！";

    /**
     * 参数不合法，object报文输入为空！
     */
    public static final String _10702005 = "-10702005";

    /**
     * The -10702005 to -10702008 block, with -10702024 to -10702026, repeats the url, send and
     * receive checks for a request given as an object and adds errors for converting that object.
     */
    public static final String ERRMSG_10702005 = "参数不合法，object报文输入为空！";

    /**
     * 参数不合法，url输入为空！
     */
    public static final String _10702006 = "-10702006";

    public static final String ERRMSG_10702006 = "参数不合法，url输入为空！";

    /**
     * 发送请求失败！
     */
    public static final String _10702007 = "-10702007";

    public static final String ERRMSG_10702007 = "发送请求失败！";

    /**
     * 获取返回报文失败！
     */
    public static final String _10702008 = "-10702008";

    public static final String ERRMSG_10702008 = "获取返回报文失败！";

    /**
     * 发送请求时，转换对象出现IO错误
     */
    public static final String _10702024 = "-10702024";

    public static final String ERRMSG_10702024 = "发送请求时，转换对象出现IO错误";

    /**
     * 获取返回报文出现IO错误！
     */
    public static final String _10702025 = "-10702025";

    public static final String ERRMSG_10702025 = "获取返回报文出现IO错误！";

    /**
     * 获取返回报文出现转换对象IO错误！
     */
    public static final String _10702026 = "-10702026";

    /**
     * Separates an IO error while turning the received reply into an object from a plain IO error
     * while reading the reply, -10702025.
     */
    public static final String ERRMSG_10702026 = "获取返回报文出现转换对象IO错误！";

    /**
     * 参数不合法，xml报文输入为空！
     */
    public static final String _10702009 = "-10702009";

    /**
     * A third block, -10702009 to -10702012, repeats the xml-empty, url-empty, send and receive
     * checks under its own numbers.
     */
    public static final String ERRMSG_10702009 = "参数输入不合法，xml报文输入为空！";

    /**
     * 参数不合法，url输入为空！
     */
    public static final String _10702010 = "-10702010";

    public static final String ERRMSG_10702010 = "参数不合法，url输入为空！";

    /**
     * 发送请求失败！
     */
    public static final String _10702011 = "-10702011";

    public static final String ERRMSG_10702011 = "发送请求失败！";

    /**
     * 获取返回报文失败！
     */
    public static final String _10702012 = "-10702012";

    public static final String ERRMSG_10702012 = "获取返回报文失败！";

    /**
     * p1自适应摘要功能已开启，证书（接口参数）必须是证书实体，请确认参数是否有误！
     */
    public static final String _10702013 = "-10702013";

    /**
     * Precondition from the message: when p1 adaptive digest is switched on, the certificate
     * argument must be the certificate itself, not some other kind of identifier.
     */
    public static final String ERRMSG_10702013 = "p1自适应摘要功能已开启，证书（接口参数）必须是证书实体，请确认参数是否有误！";

    /**
     * 参数不合法，url输入为空，请输入url
     */
    public static final String _10702201 = "-10702201";

    public static final String ERRMSG_10702201 = "参数不合法，url输入为空，请输入url";

    /**
     * 参数不合法，发送报文输入为空！
     */
    public static final String _10702202 = "-10702202";

    public static final String ERRMSG_10702202 = "参数不合法，发送报文输入为空！";

    /**
     * 发送报文出现未知错误！
     */
    public static final String _10702203 = "-10702203";

    /**
     * Catch-all for sending failures that none of the more specific -107022xx checks describe.
     */
    public static final String ERRMSG_10702203 = "发送报文出现未知错误！";

    /**
     * 参数不合法，要做摘要的原文数据为空！
     */
    public static final String _10703001 = "-10703001";

    /**
     * Digest input errors: -10703001 for empty data and -10703002 for an IO exception while the
     * digest is being computed.
     */
    public static final String ERRMSG_10703001 = "参数不合法，要做摘要的原文数据为空！";

    /**
     * 做摘要时，I0异常！
     */
    public static final String _10703002 = "-10703002";

    public static final String ERRMSG_10703002 = "做摘要时，I0异常！";

    /**
     * 参数不合法，不支持此种摘要算法
     */
    public static final String _10703003 = "-10703004";

    public static final String ERRMSG_10703003 = "参数不合法，不支持此种摘要算法";

    /**
     * 原文不合法，未获得摘要信息！
     */
    public static final String _10703004 = "-10703004";

    public static final String ERRMSG_10703004 = "原文不合法，未获得摘要信息！";

    /**
     * 解析打信封应答报文具体内容时出错
     */
    public static final String _10703104 = "-10703104";

    /**
     * Same text as ERRMSG_10704203 but under -10703104, so the two envelope-parsing failures can
     * only be told apart by their codes.
     */
    public static final String ERRMSG_10703104 = "解析打信封应答报文具体内容时出错";

    /**
     * 用于应用扩展，目前未支持，请不要在ArrayList中添加一个以上的原文！
     */
    public static final int _10703105 = -10703105;

    /**
     * The code paired with this message is an int, not a String; String.valueOf(_10703105) gives
     * "-10703105", the same form as the string codes, while an int compared directly with a String
     * code never matches.
     */
    public static final String ERRMSG_10703105 = "用于应用扩展，目前未支持，请不要在ArrayList中添加一个以上的原文！";

    /**
     * 服务器返回报文为空
     */
    public static final int _10703108 = -10703108;

    /**
     * Also an int code: compare it with == against another int, or convert it with String.valueOf
     * before matching a String code.
     */
    public static final String ERRMSG_10703108 = "服务器返回报文为空";

    /**
     * 参数不合法，接收方签名证书的ID或DN，原文文件的全路径不能为空！
     */
    public static final String ERRMSG_10703109 = "参数不合法，接收方签名证书的ID或DN，原文文件的全路径不能为空！";

    /**
     * From here to -10703223 the message is declared before its int code, the reverse of the usual
     * order; pairs are still matched by the shared digits.
     */
    public static final int _10703109 = -10703109;
    
    /**
     * Rule stated by the message: only one of the byte signature result and the detached-signature
     * file path (full path) may be given, and the other must be "" or null.
     */
    public static final String ERRMSG_10703113 = "参数不合法，byte型签名结果和存放detached签名结果的文件名（全路径）只能输入一项，另外一个置“”或null";

    public static final int _10703113 = -10703113;
   
    /**
     * The storage path for the restored file must be supplied; the message carries no detail on
     * which path was empty.
     */
    public static final String ERRMSG_10703111 = "参数不合法，还原文件的存储路径不能为空！";

    public static final int _10703111 = -10703111;
    
    /**
     * Complement of -10703113: giving neither the byte signature result nor the detached-signature
     * file path is its own error, so exactly one of the two must be present.
     */
    public static final String ERRMSG_10703112 = "参数不合法，byte型签名结果和存放detached签名结果的文件名（全路径）不能同时为空！";

    public static final int _10703112 = -10703112;

    public static final String ERRMSG_10703110 = "参数不合法，原文文件的全路径不能为空！";

    public static final int _10703110 = -10703110;
   
    public static final String ERRMSG_10703222 = "参数不合法，带签名结果的文件全路径不能为空！";

    public static final int _10703222 = -10703222;
   
    /**
     * -10703222 and -10703223, both int codes, cover an empty path for the signed file and a PDF
     * file that cannot be read.
     */
    public static final String ERRMSG_10703223 = "读取PDF文件错误！";

    public static final int _10703223 = -10703223;

    //加解密相关
    /**
     * 加密时，对称密钥号为空！
     */
    public static final String _10703200 = "-10703200";

    /**
     * Symmetric input checks come in one pair per direction: an empty key number (-10703200
     * encrypt, -10703202 decrypt) and empty data (-10703201 encrypt, -10703203 decrypt).
     */
    public static final String ERRMSG_10703200 = "加密操作：对称密钥号不能为空";

    /**
     * 加密时，加密原文数据为空！
     */
    public static final String _10703201 = "-10703201";

    public static final String ERRMSG_10703201 = "加密操作：加密原文数据不能为空";

    /**
     * 解密时，对称密钥号为空！
     */
    public static final String _10703202 = "-10703202";

    public static final String ERRMSG_10703202 = "解密操作：对称密钥号不能为空";

    /**
     * 解密时，加密数据为空！
     */
    public static final String _10703203 = "-10703203";

    public static final String ERRMSG_10703203 = "解密操作：加密数据不能为空";

    /**
     * 构造并发送打信封请求XML输出流时出现异常！
     */
    public static final String _10703204 = "-10703204";

    public static final String ERRMSG_10703204 = "信封操作：构造并发送XML输出流出现异常！";

    /**
     * 文件签名时，签名结果为空！
     */
    public static final String _10703205 = "-10703205";

    public static final String ERRMSG_10703205 = "文件签名：签名结果为空！";

    /**
     * 由Reader转换为InputStream时出现异常。
     */
    public static final String _10703206 = "-10703206";

    /**
     * Message for a failed conversion from a Reader, which yields characters, into an InputStream,
     * which yields bytes.
     */
    public static final String ERRMSG_10703206 = "类型转换：由Reader转换为InputStream出现异常！";

    /**
     * 参数不合法！签名结果存储用户输出流为空！
     */
    public static final String _10703207 = "-10703207";

    /**
     * Output-stream checks: the caller's stream for storing a signature result (-10703207) or an
     * envelope result (-10703208) was not supplied.
     */
    public static final String ERRMSG_10703207 = "参数不合法：签名结果存储用户输出流为空！";

    /**
     * 参数不合法！信封结果存储用户输出流为空！
     */
    public static final String _10703208 = "-10703208";

    public static final String ERRMSG_10703208 = "参数不合法：信封结果存储用户输出流为空！";
    
    /**
     * 参数不合法！加密信封所用加密证书标识为空！
     */
    public static final String _10703209 = "-10703209";

    public static final String ERRMSG_10703209 = "参数不合法：加密信封所用加密证书标识为空！";
    
    /**
     * 参数不合法！使用证书标识（颁发者加序列号或证书实体）为空！
     */
    public static final String _10703210 = "-10703210";

    /**
     * A certificate may be identified either by issuer plus serial number or by the certificate
     * entity itself; this code is for having neither.
     */
    public static final String ERRMSG_10703210 = "参数不合法：使用证书标识（颁发者加序列号或证书实体）为空！";
    
    /**
     * 参数不合法！时间戳ID为空！
     */
    public static final String _10703211 = "-10703211";

    public static final String ERRMSG_10703211 = "参数不合法：时间戳ID为空！";

    /**
     * 参数不合法！随机数长度太大，请输入不大于2147483647的整数！
     */
    public static final String _10703212 = "-10703212";

    /**
     * 2147483647 is Integer.MAX_VALUE, the largest Java int, so the message asks for a
     * random-number length that fits in an int.
     */
    public static final String ERRMSG_10703212 = "参数不合法：随机数长度太大，请输入不大于 2147483647 的整数！";

    /**
     * 参数不合法，文件内容为空。
     */
    public static final String _10703213 = "-10703213";

    public static final String ERRMSG_10703213 = "文件内容为空！";

    /**
     * 加密操作：加密原文文件不能为空
     */
    public static final String _10703214 = "-10703214";

    /**
     * File-based variants of the empty-data checks: -10703214 for an empty source file when
     * encrypting, -10703215 for an empty result file when decrypting.
     */
    public static final String ERRMSG_10703214 = "加密操作：加密原文文件不能为空";

    /**
     * 解密操作：加密结果文件不能为空
     */
    public static final String _10703215 = "-10703215";

    public static final String ERRMSG_10703215 = "解密操作：加密结果文件不能为空";

    /**
     * 加密操作：密钥长度与配置文件不同
     */
    public static final String _10703216 = "-10703216";

    /**
     * Configuration mismatches are checked in both directions: key length with -10703216 for
     * encryption and -10703219 for decryption, key algorithm with -10703217 and -10703220.
     */
    public static final String ERRMSG_10703216 = "加密操作：密钥长度与配置文件不同";
    
    /**
     * 解密操作：密钥长度与配置文件不同
     */
    public static final String _10703219 = "-10703219";

    public static final String ERRMSG_10703219 = "解密操作：密钥长度与配置文件不同";
    
    /**
     * 加密操作：密钥算法配置不正确
     */
    public static final String _10703217 = "-10703217";

    public static final String ERRMSG_10703217 = "加密操作：密钥算法配置不正确";

    /**
     * 解密操作：密钥算法配置不正确
     */
    public static final String _10703220 = "-10703220";

    public static final String ERRMSG_10703220 = "解密操作：密钥算法配置不正确";

    
    /**
     * 解密操作：密文输入错误
     */
    public static final String _10703221 = "-10703221";

    /**
     * The ciphertext was given but is not acceptable as input; an empty ciphertext has its own
     * code, -10703203.
     */
    public static final String ERRMSG_10703221 = "解密操作：密文输入错误";

    /**
     * 原文数据不能为空
     */
    public static final String _90900001 = "-90900001";

    /**
     * Starts the -90900xxx series; the same digits come back without the minus in the WS_SOR_
     * constants below, and "-90900001" and "90900001" are different strings under equals, with
     * different messages.
     */
    public static final String ERRMSG_90900001 = "原文不能为空";

    /**
     * 初始化环境失败
     */
    public static final String _90900002 = "-90900002";

    public static final String ERRMSG_90900002 = "初始化环境失败";

    /**
     * 所要访问的数据不存在
     */
    public static final String _90900003 = "-90900003";

    public static final String ERRMSG_90900003 = "没有找到该应用";

    /**
     * Base64编码异常
     */
    public static final String _90900004 = "-90900004";

    public static final String ERRMSG_90900004 = "Base64编码异常";

    /**
     * 读文件异常
     */
    public static final String _90900005 = "-90900005";

    /**
     * Read and write file messages both name a missing file or missing permission as possible
     * causes, so the code alone does not say which of these occurred.
     */
    public static final String ERRMSG_90900005 = "读文件异常，可能文件不存在或没有读取权限等";

    /**
     * 写文件异常
     */
    public static final String _90900006 = "-90900006";

    public static final String ERRMSG_90900006 = "写文件异常，可能文件不存在或没有写权限等";

    /**
     * 不支持的参数
     */
    public static final String _90900007 = "-90900007";

    public static final String ERRMSG_90900007 = "不支持的参数";

    /**
     * 随机数异常
     */
    public static final String _90900008 = "-90900008";

    public static final String ERRMSG_90900008 = "产生随机数时发生异常";

    /**
     * 摘要运算异常
     */
    public static final String _90900009 = "-90900009";

    public static final String ERRMSG_90900009 = "摘要运算出现错误";

    /**
     * jdom异常
     */
    public static final String WS_SOR_JDOMEXCEPTION = "90900001";

    /**
     * WS_SOR_ codes are positive strings counting up from 90900001; which message a caller shows
     * depends on the constant it picks, not on the digits.
     */
    public static final String WS_SOR_JDOMEXCEPTION_DESC = "解析xml异常";

    /**
     * IO异常
     */
    public static final String WS_SOR_IOEXCEPTION = "90900002";

    public static final String WS_SOR_IOEXCEPTION_DESC = "IO操作异常";

    /**
     * 算法无效
     */
    public static final String WS_SOR_ALGORITHMNOTFOUNDEXCEPTION = "90900003";

    public static final String WS_SOR_ALGORITHMNOTFOUNDEXCEPTION_DESC = "算法无效";

    /**
     * 证书编码格式错误
     */
    public static final String WS_SOR_CERTENCODEEXCEPTION = "90900004";

    public static final String WS_SOR_CERTENCODEEXCEPTION_DESC = "证书编码格式错误";

    /**
     * 证书无效
     */
    public static final String WS_SOR_CERTINVALIDEXCEPTION = "90900005";

    /**
     * Invalid here means the certificate was not issued by a trusted CA, which is separate from
     * the date and status checks that follow: not yet valid (90900006), expired (90900007),
     * revoked (90900008).
     */
    public static final String WS_SOR_CERTINVALIDEXCEPTION_DESC = "证书无效！不是可信ca颁发的证书";

    /**
     * 证书未生效
     */
    public static final String WS_SOR_CERTNOTYETVALIDEXCEPTION = "90900006";

    public static final String WS_SOR_CERTNOTYETVALIDEXCEPTION_DESC = "证书未生效";

    /**
     * 证书过期
     */
    public static final String WS_SOR_CERTHASEXPIREDEXCEPTION = "90900007";

    public static final String WS_SOR_CERTHASEXPIREDEXCEPTION_DESC = "证书已过期";

    /**
     * 证书被吊销
     */
    public static final String WS_SOR_CERTREVOKEDEXCEPTION = "90900008";

    public static final String WS_SOR_CERTREVOKEDEXCEPTION_DESC = "证书已经被吊销";

    /**
     * 取证书异常
     */
    public static final String WS_SOR_GETCERTINFOEXCEPTION = "90900009";

    public static final String WS_SOR_GETCERTINFOEXCEPTION_DESC = "取证书信息异常";

    /**
     * 证书异常
     */
    public static final String WS_SOR_CERTIFICATEEXCEPTION = "90900010";

    public static final String WS_SOR_CERTIFICATEEXCEPTION_DESC = "证书操作异常";

    /**
     * 摘要运算异常
     */
    public static final String WS_SOR_HASHEXCEPTION = "90900011";

    public static final String WS_SOR_HASHEXCEPTION_DESC = "摘要运算出现错误";

    /**
     * Sign异常
     */
    public static final String WS_SOR_RSASIGNEXCEPTION = "90900012";

    public static final String WS_SOR_RSASIGNEXCEPTION_DESC = "RSA签名异常";

    /**
     * 签名失败
     */
    public static final String WS_SOR_SIGNDATAEXCEPTION = "90900013";

    public static final String WS_SOR_SIGNDATAEXCEPTION_DESC = "签名失败";

    /**
     * 签名异常
     */
    public static final String WS_SOR_SIGNATUREEXCEPTION = "90900014";

    public static final String WS_SOR_SIGNATUREEXCEPTION_DESC = "签名异常";

    /**
     * 验证签名失败
     */
    public static final String WS_SOR_VERIFYSIGNDATAEXCEPTION = "90900015";

    public static final String WS_SOR_VERIFYSIGNDATAEXCEPTION_DESC = "验证签名失败";

    /**
     * 门限分割
     */
    public static final String WS_SOR_SECRETSEGMENTEXCEPTION = "90900016";

    /**
     * Secret-sharing pair: splitting a secret by threshold (90900016) and recovering it
     * (90900017).
     */
    public static final String WS_SOR_SECRETSEGMENTEXCEPTION_DESC = "门限分割算法失败";

    /**
     * 门限恢复
     */
    public static final String WS_SOR_SECERTRECOVERYEXCEPTION = "90900017";

    public static final String WS_SOR_SECERTRECOVERYEXCEPTION_DESC = "门限恢复失败";

    /**
     * 对称加密失败
     */
    public static final String WS_SOR_ENCRYPTDATAEXCEPTION = "90900018";

    public static final String WS_SOR_ENCRYPTDATAEXCEPTION_DESC = "数据加密失败";

    /**
     * 对称解密失败
     */
    public static final String WS_SOR_DECRYPTDATAEXCEPTION = "90900019";

    public static final String WS_SOR_DECRYPTDATAEXCEPTION_DESC = "数据解密失败";

    /**
     * pkcs7签名异常
     */
    public static final String WS_SOR_PKCS7SIGNEXCEPTION = "90900020";

    /**
     * PKCS#7 failures are split between signing (90900020) and data whose PKCS#7 encoding is
     * malformed (90900024).
     */
    public static final String WS_SOR_PKCS7SIGNEXCEPTION_DESC = "PKCS#7签名异常";

    /**
     * Rsa加密异常
     */
    public static final String WS_SOR_RSAENCRYPTEXCEPTION = "90900021";

    public static final String WS_SOR_RSAENCRYPTEXCEPTION_DESC = "RSA公钥加密异常";

    /**
     * Rsa解密异常
     */
    public static final String WS_SOR_RSADECRYPTEXCEPTION = "90900022";

    public static final String WS_SOR_RSADECRYPTEXCEPTION_DESC = "RSA私钥解密异常";

    /**
     * 编码异常
     */
    public static final String WS_SOR_XMLENCODEEXCEPTION = "90900023";

    public static final String WS_SOR_XMLENCODEEXCEPTION_DESC = "不是合法的xml编码数据";

    /**
     * pkcs7编码异常
     */
    public static final String WS_SOR_PKCS7ENCODEEXCEPTION = "90900024";

    public static final String WS_SOR_PKCS7ENCODEEXCEPTION_DESC = "PKCS#7编码格式错误";

    
    /**
     * 验签失败
     */
    public static final String WS_SOR_XMLVERIFYSIGNEXCEPTIO = "90900025";

    public static final String WS_SOR_XMLVERIFYSIGNEXCEPTIO_DESC = "xml验签名异常";
    
    /**
     * 验证时间戳失败
     */
    public static final String WS_SOR_VERIFYTIMESIGNDATAEXCEPTION = "90900026";

    public static final String WS_SOR_VERIFYTIMESIGNDATAEXCEPTION_DESC = "验证时间戳失败";

    /**
     * 时间戳异常
     */
    public static final String WS_SOR_TSEXCEPTION = "90900027";

    public static final String WS_SOR_TSEXCEPTION_DESC = "时间戳异常";

    /**
     * 解析异常
     */
    public static final String WS_SOR_PARSEEXCEPTION = "90900028";

    public static final String WS_SOR_PARSEEXCEPTION_DESC = "解析时出现异常";

    /**
     * 认证中心证书编码异常
     */
    public static final String AUTHEN_CERTIFICATEENCODINGEXCEPTION = "10440005";

    public static final String AUTHEN_CERTIFICATEENCODINGEXCEPTION_DESC = "证书编码异常";

    /**
     * 证书文件发生异常
     */
    public static final String CERTIFICATEEX_ERROR = "10480009";

    /**
     * Certificate-store codes come from a separate range, 1048xxxx: 10480009 for a failing
     * certificate file and 10480004 for reading a certificate out of a keystore.
     */
    public static final String CERTIFICATEEX_DESC = "证书文件发生异常";

    /**
     * 读取证书出错
     */
    public static final String CERTIFICATE_ERROR = "10480004";

    public static final String CERTIFICATE_DESC = "从keystore中读取证书出错";

    /**
     * 失效的算法类型
     */
    public static final String CSS_INVALID_ALGTYPE = "10701002";

    /**
     * CSS_INVALID_ALGTYPE holds "10701002" with no minus, so it is a different string from
     * _10701002, "-10701002", which is about Base64 encoding.
     */
    public static final String CSS_INVALID_ALGTYPE_DESC = "无效的算法";

    /**
     * 签名验证异常
     */
    public static final String CSS_VERIFYSIGN_ERROR = "10702027";

    public static final String CSS_VERIFYSIGN_DESC = "签名验证异常";
    
    public static final String CSS_FACEVERIFY_MANUALCRLFILE_ERROR = "10706280";
    
    /**
     * Message for failing to get an uploaded certificate revocation list (CRL) file; neither this
     * code nor its message has a Javadoc.
     */
    public static final String CSS_FACEVERIFY_MANUALCRLFILE_DESC = "获取上传证书撤销列表文件失败";
    /**
     * SOF 业务服务层错误
     */
    /**
     * 缺少输入的证书别名
     */
    public static final String WS_SOF_PARAM_ERROR = "9090002A";

    /**
     * This code contains a letter, so Integer.parseInt("9090002A") throws NumberFormatException;
     * codes like this can only be handled as strings.
     */
    public static final String WS_SOF_PARAM_ERROR_DESC = "输入证书别名为空,请重新输入";

    /**
     * 没有证书信任列表
     */
    public static final String WS_SOF_QueryCertTrustListAltNames = "9090002B";

    public static final String WS_WS_SOF_QueryCertTrustListAltNames_DESC = "没有证书信任列表";
    
    /**
     * xml中无signature节点
     */
    public static final String WS_SOR_XML_NO_SIGNATURE_NODE_EXCEPTION = "90900029";

    /**
     * 90900029 to 90900038 cover the XML-signature stages their messages name: a missing Signature
     * node, unparsable XML, stream and parser errors, then reading the signature, public key and
     * certificate, validating, and writing the output.
     */
    public static final String WS_SOR_XML_NO_SIGNATURE_NODE_EXCEPTION_DESC = "xml中无SIGNATURE节点，不是合法的xml签名结果";
    
    /**
     * 解析xml失败
     */
    public static final String WS_SOR_XML_EXCEPTION = "90900030";

    public static final String WS_SOR_XML_EXCEPTION_DESC = "无法解析xml，请检查是否为合法的xml文件";
    
    /**
     * 创建xml数据流失败
     */
    public static final String WS_SOR_XML_INPUTSTRESM_EXCEPTION = "90900031";

    public static final String WS_SOR_XML_INPUTSTRESM_EXCEPTION_DESC = "xml数据流异常";
    
    /**
     * xml解析器异常
     */
    public static final String WS_SOR_XML_PARSER_EXCEPTION = "90900032";

    public static final String WS_SOR_XML_PARSER_EXCEPTION_DESC = "xml解析器异常";
    
    /**
     * 解析xml签名结果出现异常
     */
    public static final String WS_SOR_XML_SIGNATURE_NODE_EXCEPTION = "90900033";

    /**
     * A parse failure at this point is reported to the user as a possible change to the signature
     * result; 90900034 gives the same advice when the public key cannot be extracted.
     */
    public static final String WS_SOR_XML_SIGNATURE_NODE_EXCEPTION_DESC = "解析xml签名结果时出现异常，请检查签名结果是否已被篡改";
    
    /**
     * 解析xml签名结果出现异常
     */
    public static final String WS_SOR_XML_SIGNATURE_PUBLIC_KEY_EXCEPTION = "90900034";

    public static final String WS_SOR_XML_SIGNATURE_PUBLIC_KEY_EXCEPTION_DESC = "解析xml签名结果获取公钥时异常，请检查签名结果是否已被篡改";
    
    /**
     * xml签名结果验证时出现错误
     */
    public static final String WS_SOR_XML_SIGNATURE_VALIDATE_EXCEPTION = "90900035";

    public static final String WS_SOR_XML_SIGNATURE_VALIDATE_EXCEPTION_DESC = "xml签名结果验证时出现异常";
    
    /**
     * 从jdk证书对象获取byte数组时异常
     */
    public static final String WS_SOR_XML_SIGNATURE_CERT_EXCEPTION = "90900036";

    public static final String WS_SOR_XML_SIGNATURE_CERT_EXCEPTION_DESC = "从jdk证书对象获取byte数组时异常";
    
    /**
     * 从用pkitool创建证书异常，检查xml签名结果中证书是否正确
     */
    public static final String WS_SOR_XML_SIGNATURE_PKITOOL_CERT_EXCEPTION = "90900037";

    public static final String WS_SOR_XML_SIGNATURE_PKITOOL_CERT_EXCEPTION_DESC = "从用pkitool创建证书异常，检查xml签名结果中证书是否正确";

    /**
     * 输出xml文件时出现异常
     */
    public static final String WS_SOR_XML_SIGNATURE_ORIG_EXCEPTION = "90900038";

    public static final String WS_SOR_XML_SIGNATURE_ORIG_EXCEPTION_DESC = "输出xml文件时出现异常";
    
    /**
     * 不支持该算法
     */
    public static final String WS_SOR_NO_ALGORITHM_EXCEPTION = "90900039";

    /**
     * Algorithm errors are split into unsupported (90900039) and invalid (90900040).
     */
    public static final String WS_SOR_NO_ALGORITHM_EXCEPTION_DESC = "不支持该算法";
    
    /**
     * 无效的算法
     */
    public static final String WS_SOR_INVALID_ALGORITHM_EXCEPTION = "90900040";

    public static final String WS_SOR_INVALID_ALGORITHM_EXCEPTION_DESC = "无效的算法";
    
    /**
     * 无法实例化服务提供者
     */
    public static final String WS_SOR_INSTANTIATION_EXCEPTION = "90900041";

    /**
     * Provider errors: a provider that could not be instantiated (90900041) versus one that could
     * not be found (90900042).
     */
    public static final String WS_SOR_INSTANTIATION_EXCEPTION_DESC = "无法实例化服务提供者";
    
    /**
     * 没有找到服务提供者
     */
    public static final String WS_SOR_NO_PROVIDER_EXCEPTION = "90900042";

    public static final String WS_SOR_NO_PROVIDER_EXCEPTION_DESC = "没有找到服务提供者";
    
    /**
     * 使用pkitool转换jit key 失败
     */
    public static final String WS_SOR_TRANSFER_KEY_EXCEPTION = "90900043";

    public static final String WS_SOR_TRANSFER_KEY_EXCEPTION_DESC = "使用pkitool转换jit key异常";
    
    /**
     * 生成SIGNATURE中keyvalue异常
     */
    public static final String WS_SOR_GEN_KEY_VALUE_EXCEPTION = "90900044";
    
    public static final String WS_SOR_GEN_KEY_VALUE_EXCEPTION_DESC = "生成SIGNATURE中keyvalue异常";
    
    /**
     * 签名异常，查看数据是否正确
     */
    public static final String WS_SOR_SIGN_EXCEPTION = "90900045";
    
    public static final String WS_SOR_SIGN_EXCEPTION_DESC = "签名异常，查看数据是否正确";
    
    /**
     * 创建信任列表目录失败
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_FILE_EXCEPTION = "90900046";

    /**
     * 90900046 to 90900056 cover the certificate trust list: creating its directory, an empty list
     * file, saving the list or a root certificate, an empty alias, reading, finding and deleting
     * the file or a root certificate, and querying it.
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_FILE_EXCEPTION_DESC = "创建信任列表目录失败";
    
    /**
     * 信任列表文件为空
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_CTLCONTENT_EXCEPTION = "90900047";

    public static final String WS_SOR_SETCERTTRUSTLIST_CTLCONTENT_EXCEPTION_DESC = "信任列表文件为空";
    
    /**
     * 保存信任列表文件失败
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_SAVE_STL_EXCEPTION = "90900048";

    public static final String WS_SOR_SETCERTTRUSTLIST_SAVE_STL_EXCEPTION_DESC = "保存信任列表文件失败";
    
    /**
     * 保存信任列表中的跟证失败
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_SAVE_STL_CERT_EXCEPTION = "90900049";

    public static final String WS_SOR_SETCERTTRUSTLIST_SAVE_STL_CERT_EXCEPTION_DESC = "保存信任列表中的跟证失败";
    
    /**
     * 信任列表别名为空
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_Del_STL_CERT_EXCEPTION = "90900050";

    public static final String WS_SOR_SETCERTTRUSTLIST_Del_STL_CERT_EXCEPTION_DESC = "信任列表别名为空";
  
    /**
     * 读取信任列表文件不正确
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_DEL_STL_FILE_CERT_EXCEPTION = "90900051";

    public static final String WS_SOR_SETCERTTRUSTLIST_Del_STL_FILE_CERT_EXCEPTION_DESC = "读取信任列表文件不正确";
    
    /**
     * 未找到信任列表文件
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_DEL_STL_FILE_NOTFOUND_CERT_EXCEPTION = "90900052";

    public static final String WS_SOR_SETCERTTRUSTLIST_DEL_STL_FILE_NOTFOUND_CERT_EXCEPTION_DESC = "未找到信任列表文件";
    
    /**
     * 删除信任列表中的根证书失败
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_DEL_STL_CERT_EXCEPTION = "90900053";

    public static final String WS_SOR_SETCERTTRUSTLIST_DEL_STL_CERT_EXCEPTION_DESC = "删除信任列表中的根证书失败";

    /**
     * 删除信任列表文件失败
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_DEL_STL_EXCEPTION = "90900054";

    public static final String WS_SOR_SETCERTTRUSTLIST_DEL_STL_EXCEPTION_DESC = "删除信任列表文件失败";

    /**
     * 没有证书信任列表
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_QUERY_STL_EXCEPTION = "90900055";

    public static final String WS_SOR_SETCERTTRUSTLIST_QUERY_STL_EXCEPTION_DESC = "没有证书信任列表";
  
    /**
     * 读取信任列表失败
     */
    public static final String WS_SOR_SETCERTTRUSTLIST_QUERY_STL_FILE_EXCEPTION = "90900056";

    public static final String WS_SOR_SETCERTTRUSTLIST_QUERY_STL_FILE_EXCEPTION_DESC = "读取信任列表失败";
    
    /**
     * 加密密钥不能为空
     */
    public static final String WS_SOR_SYMMETRICALENCRYPT_EXCEPTION = "90900057";

    /**
     * Empty-key checks for symmetric operations; failures of the encryption and decryption
     * themselves are 90900066 and 90900067.
     */
    public static final String WS_SOR_SYMMETRICALENCRYPT_EXCEPTION_DESC = "加密密钥不能为空";
  
    /**
     * 解密密钥不能为空
     */
    public static final String WS_SOR_SYMMETRICALDECRYPT_EXCEPTION = "90900058";

    public static final String WS_SOR_SYMMETRICALDECRYPT_EXCEPTION_DESC = "解密密钥不能为空";
    
    /**
     * 证书编码格式错误
     */
    public static final String WS_SOR_PUBKEYENCRYPT_CERT_EXCEPTION = "90900059";

    /**
     * Public-key encryption codes 90900059 to 90900063 run from certificate encoding and
     * certificate lookup to the encryption itself and its RSA step.
     */
    public static final String WS_SOR_PUBKEYENCRYPT_CERT_EXCEPTION_DESC = "证书编码格式错误";
  
    /**
     * 取证书信息异常
     */
    public static final String WS_SOR_PUBKEYENCRYPT_GET_CERT_EXCEPTION = "90900060";

    public static final String WS_SOR_PUBKEYENCRYPT_GET_CERT_EXCEPTION_DESC = "取证书信息异常";
    
    /**
     * 数据加密失败
     */
    public static final String WS_SOR_PUBKEYENCRYPT_ERROR_EXCEPTION = "90900061";

    public static final String WS_SOR_PUBKEYENCRYPT_ERROR_EXCEPTION_DESC = "数据加密失败";
    
    
    /**
     * Rsa加密异常
     */
    public static final String WS_SOR_PUBKEYENCRYPT_RSA_ERROR_EXCEPTION = "90900062";

    public static final String WS_SOR_PUBKEYENCRYPT_RSA_ERROR_EXCEPTION_DESC = "RSA公钥加密异常";
    
    /**
     * Rsa加密异常
     */
    public static final String WS_SOR_PUBKEYENCRYPT_CERT_ERROR_EXCEPTION = "90900063";

    public static final String WS_SOR_PUBKEYENCRYPT_CERT_ERROR_EXCEPTION_DESC = "RSA公钥加密异常";
    
    /**
     * 数据解密失败
     */
    public static final String WS_SOR_PRIKEYDECRYPT_EXCEPTION = "90900064";

    /**
     * Private-key decryption is reported by a general code (90900064) and an RSA-specific one
     * (90900065).
     */
    public static final String WS_SOR_PRIKEYDECRYPT_EXCEPTION_DESC = "数据解密失败";
    
    /**
     * RSA私钥解密异常
     */
    public static final String WS_SOR_PRIKEYDECRYPT_RSA_EXCEPTION = "90900065";

    public static final String WS_SOR_PRIKEYDECRYPT_RSA_EXCEPTION_DESC = "RSA私钥解密异常";
    
    /**
     * 数据加密失败
     */
    public static final String WS_SOR_SYMMETRICALENCRYPT_ERROR_EXCEPTION = "90900066";

    public static final String WS_SOR_SYMMETRICALENCRYP_ERROR_EXCEPTION_DESC = "数据加密失败";
    
    /**
     * 数据解密失败
     */
    public static final String WS_SOR_SYMMETRICALDECRYPT_ERROR_EXCEPTION = "90900067";

    public static final String WS_SOR_SYMMETRICALDECRYPT_ERROR_EXCEPTION_DESC = "数据解密失败";
    
    /**
     * 验证证书出错
     */
    public static final String WS_SOR_VALIDATECERT_ERROR_EXCEPTION = "90900068";
 
    public static final String WS_SOR_VALIDATECERT_ERROR_EXCEPTION_DESC = "证书操作异常";
    
    /**
     * 获取数字证书异常
     */
    public static final String WS_SOR_VALIDATECERT_GET_CERT_ERROR_EXCEPTION = "90900069";
 
    public static final String WS_SOR_VALIDATECERT_GET_CERT_ERROR_EXCEPTION_DESC = "取证书信息异常";
    
    /**
     * 验证证书出错
     */
    public static final String WS_SOR_VALIDATECERT_CERT_ERROR_EXCEPTION = "90900070";
 
    public static final String WS_SOR_VALIDATECERT_CERT_ERROR_EXCEPTION_DESC = "验证证书异常";
    
    
    /**
     * 验证证书出错
     */
    public static final String WS_SOR_VALIDATECERT_CERT_MESSAGE_ERROR_EXCEPTION = "90900071";
 
    public static final String WS_SOR_VALIDATECERT_CERT_MESSAGE_ERROR_EXCEPTION_DESC = "证书内容为null";
    
    /**
     * 原文不能为空
     */
    public static final String WS_SOR_VALIDATECERT_SIGNDATA_EXCEPTION = "90900072";
 
    public static final String WS_SOR_VALIDATECERT_SIGNDATA_EXCEPTION_DESC = "原文为null";
    
    
    /**
     * 输入参数为null
     */
    public static final String WS_SOF_PARAM_NULL = "90900073";
 
    /**
     * Generic null-argument code; the message says only that one of the inputs was null, without
     * naming which.
     */
    public static final String WS_SOF_PARAM_NULL_DESC = "其中一个输入参数为null";
    
    /**
     * 写文件异常
     */
    public static final String WS_SOR_SYMMETRICALENCRYPT_WRITE_FILE_EXCEPTION = "90900074";
 
    public static final String WS_SOR_SYMMETRICALENCRYPT_WRITE_FILE_EXCEPTION_DESC = "写文件异常，可能文件不存在或没有写权限等";
    
    /**
     * 写文件异常
     */
    public static final String WS_SOR_SYMMETRICALENCRYPT_READ_FILE_EXCEPTION = "90900075";
 
    public static final String WS_SOR_SYMMETRICALENCRYPT_READ_FILE_EXCEPTION_DESC = "写文件异常，可能文件不存在或没有写权限等";
    
    /**
     * 获取加密算法异常
     */
    public static final String CSS_SYMMETRICAL_ENCRYPTED_DES3_DATA_EMPTY_ERROR = "90900071";
 
    public static final String CSS_SYMMETRICAL_ENCRYPTED_DES3_DATA_EMPTY_DESC = "获取加密算法异常";
    
    /**
     * 公钥加密证书已过期
     */
    public static final String WS_SOR_VALIDATECERT_CERY_ERROR_ENCRYPT_EXCEPTION = "90900076";
 
    /**
     * The encryption certificate's validity window is checked at both ends: already expired
     * (90900076) or not yet valid (90900077).
     */
    public static final String WS_SOR_VALIDATECERT_CERY_ERROR_ENCRYPT_EXCEPTION_DESC = "公钥加密证书已过期";

    /**
     * 公钥加密证书未生效
     */
    public static final String WS_SOR_VALIDATECERT_CER_ERROR_ENCRYPT_EXCEPTION = "90900077";
 
    public static final String WS_SOR_VALIDATECERT_CER_ERROR_ENCRYPT_EXCEPTION_DESC = "公钥加密证书未生效";

    /**
     * 参数为空或不合法
     */
    public static final String _10700101 = "-10700101";

    public static final String _10700101_DESC = "参数为空或不合法";

    /**
     * 验签成功，但证书已过期
     */
    public static final String _10702040 = "10702040";

    /**
     * This value has no leading minus, so it equals neither "-10702040" nor any other code here
     * and must be matched exactly; the message reports a signature that verified although the
     * certificate had expired.
     */
    public static final String _10702040_DESC = "验签成功，但证书已过期";

    // 通用应用初始化配置文件相关

    /**
     * 类加载失败
     */
    public static final String _10709970 = "-10709970";

    /**
     * -10709970 to -10709975 cover starting an application from its configuration: loading the
     * class, initialising the config file, finding the class path, resolving the init method by
     * name and arguments, running it, and loading the config file.
     */
    public static final String _10709970_DESC = "类加载失败";

    /**
     * 初始化配置文件失败
     */
    public static final String _10709971 = "-10709971";

    public static final String _10709971_DESC = "初始化配置文件失败";

    /**
     * 没有找到class类路径
     */
    public static final String _10709972 = "-10709972";

    public static final String _10709972_DESC = "没有找到class类路径";

    /**
     * 初始化方法时，方法名或参数错误
     */
    public static final String _10709973 = "-10709973";

    public static final String _10709973_DESC = "初始化方法时，方法名或参数错误";

    /**
     * 执行初始化方法时异常
     */
    public static final String _10709974 = "-10709974";

    public static final String _10709974_DESC = "执行初始化方法时出现异常";

    /**
     * 加载配置文件失败
     */
    public static final String _10709975 = "-10709975";

    public static final String _10709975_DESC = "加载配置文件失败";

    // 通用制作信封
    /**
     * 制作信封，原文为空
     */
    public static final String _10709370 = "-10709370";

    /**
     * Making an envelope rejects an empty source or an encryption algorithm that does not match
     * the certificate type; -10709372 and -10709373 are the opening side.
     */
    public static final String _10709370_DESC = "制作信封业务失败，原文为空";

    /**
     * 制作信封，加密算法与证书类型不匹配
     */
    public static final String _10709371 = "-10709371";

    public static final String _10709371_DESC = "制作信封业务失败,加密算法与证书类型不匹配";

    /**
     * 解信封，信封结果为空
     */
    public static final String _10709372 = "-10709372";

    public static final String _10709372_DESC = "解信封业务失败，信封结果为空";

    /**
     * 解信封业务失败
     */
    public static final String _10709373 = "-10709373";

    public static final String _10709373_DESC = "解信封业务失败";

    // 通用签名验签
    /**
     * 制作签名失败
     */
    public static final String _10709180 = "-10709180";

    /**
     * Signing and verification each have two codes with identical messages, -10709180/-10709181
     * and -10709280/-10709281, so only the number tells them apart.
     */
    public static final String _10709180_DESC = "制作签名业务失败";

    /**
     * 验证签名失败
     */
    public static final String _10709181 = "-10709181";

    public static final String _10709181_DESC = "验证签名业务失败";

    /**
     * 制作签名失败
     */
    public static final String _10709280 = "-10709280";

    public static final String _10709280_DESC = "制作签名业务失败";

    /**
     * 验证签名失败
     */
    public static final String _10709281 = "-10709281";

    public static final String _10709281_DESC = "验证签名业务失败";

    /**
     * 签名结果不是合法参数
     */
    public static final String _10709125 = "-10709125";

    public static final String _10709125_DESC = "签名结果不是合法参数";

    /**
     * 解析信封结果错误
     */
    public static final String _10709329 = "-10709329";

    public static final String _10709329_DESC = "解析信封结果错误";

    /**
     * 序列号转换失败
     */
    public static final String _10702301 = "-10702301";

    public static final String _10702301_DESC = "证书序列号转换失败";

    // 解析证书接口
    /**
     * 解析的证书为空
     */
    public static final String _10800000 = "-10800000";

    /**
     * -10800000 to -10800004 follow certificate parsing: empty input, an invalid certificate
     * structure, a missing file, an IO error, and no digest algorithm that could be parsed out.
     */
    public static final String _10800000_DESC = "解析证书失败，解析的证书为空";

    /**
     * 非法证书
     */
    public static final String _10800001 = "-10800001";

    public static final String _10800001_DESC = "解析证书失败，非法证书结构体";

    /**
     * 找不到指定文件
     */
    public static final String _10800002 = "-10800002";

    public static final String _10800002_DESC = "解析证书失败，无法找到指定文件";

    /**
     * 解析证书异常
     */
    public static final String _10800003 = "-10800003";

    public static final String _10800003_DESC = "解析证书失败，证书解析中出现io错误";

    /**
     * 解析证书异常
     */
    public static final String _10800004 = "-10800004";

    public static final String _10800004_DESC = "解析证书失败，无法解析出摘要算法";

    /**
     * 证书标识已存在
     */
    public static final String _10707001 = "-10707001";

    public static final String _10707001_DESC = "证书标识已存在";

    /**
     * 此证书DN的状态不允许申请新证书
     */
    public static final String _10707002 = "-10707002";

    /**
     * A new certificate cannot be requested while the certificate DN is in its current state.
     */
    public static final String _10707002_DESC = "此证书DN的状态不允许申请新证书";

    /**
     * 证书保存失败
     */
    public static final String _10707003 = "-10707003";

    public static final String _10707003_DESC = "证书保存失败";

    /**
     * 证书标示已存在
     */
    public static final String _10707004 = "-10707004";

    public static final String _10707004_DESC = "证书标示已存在";

    /**
     * 证书申请出错
     */
    public static final String _10707005 = "-10707005";

    public static final String _10707005_DESC = "证书申请出错";

    /**
     * 证书模板未配置自动审核
     */
    public static final String _10707006 = "-10707006";

    /**
     * The certificate template has no automatic approval configured.
     */
    public static final String _10707006_DESC = "证书模板未配置自动审核";

    /**
     * 发送参数为空
     */
    public static final String _10900000 = "_10900000";

    /**
     * These codes start with an underscore rather than a minus, so "_10900000" never equals
     * "-10900000"; the message ends with a colon so the empty parameter's name can be appended,
     * e.g. _10900000_DESC + "x".
     */
    public static final String _10900000_DESC = "发送参数为空，参数为:";

    /**
     * 发送参数转换成整数出错
     */
    public static final String _10900001 = "_10900001";

    /**
     * As with the previous message, the text ends with a colon so the value that failed integer
     * conversion can follow it.
     */
    public static final String _10900001_DESC = "发送参数转换成整数出错，参数为:";

    /**
     * 文件读取发生IO错误
     */
    public static final String _10900002 = "_10900002";

    public static final String _10900002_DESC = "文件读取发生IO错误，文件为:";

    /**
     * 文件未找到
     */
    public static final String _10900003 = "_10900003";

    /**
     * The missing file's path is meant to follow the colon, as with _10900002_DESC, where the file
     * that hit the IO error is appended.
     */
    public static final String _10900003_DESC = "文件未找到，文件路径为:";

    /**
     * 发送的数据块超过指定大小
     */
    public static final String _10900004 = "_10900004";

    public static final String _10900004_DESC = "发送的数据块超过指定大小！";

    /**
     * 回报的错误信息
     */
    public static final String _10900005 = "_10900005";

    /**
     * Error reply from the other side whose Base64 content could not be decoded.
     */
    public static final String _10900005_DESC = "回报的错误信息,解析base64失败！";

    /**
     * 发送的数据大小不能小于等于0，同时应该是12的倍数
     */
    public static final String _10900006 = "_10900006";

    /**
     * Rule for chunked sending: the block size must be above zero and a multiple of 12, so 24
     * passes while 0 or 20 fail.
     */
    public static final String _10900006_DESC = "分块发送的数据大小不能小于等于0，同时应该是12的倍数";

    /**
     * 数据流操作非法
     */
    public static final String _10900007 = "_10900007";

    public static final String _10900007_DESC = "数据流操作非法";

    /**
     * 回报数据处理发生IO错误
     */
    public static final String _10900008 = "_10900008";

    public static final String _10900008_DESC = "回报数据处理发生IO错误";

    /**
     * 回报数据处理发生异常
     */
    public static final String _10900009 = "_10900009";

    public static final String _10900009_DESC = "回报数据处理发生异常";

    /**
     * 回报数据存储发生数字转换异常
     */
    public static final String _1090000A = "_1090000a";

    /**
     * Letters in these codes are lowercase, and String.equals is case-sensitive, so "_1090000A"
     * would not match "_1090000a".
     */
    public static final String _1090000A_DESC = "回报数据存储发生数字转换异常";

    /**
     * 编码字符集非法
     */
    public static final String _1090000B = "_1090000b";

    public static final String _1090000B_DESC = "编码字符集非法";

    /**
     * 发送的消息体为空
     */
    public static final String _1090000C = "_1090000c";

    public static final String _1090000C_DESC = "发送的消息体为空";

    /**
     * 参数不合法，证书信息不能为空!
     */
    public static final String _1090000D = "_1090000d";

    /**
     * Certificate information is a required argument; an empty value is rejected with this code.
     */
    public static final String _1090000D_DESC = "参数不合法，证书信息不能为空";

    /**
     * 不支持该证书模式
     */
    public static final String _1090000E = "_1090000e";

    /**
     * Message for a certificate mode that is not supported.
     */
    public static final String _1090000E_DESC = "不支持该证书模式";

    /**
     * DER编码转换失败
     */
    public static final String _1090000F = "DER编码转换失败";
}
