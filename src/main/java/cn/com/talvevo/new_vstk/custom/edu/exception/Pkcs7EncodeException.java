/*
 * Checked exception for a PKCS#7 encoding error, which ExceptionCodeMapper throws for code
 * 0x0400000D.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class Pkcs7EncodeException extends Exception{

	private static final long serialVersionUID = 5569093108109105492L;
	public Pkcs7EncodeException(){
		super();
	}
	public Pkcs7EncodeException(String message) {
		super(message);
	}

}
