/*
 * Response body carrying the option lists used when registering an ebike: brands with their
 * models, body colours, ID document types and vehicle types, plus one insurance_coverange string.
 * Each entry type is a plain string or a name/value pair. The JSON parser fills them through the
 * setters, and callers read them through the getters.
 */
package net.quavimex.electricvehicleusual.bean;

import java.util.List;

/**
 * 登记用字典响应实体, data 缓存在 SP "userDateDic"。
 */
public class EbikeRegInfoEntity extends BaseEntity {
    /**
     * Null when the response has no data object. Callers check it before reading the lists.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A nested list: each brand entry holds its name and the list of model names for that
         * brand.
         */
        private List<EbikeTypeListBean> ebikeTypeList;  //品牌及型号
        /**
         * Colours are plain strings with no separate value.
         */
        private List<String> ebikeColor;  //车身颜色
        /**
         * Each entry has both a name and a value string.
         */
        private List<UserIdTypeBean> userIdType;  //证件类型
        /**
         * Same name/value shape as userIdType, but a separate class.
         */
        private List<TypeBean> type;  //车辆类型
        private String insurance_coverange;

        public List<EbikeTypeListBean> getEbikeTypeList() {
            return ebikeTypeList;
        }

        public void setEbikeTypeList(List<EbikeTypeListBean> ebikeTypeList) {
            this.ebikeTypeList = ebikeTypeList;
        }

        public List<String> getEbikeColor() {
            return ebikeColor;
        }

        public void setEbikeColor(List<String> ebikeColor) {
            this.ebikeColor = ebikeColor;
        }

        public List<UserIdTypeBean> getUserIdType() {
            return userIdType;
        }

        public void setUserIdType(List<UserIdTypeBean> userIdType) {
            this.userIdType = userIdType;
        }

        public List<TypeBean> getType() {
            return type;
        }

        public void setType(List<TypeBean> type) {
            this.type = type;
        }

        public String getInsurance_coverange() {
            return insurance_coverange;
        }

        public void setInsurance_coverange(String insurance_coverange) {
            this.insurance_coverange = insurance_coverange;
        }

        public static class EbikeTypeListBean {
            private String name;
            /**
             * Null when a brand entry in the response has no model array.
             */
            private List<String> model;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<String> getModel() {
                return model;
            }

            public void setModel(List<String> model) {
                this.model = model;
            }
        }

        public static class UserIdTypeBean {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class TypeBean {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
