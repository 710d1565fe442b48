/*
 * Describes the company detail response as Jackson-bound classes. The outer data holds one
 * CompanyInfo, which holds a logo, a qualify list and its own data list of CompanyFile groups,
 * each with a title and nested FileInfo entries. Snake-case JSON keys map to camel-case fields
 * through @JsonProperty on both the field and its setter, and the two names match in every pair,
 * so reading and writing use the same key. Most location and classification values come twice, as
 * a name and as an ID read from the matching "_default" key. No method does more than read or
 * write its one field.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.Label;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.SetCompanyReq;

import java.util.List;

/**
 * Unknown top-level keys are skipped instead of failing the read, but the flag does not reach
 * nested classes, which need their own, as CompanyInfo has.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompanyDetailV2Resp extends BaseResponse {
    /**
     * Filled from the outer "data" key, and CompanyInfo also has a data field, so a file group's
     * title sits at data.data[i].title in the JSON.
     */
    private CompanyInfo data;

    public void setData(CompanyInfo data) {
        this.data = data;
    }

    public CompanyInfo getData() {
        return data;
    }

    /**
     * Distinct from com.ixlevex.env.model.FileInfo, which logo and qualify use; only CompanyFile
     * lists refer to this nested type.
     */
    public static class FileInfo {
        private String path;
        private String name;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One titled group of files inside CompanyInfo.data; like the nested FileInfo it has no
     * ignoreUnknown flag, so whether extra keys in these entries are tolerated rests on the
     * mapper's own setting.
     */
    public static class CompanyFile {
        /**
         * The "file" and "title" keys match by name alone; file stays null, not empty, when its
         * key is missing.
         */
        private List<FileInfo> file;
        private String title;

        public void setFile(List<FileInfo> file) {
            this.file = file;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public List<FileInfo> getFile() {
            return file;
        }
    }

    /**
     * Unknown keys in the company object are skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CompanyInfo {
        private String id;
        /**
         * A single model FileInfo object, while qualify at the same level is a list of that type.
         */
        private com.ixlevex.env.model.FileInfo logo;
        @JsonProperty("company_name")
        private String companyName;

        /**
         * The key "house_number" lands in a field named houseName, and because field, getter and
         * setter join under one property, writing the object emits house_number again.
         */
        @JsonProperty("house_number")
        private String houseName;

        /**
         * Coordinates are kept as the strings received, so numeric parsing, and handling of empty
         * or malformed values, is left to the caller.
         */
        private String longitude;

        private String latitude;

        private String color;

        private String tel;

        private List<Label> tag;

        private List<com.ixlevex.env.model.FileInfo> qualify;

        @JsonProperty("legal_person")
        private String legalPerson;

        /**
         * The "data" key inside the company object, separate from the outer response's data; each
         * entry is one titled file group.
         */
        private List<CompanyFile> data;

        private String contact;

        @JsonProperty("contact_mobile")
        private String contactMobile;

        /**
         * Read as an array of strings, so a single string in place of an array fails unless the
         * mapper accepts single values as arrays.
         */
        @JsonProperty("business_license")
        private List<String> businessLicense;

        private String remark;

        private String address;//详细地址
        /**
         * The type ID comes from "type_default" and the type name from "type"; both are strings,
         * and Jackson turns a numeric JSON ID into its text form.
         */
        @JsonProperty("type_default")
        private String typeId; //企业类型ID
        private String type;//企业类型名称
        /**
         * Shares its element type with SetCompanyReq, so changing that nested class changes what
         * this response can hold.
         */
        private List<SetCompanyReq.Attr> attr;
        private String status;//账户状态名称
        @JsonProperty("status_default")
        private String statusId;//账户状态ID值
        /**
         * The unit's name comes from "unit_name" and its ID from "unit_default"; unlike province
         * through street there is no plain "unit" field, so a "unit" key is ignored.
         */
        @JsonProperty("unit_name")
        private String unitName;

        /**
         * Each region level is an ID from "<level>_default" paired with a name from the plain key
         * below; for example, "city_default" fills cityId and "city" fills city. The two are set
         * independently, so nothing checks that they describe the same place.
         */
        @JsonProperty("province_default")
        private String provinceId; //省ID
        @JsonProperty("city_default")
        private String cityId; //市ID
        @JsonProperty("area_default")
        private String areaId; //区ID
        @JsonProperty("community_default")
        private String communityId; //小区ID
        @JsonProperty("street_default")
        private String streetId;//街道ID
        @JsonProperty("unit_default")
        private String unitId; //单元ID

        private String province; //省
        private String city; //市
        private String area; //区
        private String community; //小区
        private String street;//街道

        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea(String area) {
            this.area = area;
        }

        /**
         * Setter annotations repeat their field's key; when renaming a key, change both, since
         * differing names split the value into two JSON properties.
         */
        @JsonProperty("area_default")
        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public void setAttr(List<SetCompanyReq.Attr> attr) {
            this.attr = attr;
        }

        @JsonProperty("business_license")
        public void setBusinessLicense(List<String> businessLicense) {
            this.businessLicense = businessLicense;
        }

        public void setCity(String city) {
            this.city = city;
        }

        @JsonProperty("city_default")
        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setCommunity(String community) {
            this.community = community;
        }

        @JsonProperty("community_default")
        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }

        @JsonProperty("company_name")
        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        @JsonProperty("contact_mobile")
        public void setContactMobile(String contactMobile) {
            this.contactMobile = contactMobile;
        }

        /**
         * This sets the company's file groups, not the outer response's data.
         */
        public void setData(List<CompanyFile> data) {
            this.data = data;
        }

        @JsonProperty("house_number")
        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        @JsonProperty("legal_person")
        public void setLegalPerson(String legalPerson) {
            this.legalPerson = legalPerson;
        }

        public void setLogo(com.ixlevex.env.model.FileInfo logo) {
            this.logo = logo;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        @JsonProperty("province_default")
        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public void setQualify(List<com.ixlevex.env.model.FileInfo> qualify) {
            this.qualify = qualify;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @JsonProperty("status_default")
        public void setStatusId(String statusId) {
            this.statusId = statusId;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        @JsonProperty("street_default")
        public void setStreetId(String streetId) {
            this.streetId = streetId;
        }

        public void setTag(List<Label> tag) {
            this.tag = tag;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setType(String type) {
            this.type = type;
        }

        @JsonProperty("type_default")
        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        @JsonProperty("unit_default")
        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        @JsonProperty("unit_name")
        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        /**
         * Getters return the stored references, so a caller that edits a returned list changes
         * this object.
         */
        public String getId() {
            return id;
        }

        public com.ixlevex.env.model.FileInfo getLogo() {
            return logo;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getColor() {
            return color;
        }

        public String getAddress() {
            return address;
        }

        public String getHouseName() {
            return houseName;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getTel() {
            return tel;
        }

        public List<Label> getTag() {
            return tag;
        }

        public List<com.ixlevex.env.model.FileInfo> getQualify() {
            return qualify;
        }

        public String getLegalPerson() {
            return legalPerson;
        }

        public List<CompanyFile> getData() {
            return data;
        }

        public String getContact() {
            return contact;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public List<String> getBusinessLicense() {
            return businessLicense;
        }

        public String getRemark() {
            return remark;
        }

        public String getType() {
            return type;
        }

        public List<SetCompanyReq.Attr> getAttr() {
            return attr;
        }

        public String getStatus() {
            return status;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getStatusId() {
            return statusId;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public String getCityId() {
            return cityId;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getCommunityId() {
            return communityId;
        }

        public String getStreetId() {
            return streetId;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getCommunity() {
            return community;
        }

        public String getStreet() {
            return street;
        }
    }
}
