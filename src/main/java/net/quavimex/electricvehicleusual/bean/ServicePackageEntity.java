/*
 * Describes a response that lists service packages. Each package has an organization id, an
 * insurance name, a price in fen held as a long, and a term length. Because the data is kept as
 * cached JSON, renaming a field leaves older cached copies without that key, and the renamed field
 * then reads as null or 0.
 */
package net.quavimex.electricvehicleusual.bean;

import java.util.List;

/**
 * 服务套餐响应实体, data 缓存在 SP "userServiceDic"。
 */
public class ServicePackageEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ServicePackageListBean> servicePackageList;

        public List<ServicePackageListBean> getServicePackageList() {
            return servicePackageList;
        }

        public void setServicePackageList(List<ServicePackageListBean> servicePackageList) {
            this.servicePackageList = servicePackageList;
        }

        public static class ServicePackageListBean {
            private String servicePackageOrgId;
            private String insuranceName;
            /**
             * Fen as a long. Divide by 100 for yuan, keeping the remainder for the cents, so 19900
             * shows as 199.00; plain integer division would drop the fraction.
             */
            private long insurancePrice;  //分
            /**
             * A primitive int, so an absent termRange reads as 0 rather than null.
             */
            private int termRange;

            public String getServicePackageOrgId() {
                return servicePackageOrgId;
            }

            public void setServicePackageOrgId(String servicePackageOrgId) {
                this.servicePackageOrgId = servicePackageOrgId;
            }

            public String getInsuranceName() {
                return insuranceName;
            }

            public void setInsuranceName(String insuranceName) {
                this.insuranceName = insuranceName;
            }

            public long getInsurancePrice() {
                return insurancePrice;
            }

            public void setInsurancePrice(long insurancePrice) {
                this.insurancePrice = insurancePrice;
            }

            public int getTermRange() {
                return termRange;
            }

            public void setTermRange(int termRange) {
                this.termRange = termRange;
            }
        }
    }
}
