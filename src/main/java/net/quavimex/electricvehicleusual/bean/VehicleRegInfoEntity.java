/*
 * Describes the vehicle registration response. Its data carries a single ebikeId string, and data
 * is null when the JSON has none.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * 车辆登记响应实体。
 */
public class VehicleRegInfoEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String ebikeId;

        public String getEbikeId() {
            return ebikeId;
        }

        public void setEbikeId(String ebikeId) {
            this.ebikeId = ebikeId;
        }
    }
}
