/*
 * Builds the fixed header set for GM requests. formBasic puts four headers into a new HashMap on
 * every call: content type, request version "v1", a request time stamped at that moment, and the
 * message type "gm".
 */
package cn.com.talvevo.new_vstk.custom.gm;

import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class GMRequestFormer {
    private static String dateFormat = "yyyyMMddHHmmss'Z'ZZZZZ";
    protected NewConfig config;
    private static String ContentType = "Content-Type";
    private static String SVSRequestVersion = "SVS-Request-Version";
    private static String SVSRequestTime = "SVS-Request-Time";

    public GMRequestFormer(NewConfig config) {
        this.config = config;
    }

    public NewConfig getConfig() {
        return config;
    }

    public void setConfig(NewConfig config) {
        this.config = config;
    }

    public Map<String, String> formBasic() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(ContentType, "text/html;charset=GB2312");
        map.put(SVSRequestVersion, "v1");
        map.put(SVSRequestTime, getTimeByZone());
        map.put(VstkConstants.MESSAGE_TYPE, "gm");
        return map;
    }

    /**
     * The pattern gives 14 date-time digits, a literal Z, then a five-character offset such as
     * "+0800" taken from the time zone of the SimpleDateFormat. A new formatter is created per
     * call because SimpleDateFormat instances are not thread-safe.
     */
    private String getTimeByZone() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long millis = cal.getTimeInMillis();
        DateFormat d = new SimpleDateFormat(dateFormat);
        String format = d.format(millis);
        return format;
    }

    /**
     * Prints one time string in the same pattern that getTimeByZone uses.
     */
    public static void main(String[] args) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long millis = cal.getTimeInMillis();
        DateFormat d = new SimpleDateFormat("yyyyMMddHHmmss'Z'ZZZZZ");
        String format = d.format(millis);
        System.out.println(format);
    }
}
