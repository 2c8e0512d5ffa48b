/*
 * Response body for the police alarm message list. It holds BaseEntity's code and msg, plus a data
 * object with paging info and one page of messages. PoliceAlarmMessageAdapter shows the
 * AlarmInfoListBean entries.
 */
package net.quavimex.electricvehicleusual.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 警情消息列表响应实体。
 */
public class AlarmInfoListEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Fields missing from the response keep the Java default, so page or alarmInfoList can be
         * null.
         */
        private PageBean page;
        private List<AlarmInfoListBean> alarmInfoList;

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        public List<AlarmInfoListBean> getAlarmInfoList() {
            return alarmInfoList;
        }

        public void setAlarmInfoList(List<AlarmInfoListBean> alarmInfoList) {
            this.alarmInfoList = alarmInfoList;
        }

        public static class PageBean {
            /**
             * Number of pages available. It is 0 when the response omits it.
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
         * Serializable, so an entry can be put into an Intent extra.
         */
        public static class AlarmInfoListBean implements Serializable {
            /**
             * PoliceAlarmMessageAdapter shows only 0 as unread. Any other value counts as read.
             */
            private int state;  //0 未读
            /**
             * messageId and messageType hold the two values for which MessageReadRequest has
             * fields.
             */
            private String messageId;
            private String messageType;
            private String ebikeNo;
            private String alarmId;

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getMessageId() {
                return messageId;
            }

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public String getMessageType() {
                return messageType;
            }

            public void setMessageType(String messageType) {
                this.messageType = messageType;
            }

            public String getEbikeNo() {
                return ebikeNo;
            }

            public void setEbikeNo(String ebikeNo) {
                this.ebikeNo = ebikeNo;
            }

            public String getAlarmId() {
                return alarmId;
            }

            public void setAlarmId(String alarmId) {
                this.alarmId = alarmId;
            }
        }
    }
}
