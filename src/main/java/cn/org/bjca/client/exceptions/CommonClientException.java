/*
 * Exception that keeps its own message text and an optional cause in history, and renders both in
 * toString; the message is not handed to Exception itself.
 */
package cn.org.bjca.client.exceptions;

/**
 * 该类为此包中所有类的父类

 */
public class CommonClientException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 错误提示信息
     */
    private String message;

    /**
     * 父类异常
     */
    protected Throwable history = null;

    /**
     * 构造函数--定义一个历史异常对象
     *
     * @param message --错误提示
     * @param cause   --父类异常
     */
    public CommonClientException(String message, Throwable cause) {
        history = cause;
        this.message = message;
    }

    /**
     * 构造函数
     *
     * @param message --错误提示
     */
    public CommonClientException(String message) {
        this.message = message;
    }

    /**
     * 重写toString方法--输出详细异常信息
     */
    public String toString() {
        StringBuffer exString = new StringBuffer();
        if (message != null) {
            // With message "x" and a cause, the result is " Error Message：x", a line break, "
            // Error StackTrace:" and the cause's toString; with neither set it is an empty string.
            exString.append(new StringBuffer(" Error Message：").append(message).toString());
        }
        if (history != null) {
            exString.append("\r\n Error StackTrace:\n");
            exString.append(history.toString());
        }

        return exString.toString();
    }


}
