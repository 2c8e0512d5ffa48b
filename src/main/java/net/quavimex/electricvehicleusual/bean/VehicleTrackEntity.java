/*
 * Describes a response that gives one bike's details, its last known position and a list of track
 * points. ebike holds the bike's identity, owner name and phone, photos, a state string and an
 * alarm id, with lastLat and lastLng as doubles. trajectoryList holds lat/lng pairs in the order
 * of the JSON array. Unlike the string coordinates of collection points, these coordinates are
 * doubles, so they can be used directly without parsing.
 */
package net.quavimex.electricvehicleusual.bean;

import java.util.List;

/**
 * 车辆位置和轨迹响应实体。
 */
public class VehicleTrackEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null when the response has no ebike key, so check it before reading the last position.
         */
        private EbikeBean ebike;
        /**
         * Null when the key is absent and empty for an empty array. Drawing a path needs at least
         * two points, so handle lists with fewer.
         */
        private List<TrajectoryListBean> trajectoryList;

        public EbikeBean getEbike() {
            return ebike;
        }

        public void setEbike(EbikeBean ebike) {
            this.ebike = ebike;
        }

        public List<TrajectoryListBean> getTrajectoryList() {
            return trajectoryList;
        }

        public void setTrajectoryList(List<TrajectoryListBean> trajectoryList) {
            this.trajectoryList = trajectoryList;
        }

        public static class EbikeBean {
            private String ebikeNo;
            private String locatorNo;
            private String userName;
            private String phone;
            private String frameNo;
            private String engineNo;
            private String ebikeType;
            private String typeName;
            private String ebikeColor;
            private String ebikePic1;
            private String ebikePic2;
            private String locatorPic;
            /**
             * Kept as raw text; compare it with equals.
             */
            private String state;
            private String alarmId;
            /**
             * Primitive doubles: a missing lastLat or lastLng reads as 0.0, which is also a real
             * coordinate (the equator), so by type alone 0.0 cannot be told apart from an absent
             * value.
             */
            private double lastLat;
            private double lastLng;

            public String getEbikeNo() {
                return ebikeNo;
            }

            public void setEbikeNo(String ebikeNo) {
                this.ebikeNo = ebikeNo;
            }

            public String getLocatorNo() {
                return locatorNo;
            }

            public void setLocatorNo(String locatorNo) {
                this.locatorNo = locatorNo;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getFrameNo() {
                return frameNo;
            }

            public void setFrameNo(String frameNo) {
                this.frameNo = frameNo;
            }

            public String getEngineNo() {
                return engineNo;
            }

            public void setEngineNo(String engineNo) {
                this.engineNo = engineNo;
            }

            public String getEbikeType() {
                return ebikeType;
            }

            public void setEbikeType(String ebikeType) {
                this.ebikeType = ebikeType;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getEbikeColor() {
                return ebikeColor;
            }

            public void setEbikeColor(String ebikeColor) {
                this.ebikeColor = ebikeColor;
            }

            public String getEbikePic1() {
                return ebikePic1;
            }

            public void setEbikePic1(String ebikePic1) {
                this.ebikePic1 = ebikePic1;
            }

            public String getEbikePic2() {
                return ebikePic2;
            }

            public void setEbikePic2(String ebikePic2) {
                this.ebikePic2 = ebikePic2;
            }

            public String getLocatorPic() {
                return locatorPic;
            }

            public void setLocatorPic(String locatorPic) {
                this.locatorPic = locatorPic;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getAlarmId() {
                return alarmId;
            }

            public void setAlarmId(String alarmId) {
                this.alarmId = alarmId;
            }

            public double getLastLat() {
                return lastLat;
            }

            public void setLastLat(double lastLat) {
                this.lastLat = lastLat;
            }

            public double getLastLng() {
                return lastLng;
            }

            public void setLastLng(double lastLng) {
                this.lastLng = lastLng;
            }
        }

        /**
         * Each point is a bare lat/lng pair with no time, so the list order is the only sequence
         * information.
         */
        public static class TrajectoryListBean {
            /**
             * Same 0.0 default as lastLat when a point lacks the key.
             */
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }
        }
    }
}
