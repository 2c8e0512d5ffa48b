/*
 * Search request body that adds a keyword, an install flag and paging values to BaseRequest. The
 * paging getters carry fastjson names so the JSON keys keep their capitalised spelling.
 */
package net.quavimex.electricvehicleusual.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Func : 搜索请求实体
 */
public class KeywordRequest extends BaseRequest {
    private String keyword;
    private String installFlag;
    /**
     * Both paging ints default to 0 when their setters are not called.
     */
    private int PrmItemsPerPage;
    private int PrmPageNo;

    public String getInstallFlag() {
        return installFlag;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Without this annotation, fastjson would name the key prmItemsPerPage after the getter; the
     * annotation keeps PrmItemsPerPage.
     */
    @JSONField(name = "PrmItemsPerPage")
    public int getPrmItemsPerPage() {
        return PrmItemsPerPage;
    }

    @JSONField(name = "PrmPageNo")
    public int getPrmPageNo() {
        return PrmPageNo;
    }

    public void setInstallFlag(String installFlag) {
        this.installFlag = installFlag;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPrmItemsPerPage(int prmItemsPerPage) {
        PrmItemsPerPage = prmItemsPerPage;
    }

    public void setPrmPageNo(int prmPageNo) {
        PrmPageNo = prmPageNo;
    }
}
