package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.util.io.Streams;

import org.bouncycastle.math.ec.ECPoint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * <p>
 * 标题：硬实现密码库的Java实现。
 * </p>
 * <p>
 * 描述：通过JNI接口调用C库实现各种密码算法
 * </p>
 */
public class JHARDLib implements Session {

	/**
	 * 公共接口返回状态
	 */
	// 成功
	private static final String JIT_CKR_OK = "0";
	// 内存错误
    private static final String JIT_CKR_HOST_MEMORY = "2" ;
	// SLOTID无效
    private static final String JIT_CKR_SLOT_ID_INVALID = "3" ;
	// 一般的错误
    private static final String JIT_CKR_GENERAL_ERROR = "5" ;
	// 函数错误
    private static final String JIT_CKR_FUNCTION_FAILED = "6" ;
	// 参数错误
    private static final String JIT_CKR_ARGUMENTS_BAD = "7" ;
	// 没有事件
    private static final String JIT_CKR_NO_EVENT = "8" ;
	// 需要创建线程
    private static final String JIT_CKR_NEED_TO_CREATE_THREADS = "9" ;
	// 倾斜锁定
    private static final String JIT_CKR_CANT_LOCK = "10" ;
	// 属性只读
    private static final String JIT_CKR_ATTRIBUTE_READ_ONLY = "16" ;
	// 属性敏感
    private static final String JIT_CKR_ATTRIBUTE_SENSITIVE = "17" ;
	// 属性类型非法
    private static final String JIT_CKR_ATTRIBUTE_TYPE_INVALID = "18" ;
	// 属性值无效
    private static final String JIT_CKR_ATTRIBUTE_VALUE_INVALID = "19" ;
	// 数据无效
    private static final String JIT_CKR_DATA_INVALID = "32" ;
	// 数据长度错误
    private static final String JIT_CKR_DATA_LEN_RANGE = "33" ;
	// 设备错误
    private static final String JIT_CKR_DEVICE_ERROR = "48" ;
	// 设备内存出错
    private static final String JIT_CKR_DEVICE_MEMORY = "49" ;
	// 设备已删除
    private static final String JIT_CKR_DEVICE_REMOVED = "50" ;
	// 加密的数据无效
    private static final String JIT_CKR_ENCRYPTED_DATA_INVALID = "64" ;
	// 加密的数据长度错误
    private static final String JIT_CKR_ENCRYPTED_DATA_LEN_RANGE = "65" ;
	// 接口已取消
    private static final String JIT_CKR_FUNCTION_CANCELED = "80" ;
	// 接口不能并行
    private static final String JIT_CKR_FUNCTION_NOT_PARALLEL = "81" ;
	// 不支持此接口
    private static final String JIT_CKR_FUNCTION_NOT_SUPPORTED = "84" ;
	// 非法的密钥句柄
    private static final String JIT_CKR_KEY_HANDLE_INVALID = "96" ;
	// 密钥的长度错误
    private static final String JIT_CKR_KEY_SIZE_RANGE = "98" ;
	// 密钥类型矛盾
    private static final String JIT_CKR_KEY_TYPE_INCONSISTENT = "99" ;
	// 不需要附加的密钥
    private static final String JIT_CKR_KEY_NOT_NEEDED = "100" ;
	// 密钥已更改
    private static final String JIT_CKR_KEY_CHANGED = "101" ;
	// 需要附加密钥
    private static final String JIT_CKR_KEY_NEEDED = "102" ;
	// 密钥不能被解析
    private static final String JIT_CKR_KEY_INDIGESTIBLE = "103" ;
	// 接口不允许
    private static final String JIT_CKR_KEY_FUNCTION_NOT_PERMITTED = " 104" ;
	// 密钥不能打包
    private static final String JIT_CKR_KEY_NOT_WRAPPABLE = "105" ;
	// 指定的私有或保密密钥不能被打包
    private static final String JIT_CKR_KEY_UNEXTRACTABLE = "106" ;
	// 无效的机制
    private static final String JIT_CKR_MECHANISM_INVALID = "112" ;
	// 无效的机制参数
    private static final String JIT_CKR_MECHANISM_PARAM_INVALID = "113" ;
	// 非法的对象句柄
	private static final String JIT_CKR_OBJECT_HANDLE_INVALID = "130";
	// 操作已激活
    private static final String JIT_CKR_OPERATION_ACTIVE = "144" ;
	// 操作没有初始化
    private static final String JIT_CKR_OPERATION_NOT_INITIALIZED = "145" ;
	// 错误的PIN码
    private static final String JIT_CKR_PIN_INCORRECT = "160" ;
	// 无效的PIN
    private static final String JIT_CKR_PIN_INVALID = "161" ;
	// 无效的PIN的长度
    private static final String JIT_CKR_PIN_LEN_RANGE = "162" ;
	// PIN码已经过期
    private static final String JIT_CKR_PIN_EXPIRED = "163" ;
	// PIN码被锁定
    private static final String JIT_CKR_PIN_LOCKED = "164" ;
	// 会话已经关闭
    private static final String JIT_CKR_SESSION_CLOSED = "176" ;
	// 会话超出总数
    private static final String JIT_CKR_SESSION_COUNT = "177" ;
	// 无效的会话句柄
    private static final String JIT_CKR_SESSION_HANDLE_INVALID = "179" ;
	// 不支持并行
    private static final String JIT_CKR_SESSION_PARALLEL_NOT_SUPPORTED = "180";
	// 会话只读
    private static final String JIT_CKR_SESSION_READ_ONLY = "181" ;
	// 会话已经存在
    private static final String JIT_CKR_SESSION_EXISTS = "182" ;
	// 会话已经只读
    private static final String JIT_CKR_SESSION_READ_ONLY_EXISTS = "183" ;
	// 会话已经支持读写
    private static final String JIT_CKR_SESSION_READ_WRITE_SO_EXISTS = "184" ;
	// 签名无效
    private static final String JIT_CKR_SIGNATURE_INVALID = "192" ;
	// 签名长度无效
    private static final String JIT_CKR_SIGNATURE_LEN_RANGE = "193" ;
	// 模板未完成
    private static final String JIT_CKR_TEMPLATE_INCOMPLETE = "208" ;
	// 模板不一致
    private static final String JIT_CKR_TEMPLATE_INCONSISTENT = "209" ;
	// TOKEN不存在
    private static final String JIT_CKR_TOKEN_NOT_PRESENT = "224" ;
	// TOKEN未识别
    private static final String JIT_CKR_TOKEN_NOT_RECOGNIZED = "225" ;
	// TOKEN写保护
    private static final String JIT_CKR_TOKEN_WRITE_PROTECTED = "226" ;
	// 无效的解包密钥句柄
    private static final String JIT_CKR_UNWRAPPING_KEY_HANDLE_INVALID = "240" ;
	// 接驳阿密钥尺寸过大
    private static final String JIT_CKR_UNWRAPPING_KEY_SIZE_RANGE = "241" ;
	// 解包密钥类型不一致
    private static final String JIT_CKR_UNWRAPPING_KEY_TYPE_INCONSISTENT = "242";
	// 用户已登陆
    private static final String JIT_CKR_USER_ALREADY_LOGGED_IN = "256" ;
	// 用户未登陆
    private static final String JIT_CKR_USER_NOT_LOGGED_IN = "257" ;
	// 用户PIN码未初始化
    private static final String JIT_CKR_USER_PIN_NOT_INITIALIZED = "258" ;
	// 用户类型非法
    private static final String JIT_CKR_USER_TYPE_INVALID = "259" ;
	// 另外用户已登陆
    private static final String JIT_CKR_USER_ANOTHER_ALREADY_LOGGED_IN = " 260";
	// 用户类型太多
    private static final String JIT_CKR_USER_TOO_MANY_TYPES = "261" ;
	// 打包密钥无效
    private static final String JIT_CKR_WRAPPED_KEY_INVALID = "272" ;
	// 打包密钥过长
    private static final String JIT_CKR_WRAPPED_KEY_LEN_RANGE = "274" ;
	// 打包密钥的句柄无效
    private static final String JIT_CKR_WRAPPING_KEY_HANDLE_INVALID = "275" ;
	// 打包密钥尺寸过大
    private static final String JIT_CKR_WRAPPING_KEY_SIZE_RANGE = "276" ;
	// 打包密钥类型不一致
    private static final String JIT_CKR_WRAPPING_KEY_TYPE_INCONSISTENT = "277";
	// 不支持随机种子
    private static final String JIT_CKR_RANDOM_SEED_NOT_SUPPORTED = "288";
	// 没有随机数字产生器
    private static final String JIT_CKR_RANDOM_NO_RNG = "289" ;
	// DOMAIN参数无效
    private static final String JIT_CKR_DOMAIN_PARAMS_INVALID = "304" ;
	// 分配的空间小
    private static final String JIT_CKR_BUFFER_TOO_SMALL = "336" ;
	// 保存的状态无效
    private static final String JIT_CKR_SAVED_STATE_INVALID = "352" ;
	// 信息敏感
    private static final String JIT_CKR_INFORMATION_SENSITIVE = "368" ;
	// 状态不能保存
    private static final String JIT_CKR_STATE_UNSAVEABLE = "384" ;
	// 加密库未初始化
    private static final String JIT_CKR_CRYPTOKI_NOT_INITIALIZED = "400" ;
	// 加密库已经初始化
    private static final String JIT_CKR_CRYPTOKI_ALREADY_INITIALIZED = "401" ;
	// 互斥体坏
    private static final String JIT_CKR_MUTEX_BAD = "416" ;
	// 互斥体未锁定
    private static final String JIT_CKR_MUTEX_NOT_LOCKED = "417" ;
	// 解析加密机返回数据失败
    private static final String JIT_PARSE_FAIL = "4096" ;
	// 内存不足
    private static final String JIT_CKR_OUTOFMEMORY = "4097" ;
	// 传入内存参数不为空
    private static final String JIT_CKR_MEMORYNOTNULL = "4098" ;
	// 当前版本没有支持
    private static final String JIT_CKR_NOTSUPPORT = "4099" ;
	// 加载P11库失败
    private static final String JIT_LOADLIBRARY_FAIL = "4353" ;
	// 获取动态库函数列表失败
    private static final String JIT_GEFUNCTIONLIST_FAIL = "4354" ;
	// 句柄参数为空
    private static final String JIT_HANDLE_NULL = "4609" ;
	// P11函数列表指针为空
    private static final String JIT_FUNCTIONLISTPTR_NULL = "4610" ;
	// 加密后长度为零
    private static final String JIT_ENCRYPTLENGTH_NULL = "4611" ;
	// 解密后长度为零
    private static final String JIT_DECRYPTLENGTH_NULL = "4612" ;
	// 获取到的自定义私钥信息错误
	private static final String JIT_CUSTOM_PRIVATEKEY_ERR = "4865";
	// 获取到的自定义公钥信息错误
	private static final String JIT_CUSTOM_PUBLICKEY_ERR = "4866";
	// 获取到的自定义数据长度非法
	private static final String JIT_CUSTOM_LENGTH_INVALID = "5121";
	// 密钥类型不支持
	private static final String JIT_KEYTYPE_INVALID = "5122";
	// 密钥长度不支持
	private static final String JIT_KEYLENGTHE_INVALID = "5123";
	// 算法不支持
	private static final String JIT_MECHANISM_INVALID = "5124";
	// 没有找到不可导出密钥对中的公钥
	private static final String JIT_GETUNEXPORTPUBLICKEY_FAIL = "5377";
	// 没有找到不可导出密钥对中的私钥
	private static final String JIT_GETUNEXPORTPRIVATEKEY_FAIL = "5378";
	// 获取对称密钥信息长度失败
	private static final String JIT_GETMASTERKEY_FAIL = "5379";
	// 获取对称密钥信息长度失败
	private static final String JIT_GETKEYLENGTH_FAIL = "5380";
	// 获取对称密钥信息失败
	private static final String JIT_GETKEY_FAIL = "5381";
	// 获取公钥信息失败
	private static final String JIT_GETPUBLICKEY_FAIL = "5382";
	// 获取私钥信息失败
	private static final String JIT_GETPRIVATEKEY_FAIL = "5383";
	// 获取证书对象失败
	private static final String JIT_GETCERT_FAIL = "5384";
	// 建立私钥对象失败
	private static final String JIT_CREATEPRIVATEKEY_FAIL = "5385";
	// 加密初始化失败
	private static final String JIT_ENCRYPTINIT_FAIL = "5386";
	// 加密操作失败
	private static final String JIT_ENCRYPTUPDATE_FAIL = "5403";
	// 加密结束失败
	private static final String JIT_ENCRYPTFINAL_FAIL = "5404";
	// 解密初始化失败
	private static final String JIT_DECRYPTINIT_FAIL = "5405";
	// 解密操作失败
	private static final String JIT_DECRYPTUPDATE_FAIL = "5406";
	// 解密结束失败
	private static final String JIT_DECRYPTFINAL_FAIL = "5407";

	/**
	 * 密钥类型常量
	 */
	// 对称密钥
	private static final String CKC_KEYTYPE_SYMMETRY = "145";
	// RSA公钥明文值
	private static final String CKC_KEYTYPE_RSA_PUBLICKEY = "1";
	// RSA私钥明文值
	private static final String CKC_KEYTYPE_RSA_PRIVATEKEY = "2";
	// RSA公钥对象号
	private static final String CKC_KEYTYPE_RSA_PUBLICKEYID = "16";
	// RSA私钥对象号
	private static final String CKC_KEYTYPE_RSA_PRIVATEKEYID = "32";
	// ECDSA公钥明文值
	private static final String CKC_KEYTYPE_ECDSA_PUBLICKEY = "256";
	// ECDSA私钥明文值
	private static final String CKC_KEYTYPE_ECDSA_PRIVATEKEY = "257";
	// ECDSA公钥的对象号
	private static final String CKC_KEYTYPE_ECDSA_PUBLICKEYID = "258";
	// ECDSA私钥的对象号
	private static final String CKC_KEYTYPE_ECDSA_PRIVATEKEYID = "259";
	// DSA公钥明文值
	private static final String CKC_KEYTYPE_DSA_PUBLICKEY = "4";

	/**
	 * Key-type codes are kept as decimal strings so that JNIToJavaKeyType can compare them
	 * directly with the lType, pubType and priType text read from a native reply, while
	 * JavaToJNIKeyType parses them with Integer.parseInt before a call; this one maps to the name
	 * DSA_Private.
	 */
	private static final String CKC_KEYTYPE_DSA_PRIVATEKEY = "8";

	/**
	 * Maps to DSA_PublicID: a JKey of this type carries a device object ID, parsed with
	 * Long.parseLong from pubKeyID in generateKeyPair, rather than key bytes.
	 */
	private static final String CKC_KEYTYPE_DSA_PUBLICKEYID = "64";

	/**
	 * Maps to DSA_PrivateID; generateKeyPair builds such a key from the PriKeyID entry of a DSA
	 * reply when the private key stays in the device.
	 */
	private static final String CKC_KEYTYPE_DSA_PRIVATEKEYID = "128";
	
	/**
	 * Maps to the name MASTERKEY. encrypt and decrypt check for that name before their plain
	 * symmetric handling and then call masterEncrypt or masterDecrypt with the master key settings
	 * from CfgTag instead of the JKey's own bytes.
	 */
	private static final String CKC_KEYTYPE_MASTERKEYID = "153";

	/**
	 * 所有接口返回码的异常描述.
	 */
	private static final String[][] hardException = {
            {JIT_CKR_OK, "成功"},
            {JIT_CKR_HOST_MEMORY,"内存错误"},
            {JIT_CKR_SLOT_ID_INVALID,"SLOTID无效"},
            {JIT_CKR_GENERAL_ERROR,"一般的错误"},
            {JIT_CKR_FUNCTION_FAILED,"函数错误"},
            {JIT_CKR_ARGUMENTS_BAD,"参数错误"},
            {JIT_CKR_NO_EVENT,"没有事件"},
            {JIT_CKR_NEED_TO_CREATE_THREADS,"需要创建线程"},
            {JIT_CKR_CANT_LOCK,"倾斜锁定"},
            {JIT_CKR_ATTRIBUTE_READ_ONLY,"属性只读"},
            {JIT_CKR_ATTRIBUTE_SENSITIVE,"属性敏感"},
            {JIT_CKR_ATTRIBUTE_TYPE_INVALID,"属性类型非法"},
            {JIT_CKR_ATTRIBUTE_VALUE_INVALID,"属性值无效"},
            {JIT_CKR_DATA_INVALID,"数据无效"},
            {JIT_CKR_DATA_LEN_RANGE,"数据长度错误"},
            {JIT_CKR_DEVICE_ERROR,"设备错误"},
            {JIT_CKR_DEVICE_MEMORY,"设备内存出错"},
            {JIT_CKR_DEVICE_REMOVED,"设备已删除"},
            {JIT_CKR_ENCRYPTED_DATA_INVALID,"加密的数据无效"},
            {JIT_CKR_ENCRYPTED_DATA_LEN_RANGE,"加密的数据长度错误"},
            {JIT_CKR_FUNCTION_CANCELED,"接口已取消"},
            {JIT_CKR_FUNCTION_NOT_PARALLEL,"接口不能并行"},
            {JIT_CKR_FUNCTION_NOT_SUPPORTED,"不支持此接口"},
            {JIT_CKR_KEY_HANDLE_INVALID,"非法的密钥句柄"},
            {JIT_CKR_KEY_SIZE_RANGE,"密钥的长度错误"}, 
            {JIT_CKR_KEY_TYPE_INCONSISTENT," 密钥类型矛盾"},
            {JIT_CKR_KEY_NOT_NEEDED,"不需要附加的密钥"},
            {JIT_CKR_KEY_CHANGED,"密钥已更改"},
            {JIT_CKR_KEY_NEEDED,"需要附加密钥"},
            {JIT_CKR_KEY_INDIGESTIBLE,"密钥不能被解析"},
            {JIT_CKR_KEY_FUNCTION_NOT_PERMITTED,"接口不允许"},
            {JIT_CKR_KEY_NOT_WRAPPABLE,"密钥不能打包"},
            {JIT_CKR_KEY_UNEXTRACTABLE,"指定的私有或保密密钥不能被打包"},
            {JIT_CKR_MECHANISM_INVALID,"无效的机制"},
            {JIT_CKR_MECHANISM_PARAM_INVALID,"无效的机制参数"},
            {JIT_CKR_OBJECT_HANDLE_INVALID,"非法的对象句柄"},
            {JIT_CKR_OPERATION_ACTIVE,"操作已激活"},
            {JIT_CKR_OPERATION_NOT_INITIALIZED,"操作没有初始化"},
            {JIT_CKR_PIN_INCORRECT,"错误的PIN码"},
            {JIT_CKR_PIN_INVALID,"无效的PIN"},
            {JIT_CKR_PIN_LEN_RANGE,"无效的PIN的长度"},
            {JIT_CKR_PIN_EXPIRED,"PIN码已经过期"},
            {JIT_CKR_PIN_LOCKED,"PIN码被锁定"},
            {JIT_CKR_SESSION_CLOSED,"会话已经关闭"},
            {JIT_CKR_SESSION_COUNT,"会话超出总数"},
            {JIT_CKR_SESSION_HANDLE_INVALID,"无效的会话句柄"},
            {JIT_CKR_SESSION_PARALLEL_NOT_SUPPORTED,"不支持并行"},
            {JIT_CKR_SESSION_READ_ONLY,"会话只读"},
            {JIT_CKR_SESSION_EXISTS,"会话已经存在"},
            {JIT_CKR_SESSION_READ_ONLY_EXISTS,"会话已经只读"},
            {JIT_CKR_SESSION_READ_WRITE_SO_EXISTS,"会话已经支持读写"},
            {JIT_CKR_SIGNATURE_INVALID,"签名无效"},
            {JIT_CKR_SIGNATURE_LEN_RANGE,"签名长度无效"},
            {JIT_CKR_TEMPLATE_INCOMPLETE,"模板未完成"},
            {JIT_CKR_TEMPLATE_INCONSISTENT,"模板不一致"},
            {JIT_CKR_TOKEN_NOT_PRESENT,"TOKEN不存在"},
            {JIT_CKR_TOKEN_NOT_RECOGNIZED,"TOKEN未识别"},
            {JIT_CKR_TOKEN_WRITE_PROTECTED,"TOKEN写保护"},
            {JIT_CKR_UNWRAPPING_KEY_HANDLE_INVALID,"无效的解包密钥句柄"},
            {JIT_CKR_UNWRAPPING_KEY_SIZE_RANGE,"接驳阿密钥尺寸过大"},
            {JIT_CKR_UNWRAPPING_KEY_TYPE_INCONSISTENT,"解包密钥类型不一致"},
            {JIT_CKR_USER_ALREADY_LOGGED_IN,"用户已登陆"},
            {JIT_CKR_USER_NOT_LOGGED_IN,"用户未登陆"},
            {JIT_CKR_USER_PIN_NOT_INITIALIZED,"用户PIN码未初始化"},
            {JIT_CKR_USER_TYPE_INVALID,"用户类型非法"},
            {JIT_CKR_USER_ANOTHER_ALREADY_LOGGED_IN,"另外用户已登陆"},
            {JIT_CKR_USER_TOO_MANY_TYPES,"用户类型太多"},
            {JIT_CKR_WRAPPED_KEY_INVALID,"打包密钥无效"},
            {JIT_CKR_WRAPPED_KEY_LEN_RANGE,"打包密钥过长"},
            {JIT_CKR_WRAPPING_KEY_HANDLE_INVALID,"打包密钥的句柄无效"},
            {JIT_CKR_WRAPPING_KEY_SIZE_RANGE,"打包密钥尺寸过大"},
            {JIT_CKR_WRAPPING_KEY_TYPE_INCONSISTENT,"打包密钥类型不一致"},
            {JIT_CKR_RANDOM_SEED_NOT_SUPPORTED,"不支持随机种子"},
            {JIT_CKR_RANDOM_NO_RNG,"没有随机数字产生器"},
            {JIT_CKR_DOMAIN_PARAMS_INVALID,"DOMAIN参数无效"},
            {JIT_CKR_BUFFER_TOO_SMALL,"分配的空间小"},
            {JIT_CKR_SAVED_STATE_INVALID,"保存的状态无效"},
            {JIT_CKR_INFORMATION_SENSITIVE,"信息敏感"},
            {JIT_CKR_STATE_UNSAVEABLE,"状态不能保存"},
            {JIT_CKR_CRYPTOKI_NOT_INITIALIZED,"加密库未初始化"},
            {JIT_CKR_CRYPTOKI_ALREADY_INITIALIZED,"加密库已经初始化"},
            {JIT_CKR_MUTEX_BAD,"互斥体坏"},
            {JIT_CKR_MUTEX_NOT_LOCKED,"互斥体未锁定"},
            {JIT_PARSE_FAIL,"解析加密机返回数据失败"},
            {JIT_CKR_OUTOFMEMORY,"内存不足"},
            {JIT_CKR_MEMORYNOTNULL,"传入内存参数不为空"},
            {JIT_CKR_NOTSUPPORT,"当前版本没有支持"},
            {JIT_LOADLIBRARY_FAIL,"加载P11库失败"},
            {JIT_GEFUNCTIONLIST_FAIL,"获取动态库函数列表失败"},
            {JIT_HANDLE_NULL,"句柄参数为空"},
            {JIT_FUNCTIONLISTPTR_NULL,"P11函数列表指针为空"},
            {JIT_ENCRYPTLENGTH_NULL,"加密后长度为零"},
            {JIT_DECRYPTLENGTH_NULL,"解密后长度为零"},
            {JIT_CUSTOM_PRIVATEKEY_ERR,"获取到的自定义私钥信息错误"},
            {JIT_CUSTOM_PUBLICKEY_ERR,"获取到的自定义公钥信息错误"},
            {JIT_CUSTOM_LENGTH_INVALID,"获取到的自定义数据长度非法"},
            {JIT_KEYTYPE_INVALID,"密钥类型不支持"},
            {JIT_KEYLENGTHE_INVALID,"密钥长度不支持"},
            {JIT_MECHANISM_INVALID,"算法不支持"},
            {JIT_GETUNEXPORTPUBLICKEY_FAIL,"没有找到不可导出密钥对中的公钥"},
            {JIT_GETUNEXPORTPRIVATEKEY_FAIL,"没有找到不可导出密钥对中的私钥"},
            {JIT_GETMASTERKEY_FAIL,"获取对称密钥信息长度失败"},
            {JIT_GETKEYLENGTH_FAIL,"获取对称密钥信息长度失败"},
            {JIT_GETKEY_FAIL,"获取对称密钥信息失败"},
            {JIT_GETPUBLICKEY_FAIL,"获取公钥信息失败"},
            {JIT_GETPRIVATEKEY_FAIL,"获取私钥信息失败"},
            {JIT_GETCERT_FAIL,"获取证书对象失败"},
            {JIT_CREATEPRIVATEKEY_FAIL,"建立私钥对象失败"},
            {JIT_ENCRYPTINIT_FAIL,"加密操作初始化失败"},
            {JIT_ENCRYPTUPDATE_FAIL,"加密操作失败"},
            {JIT_ENCRYPTFINAL_FAIL,"加密操作结束失败"},
            {JIT_DECRYPTINIT_FAIL,"解密操作初始化失败"},
            {JIT_DECRYPTUPDATE_FAIL,"解密操作失败"},
            {JIT_DECRYPTFINAL_FAIL,"解密操作结束失败"}
            };
	
