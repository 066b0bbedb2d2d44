package cn.com.talvevo.ida.util.pki.cipher.lib;

/**
 * Cavium 加密卡(JNIUse=JNI8)的适配: 该设备无从取得, 这里是最简的 Session, 即 JSoftLib 的软算法,
 * 运行于 JCrypto 创建本对象前刚装入的 BouncyCastle 提供者之上。
 */
public class JCaviumLib extends JSoftLib {
}
