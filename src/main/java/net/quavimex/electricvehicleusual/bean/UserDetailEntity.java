/*
 * Describes the detail response for the logged-in user: data holds the user's profile and a list
 * of their e-bikes with insurance and photo fields. BaseFragment.loadUserInfo parses it with
 * fastjson and treats code "0" with non-null data as success. On success it writes
 * JSON.toJSONString(data) to the userInfo preference, copies user.orgId into the orgId preference,
 * passes data to onUserLoaded and then posts UPDATE_USER_INFO. DataBean and both nested types are
 * Serializable, so the whole data object can travel as an Intent extra. The stored JSON is parsed
 * back into these same classes, so renaming a field or getter makes older stored copies read that
 * value as null.
 */
package net.quavimex.electricvehicleusual.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户详情响应实体, data 以 extra "userInfo" 传递, 也以 JSON 存在 SP "userInfo"。
 */
public class UserDetailEntity extends BaseEntity {
    /**
     * Null when the response carries no data. loadUserInfo then shows the response message as a
     * toast and stores nothing.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable so it can be passed in an Intent or Bundle. Every object it reaches must be
     * serializable too: the nested beans are, and the list fastjson builds is an ArrayList.
     */
    public static class DataBean implements Serializable {
        /**
         * Null if the response has no user. loadUserInfo checks for this before copying orgId, so
         * in that case the orgId preference keeps its previous value.
         */
        private UserBean user;
        /**
         * The snake_case name, with matching getter and setter, follows the ebike_list key so
         * fastjson binds it. The list is null when the key is absent and empty for an empty array.
         */
        private List<EbikeListBean> ebike_list;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<EbikeListBean> getEbike_list() {
            return ebike_list;
        }

        public void setEbike_list(List<EbikeListBean> ebike_list) {
            this.ebike_list = ebike_list;
        }

        /**
         * Every profile field except sex is a string, so ids, dates and id numbers keep exactly
         * the text the server sent, leading zeros included.
         */
        public static class UserBean implements Serializable {
            private String userId;
            private String name;
            private String phone;
            private String headimgurl;
            /**
             * A primitive int: an absent sex reads as 0, so 0 cannot be told apart from a missing
             * value, and toJSONString always writes it into the stored JSON.
             */
            private int sex;
            /**
             * Kept as unparsed text. Any date conversion or validation is up to the caller.
             */
            private String birthdate;
            private String addr;
            private String idType;
            private String idNo;
            private String idNoPic1;
            private String idNoPic2;
            private String policeName;
            /**
             * loadUserInfo passes this value as-is to putString for the orgId preference on each
             * successful load that has a user.
             */
            private String orgId;
            private String orgName;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getBirthdate() {
                return birthdate;
            }

            public void setBirthdate(String birthdate) {
                this.birthdate = birthdate;
            }

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public String getIdType() {
                return idType;
            }

            public void setIdType(String idType) {
                this.idType = idType;
            }

            public String getIdNo() {
                return idNo;
            }

            public void setIdNo(String idNo) {
                this.idNo = idNo;
            }

            public String getIdNoPic1() {
                return idNoPic1;
            }

            public void setIdNoPic1(String idNoPic1) {
                this.idNoPic1 = idNoPic1;
            }

            public String getIdNoPic2() {
                return idNoPic2;
            }

            public void setIdNoPic2(String idNoPic2) {
                this.idNoPic2 = idNoPic2;
            }

            public String getPoliceName() {
                return policeName;
            }

            public void setPoliceName(String policeName) {
                this.policeName = policeName;
            }

            public String getOrgId() {
                return orgId;
            }

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }
        }