	/**
	 * Mechanism codes handed to the native calls. JavaToJNIMechanismType turns mechanism-type
	 * strings into these values; encrypt, decrypt and their Init variants compare the result with
	 * RSA_PKCS, SW_SM2_RAW and CKM_RSA_RAW to decide whether a key goes by object ID or by value;
	 * and updateKeyPairEx picks RSA or SW_SM2 directly.
	 */
	private static final long RSA = 0x00000000L;
	private static final long RSA_PKCS = 0x00000001L;
	/**
	 * Reached only through the mechanism name CKM_RSA_RAW, which the byte-array encrypt rejects
	 * but decrypt and the streaming Init/Update/Final methods accept; decrypt and decryptInit send
	 * the key by value in this case when the JKey holds key bytes.
	 */
	private static final long CKM_RSA_RAW = -2130706431L;
	private static final long MD5_RSA_PKCS = 0x00000005L;
	private static final long SHA1_RSA_PKCS = 0x00000006L;
	private static final long ECDSA = 0x00001040L;
	private static final long ECDSA_SHA1 = 0x00001042L;
	private static final long ECDSA_SHA224 = 0x00001043L;
	private static final long ECDSA_SHA256 = 0x00001044L;
	private static final long DSA = 0x00000010L;
	private static final long DSA_SHA1 = 0x00000012L;
	private static final long DSA_SHA224 = 0x00000013L;
	private static final long DSA_SHA256 = 0x00000014L;
	private static final long SHA224_RSA_PKCS = 0x00000046L;
	private static final long SHA256_RSA_PKCS = 0x00000040L;
	private static final long SHA384_RSA_PKCS = 0x00000041L;
	private static final long SHA512_RSA_PKCS = 0x00000042L;
	private static final long DES_KEY = 0x00000120L;
	private static final long DES_ECB = 0x00000121L;
	private static final long DES_CBC = 0x00000122L;
	private static final long MD2 = 0x00000200L;
	private static final long MD2_HMAC = 0x00000201L;
	private static final long MD5 = 0x00000210L;
	private static final long MD5_HMAC = 0x00000211L;
	private static final long SHA1 = 0x00000220L;
	private static final long SHA1_HMAC = 0x00000221L;
	private static final long SHA256 = 0x00000250L;
	private static final long SHA384 = 0x00000260L;
	private static final long SHA512 = 0x00000270L;
	private static final long SHA224 = 0x00000255L;
	private static final long RC2_KEY = 0x00000100L;
	private static final long RC2_ECB = 0x00000101L;
	private static final long RC2_CBC = 0x00000102L;
	private static final long RC4_KEY = 0x00000110L;
	private static final long RC4 = 0x00000111L;
	private static final long DES3_KEY = 0x00000131L;
	private static final long DES3_ECB = 0x00000132L;
	private static final long DES3_CBC = 0x00000133L;
	/**
	 * The SF33, SCB2, SM2 and SM4 codes are negative longs; they reach the native layer unchanged
	 * as the long mechType argument.
	 */
	private static final long SF33_KEY_GEN = -2147483600L;
	private static final long CKM_SF33_ECB = -2147483599L;
	private static final long CKM_SF33_CBC = -2147483598L;
	private static final long AES_KEY_GEN = 0x00001080L;
	private static final long CKM_AES_ECB = 0x00001081L;
	private static final long CKM_AES_CBC = 0x00001082L;
	private static final long SCB2_KEY_GEN = -2147483633L;
	private static final long SCB2_ECB = -2147483632L;
	private static final long SCB2_CBC = -2147483631L;
	
	/**
	 * Public provider name constant for this hardware implementation.
	 */
	public static final String PROVIDER = "HARDLIB";

	private static final long SW_SM2 = -2147450879L;

	private static final long SW_SM3_SM2 = -2147450624L;

	private static final long SW_SM2_RAW = -2147450368L;

	/**
	 * SM2 key-type codes are negative decimal strings that still fit an int, so Integer.parseInt
	 * in JavaToJNIKeyType accepts them; JNIToJavaKeyType maps this one to SM2_Public.
	 */
	private static final String CKC_KEYTYPE_SM2_PUBLICKEY = "-2147483392";

	private static final String CKC_KEYTYPE_SM2_PRIVATEKEY = "-2147483391";

	private static final String CKC_KEYTYPE_SM2_PUBLICKEYID = "-2147483390";

	private static final String CKC_KEYTYPE_SM2_PRIVATEKEYID = "-2147483389";
	
	private static final long SW_SM3 = -2147483643L;
	
	private boolean isInit = false;

	/**
	 * Device configuration, loaded by Initialize while still null or supplied by setCfgTag. It
	 * provides the native library path and slot, the label prefixes used to find non-exportable
	 * RSA, ECDSA, SM2 and DSA key pairs, and the master key settings; methods that read it fail
	 * with NullPointerException if neither step ran.
	 */
	private PKIToolConfig CfgTag = null;

	/**
	 * Device label sent as bytes with most native calls, so that they work on the context
	 * p11Initialize opened under the same label; it starts as PKITOOL and is replaced by
	 * Initialize(cfg) or setCfgTag.
	 */
	private String tag = "PKITOOL";

	/**
	 * SM4 codes, reached through the names SM4, SM4_ECB and SM4_CBC.
	 */
	private static final long SW_SM4_KEY_GEN = -2147483385L;

	private static final long SW_SM4_ECB = -2147483384L;

	private static final long SW_SM4_CBC = -2147483383L;
	
	/**
	 * 构造函数，装载本地库SessionDll.
	 */
	public JHARDLib() {

		// Throwable is caught, so construction never fails; if the library cannot be loaded, the
		// first native method call fails instead with UnsatisfiedLinkError.
		try {
			System.loadLibrary("SessionDll");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		

	}

	/**
	 * 初始化硬实现密码库.
	 * 
	 * @throws PKIException
	 *             当前类实现的密码库初始化时的异常.
	 */
	@Override
	public void Initialize() throws PKIException {
		
		// Passes PKITOOL as both the configuration name given to LoadOpt and the device label.
		Initialize("PKITOOL");
		
	}
	
	/**
	 * 初始化硬实现密码库.
	 * 
	 * @param cfg
	 *            加密机的标签. <br/>
	 * @throws PKIException
	 *             当前类实现的密码库初始化时的异常.
	 */
	@Override
	public void Initialize(String cfg) throws PKIException {
		
		// The label is replaced before the configuration check. When setCfgTag already supplied a
		// PKIToolConfig, that object is kept while the native context is opened under cfg.
		tag = cfg;
		
		if (null == CfgTag){
			CfgTag = new PKIToolConfig();
			CfgTag.LoadOpt(cfg);
		}
		
		// The module path comes from the configuration and is passed as libPath in the platform
		// default charset.
		byte[] libPath = (new String(CfgTag.getP11File())).getBytes();
		
		int slot = 0;
		
		// The slot defaults to 0 when the configuration has none; a non-numeric slot string makes
		// Integer.valueOf throw NumberFormatException before any native call.
		if (null != CfgTag.getSlot()) {
			slot = Integer.valueOf(CfgTag.getSlot());
		}
		 
		
		// Unlike most native calls, this one returns a plain int status rather than a Properties
		// reply; 0 means success.
		int errnum = p11Initialize(libPath,tag.getBytes(), slot);
		
		if ( errnum != 0){
			
			// The inner exception carries the native status and its text from errorDesc, e.g. 3
			// gives SLOTID无效; the outer one carries the fixed code 8110.
			PKIException ex = new PKIException(Integer.toString(errnum),errorDesc(Integer.toString(errnum)));
			
			throw new PKIException("8110","产生对称密钥操作失败",ex);
		}
		
	}

	/**
	 * 释放硬实现密码库.
	 * 
	 * @throws PKIException
	 *             当前类实现的密码库释放时的异常.
	 */
	@Override
	public void Finalize() throws PKIException {

		// Releases the native context opened for the current label; the result is an int status,
		// as with p11Initialize.
		int errnum = p11Finalize(tag.getBytes());
		
		if ( errnum != 0){
			
			PKIException ex = new PKIException(Integer.toString(errnum),errorDesc(Integer.toString(errnum)));
			
			throw new PKIException("8110","产生对称密钥操作失败",ex);
		}
		
	}
		
	/**
	 * 产生对称密钥.
	 * 
	 * @param mechanism
	 *            密钥生成机制. <br/>
	 * @param keyLength
	 *            密钥长度，单位是比特. <br/>
	 * @return 生成对称JKey对象.
	 * @throws PKIException
	 *             在本类的生成随机数和建立密钥库时的异常.
	 */
	@Override
	public JKey generateKey(Mechanism mechanism, int keyLength)
			throws PKIException {
		
		// Only symmetric key-generation mechanisms pass this check. JavaToJNIMechanismType maps
		// each name to its key-generation code, e.g. SM4 to SW_SM4_KEY_GEN.
		String mType = mechanism.getMechanismType();
		
		if (!mType.equals("DES") && !mType.equals("SF33")&& !mType.equals("DESede")&& !mType.equals("RC2")
			&& !mType.equals("RC4")&& !mType.equals("AES") && !mType.equals("SM4")&& !mType.equals("SCB2")){
			
			throw new PKIException("8110", "产生对称密钥操作失败 本操作不支持此种机制类型 "
					+ mType);
			
		}
		
		long mechType = JavaToJNIMechanismType(mType);
		
		// keyLength is passed as given. The reply carries Error, lType (the key-type code) and
		// pKey (the key bytes in hex).
		byte[] keyData = generateKey(mechType, keyLength,tag.getBytes());
		
		ByteArrayInputStream in = new ByteArrayInputStream(keyData);
		
		Properties recvData = new Properties();
		
		try {
			// Properties.load reads the key=value lines of the reply; a reply it cannot read
			// becomes JIT_PARSE_FAIL wrapped in 8110.
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8110","产生对称密钥操作失败",e);
		}
		
		String error = recvData.getProperty("Error");
		
		String lType = recvData.getProperty("lType");
		
		String pKey = recvData.getProperty("pKey");
		
		// Success needs both Error 0 and a pKey entry; otherwise the Error value is described
		// through errorDesc and wrapped in 8110.
		if (pKey != null && error.equals(JIT_CKR_OK)){
			
			Hex hex = new Hex();
			
			// lType is mapped back to a Java key type name, e.g. 145 becomes SYMMETRY, which
			// JavaToJNIKeyType turns back into 145 when the key is later used to encrypt.
			JKey key = new JKey(JNIToJavaKeyType(lType),hex
						.decode(pKey));
			
			return key;

		}
		
		PKIException ex = new PKIException(error,
				errorDesc(error));
		
		throw new PKIException("8110","产生对称密钥操作失败",ex);
	}

	/**
	 * 替换加密机中指定位置的密钥对.
	 * 
	 * @param mechanism
	 *            密钥对机制，支持RSA和SM2. <br/>
	 * @param pubKey
	 *            新的公钥. <br/>
	 * @param prvKey
	 *            新的私钥. <br/>
	 * @param hardPos
	 *            密钥对在加密机中的位置. <br/>
	 * @return 替换成功返回true.
	 * @throws PKIException
	 *             替换密钥对时的异常.
	 */
	@Override
	public boolean updateKeyPair(Mechanism mechanism ,JKey pubKey , JKey prvKey,int hardPos)
			throws PKIException {
		
		String mType = mechanism.getMechanismType();
		
		// Only RSA and SM2 pairs can be replaced; JavaToJNIMechanismType turns these names into
		// RSA and SW_SM2.
		if (!mType.equals("RSA") && !mType.equals("SM2")){
			
			throw new PKIException("8198195", "替换密钥对失败 本操作不支持此种机制类型 "
					+ mType);
		}
		
		// Both keys are converted from their Java form by Parser.softKey2HardCustomKey. The public
		// label, private label and ID written to the device come from the non-exportable RSA
		// settings of CfgTag for SM2 as well as RSA, and hardPos picks the position that is
		// overwritten.
		long mechType = JavaToJNIMechanismType(mType);
		
		// 转换为自定义密钥信息后替换
		byte [] returnData = updateKeyPair(mechType, Parser.softKey2HardCustomKey(pubKey.getKeyType(),pubKey
	               .getKey()), Parser.softKey2HardCustomKey(prvKey.getKeyType(),prvKey
	               .getKey()), hardPos, CfgTag.getNoExportRSAPubKeyValue().getBytes(), CfgTag
                .getNoExportRSAPriKeyValue().getBytes(), CfgTag.getNoExportRSAKeyValue()
                .getBytes(),tag.getBytes());
		
		
		ByteArrayInputStream in = new ByteArrayInputStream(returnData);
		
		Properties recvData = new Properties();
		
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8198195","替换密钥对失败",e);
		}
		
		String error = recvData.getProperty("Error");
		
		// Only the Error entry is read; the literal 0 is the same value as JIT_CKR_OK.
		if (error.equals("0")){
			return true;
		}else{
			PKIException e = new PKIException(error,
					errorDesc(error));
			throw new PKIException("8198195","替换密钥对失败",e);
		}
	}
	
