/*
 * Wraps a state string and a nested Promote record. Promote holds identifier, device, version,
 * contact, unit and code fields, all as Strings. The outer accessors pass the Promote reference
 * through as is, so a caller that mutates the returned object changes the data this PromotionMDL
 * holds. Both outer fields start null until they are set.
 */
package com.belrero.syjjxcy.model;

public class PromotionMDL {
    public String getPromotestate() {
        return promotestate;
    }

    public void setPromotestate(String promotestate) {
        this.promotestate = promotestate;
    }

    /**
     * Returns the stored reference, not a copy, so edits made through it show up through this
     * object.
     */
    public Promote getPromotedata() {
        return promotedata;
    }

    public void setPromotedata(Promote promotedata) {
        this.promotedata = promotedata;
    }

    private String promotestate;
    /**
     * Stays null until setPromotedata is called, because getPromotedata does not create one on
     * demand.
     */
    private Promote promotedata;

    /**
     * Promote is a non-static inner class, so each instance keeps a hidden reference to an
     * enclosing PromotionMDL. Creating one from outside needs an existing outer object, as in
     * promotion.new Promote().
     */
    public class Promote {
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        /**
         * devicetype, totaldeviceid, deviceInfo and versionInfo are separate strings, and setting
         * one leaves the others unchanged.
         */
        public String getDevicetype() {
            return devicetype;
        }

        public void setDevicetype(String devicetype) {
            this.devicetype = devicetype;
        }

        public String getTotaldeviceid() {
            return totaldeviceid;
        }

        public void setTotaldeviceid(String totaldeviceid) {
            this.totaldeviceid = totaldeviceid;
        }

        public String getDeviceInfo() {
            return deviceInfo;
        }

        public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public String getVersionInfo() {
            return versionInfo;
        }

        public void setVersionInfo(String versionInfo) {
            this.versionInfo = versionInfo;
        }

        public String getPromotepersonid() {
            return promotepersonid;
        }

        public void setPromotepersonid(String promotepersonid) {
            this.promotepersonid = promotepersonid;
        }

        public String getPromoteorganizeid() {
            return promoteorganizeid;
        }

        public void setPromoteorganizeid(String promoteorganizeid) {
            this.promoteorganizeid = promoteorganizeid;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getOrganizeid() {
            return organizeid;
        }

        public void setOrganizeid(String organizeid) {
            this.organizeid = organizeid;
        }

        public String getXh() {
            return xh;
        }

        public void setXh(String xh) {
            this.xh = xh;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWorkercode() {
            return workercode;
        }

        public void setWorkercode(String workercode) {
            this.workercode = workercode;
        }

        public String getSfzhm() {
            return sfzhm;
        }

        public void setSfzhm(String sfzhm) {
            this.sfzhm = sfzhm;
        }

        public String getWorkunit() {
            return workunit;
        }

        public void setWorkunit(String workunit) {
            this.workunit = workunit;
        }

        public String getPromotetioncode() {
            return promotetioncode;
        }

        public void setPromotetioncode(String promotetioncode) {
            this.promotetioncode = promotetioncode;
        }


        /**
         * The fields are declared after their accessors, which Java allows. All start as null, and
         * no setter checks its input.
         */
        private String id;
        private String created;
        private String devicetype;
        private String totaldeviceid;
        private String deviceInfo;
        private String versionInfo;
        private String promotepersonid;
        private String promoteorganizeid;
        private String phone;
        private String organizeid;
        private String xh;
        private String name;
        private String workercode;
        private String sfzhm;
        private String workunit;
        private String promotetioncode;

    }

}
