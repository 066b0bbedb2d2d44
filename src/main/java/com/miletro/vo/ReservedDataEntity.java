/*
 * Holds three nested parts that together form the reserved-data record. Each setter stores the
 * object it is given, and all three parts start out null. ZPBean has no fields.
 */
package com.miletro.vo;

/**
 * 保留域：身份信息（sFXX）、业务信息（wZXX）、照片（zP），序列化为 JSON 后做数字信封
 */
public class ReservedDataEntity {

    /**
     * The fields keep their lowercase first letter, so the accessors are named getsFXX, setwZXX
     * and getzP, not getSFXX and so on.
     */
    private SFXXBean sFXX;
    private WZXXBean wZXX;
    private ZPBean zP;

    public SFXXBean getsFXX() {
        return sFXX;
    }

    public void setsFXX(SFXXBean sFXX) {
        this.sFXX = sFXX;
    }

    public WZXXBean getwZXX() {
        return wZXX;
    }

    public void setwZXX(WZXXBean wZXX) {
        this.wZXX = wZXX;
    }

    public ZPBean getzP() {
        return zP;
    }

    public void setzP(ZPBean zP) {
        this.zP = zP;
    }

    /** 身份信息：姓名、公民身份号码 */
    public static class SFXXBean {
        /**
         * Both values are plain Strings with no length or format check.
         */
        private String xM;
        private String gMSFZHM;

        public String getxM() {
            return xM;
        }

        public void setxM(String xM) {
            this.xM = xM;
        }

        public String getgMSFZHM() {
            return gMSFZHM;
        }

        public void setgMSFZHM(String gMSFZHM) {
            this.gMSFZHM = gMSFZHM;
        }
    }

    /** 业务信息 */
    public static class WZXXBean {
        /**
         * dealDate is a String, and no date format is enforced here.
         */
        private String businessType;
        private String dealDate;
        private String venderName;

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getDealDate() {
            return dealDate;
        }

        public void setDealDate(String dealDate) {
            this.dealDate = dealDate;
        }

        public String getVenderName() {
            return venderName;
        }

        public void setVenderName(String venderName) {
            this.venderName = venderName;
        }
    }

    /** 照片（本模式不带内容） */
    public static class ZPBean {
    }
}
