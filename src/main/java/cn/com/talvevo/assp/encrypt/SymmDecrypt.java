/*
 * Decrypts data with a symmetric key through an AdvanceSignClient. The input is either ciphertext
 * in memory or an encrypted file whose plaintext is written back to disk. The constructor builds
 * the client from a config path and keeps its config. Each public decrypt method first clears
 * errorCode and errorMessage and reports failures through them, returning null or a numeric code.
 * For files, an 8-byte header beginning with "*" selects the packaged format read by
 * bigSymmDecrypt; otherwise the whole file is Base64-decoded and decrypted once. The fields
 * fileName and filePlainData carry the server-supplied name and the plaintext from symmDecryptFile
 * to getFile and saveResToFile.
 */
package cn.com.talvevo.assp.encrypt;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.SymmKeyContent;
import cn.com.talvevo.new_vstk.Bean.SymmKeyNo;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.former.IRequestFormer;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.sender.httpClient.HttpClientSender;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.FileUtil;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

public class SymmDecrypt {

    private final static JITLog LOGGER = JITLogFactory.getLog(SymmDecrypt.class);

	/**
	 * Holds a negative numeric string such as "-10703202"; the file method turns it into its long
	 * return value.
	 */
	private String errorCode;

    private String errorMessage;
    
    private NewConfig config;
    
    /**
     * Replaced only when a symmDecryptFile response carries a "filename" header, so otherwise it
     * keeps the previous value.
     */
    private String fileName = "";

    private byte[] filePlainData = null;
    /**
     * 新版客户端客户端接口
     */
    private AdvanceSignClient client;

    /**
     * 对称算法配置类的构造方法
     * 
     */
    public SymmDecrypt() {
         this("");
    }

    public static void reloadSymmDecrypt() {

    }

    /**
     * Returns the plaintext, or null when validation fails or the client throws NewCSSException;
     * errorCode then tells which.
     */
    public byte[] symmDecrypt(String symmKeyNo, byte[] encryptData) {
    	errorCode = null;
    	errorMessage = null;

    	 
    	// Both checks run, so when both fail the later one overwrites and the ciphertext error
    	// -10703203 is reported.
    	if (symmKeyNo == null || symmKeyNo.trim().length() == 0) {
    		errorCode = "-10703202";
         	errorMessage ="解密操作：对称密钥号不能为空";
        }
    	
    	if(encryptData==null||encryptData.length<=0){
    		errorCode = "-10703203";
         	errorMessage ="解密操作：加密数据不能为空";
    	}
    	
    	
        if (errorCode != null && errorCode.trim().length() > 0) {
           
            return null;

        }

        
        SymmKeyNo symmParams = new SymmKeyNo(symmKeyNo);

        byte[] symmDecrypt = null;
        
        try {
            symmDecrypt = client.symmDecrypt(symmParams, encryptData);
        } catch (NewCSSException e) {
            errorCode = e.getCode();
            errorMessage = e.getMessage();
        }

        return symmDecrypt;
    }
    
    /**
     * Treats the key bytes as key content rather than a key number, and builds the request by hand
     * so it can add a header and read the response's file name.
     */
    public byte[] symmDecryptFile(byte[] symmKeyNo, byte[] encryptData) {
    	errorCode = null;
    	errorMessage = null;

    	 
    	if (symmKeyNo == null || symmKeyNo.length == 0) {
    		errorCode = "-10703202";
         	errorMessage ="解密操作：对称密钥号不能为空";
        }
    	
    	if(encryptData==null||encryptData.length<=0){
    		errorCode = "-10703203";
         	errorMessage ="解密操作：加密数据不能为空";
    	}
    	
    	
        if (errorCode != null && errorCode.trim().length() > 0) {
           
            return null;

        }

        SymmKeyParams symmParams = new SymmKeyContent(new String(symmKeyNo));

        byte[] symmDecrypt = null;
        
        try {
            IRequestFormer requestFormer = client.getRequestFormer();
    		HttpClientSender sender = client.getSender();
    		ParamValidater.validateSymmKeyParams(symmParams);
    		ParamValidater.validateResult(encryptData);
    		Map<String,String> httpHeader = requestFormer.formSymm(symmParams, VstkConstants.BUSINESS_TYPE_SYMM_DECRYPT);
    		// Added to the map that formSymm returns, so it must come after that call.
    		httpHeader.put("packagemode", "1");
    	    HttpRespResult result = sender.sendwithRetry(httpHeader, new BodyContent(encryptData, true, false, config.getSendSize()));
    		symmDecrypt = result.getRespBody();
    		
    		String name = result.getRespHeader().get("filename");
    		// The header value is Base64 and is decoded into the name that getFile and
    		// bigSymmDecrypt use as the output file.
    		if(name!=null) fileName =new String(Base64.decode(name));
    		
        } catch (NewCSSException e) {
            errorCode = e.getCode();
            errorMessage = e.getMessage();
        }

        return symmDecrypt;
    }

