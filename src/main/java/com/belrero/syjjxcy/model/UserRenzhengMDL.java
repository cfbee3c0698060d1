package com.belrero.syjjxcy.model;

import java.io.Serializable;

/**
 * Holds one user record as plain strings: a real name, an identification card number, four image
 * URLs, a status and an error message. No getter gives a default, so unset values come back as
 * null. It implements Serializable with no declared serialVersionUID, so changing the fields
 * changes the computed version id.
 */
public class UserRenzhengMDL implements Serializable {
    /**
     * Kept in the same object as the data fields, so a single instance can carry either a result
     * or an error text.
     */
    private String errMsg;
    private String realName;
    private String identificationCardNo;
    /**
     * The four URL fields hold references to images, not image data.
     */
    private String drivingLicensePicUrl;
    private String identificationPicWithUserUrl;
    private String identificationPicBackUrl;
    private String identificationPicFaceUrl;
    /**
     * Kept as a String, so callers compare it as text; no set of allowed values is enforced here.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdentificationPicFaceUrl() {
        return identificationPicFaceUrl;
    }

    public void setIdentificationPicFaceUrl(String identificationPicFaceUrl) {
        this.identificationPicFaceUrl = identificationPicFaceUrl;
    }

    public String getIdentificationPicBackUrl() {
        return identificationPicBackUrl;
    }

    public void setIdentificationPicBackUrl(String identificationPicBackUrl) {
        this.identificationPicBackUrl = identificationPicBackUrl;
    }

    public String getIdentificationPicWithUserUrl() {
        return identificationPicWithUserUrl;
    }

    public void setIdentificationPicWithUserUrl(String identificationPicWithUserUrl) {
        this.identificationPicWithUserUrl = identificationPicWithUserUrl;
    }

    public String getDrivingLicensePicUrl() {
        return drivingLicensePicUrl;
    }

    public void setDrivingLicensePicUrl(String drivingLicensePicUrl) {
        this.drivingLicensePicUrl = drivingLicensePicUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentificationCardNo() {
        return identificationCardNo;
    }

    public void setIdentificationCardNo(String identificationCardNo) {
        this.identificationCardNo = identificationCardNo;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
