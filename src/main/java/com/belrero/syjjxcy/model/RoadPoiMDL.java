/*
 * Holds one road point of interest read from JSON by Gson, where each @SerializedName key maps a
 * lower-case JSON name onto a field. None of the String getters ever returns null: text falls back
 * to "", while the four lane counts and the two coordinates fall back to "0". PoiId, RoadOldId and
 * Miles are stored as text but read and written as int or double through ObjectHelper. equals and
 * hashCode both use only the converted PoiId, so two records with the same id count as the same
 * key in sets and maps. The POI type is worked out from the PointType string on every call.
 */
package com.belrero.syjjxcy.model;

import com.google.gson.annotations.SerializedName;
import com.belrero.syjjxcy.common.PoiTypeEnum;
import com.belrero.util.ObjectHelper;

import java.io.Serializable;

public class RoadPoiMDL implements Serializable {

    /**
     * Stored as text; getPoiId and setPoiId convert to and from int, and that int is the whole
     * identity used by equals and hashCode.
     */
    @SerializedName("poiid")
    private String PoiId;

    @SerializedName("stationcode")
    private String StationCode;

    @SerializedName("name")
    private String Name;

    /**
     * Kept as text like PoiId; the accessors expose it only as an int.
     */
    @SerializedName("roadoldid")
    private String RoadOldId;

    /**
     * A primitive, so it stays 0 when the JSON has no "seq" key.
     */
    @SerializedName("seq")
    private int Seq;

    /**
     * Kept as text; getMiles and setMiles convert to and from double through ObjectHelper.
     */
    @SerializedName("miles")
    private String Miles;

    private String Code;

    /**
     * getPoiType reads this string, so setPointType also changes what getPoiType returns.
     */
    @SerializedName("pointType")
    private String PointType;

    @SerializedName("nickname")
    private String NickName;

    @SerializedName("remark")
    private String Remark;

    /**
     * The four lane fields share one getter rule: null reads back as "0", not "", so a missing
     * count reads as zero.
     */
    @SerializedName("exportlanes")
    private String exportlanes;

    @SerializedName("entralanes")
    private String entralanes;

    @SerializedName("exportetclanes")
    private String exportetclanes;

    @SerializedName("entraetclanes")
    private String entraetclanes;

    @SerializedName("entranames")
    private String entranames;

    @SerializedName("exportnames")
    private String exportnames;

    @SerializedName("phone")
    private String phone;

    @SerializedName("address")
    private String address;

    /**
     * The coordinates are text, and their getters turn null into "0".
     */
    @SerializedName("coor_x")
    private String coor_x;

    @SerializedName("coor_y")
    private String coor_y;

    @SerializedName("externalroad")
    private String externalroad;

    @SerializedName("services1")
    private String services1;

    @SerializedName("services2")
    private String services2;

    @SerializedName("services3")
    private String services3;

    @SerializedName("services4")
    private String services4;

    @SerializedName("picx")
    private String picx;

    @SerializedName("picy")
    private String picy;

    private String newStationNo;

    @SerializedName("status")
    private String Status;

    private String City;
    private String Property;
    private String Direction;
    /**
     * Only setPoiType writes this field; getPoiType builds its result from PointType instead.
     */
    private PoiTypeEnum PoiType;
    private String RoadOldCode;

