/*
 * Stand-in for SessionDll, the native bridge from JHARDLib
 * (cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib, System.loadLibrary("SessionDll")) to an HSM.
 *
 * Each private native method of JHARDLib is handed on, arguments unchanged, to the static method of
 * the same name and signature in stubs.hsm.SessionDllDevice (stubs/java), which does the device's
 * work in software and answers in the bridge's Properties text ("Error=<code>" plus hex values).
 * The unused 7-argument updateKeyPair overload is not provided.
 *
 * Built by the pom (exec-maven-plugin, compile phase):
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o target/libSessionDll.so stubs/native/SessionDll.c
 * and found through -Djava.library.path=target.
 */
#include <jni.h>

static jclass device;

static jmethodID find(JNIEnv *env, const char *name, const char *sig)
{
	if (device == NULL) {
		jclass c = (*env)->FindClass(env, "stubs/hsm/SessionDllDevice");
		if (c == NULL)
			return NULL;
		device = (*env)->NewGlobalRef(env, c);
	}
	return (*env)->GetStaticMethodID(env, device, name, sig);
}

#define FN(cname) Java_cn_com_talvevo_ida_util_pki_cipher_lib_JHARDLib_##cname

/* a native returning byte[] / int: C name, Java name, JNI signature, C parameters, call arguments */
#define BYTES(cname, name, sig, params, args) \
	JNIEXPORT jbyteArray JNICALL FN(cname) params \
	{ \
		jmethodID m = find(env, #name, sig); \
		return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod args; \
	}
#define INT(cname, name, sig, params, args) \
	JNIEXPORT jint JNICALL FN(cname) params \
	{ \
		jmethodID m = find(env, #name, sig); \
		return m == NULL ? -1 : (*env)->CallStaticIntMethod args; \
	}

typedef jbyteArray B;

/* (long mech, int keyType, byte[] key, byte[] x, byte[] tag) -> byte[] */
#define B_JIBBB(name) BYTES(name, name, "(JI[B[B[B)[B", \
	(JNIEnv *env, jobject self, jlong mech, jint type, B key, B x, B tag), (env, device, m, mech, type, key, x, tag))
/* (long mech, int keyType, byte[] key, byte[] x, byte[] y, byte[] tag) -> byte[] */
#define B_JIBBBB(name) BYTES(name, name, "(JI[B[B[B[B)[B", \
	(JNIEnv *env, jobject self, jlong mech, jint type, B key, B x, B y, B tag), (env, device, m, mech, type, key, x, y, tag))
/* (long mechOrSession, int n, byte[] tag) -> byte[] */
#define B_JIB(name) BYTES(name, name, "(JI[B)[B", \
	(JNIEnv *env, jobject self, jlong mech, jint n, B tag), (env, device, m, mech, n, tag))
/* (long mechOrSession, byte[] data, byte[] tag) -> byte[] */
#define B_JBB(name) BYTES(name, name, "(J[B[B)[B", \
	(JNIEnv *env, jobject self, jlong h, B data, B tag), (env, device, m, h, data, tag))
/* (long session, byte[] tag) -> byte[] */
#define B_JB(name) BYTES(name, name, "(J[B)[B", \
	(JNIEnv *env, jobject self, jlong h, B tag), (env, device, m, h, tag))
/* (byte[] x, byte[] tag) -> byte[] */
#define B_BB(name) BYTES(name, name, "([B[B)[B", \
	(JNIEnv *env, jobject self, B x, B tag), (env, device, m, x, tag))
/* (long session, byte[] data, byte[] tag) -> int */
#define I_JBB(name) INT(name, name, "(J[B[B)I", \
	(JNIEnv *env, jobject self, jlong h, B data, B tag), (env, device, m, h, data, tag))

BYTES(getVersion, getVersion, "()[B", (JNIEnv *env, jobject self), (env, device, m))
INT(p11Initialize, p11Initialize, "([B[BI)I",
	(JNIEnv *env, jobject self, B libPath, B tag, jint slot), (env, device, m, libPath, tag, slot))
INT(p11Finalize, p11Finalize, "([B)I", (JNIEnv *env, jobject self, B tag), (env, device, m, tag))
BYTES(generateRandom, generateRandom, "(I[B)[B", (JNIEnv *env, jobject self, jint n, B tag), (env, device, m, n, tag))
B_JIB(generateKey)
B_JIB(generateKeyPair)
B_JIBBB(findKeyPair)
BYTES(updateKeyPair__J_3B_3BI_3B_3B_3B_3B, updateKeyPair, "(J[B[BI[B[B[B[B)[B",
	(JNIEnv *env, jobject self, jlong mech, B pub, B prv, jint pos, B pubLabel, B prvLabel, B id, B tag),
	(env, device, m, mech, pub, prv, pos, pubLabel, prvLabel, id, tag))
INT(DestroyKeyPair, DestroyKeyPair, "(JI[B[B[B)I",
	(JNIEnv *env, jobject self, jlong mech, jint type, B pubLabel, B prvLabel, B tag),
	(env, device, m, mech, type, pubLabel, prvLabel, tag))
B_JIBBB(sign)
B_JIBBBB(verifySign)
B_JIBBBB(encrypt)
B_JIBBBB(decrypt)
B_JIBBBB(masterEncrypt)
B_JIBBBB(masterDecrypt)
BYTES(wrapKeyEnc, wrapKeyEnc, "([B[BJJ[B[B[B)[B",
	(JNIEnv *env, jobject self, B pub, B sysKey, jlong pubMech, jlong sysMech, B data, B iv, B tag),
	(env, device, m, pub, sysKey, pubMech, sysMech, data, iv, tag))
BYTES(importCert, importCert, "([B[B[B[B)[B",
	(JNIEnv *env, jobject self, B label, B cert, B keyId, B tag), (env, device, m, label, cert, keyId, tag))
B_BB(getCert)
BYTES(destroyCert, destroyCert, "([B[B[B)[B",
	(JNIEnv *env, jobject self, B label, B keyId, B tag), (env, device, m, label, keyId, tag))
B_BB(destroyCerts)
B_JBB(digest)
B_JIBBB(encryptInit)
B_JBB(encryptUpdate)
B_JB(encryptFinal)
B_JIBBB(decryptInit)
B_JBB(decryptUpdate)
B_JB(decryptFinal)
B_JIBBB(SignInit)
I_JBB(SignUpdate)
B_JB(SignFinal)
B_JIBBB(VerifyInit)
I_JBB(VerifyUpdate)
I_JBB(VerifyFinal)
B_JBB(DigestInit)
I_JBB(DigestUpdate)
B_JB(DigestFinal)
B_BB(getMRTDVision)
