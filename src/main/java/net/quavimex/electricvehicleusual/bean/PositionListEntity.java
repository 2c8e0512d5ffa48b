/*
 * Describes a response that lists collection points. data wraps atCollectorList, and each entry
 * gives a collector's ids, owning organization, address, coordinates as strings, creation time and
 * an install flag. Only the entries implement Serializable, so a single entry can go into an
 * Intent extra or a Bundle, but the outer wrappers cannot. The coordinates stay strings, so a
 * caller must parse them before using them as numbers, and must handle null or non-numeric text
 * itself.
 */
package net.quavimex.electricvehicleusual.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 采集点列表响应实体。
 */
public class PositionListEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null when the response has no atCollectorList key, while an empty JSON array gives an
         * empty list, so callers need to check for both.
         */
        private List<AtCollectorListBean> atCollectorList;

        public List<AtCollectorListBean> getAtCollectorList() {
            return atCollectorList;
        }

        public void setAtCollectorList(List<AtCollectorListBean> atCollectorList) {
            this.atCollectorList = atCollectorList;
        }

        /**
         * Serializing an entry works because every field is a String or an int. A field added with
         * a non-serializable type would make serializing an entry fail at runtime.
         */
        public static class AtCollectorListBean implements Serializable {
            private String collectorUuid;
            private String collectorId;
            private String collectorNo110;
            private String orgId;
            private String orgName;
            private String addr;
            /**
             * Latitude and longitude as text. Double.parseDouble throws on null or malformed
             * values, so parse inside a guard.
             */
            private String lat;
            private String lng;
            private String createTime;
            /**
             * A primitive, so a missing installFlag reads as 0 and cannot be told apart from an
             * explicit 0.
             */
            private int installFlag;  //1 已安装

            public String getCollectorUuid() {
                return collectorUuid;
            }

            public void setCollectorUuid(String collectorUuid) {
                this.collectorUuid = collectorUuid;
            }

            public String getCollectorId() {
                return collectorId;
            }

            public void setCollectorId(String collectorId) {
                this.collectorId = collectorId;
            }

            public String getCollectorNo110() {
                return collectorNo110;
            }

            public void setCollectorNo110(String collectorNo110) {
                this.collectorNo110 = collectorNo110;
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

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getInstallFlag() {
                return installFlag;
            }

            public void setInstallFlag(int installFlag) {
                this.installFlag = installFlag;
            }
        }
    }
}
