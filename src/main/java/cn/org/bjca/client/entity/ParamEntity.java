/*
 * Wraps one request parameter, a String, int, byte array or boolean, and turns it into bytes:
 * Strings as UTF-8, ints through ArrayByteUtil.intToByte, booleans as one byte 0x01 or 0x00, byte
 * arrays unchanged. getLength counts the bytes of that same encoding, so it matches
 * toBytes().length whenever toBytes returns an array.
 */
package cn.org.bjca.client.entity;

import cn.org.bjca.client.utils.ArrayByteUtil;

import java.io.UnsupportedEncodingException;

public class ParamEntity {

    private Object param = null;

    /**
     * 构造String参数
     *
     * @param strPara
     */
    public ParamEntity(String strPara) {
        param = strPara;
    }

    /**
     * 构造int Para
     *
     * @param intPara
     */
    public ParamEntity(int intPara) {
        // Integer.decode of the decimal text gives back the same value, e.g. -5 becomes "-5" and
        // then -5, so the field holds a boxed Integer.
        param = Integer.decode(new StringBuffer().append(intPara).toString());
    }

    /**
     * 构造byte[]参数
     *
     * @param bytePara
     */
    public ParamEntity(byte[] bytePara) {
        // The array is kept by reference, so toBytes returns that same array and later changes by
        // the caller show through.
        param = bytePara;
    }

    public ParamEntity(boolean booPara) {
        param = booPara;
    }

    /**
     * 返回该参数的byte[]
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public byte[] toBytes() throws UnsupportedEncodingException {
        // Stays null when the field holds none of the four types, which happens when the String or
        // byte[] constructor got null; getLength then returns 0.
        byte[] retBytes = (byte[]) null;
        if (param instanceof Integer) {
            retBytes = ArrayByteUtil.intToByte(((Integer) param).intValue());
        } else if (param instanceof String) {
            retBytes = ((String) param).getBytes("UTF-8");
        } else if (param instanceof byte[]) {
            retBytes = (byte[]) param;
        } else if (param instanceof Boolean) {
            boolean isParam = ((Boolean) param).booleanValue();
            byte isSuccessByte = isParam == true ? (byte) 0x01 : (byte) 0x00;
            byte[] outDataByte = new byte[1];
            outDataByte[0] = isSuccessByte;
            retBytes = outDataByte;
        }
        return retBytes;
    }

    /**
     * 返回该参数的byte[]长度
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public int getLength() throws UnsupportedEncodingException {
        int length = 0;
        byte[] retBytes = (byte[]) null;
        if (param instanceof Integer) {
            retBytes = ArrayByteUtil.intToByte(((Integer) param).intValue());
            length = retBytes.length;
        } else if (param instanceof String) {
            // Counts UTF-8 bytes, not characters, so one Chinese character adds 3 to the length.
            retBytes = ((String) param).getBytes("UTF-8");
            length = retBytes.length;
        } else if (param instanceof byte[]) {
            retBytes = (byte[]) param;
            length = retBytes.length;
        } else if (param instanceof Boolean) {
            length = 1;
        }
        return length;
    }
}
