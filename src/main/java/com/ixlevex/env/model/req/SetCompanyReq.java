/*
 * Carries the payload for saving a company. RequestData holds the company's identity, type, region
 * codes, address, position, contacts, review status and attachment links, plus a list of Attr
 * entries for extra keyed attributes. Most text fields start as empty strings and the three lists
 * start as empty ArrayLists, so a payload that leaves a key out still reads as empty rather than
 * null; companyId alone has no default. Snake-case JSON keys are bound by JsonProperty on both the
 * field and its setter, and the setters return void.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存企业
 */
public class SetCompanyReq extends BaseRequest<SetCompanyReq.RequestData> {
    /**
     * Every setter stores its argument as given, so a null passed in, or a JSON null read by
     * Jackson, replaces the empty default and later getters return null.
     */
    public static class RequestData {
        /*json = {
	"company_id": "78a40f79-87be-47dc-84eb-74747aef6a298",//编辑指定id
	"logo": "http://www.xxx.com/xxx.png",//网络图片，拍照上传后，接口返回的图片路径
	"type": "1",//经济类型：1：国有经济  2：集体经济  3：私营企业  4：港澳台商投资  5：外商投资  6：个体企业  7：其它
	"company_name" : "",
	"level" : "1",//运营单位、运营项目具有  公司级别 字段
	"provence_id":"440000000000",//省、市、区县、小区、街道/乡镇 分别为区域行政编码
	"city_id":"440300000000",
	"area_id":"440305000000",
	"community_id":"",
	"street_id":"",
	"address":"",//详细地址
	"house_number": "",//门牌号
	"longitude": "",//经度，小数点后四位
	"latitude": "",//纬度，小数点后四位
	"tel": "", //手机号码
	"tag": "",//标签
	"unit_id":"1",//所属单位   区域维护时，此处用 区域id
	"legal_person": "",//法人 => 运营项目不用法人
	"contact": "",//联系人
	"contact_mobile" : "",//联系电话
	"remark": "",//备注
	"status": "2",//审核状态： 1已通过  2待审核  3被驳回（备注会显示驳回理由）  
	"qualify": [//资质附件 =》 注意字典表字段修改
	    "http://www.xxx.com/xxx.png",//网络图片，拍照上传后，接口返回的图片路径
	    "http://www.xxx.com/xxx.png"
	],
	"business_license": [//营业执照 =>  字典表字段修改  
	    "http://www.xxx.com/xxx.png",//网络图片，拍照上传后，接口返回的图片路径
	    "http://www.xxx.com/xxx.png"
	],
	"attr": [
	    {//圈养类别-虚拟字段，js格式同供应链处
	        "key": "C_21365",
	        "type": "checkbox",
	        "name": "圈养类别",
	        "content": [
	            "密闭鸡舍（无窗鸡舍）",
	            "开放鸡舍"
	        ],
	        "pic": [ 
	            "http://www.xxx.com/xxx.png",//网络图片
	            "http://www.xxx.com/xxx.png"
	        ]
	    },
	    {//病死猪无害化处理-虚拟字段，js格式同供应链处
	        "key": "C_21329",
	        "type": "select",
	        "name": "病死猪无害化处理",
	        "content": [
	            "委托生猪集团处理",
	            "外皮外销",
	            "自行无害化处理"
	        ]
	    }
	]
}
*/
        @JsonProperty("company_id")
        private String companyId;
        /**
         * 网络图片，拍照上传后，接口返回的图片路径
         */
        @JsonProperty("logo")
        private String logoUrl = "";
        /*
        经济类型：1：国有经济  2：集体经济  3：私营企业  4：港澳台商投资（合资）  5：外商投资（合资）  6：个体企业  7：其它
         */
        private String type = "";

        /**
         * The key given here is repeated on setCompanyName; keeping both annotations the same
         * string keeps the field and the setter mapped to one JSON key.
         */
        @JsonProperty("company_name")
        private String companyName = "";

        /**
         * 运营单位、运营项目具有  公司级别 字段
         */
        private String level = "";
        /***
         * 省区域行政编码
         */
        @JsonProperty("provence_id")
        private String provenceId = "";
        /**
         * Region codes are held as strings, so a twelve-digit value such as 440300000000 keeps its
         * exact text; nothing here checks that the city, area, community and street codes agree
         * with the province.
         */
        @JsonProperty("city_id")
        private String cityId = "";
        @JsonProperty("area_id")
        private String areaId = "";
        @JsonProperty("community_id")
        private String communityId = "";
        /**
         * communityId and streetId default to empty, which is also what the sample sends for them,
         * so an empty string and an absent key look the same to readers of this object.
         */
        @JsonProperty("street_id")
        private String streetId = "";

        /**
         * 详细地址
         */
        private String address = "";
        /**
         * 门牌号
         */
        @JsonProperty("house_number")
        private String houseNumber = "";
        /**
         * 经度，小数点后四位
         */
        private String longitude = "";
        /**
         * 纬度，小数点后四位
         */
        private String latitude = "";

