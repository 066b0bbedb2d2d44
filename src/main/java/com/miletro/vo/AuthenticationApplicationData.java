/*
 * Plain mutable holder for the authentication application: a nested BizPackageBean of seven string
 * fields, plus a sign string. Setters store the references they are given and check nothing, so
 * every field is null until it is set. A BizPackageBean passed in stays shared with the caller.
 */
package com.miletro.vo;

/**
 * 认证申请请求：业务包与其签名
 */
public class AuthenticationApplicationData {

    private BizPackageBean bizPackage;
    /**
     * sign is independent of bizPackage, and nothing recomputes it, so a package edited after it
     * was signed keeps the old value here.
     */
    private String sign;

    public BizPackageBean getBizPackage() {
        return bizPackage;
    }

    public void setBizPackage(BizPackageBean bizPackage) {
        this.bizPackage = bizPackage;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * A static nested class, so it can be built without an outer instance. Every field is free
     * text with no format enforced; timeStamp, for example, is just a String. It is a different
     * type from AuthenticationData.BizPackageBean even though the simple name is the same.
     */
    public static class BizPackageBean {
        private String customerNumber;
        private String appName;
        private String timeStamp;
        private String cardReaderVersion;
        private String liveDetectionControlVersion;
        private String authCodeControlVersion;
        private String authMode;

        public String getCustomerNumber() {
            return customerNumber;
        }

        public void setCustomerNumber(String customerNumber) {
            this.customerNumber = customerNumber;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getCardReaderVersion() {
            return cardReaderVersion;
        }

        public void setCardReaderVersion(String cardReaderVersion) {
            this.cardReaderVersion = cardReaderVersion;
        }

        public String getLiveDetectionControlVersion() {
            return liveDetectionControlVersion;
        }

        public void setLiveDetectionControlVersion(String liveDetectionControlVersion) {
            this.liveDetectionControlVersion = liveDetectionControlVersion;
        }

        public String getAuthCodeControlVersion() {
            return authCodeControlVersion;
        }

        public void setAuthCodeControlVersion(String authCodeControlVersion) {
            this.authCodeControlVersion = authCodeControlVersion;
        }

        public String getAuthMode() {
            return authMode;
        }

        public void setAuthMode(String authMode) {
            this.authMode = authMode;
        }
    }
}
