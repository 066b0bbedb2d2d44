/*
 * Checked exception for a revoked certificate, which ExceptionCodeMapper throws for code
 * 0x0400000B with its table text.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

public class CertRevokedException extends Exception{

	private static final long serialVersionUID = -3053029607461807130L;
	public CertRevokedException(){
		super();
	}
	public CertRevokedException(String message) {
		super(message);
	}

}