	/**
	 * 产生非对称密钥对.
	 * 
	 * @param mechanism
	 *            非对称密钥对生成机制. <br/>
	 * @param keyLength
	 *            密钥长度，单位是比特. <br/>
	 * @return 生成密钥对JKeyPair对象.
	 * @throws PKIException
	 *             在本类的生成随机数和建立密钥库时的异常.
	 */
	@Override
	public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength)
			throws PKIException {
		
		String mType = mechanism.getMechanismType();
		
		// Only RSA, ECDSA, SM2 and DSA are accepted; each has its own reply parser below.
		if (!mType.equals("RSA") && !mType.equals("ECDSA") && !mType.equals("SM2") && !mType.equals("DSA")) {
			
			throw new PKIException("8111", "产生非对称密钥对失败 本操作不支持此种机制类型 "
					+ mType);
			
		}
		
		long mechType = JavaToJNIMechanismType(mType);
		
		// Defaults for a call without a parameter: generate an exportable pair, and use key number
		// 0 for lookups.
		boolean isExport = true;
		int keyNum = 0; 	
		boolean isNotExportGenKey = false;		
		JKeyPair keyPair = null;
		JKey publicKey = null;
		JKey privateKey = null;
		byte[] keyData = null;	
		// A parameter must be a GenKeyAttribute, otherwise the cast throws ClassCastException. The
		// branches below choose by isExport and keyNum, and by isSign for SM2.
		if (mechanism.getParam() != null){
			Object ob = mechanism.getParam();
			GenKeyAttribute keyAtt = (GenKeyAttribute)ob;
			isExport = keyAtt.getIsExport();
			keyNum = keyAtt.getKeyNum();
			isNotExportGenKey = keyAtt.getIsNotExportGenKey();
		}
		
		if(isExport) {
			// On this path a keyLength of 0 is replaced by 1024 before generation in the device.
			if (keyLength == 0) keyLength = 1024;
			keyData = generateKeyPair(mechType,keyLength,tag.getBytes());
		}else {
			// For a non-exportable pair nothing is generated: findKeyPair looks up an existing
			// pair by labels made by appending the decimal key number to configured prefixes, so a
			// prefix P with keyNum 3 gives the label P3.
			if (mType.equals("RSA")){
				// The key type for the lookup is a configured decimal string and must parse as an
				// int.
				int keyType = Integer.parseInt(CfgTag.getNoExportRSAKeyType());
				byte[] pubKeyValue = (CfgTag.getNoExportRSAPubKeyValue() + 
										String.valueOf(keyNum)).getBytes();
				
				byte[] priKeyValue = (CfgTag.getNoExportRSAPriKeyValue() + 
										String.valueOf(keyNum)).getBytes();
				
				keyData = findKeyPair(mechType,keyType,pubKeyValue,priKeyValue,tag.getBytes());
				
			}else if (mType.equals("ECDSA")) {
				// ECDSA lookups share the ECC key type setting with SM2 and use the ECDSA signing
				// label prefixes.
				int keyType = Integer.parseInt(CfgTag.getNoExportECCKeyType());
				byte[] pubKeyValue = (CfgTag.getNoExportECDSAPubKeyValue() + 
										String.valueOf(keyNum)).getBytes();
				
				byte[] priKeyValue = (CfgTag.getNoExportECDSAPriKeyValue() + 
										String.valueOf(keyNum)).getBytes();
				keyData = findKeyPair(mechType,keyType,pubKeyValue,priKeyValue,tag.getBytes());
			} else if (mType.equals("SM2")) {
				// This branch is reached only when isExport was false, which requires a
				// GenKeyAttribute parameter, so keyAtt is not null here.
				Object ob = mechanism.getParam();
				GenKeyAttribute keyAtt = (GenKeyAttribute)ob;
				int isSign = keyAtt.getIsSign();    // 是否为签名密钥
				int keyType = Integer.parseInt(CfgTag.getNoExportECCKeyType());
				byte[] pubKeyValue,priKeyValue;
				// isSign 1 selects the signing label prefixes and any other value selects the
				// encryption ones, e.g. isSign 0 with keyNum 2 looks up encryption pair number 2.
				if (isSign == 1){
					pubKeyValue = (CfgTag.getNoExportECDSAPubKeyValue() + 
											String.valueOf(keyNum)).getBytes();
					
					priKeyValue = (CfgTag.getNoExportECDSAPriKeyValue() + 
											String.valueOf(keyNum)).getBytes();
				}else{
					pubKeyValue = (CfgTag.getNoExportECDSAEncPubKeyValue() + 
											String.valueOf(keyNum)).getBytes();
					
					priKeyValue = (CfgTag.getNoExportECDSAEncPriKeyValue() + 
											String.valueOf(keyNum)).getBytes();
				}
				keyData = findKeyPair(mechType,keyType,pubKeyValue,priKeyValue,tag.getBytes());
			} else if (mType.equals("DSA")) {
				// DSA lookups read their own key type and label prefixes from the configuration.
				int keyType = Integer.parseInt(CfgTag.getNoExportDSAKeyType());
				byte[] pubKeyValue = (CfgTag.getNoExportDSAPubKeyValue() + 
										String.valueOf(keyNum)).getBytes();
				
				byte[] priKeyValue = (CfgTag.getNoExportDSAPriKeyValue() + 
										String.valueOf(keyNum)).getBytes();
				keyData = findKeyPair(mechType,keyType,pubKeyValue,priKeyValue,tag.getBytes());
			}
		}
		
		if (mType.equals("RSA")) {
		
			// The RSA reply names the public half pubType, pubKeyID, Pub_Modulus and Pub_Exponent,
			// and the private half priType, priKeyID and the CRT fields; a key kept in the device
			// arrives as an ID, an exported one as hex components.
			ByteArrayInputStream in = new ByteArrayInputStream(keyData);
			
			Properties recvData = new Properties();
			
			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8111","产生非对称密钥对失败",e);
			}
			
			String error = recvData.getProperty("Error");
			String pubType = recvData.getProperty("pubType");
			String pubKeyID = recvData.getProperty("pubKeyID");
			String pubModulus = recvData.getProperty("Pub_Modulus");
			String pubExponent = recvData.getProperty("Pub_Exponent");
			
			// The reply counts as successful when Error is 0 and at least one public entry is
			// present; each half is then resolved below.
			if ((pubKeyID != null || pubModulus != null || pubExponent != null)
					&& error.equals(JIT_CKR_OK)) {
				
				String priType = recvData.getProperty("priType");
				String priKeyID = recvData.getProperty("priKeyID");
				String modulus = recvData.getProperty("Modulus");
				String privateExponent = recvData.getProperty("PrivateExponent");
				String publicExponent = recvData.getProperty("PublicExponent");
				String prime1 = recvData.getProperty("Prime1");
				String prime2 = recvData.getProperty("Prime2");
				String exponent1 = recvData.getProperty("Exponent1");
				String exponent2 = recvData.getProperty("Exponent2");
				String coefficient = recvData.getProperty("Coefficient");
				// At least one private entry must be present, otherwise the call fails with 8111
				// and no native status.
				if (priKeyID != null || modulus != null || privateExponent != null || 
					publicExponent != null || prime1 != null || prime2 != null || 
					exponent1 != null||	exponent2 != null || coefficient != null) {
					
					if (mType.equals("RSA")){
						/*
						 * 如果有公钥对象id则返回该id并设置jkey的属性
						 * 否则软件实现公钥结构并赋值
						 */
						if (pubKeyID == null) {
							// With no public object ID, the public key is rebuilt in software from
							// the hex modulus and exponent.
							Hex hex = new Hex();
							
							publicKey = new JKey(JNIToJavaKeyType(pubType),Parser.customData2SoftPublicKey(JNIToJavaKeyType(pubType),hex
										.decode(pubModulus), hex.decode(pubExponent)));
						} else {

							// Otherwise the JKey holds only the device object ID, parsed as a
							// long; later operations pass that ID as decimal text.
							publicKey = new JKey(JNIToJavaKeyType(pubType),Long
									.parseLong(pubKeyID));
						}
						
						/*
						 * 如果有私钥对象id则返回该id并设置jkey的属性
						 * 否则软件实现私钥结构并赋值
						 */
						if (priKeyID == null) {
							Hex hex = new Hex();
						
							// The software private key is rebuilt from the eight hex components,
							// modulus through coefficient.
							privateKey = new JKey(JNIToJavaKeyType(priType),Parser.customData2SoftPrivateKey(JNIToJavaKeyType(priType),hex
										.decode(modulus), hex.decode(privateExponent), hex
										.decode(publicExponent), hex.decode(prime1), hex
										.decode(prime2), hex.decode(exponent1), hex
										.decode(exponent2), hex.decode(coefficient)));
						} else {
	
							privateKey = new JKey(JNIToJavaKeyType(priType),Long
									.parseLong(priKeyID));
						}
					}

				} else {
					throw new PKIException("8111","产生非对称密钥对失败");
				}
			} else {
				String errornumber = recvData.getProperty("Error");
				PKIException ex = new PKIException(errornumber,
						errorDesc(errornumber));
				throw new PKIException("8111","产生非对称密钥对失败", ex);
			}
		}else if(mType.equals("ECDSA") || mType.equals("SM2")) {
			// ECDSA and SM2 replies use Pub_ecPoint and Pub_ecParma for the public half and
			// PriKeyID and pri_ecValue for the private half. The capital P in PriKeyID here,
			// against priKeyID in the RSA reply, matters because Properties keys are
			// case-sensitive.
			ByteArrayInputStream in = new ByteArrayInputStream(keyData);
			Properties recvData = new Properties();			
			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8111","产生非对称密钥对失败", e);
			}
			
			String error = recvData.getProperty("Error");
			String pubType = recvData.getProperty("pubType");
			String pubKeyID = recvData.getProperty("pubKeyID");
			String pubEcPoint = recvData.getProperty("Pub_ecPoint");
			String pubECParameters = recvData.getProperty("Pub_ecParma");
			if ((pubKeyID != null || pubEcPoint != null) && error.equals(JIT_CKR_OK)) {			
				String priType = recvData.getProperty("priType");
				String priKeyID = recvData.getProperty("PriKeyID");
				String modulus = recvData.getProperty("pri_ecValue");
				if (priKeyID != null || modulus != null) {
					if (mType.equals("ECDSA") || mType.equals("SM2")){
						/*
						 * 如果有公钥对象id则返回该id并设置jkey的属性
						 * 否则软件实现公钥结构并赋值
						 */
						if (pubKeyID == null) {
							Hex hex = new Hex();
							// An ECDSA public key is built with the curve parameters from
							// Pub_ecParma; an SM2 public key is built with null parameters.
							if (mType.equals("ECDSA")) {								
								 publicKey = new JKey(JNIToJavaKeyType(pubType),Parser.customData2SoftPublicKey(hex.decode(pubEcPoint),hex.decode(pubECParameters)));
							} else {
								publicKey = new JKey(JNIToJavaKeyType(pubType),Parser.customData2SoftPublicKey(hex.decode(pubEcPoint),null));
							}
						} else {
							publicKey = new JKey(JNIToJavaKeyType(pubType),Long.parseLong(pubKeyID));
						}
						
						/*
						 * 如果有私钥对象id则返回该id并设置jkey的属性
						 * 否则软件实现私钥结构并赋值
						 */
						if (priKeyID == null) {
							Hex hex = new Hex();
						
							// The software private key is built from both the public point and the
							// private value, so Pub_ecPoint must be present whenever PriKeyID is
							// absent.
							privateKey = new JKey(JNIToJavaKeyType(priType),ECDSAParser.customData2SoftECPrivKey(hex.decode(pubEcPoint), hex.decode(modulus)));
						} else {
	
							privateKey = new JKey(JNIToJavaKeyType(priType),Long
									.parseLong(priKeyID));
						}
					}

				} else {
					 throw new PKIException("8111","产生非对称密钥对失败");
				}
			} else {
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8111","产生非对称密钥对失败", e);
			}
			
		}else if (mType.equals("DSA")) {
			// The DSA reply reuses the EC entry names: the public value comes in Pub_ecPoint and
			// the private value in pri_ecValue, with the domain parameters in DSA_P, DSA_Q and
			// DSA_G.
			ByteArrayInputStream in = new ByteArrayInputStream(keyData);
			Properties recvData = new Properties();			
			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8111","产生非对称密钥对失败", e);
			}
			
			String error = recvData.getProperty("Error");
			String pubType = recvData.getProperty("pubType");
			String pubKeyID = recvData.getProperty("pubKeyID");
			String DSA_P = recvData.getProperty("DSA_P");
			String DSA_Q = recvData.getProperty("DSA_Q");
			String DSA_G = recvData.getProperty("DSA_G");			
			String pubEcPoint = recvData.getProperty("Pub_ecPoint");
			if ((pubKeyID != null || pubEcPoint != null) && error.equals(JIT_CKR_OK)) {			
				String priType = recvData.getProperty("priType");
				String priKeyID = recvData.getProperty("PriKeyID");
				String modulus = recvData.getProperty("pri_ecValue");
				if (priKeyID != null || modulus != null) {
					if (mType.equals("DSA")){
						/*
						 * 没有公钥对象id时软件实现公钥结构并赋值
						 */
						if (pubKeyID == null) {
							Hex hex = new Hex();
							 // A software DSA public key needs P, Q, G and the public value, all
							 // hex-decoded.
							 publicKey = new JKey(JNIToJavaKeyType(pubType),Parser.customData2SoftPublicKey(JNIToJavaKeyType(pubType),hex.decode(DSA_P),hex.decode(DSA_Q),hex.decode(DSA_G),hex.decode(pubEcPoint)));
						} else {
							publicKey = new JKey(JNIToJavaKeyType(pubType),Long.parseLong(pubKeyID));
						}
						/*
						 * 如果有私钥对象id则返回该id并设置jkey的属性
						 */
						if (priKeyID != null) {
							// Here the ID case is tested first, the reverse of the public-key
							// branch; the software private key needs P, Q, G and the private
							// value.
							privateKey = new JKey(JNIToJavaKeyType(priType),Long.parseLong(priKeyID));
						} else {
							Hex hex = new Hex();
							privateKey = new JKey(JNIToJavaKeyType(priType),Parser.customData2SoftPrivateKey(JNIToJavaKeyType(priType),hex.decode(DSA_P),hex.decode(DSA_Q),hex.decode(DSA_G),hex.decode(modulus)));
						}
					}

				} else {
					throw new PKIException("8111","产生非对称密钥对失败");
				}
			} else {
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8111","产生非对称密钥对失败", e);
			}
			
		}
		// Each accepted mechanism either sets both halves or throws, so neither part of the
		// returned pair is null.
		return new JKeyPair(publicKey,privateKey);
		
	}

	/**
	 * 生成签名
	 * 
	 * @param mechanism
	 *            签名机制. <br/>
	 * @param prvKey
	 *            签名私钥. <br/>
	 * @param sourceData
	 *            待签名数据，如果在签名机制中采用了摘要算法，那么参数sourceData表示的是原文，而不是经过摘要运算后的数据. <br/>
	 * @return 签名后的数据.
	 * @throws PKIException
	 *             签名失败时的异常.
	 */

	@Override
	public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData)
			throws PKIException {

		String mType = mechanism.getMechanismType();

		// The accepted mechanisms include RSA/ECB/PKCS1PADDING, which the byte-array verifySign
		// and SignInit reject. sourceData is passed unhashed to the native call.
		if (!mType.equals("MD5withRSAEncryption")
				&& !mType.equals("RSA/ECB/PKCS1PADDING")
				&& !mType.equals("SHA1withRSAEncryption")
				&& !mType.equals("SHA1withECDSA")
				&& !mType.equals("SHA224withECDSA")
				&& !mType.equals("SHA256withECDSA")
				&& !mType.equals("SHA1withDSA")
				&& !mType.equals("SHA224withDSA")
				&& !mType.equals("SHA256withDSA")
				&& !mType.equals("SM3withSM2Encryption")
				&& !mType.equals("SHA224withRSAEncryption")
				&& !mType.equals("SHA256withRSAEncryption")
				&& !mType.equals("SHA384withRSAEncryption")
				&& !mType.equals("SHA512withRSAEncryption")) {
			throw new PKIException("8195",
					"签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		
		byte[] signData = null;

		// A JKey with key bytes is sent by value after Parser.softKey2HardCustomKey; a JKey
		// without bytes is sent by its device object ID as decimal text, e.g. ID 42 becomes the
		// bytes of the text 42.
		if (prvKey.getKey() != null){
			signData = sign(mechType, JavaToJNIKeyType(prvKey.getKeyType()),
				Parser.softKey2HardCustomKey(prvKey.getKeyType(), prvKey
						.getKey()), sourceData,tag.getBytes());
		}else{
			signData = sign(mechType, JavaToJNIKeyType(prvKey.getKeyType()),
					Long.toString(prvKey.getKeyID()).getBytes(), sourceData,tag.getBytes());
		}
		
		ByteArrayInputStream in = new ByteArrayInputStream(signData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			
			throw new PKIException("8195", "签名操作失败", e);
		}

		// SignData carries the signature in hex; a reply with Error 0 but no SignData still fails.
		String recvSign = recvData.getProperty("SignData");

		String error = recvData.getProperty("Error");

		if (error.equals(JIT_CKR_OK) && recvSign != null) {

			Hex hex = new Hex();

			byte[] sign = hex.decode(recvSign);

			return sign;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8195", "签名操作失败", e);
	}

	/**
	 * 验证数字签名
	 * 
	 * @param mechanism
	 *            签名验证机制. <br/>
	 * @param pubKey
	 *            验证签名的公钥. <br/>
	 * @param sourceData
	 *            签名原文. <br/>
	 * @param signData
	 *            签名数据. <br/>
	 * @return 签名验证成功，返回TRUE.
	 * @throws PKIException
	 *             验证失败或验证过程中的异常.
	 */

	@Override
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			byte[] sourceData, byte[] signData) throws PKIException {

		String mType = mechanism.getMechanismType();

		// This list lacks RSA/ECB/PKCS1PADDING, which sign and the stream verifySign accept.
		if (!mType.equals("MD5withRSAEncryption")
				&& !mType.equals("SHA1withRSAEncryption")
				&& !mType.equals("SHA1withECDSA")
				&& !mType.equals("SHA224withECDSA")
				&& !mType.equals("SHA256withECDSA")
				&& !mType.equals("SHA1withDSA")
				&& !mType.equals("SHA224withDSA")
				&& !mType.equals("SHA256withDSA")
				&& !mType.equals("SM3withSM2Encryption")
				&& !mType.equals("SHA224withRSAEncryption")
				&& !mType.equals("SHA256withRSAEncryption")
				&& !mType.equals("SHA384withRSAEncryption")
				&& !mType.equals("SHA512withRSAEncryption")) {
			throw new PKIException("8196",
					"验证签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);

		// The public key is always sent by value through Parser.softKey2HardCustomKey; there is no
		// device-ID path here.
		byte[] keyData = verifySign(mechType, JavaToJNIKeyType(pubKey
				.getKeyType()), Parser.softKey2HardCustomKey(pubKey
				.getKeyType(), pubKey.getKey()), sourceData, signData,tag.getBytes());

		ByteArrayInputStream in = new ByteArrayInputStream(keyData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));

			throw new PKIException("8195", "签名操作失败", e);
		}

		
		String error = recvData.getProperty("Error");

		// Only Error 0 returns true. Every other code, including 192 for an invalid signature,
		// throws 8196, whereas the stream verifySign and VerifyFinal return false for 192.
		if (error.equals(JIT_CKR_OK)) {

			return true;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8196", "验证签名操作失败", e);
	}

	/**
	 * 加密数据.
	 * 
	 * @param mechanism
	 *            加密机制. <br/>
	 * @param enKey
	 *            加密密钥. <br/>
	 * @param sourceData
	 *            待加密数据. <br/>
	 * @return 加密后的数据.
	 * @throws PKIException
	 *             在本类的加密操作时的异常.
	 */
	@Override
	public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData)
			throws PKIException {

		String mType = mechanism.getMechanismType();

		// The accepted mechanisms cover RSA and SM2 raw encryption plus the DES, 3DES, AES, SF33,
		// SCB2 and SM4 modes; CKM_RSA_RAW and the RC2 modes are not in this list.
		if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING")
				&& !mType.equals("DES/CBC/PKCS7Padding")
				&& !mType.equals("DES/ECB/PKCS7Padding")
				&& !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("SM2_RAW") && !mType.equals("SF33_CBC")
				&& !mType.equals("AES/CBC/PKCS7Padding")
				&& !mType.equals("AES/ECB/PKCS7Padding")
				&& !mType.equals("SM4_ECB") && !mType.equals("SM4_CBC")
				&& !mType.equals("DESede/CBC/PKCS7Padding")
				&& !mType.equals("SCB2_CBC") && !mType.equals("SCB2_ECB")) {
			throw new PKIException("8190",
					"加密操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		
		// The parameter must be a CBCParam or null, otherwise the cast throws ClassCastException;
		// without one the IV sent is null.
		CBCParam cbcParam = (CBCParam)mechanism.getParam();
		byte[] cbcIv = null;
		if (null != cbcParam ) {
			cbcIv = cbcParam.getIv();
		} 
		
		byte[] encData = null;
		
		// Padding is added in Java before the native call, e.g. 20 bytes under
		// AES/CBC/PKCS7Padding gain 12 bytes of value 12 to make 32. RSA and SM2_RAW data pass
		// through getPaddingData unchanged.
		if (mechanism.isPad()) {
			sourceData = getPaddingData(mechanism,sourceData);
		}

		// RSA public-key encryption sends the key by device ID when the JKey has no bytes, and by
		// value otherwise.
		if (mechType == RSA_PKCS) { // RSA加密

			if (enKey.getKey() == null) {

				encData = encrypt(mechType, JavaToJNIKeyType(enKey
						.getKeyType()), Long.toString(enKey.getKeyID())
						.getBytes(), sourceData, cbcIv,tag.getBytes());

			} else {

				encData = encrypt(mechType, JavaToJNIKeyType(enKey
						.getKeyType()), Parser.softKey2HardCustomKey(enKey
						.getKeyType(), enKey.getKey()), sourceData, cbcIv,tag.getBytes());
			}

		} else if (SW_SM2_RAW == mechType) {

			if (enKey.getKey() == null) {

				encData = encrypt(mechType, JavaToJNIKeyType(enKey
						.getKeyType()), Long.toString(enKey.getKeyID())
						.getBytes(), sourceData, cbcIv,tag.getBytes());

			} else {

				encData = encrypt(mechType, JavaToJNIKeyType(enKey
						.getKeyType()), Parser.softKey2HardCustomKey(enKey
						.getKeyType(), enKey.getKey()), sourceData, cbcIv,tag.getBytes());
			}

		} else {
			// A MASTERKEY key ignores both the chosen mechanism and the JKey's bytes: mechanism,
			// key type and key value all come from CfgTag, and the configured values must parse as
			// long and int.
			if (enKey.getKeyType().equalsIgnoreCase("MASTERKEY")){
				long masterKeyEnc = Long.parseLong(CfgTag.getMasterKeyEnc());
				encData = masterEncrypt(Long.parseLong(CfgTag.getMasterKeyEnc()), Integer.parseInt(CfgTag.getMasterKeyType()), CfgTag.getMasterKeyValue().getBytes(), sourceData, cbcIv, tag.getBytes());
			}else {

				// Other symmetric keys are sent as their raw bytes; the key types SYMMETRY, DES,
				// DESede, SCB2, SF33 and SM4 all map to the single symmetric code.
				encData = encrypt(mechType, JavaToJNIKeyType(enKey
						.getKeyType()), enKey.getKey(), sourceData, cbcIv,tag.getBytes());
			}
		}

		ByteArrayInputStream in = new ByteArrayInputStream(encData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));

			throw new PKIException("8190", "加密操作失败", e);
		}

		// EncData carries the ciphertext in hex.
		String recvEnc = recvData.getProperty("EncData");

		String error = recvData.getProperty("Error");
		if (error.equals(JIT_CKR_OK) && recvEnc != null) {

			Hex hex = new Hex();

			byte[] enc = hex.decode(recvEnc);

			return enc;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8190", "加密操作失败", e);

	}

	/**
	 * 解密数据.
	 * 
	 * @param mechanism
	 *            解密机制. <br/>
	 * @param deKey
	 *            解密密钥. <br/>
	 * @param encryptedData
	 *            待解密数据. <br/>
	 * @return 解密后的数据.
	 * @throws PKIException
	 *             在本类的解密操作时的异常.
	 */

	@Override
	public byte[] decrypt(Mechanism mechanism, JKey deKey, byte[] encryptedData)
			throws PKIException {
		
		String mType = mechanism.getMechanismType();
		
		// Decrypt accepts the same mechanisms as encrypt plus CKM_RSA_RAW.
		if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING")
				&& !mType.equals("DES/ECB/PKCS7Padding")
				&& !mType.equals("DES/CBC/PKCS7Padding")
				&& !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("DESede/CBC/PKCS7Padding")
				&& !mType.equals("SCB2_CBC") && !mType.equals("SCB2_ECB")
				&& !mType.equals("SM2_RAW") && !mType.equals("SF33_CBC")
				&& !mType.equals("AES/CBC/PKCS7Padding")
				&& !mType.equals("AES/ECB/PKCS7Padding")
				&& !mType.equals("SM4_ECB") && !mType.equals("SM4_CBC")
				&& !mType.equals("CKM_RSA_RAW")) {
			throw new PKIException("8191", "解密操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		long mechType = JavaToJNIMechanismType(mType);
		
		CBCParam cbcParam = (CBCParam)mechanism.getParam();
		byte[] cbcIv = null;
		if (null != cbcParam ) {
			cbcIv = cbcParam.getIv();
		} 
		byte[] decData = null;
		// The branches are tested in order: RSA_PKCS by ID or by value first, then any key typed
		// MASTERKEY whatever the mechanism, then raw RSA and SM2_RAW, and finally plain symmetric
		// key bytes.
		if (mechType == RSA_PKCS && deKey.getKey() == null) {
			
			decData = decrypt(mechType, JavaToJNIKeyType(deKey
					.getKeyType()), Long.toString(deKey.getKeyID())
					.getBytes(), encryptedData, cbcIv,tag.getBytes());
			
		} else if (mechType == RSA_PKCS && deKey.getKey() != null) {
				
				decData = decrypt(mechType, JavaToJNIKeyType(deKey
						.getKeyType()), Parser.softKey2HardCustomKey(deKey
						.getKeyType(), deKey.getKey()), encryptedData, cbcIv,tag.getBytes());
		} else if (deKey.getKeyType().equalsIgnoreCase("MASTERKEY") ){
			// The master key mechanism, type and value come from CfgTag, exactly as in encrypt.
			long masterKeyEnc = Long.parseLong(CfgTag.getMasterKeyEnc());
			decData = masterDecrypt(Long.parseLong(CfgTag.getMasterKeyEnc()), Integer.parseInt(CfgTag.getMasterKeyType()), CfgTag.getMasterKeyValue().getBytes(), encryptedData, cbcIv, tag.getBytes());
		}else if (mechType == CKM_RSA_RAW && deKey.getKey() != null) {
			    
				decData = decrypt(mechType, JavaToJNIKeyType(deKey
						.getKeyType()), Parser.softKey2HardCustomKey(deKey
						.getKeyType(), deKey.getKey()), encryptedData, cbcIv,tag.getBytes());
		}else if (mechType == SW_SM2_RAW && deKey.getKey() == null) {
		    
			decData = decrypt(mechType, JavaToJNIKeyType(deKey
					.getKeyType()), Long.toString(deKey.getKeyID())
					.getBytes(), encryptedData, cbcIv,tag.getBytes());
		} else if (mechType == SW_SM2_RAW && deKey.getKey() != null) {
		    
			decData = decrypt(mechType, JavaToJNIKeyType(deKey
					.getKeyType()), Parser.softKey2HardCustomKey(deKey
					.getKeyType(), deKey.getKey()), encryptedData, cbcIv,tag.getBytes());
		}else {

			decData = decrypt(mechType, JavaToJNIKeyType(deKey
					.getKeyType()), deKey.getKey(), encryptedData, cbcIv,tag.getBytes());
		}

		ByteArrayInputStream in = new ByteArrayInputStream(decData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			
			throw new PKIException("8191", "解密操作失败", e);
		}

		String recvDec = recvData.getProperty("DecData");

		String error = recvData.getProperty("Error");
		if (error.equals(JIT_CKR_OK) && recvDec != null) {

			Hex hex = new Hex();
			
			byte[] dec = hex.decode(recvDec);

			// Padding is stripped only after a successful reply, so paddingDrop sees the full
			// plaintext; e.g. a last byte of 5 removes five bytes.
			if (mechanism.isPad()) {
				dec = paddingDrop(mechanism,dec);
			}

			return dec;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8191", "解密操作失败", e);
	}

	/**
	 * 创建调用接口需要的证书对象.
	 * 
	 * @param dn
	 *            设备中的标签，设备根据此标签识别唯一证书. <br/>
	 * @param certData
	 *            待创建的证书对象，BASE64编码,不带有头尾字符串(---BEGIN CERTIFICATE---等). <br/>
	 * @param keyId
	 *            如果p11库中已经有公钥，则根据此id获取公钥对象,id为null时此参数无意义. <br/>
	 * @return 创建证书对象成功，返回TRUE.
	 * @throws PKIException
	 *             创建证书对象失败时的异常.
	 */

	@Override
	public boolean createCertObject(byte[] dn, byte[] certData, byte[] keyId)
			throws PKIException {

		
		// The label dn, the certificate data and keyId go to the native import as given.
		byte[] keyData = importCert(dn,certData,keyId,tag.getBytes());
		
		ByteArrayInputStream in = new ByteArrayInputStream(keyData);
		
		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));

			// A reply that cannot be parsed uses code 8198190, while a failing status uses
			// 8198191, so callers can tell the two apart.
			throw new PKIException("8198190", "装载证书信息失败", e);
		}

		
		String error = recvData.getProperty("Error");

		if (error.equals(JIT_CKR_OK)) {
			
			return true;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8198191", "创建证书对象失败", e);
	}

	/**
	 * 销毁调用接口需要的证书对象.
	 * 
	 * @param dn
	 *            证书标签，为null时按keyId删除. <br/>
	 * @param keyId
	 *            证书对象ID. <br/>
	 * @return 销毁成功返回TRUE，找不到指定的证书返回FALSE.
	 * @throws PKIException
	 *             销毁证书时的异常.
	 */

	@Override
	public boolean destroyCertObject(byte[] dn,byte[] keyId) throws PKIException {

		byte[] keyData = null;
		
		// Without a label the removal goes through destroyCerts with keyId alone; with a label,
		// destroyCert receives both dn and keyId.
		if (dn == null) keyData = destroyCerts(keyId,tag.getBytes());
		else keyData = destroyCert(dn,keyId,tag.getBytes());
		
		ByteArrayInputStream in = new ByteArrayInputStream(keyData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));

			throw new PKIException("8198192", "装载要删除的证书信息失败", e);
		}

		String error = recvData.getProperty("Error");

		if (error.equals(JIT_CKR_OK)) {

			return true;
		}
		
		// JIT_GETCERT_FAIL means the certificate was not found and is reported as false instead of
		// an exception; any other nonzero status throws 8198193.
		if (error.equals(JIT_GETCERT_FAIL)) {

			// 找不到指定的证书
			return false;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8198193", "删除的证书对象失败", e);
	}
	
	/**
	 * 得到MRTD版本.
	 * 
	 * @param fileName
	 *            文件名. <br/>
	 * @return 得到的版本.
	 * @throws PKIException
	 *             得到版本时的异常.
	 */

	public byte[] getMrtdVision(byte[] fileName) throws PKIException {
		
		byte[] version = null;
		
		// The reply carries the version in hex under Mrtd_version.
		version = getMRTDVision(fileName,tag.getBytes());
		
		ByteArrayInputStream in = new ByteArrayInputStream(version);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
		}
		
		String error = recvData.getProperty("Error");
		
		String recvVersion = recvData.getProperty("Mrtd_version");
		
		// Only the Error entry decides success; a nonzero one throws 819 with the described status
		// nested.
		if (error.equals(JIT_CKR_OK)){
			
			Hex hex = new Hex();
			
			return hex.decode(recvVersion);
		}
		
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("819", e);
		
	}

	/**
	 * 根据证书ID，得到证书对象.
	 * 
	 * @param keyId
	 *            证书在加密机中的对象ID. <br/>
	 * @return 得到的证书内容.
	 * 
	 * @throws PKIException
	 *             得到给定ID的证书时的异常.
	 */

	@Override
	public byte[] getCertObject(byte[] keyId) throws PKIException {

		// The reply carries the certificate bytes in hex under certObject.
		byte[] keyData = getCert(keyId,tag.getBytes());
		
		ByteArrayInputStream in = new ByteArrayInputStream(keyData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));

			throw new PKIException("8198194", "得到证书对象失败", e);
		}

		String error = recvData.getProperty("Error");

		String certObject = recvData.getProperty("certObject");
		
		if (error.equals(JIT_CKR_OK) && certObject != null) {

			Hex hex = new Hex();

			byte[] enc = hex.decode(certObject);

			return enc;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8198194", "得到证书对象失败", e);
		
	}

	/**
	 * 对给定的数据产生摘要信息.
	 * 
	 * @param mechanism
	 *            摘要机制. <br/>
	 * @param sourceData
	 *            待产生摘要的数据. <br/>
	 * @return 产生的摘要信息.
	 * @throws PKIException
	 *             摘要过程中出错异常.
	 */

	@Override
	public byte[] digest(Mechanism mechanism, byte[] sourceData)
			throws PKIException {
		
		String mType = mechanism.getMechanismType();

		// The accepted digests are MD2, MD5, SM3 and the SHA family from SHA1 to SHA512; each maps
		// to its own code in JavaToJNIMechanismType.
		if (!mType.equals("MD2") && !mType.equals("MD5")
				&& !mType.equals("SM3") && !mType.equals("SHA1")
				&& !mType.equals("SHA224") && !mType.equals("SHA256")
				&& !mType.equals("SHA384") && !mType.equals("SHA512")) {
			throw new PKIException("8192", "文摘操作失败 本操作不支持此种机制类型 "
					+ mType);
		}

		long mechType = JavaToJNIMechanismType(mType);

		// The whole input goes to the native call in one array; the stream overload feeds it in
		// chunks of up to 1024 bytes instead.
		byte[] digestData = digest(mechType, sourceData,tag.getBytes());
		
		ByteArrayInputStream in = new ByteArrayInputStream(digestData);
		
		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			
			throw new PKIException("8192", "文摘操作失败", ex);
		}
		
		String recvEnc = recvData.getProperty("DigestData");

		String error = recvData.getProperty("Error");
		
		// A failed status throws 8192 without nesting the native code, unlike most other wrappers
		// here.
		if (error.equals(JIT_CKR_OK) && recvEnc != null){

			Hex hex = new Hex();
			
			digestData = hex.decode(recvEnc);
			
		}else{
			throw new PKIException("8192", "文摘操作失败");
		}
		
		return digestData;
	}

	/**
	 * 对给定的数据进行MAC运算，本实现不支持.
	 * 
	 * @throws UnsupportedOperationException
	 *             总是抛出.
	 */

	@Override
	public byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData)
			throws PKIException {
		throw new UnsupportedOperationException(
				"Method mac() not yet implemented.");
	}

	/**
	 * 验证MAC运算值，本实现不支持.
	 * 
	 * @throws UnsupportedOperationException
	 *             总是抛出.
	 */

	@Override
	public boolean verifyMac(Mechanism mechanism, JKey key, byte[] sourceData,
			byte[] macData) throws PKIException {
		throw new UnsupportedOperationException(
				"Method verifyMac() not yet implemented.");
	}

	/**
	 * 根据给定的PBE口令产生PBE加密机制的密钥，本实现不支持.
	 * 
	 * @throws UnsupportedOperationException
	 *             总是抛出.
	 */

	@Override
	public JKey generatePBEKey(Mechanism mechanism, char[] password)
			throws PKIException {
		throw new UnsupportedOperationException(
				"Method generatePBEKey() not yet implemented.");
	}

	/**
	 * 产生随机数.
	 * 
	 * @param mechanism
	 *            指定产生随机数的机制. <br/>
	 * @param randomLength
	 *            随机数长度，单位为byte. <br/>
	 * @return 产生的随机数据字节数组.
	 * @throws PKIException
	 *             在本类的生成随机数时的异常.
	 */

	@Override
	public byte[] generateRandom(Mechanism mechanism, int randomLength)
			throws PKIException {

		// The mechanism type must be exactly Random; randomLength is a byte count passed straight
		// to the native call.
		if (!mechanism.getMechanismType().equals("Random")) {
			throw new PKIException("8113",
					"产生随机数失败 本操作不支持此种机制类型 Random");
		}

		byte[] randomData = generateRandom(randomLength,tag.getBytes());

		ByteArrayInputStream in = new ByteArrayInputStream(randomData);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			
			throw new PKIException("8193", "产生随机数失败", ex);
		}
		
		String recvEnc = recvData.getProperty("RandomData");

		String error = recvData.getProperty("Error");
		
		// RandomData holds the random bytes in hex.
		if (error.equals(JIT_CKR_OK) && recvEnc != null){

			Hex hex = new Hex();
			
			randomData = hex.decode(recvEnc);
			
		}else{
			throw new PKIException("8193", "产生随机数失败");
		}
		
		return randomData;

	}

	/**
	 * 根据给定的代码描述相应的信息.
	 * 
	 * @param errCode
	 *            错误代码. <br/>
	 * @return 异常码的详细描述.
	 */

	private static String errorDesc(String errCode) {
		
		// A linear scan of hardException compares exact strings and takes the first match, e.g.
		// 192 gives 签名无效. A code with no entry, such as 9999 or one with leading zeros, gets the
		// generic 系统内部错误!!! text.
		String code = null;

		for (int i = 0; i < hardException.length; i++) {
			if (hardException[i][0].equals(errCode)) {
				code = hardException[i][1];
				break;
			}
		}

		if (code == null) {
			code = "系统内部错误!!!";
		}
		return code;
	}

	/**
	 * 比较两个二进制数组的大小.
	 * 
	 * @param first
	 *            比较的第一个二进制数组. <br/>
	 * @param second
	 *            比较的第二个二进制数组. <br/>
	 * @return 两个二进制长度相等，且内容完全相等，返回true，否则，返false.
	 */
	private boolean isEqualArray(byte[] first, byte[] second) {

		// Different lengths return false at once; otherwise bytes are compared pairwise and the
		// first mismatch returns false, so {1,2} against {1,3} stops at index 1. Null arrays throw
		// NullPointerException.
		if (first.length != second.length)
			return false;

		for (int i = 0; i < first.length; i++) {

			if (first[i] != second[i])
				return false;
		}
		return true;

	}

	/**
	 * 根据C库的密钥类型转换为JAVA封包密钥类型.
	 * 
	 * @param keyType
	 *            C库中的密钥类型. <br/>
	 * @return 相应Java类型的字符串.
	 */

	private String JNIToJavaKeyType(String keyType) throws PKIException {

		// Compares the native code text against each constant in turn; the codes are digits, so
		// equalsIgnoreCase acts like equals. Each code yields a name, e.g. 258 gives
		// ECDSA_PublicID and -2147483390 gives SM2_PublicID, and an unknown code throws 8190.
		if (keyType.equalsIgnoreCase(CKC_KEYTYPE_SYMMETRY)) {

			return new String("SYMMETRY");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_RSA_PUBLICKEY)) {

			return new String("RSA_Public");
		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_RSA_PRIVATEKEY)) {

			return new String("RSA_Private");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_RSA_PUBLICKEYID)) {

			return new String("RSA_PublicID");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_RSA_PRIVATEKEYID)) {

			return new String("RSA_PrivateID");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_MASTERKEYID)) {

			return new String("MASTERKEY");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PUBLICKEY)) {

			return new String("ECDSA_Public");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PUBLICKEYID)) {

			return new String("ECDSA_PublicID");

		}else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PRIVATEKEY)) {

			return new String("ECDSA_Private");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_ECDSA_PRIVATEKEYID)) {

			return new String("ECDSA_PrivateID");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_DSA_PUBLICKEY)) {

			return new String("DSA_Public");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_DSA_PUBLICKEYID)) {

			return new String("DSA_PublicID");

		}else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_DSA_PRIVATEKEY)) {

			return new String("DSA_Private");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_DSA_PRIVATEKEYID)) {

			return new String("DSA_PrivateID");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_SM2_PRIVATEKEY)) {

			return new String("SM2_Private");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_SM2_PRIVATEKEYID)) {

			return new String("SM2_PrivateID");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_SM2_PUBLICKEY)) {

			return new String("SM2_Public");

		} else if (keyType.equalsIgnoreCase(CKC_KEYTYPE_SM2_PUBLICKEYID)) {

			return new String("SM2_PublicID");

		}
		throw new PKIException("8190", "本操作不支持此种机制类型");

	}

	/**
	 * 根据JAVA密钥类型转换为C库的封包密钥类型.
	 * 
	 * @param keyType
	 *            Java中的密钥类型. <br/>
	 * @return C库需要的密钥类型.
	 */

	private int JavaToJNIKeyType(String keyType) throws PKIException {

		// The symmetric names SYMMETRY, DES, DESede, SCB2, SF33 and SM4 all collapse to 145, so
		// only the mechanism code tells these ciphers apart in a call. Asymmetric names map to
		// their value or object-ID codes, e.g. RSA_PrivateID gives 32; names match ignoring case,
		// and an unknown name throws 8190.
		if (keyType.equalsIgnoreCase("SYMMETRY")) {

			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);

		} else if (keyType.equalsIgnoreCase("DES")) {

			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);

		} else if (keyType.equalsIgnoreCase("DESede")) {

			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);

		} else if (keyType.equalsIgnoreCase("SCB2")) {

			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);

		} else if (keyType.equalsIgnoreCase("SF33")) {

			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);

		} else if (keyType.equalsIgnoreCase("SM4")) {

			return Integer.parseInt(CKC_KEYTYPE_SYMMETRY);

		} else if (keyType.equalsIgnoreCase("RSA_Public")) {

			return Integer.parseInt(CKC_KEYTYPE_RSA_PUBLICKEY);

		} else if (keyType.equalsIgnoreCase("RSA_Private")) {

			return Integer.parseInt(CKC_KEYTYPE_RSA_PRIVATEKEY);

		} else if (keyType.equalsIgnoreCase("RSA_PublicID")) {

			return Integer.parseInt(CKC_KEYTYPE_RSA_PUBLICKEYID);

		} else if (keyType.equalsIgnoreCase("RSA_PrivateID")) {

			return Integer.parseInt(CKC_KEYTYPE_RSA_PRIVATEKEYID);

		} else if (keyType.equalsIgnoreCase("MASTERKEY")) {

			return Integer.parseInt(CKC_KEYTYPE_MASTERKEYID);

		} else if (keyType.equalsIgnoreCase("ECDSA_Private")) {

			return Integer.parseInt(CKC_KEYTYPE_ECDSA_PRIVATEKEY);

		} else if (keyType.equalsIgnoreCase("ECDSA_PrivateID")) {

			return Integer.parseInt(CKC_KEYTYPE_ECDSA_PRIVATEKEYID);

		} else if (keyType.equalsIgnoreCase("ECDSA_Public")) {

			return Integer.parseInt(CKC_KEYTYPE_ECDSA_PUBLICKEY);

		} else if (keyType.equalsIgnoreCase("ECDSA_PublicID")) {

			return Integer.parseInt(CKC_KEYTYPE_ECDSA_PUBLICKEYID);

		} else if (keyType.equalsIgnoreCase("DSA_Private")) {

			return Integer.parseInt(CKC_KEYTYPE_DSA_PRIVATEKEY);

		} else if (keyType.equalsIgnoreCase("DSA_PrivateID")) {

			return Integer.parseInt(CKC_KEYTYPE_DSA_PRIVATEKEYID);

		}else if (keyType.equalsIgnoreCase("DSA_Public")) {

			return Integer.parseInt(CKC_KEYTYPE_DSA_PUBLICKEY);

		} else if (keyType.equalsIgnoreCase("DSA_PublicID")) {

			return Integer.parseInt(CKC_KEYTYPE_DSA_PUBLICKEYID);

		} else if (keyType.equalsIgnoreCase("SM2_Private")) {

			return Integer.parseInt(CKC_KEYTYPE_SM2_PRIVATEKEY);

		} else if (keyType.equalsIgnoreCase("SM2_PrivateID")) {

			return Integer.parseInt(CKC_KEYTYPE_SM2_PRIVATEKEYID);

		} else if (keyType.equalsIgnoreCase("SM2_Public")) {

			return Integer.parseInt(CKC_KEYTYPE_SM2_PUBLICKEY);

		} else if (keyType.equalsIgnoreCase("SM2_PublicID")) {

			return Integer.parseInt(CKC_KEYTYPE_SM2_PUBLICKEYID);

		}
		throw new PKIException("8190", "本操作不支持此种机制类型");
	}

	/**
	 * JAVA密钥机制转换为C密钥机制.
	 * 
	 * @param mechanismType
	 *            Java中的密钥机制. <br/>
	 * @return C密钥机制.
	 */

	private long JavaToJNIMechanismType(String mechanismType)
			throws PKIException {

		// A chain of exact, case-sensitive matches from mechanism name to native code, except DSA,
		// which matches ignoring case. E.g. SHA256withECDSA gives ECDSA_SHA256, while an unknown
		// name such as sha1 throws 8190 whichever operation called it.
		if (mechanismType.equals("RSA")) {

			return RSA;
		} else if (mechanismType.equals("RSA/ECB/PKCS1PADDING")) {

			return RSA_PKCS;
		}  else if (mechanismType.equals("ECDSA"))  {

			return ECDSA;
			
		} else if (mechanismType.equals("SHA1withECDSA")) {

			return ECDSA_SHA1;
			
		} else if (mechanismType.equalsIgnoreCase("DSA")) {

			return DSA;
			
		} else if (mechanismType.equals("MD2")) {

			return MD2;
		} else if (mechanismType.equals("MD5")) {

			return MD5;
		} else if (mechanismType.equals("MD5withRSAEncryption")) {

			return MD5_RSA_PKCS;
		} else if (mechanismType.equals("SHA1")) {

			return SHA1;
		} else if (mechanismType.equals("SHA1withRSAEncryption")) {

			return SHA1_RSA_PKCS;
		} else if (mechanismType.equals("DES")) {

			return DES_KEY;
		} else if (mechanismType.equals("DES/ECB/PKCS7Padding")) {

			return DES_ECB;
		} else if (mechanismType.equals("DES/CBC/PKCS7Padding")) {

			return DES_CBC;
		} else if (mechanismType.equals("DESede")) {

			return DES3_KEY;
		} else if (mechanismType.equals("DESede/ECB/PKCS7Padding")) {

			return DES3_ECB;
		} else if (mechanismType.equals("DESede/CBC/PKCS7Padding")) {

			return DES3_CBC;
		} else if (mechanismType.equals("RC2")) {

			return RC2_KEY;
		} else if (mechanismType.equals("RC2/ECB/PKCS7Padding")) {

			return RC2_ECB;
		} else if (mechanismType.equals("RC2/CBC/PKCS7Padding")) {

			return RC2_CBC;
		} else if (mechanismType.equals("RC4")) {

			// RC4 resolves here to the key-generation code RC4_KEY.
			return RC4_KEY;
		} else if (mechanismType.equals("RC4")) {

			return RC4;
		} else if (mechanismType.equals("SF33")) {

			// Key-generation names such as SF33, SCB2, AES and SM4 map to generation codes, while
			// names with a mode suffix such as SF33_ECB map to cipher codes.
			return SF33_KEY_GEN;
		} else if (mechanismType.equals("SF33_ECB")) {

			return CKM_SF33_ECB;
		} else if (mechanismType.equals("SCB2")) {

			return SCB2_KEY_GEN;
		} else if (mechanismType.equals("SCB2_CBC")) {

			return SCB2_CBC;
		} else if (mechanismType.equals("SCB2_ECB")) {

			return SCB2_ECB;
		} else if (mechanismType.equals("CKM_RSA_RAW")) {

			return CKM_RSA_RAW;
		}else if (mechanismType.equals("SHA224")) {

			return SHA224;
		}else if (mechanismType.equals("SHA256")) {

			return SHA256;
		}else if (mechanismType.equals("SHA384")) {

			return SHA384;
		}else if (mechanismType.equals("SHA512")) {

			return SHA512;
		}else if (mechanismType.equals("SHA224withRSAEncryption")) {

			return SHA224_RSA_PKCS;
		}else if (mechanismType.equals("SHA256withRSAEncryption")) {

			return SHA256_RSA_PKCS;
		}else if (mechanismType.equals("SHA384withRSAEncryption")) {

			return SHA384_RSA_PKCS;
		}else if (mechanismType.equals("SHA512withRSAEncryption")) {

			return SHA512_RSA_PKCS;
		}else if (mechanismType.equals("SHA1withDSA")) {

			return DSA_SHA1;
		}else if (mechanismType.equals("SHA224withDSA")) {

			return DSA_SHA224;
		}else if (mechanismType.equals("SHA256withDSA")) {

			return DSA_SHA256;
		}else if (mechanismType.equals("SHA224withECDSA")) {

			return ECDSA_SHA224;
		}else if (mechanismType.equals("SHA256withECDSA")) {

			return ECDSA_SHA256;
		} else if (mechanismType.equals("SM2")){
			return SW_SM2;
			
		} else if (mechanismType.equals("SM2_RAW")){
			return SW_SM2_RAW;
		} else if (mechanismType.equals("SM3withSM2Encryption")){
			return SW_SM3_SM2;
		} else if (mechanismType.equals("SM3")){
			return SW_SM3;
		} else if (mechanismType.equals("AES")){
			return AES_KEY_GEN;
		} else if (mechanismType.equals("SF33_CBC")){
			return CKM_SF33_CBC;
		} else if (mechanismType.equals("AES/ECB/PKCS7Padding")){
			return CKM_AES_ECB;
		} else if (mechanismType.equals("AES/CBC/PKCS7Padding")){
			return CKM_AES_CBC;
		} else if (mechanismType.equals("SM4")){
			return SW_SM4_KEY_GEN;
		} else if (mechanismType.equals("SM4_ECB")){
			return SW_SM4_ECB;
		} else if (mechanismType.equals("SM4_CBC")){
			return SW_SM4_CBC;
		}
			
		throw new PKIException("8190", "本操作不支持此种机制类型");
	}

	/**
	 * 销毁加密机中不可导出的RSA密钥对.
	 * 
	 * @param mechanism
	 *            密钥对机制，参数中可指定密钥位置. <br/>
	 * @return 销毁成功返回TRUE，否则返回FALSE.
	 * @throws PKIException
	 *             销毁密钥对时的异常.
	 */

	@Override
	public boolean DestroyKeyPair(Mechanism mechanism) throws PKIException {
		// Only RSA pairs can be destroyed. The labels come from the non-exportable RSA prefixes
		// plus the key number, exactly as generateKeyPair builds them for its lookup, so both
		// methods address the same pair.
		String mType = mechanism.getMechanismType();
		
		if (!mType.equals("RSA")){
			
			throw new PKIException("8111", "产生非对称密钥对失败 本操作不支持此种机制类型 "
					+ mType);
		}
		
		long mechType = JavaToJNIMechanismType(mType);
		// Key number 0 is used when no GenKeyAttribute is given.
		int keyNum = 0; 			
		if (mechanism.getParam() != null){
			Object ob = mechanism.getParam();
			GenKeyAttribute keyAtt = (GenKeyAttribute)ob;
			keyNum = keyAtt.getKeyNum();
		}
		
		int keyType = Integer.parseInt(CfgTag.getNoExportRSAKeyType());
		byte[] pubKeyValue = (CfgTag.getNoExportRSAPubKeyValue() + 
									String.valueOf(keyNum)).getBytes();
		
		byte[] priKeyValue = (CfgTag.getNoExportRSAPriKeyValue() + 
									String.valueOf(keyNum)).getBytes();
		
		// The native int status becomes a boolean: 0 gives true, and any failure code gives false
		// rather than an exception.
		return DestroyKeyPair(mechType,keyType,pubKeyValue,priKeyValue,tag.getBytes()) == 0;
	}
	
	/**
	 * 得到BSP版本.
	 */

	public String Version () throws PKIException {
		
		byte[] Version = null;
		
		// This native call takes no label argument; its reply carries the text under Version.
		Version = getVersion();
		
		ByteArrayInputStream in = new ByteArrayInputStream(Version);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			throw new PKIException("8193", "产生随机数失败", ex);
		}
		
		return recvData.getProperty("Version");
	}
	

	// 得到库版本信息
	private native byte[] getVersion();
	
	// 初始化硬库
	private native int p11Initialize(byte[] libPath, byte[] tag,int slot);
	
	// 产生对称密钥
	private native byte[] generateKey(long mechType, int keyLength, byte[] tag);
	
	// 产生非对称密钥对
	private native byte[] generateKeyPair(long mechType,int keyLength, byte[] tag);
	
	// 查找不可导出的密钥对
	private native byte[] findKeyPair(long mechType,int keyType,byte[] pubKeyValue,byte[] priKeyValue, byte[] tag);
	
	// 替换指定位置公私钥对信息
	private native byte[] updateKeyPair(long mechType,byte[] pubKey,byte[] prvKey,
			int hardPos,byte[] pubLabel,byte[] prvLabel, byte[] id,byte[] tag);
	
	// 删除指定的非对称密钥对
	private native int DestroyKeyPair(long mechType,int keyType,byte[] pubKeyValue,byte[] priKeyValue, byte[] tag);

	// 签名
	private native byte[] sign(long mechType, int keyType, byte[] key,
			byte[] sourceData, byte[] tag);

	// 验证签名
	private native byte[] verifySign(long mechType, int keyType, byte[] key,
			byte[] sourceData, byte[] signData, byte[] tag);

	// 加密
	private native byte[] encrypt(long mechType, int keyType, byte[] key,
			byte[] sourceData, byte[] iv, byte[] tag);
	
	// 对称密钥数字信封
	private native  byte[] wrapKeyEnc(byte[] pubKey,byte[] sysKey,
			long pubEncMech,long sysEncMech,byte[] data,
			byte[] iv, byte[] tag);
	
	// 使用加密机主密钥加密
	private native byte[] masterEncrypt(long masterKeyEnc, int masterKeyType, byte[] masterKeyValue,
			byte[] sourceData, byte[] iv, byte[] tag);

	// 使用加密机主密钥解密
	private native byte[] masterDecrypt(long masterKeyEnc, int masterKeyType, byte[] masterKeyValue,
			byte[] encryptedData, byte[] iv, byte[] tag);

	// 解密
	private native byte[] decrypt(long mechType, int keyType, byte[] key,
			byte[] encryptedData, byte[] iv, byte[] tag);

	// 导入证书
	private native byte[] importCert(byte[] dn, byte[] certData, byte[] keyId,
			byte[] tag);

	// 获得證書
	private native byte[] getCert(byte[] keyId, byte[] tag);
	
	// 删除证书
	private native byte[] destroyCert(byte[] dn, byte[] certObject, byte[] tag);
	
	// 删除所有的证书
	private native byte[] destroyCerts(byte[] certObject, byte[] tag);

	// 释放加密机相关的资源
	private native int p11Finalize(byte[] tag);

	// 生成摘要
	private native byte[] digest(long mechType, byte[] sourceData, byte[] tag);

	// 随机数
	private native byte[] generateRandom(int length, byte[] tag);

	// 分块操作
	private native byte[] encryptInit(long mechType, int keyType, byte[] key,
			byte[] iv, byte[] tag);

	/**
	 * Streaming encryption calls take the session handle from encryptInit's SessInfo reply; the
	 * Java wrappers read EncData from an update reply and only Error from the final one.
	 */
	private native byte[] encryptUpdate(long hSess, byte[] sourceData, byte[] tag);

	private native byte[] encryptFinal(long hSess, byte[] tag);

	/**
	 * Decryption counterpart of the calls above: decryptInit returns SessInfo, decryptUpdate
	 * returns DecData, and decryptFinal is read only for Error.
	 */
	private native byte[] decryptInit(long mechType, int keyType, byte[] key,
			byte[] iv, byte[] tag);

	private native byte[] decryptUpdate(long hSess, byte[] sourceData, byte[] tag);

	private native byte[] decryptFinal(long hSess, byte[] tag);

	/**
	 * Sign, verify and digest sessions work the same way; every caller in this class passes null
	 * for param.
	 */
	private native byte[] SignInit(long mechType, int keyType, byte[] key,
			byte[] param, byte[] tag);

	/**
	 * Returns a plain int status instead of a Properties reply, like VerifyUpdate and
	 * DigestUpdate.
	 */
	private native int SignUpdate(long hSess, byte[] sourceData, byte[] tag);

	private native byte[] SignFinal(long hSess, byte[] tag);

	private native byte[] VerifyInit(long mechType, int keyType, byte[] key,
			byte[] param, byte[] tag);

	private native int VerifyUpdate(long hSess, byte[] sourceData, byte[] tag);

	/**
	 * Callers treat 0 as a valid signature and 192 as an invalid one; other values are errors.
	 */
	private native int VerifyFinal(long hSess, byte[] signData, byte[] tag);

	/**
	 * Returns a reply whose SessInfo entry holds the digest session handle.
	 */
	private native byte[] DigestInit(long mechType, byte[] param, byte[] tag);

	private native int DigestUpdate(long hSess, byte[] sourceData, byte[] tag);

	private native byte[] DigestFinal(long hSess, byte[] tag);

	// 替换指定位置公私钥对信息
	private native byte[] updateKeyPair(byte[] pubKey,byte[] prvKey,
			long mechType, long keyHandle,byte[] pubLabel,
			byte[] prvLabel, byte[] id);
	
	// 得到MRTD版本信息
	private native byte[] getMRTDVision(byte[] fileName, byte[] tag);
	
	/**
	 * 模块测试接口
	 * 
	 * @param args 
	 *            传入参数信息<br/>
	 */
	public static void main(String[] args) {
		
		try {
			
			JHARDLib instance = null;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#digest(cn.com.talvevo.ida.util.pki.cipher.Mechanism, java.io.InputStream)
	 */
	public byte[] digest(Mechanism mechanism, InputStream sourceData)
			throws PKIException {
		
		// Same mechanism check as the byte-array digest, but the data is fed to a native digest
		// session piece by piece.
		String mType = mechanism.getMechanismType();

		if (!mType.equals("MD2") && !mType.equals("MD5")
				&& !mType.equals("SM3") && !mType.equals("SHA1")
				&& !mType.equals("SHA224") && !mType.equals("SHA256")
				&& !mType.equals("SHA384") && !mType.equals("SHA512")) {
			throw new PKIException("8192", "文摘操作失败 本操作不支持此种机制类型 "
					+ mType);
		}

		long mechType = JavaToJNIMechanismType(mType);

		byte[] digest = null;
		
		byte[] sessionInfo = null;
		
		// Opens a native digest session; its handle arrives as decimal text in SessInfo.
		sessionInfo = DigestInit(mechType,null,tag.getBytes());

		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);
		
		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			throw new PKIException("8192", "文摘操作失败" , ex);
		}

		String info = recvData.getProperty("SessInfo");
		
		String error = recvData.getProperty("Error");
		
		long hSess = 0;
		
		if (error.equals(JIT_CKR_OK) && info != null) {
			
			// The handle is parsed with Integer.parseInt, so a value beyond the int range throws
			// NumberFormatException, while decryptInit and encryptInit use Long.parseLong.
			hSess = Integer.parseInt(info);
			
			try {
				// Reads up to 1024 bytes at a time and copies each read into an array of exactly
				// that length, because the native call takes a whole array; a 2500-byte stream may
				// arrive as 1024, 1024 and 452 bytes. A read of 0 also ends the loop.
				byte[] buffer = new byte[1024];
				int i = 0;
				
				while ((i = sourceData.read(buffer)) > 0) {
					byte[] data = new byte[i];
					System.arraycopy(buffer,0,data,0,i);
					int rv = DigestUpdate(hSess,data,tag.getBytes());
					if(0 != rv) {
						error = String.valueOf(rv);
						PKIException e = new PKIException(error, errorDesc(error));
						throw new PKIException("8192", "文摘操作失败", e);
					}
				}
			} catch (Exception ex) {
				// This catch also catches the PKIException thrown inside the loop, so the native
				// status ends up nested two levels below the outer 8192.
				throw new PKIException("8192", "文摘操作失败", ex);
			}
			
			// DigestFinal closes the session and returns the digest in hex under DigestData.
			digest = DigestFinal(hSess,tag.getBytes());
			in = new ByteArrayInputStream(digest);
			
			recvData = new Properties();

			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8192", "文摘操作失败", e);
			}
			
			String recvDig = recvData.getProperty("DigestData");

			error = recvData.getProperty("Error");
			
			if (error.equals(JIT_CKR_OK) && recvDig != null){

				Hex hex = new Hex();
				
				digest = hex.decode(recvDig);
				return digest;
			}else{
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8192", "文摘操作失败", e);
			}
		}else{
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8192", "文摘操作失败", e);
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#mac(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream)
	 */
	public byte[] mac(Mechanism mechanism, JKey key, InputStream sourceData)
			throws PKIException {
		throw new PKIException("8193", "MAC操作失败 mac() JHardLib didn't support Stream-Operation yet. ");
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#verifyMac(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream, byte[])
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key,
			InputStream sourceData, byte[] macData) throws PKIException {
		throw new PKIException("8194", "验证MAC操作失败 verifyMac() JHardLib didn't support Stream-Operation yet. ");
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#sign(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream)
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, InputStream sourceData)
			throws PKIException {

		String mType = mechanism.getMechanismType();

		// Same mechanisms as the byte-array sign, including RSA/ECB/PKCS1PADDING.
		if (!mType.equals("MD5withRSAEncryption")
				&& !mType.equals("RSA/ECB/PKCS1PADDING")
				&& !mType.equals("SHA1withRSAEncryption")
				&& !mType.equals("SHA1withECDSA")
				&& !mType.equals("SHA224withECDSA")
				&& !mType.equals("SHA256withECDSA")
				&& !mType.equals("SHA1withDSA")
				&& !mType.equals("SHA224withDSA")
				&& !mType.equals("SHA256withDSA")
				&& !mType.equals("SM3withSM2Encryption")
				&& !mType.equals("SHA224withRSAEncryption")
				&& !mType.equals("SHA256withRSAEncryption")
				&& !mType.equals("SHA384withRSAEncryption")
				&& !mType.equals("SHA512withRSAEncryption")) {
			throw new PKIException("8195",
					"签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		
		byte[] signData = null;
		
		byte[] sessionInfo = null;
		
		byte[] key = null;

		// The key is chosen as in the byte-array sign: bytes by value, otherwise the device ID as
		// decimal text.
		if (prvKey.getKey() != null){
			key = Parser.softKey2HardCustomKey(prvKey.getKeyType(), prvKey
					.getKey());
		}else{
			key = Long.toString(prvKey.getKeyID()).getBytes();
		}
		
		sessionInfo = SignInit(mechType, JavaToJNIKeyType(prvKey.getKeyType()),
				key , null,tag.getBytes());
		
		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			
			throw new PKIException("8195", "签名操作失败", e);
		}

		String info = recvData.getProperty("SessInfo");
		
		String error = recvData.getProperty("Error");
		
		long hSess = 0;
		
		if (error.equals(JIT_CKR_OK) && info != null) {
			
			hSess = Integer.parseInt(info);
			
			try {
				byte[] buffer = new byte[1024];
				int i = 0;
				
				// Chunks of up to 1024 bytes go to SignUpdate in read order; a nonzero status
				// stops the loop and is rethrown nested inside 8195.
				while ((i = sourceData.read(buffer)) > 0) {
					byte[] data = new byte[i];
					System.arraycopy(buffer,0,data,0,i);
					int rv = SignUpdate(hSess,data,tag.getBytes());
					if( 0 != rv) {
						error = String.valueOf(rv);
						PKIException e = new PKIException(error, errorDesc(error));
						throw new PKIException("8195", "签名操作失败", e);					
					}
				}
			} catch (Exception ex) {
				throw new PKIException("8195", "签名操作失败", ex);
			}
			
			// SignFinal closes the session and returns the signature in hex under SignData.
			signData = SignFinal(hSess,tag.getBytes());
			in = new ByteArrayInputStream(signData);
			
			recvData = new Properties();

			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				throw new PKIException("8195", "签名操作失败", e);
			}
			
			String recvSign = recvData.getProperty("SignData");
			error = recvData.getProperty("Error");
			
			if (error.equals(JIT_CKR_OK) && recvSign != null){
				
				Hex hex = new Hex();
				
				byte[] sign = hex.decode(recvSign);

				return sign;
			}else{
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8195", "签名操作失败", e);
			}
		}else{
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8195", "签名操作失败", e);
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#verifySign(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream, byte[])
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			InputStream sourceData, byte[] signData) throws PKIException {
	
			String mType = mechanism.getMechanismType();

			// Unlike the byte-array verifySign, this list includes RSA/ECB/PKCS1PADDING.
			if (!mType.equals("MD5withRSAEncryption")
					&& !mType.equals("RSA/ECB/PKCS1PADDING")
					&& !mType.equals("SHA1withRSAEncryption")
					&& !mType.equals("SHA1withECDSA")
					&& !mType.equals("SHA224withECDSA")
					&& !mType.equals("SHA256withECDSA")
					&& !mType.equals("SHA1withDSA")
					&& !mType.equals("SHA224withDSA")
					&& !mType.equals("SHA256withDSA")
					&& !mType.equals("SM3withSM2Encryption")
					&& !mType.equals("SHA224withRSAEncryption")
					&& !mType.equals("SHA256withRSAEncryption")
					&& !mType.equals("SHA384withRSAEncryption")
					&& !mType.equals("SHA512withRSAEncryption")) {
				throw new PKIException("8196",
						"验证签名操作失败 本操作不支持此种机制类型 " + mType);
			}

			long mechType = JavaToJNIMechanismType(mType);
			
			byte[] sessionInfo = null;
			
			byte[] key = null;

			// The public key is always sent by value.
			key = Parser.softKey2HardCustomKey(pubKey.getKeyType(), pubKey.getKey());
			sessionInfo = VerifyInit(mechType, JavaToJNIKeyType(pubKey
					.getKeyType()), key, null ,tag.getBytes());

			ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);

			Properties recvData = new Properties();

			try {
				recvData.load(in);
			} catch (Exception ex) {
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));

				throw new PKIException("8196", "验证签名操作失败", e);
			}

			String info = recvData.getProperty("SessInfo");
			
			String error = recvData.getProperty("Error");
			
			long hSess = 0;
			
			if (error.equals(JIT_CKR_OK) && info != null) {
				
				hSess = Integer.parseInt(info);
				
				int rv = 0;
				
				try {
					byte[] buffer = new byte[1024];
					int i = 0;
					
					// Each chunk is fed to the verify session in read order; the signature itself
					// goes only to VerifyFinal.
					while ((i = sourceData.read(buffer)) > 0 ) {
						byte[] data = new byte[i];
						
						System.arraycopy(buffer,0,data,0,i);
						rv = VerifyUpdate(hSess,data,tag.getBytes());
						if ( 0 != rv ) {
							error = String.valueOf(rv);
							PKIException e = new PKIException(error, errorDesc(error));
							throw new PKIException("8196", "验证签名操作失败", e);
						}
					}
				} catch (Exception ex) {
					throw new PKIException("8196", "验证签名操作失败", ex);
				}
				
				// 192 is the value of JIT_CKR_SIGNATURE_INVALID and yields false, so a wrong
				// signature is a normal result here; 0 yields true and other codes throw 8196.
				rv = VerifyFinal(hSess,signData,tag.getBytes());
				if (0 == rv) {
					return true;
				}
				// 签名无效
				if (192 == rv) {
					return false;
				}
				error = String.valueOf(rv);
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8196", "验证签名操作失败", e);
			}else{
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8196", "验证签名操作失败", e);
			}
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#encrypt(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream)
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData)
			throws PKIException {
		// Memory use grows with the input size because the whole stream is buffered; the array
		// overload then pads and encrypts it in one call, and any failure, including its
		// PKIException, is wrapped again in 8190.
		try {
			// The whole input is read until the end of the stream.
			byte[] data = Streams.readAll(sourceData);
			return encrypt(mechanism, enKey, data);			
		} catch (Exception ex) {
			throw new PKIException("8190", "加密操作失败", ex);
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#decrypt(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream)
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey,
			InputStream encryptedData) throws PKIException {
			// The whole ciphertext is read into memory and handed to the array decrypt, which also
			// strips padding; any exception is wrapped again in 8191.
			try {
				byte[] data = Streams.readAll(encryptedData);
				return decrypt(mechanism, deKey, data);
			} catch (Exception ex) {
				throw new PKIException("8191", "解密操作失败", ex);
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#encrypt(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream, java.io.OutputStream)
	 */
	public long encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData,
			OutputStream out) throws PKIException {
		// Opens a native encryption session that the loop below feeds; the handle lives only in hd
		// for this call.
		JHandle hd = encryptInit(mechanism, enKey);
		int encLen = 0;
		try {
			// Streams.readFully fills the 1024-byte buffer unless the stream ends, so every chunk
			// except the last is a multiple of both 8 and 16 and passes the block-size check in
			// encryptUpdate.
			byte[] buffer = new byte[1024];
			byte[] data = null;
			byte[] enc = null;
			
			int i = 0;
			
			while((i = Streams.readFully(sourceData, buffer)) > 0) {
				// A chunk is encrypted here only once another read follows it. The last chunk,
				// short or full, goes to encryptFinal, which pads it.
				if (null != data) {
					enc = encryptUpdate(hd, mechanism, data);
					if (null == enc) {
						throw new PKIException("8190", "加密操作失败");
					}
					encLen += enc.length;
					out.write(enc);
				}
				data = new byte [i];
				System.arraycopy(buffer, 0, data, 0, i);
			}
			// Traced for 2500 bytes under AES/ECB/PKCS7Padding: reads of 1024, 1024 and 452; the
			// first two go to encryptUpdate, and 452 comes here, where padding makes it 464, so
			// 2512 plaintext bytes are encrypted. An input of exactly 2048 bytes sends its second
			// 1024-byte chunk here, and it gains a full 16-byte pad block.
			enc = encryptFinal(hd, mechanism, data);
			if (null == enc) {
				throw new PKIException("8190", "加密操作失败");
			}
			encLen += enc.length;
			out.write(enc);
			// The count is the number of ciphertext bytes written to out, accumulated in an int.
			return encLen;				
		} catch (Exception ex) {
			throw new PKIException("8190", "加密操作失败", ex);
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#decrypt(cn.com.talvevo.ida.util.pki.cipher.Mechanism, cn.com.talvevo.ida.util.pki.cipher.JKey, java.io.InputStream, java.io.OutputStream)
	 */
	public long decrypt(Mechanism mechanism, JKey deKey,
			InputStream encryptedData, OutputStream out) throws PKIException {
		// Opens a native decryption session that the loop below feeds.
		JHandle hd = decryptInit(mechanism, deKey);
		
		long decLen = 0;
		int i = 0;
		
		try {
			byte[] buffer = new byte[1024];
			byte[] dec = null;
			byte[] data = null;
			// A full chunk is decrypted as soon as the next read shows it is not the last; decLen
			// sums the plaintext bytes written.
			while((i = Streams.readFully(encryptedData, buffer)) > 0) {
				// The last chunk, short or full, is held back here so that decryptFinal can strip
				// the padding from its plaintext.
				if (null != data) {
					dec = decryptUpdate(hd, mechanism, data);
					if (null == dec) {
						throw new PKIException("8191", "解密操作失败");
					}
					
					decLen += dec.length;
					out.write(dec);
				}
				data = new byte[i];
				System.arraycopy(buffer, 0, data, 0, i);
			}

			// The last chunk goes to decryptFinal, which decrypts it and strips the padding when
			// the mechanism pads.
			dec = decryptFinal(hd, mechanism, data);
			if (null == dec) {
				throw new PKIException("8191", "解密操作失败");
			}
			decLen += dec.length;
			out.write(dec);	
			
			return decLen;
		} catch (Exception ex) {
			throw new PKIException("8191", "解密操作失败", ex);
		} 
	}

	/**
	 * 解密，最终处理加密数据流的尾部数据块.
	 * 
	 * @param handle
	 *            由decryptInit返回的JHandle对象. <br/>
	 * @param mechanism
	 *            操作机制. <br/>
	 * @param sourceData
	 *            数据流的尾部数据，可为null. <br/>
	 * @return 操作成功，返回操作结果.
	 * @throws PKIException
	 *             在本类的解密操作时的异常.
	 */
	public byte[] decryptFinal(JHandle handle, Mechanism mechanism, byte[] sourceData)
		throws PKIException {
		
			String mType = mechanism.getMechanismType();
			
			// Same mechanism check as decryptInit; the handle already carries the session, so here
			// the mechanism matters only for the check and for padding removal.
			if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING")
					&& !mType.equals("DES/ECB/PKCS7Padding")
					&& !mType.equals("DES/CBC/PKCS7Padding")
					&& !mType.equals("DESede/ECB/PKCS7Padding")
					&& !mType.equals("DESede/CBC/PKCS7Padding")
					&& !mType.equals("SM2_RAW") && !mType.equals("SF33_CBC")
					&& !mType.equals("AES/CBC/PKCS7Padding")
					&& !mType.equals("AES/ECB/PKCS7Padding")
					&& !mType.equals("SM4_ECB") && !mType.equals("SM4_CBC") 
					&& !mType.equals("SCB2_CBC")
					&& !mType.equals("SCB2_ECB") && !mType.equals("CKM_RSA_RAW")) {
				throw new PKIException("8191", "解密操作失败 本操作不支持此种机制类型 "
						+ mType);
			}
			// Called only for its check: an unmapped name would throw 8190 here.
			JavaToJNIMechanismType(mType);

			byte[] decData = null;

			byte[] tmpdec = null;

			// The tail chunk is decrypted through decryptUpdate first; the native final call then
			// only closes the session and reports its status, and no plaintext is read from it.
			if (null != sourceData) {
				tmpdec = decryptUpdate(handle,mechanism,sourceData);
				if (null == tmpdec) {
					throw new PKIException("8191", "解密操作失败");
				}
			}
			decData = decryptFinal(handle.getHardLibHandle(),tag.getBytes());

			ByteArrayInputStream in = new ByteArrayInputStream(decData);

			Properties recvData = new Properties();

			try {
				recvData.load(in);
			} catch (Exception ex) {
				
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				
				throw new PKIException("8191", "解密操作失败", e);
			}

			String error = recvData.getProperty("Error");
			
			if (error.equals(JIT_CKR_OK)) {
	
				// Padding comes off the tail chunk's plaintext, which must therefore contain the
				// whole pad; e.g. a tail ending in sixteen bytes of value 16 under AES loses that
				// full block.
				if (mechanism.isPad()) {
					tmpdec = paddingDrop(mechanism,tmpdec);
				}
				
				return tmpdec;
			}
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8191", "解密操作失败", e);

		}
	
	/**
	 * 初始化解密操作.
	 * 
	 * @param mechanism
	 *            机制. <br/>
	 * @param deKey
	 *            解密密钥. <br/>
	 * @return 初始化成功，返回解密句柄.
	 * @throws PKIException
	 *             在本类的解密初始化时的异常.
	 */

	public JHandle decryptInit(Mechanism mechanism, JKey deKey)
			throws PKIException {
		
		String mType = mechanism.getMechanismType();
		
		// Accepts the same mechanisms as the other streaming methods, including SM2_RAW and
		// CKM_RSA_RAW.
		if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING")
				&& !mType.equals("DES/ECB/PKCS7Padding")
				&& !mType.equals("DES/CBC/PKCS7Padding")
				&& !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("DESede/CBC/PKCS7Padding")
				&& !mType.equals("SM2_RAW") && !mType.equals("SF33_CBC")
				&& !mType.equals("AES/CBC/PKCS7Padding")
				&& !mType.equals("AES/ECB/PKCS7Padding")
				&& !mType.equals("SM4_ECB") && !mType.equals("SM4_CBC")
				&& !mType.equals("SCB2_CBC")
				&& !mType.equals("SCB2_ECB") && !mType.equals("CKM_RSA_RAW")) {
			throw new PKIException("8191", "解密操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		long mechType = JavaToJNIMechanismType(mType);
		
		// A CBCParam supplies the IV; any other parameter type makes the cast throw.
		CBCParam cbcParam = (CBCParam)mechanism.getParam();
		byte[] cbcIv = null;
		if (null != cbcParam ) {
			cbcIv = cbcParam.getIv();
		} 
		JHandle encHandle = null;		
		byte[] decInit = null;
		// Key selection mirrors decrypt, except that there is no MASTERKEY branch: RSA_PKCS by ID
		// or by value, raw RSA and SM2_RAW by value, otherwise raw symmetric bytes.
		if (mechType == RSA_PKCS && deKey.getKey() == null){
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey
					.getKeyType()), Long.toString(deKey.getKeyID()).getBytes(), cbcIv, tag
					.getBytes());
		} else if (mechType == RSA_PKCS && deKey.getKey() != null){
			
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey
					.getKeyType()), Parser.softKey2HardCustomKey(deKey
					.getKeyType(),deKey.getKey()), cbcIv, tag
					.getBytes());

		} else if (mechType == CKM_RSA_RAW && deKey.getKey() != null){
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey
					.getKeyType()), Parser.softKey2HardCustomKey(deKey
					.getKeyType(),deKey.getKey()), cbcIv, tag
					.getBytes());
		} else if (mechType == SW_SM2_RAW && deKey.getKey() != null){
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey
					.getKeyType()), Parser.softKey2HardCustomKey(deKey
					.getKeyType(),deKey.getKey()), cbcIv, tag
					.getBytes());
		}else {
			decInit = decryptInit(mechType, JavaToJNIKeyType(deKey
					.getKeyType()), deKey.getKey(), cbcIv, tag.getBytes());
		}

		ByteArrayInputStream in = new ByteArrayInputStream(decInit);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			
			throw new PKIException("8191", "解密操作失败", e);
		}

		String recvDecInit= recvData.getProperty("SessInfo");

		String error = recvData.getProperty("Error");

		if (error.equals(JIT_CKR_OK) && recvDecInit != null) {

			// The handle is parsed with Long.parseLong and stored in a new JHandle with a null
			// second argument.
			encHandle = new JHandle(Long.parseLong(recvDecInit),null);

			return encHandle;
		}
		
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8191", "解密操作失败", e);
			
		}

	/**
	 * 解密，更新解密数据流.
	 * 
	 * @param handle
	 *            由decryptInit返回的JHandle对象. <br/>
	 * @param mechanism
	 *            操作机制. <br/>
	 * @param sourceData
	 *            待解密的数据块. <br/>
	 * @return 操作成功，返回操作结果.
	 * @throws PKIException
	 *             在本类的解密操作时的异常.
	 */
	public byte[] decryptUpdate(JHandle handle, Mechanism mechanism, byte[] sourceData)
		throws PKIException {
		
			// Sends one chunk to the native session and returns its plaintext, decoded from the
			// hex DecData entry, without removing padding.
			String mType = mechanism.getMechanismType();
			
			if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING")
					&& !mType.equals("DES/ECB/PKCS7Padding")
					&& !mType.equals("DES/CBC/PKCS7Padding")
					&& !mType.equals("DESede/ECB/PKCS7Padding")
					&& !mType.equals("DESede/CBC/PKCS7Padding")
					&& !mType.equals("SM2_RAW") && !mType.equals("SF33_CBC")
					&& !mType.equals("AES/CBC/PKCS7Padding")
					&& !mType.equals("AES/ECB/PKCS7Padding")
					&& !mType.equals("SM4_ECB") && !mType.equals("SM4_CBC") 
					&& !mType.equals("SCB2_CBC")
					&& !mType.equals("SCB2_ECB") && !mType.equals("CKM_RSA_RAW")) {
				throw new PKIException("8191", "解密操作失败 本操作不支持此种机制类型 "
						+ mType);
			}
			JavaToJNIMechanismType(mType);

			byte[] decData = null;
			
			decData = decryptUpdate(handle.getHardLibHandle(),sourceData,tag.getBytes());

			ByteArrayInputStream in = new ByteArrayInputStream(decData);

			Properties recvData = new Properties();

			try {
				recvData.load(in);
			} catch (Exception ex) {
				
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				
				throw new PKIException("8191", "解密操作失败", e);
			}

			String recvDec = recvData.getProperty("DecData");

			String error = recvData.getProperty("Error");

			if (error.equals(JIT_CKR_OK) && recvDec != null){

				Hex hex = new Hex();

				byte[] dec = hex.decode(recvDec);
				
				return dec;
			}
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8191", "解密操作失败", e);
		}

	/**
	 * 加密，最终处理加密数据流的尾部数据块.
	 * 
	 * @param handle
	 *            由encryptInit返回的JHandle对象. <br/>
	 * @param mechanism
	 *            操作机制. <br/>
	 * @param sourceData
	 *            数据流的尾部数据，可为null. <br/>
	 * @return 操作成功，返回尾部数据的加密结果.
	 * @throws PKIException
	 *             在本类的加密操作时的异常.
	 */
	public byte[] encryptFinal(JHandle handle, Mechanism mechanism, byte[] sourceData)
		throws PKIException {
		
			String mType = mechanism.getMechanismType();
			
			if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING")
					&& !mType.equals("DES/ECB/PKCS7Padding")
					&& !mType.equals("DES/CBC/PKCS7Padding")
					&& !mType.equals("DESede/ECB/PKCS7Padding")
					&& !mType.equals("DESede/CBC/PKCS7Padding")
					&& !mType.equals("SM2_RAW") && !mType.equals("SF33_CBC")
					&& !mType.equals("AES/CBC/PKCS7Padding")
					&& !mType.equals("AES/ECB/PKCS7Padding")
					&& !mType.equals("SM4_ECB") && !mType.equals("SM4_CBC") 
					&& !mType.equals("SCB2_CBC")
					&& !mType.equals("SCB2_ECB") && !mType.equals("CKM_RSA_RAW")) {
				throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 "
						+ mType);
			}
			JavaToJNIMechanismType(mType);

			byte[] encData = null;

		
			// Padding is added before the update so the padded tail is a whole number of blocks
			// and passes isDataEnough, e.g. 452 bytes under AES become 464.
			if (mechanism.isPad()) {
				sourceData = getPaddingData(mechanism,sourceData);
			}
			
			byte[] tmpenc = null;
			// A null tail skips the update, and the method returns null after closing the session.
			if (null != sourceData) {
				tmpenc = encryptUpdate(handle,mechanism,sourceData);
				if (null == tmpenc) {
					throw new PKIException("8190", "加密操作失败");
				}
			}
			
			// The native final call closes the session; only its Error entry is read, and the
			// ciphertext returned is the update output.
			encData = encryptFinal(handle.getHardLibHandle(),tag.getBytes());
			

			ByteArrayInputStream in = new ByteArrayInputStream(encData);

			Properties recvData = new Properties();

			try {
				recvData.load(in);
			} catch (Exception ex) {
				
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				
				throw new PKIException("8190", "加密操作失败", e);
			}

			String error = recvData.getProperty("Error");
			
			if (error.equals(JIT_CKR_OK)) {
				
				return tmpenc;
			}
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8190", "加密操作失败", e);

		}

	/**
	 * 初始化加密操作.
	 * 
	 * @param mechanism
	 *            加密机制. <br/>
	 * @param enKey
	 *            加密密钥. <br/>
	 * @return 初始化成功，返回加密句柄.
	 * @throws PKIException
	 *             在本类的加密初始化时的异常.
	 */

	public JHandle encryptInit(Mechanism mechanism, JKey enKey)
			throws PKIException {
		
		String mType = mechanism.getMechanismType();
		
		if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING")
				&& !mType.equals("DES/ECB/PKCS7Padding")
				&& !mType.equals("DES/CBC/PKCS7Padding")
				&& !mType.equals("DESede/ECB/PKCS7Padding")
				&& !mType.equals("DESede/CBC/PKCS7Padding")
				&& !mType.equals("SM2_RAW") && !mType.equals("SF33_CBC")
				&& !mType.equals("AES/CBC/PKCS7Padding")
				&& !mType.equals("AES/ECB/PKCS7Padding")
				&& !mType.equals("SM4_ECB") && !mType.equals("SM4_CBC") 
				&& !mType.equals("SCB2_CBC")
				&& !mType.equals("SCB2_ECB") && !mType.equals("CKM_RSA_RAW")) {
			throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		long mechType = JavaToJNIMechanismType(mType);
		
		JHandle encHandle = null;		
		byte[] encInit = null;

		CBCParam cbcParam = (CBCParam)mechanism.getParam();
		byte[] cbcIv = null;
		if (null != cbcParam ) {
			cbcIv = cbcParam.getIv();
		}
		
		// RSA_PKCS and SM2_RAW send the key by value here; unlike encrypt, there is no branch that
		// sends a device ID.
		if (mechType == RSA_PKCS){
			
			encInit = encryptInit(mechType, JavaToJNIKeyType(enKey
					.getKeyType()), Parser.softKey2HardCustomKey(enKey
					.getKeyType(),enKey.getKey()), cbcIv , tag
					.getBytes());
		}else if (mechType == SW_SM2_RAW){
			
			encInit = encryptInit(mechType, JavaToJNIKeyType(enKey
					.getKeyType()), Parser.softKey2HardCustomKey(enKey
					.getKeyType(),enKey.getKey()), cbcIv , tag
					.getBytes());
		} else {

			// Other mechanisms send the raw key bytes.
			encInit = encryptInit(mechType, JavaToJNIKeyType(enKey
					.getKeyType()), enKey.getKey(), cbcIv, tag.getBytes());
		}

		ByteArrayInputStream in = new ByteArrayInputStream(encInit);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			
			throw new PKIException("8190", "加密操作失败", e);
		}

		String recvEncInit= recvData.getProperty("SessInfo");

		String error = recvData.getProperty("Error");

		if (error.equals(JIT_CKR_OK) && recvEncInit != null) {

			// The session handle is stored in a JHandle that encryptUpdate and encryptFinal read
			// through getHardLibHandle.
			encHandle = new JHandle(Long.parseLong(recvEncInit),null);

			return encHandle;
		}
		
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8190", "加密操作失败", e);
			
	}

	/**
	 * 加密，更新加密数据流.
	 * 
	 * @param handle
	 *            由encryptInit返回的JHandle对象. <br/>
	 * @param mechanism
	 *            操作机制. <br/>
	 * @param sourceData
	 *            待加密的数据块，长度须为分组长度的整数倍. <br/>
	 * @return 操作成功，返回操作结果.
	 * @throws PKIException
	 *             在本类的加密操作时的异常.
	 */
	public byte[] encryptUpdate(JHandle handle, Mechanism mechanism, byte[] sourceData)
		throws PKIException {
		
			String mType = mechanism.getMechanismType();
			
			if (!mType.equals("SF33_ECB") && !mType.equals("RSA/ECB/PKCS1PADDING")
					&& !mType.equals("DES/ECB/PKCS7Padding")
					&& !mType.equals("DES/CBC/PKCS7Padding")
					&& !mType.equals("DESede/ECB/PKCS7Padding")
					&& !mType.equals("DESede/CBC/PKCS7Padding")
					&& !mType.equals("SM2_RAW") && !mType.equals("SF33_CBC")
					&& !mType.equals("AES/CBC/PKCS7Padding")
					&& !mType.equals("AES/ECB/PKCS7Padding")
					&& !mType.equals("SM4_ECB") && !mType.equals("SM4_CBC") 
					&& !mType.equals("SCB2_CBC")
					&& !mType.equals("SCB2_ECB") && !mType.equals("CKM_RSA_RAW")) {
				throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 "
						+ mType);
			}
			JavaToJNIMechanismType(mType);

			// The chunk must already be a whole number of cipher blocks, since padding is added
			// only in encryptFinal; e.g. 1000 bytes under SM4_ECB fail, because 1000 mod 16 is 8.
			if (false == isDataEnough(mechanism,sourceData)){
				throw new PKIException("8190", "加密操作失败 source need padding enough");
			}
			
			byte[] encData = null;
			
			// The hex EncData entry of the reply holds the ciphertext for this chunk.
			encData = encryptUpdate(handle.getHardLibHandle(),sourceData,tag.getBytes());
			

			ByteArrayInputStream in = new ByteArrayInputStream(encData);

			Properties recvData = new Properties();

			try {
				recvData.load(in);
			} catch (Exception ex) {
				
				PKIException e = new PKIException(JIT_PARSE_FAIL,
						errorDesc(JIT_PARSE_FAIL));
				
				throw new PKIException("8190", "加密操作失败", e);
			}

			String recvEnc = recvData.getProperty("EncData");

			String error = recvData.getProperty("Error");

			if (error.equals(JIT_CKR_OK) && recvEnc != null){

				Hex hex = new Hex();

				byte[] enc = hex.decode(recvEnc);

				return enc;
			}
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8190", "加密操作失败", e);
		}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#getCfgTagName()
	 */
	public String getCfgTagName() throws PKIException {
		return tag;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#setCfgTag(cn.com.talvevo.ida.util.pki.PKIToolConfig)
	 */
	public void setCfgTag(PKIToolConfig cfg) throws PKIException {
		// Replaces both the configuration and the label; a later Initialize keeps this
		// configuration, because it loads one only while CfgTag is null.
		CfgTag = cfg;
		tag = cfg.getTagName();
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.cipher.Session#getCfgTag()
	 */
	public PKIToolConfig getCfgTag() throws PKIException {
		return CfgTag;
	}
	
	/**
	 * Maps a cipher mechanism to the key-generation mechanism of the same algorithm, e.g. SM4_CBC
	 * to SM4 and RSA/ECB/PKCS1PADDING to RSA; unknown or null input gives null.
	 */
	private Mechanism encMech2genMech(Mechanism encMech) throws PKIException {
		if (null == encMech) return null;
		String mech = encMech.getMechanismType();
		if (mech.equals("SF33_ECB") || mech.equals("SF33_CBC")) return new Mechanism("SF33");
		if (mech.equals("DES/ECB/PKCS7Padding") || mech.equals("DES/CBC/PKCS7Padding"))
		    return new Mechanism("DES");
		if (mech.equals("DESede/ECB/PKCS7Padding") || mech.equals("DESede/CBC/PKCS7Padding"))
			return new Mechanism("DESede");
		if (mech.equals("AES/ECB/PKCS7Padding") || mech.equals("AES/CBC/PKCS7Padding"))
			return new Mechanism("AES");
		if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC")) return new Mechanism("SCB2");
		if (mech.equals("RSA/ECB/PKCS1PADDING")) return new Mechanism("RSA");
		if (mech.equals("SM2_RAW")) return new Mechanism("SM2");
		if (mech.equals("SM4_ECB") || mech.equals("SM4_CBC")) return new Mechanism("SM4");
		return null;
	}
	/**
	 * Maps a symmetric cipher mechanism to the key type name for a JKey holding its key, e.g.
	 * SCB2_ECB to SCB2; updateKeyPairEx uses it to type the decrypted session key, and asymmetric
	 * or unknown mechanisms give null.
	 */
	private String encMech2KeyType(Mechanism encMech) throws PKIException {
		if (null == encMech) return null;
		String mech = encMech.getMechanismType();
		if (mech.equals("SF33_ECB") || mech.equals("SF33_CBC")) return "SF33";
		if (mech.equals("DES/ECB/PKCS7Padding") || mech.equals("DES/CBC/PKCS7Padding"))
		    return "DES";
		if (mech.equals("DESede/ECB/PKCS7Padding") || mech.equals("DESede/CBC/PKCS7Padding"))
			return "DESede";
		if (mech.equals("AES/ECB/PKCS7Padding") || mech.equals("AES/CBC/PKCS7Padding"))
			return "AES";
		if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC")) return "SCB2";
		if (mech.equals("SM4_ECB") || mech.equals("SM4_CBC")) return "SM4";
		return null;
	}

	/**
	 * wrap key(env).
	 * 
	 * @param pubKey
	 *             公钥. <br/>
	 * @param sysKey
	 *             对称密钥，可为null. <br/>
	 * @param pubEncMech
	 *             公钥加密机制. <br/>
	 * @param sysEncMech
	 *             对称密钥加密机制. <br/>
	 * @param data
	 *             加密原文. <br/>
	 * @return 
	 *             加密成功，返回包含加密后的数据和加密后的对称密钥的列表.
	 * @throws PKIException
	 *             加密过程中异常.
	 */
	public List WrapKeyEnc(JKey pubKey,JKey sysKey,
			Mechanism pubEncMech,Mechanism sysEncMech,
			byte[] data)
		throws PKIException {
		String pubEncType = pubEncMech.getMechanismType();
		String sysEnctype = sysEncMech.getMechanismType();
		// The symmetric mechanism must be a DES, 3DES, AES, SF33, SCB2 or SM4 mode; SF33_CBC is
		// not in this list.
		if (!sysEnctype.equals("SF33_ECB")
				&& !sysEnctype.equals("DES/CBC/PKCS7Padding")
				&& !sysEnctype.equals("DES/ECB/PKCS7Padding")
				&& !sysEnctype.equals("DESede/ECB/PKCS7Padding")
				&& !sysEnctype.equals("AES/ECB/PKCS7Padding")
				&& !sysEnctype.equals("AES/CBC/PKCS7Padding")
				&& !sysEnctype.equals("DESede/CBC/PKCS7Padding")
				&& !sysEnctype.equals("SCB2_CBC")
				&& !sysEnctype.equals("SCB2_ECB")
				&& !sysEnctype.equals("SM4_CBC")
				&& !sysEnctype.equals("SM4_ECB")) {
			throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 "
					+ sysEnctype);
		}

		// The public-key mechanism must be RSA/ECB/PKCS1PADDING or SM2_RAW.
		if (pubEncType.equals("RSA/ECB/PKCS1PADDING")
				|| pubEncType.equals("SM2_RAW")){
			// do nothing
		} else {
			throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 "
					+ pubEncType);
		}
		
		CBCParam cbcParam = (CBCParam)sysEncMech.getParam();
		byte[] cbcIv = null;
		if (null != cbcParam ) {
			cbcIv = cbcParam.getIv();
		} 
		
		// Padding happens in Java before the native call, which is why WrapPriKey turns it off for
		// its block.
		if (sysEncMech.isPad()) {
			data = getPaddingData(sysEncMech,data);
		}
	
		byte[] encData = null;
			
		long lpubEncType = JavaToJNIMechanismType(pubEncType);
		long lsysEncType = JavaToJNIMechanismType(sysEnctype);
			
		// Without a symmetric key the native call receives null for it; in both cases the reply is
		// read for WrapedSysKey, the wrapped symmetric key.
		if (null == sysKey) {
			encData = wrapKeyEnc(Parser.softKey2HardCustomKey(pubKey.getKeyType(), pubKey.getKey())
							,null,lpubEncType,lsysEncType,data, cbcIv,tag.getBytes());
			
		} else{
			encData = wrapKeyEnc(Parser.softKey2HardCustomKey(pubKey.getKeyType(), pubKey.getKey())
					,sysKey.getKey(),lpubEncType,lsysEncType,data, cbcIv, tag.getBytes());
		}
			

		ByteArrayInputStream in = new ByteArrayInputStream(encData);

		Properties recvData = new Properties();

		try {
		recvData.load(in);
		} catch (Exception ex) {
		
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
	
			throw new PKIException("8190", "加密操作失败", e);
		}

		String recvEnc = recvData.getProperty("EncData");

		String error = recvData.getProperty("Error");
		
		String outKey = recvData.getProperty("WrapedSysKey");
		
		// The list order is fixed: index 0 is the encrypted data and index 1 the wrapped symmetric
		// key, and WrapPriKey reads them by those indexes.
		List ls = new ArrayList();
		
		if (error.equals(JIT_CKR_OK) && recvEnc != null){
		
			Hex hex = new Hex();
		
			ls.add(hex.decode(recvEnc));
			ls.add(hex.decode(outKey));
			return ls;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8190", "加密操作失败", e);
	}
		
	/**
	 * 模块填充，根据算法自动填充.
	 * 
	 * @param mech
	 *            模块填充内容描述. <br/>
	 * @param data
	 *            待填充内容数据. <br/>
	 * @return <br/>
	 *             填充后的数据，data为NULL时返回NULL.
	 * @throws PKIException
	 *             填充异常.
	 */
	private byte[] getPaddingData(Mechanism mech,byte[] data)
		throws PKIException{
		// Null input yields null, so encryptFinal can skip the update on a null tail.
		if (null == data) return null;
		String mType = mech.getMechanismType();
		
		// RSA, SM2_RAW and RC4 data are returned unpadded.
		if (mType.equals("RSA/ECB/PKCS1PADDING") 
				|| mType.equals("SM2_RAW") || mType.equals("RC4")) { // do not padding
			return data;
		}
		
		byte[] ret = null;
		int pad = 0;
		
		// The 16-byte block ciphers get a 16-byte block and all others an 8-byte block. A pad of 1
		// up to a full block is always added, and every pad byte holds the pad length: 13 bytes
		// under DES gain three bytes of 3, and 16 bytes under AES gain sixteen bytes of 16.
		if (mType.equals("SF33_ECB") || mType.equals("SF33_CBC")
				|| mType.equals("SCB2_ECB") || mType.equals("SCB2_CBC")
				|| mType.equals("AES/ECB/PKCS7Padding") || mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			
			if (0 == data.length % 16) pad = 16;
			else pad = 16 - data.length % 16;
		} else {
			if (0 == data.length % 8) pad = 8;
			else pad = 8 - data.length % 8;
		}
		
		ret = new byte[data.length + pad];
		
		System.arraycopy(data,0,ret,0,data.length);
		
		for (int i = 0;i < pad;i ++) {
			ret[data.length + i] = (byte)pad;
		}
		return ret;
	}
	
	/**
	 * 检查是否需要填充.
	 * 
	 * @param mech
	 *            填充内容描述. <br/>
	 * @param data
	 *            待填充数据. <br/>
	 * @return <br/>
	 *              返回fasle，表示需要填充，否则不需要填充.
	 */
	private boolean isDataEnough(Mechanism mech,byte[] data)
		throws PKIException{
		// Null data counts as not enough.
		if (null == data) return false;
		String mType = mech.getMechanismType();
		
		if (mType.equals("RSA/ECB/PKCS1PADDING") 
				|| mType.equals("SM2_RAW") || mType.equals("RC4")) {
			return true;
		}
		
		// Returns true only when the length is a whole number of blocks, 16 bytes for SF33, SCB2,
		// AES and SM4 and 8 otherwise; e.g. 24 bytes pass for DES but fail for AES.
		if (mType.equals("SF33_ECB") || mType.equals("SF33_CBC")
				|| mType.equals("SCB2_ECB") || mType.equals("SCB2_CBC")
				|| mType.equals("AES/ECB/PKCS7Padding") || mType.equals("AES/CBC/PKCS7Padding")
				|| mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			
			if (0 == data.length % 16) return true;
			else return false;
		} else {
			if (0 == data.length % 8) return true;
			else return false;
		}
	}
		
	/**
	 * 模块填充删除，根据算法自动删除可能的填充.
	 * 
	 * @param mech
	 *            填充内容描述. <br/>
	 * @param data
	 *            待删除填充数据. <br/>
	 * @return <br/>
	 *             删除填充后的数据.
	 * @throws PKIException
	 *             填充异常.
	 */
	private byte[] paddingDrop(Mechanism mech,byte[] data)
		throws PKIException {
		
		// RSA, SM2_RAW and RC4 data are returned unchanged.
		String mType = mech.getMechanismType();
		
		if (mType.equals("RSA/ECB/PKCS1PADDING")
				|| mType.equals("SM2_RAW") || mType.equals("RC4")) {
			return data;
		}
		// The last byte is the pad count and must lie between 1 and the data length; a byte of
		// 0x80 or more is negative after the cast and fails the check.
		int pad = (int)data[data.length - 1];
		if (pad < 1 || pad > data.length) {
			throw new PKIException("drop padding error...");
		}
		
		byte[] ret = new byte[data.length - pad];
		
		System.arraycopy(data,0,ret,0,data.length - pad);
		
		return ret;
	}
	
	/**
	 * 得到会话版本.
	 */

	public String getSessVersion () throws PKIException {
		
		// Calls the MRTD native entry with a null file name and a null label, and reads the
		// lowercase version entry rather than Mrtd_version.
		byte[] version = null;
		
		version = getMRTDVision(null,null);
		
		ByteArrayInputStream in = new ByteArrayInputStream(version);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			new PKIException(JIT_PARSE_FAIL, errorDesc(JIT_PARSE_FAIL));
		}
		
		String error = recvData.getProperty("Error");
		String recvVersion = recvData.getProperty("version");
		
		if (error.equals(JIT_CKR_OK)){
			
			return recvVersion; 
		}
		
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("819", e);
		
	}
	
	/**
	 * 用ASN1封装对称密钥EnvelopedData.
	 * 
	 * @param sysEncMech
	 *            对称密钥加密机制. <br/>
	 * @param encedSysKey
	 *            对称密钥密文. <br/>
	 * @param pubkey
	 *            SM2公钥. <br/>
	 * @param encedPriKey
	 *            SM2私钥密文. <br/>
	 * @return 封装后的ASN.1结构.
	 * @throws PKIException
	 *             封装过程中异常.
	 */
	private byte[] getSM2EnvedKey(Mechanism sysEncMech,
			byte[] encedSysKey,byte[] pubkey,byte[] encedPriKey) 
		throws PKIException {
		// The symmetric mechanism chooses the OID written into the AlgorithmIdentifier: SM4_ECB,
		// SCB2_ECB and SF33_ECB map to the SM4, SM1 and SSF33 identifiers, and
		// updateKeyPairEx_sm2wraped maps them back the same way.
		DERObjectIdentifier oid = null;
		if (sysEncMech.getMechanismType().equals("SM4_ECB")) {
			oid = PKCSObjectIdentifiers.gm_SM4;
		} else if (sysEncMech.getMechanismType().equals("SCB2_ECB")) {
			oid = PKCSObjectIdentifiers.gm_SM1;
		} else if (sysEncMech.getMechanismType().equals("SF33_ECB")) {
			oid = PKCSObjectIdentifiers.gm_SSF33;
		} else if (sysEncMech.getMechanismType().equals("SM4_ECB")) {
			oid = PKCSObjectIdentifiers.gm_SM4;
		} else {
			throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 "
					+ sysEncMech.getMechanismType());
		}
		
		// The algorithm identifier carries an explicit ASN.1 NULL as its parameters.
		AlgorithmIdentifier algo = new AlgorithmIdentifier(oid, new DERNull());
		
		ByteArrayInputStream bis = new ByteArrayInputStream(encedSysKey);
		ASN1InputStream ais = new ASN1InputStream(bis);
		
		ASN1EncodableVector v = null;
		
		try {
			// The wrapped session key must already be an encoded ASN.1 SEQUENCE; any other object
			// makes the cast throw ClassCastException.
			ASN1Sequence sysKey = (ASN1Sequence)ais.readObject();
			DERBitString bitPriKey = new DERBitString(encedPriKey);
			DERBitString bitPubKey = new DERBitString(pubkey);
			// The element order (algorithm, wrapped session key, public point bit string,
			// encrypted private key bit string) is what updateKeyPairEx_sm2wraped expects when it
			// reads indexes 0, 1 and 3.
			v = new ASN1EncodableVector();
			v.add(algo);
			v.add(sysKey);
			v.add(bitPubKey);
			v.add(bitPriKey);
		} catch (IOException e) {
			throw new PKIException("8190","加密操作失败");
		}
		
		return Parser.writeDERObj2Bytes(new BERSequence(v));		
	}
	
	/**
	 * wrap SM2私钥.
	 * 
	 * @param pubKey
	 *             公钥. <br/>
	 * @param sysKey
	 *             对称密钥. <br/>
	 * @param pubEncMech
	 *             公钥加密机制. <br/>
	 * @param sysEncMech
	 *             对称密钥加密机制. <br/>
	 * @param priKey
	 *             SM2私钥. <br/>
	 * @return 
	 *             加密后的ASN1结构.
	 * @throws PKIException
	 *             加密过程中异常.
	 */
	public byte[] WrapPriKey(JKey pubKey,JKey sysKey,
			Mechanism pubEncMech,Mechanism sysEncMech,
			JKey priKey)
		throws PKIException {
		BigInteger sftd = null;
		
		try {
			// Both keys are converted to software form first to reject malformed input; any
			// failure becomes 8190 with the original message.
			Util.hardKey2SoftPubKey(pubKey); // 监测公钥是否合法
			sftd = Util.hardKey2SoftPrivKey(priKey); // 监测私钥是否合法
		} catch (Exception ex) {
			throw new PKIException("8190",ex.getMessage());
		}
		
		if (null == sftd) {
			throw new PKIException("8190" + "hardKey2SoftPrivKey error");
		}
		
		// Util.byteconvert32 turns the private scalar into bytes; exactly 32 of them are copied
		// below.
		byte[] priData = Util.byteconvert32(sftd);
		
		if (null == priData) {
			throw new PKIException("8190" + "data convert error");
		}
		
		// 前32字节补零，后32字节为私钥
		byte[] data = new byte[32 + priData.length];
		for (int i = 0;i < 32;i ++) data[i] =0;
		// The block is 32 zero bytes followed by the first 32 bytes of priData, 64 bytes in all
		// for a 32-byte priData; updateKeyPairEx later skips the first 32 bytes after decryption.
		System.arraycopy(priData,0,data,32,32);
		
		// Padding is switched off on the caller's Mechanism object because 64 bytes is already a
		// whole number of 8- and 16-byte blocks; the change stays on that object after the call.
		sysEncMech.setPad(false);
		List ls = WrapKeyEnc(pubKey, sysKey, pubEncMech, sysEncMech, data);
		byte[] encedPriKey = (byte[])ls.get(0);
		byte[] encedSysKey = (byte[])ls.get(1);
		
		SM2 sm2 = SM2.Instance();
		
		ECPoint ecpub = null;
		// The public point is recomputed from the private scalar as the curve base point times
		// that scalar, and its encoding goes into the envelope instead of pubKey.
		ecpub = sm2.ecc_point_g.multiply(sftd);
		return getSM2EnvedKey(sysEncMech,encedSysKey,ecpub.getEncoded(),encedPriKey);
	}
	
	public boolean updateKeyPairEx(JKey pubKey,byte[] encedPrvkey, String PrvkeyType,Mechanism prvEncMech,
			byte[] encedSyskey,Mechanism sysEncMech,JKey decPrvkey, int hardPos,boolean isSignKey) throws PKIException {
		// pubKey, the encrypted private key and the wrapped session key are required.
		if (null == pubKey || null == encedPrvkey || null == encedSyskey) {
			throw new PKIException("8198195","替换密钥对失败 参数不完整");
		}
		
		// Only RSA and SM2 private keys can be installed.
		if (!PrvkeyType.equals("RSA_Private") && !PrvkeyType.equals("SM2_Private")) {
			throw new PKIException("8198195","替换密钥对失败 本操作不支持此种机制类型 " + PrvkeyType);
		}
		
		// Without a decryption key, the non-exportable pair at hardPos is looked up through
		// generateKeyPair with isExport false and isSign 1, so the signing labels are used; its
		// private key then decrypts the session key.
		if (null == decPrvkey) {
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setIsExport(false);
			attr.setKeyNum(hardPos);
			attr.setIsSign(1);
			Mechanism mech;
			if (PrvkeyType.equals("RSA_Private")) {
				mech = new Mechanism("RSA");
			} else {
				mech = new Mechanism("SM2");
			}
			
			mech.setParam(attr);
			JKeyPair hardKeyPair = generateKeyPair(mech, 0);
			decPrvkey = hardKeyPair.getPrivateKey();
		}
		
		// The session key is decrypted with prvEncMech, e.g. SM2_RAW when called from
		// updateKeyPairEx_sm2wraped.
		byte[] decedSyskey = decrypt(prvEncMech, decPrvkey, encedSyskey);
		
		if (null == decedSyskey) {
			throw new PKIException("8198195","替换密钥对失败 decrypt syskey error.");
		}
		
		String sysType = encMech2KeyType(sysEncMech);
		if (null == sysType) {
			throw new PKIException("8198195","替换密钥对失败 unkown syskey type.");
		}
		// The decrypted bytes become a JKey typed after the symmetric mechanism, e.g. SM4 for
		// SM4_ECB.
		JKey sysKey = new JKey(sysType,decedSyskey);
		
		long mechType;
		if (PrvkeyType.equals("RSA_Private")) {
			mechType = RSA;
		} else {
			mechType = SW_SM2;
		}
		
		// Padding is off, so the decrypted private-key block keeps the exact layout it had when
		// wrapped; this changes the caller's Mechanism.
		sysEncMech.setPad(false);
		
		byte[] decedPrvkey = decrypt(sysEncMech, sysKey, encedPrvkey);
		
		byte[] returnData;
		
		byte[] pubData;
		byte[] prvData;
		byte[] pubLabel;
		byte[] prvLabel;
		byte[] id;
		
		// For RSA, the decrypted bytes are taken as the private key and converted as RSA_Private;
		// the labels and ID come from the non-exportable RSA settings.
		if (PrvkeyType.equals("RSA_Private")) {
			pubData = Parser.softKey2HardCustomKey(pubKey.getKeyType(),pubKey.getKey());
			prvData = Parser.softKey2HardCustomKey("RSA_Private",decedPrvkey);
			pubLabel = CfgTag.getNoExportRSAPubKeyValue().getBytes();
			prvLabel = CfgTag.getNoExportRSAPriKeyValue().getBytes(); 
			id = CfgTag.getNoExportRSAKeyValue().getBytes();
		} else {
			pubData = Parser.softKey2HardCustomKey(pubKey.getKeyType(),pubKey.getKey());
			
			byte[] pubEcPoint;
			try {
				// The public point is the software form of pubKey without its first byte, e.g. 65
				// encoded bytes leave 64.
				byte[] tmp = Util.hardKey2SoftPubKey(pubKey);
				pubEcPoint = new byte[tmp.length - 1];
				
				System.arraycopy(tmp,1,pubEcPoint,0,tmp.length - 1);
			} catch (Exception e) {
				throw new PKIException("8198195","替换密钥对失败 get ecpoint error",e);
			}

			// 解密结果前32字节为填充，其后为私钥
			prvData = new byte[32];
			System.arraycopy(decedPrvkey,32,prvData,0,decedPrvkey.length - 32);

			// isSignKey picks the signing or the encryption label prefixes; the ID still comes
			// from the RSA setting.
			if (isSignKey) {
				pubLabel = CfgTag.getNoExportECDSAPubKeyValue().getBytes();
				prvLabel = CfgTag.getNoExportECDSAPriKeyValue().getBytes();
			} else {
				pubLabel = CfgTag.getNoExportECDSAEncPubKeyValue().getBytes();
				prvLabel = CfgTag.getNoExportECDSAEncPriKeyValue().getBytes(); 
			}
			id = CfgTag.getNoExportRSAKeyValue().getBytes();
	
			// The SM2 private key is rebuilt in software from the point and the scalar, and then
			// converted to the custom device form.
			byte[] prvKey = ECDSAParser.customData2SoftECPrivKey(pubEcPoint,prvData);
	
			prvData = Parser.softKey2HardCustomKey("SM2_Private",prvKey);
		}
		
		// The same native replacement call as updateKeyPair, with the position, labels and ID
		// prepared above.
		returnData = updateKeyPair(mechType, pubData, prvData, hardPos, pubLabel, prvLabel, id, tag.getBytes());
		
			
		ByteArrayInputStream in = new ByteArrayInputStream(returnData);
		
		Properties recvData = new Properties();
		
		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8198195","替换密钥对失败",e);
		}
		
		String error = recvData.getProperty("Error");
		
		if (!error.equals("0")) {
			PKIException e = new PKIException(error,
					errorDesc(error));
			throw new PKIException("8198195","替换密钥对失败",e);
		}
		
		return true;
	}
	public boolean updateKeyPairEx_sm2wraped(JKey pubKey,
			byte[] wrapedData, int hardPos,boolean isSignKey) throws PKIException {
		if (null == wrapedData) {
			throw new PKIException("8198195","替换密钥对失败 参数不完整");
		}
		
		// The input must parse as an ASN.1 sequence of exactly four elements, the layout
		// getSM2EnvedKey writes.
		ASN1Sequence seq = DERSequence.getInstance(Parser.writeBytes2DERObj(wrapedData));
		
		if (seq.size() != 4) {
			throw new PKIException("8198195","替换密钥对失败 unkown wrapedData");
		}
		
		AlgorithmIdentifier algo = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
		
		String oid = algo.getObjectId().getId();
		
		Mechanism sysEnc;
		JKey sysKey1 = new JKey();
		// The OID selects the symmetric mechanism used to unwrap the private key and a key type:
		// the SM4, SM1 and SSF33 identifiers give SM4_ECB, SCB2_ECB and SF33_ECB.
		if (oid.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
			sysEnc = new Mechanism("SM4_ECB");
			sysKey1.setKeyType("SM4");
			
		} else if (oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())) {
			sysEnc = new Mechanism("SCB2_ECB");
			sysKey1.setKeyType("SCB2");
		} else if (oid.equals(PKCSObjectIdentifiers.gm_SSF33.getId())) {
			sysEnc = new Mechanism("SF33_ECB");
			sysKey1.setKeyType("SF33");
		} else {
			throw new PKIException("8198195","替换密钥对失败 unsupported sys encrypt mech");
		}
		
		// Element 1 is re-encoded to bytes as the wrapped session key, and element 3's bit string
		// is the encrypted private key; element 2, the public point, is not read because pubKey is
		// passed in.
		byte[] encedSysKey = Parser.writeDERObj2Bytes(seq.getObjectAt(1));
		byte[] encedPriKey = ((DERBitString)seq.getObjectAt(3)).getBytes();
		
		if (null == encedSysKey || null == encedPriKey) {
			throw new PKIException("8198195","替换密钥对失败 unkown wrapedData");
		}
		
		// The session key is decrypted with SM2_RAW by the device key found at hardPos, since
		// decPrvkey is passed as null.
		Mechanism encMech = new Mechanism("SM2_RAW");
		
		return updateKeyPairEx(pubKey, encedPriKey, "SM2_Private", encMech, encedSysKey, sysEnc, null, hardPos,isSignKey);			
		
	}
	
	public JHandle SignInit(Mechanism mechanism, JKey prvKey)
			throws PKIException {

		String mType = mechanism.getMechanismType();

		// This list omits RSA/ECB/PKCS1PADDING, which the one-shot and stream sign accept.
		if (!mType.equals("MD5withRSAEncryption")
				&& !mType.equals("SHA1withRSAEncryption")
				&& !mType.equals("SHA1withECDSA")
				&& !mType.equals("SHA224withECDSA")
				&& !mType.equals("SHA256withECDSA")
				&& !mType.equals("SHA1withDSA")
				&& !mType.equals("SHA224withDSA")
				&& !mType.equals("SHA256withDSA")
				&& !mType.equals("SM3withSM2Encryption")
				&& !mType.equals("SHA224withRSAEncryption")
				&& !mType.equals("SHA256withRSAEncryption")
				&& !mType.equals("SHA384withRSAEncryption")
				&& !mType.equals("SHA512withRSAEncryption")) {
			throw new PKIException("8195",
					"签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		
		byte[] signData = null;
		
		byte[] sessionInfo = null;
		
		byte[] key = null;

		// Key bytes are sent by value, otherwise the device ID as decimal text.
		if (prvKey.getKey() != null){
			key = Parser.softKey2HardCustomKey(prvKey.getKeyType(), prvKey
					.getKey());
		}else{
			key = Long.toString(prvKey.getKeyID()).getBytes();
		}
		
		sessionInfo = SignInit(mechType, JavaToJNIKeyType(prvKey.getKeyType()),
				key , null,tag.getBytes());
		
		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			
			throw new PKIException("8195", "签名操作失败", e);
		}

		String info = recvData.getProperty("SessInfo");
		
		String error = recvData.getProperty("Error");
		
		long hSess = 0;
		
		if (error.equals(JIT_CKR_OK) && info != null) {
			
			// The handle is parsed with Integer.parseInt and stored through setHardLibHandle;
			// SignUpdate and SignFinal reject a value below 1.
			hSess = Integer.parseInt(info);
			JHandle hd = new JHandle();
			hd.setHardLibHandle(hSess);
			
			return hd;
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8195", "签名操作失败", e);
	}

	public void SignUpdate(JHandle handle,byte[] sourceData) 
		throws PKIException {
		
		long hSess = handle.getHardLibHandle();
		
		// A handle below 1, such as the 0 of an unset JHandle, is rejected before any native call.
		if (hSess < 1) throw new PKIException("8195", "invalid handle");
		
		try {					
			int rv = SignUpdate(hSess,sourceData,tag.getBytes());
			if( 0 != rv) {
				String error = String.valueOf(rv);
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8195", "签名操作失败", e);					
			}
		} catch (Exception ex) {
			// The catch also wraps the PKIException thrown just above, nesting the native status
			// two levels deep.
			throw new PKIException("8195", "签名操作失败", ex);
		}
	}
	
	public byte[] SignFinal(JHandle handle) 
		throws PKIException {
		return SignFinal(handle,0);
	}
	
	public byte[] SignFinal(JHandle handle,int signDataLen) 
		throws PKIException {
		long hSess = handle.getHardLibHandle();
		
		if (hSess < 1) throw new PKIException("8195", "invalid handle");
		
		// The native final call ends the sign session and returns the signature in hex under
		// SignData.
		byte[] signData = SignFinal(hSess,tag.getBytes());
		
		ByteArrayInputStream in = new ByteArrayInputStream(signData);
		
		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			throw new PKIException("8195", "签名操作失败", e);
		}
		
		String recvSign = recvData.getProperty("SignData");
		String error = recvData.getProperty("Error");
		
		if (error.equals(JIT_CKR_OK) && recvSign != null){
			
			Hex hex = new Hex();
			
			byte[] sign = hex.decode(recvSign);

			return sign;
		}else{
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8195", "签名操作失败", e);
		}	
			

	}
	
	public JHandle VerifyInit(Mechanism mechanism, JKey pubKey)
		throws PKIException {

		String mType = mechanism.getMechanismType();

		// Same list as the stream verifySign, including RSA/ECB/PKCS1PADDING.
		if (!mType.equals("MD5withRSAEncryption")
				&& !mType.equals("RSA/ECB/PKCS1PADDING")
				&& !mType.equals("SHA1withRSAEncryption")
				&& !mType.equals("SHA1withECDSA")
				&& !mType.equals("SHA224withECDSA")
				&& !mType.equals("SHA256withECDSA")
				&& !mType.equals("SHA1withDSA")
				&& !mType.equals("SHA224withDSA")
				&& !mType.equals("SHA256withDSA")
				&& !mType.equals("SM3withSM2Encryption")
				&& !mType.equals("SHA224withRSAEncryption")
				&& !mType.equals("SHA256withRSAEncryption")
				&& !mType.equals("SHA384withRSAEncryption")
				&& !mType.equals("SHA512withRSAEncryption")) {
			throw new PKIException("8196",
					"验证签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		long mechType = JavaToJNIMechanismType(mType);
		
		byte[] sessionInfo = null;
		
		byte[] key = null;

		// The public key is always sent by value.
		key = Parser.softKey2HardCustomKey(pubKey.getKeyType(), pubKey.getKey());
		sessionInfo = VerifyInit(mechType, JavaToJNIKeyType(pubKey
				.getKeyType()), key, null ,tag.getBytes());

		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);

		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));

			throw new PKIException("8196", "验证签名操作失败", e);
		}

		String info = recvData.getProperty("SessInfo");
		
		String error = recvData.getProperty("Error");
		
		long hSess = 0;
		
		if (error.equals(JIT_CKR_OK) && info != null) {
			
			// The handle is stored in a fresh JHandle; VerifyUpdate and VerifyFinal reject values
			// below 1.
			hSess = Integer.parseInt(info);
			JHandle hd = new JHandle();
			hd.setHardLibHandle(hSess);
			
			return hd;

		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8196", "验证签名操作失败", e);
			
	}
	
	public void VerifyUpdate(JHandle handle,byte[] sourceData) 
		throws PKIException {
		
		long hSess = handle.getHardLibHandle();
		
		if (hSess < 1) throw new PKIException("8196", "invalid handle");
		
		try {					
			// A nonzero status is described by errorDesc and rethrown inside 8196.
			int rv = VerifyUpdate(hSess,sourceData,tag.getBytes());
			if( 0 != rv) {
				String error = String.valueOf(rv);
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8196", "签名操作失败", e);					
			}
		} catch (Exception ex) {
			throw new PKIException("8196", "签名操作失败", ex);
		}
	}
	
	public boolean VerifyFinal(JHandle handle,byte[] signData) 
	throws PKIException {
		long hSess = handle.getHardLibHandle();
		
		if (hSess < 1) throw new PKIException("8196", "invalid handle");
		
		// 0 means a valid signature and 192, the JIT_CKR_SIGNATURE_INVALID value, an invalid one;
		// any other status throws.
		int rv = VerifyFinal(hSess,signData,tag.getBytes());
		if (0 == rv) {
			return true;
		}
		// 签名无效
		if (192 == rv) return false;
		
		String error = String.valueOf(rv);
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8196", "验证签名操作失败", e);
	}
	
	public JHandle DigestInit(Mechanism mechanism) 
		throws PKIException {
		String mType = mechanism.getMechanismType();

		if (!mType.equals("MD2") && !mType.equals("MD5")
				&& !mType.equals("SM3") && !mType.equals("SHA1")
				&& !mType.equals("SHA224") && !mType.equals("SHA256")
				&& !mType.equals("SHA384") && !mType.equals("SHA512")) {
			throw new PKIException("8192", "文摘操作失败 本操作不支持此种机制类型 "
					+ mType);
		}

		long mechType = JavaToJNIMechanismType(mType);

		byte[] digest = null;
		
		byte[] sessionInfo = null;
		
		// Opens a digest session without parameters; the handle comes back in SessInfo.
		sessionInfo = DigestInit(mechType,null,tag.getBytes());

		ByteArrayInputStream in = new ByteArrayInputStream(sessionInfo);
		
		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			throw new PKIException("8192", "文摘操作失败" , ex);
		}

		String info = recvData.getProperty("SessInfo");
		
		String error = recvData.getProperty("Error");
		
		long hSess = 0;
		
		if (error.equals(JIT_CKR_OK) && info != null) {
			
			// Parsed with Integer.parseInt and wrapped for DigestUpdate and DigestFinal.
			hSess = Integer.parseInt(info);
			JHandle hd = new JHandle();
			hd.setHardLibHandle(hSess);
			
			return hd;
			
		}
		PKIException e = new PKIException(error, errorDesc(error));
		throw new PKIException("8192", "文摘操作失败", e);
	}
	
	public void DigestUpdate(JHandle handle,byte[] sourceData)
		throws PKIException {
		
		long hSess = handle.getHardLibHandle();
		
		if (hSess < 1) throw new PKIException("8192", "invalid handle");
		
		try {
			
			// Each call feeds one chunk to the session, in the order the calls are made.
			int rv = DigestUpdate(hSess,sourceData,tag.getBytes());
			if (0 != rv) {
				
				String error = String.valueOf(rv);
				PKIException e = new PKIException(error, errorDesc(error));
				throw new PKIException("8192", "文摘操作失败", e);
			}
		} catch (Exception ex) {
			throw new PKIException("8192", "文摘操作失败", ex);
		}

	}
	
	public byte[] DigestFinal(JHandle handle) 
		throws PKIException {
		long hSess = handle.getHardLibHandle();
		
		if (hSess < 1) throw new PKIException("8192", "invalid handle");
		
		// The final call ends the session and returns the digest in hex under DigestData.
		byte[] digest = DigestFinal(hSess,tag.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(digest);
		
		Properties recvData = new Properties();

		try {
			recvData.load(in);
		} catch (Exception ex) {
			
			PKIException e = new PKIException(JIT_PARSE_FAIL,
					errorDesc(JIT_PARSE_FAIL));
			
			throw new PKIException("8192", "文摘操作失败", e);
		}
		
		String recvDig = recvData.getProperty("DigestData");

		String error = recvData.getProperty("Error");
		
		if (error.equals(JIT_CKR_OK) && recvDig != null){

			Hex hex = new Hex();
			
			byte[] dig = hex.decode(recvDig);
			return dig;
		}else{
			PKIException e = new PKIException(error, errorDesc(error));
			throw new PKIException("8192", "文摘操作失败", e);
		}
	}
}
