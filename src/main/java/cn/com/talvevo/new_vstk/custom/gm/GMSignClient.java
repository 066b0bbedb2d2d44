/*
 * Entry point that wires the GM components for one configuration file. The constructor resolves
 * the file path and loads the NewConfig through ConfigFactory. It then gets the request former,
 * response former and HTTP sender from their per-path factories, so clients built from the same
 * path share those objects. The setters replace only this client's own references.
 */
package cn.com.talvevo.new_vstk.custom.gm;

import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.ConfigFactory;
import cn.com.talvevo.new_vstk.utils.ParamValidater;

public class GMSignClient {
    public static final String CLASS_NAME = GMSignClient.class.getName();
    protected NewConfig config;
    protected GMRequestFormer requestFormer;
    protected GMResponseFormer responseFormer;
    protected GMHttpClientSender sender;

    public GMSignClient() throws NewCSSException {
        this("cssconfig.properties");
    }

    /**
     * 初始化
     *
     * @param configFilePath 配置文件的地址
     */
    public GMSignClient(String configFilePath) throws NewCSSException {
        if (ParamValidater.isNull(configFilePath)) {
            configFilePath = "cssconfig.properties";
        }
        config = ConfigFactory.getInstance(configFilePath);
        // Because GMFormerFactory rewrites the config of cached formers on every lookup, building
        // a client also updates the formers already held by earlier clients on this path.
        requestFormer = GMFormerFactory.getRequestFormer(configFilePath, config);
        responseFormer = GMFormerFactory.getResponseFormer(configFilePath, config);
        sender = GMHttpClientSenderFactory.getInstance(configFilePath, config);
    }

    public NewConfig getConfig() {
        return config;
    }

    /**
     * Only this client's field changes here; the formers and the sender keep the config they
     * already had.
     */
    public void setConfig(NewConfig config) {
        this.config = config;
    }

    public GMRequestFormer getRequestFormer() {
        return requestFormer;
    }

    public void setRequestFormer(GMRequestFormer requestFormer) {
        this.requestFormer = requestFormer;
    }

    public GMResponseFormer getResponseFormer() {
        return responseFormer;
    }

    public void setResponseFormer(GMResponseFormer responseFormer) {
        this.responseFormer = responseFormer;
    }

    public GMHttpClientSender getSender() {
        return sender;
    }

    public void setSender(GMHttpClientSender sender) {
        this.sender = sender;
    }
}
