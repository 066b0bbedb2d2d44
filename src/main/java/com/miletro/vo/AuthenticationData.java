/*
 * Plain mutable holder for the authentication request: a nested BizPackageBean of nine string
 * fields, plus a sign string. Getters and setters return and store references unchanged and
 * validate nothing, so unset fields stay null.
 */
package com.miletro.vo;

/**
 * 认证请求：申请应答的业务包（带业务流水号）补全后与其签名
 */
public class AuthenticationData {

    private BizPackageBean bizPackage;
    /**
     * Nothing ties this value to the current bizPackage. It must be set again whenever the package
     * changes.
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
     * A separate type from AuthenticationApplicationData.BizPackageBean, so copying between the
     * two must go field by field. Note that the customer field here is customNumber
     * (getCustomNumber), not customerNumber. It adds businessSerialNumber and the photo, auth
     * code, ID card and retain-data fields, all held as Strings, so any binary content must
     * already be text.
     */
    public static class BizPackageBean {
        private String businessSerialNumber;
        private String customNumber;
        private String appName;
        private String timeStamp;
        private String authMode;
        private String photoData;
        private String authCode;
        private String idcardAuthData;
        private String authApplyRetainData;

        public String getBusinessSerialNumber() {
            return businessSerialNumber;
        }

        public void setBusinessSerialNumber(String businessSerialNumber) {
            this.businessSerialNumber = businessSerialNumber;
        }

        public String getCustomNumber() {
            return customNumber;
        }

        public void setCustomNumber(String customNumber) {
            this.customNumber = customNumber;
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

        public String getAuthMode() {
            return authMode;
        }

        public void setAuthMode(String authMode) {
            this.authMode = authMode;
        }

        public String getPhotoData() {
            return photoData;
        }

        public void setPhotoData(String photoData) {
            this.photoData = photoData;
        }

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public String getIdcardAuthData() {
            return idcardAuthData;
        }

        public void setIdcardAuthData(String idcardAuthData) {
            this.idcardAuthData = idcardAuthData;
        }

        public String getAuthApplyRetainData() {
            return authApplyRetainData;
        }

        public void setAuthApplyRetainData(String authApplyRetainData) {
            this.authApplyRetainData = authApplyRetainData;
        }
    }
}
