/*
 * Checked exception for a failed decryption, which ExceptionCodeMapper throws for code 0x04000010
 * with its table text.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class DecryptDataException extends Exception{

	private static final long serialVersionUID = 5766647047565340157L;
	public DecryptDataException(){
		super();
	}
	public DecryptDataException(String message) {
		super(message);
	}

}
