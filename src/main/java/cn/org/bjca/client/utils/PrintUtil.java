/*
 * Formats bytes as uppercase hex pairs separated by spaces, with a line break after every 16
 * bytes. printWithHex prints the same text that getHex returns.
 */
package cn.org.bjca.client.utils;

public class PrintUtil {
	
	public static void printWithHex(byte[] data) {
		String str = "";
		for (int i = 1; i <= data.length; i++) {
			byte temp = data[i-1];
			// Masking before shifting gives the unsigned high nibble: byte 0xAB yields 10, which
			// IntToHex turns into "A".
			int n = (temp & 0xF0) >> 4;
			str = str + IntToHex(n);
			n = temp & 0x0F;
			str = str + IntToHex(n);
			str = str +" ";
			if(i % 16 == 0){
				str = str + "\n";
			}
		}
		System.out.println(str);
	}
	
	public static String getHex(byte[] data) {
		String str = "";
		for (int i = 1; i <= data.length; i++) {
			byte temp = data[i-1];
			int n = (temp & 0xF0) >> 4;
			str = str + IntToHex(n);
			n = temp & 0x0F;
			str = str + IntToHex(n);
			str = str +" ";
			if(i % 16 == 0){
				str = str + "\n";
			}
		}
		return str;
	}
	
	public static String IntToHex(int n) {
		char element[] = {'A','B','C','D','E','F'};
		String str_element="";
		// Values outside 0–15 give an empty string.
		if(n<0 || n>15)
			return "";
		if(n >= 0 && n <= 9)
			str_element = new StringBuffer().append(n).toString();
		else{
			for(int i=10; i<=15; i++){
				if(n==i){
					str_element = new StringBuffer().append(element[i-10]).toString();
					break;
				}
			}
		}
		return str_element;
	} 

	public static void main(String arg[]){
		String hex = getHex("hello".getBytes());
		System.out.println(hex);
	}
}
