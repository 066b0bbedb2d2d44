/*
 * Declares an empty package-private class with no members or behavior.
 */
package cn.com.talvevo.new_vstk.parser;

class PKCS7SignCertParser$1 {
}