    public String getAddress() {
        // Null becomes "" so callers can compare or concatenate without a null check.
        return address == null ? "" :address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone == null ? "" :phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExportlanes() {
        // With no "exportlanes" key in the JSON, this returns "0".
        return exportlanes == null ? "0" : exportlanes;
    }

    public void setExportlanes(String exportlanes) {
        this.exportlanes = exportlanes;
    }

    public String getEntralanes() {
        return entralanes == null ? "0" : entralanes;
    }

    public void setEntralanes(String entralanes) {
        this.entralanes = entralanes;
    }

    public String getExportetclanes() {
        return exportetclanes == null ? "0" : exportetclanes;
    }

    public void setExportetclanes(String exportetclanes) {
        this.exportetclanes = exportetclanes;
    }

    public String getEntraetclanes() {
        return entraetclanes == null ? "0" : entraetclanes;
    }

    public void setEntraetclanes(String entraetclanes) {
        this.entraetclanes = entraetclanes;
    }

    public String getEntranames() {
        return entranames == null ? "" :entranames;
    }

    public void setEntranames(String entranames) {
        this.entranames = entranames;
    }

    public String getExportnames() {
        return exportnames == null ? "" :exportnames;
    }

    public void setExportnames(String exportnames) {
        this.exportnames = exportnames;
    }

    public String getExternalroad() {
        return externalroad == null ? "" :externalroad;
    }

    public void setExternalroad(String externalroad) {
        this.externalroad = externalroad;
    }

    public String getServices1() {
        return services1 == null ? "" :services1;
    }

    public void setServices1(String services1) {
        this.services1 = services1;
    }

    public String getServices2() {
        return services2 == null ? "" :services2;
    }

    public void setServices2(String services2) {
        this.services2 = services2;
    }

    public String getServices3() {
        return services3 == null ? "" :services3;
    }

    public void setServices3(String services3) {
        this.services3 = services3;
    }

    public String getServices4() {
        return services4 == null ? "" :services4;
    }

    public void setServices4(String services4) {
        this.services4 = services4;
    }

    public String getPicx() {
        return picx == null ? "" :picx;
    }

    public void setPicx(String picx) {
        this.picx = picx;
    }

    public String getPicy() {
        return picy == null ? "" :picy;
    }

    public void setPicy(String picy) {
        this.picy = picy;
    }

    public String getCoor_x() {
        // An absent "coor_x" yields "0" rather than "", the same as the lane counts.
        return coor_x == null ? "0" : coor_x;
    }

    public void setCoor_x(String coor_x) {
        this.coor_x = coor_x;
    }

    public String getCoor_y() {
        return coor_y == null ? "0" : coor_y;
    }

    public void setCoor_y(String coor_y) {
        this.coor_y = coor_y;
    }

    public String getNewStationNo() {
        return newStationNo == null ? "" :newStationNo;
    }

    public void setNewStationNo(String newStationNo) {
        this.newStationNo = newStationNo;
    }

    public String getStationCode() {
        return StationCode == null ? "" :StationCode;
    }

    public void setStationCode(String val) {
        this.StationCode = val;
    }

    /**
     * RoadOldId(int,/)
     *
     * @return int
     */
    public int getRoadOldId() {
        // ObjectHelper.Convert2Int does the parsing, so what a null or non-numeric RoadOldId
        // yields is whatever that helper returns.
        return ObjectHelper.Convert2Int(this.RoadOldId);
    }

    public void setRoadOldId(int val) {
        // Converts back to text, so the String field stays the only stored form.
        this.RoadOldId = ObjectHelper.Convert2String(val);
    }

    /**
     * Code(string,/)
     *
     * @return String
     */
    public String getCode() {
        return this.Code == null ? "" : this.Code;
    }

    public void setCode(String val) {
        this.Code = val;
    }

    /**
     * PoiType(PoiTypeEnum,/)
     *
     * @return PoiTypeEnum
     */
    public PoiTypeEnum getPoiType() {
        // A new lookup runs on each call, and PointType is passed raw: a null field reaches
        // getPoiTypeEnum as null, not as the "" that getPointType would give.
        return PoiTypeEnum.getPoiTypeEnum(this.PointType);
    }

    public void setPoiType(PoiTypeEnum val) {
        this.PoiType = val;
    }

    /**
     * Direction(string,/)
     *
     * @return String
     */
    public String getDirection() {
        return this.Direction == null ? "" : this.Direction;
    }

    public void setDirection(String val) {
        this.Direction = val;
    }

    /**
     * NickName(string,/)
     *
     * @return String
     */
    public String getNickName() {
        return this.NickName == null ? "" : this.NickName;
    }

    public void setNickName(String val) {
        this.NickName = val;
    }

    /**
     * Name(string,/)
     *
     * @return String
     */
    public String getName() {
        return this.Name == null ? "" : this.Name;
    }

    public void setName(String val) {
        this.Name = val;
    }

    /**
     * PoiId(int,/)
     *
     * @return int
     */
    public int getPoiId() {
        // This converted value is the identity used by equals and hashCode.
        return ObjectHelper.Convert2Int(this.PoiId);
    }

    public void setPoiId(int val) {
        // Changing the id changes hashCode, so an instance must not be given a new id while it is
        // a HashSet member or a HashMap key.
        this.PoiId = ObjectHelper.Convert2String(val);
    }

    /**
     * RoadOldCode(string,/)
     *
     * @return String
     */
    public String getRoadOldCode() {
        return this.RoadOldCode == null ? "" : this.RoadOldCode;
    }

    public void setRoadOldCode(String val) {
        this.RoadOldCode = val;
    }

    public String getPointType() {
        return PointType == null ? "" : PointType;
    }

    public void setPointType(String val) {
        this.PointType = val;
    }

    /**
     * Miles(double,/)
     *
     * @return double
     */
    public double getMiles() {
        // Parsed on each call through ObjectHelper.Convert2Double, not cached.
        return ObjectHelper.Convert2Double(this.Miles);
    }

    public void setMiles(double val) {
        this.Miles = ObjectHelper.Convert2String(val);
    }

    /**
     * Property(string,/)
     *
     * @return String
     */
    public String getProperty() {
        return this.Property == null ? "" : this.Property;
    }

    public void setProperty(String val) {
        this.Property = val;
    }

    /**
     * Status(string,/)
     *
     * @return String
     */
    public String getStatus() {
        return this.Status == null ? "" : this.Status;
    }

    public void setStatus(String val) {
        this.Status = val;
    }

    /**
     * Remark(string,/)
     *
     * @return String
     */
    public String getRemark() {
        return this.Remark == null ? "" : this.Remark;
    }

    public void setRemark(String val) {
        this.Remark = val;
    }

    public String getCity() {
        return this.City == null ? "" : this.City;
    }

    public void setCity(String val) {
        this.City = val;
    }

    /**
     * 序号
     *
     * @return int
     */
    public int getSeq() {
        // Returned as is, since a primitive has no null to replace.
        return Seq;
    }

    public void setSeq(int val) {
        this.Seq = val;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns before getClass is called on obj, which would throw on null.
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // RoadPoiMDL.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RoadPoiMDL other = (RoadPoiMDL) obj;
        // Only the converted ids are compared: two records whose PoiId both convert to 12 are
        // equal even if every other field differs.
        if (getPoiId() != other.getPoiId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Equal objects have equal ids, so they also share a hash code, as the equals and hashCode
        // contract requires.
        return getPoiId();
    }
}