    /**
     * Returns 0 on success, 1 when decryption or saving failed after the input checks passed, or
     * the negative error code when the checks or reading fail.
     */
    public long symmDecrypt(byte[] symmKeyNo, String strFileNameIn, String strFileDir) {

    	long lRtnValue = 0L;
    	errorCode = null;
    	errorMessage = null;
    	
    	// The checks run in order and later ones overwrite earlier codes, so a missing input file
    	// outranks an empty key, which outranks a key-size or algorithm error.
    	if(!encAlg()){
    		errorCode = "-10703220";
         	errorMessage ="解密操作：密钥算法配置不正确";	
    	}
    	
    	// Skipped for a null key to avoid dereferencing it; the next check reports null instead.
    	if(symmKeyNo != null && !encAlgsizs(symmKeyNo)){
    		errorCode = "-10703219";
         	errorMessage ="解密操作：密钥长度与配置文件不同";
    	}
    	
    	if (symmKeyNo == null||symmKeyNo.length==0) {
    		errorCode = "-10703202";
         	errorMessage ="解密操作：对称密钥号不能为空";
        }
    	
    	if (ParamValidater.isNull(strFileNameIn)) {
    		errorCode = "-10703215";
         	errorMessage ="解密操作：加密结果文件不能为空";
        }
    	
            if (errorCode != null && errorCode.trim().length() > 0) {
                // Falls back to -10700000 when errorCode cannot be parsed.
                lRtnValue = UtilTool.convertStr2Long(errorCode, -10700000L);
                return lRtnValue;
                
            }
        
        byte[] byteSignedFileInfoData = null;

        // 读取加密文件
        RandomAccessFile reader = null;
        byte[] byteSaveFileContent = null;
        	
        try{
        	reader  = new RandomAccessFile(strFileNameIn,"r");
	       	byte[] headbyte = new byte[8];
	        // Leaves the reader at byte 8, which is where bigSymmDecrypt continues reading the
	        // package count.
	        reader.read(headbyte, 0, 8);
	        String headstr = new String(headbyte);
	            
            if (headstr.indexOf("*") == 0) {

                byteSaveFileContent = this.bigSymmDecrypt(symmKeyNo, strFileNameIn, strFileDir, reader);
                if (errorCode != null) {
                    lRtnValue = 1;
                }
            } else {
                	
               	// Reads the whole file again from its start, so this format carries no header to
               	// skip.
               	byteSignedFileInfoData = FileUtil.readByte(strFileNameIn);
                	
               	if (Base64.decode(byteSignedFileInfoData) != null) {
           			byteSaveFileContent = this.symmDecryptFile(symmKeyNo, Base64.decode(byteSignedFileInfoData));
           			if (errorCode != null && !"".equals(errorCode)) {
						lRtnValue = 1;
					} else {
						this.setFilePlainData(byteSaveFileContent);
						// getFile returns null for an empty directory, a name escaping the
						// directory, or a failed write; an empty file name yields "" and is not
						// treated as failure.
						if (getFile(strFileDir) == null) {
							lRtnValue = 1;
						}
					}
           		} else {
           			errorCode = "-10703221";
                   	errorMessage ="解密操作：密文输入错误";
                    lRtnValue = UtilTool.convertStr2Long(errorCode, -10700000L);
           		}
            }
        }catch(NewCSSException e){
        	lRtnValue = UtilTool.convertStr2Long(errorCode, -10700000L);
        		
        } catch (IOException e) {
        	// Also reached when bigSymmDecrypt throws for a failed package or a rejected file
        	// name, in which case errorCode may already hold the server's code.
        	lRtnValue = UtilTool.convertStr2Long(errorCode, -10700000L);
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					LOGGER.error("", e);
				}
			}
		}
        return lRtnValue;
    }

    /**
    * 接收配置文件接口
    * 
    * @param _in 配置文件输入流
    * @return ResponseSet 空的配置信息
    */
    public ResponseSet parserXML(InputStream _in) throws CSSException {

    	// Ignores the stream and always returns an empty ResponseSet.
    	ResponseSet vRespSet = new ResponseSet();
        
        return vRespSet;
    }
    
    /**
     * Writes filePlainData into the directory under fileName, returning the name on success. For
     * example, "/tmp" or "/tmp/" with "a.txt" both give "/tmp/a.txt". The separator test is
     * reached only after the empty-directory check.
     */
    public String getFile(String strSaveFilePath){
		String strSaveFileName = null;
		byte[] byteSaveFileContent = null;
		String strSaveFileTotalPath = null;
		if (ParamValidater.isNull(strSaveFilePath)) {
			return null;
		}
		strSaveFileName = getFileName();
		byteSaveFileContent = getFilePlainData();

		if (null != strSaveFileName && 0 != strSaveFileName.trim().length()) {

			//生成完整目标文件夹及文件名
			strSaveFileTotalPath = strSaveFilePath.substring(strSaveFilePath.length() - 1).equals(File.separator) ? strSaveFilePath + strSaveFileName
					: strSaveFilePath + File.separator + strSaveFileName;
			try {
				// Rejects names such as "../x" that resolve outside the target directory.
				if (!isWithinDir(strSaveFilePath, strSaveFileName)) {
					strSaveFileName = null;
				} else {
					FileUtil.writeByteToFile(strSaveFileTotalPath, byteSaveFileContent);
				}
			} catch (NewCSSException e) {
				strSaveFileName = null;
			} catch (IOException e) {
				strSaveFileName = null;
			}
		} else {
			strSaveFileName = "";
		}
		return strSaveFileName;

	}
    
    /**
     * True only for mode ecb or cbc combined with des, des3, aes, sm1, sm4 or rc4, compared
     * case-insensitively; the empty branches exist only to reach the final true.
     */
    private boolean encAlg(){
    	if("ecb".equalsIgnoreCase(config.getEncryptMode())||"cbc".equalsIgnoreCase(config.getEncryptMode())){
    		if("des".equalsIgnoreCase(config.getEncAlg())){
    			
    		}else if("des3".equalsIgnoreCase(config.getEncAlg())){
    			
    		}else if("aes".equalsIgnoreCase(config.getEncAlg())){
    			
    		}else if("sm1".equalsIgnoreCase(config.getEncAlg())){
    			
    		}
    		else if("sm4".equalsIgnoreCase(config.getEncAlg())){
    			
    		}
    		else if("rc4".equalsIgnoreCase(config.getEncAlg())){
    			
    		}
    		else{
    			return false;
    		}
    	}else{
    		return false;
    	}
		return true;
    }
    
  
    /**
     * Requires 8 bytes for des, 24 for des3, and 16 for aes, sm1 and sm4; any other algorithm
     * needs a multiple of 8, so 40 bytes pass and 20 fail.
     */
    private boolean encAlgsizs(byte[] symmKeyNo){
    	if("des".equalsIgnoreCase(config.getEncAlg())){
    		if(8!=symmKeyNo.length) return false;
    	}else if("des3".equalsIgnoreCase(config.getEncAlg())){
    		if(24!=symmKeyNo.length) return false;
    	}else if("aes".equalsIgnoreCase(config.getEncAlg())){
    		if(16!=symmKeyNo.length) return false;
    	}else if("sm1".equalsIgnoreCase(config.getEncAlg())){
    		if(16!=symmKeyNo.length) return false;
    	}else if("sm4".equalsIgnoreCase(config.getEncAlg())){
    		if(16!=symmKeyNo.length) return false;
    	}else if(symmKeyNo.length%8!=0) return false;
    		
    	return true;
    		
    }
    
    /**
     * After the "*" header, the file holds an 8-digit ASCII package count. Each package is then an
     * 8-digit ASCII length followed by that many bytes of Base64 ciphertext. Each package is
     * decrypted and appended to the directory under the returned file name. The count bytes, not
     * the plaintext, are returned, and the caller looks only at errorCode.
     */
    private byte[] bigSymmDecrypt(byte[]  symmKeyNo, String strFileNameIn, String strFileDir, RandomAccessFile reader) throws IOException {
		byte[] packagenumByte = new byte[8];
		
        reader.read(packagenumByte, 0, 8);
        String packageNumStr = new String(packagenumByte);
        // For example "00000003" gives three packages; non-digit text makes parseInt throw
        // NumberFormatException.
        int packageNumInt = Integer.parseInt(packageNumStr);
    
		if(packageNumInt > 0){
			for(int i = 0;i < packageNumInt;i++){
				byte[] lengthByte = new byte[8];
		        reader.read(lengthByte, 0, 8);
		        String lengthStr = new String(lengthByte);
		        int lengthInt = Integer.parseInt(lengthStr);
		        
		        byte[] srcContentStr = null;
		        String srcFileName = "";
			    
		        byte[] bytes = new byte[lengthInt];
			    int len = 0;
			    // A single read can return fewer than lengthInt bytes; decoding below uses the
			    // whole buffer regardless.
			    if((len=reader.read(bytes)) > 0){
			        ByteArrayOutputStream baos = new ByteArrayOutputStream();
			        baos.write(bytes,0,len);
			        baos.flush();
			        baos.close();
			       
			        byte[] byteSaveFileContent = this.symmDecryptFile(symmKeyNo, Base64.decode(bytes));
			        // Null means symmDecryptFile failed and set errorCode; the exception stops the
			        // remaining packages.
			        if (byteSaveFileContent == null) {
			        	throw new IOException("decryption of file content failed");
			        }
			        
					this.setFilePlainData(byteSaveFileContent);
					
					srcContentStr = getFilePlainData();
					srcFileName = getFileName();
					
	            	boolean clearExist = false;
	            	// The first package deletes any existing file so output starts empty; later
	            	// packages append to it.
	            	if(i==0)clearExist=true;
	
	            	if (!isWithinDir(strFileDir, srcFileName)) {
	            		throw new IOException("invalid file name: " + srcFileName);
	            	}
	
					// An empty directory means the current directory, matching isWithinDir's
					// default.
					saveResToFile(new File(ParamValidater.isNull(strFileDir) ? "." : strFileDir, srcFileName).getPath(),srcContentStr,clearExist);
			    }
			}
			// The caller's finally block closes the reader again.
			reader.close();
		}
	    
	    return packagenumByte;

	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links. The target must start with the base path
	 * plus a separator, so base "/data" rejects "../etc/x" (resolving to "/etc/x") and the sibling
	 * "/data2". A null name is always rejected.
	 */
	private static boolean isWithinDir(String dir, String name) throws IOException {
		if (name == null) {
			return false;
		}
		File base = new File(dir == null || dir.length() == 0 ? "." : dir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.getPath().startsWith(prefix);
	}

	/**
	 * Appends by seeking to the current end before writing; a null path is ignored.
	 */
	private void saveResToFile(String strFileNameOut, byte[] value,boolean clearExist) throws IOException {
		if(null == strFileNameOut) {
		    return;
		}
		if(clearExist){
			File existFile = new File(strFileNameOut);
			if(existFile.exists()) existFile.delete();
		}

		RandomAccessFile raf = new RandomAccessFile(strFileNameOut,"rw");
		raf.seek(raf.length());
		raf.write(value);
		raf.close();
	}
	
	/**
	 * A client failure is logged and rethrown as a RuntimeException, so no instance exists without
	 * a client and config.
	 */
	public SymmDecrypt(String filePath){
		try {
			client = new AdvanceSignClient(filePath);
			this.config = client.getConfig();
		} catch (NewCSSException e) {
			LOGGER.error("Initinize AdvanceSignClient occure error"+e.getMessage(),e);
			throw new RuntimeException(e);
		}
		
	}
	
	public String getErrorCode() {

        return errorCode;
    }

    public void setErrorCode(String errorCode) {

        this.errorCode = errorCode;
    }

    public String getErrorMessage() {

        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {

        this.errorMessage = errorMessage;
    }

    public String getFileName() {

        return fileName;
    }

    public void setFileName(String fileName) {

        this.fileName = fileName;
    }

    public byte[] getFilePlainData() {

        return filePlainData;
    }

    public void setFilePlainData(byte[] filePlainData) {

        this.filePlainData = filePlainData;
    }
   
}