        /**
         * 数值字段用包装类型: 未设置的为 null, 不写入 JSON。
         */
        public static class EbikeListBean implements Serializable {
            /**
             * Reference for one bike. Like the other fields, it may be null when the key is
             * missing.
             */
            private String ebikeId;
            private String orgId;
            private String ebikeNo;
            private String locatorNo;
            private String frameNo;
            private String engineNo;
            private String ebikeType;
            private String typeName;
            /**
             * Boxed and nullable. Unboxing it into an int without a null check throws
             * NullPointerException.
             */
            private Integer type;
            private String ebikeColor;
            /**
             * Nullable fen. For example, 259900 is 2599.00 yuan, and a null price must be handled
             * before any arithmetic.
             */
            private Long price;  //分
            private String buyTime;
            private String remark;
            private String insuranceProductName;
            /**
             * A String here, unlike the int termRange of ServicePackageListBean, so comparing or
             * copying between the two needs a conversion.
             */
            private String termRange;
            /**
             * Same unit as ServicePackageListBean.insurancePrice, but boxed. Copying from a
             * package autoboxes the long, while copying back needs a null check first.
             */
            private Long insurancePrice;  //分
            /**
             * Coverage in fen. Divide by 100 for display, so 500000 shows as 5000.00; guard for
             * null before unboxing.
             */
            private Long insuranceCoverage;  //分
            /**
             * Kept as a string, so compare it with equals rather than ==.
             */
            private String insuranceState;
            /**
             * The start and end of cover are raw strings. Expiry or ordering checks need parsing
             * first, since comparing the strings only orders them correctly for fixed-width
             * formats.
             */
            private String beginTimeInsurance;
            private String endTimeInsurance;
            /**
             * Picture references are independent strings, and any one of them can be null while
             * the others are set.
             */
            private String ebikePic1;
            private String ebikePic2;
            private String locatorPic;
            private String invoicePic;

            public String getEbikeId() {
                return ebikeId;
            }

            public void setEbikeId(String ebikeId) {
                this.ebikeId = ebikeId;
            }

            public String getOrgId() {
                return orgId;
            }

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }

            public String getEbikeNo() {
                return ebikeNo;
            }

            public void setEbikeNo(String ebikeNo) {
                this.ebikeNo = ebikeNo;
            }

            public String getLocatorNo() {
                return locatorNo;
            }

            public void setLocatorNo(String locatorNo) {
                this.locatorNo = locatorNo;
            }

            public String getFrameNo() {
                return frameNo;
            }

            public void setFrameNo(String frameNo) {
                this.frameNo = frameNo;
            }

            public String getEngineNo() {
                return engineNo;
            }

            public void setEngineNo(String engineNo) {
                this.engineNo = engineNo;
            }

            public String getEbikeType() {
                return ebikeType;
            }

            public void setEbikeType(String ebikeType) {
                this.ebikeType = ebikeType;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public Integer getType() {
                return type;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public String getEbikeColor() {
                return ebikeColor;
            }

            public void setEbikeColor(String ebikeColor) {
                this.ebikeColor = ebikeColor;
            }

            public Long getPrice() {
                return price;
            }

            public void setPrice(Long price) {
                this.price = price;
            }

            public String getBuyTime() {
                return buyTime;
            }

            public void setBuyTime(String buyTime) {
                this.buyTime = buyTime;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getInsuranceProductName() {
                return insuranceProductName;
            }

            public void setInsuranceProductName(String insuranceProductName) {
                this.insuranceProductName = insuranceProductName;
            }

            public String getTermRange() {
                return termRange;
            }

            public void setTermRange(String termRange) {
                this.termRange = termRange;
            }

            public Long getInsurancePrice() {
                return insurancePrice;
            }

            public void setInsurancePrice(Long insurancePrice) {
                this.insurancePrice = insurancePrice;
            }

            public Long getInsuranceCoverage() {
                return insuranceCoverage;
            }

            public void setInsuranceCoverage(Long insuranceCoverage) {
                this.insuranceCoverage = insuranceCoverage;
            }

            public String getInsuranceState() {
                return insuranceState;
            }

            public void setInsuranceState(String insuranceState) {
                this.insuranceState = insuranceState;
            }

            public String getBeginTimeInsurance() {
                return beginTimeInsurance;
            }

            public void setBeginTimeInsurance(String beginTimeInsurance) {
                this.beginTimeInsurance = beginTimeInsurance;
            }

            public String getEndTimeInsurance() {
                return endTimeInsurance;
            }

            public void setEndTimeInsurance(String endTimeInsurance) {
                this.endTimeInsurance = endTimeInsurance;
            }

            public String getEbikePic1() {
                return ebikePic1;
            }

            public void setEbikePic1(String ebikePic1) {
                this.ebikePic1 = ebikePic1;
            }

            public String getEbikePic2() {
                return ebikePic2;
            }

            public void setEbikePic2(String ebikePic2) {
                this.ebikePic2 = ebikePic2;
            }

            public String getLocatorPic() {
                return locatorPic;
            }

            public void setLocatorPic(String locatorPic) {
                this.locatorPic = locatorPic;
            }

            public String getInvoicePic() {
                return invoicePic;
            }

            public void setInvoicePic(String invoicePic) {
                this.invoicePic = invoicePic;
            }
        }
    }
}
