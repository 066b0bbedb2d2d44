/*
 * Checked exception for a failed encryption, which ExceptionCodeMapper throws for code 0x04000011
 * with its table text.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class EncryptDataException extends Exception{

	private static final long serialVersionUID = 1994475354253568218L;
	public EncryptDataException(){
		super();
	}
	public EncryptDataException(String message) {
		super(message);
	}

}
