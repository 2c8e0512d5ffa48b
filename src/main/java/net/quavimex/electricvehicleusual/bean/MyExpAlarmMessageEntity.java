/*
 * Response body for the exception alarm log list. It holds BaseEntity's code and msg, plus a data
 * object with paging info and one page of AlarmExceptionLogListBean entries. Each entry has the
 * display fields also found in MyAlarmMessageEntity, two more ids (alarmLogId and ebikeId) and a
 * numeric state.
 */
package net.quavimex.electricvehicleusual.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 异常告警列表响应实体。
 */
public class MyExpAlarmMessageEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both page and the list stay null when the response omits them.
         */
        private PageBean page;
        private List<AlarmExceptionLogListBean> alarmExceptionLogList;

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        public List<AlarmExceptionLogListBean> getAlarmExceptionLogList() {
            return alarmExceptionLogList;
        }

        public void setAlarmExceptionLogList(List<AlarmExceptionLogListBean> alarmExceptionLogList) {
            this.alarmExceptionLogList = alarmExceptionLogList;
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
         * Serializable, so an entry can be passed whole in an Intent extra or a Bundle.
         */
        public static class AlarmExceptionLogListBean implements Serializable {
            private String alarmLogId;
            private String ebikeId;
            private String ebikeNo;
            private String name;
            private String phone;
            private String addr;
            /**
             * Kept as the string received; nothing here parses it.
             */
            private String createTime;
            /**
             * An int, so it reads 0 when the response omits it. That is different from the 1 named
             * in the note beside it.
             */
            private int state;  //1 已经报警

            public String getAlarmLogId() {
                return alarmLogId;
            }

            public void setAlarmLogId(String alarmLogId) {
                this.alarmLogId = alarmLogId;
            }

            public String getEbikeId() {
                return ebikeId;
            }

            public void setEbikeId(String ebikeId) {
                this.ebikeId = ebikeId;
            }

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

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }
        }
    }
}
