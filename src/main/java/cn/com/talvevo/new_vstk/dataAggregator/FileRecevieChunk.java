/*
 * Writes each response body to a local file, optionally as Base64, keeping the file stream open
 * across calls. With encoding on, each putData encodes only whole 3-byte groups and keeps the 1 or
 * 2 left-over bytes in resByte, which are put in front of the next response. The file therefore
 * holds one continuous Base64 text rather than separately encoded pieces. generateRecData encodes
 * the final remainder and returns null, since the data is in the file. close ends the stream, and
 * reset empties the file for another attempt.
 */
package cn.com.talvevo.new_vstk.dataAggregator;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64Util;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 客户端的一次请求中，数据需要存放在本地文件中
*/
public class FileRecevieChunk extends AbsRecevieChunk
{

    private static final JITLog logger = JITLogFactory.getLog(FileRecevieChunk.class);
    
    private String receviePath;
    
    private FileOutputStream fos;
    
    private boolean isEncode = false;

    /**
     * Counts raw bytes received before encoding; reset sets it back to zero.
     */
    private int point;
    
    // Base64编码时留到下一次的不足3字节的剩余数据
    private byte[] resByte = new byte[0];
    
    public FileRecevieChunk(String receviePath, boolean isEncode) throws NewCSSException
    {
        this.receviePath = receviePath;
        try
        {
            // Opening the stream here creates or empties the file at construction, before any
            // response arrives.
            this.fos = new FileOutputStream(new File(receviePath));
        }
        catch (FileNotFoundException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900003", "文件未找到，文件路径为:" + receviePath, e);
        }
        this.isEncode = isEncode;
    }

    public void putData(CloseableHttpResponse response) throws NewCSSException
    {
        try
        {
			HttpEntity entity =  executeRecevie(response);
			InputStream stream = entity.getContent();
			long contentSize = entity.getContentLength();
			// A negative length means the size is unknown, so such entities are rejected, as are
			// lengths too large for a Java array.
			if (contentSize < 0 || contentSize > Integer.MAX_VALUE)
			{
				throw new IOException("Invalid response content length: " + contentSize);
			}
			int actualLength = (int) contentSize;
			byte[] temp = new byte[actualLength];
            for (int i = 0; i < actualLength; i++)
            {
            	int len = stream.read();
                temp[i] = (byte) len;
            }
            point += actualLength;
            if (isEncode)
            {
                if (resByte.length > 0)
                {
                    // The remainder from the last call goes in front. For example, 2 left-over
                    // bytes plus a 10-byte body give 12 bytes, a multiple of 3.
                    byte[] newTemp = new byte[actualLength + resByte.length];
                    System.arraycopy(resByte, 0, newTemp, 0, resByte.length);
                    System.arraycopy(temp, 0, newTemp, resByte.length, temp.length);
                    temp = newTemp;
                    resByte = new byte[0];
                }
                // For example, with 13 bytes, 12 are encoded now into 16 characters and 1 byte
                // waits in resByte for the next call or for generateRecData.
                int resNum = temp.length % 3;
                if (resNum == 0)
                {
                    temp = Base64Util.encode(temp);
                }
                else
                {
                    byte[] needBase64 = new byte[temp.length - resNum];
                    byte[] resArr = new byte[resNum];
                    System.arraycopy(temp, 0, needBase64, 0, needBase64.length);
                    System.arraycopy(temp, needBase64.length, resArr, 0, resArr.length);
                    temp = Base64Util.encode(needBase64);
                    resByte = resArr;
                }
            }
            // Writes the encoded text, or the raw bytes when encoding is off.
            this.fos.write(temp);
            //释放连接
            EntityUtils.consume(entity);
        }
        catch (UnsupportedOperationException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900007", "\u6570\u636e\u6d41\u64cd\u4f5c\u975e\u6cd5", e);
        }
        catch (IOException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900002", "文件读取发生IO错误，文件为:" + receviePath, e);
        }
    }

    public byte[] generateRecData() throws NewCSSException
    {
        try
        {
            // This is the only place a partial group of 1 or 2 bytes is encoded, so it must run
            // once, after the last putData.
            if (isEncode && resByte.length > 0)
            {
                byte[] str = Base64Util.encode(resByte);
                this.fos.write(str);
                resByte = new byte[0];
            }
        }
        catch (IOException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900002", "文件读取发生IO错误，文件为:" + receviePath, e);
        }
        // Returns null because the result is in the file at receviePath, not in memory.
        return null;
    }
    
    public void close() throws NewCSSException
    {
        if (fos != null)
        {
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
            	logger.error(e.getMessage());
                throw new NewCSSException("_10900002", "文件读取发生IO错误，文件为:" + receviePath, e);
            }
        }
    }
    
    public void reset() throws NewCSSException
    {
        try
        {
            this.resByte = new byte[0];
            this.point = 0;
            if (null != fos)
            {
                fos.flush();
                // The stream is flushed, then the file is cut to zero bytes. Truncating moves the
                // channel position back to 0, so the next write starts a fresh file while the
                // stream stays open.
                fos.getChannel().truncate(0);
            }
        }
        catch (IOException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900002", "文件读取发生IO错误，文件为:" + receviePath, e);
        }
    }
}
