/*
 * Collects a response body into a memory buffer and returns it, optionally Base64-encoded. putData
 * chooses a path by transfer style. Chunked replies are read whole into the buffer. Content-Length
 * replies are copied byte by byte into a buffer that is either sized once from a result-length
 * header or grown by each frame's content length. receivedNum counts the bytes written, and
 * generateRecData trims the buffer to that count. reset clears both so the same object can gather
 * another reply.
 */
package cn.com.talvevo.new_vstk.dataAggregator;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 客户端的一次请求中，接收数据存放在内存中
*/
public class ByteRecevieChunk extends AbsRecevieChunk
{

    private static final JITLog logger = JITLogFactory.getLog(ByteRecevieChunk.class);
    
    /**
     * The buffer can be longer than the data held when it was preallocated from a result length;
     * receivedNum marks the filled part.
     */
    private byte[] totalReceiveByte = new byte[0];

    private boolean isEncode = false;

    /**
     * This is both the count of bytes stored and the index of the next write into
     * totalReceiveByte.
     */
    private int receivedNum;

    /**构造函数
     * @param isEncode
     */
    public ByteRecevieChunk(boolean isEncode)
    {
        this.isEncode = isEncode;
    }

    // 重置内存，字段默认为空
    public void reset() throws NewCSSException
    {
        totalReceiveByte = new byte[0];
        receivedNum = 0;
    }
    
    /**
     * Chunked replies replace the buffer, while Content-Length replies add to it.
     */
    public void putData(CloseableHttpResponse response) throws NewCSSException
    {
    	HttpEntity entity = response.getEntity();
    	if(entity.isChunked())
    		putDataChunked(response);
    	else
    		putDataContent(response);
    }
    
    /**
     * 以Content-Length方式写出的response处理
     * MethodName: putDataContent 
     * @param  response 
     */
    private void putDataContent(CloseableHttpResponse response) throws NewCSSException
    {
        try
        {
        	Header resultLengthHeader = response.getFirstHeader(VstkConstants.RESULT_LENGTH);
        	// A missing result-length header is treated as blank, which selects the grow-per-frame
        	// path below.
        	String resultLength = resultLengthHeader == null ? "" : resultLengthHeader.getValue();
        	Header contentLengthHeader = response.getFirstHeader(VstkConstants.CONTENT_LENGTH);
        	String contentLength = contentLengthHeader == null ? null : contentLengthHeader.getValue();
        	// If the content-length header is not found under the constant's name, it is looked up
        	// under the lowercase name.
        	if(contentLength == null)
        		contentLength =  response.getFirstHeader("content-length").getValue();
            // With no result length and a non-empty frame, the buffer grows by this frame. For
            // example, 100 bytes held plus a 40-byte frame gives a new 140-byte array with the
            // first 100 bytes copied over.
            if (StringUtils.isBlank(resultLength)&& !StringUtils.equals(contentLength, "0"))
            {
                // 每一帧都重新创建一块内存，追加本次内容长度
                int frameLength = Integer.parseInt(contentLength);
                // This bound keeps totalReceiveByte.length + frameLength from overflowing int.
                if (frameLength < 0 || frameLength > Integer.MAX_VALUE - totalReceiveByte.length)
                {
                    throw new IOException("Invalid response content length: " + contentLength);
                }
                byte[] newTotalByte = new byte[totalReceiveByte.length + frameLength];
                fill(totalReceiveByte, totalReceiveByte.length, newTotalByte, 0);
                totalReceiveByte = newTotalByte;
            }
            // The buffer is preallocated only while it is still empty. Later frames write into the
            // space reserved here, and a result length of "0" leaves the buffer empty.
            if (totalReceiveByte.length == 0 && ParamValidater.isNotNull(resultLength))// 按结果总长度一次分配
            {
                if (!StringUtils.equals(resultLength, "0"))
                {
                    int totalLength = Integer.parseInt(resultLength);
                    if (totalLength < 0)
                    {
                        throw new IOException("Invalid response result length: " + resultLength);
                    }
                    totalReceiveByte = new byte[totalLength];
                }
            }
            
			HttpEntity entity = executeRecevie(response);
			InputStream stream = entity.getContent();
			long contentSize = entity.getContentLength();
			// Rejects an unknown (negative) length and any frame that would not fit after
			// receivedNum. For example, a 1000-byte buffer already holding 900 bytes accepts a
			// frame of at most 100.
			if (contentSize < 0 || contentSize > (long) totalReceiveByte.length - this.receivedNum)
			{
				throw new IOException("Response content length exceeds expected size: " + contentSize);
			}
			int actualLength = (int) contentSize;
            for (int i = 0; i < actualLength; i++)
            {
                // read() returns 0 to 255 for a data byte, and the cast maps that back to a signed
                // byte.
                int len = stream.read();
                totalReceiveByte[this.receivedNum] = (byte) len;
                this.receivedNum++;
            }
            
            //释放连接
            EntityUtils.consume(entity);
        }
        catch (NumberFormatException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_1090000a", "\u56de\u62a5\u6570\u636e\u5b58\u50a8\u53d1\u751f\u6570\u5b57\u8f6c\u6362\u5f02\u5e38", e);
        }
        catch (UnsupportedOperationException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900007", "\u6570\u636e\u6d41\u64cd\u4f5c\u975e\u6cd5", e);
        }
        catch (IOException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900008", "\u56de\u62a5\u6570\u636e\u5904\u7406\u53d1\u751fIO\u9519\u8bef", e);
        }
        catch (Exception e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900009", "\u56de\u62a5\u6570\u636e\u5904\u7406\u53d1\u751f\u5f02\u5e38", e);
        }
        
    }
    
