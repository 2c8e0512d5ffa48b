/*
 * Carries the data for one registration: the owner's identity and contact details, one bound
 * vehicle with its pictures and locator, and fields such as remark, type and dataSource. Every
 * field is a String reference that starts as null. Each field changes only through its own setter,
 * which stores the argument unchanged with no check, trim or format rule. Phone and user id are
 * kept in this class's own fields, and their accessors override those of BaseRequest, so code
 * holding the object as a BaseRequest reads and writes these same fields.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * Extends BaseRequest, so an instance can be passed wherever a BaseRequest is expected. The
 * accessors follow JavaBeans get/set naming, so renaming an accessor changes the property name
 * that other code sees.
 */
public class RegRequest extends BaseRequest {
    private String userId;  //用户ID
    private String name;    //用户名称
    private String phone;   //用户手机号
    private String sex;     //用户性别
    private String idType;      //证件类型
    private String idNo;    //证件号码
    private String idNoPic1; //证件图片正
    private String idNoPic2; //证件图片反
    private String phone2;   //第二手机号
    private String name2;    //第二名称
    /**
     * Dates such as this one and buyTime are plain text, so no date format is checked;
     * "1990-01-02" and "19900102" are both stored as given.
     */
    private String birthdate;    //出生年月日
    private String addr;    //常住地址
    private String ebikeId; //绑定车辆ID
    private String ebikeNo; //车牌号
    private String ebikeType;   //车辆类型
    private String ebikeColor;  //车颜色
    private String engineNo;    //发动机号
    private String frameNo; //车架号
    /**
     * Price is also text rather than a number, so "12.5" and "12.50" stay two different values,
     * and any arithmetic needs a parse first.
     */
    private String price;   //车价格
    private String buyTime; //购买日期
    private String invoicePic;  //购车发票图片地址
    private String locatorPic;  //定位器图片地址
    private String locatorNo;   //定位器编号
    private String company; //定位器单位名称
    private String ebikePic1;   //车辆图片正
    private String ebikePic2;   //车辆图片反
    private String servicePackageOrgId; //服务包机构ID
    private String remark;  //记录备注
    private String type;        //上报类型
    private String dataSource;  //数据来源

    /**
     * Getters return the stored reference directly, so a value that was never set reads as null,
     * not as an empty string.
     */
    public String getAddr() {
        return addr;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public String getCompany() {
        return company;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getEbikeColor() {
        return ebikeColor;
    }

    public String getEbikeId() {
        return ebikeId;
    }

    public String getEbikeNo() {
        return ebikeNo;
    }

    public String getEbikePic1() {
        return ebikePic1;
    }

    public String getEbikePic2() {
        return ebikePic2;
    }

    public String getEbikeType() {
        return ebikeType;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getFrameNo() {
        return frameNo;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getIdNoPic1() {
        return idNoPic1;
    }

    public String getIdNoPic2() {
        return idNoPic2;
    }

    public String getIdType() {
        return idType;
    }

    public String getInvoicePic() {
        return invoicePic;
    }

    public String getLocatorNo() {
        return locatorNo;
    }

    public String getLocatorPic() {
        return locatorPic;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name2;
    }

    /**
     * Overrides the BaseRequest accessor, so even through a BaseRequest reference this returns the
     * phone held here; the same holds for getUserId and the two matching setters.
     */
    @Override
    public String getPhone() {
        return phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getServicePackageOrgId() {
        return servicePackageOrgId;
    }

    public String getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Like every setter below, stores the reference as given; null is accepted and makes the
     * matching getter return null.
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setEbikeColor(String ebikeColor) {
        this.ebikeColor = ebikeColor;
    }

    public void setEbikeId(String ebikeId) {
        this.ebikeId = ebikeId;
    }

    public void setEbikeNo(String ebikeNo) {
        this.ebikeNo = ebikeNo;
    }

    public void setEbikePic1(String ebikePic1) {
        this.ebikePic1 = ebikePic1;
    }

    public void setEbikePic2(String ebikePic2) {
        this.ebikePic2 = ebikePic2;
    }

    public void setEbikeType(String ebikeType) {
        this.ebikeType = ebikeType;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setFrameNo(String frameNo) {
        this.frameNo = frameNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdNoPic1(String idNoPic1) {
        this.idNoPic1 = idNoPic1;
    }

    public void setIdNoPic2(String idNoPic2) {
        this.idNoPic2 = idNoPic2;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setInvoicePic(String invoicePic) {
        this.invoicePic = invoicePic;
    }

    public void setLocatorNo(String locatorNo) {
        this.locatorNo = locatorNo;
    }

    public void setLocatorPic(String locatorPic) {
        this.locatorPic = locatorPic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    /**
     * Passing null is accepted and makes getPhone return null again.
     */
    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServicePackageOrgId(String servicePackageOrgId) {
        this.servicePackageOrgId = servicePackageOrgId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Also overrides BaseRequest, so a user id set through either type lands in this field.
     */
    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
