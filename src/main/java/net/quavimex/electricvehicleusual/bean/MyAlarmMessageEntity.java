/*
 * Response body for the user's own alarm records. It holds BaseEntity's code and msg, plus a data
 * object with paging info and one page of AtAlarmListBean entries. MyMessageAdapter shows those
 * entries.
 */
package net.quavimex.electricvehicleusual.bean;

import java.util.List;

/**
 * 我的报警记录列表响应实体。
 */
public class MyAlarmMessageEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * page and atAlarmList stay null when the response omits them.
         */
        private PageBean page;
        private List<AtAlarmListBean> atAlarmList;

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        public List<AtAlarmListBean> getAtAlarmList() {
            return atAlarmList;
        }

        public void setAtAlarmList(List<AtAlarmListBean> atAlarmList) {
            this.atAlarmList = atAlarmList;
        }

        public static class PageBean {
            /**
             * Page count. It is 0 when the response omits it.
             */
            private int totalPage;

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }
        }

        /**
         * Row data for MyMessageAdapter, which shows each of these five strings and turns null or
         * empty values into blank text.
         */
        public static class AtAlarmListBean {
            private String ebikeNo;
            private String name;
            private String phone;
            private String addr;
            /**
             * Shown exactly as received; the adapter does not parse or reformat it.
             */
            private String createTime;

            public String getEbikeNo() {
                return ebikeNo;
            }

            public void setEbikeNo(String ebikeNo) {
                this.ebikeNo = ebikeNo;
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

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
