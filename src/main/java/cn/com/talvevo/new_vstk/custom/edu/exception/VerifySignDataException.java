/*
 * Checked exception for a failed signature verification, which ExceptionCodeMapper throws for code
 * 0x04000018 with its message.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class VerifySignDataException extends Exception{

	private static final long serialVersionUID = 5590021192003660901L;
	public VerifySignDataException(){
		super();
	}
	public VerifySignDataException(String message) {
		super(message);
	}

}
