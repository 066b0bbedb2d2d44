/*
 * Holds process-wide client settings in static fields around one shared Properties object. That
 * object is filled by a socket fetch from a config server, by setProperties, or from the profile
 * file. loadConfig then hands it to the SVS and TSS config classes and copies the debug flag,
 * encoding, connection mode and retry count out of it, so it must run after the properties are in
 * place. Settings whose keys are absent keep their current values.
 */
package cn.org.bjca.client.config;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.GetPathUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Properties;

public class PropertiesConfig
{

    private static boolean isDebug = false;

    private static String encoding = System.getProperty("file.encoding");

    private static String connectionMode = "1";

    private static int retryTimes = 4;

    /**
     * getProperties returns this object itself, and both loaders add keys into it rather than
     * replacing it; only setProperties swaps it out.
     */
    private static Properties props = new Properties();

    public PropertiesConfig()
    {
    }

    public static int getRetryTimes()
    {
        return retryTimes;
    }

    public static void setRetryTimes(int retryTimes)
    {
        PropertiesConfig.retryTimes = retryTimes;
    }

    public static Properties getProperties(String address, int port)
        throws InitException
    {
        try
        {
            Socket sock = new Socket(address, port);
            OutputStream outputStream = sock.getOutputStream();
            InputStream inputStream = sock.getInputStream();
            // The request carries five fields and no parameters: total length 20, version 1,
            // business id 2001, client state 0 and parameter length 0.
            byte totalLen[] = ArrayByteUtil.intToByte(20);
            byte version[] = ArrayByteUtil.intToByte(1);
            byte businessId[] = ArrayByteUtil.intToByte(2001);
            byte clientState[] = ArrayByteUtil.intToByte(0);
            byte paramaterLen[] = ArrayByteUtil.intToByte(0);
            outputStream.write(totalLen);
            outputStream.write(version);
            outputStream.write(businessId);
            outputStream.write(clientState);
            outputStream.write(paramaterLen);
            outputStream.flush();
            ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
            FilterOutputStream filterOut = new FilterOutputStream(byteArrayOut);
            byte byteBuffer[] = new byte[10];
            int i = 0;
            // declaredLength stays -1 until the first four bytes arrive. want caps each read so
            // nothing past the declared reply is consumed, e.g. a declared 30 is read as 4 bytes,
            // then 10, 10, 10.
            int declaredLength = -1;
            int received = 0;
            do
            {
                // Reads in 10-byte chunks until the 4-byte length field and the number of bytes it
                // gives, which does not count the field itself, have arrived or the stream ends.
                int want = declaredLength < 0 ? 4 - received : declaredLength + 4 - received;
                if(want <= 0 || (i = inputStream.read(byteBuffer, 0, Math.min(want, byteBuffer.length))) == -1)
                    break;
                filterOut.write(byteBuffer, 0, i);
                received += i;
                if(declaredLength < 0 && received == 4)
                    declaredLength = ArrayByteUtil.byteToInt(byteArrayOut.toByteArray());
            } while(true);
            filterOut.flush();
            byte result[] = byteArrayOut.toByteArray();
            // Status is the int at offset 12 and the properties text starts at offset 24. A reply
            // cut short before 16 bytes makes the copy throw, which surfaces as InitException.
            int resultTotalLen = result.length;
            byte state[] = new byte[4];
            System.arraycopy(result, 12, state, 0, 4);
            int stateInt = ArrayByteUtil.byteToInt(state);
            // A non-zero status loads nothing and returns props unchanged without an error. For a
            // declared length of 120 the buffer holds 124 bytes and 100 bytes are loaded.
            if(stateInt == 0)
            {
                int contentLen = resultTotalLen - 24;
                byte content[] = new byte[contentLen];
                System.arraycopy(result, 24, content, 0, contentLen);
                ByteArrayInputStream contentByteArrayStream = new ByteArrayInputStream(content);
                props.load(contentByteArrayStream);
            }
            outputStream.close();
            inputStream.close();
            filterOut.close();
            byteArrayOut.close();
            sock.close();
        }
        catch(Exception e)
        {
            throw new InitException((new StringBuffer("Get properties from server fail ! ")).append(e.getMessage()).toString());
        }
        return props;
    }

    public static void setProperties(Properties properties)
    {
        props = properties;
    }

    public static Properties getProperties()
    {
        return props;
    }

    /**
     * The file is read only while props is empty, so properties fetched from the server or set
     * earlier take priority over it.
     */
    public static boolean loadConfig()
    {
        if(props.size() == 0)
        {
            String filePath = GetPathUtil.getProfilePath();
            File proFile = new File(filePath);
            InputStream in = null;
            try
            {
                // A missing file is not an error: the SVS and TSS loaders then run on empty
                // properties and keep their defaults, and the SVS address list ends up empty.
                if(proFile.exists())
                {
                    in = new FileInputStream(filePath);
                    props.load(in);
                }
                PropertiesConfigForSVS.loadConfig(props);
                PropertiesConfigForTSS.loadConfig(props);
            }
            catch(Exception e)
            {
                LoggerUtil.errorlog("Read profile error!", e);
                LoggerUtil.debuglog("Read profile error!", e);
                // false comes only from a failure in this branch; in the else branch the loaders'
                // exceptions propagate to the caller.
                return false;
            }
            finally
            {
                try
                {
                    if(in != null)
                        in.close();
                }
                catch(Exception ex)
                {
                    LoggerUtil.debuglog("Close FileInputStream error!", ex);
                    LoggerUtil.errorlog("Close FileInputStream error!", ex);
                }
            }
        }
        else
        {
            PropertiesConfigForSVS.loadConfig(props);
            PropertiesConfigForTSS.loadConfig(props);
        }
        if(props.containsKey("isDebug"))
        {
            // Only the exact lowercase "true" turns debug on; any other value, including "TRUE",
            // turns it off.
            if("true".equals(props.getProperty("isDebug")))
                isDebug = true;
            else
                isDebug = false;
        }
        if(props.containsKey("encoding"))
            encoding = props.getProperty("encoding");
        if(props.containsKey("connectionMode"))
            connectionMode = props.getProperty("connectionMode");
        if(props.containsKey("retryTimes"))
        {
            String retryT = props.getProperty("retryTimes");
            // This is outside any try, so a non-numeric retryTimes throws NumberFormatException
            // instead of returning false.
            retryTimes = Integer.parseInt(retryT);
        }
        return true;
    }

    public static boolean isDebug()
    {
        return isDebug;
    }

    public static void setDebug(boolean isDebug)
    {
        PropertiesConfig.isDebug = isDebug;
    }

    public static String getEncoding()
    {
        return encoding;
    }

    public static void setEncoding(String encoding)
    {
        PropertiesConfig.encoding = encoding;
    }

    public static String getConnectionMode()
    {
        return connectionMode;
    }

    public static void setConnectionMode(String connectionMode)
    {
        PropertiesConfig.connectionMode = connectionMode;
    }
}
