/*
 * Encrypts files and byte arrays with a symmetric key through an AdvanceSignClient, and records
 * failures in errorCode and errorMessage rather than throwing. The public file entry point checks
 * the configured mode, the algorithm and the key length, then picks a path from the configured
 * package size. When the size is zero, the whole file is wrapped into sign-data XML, encrypted
 * once and written as Base64. When it is nonzero, a fixed-width header is written first, followed
 * by one length-prefixed Base64 record per block. Callers read getErrorCode after each operation,
 * because helpers signal failure only through those shared fields.
 */
package cn.com.talvevo.assp.encrypt;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.assp.dsign.DSignTools;
import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.Bean.SymmKeyContent;
import cn.com.talvevo.new_vstk.Bean.SymmKeyNo;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.FileUtil;

import org.apache.commons.lang.ArrayUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 对称加密
 */
public class SymmEncrypt {
	private static final JITLog log = JITLogFactory.getLog(SymmEncrypt.class);
	
	/**
	 * Taken from the client once at construction; every algorithm, mode and block-size check reads
	 * it.
	 */
	private NewConfig config;
    
    private AdvanceSignClient client;
    
    /**
     * Null means no failure so far; each failing check overwrites it, so the last failing check
     * decides what is reported.
     */
    private String errorCode;
    private String errorMessage;
    