    /**
     * 以Transfer-Encoding : chunked方式写出的response处理
     * MethodName: putDataChunked 
     * @param  response 
     */
    private void putDataChunked(CloseableHttpResponse response) throws NewCSSException
    {
    	try
		{
			HttpEntity entity = response.getEntity();
			// The whole body replaces any earlier data rather than being appended to it.
			totalReceiveByte = EntityUtils.toByteArray(entity);
			
			// 计算已接受长度
            this.receivedNum = totalReceiveByte.length;
            
            Header header = response.getFirstHeader(VstkConstants.ERROR_CODE);
        	// If the reply has no error-code header, one named errorcode with value "0" is added
        	// to the response object so later header checks find it.
        	if(null == header)
        		response.addHeader("errorcode", "0");
        	
        	EntityUtils.consume(entity);
        }
        catch (NumberFormatException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_1090000a", "\u56de\u62a5\u6570\u636e\u5b58\u50a8\u53d1\u751f\u6570\u5b57\u8f6c\u6362\u5f02\u5e38", e);
        }
        catch (UnsupportedOperationException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900007", "\u6570\u636e\u6d41\u64cd\u4f5c\u975e\u6cd5", e);
        }
        catch (IOException e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900008", "\u56de\u62a5\u6570\u636e\u5904\u7406\u53d1\u751fIO\u9519\u8bef", e);
        }
        catch (Exception e)
        {
        	logger.error(e.getMessage());
            throw new NewCSSException("_10900009", "\u56de\u62a5\u6570\u636e\u5904\u7406\u53d1\u751f\u5f02\u5e38", e);
        }
        
    }

    // 用来生成最终接口返回的byte数组
    public byte[] generateRecData() throws NewCSSException
    {
        // Trims a partly filled preallocated buffer. For example, 1000 reserved and 700 received
        // returns 700 bytes, and the trimmed array also becomes the buffer.
        if (receivedNum < totalReceiveByte.length)
        {
            byte[] temp = new byte[receivedNum];
            System.arraycopy(totalReceiveByte, 0, temp, 0, receivedNum);
            totalReceiveByte = temp;
        }
        byte[] returnArr = totalReceiveByte;
        // Encoding is applied after trimming, so unused reserved bytes are never encoded.
        if (isEncode)
        {
            returnArr = Base64Util.encode(totalReceiveByte);
        }
        return returnArr;
    }
    
    /**
     * There is nothing to release, because the data lives only in memory.
     */
    public void close() throws NewCSSException{
    
    }

    /**
     * Copies the first srcLength bytes of src into dst starting at dstPos; used to carry the old
     * buffer into a grown one.
     */
    private static void fill(byte[] src, int srcLength, byte[] dst, int dstPos)
    {
        for (int j = 0; j < srcLength; j++)
        {
            dst[dstPos + j] = src[j];
        }
    }

    /**
     * Same as the copy above, but reading from src starting at srcPos.
     */
    protected static void fill(byte[] src, int srcPos, int srcLength, byte[] dst, int dstPos)
    {

        for (int j = 0; j < srcLength; j++)
        {
            dst[dstPos + j] = src[srcPos + j];
        }
    }
}
