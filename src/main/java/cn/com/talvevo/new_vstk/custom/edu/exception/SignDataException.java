/*
 * Checked exception for a signing failure, which ExceptionCodeMapper throws for code 0x0400000C
 * with its table text.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class SignDataException extends Exception{

	private static final long serialVersionUID = -7043988145579950539L;
	public SignDataException(){
		super();
	}
	public SignDataException(String message) {
		super(message);
	}

}