    /**
     * Either both fields are assigned or a RuntimeException wrapping the NewCSSException
     * propagates after logging.
     */
    public SymmEncrypt(String filePath) {
        try {
            this.client = new AdvanceSignClient(filePath);
            this.config = client.getConfig();
        } catch (NewCSSException e) {
            log.error("Initinize AdvanceSignClient occure error" + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }
    
	public SymmEncrypt() {
		// Passes an empty path on to AdvanceSignClient.
		this("");
	}
    
    /**
     * Has an empty body, so calling it changes nothing.
     */
    public static void reloadSymmEncrypt(){
    }

    /**
     * 对称加密文件
     * @param symmKeyNo 加密密钥
     * @param strFileNameIn 加密文件名
     * @param strFileNameOut 加密后的文件名
     *
     * @return 空或null:处理失败;非空:处理成功 
     */
    public String symmEncrypt(byte[] symmKeyNo, String strFileNameIn, String strFileNameOut) {
        // Cleared first because the checks below only ever set the fields; a code left from an
        // earlier call would otherwise make this call return null.
        errorCode = null;
        errorMessage = null;
        try {
            //加密算法接口检测
            if(!this.encAlg()){
            	 errorCode = "-10703217";
                 errorMessage = "加密操作：密钥算法配置不正确";
            }
            //加密算法密钥长度检测
            if(!this.encAlgsizs(symmKeyNo)){
           	 errorCode = "-10703216";
                errorMessage = "加密操作：密钥长度与配置文件不同";
            }
            //加密密钥号（即对称密钥）是否为空
            if(symmKeyNo == null || symmKeyNo.length == 0){
                errorCode = "-10703200";
                errorMessage = "加密操作：对称密钥号不能为空";
            }
            
            //加密原文文件不能为空
            if(ParamValidater.isNull(strFileNameIn)){
                errorCode = "-10703214";
                errorMessage = "加密操作：加密原文文件不能为空";
            }

            if(errorCode != null && errorCode.trim().length()>0){
                return null;
            }
            // Configured package size times 1024, so a setting of 4 gives 4096-byte blocks; 0
            // selects the single-shot XML path.
            int sizePerBlock = getSizePerBlock();
            if (0 != sizePerBlock) {
                this.bigSymmEncrypt(symmKeyNo, strFileNameIn, strFileNameOut);
            } else {
                this.symmEncryptDelivery(symmKeyNo,strFileNameIn,strFileNameOut);
            }
            // Both helpers report only through errorCode, so the result is derived from it: "" on
            // success, null on failure.
            if (errorCode != null) {
                return null;
            } else {
                return "";
            }
        } catch (CSSException e) {
            errorCode = e.getCode();
            errorMessage = e.getDescription();
            return null;
        }
    }

    /**
     * Repeats the caller's checks in a different order, with the key-length check last, so if
     * several fail, the key-length code is the one kept.
     */
    private String symmEncryptDelivery(byte[] symmKeyNo,String strFileNameIn,String strFileNameOut ){

        //加密算法接口检测
        if(!this.encAlg()){
            errorCode = "-10703217";
            errorMessage = "加密操作：密钥算法配置不正确";
        }
        //加密密钥号（即对称密钥）是否为空
        if(symmKeyNo == null || symmKeyNo.length == 0){
            errorCode = "-10703200";
            errorMessage = "加密操作：对称密钥号不能为空";
        }
        //加密原文文件不能为空
        if(ParamValidater.isNull(strFileNameIn)){
            errorCode = "-10703214";
            errorMessage = "加密操作：加密原文文件不能为空";
        }
        //加密算法密钥长度检测
        if(!this.encAlgsizs(symmKeyNo)){
            errorCode = "-10703216";
            errorMessage = "加密操作：密钥长度与配置文件不同";
        }
        
        if(errorCode != null && errorCode.trim().length()>0){
            return null;
        }
        // The input path is put in a list and passed with "F" to DSignTools, and the bytes of the
        // resulting XML, not the raw file bytes, are what gets encrypted.
        ArrayList alData = new ArrayList();
        alData.add(strFileNameIn);
        byte[] symmEncryptResult = null;
        try {
            symmEncryptResult = this.symmEncryptFile(symmKeyNo, DSignTools.generateSignDataXmlSB(alData, "F", config).toString().getBytes());
            // symmEncryptFile returns its failures through errorCode, so that field is checked
            // rather than the returned array alone.
            if(errorCode != null && !"".equals(errorCode)){
                return null;
            }
            // With no output path, the ciphertext is dropped and null is returned without setting
            // errorCode.
            if (null == strFileNameOut || 0 == (strFileNameOut.length())) {
                return null;
            }
            // The output file holds Base64 text of the ciphertext, not raw bytes.
            FileUtil.writeByteToFile(strFileNameOut, Base64.encode(symmEncryptResult));
            return "";
        } catch (CSSException e) {
            this.errorCode = e.getCode();
            this.errorMessage = e.getDescription();
        } catch (NewCSSException e) {
            this.errorCode = e.getCode();
            this.errorMessage = e.getDescription();
        }
        return null;
    }
	
	 /**
     * 对称加密，依赖于VSTK core
     * @param symmKeyNo 对称密钥号
     * @param plainData 原文数据
     * @return 加密后的数据，null表示异常
     */
    public byte[] symmEncrypt(String symmKeyNo, byte[] plainData) {
        // Resets the error fields so that only this call's checks and client errors are reported.
        errorCode = null;
        errorMessage = null;
        //对称密钥不能为空
        if(symmKeyNo == null || symmKeyNo.trim().length() == 0){
            errorCode = "-10703200";
            errorMessage = "加密操作：对称密钥号不能为空";
        }
        
        //原文数据不能为空
        if(plainData == null || plainData.length <= 0){
            errorCode = "-10703201";
            errorMessage = "加密操作：加密原文数据不能为空";
        }

        if(errorCode != null && errorCode.trim().length()>0){
            return null;
        }
        // The string is handed to the client as a key number (SymmKeyNo), whereas the byte[]
        // variant passes the key bytes as key content (SymmKeyContent).
        SymmKeyNo symmParams = new SymmKeyNo(symmKeyNo);
        byte[] symmEecrypt = null;
        try {
            // On a client exception the result stays null, and the exception's message, not its
            // description, is stored.
            symmEecrypt = client.symmEncrypt(symmParams,plainData);    
        } catch (NewCSSException e) {
            errorCode = e.getCode();
            errorMessage = e.getMessage();
        }
        return symmEecrypt;
    }
    

    /**
     * 对称加密文件 ，依赖于VSTK core
     * @param symmKeyNo 对称密钥
     * @param plainData 原文数据
     * @return 加密后的数据，null表示异常
     */
    public byte[] symmEncryptFile(byte[] symmKeyNo, byte[] plainData) {
        //对称密钥不能为空
        if(symmKeyNo == null || symmKeyNo.length == 0){
            errorCode = "-10703200";
            errorMessage = "加密操作：对称密钥号不能为空";
        }
        
        //原文数据不能为空
        if(plainData == null || plainData.length <= 0){
            errorCode = "-10703201";
            errorMessage = "加密操作：加密原文数据不能为空";
        }

        // The error fields are not cleared here, so any code already set by the caller also makes
        // this return null; the block loop relies on that check after each earlier block.
        if(errorCode != null && errorCode.trim().length()>0){
            return null;
        }
        SymmKeyParams symmParams = null;
        byte[] symmEecrypt = null;
        try {
            try {
                // The key bytes are decoded as UTF-8 text; Java always supports UTF-8, so the
                // catch is not expected to run.
                symmParams = new SymmKeyContent(new String(symmKeyNo,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                log.error(e.getMessage());
            }
            symmEecrypt = client.symmEncrypt(symmParams,plainData);    
        } catch (NewCSSException e) {
            errorCode = e.getCode();
            errorMessage = e.getMessage();
        }
        return symmEecrypt;
    }


    /**
     * 加密算法接口检测
    *  内容：加密模式/加密算法检测
    * @return true:合格；false:不合格
    **/
   private boolean encAlg(){
   	//加密模式检测
       if(!"ecb".equalsIgnoreCase(config.getEncryptMode())){
       	// The mode must be ecb or cbc, ignoring case; each nested if is one rejected alternative,
       	// so only a value matching none of them fails.
       	if(!"cbc".equalsIgnoreCase(config.getEncryptMode())){
       		return false;
       	}
       }
   	//加密算法检测
       if(!"des".equalsIgnoreCase(config.getEncAlg())){
       	// The algorithm must be one of des, des3, aes, sm1, sm4 or rc4, ignoring case; anything
       	// else makes the check fail.
       	if(!"des3".equalsIgnoreCase(config.getEncAlg())){
       		if(!"aes".equalsIgnoreCase(config.getEncAlg())){
           		if(!"sm1".equalsIgnoreCase(config.getEncAlg())){
           			if(!"sm4".equalsIgnoreCase(config.getEncAlg())){
                   		if(!"rc4".equalsIgnoreCase(config.getEncAlg())){
                   			return false;
                   		}
                   	}
                }
           	}
       	}
       }
       return true;
   }
   /**
    * 加密算法密钥长度检测
    * 内容：加密算法/密钥长度检测
   * @return true:合格；false:不合格
   **/
  private boolean encAlgsizs(byte[] symmKeyNo){
  	// A null key counts as a length mismatch; the caller's separate empty-key check reports its
  	// own code afterwards.
  	if(symmKeyNo == null){
  		return false;
  	}
  	// The required lengths are des 8, des3 24, and aes, sm1 and sm4 16; any other algorithm only
  	// needs a multiple of 8.
  	if("des".equalsIgnoreCase(config.getEncAlg())){
   		if(8 !=symmKeyNo.length){
   			return false;
   		}
   	}else if("des3".equalsIgnoreCase(config.getEncAlg())){
   		if(24 !=symmKeyNo.length){
   			return false;
   		}
   	}else if("aes".equalsIgnoreCase(config.getEncAlg())){
   		if(16 !=symmKeyNo.length){
   			return false;
   		}
   	}else if("sm1".equalsIgnoreCase(config.getEncAlg())){
   		if(16 !=symmKeyNo.length){
   			return false;
   		}
   	}else if("sm4".equalsIgnoreCase(config.getEncAlg())){
   		if(16 !=symmKeyNo.length){
   			return false;
   		}
   	}else {
   		//其他算法（如rc4）：密钥长度须为8的倍数
   		int n=(symmKeyNo.length)%8;
   		// A 20-byte key fails because 20 % 8 = 4; a zero-length key passes here but is rejected by
   		// the callers' empty-key check.
   		if(n!=0){
   			return false;
   		}
   	}
      return true;
  }

    /**
     * 大文件的对称加密处理
     * @param symmKeyNo
     * @param oriFilePath
     * @param encryptFilePath
     * @return 错误码，null表示成功
     */
    public String bigSymmEncrypt(byte[] symmKeyNo, String oriFilePath, String encryptFilePath) throws CSSException {
        // The header is written with clearExist true, so an existing output file is replaced;
        // every block record after it is appended.
        File oriFile = new File(oriFilePath);
        int sizePerBlock = this.getSizePerBlock();
        // For example, a 10000-byte file with 4096-byte blocks gives 3 blocks.
        long blockNumber = this.getBlockNumber(oriFile, sizePerBlock);
		try {
            this.saveResToFile(encryptFilePath, this.getHeadContent(sizePerBlock, blockNumber), true);
        } catch (IOException e) {
            errorCode = "-10700001";
            errorMessage = "没有找到相应的文件";
        }
        // Runs even if writing the header failed; the returned errorCode is null only when no step
        // set it.
        this.readAndWriteByBlock(symmKeyNo, oriFile, encryptFilePath, sizePerBlock, blockNumber);
        return errorCode;
    }

    /**
     * 根据文件大小分块读取原文，生成xml并对称加密，Base64编码后写入文件
     * @param oriFile
     * @param encryptFilePath
     * @param sizePerBlock
     * @param blockNumber
     */
    private void readAndWriteByBlock(byte[] symmKeyNo, File oriFile, String encryptFilePath, int sizePerBlock, long blockNumber) {
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(oriFile.getPath(), "r");
        } catch (FileNotFoundException e) {
            errorCode = "-10700001";
            errorMessage = "没有找到相应的文件";
        }
        // For example, 10000 % 4096 = 1808, so the third block is 1808 bytes; with an exact
        // multiple the remainder is 0 and the last block is full size.
        long lastBlockSize = oriFile.length() % sizePerBlock;
        byte[] bytes = null;
        int len;
        // Each block is wrapped in XML with the file name, encrypted on its own, Base64-encoded
        // and appended with an 8-digit length prefix, so records can be split by their prefixes.
        for (int j = 0; j < blockNumber; j++) {
            if (j == blockNumber - 1 && lastBlockSize != 0) {
                bytes = new byte[(int) lastBlockSize];
            } else {
                bytes = new byte[sizePerBlock];
            }
            try {
                //将文件内容按块读取
                len = reader.read(bytes);
                bytes = write2Bytes(bytes, len);
                byte[] resultData = this.symmEncryptFile(symmKeyNo, DSignTools.generatesymmDataXmlSB(bytes, oriFile.getName(), config).toString().getBytes());
                String base64Result = new String(Base64.encode(resultData));
                int length = base64Result.length();
                byte[] lv = this.genLvByte(length, base64Result);
                //将加密结果写入文件
                this.saveResToFile(encryptFilePath, lv, false);

            } catch (IOException e) {
                errorCode = "-10700002";
                errorMessage = "IO流错误";
            } catch (Exception e) {
                errorCode = "-10700002";
                errorMessage = "IO流错误";
            }
        }
        // Closed once, after all blocks have been processed.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                errorCode = "-10700002";
                errorMessage = "IO流错误";
            }
        }

    }

    /**
     * Writes the first len bytes into a temporary stream and returns the given array itself, so
     * each block keeps the size allocated for it.
     */
    private byte[] write2Bytes(byte[] bytes, int len) throws IOException {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        baos.write(bytes, 0, len);
        baos.flush();
        baos.close();
        return bytes;
    }

    /**
     * 获取块数
     * @param oriFile
     * @param sizePerBlock
     * @return
     */
    private long getBlockNumber(File oriFile, int sizePerBlock) {
        long blockNumber;
        long fileLength = oriFile.length();
        // Rounds up: 8192 bytes in 4096-byte blocks gives 2, 8193 gives 3, and an empty file gives
        // 0, in which case only the header is written.
        blockNumber = fileLength / sizePerBlock;
        long tempNumber = fileLength % sizePerBlock;
        if (tempNumber > 0) {
            blockNumber += 1;
        }
        return blockNumber;
    }

    /**
     * 获取分块大小，单位为字节
     * @return
     */
    private int getSizePerBlock() {
        int sizePerBlock;
        int tempBlockSize = config.getPackageSize();
        //配置中分块大小为0表示不需要分块
        if (0 != tempBlockSize) {
            // Converts the configured size from kilobytes to bytes.
            sizePerBlock = tempBlockSize * 1024;
        } else {
            sizePerBlock = 0;
        }
        return sizePerBlock;
    }

    /**
     * 获取块大小和块数的头信息
     * @param sizePerBlock
     * @param blockNumber
     * @return
     */
    public byte[] getHeadContent(long sizePerBlock, long blockNumber) {

        // A negative count gives null; saveResToFile would then have no bytes to write.
        if (blockNumber < 0) {
            return null;
        }
        String head = "";

        String strSizePerBlock = String.valueOf(sizePerBlock);

        int sizePerBlockLength = strSizePerBlock.length();
        // The size becomes an 8-character field, a '*' followed by the value left-padded with
        // zeros to 7 digits; values of 8 or more digits get neither padding nor '*'.
        switch (sizePerBlockLength) {
            case 1:
                head = "*000000";
                break;
            case 2:
                head = "*00000";
                break;
            case 3:
                head = "*0000";
                break;
            case 4:
                head = "*000";
                break;
            case 5:
                head = "*00";
                break;
            case 6:
                head = "*0";
                break;
            case 7:
                head = "*";
                break;
            default:
                break;
        }
        head += strSizePerBlock;
        byte[] headByte = head.getBytes();
        String strBlockNumber = String.valueOf(blockNumber);
        int blockNumberLength = strBlockNumber.length();
        String addstr = "";
        // The block count is zero-padded to 8 digits; for example, a size of 4096 and 3 blocks
        // produce "*0004096" followed by "00000003", 16 bytes in all.
        switch (blockNumberLength) {
            case 1:
                addstr = "0000000";
                break;
            case 2:
                addstr = "000000";
                break;
            case 3:
                addstr = "00000";
                break;
            case 4:
                addstr = "0000";
                break;
            case 5:
                addstr = "000";
                break;
            case 6:
                addstr = "00";
                break;
            case 7:
                addstr = "0";
                break;
            default:
                break;
        }
        strBlockNumber = addstr + strBlockNumber;
        byte[] blockNumByte = new byte[8];
        // The preallocated array is replaced by the string's bytes, whose length is 8 only when
        // the count has at most 8 digits.
        blockNumByte = strBlockNumber.getBytes();
        byte[] headAndbLockNumByte = ArrayUtils.addAll(headByte, blockNumByte);
        return headAndbLockNumByte;
    }

    private void saveResToFile(String strFileNameOut, byte[] value, boolean clearExist) throws IOException {
        // A null path silently skips the write, raising no error.
        if (null == strFileNameOut) {
            return;
        }
        if (clearExist) {
            File existFile = new File(strFileNameOut);
            if (existFile.exists()) {
                existFile.delete();
            }
        }
        RandomAccessFile raf = new RandomAccessFile(strFileNameOut, "rw");
        // Seeks to the current end so that each call appends; after a clearing delete, the file
        // starts empty.
        raf.seek(raf.length());
        raf.write(value);
        raf.close();

    }

    /**
     * 生成文件块加密结果的Lv指示行
     * @param length 加密结果base64编码后长度
     * @return
     */
    public byte[] genLvByte(int length, String content) {
        byte[] lv = null;
        // Returns null for null content or a negative length, and appending a null array adds
        // nothing.
        if (null == content || length < 0) {
            return null;
        }
        String len = String.valueOf(length);
        String addstr = "";
        // The length goes into an 8-digit zero-padded prefix; for example, 1000 Base64 characters
        // give "00001000" followed by the content, 1008 bytes, since Base64 text is ASCII.
        switch (len.length()) {
            case 1:
                addstr = "0000000";
                break;
            case 2:
                addstr = "000000";
                break;
            case 3:
                addstr = "00000";
                break;
            case 4:
                addstr = "0000";
                break;
            case 5:
                addstr = "000";
                break;
            case 6:
                addstr = "00";
                break;
            case 7:
                addstr = "0";
                break;
            default:
                break;
        }
        len = addstr + len;
        lv = ArrayUtils.addAll(len.getBytes(), content.getBytes());

        return lv;

    }

	/**
	 * Read after each operation; null means the last operation recorded no failure.
	 */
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
}
