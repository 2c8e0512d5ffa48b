/*
 * Pairs a search keyword with an org id; the class implements Serializable but declares no
 * serialVersionUID, so Java derives one from the class shape.
 */
package net.quavimex.electricvehicleusual.bean;

import java.io.Serializable;

public class SearchKeywordInfo implements Serializable {
    private String keyword;
    private String orgId;

    public String getKeyword() {
        return keyword;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
