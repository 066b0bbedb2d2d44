/*
 * Checked exception for a file read failure, which ExceptionCodeMapper throws for code 0x04000016.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class ReadFileException extends Exception{

	private static final long serialVersionUID = -2172159470124975598L;
	public ReadFileException(){
		super();
	}
	public ReadFileException(String message) {
		super(message);
	}

}