        /**
         * 联系电话
         */
        private String tel = "";

        /**
         * 标签
         */
        private String tag = "";
        /**
         * 所属单位   区域维护时，此处用 区域id
         */
        @JsonProperty("unit_id")
        private String unitId = "";
        /**
         * 法人 => 运营项目不用法人
         */
        @JsonProperty("legal_person")
        private String legalPerson = "";
        /**
         * 联系人
         */
        private String contact = "";
        /**
         * 联系电话
         */
        @JsonProperty("contact_mobile")
        private String contactMobile = "";
        /**
         * 备注
         */
        private String remark = "";

        /**
         * 审核状态： 1已通过  2待审核  3被驳回（备注会显示驳回理由）
         */
        private String status = "";

        /**
         * 资质附件
         */
        private List<String> qualify = new ArrayList<>();

        /**
         * 营业执照 =>  字典表字段修改  
         */
        @JsonProperty("business_license")
        private List<String> businessLicense = new ArrayList<>();

        /**
         * 供应链虚拟字段
         */
        private List<Attr> attr = new ArrayList<>();

        /**
         * Setters here keep the given value as is, with no trimming or format check; for example,
         * longitude and latitude are not rounded to four decimals by this class.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        @JsonProperty("area_id")
        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        /**
         * Replaces the whole attribute list with the caller's list reference, so passing null
         * leaves getAttr returning null instead of the initial empty list.
         */
        public void setAttr(List<Attr> attr) {
            this.attr = attr;
        }

        /**
         * The JSON key on this setter matches the one on the businessLicense field, so both map to
         * the single business_license property.
         */
        @JsonProperty("business_license")
        public void setBusinessLicense(List<String> businessLicense) {
            this.businessLicense = businessLicense;
        }

        @JsonProperty("city_id")
        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        @JsonProperty("community_id")
        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }

        /**
         * companyId has no initial value, so it stays null until this setter runs or the
         * company_id key is read.
         */
        @JsonProperty("company_id")
        public void setCompanyId(String companyId) {
            this.companyId = companyId;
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

        @JsonProperty("house_number")
        public void setHouseNumber(String houseNumber) {
            this.houseNumber = houseNumber;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        @JsonProperty("legal_person")
        public void setLegalPerson(String legalPerson) {
            this.legalPerson = legalPerson;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        @JsonProperty("logo")
        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        @JsonProperty("provence_id")
        public void setProvenceId(String provenceId) {
            this.provenceId = provenceId;
        }

        /**
         * Takes the caller's list as is; later changes the caller makes to that list show through
         * getQualify.
         */
        public void setQualify(List<String> qualify) {
            this.qualify = qualify;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Status is stored as the string code with no check, so a value outside the codes listed
         * on the field is kept unchanged.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        @JsonProperty("street_id")
        public void setStreetId(String streetId) {
            this.streetId = streetId;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setType(String type) {
            this.type = type;
        }

        @JsonProperty("unit_id")
        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        /**
         * May return null, unlike most getters in this class, whose fields start empty.
         */
        public String getCompanyId() {
            return companyId;
        }

        /**
         * Returns an empty string, not null, when no logo was given, since logoUrl starts as
         * empty.
         */
        public String getLogoUrl() {
            return logoUrl;
        }

        public String getType() {
            return type;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getLevel() {
            return level;
        }

        public String getProvenceId() {
            return provenceId;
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

        public String getAddress() {
            return address;
        }

        public String getHouseNumber() {
            return houseNumber;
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

        public String getTag() {
            return tag;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getLegalPerson() {
            return legalPerson;
        }

        public String getContact() {
            return contact;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Returns the live list held by the object, so adding a link through the returned list
         * changes this request.
         */
        public List<String> getQualify() {
            return qualify;
        }

        public List<String> getBusinessLicense() {
            return businessLicense;
        }

        public List<Attr> getAttr() {
            return attr;
        }
    }

    /**
     * One extra keyed attribute: key, type and name identify it, content holds its value as a
     * single string and pic holds its picture links; every field starts empty, so an entry built
     * from partial JSON reads as empty.
     */
    public static class Attr {
        /**
         * C_21365,
         */
        private String key = "";
        /**
         * radio
         */
        private String type = "";
        /**
         * 常用打卡点
         */
        private String name = "";

        /**
         * 学校
         */
        private String content = "";

        /**
         * ["http://www.xxx.com/xxx.png","http://www.xxx.com/xxx.png"]
         */
        private List<String> pic = new ArrayList<>();

        public void setContent(String content) {
            this.content = content;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Swaps in the caller's list reference and drops the empty default; a null here makes
         * getPic return null.
         */
        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        /**
         * Returns the stored list itself rather than a copy.
         */
        public List<String> getPic() {
            return pic;
        }

    }

}
