/*
 * Models a response envelope: a String code and msg plus a DataBean payload that carries app
 * update details and a list of organisations. DataBean holds two update groups, each split into an
 * Android and an iOS entry with the same five fields, and a List of OrgListBean entries, each with
 * an id, a name and two URLs. Every nested class is static and is filled only through setters, so
 * unset fields stay null or 0. Reading goes top down, getData, then a group, then a platform
 * entry, and any level may be null.
 */
package net.quavimex.electricvehicleusual.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike OrgListBean, this outer class and DataBean do not implement Serializable, so Java
 * serialization of the whole response throws, while a single OrgListBean can be serialized.
 */
public class VersionAndOrgListEntity {
    /**
     * The code is a String, so checking it means string equality, not numeric comparison; "0" and
     * "00" are different values here.
     */
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * May return null when no payload was set, so callers must check it before reading the update
     * groups or the org list.
     */
    public DataBean getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it needs no VersionAndOrgListEntity instance. Its field names keep their
     * underscores, and the accessors repeat them, as in getApp_update_police.
     */
    public static class DataBean {
        private AppUpdatePoliceBean app_update_police;
        private AppUpdateUsualBean app_update_usual;
        /**
         * The setter and the getter both pass the List reference through, so the caller and this
         * bean share one list, and a later change on either side is seen by both.
         */
        private List<OrgListBean> org_list;

        public AppUpdatePoliceBean getApp_update_police() {
            return app_update_police;
        }

        public AppUpdateUsualBean getApp_update_usual() {
            return app_update_usual;
        }

        public List<OrgListBean> getOrg_list() {
            return org_list;
        }

        public void setApp_update_police(AppUpdatePoliceBean app_update_police) {
            this.app_update_police = app_update_police;
        }

        public void setApp_update_usual(AppUpdateUsualBean app_update_usual) {
            this.app_update_usual = app_update_usual;
        }

        public void setOrg_list(List<OrgListBean> org_list) {
            this.org_list = org_list;
        }

        /**
         * Groups one Android and one iOS entry. These entry types are separate classes from those
         * in AppUpdateUsualBean even though their fields match, so values cannot be assigned
         * across groups without copying them field by field.
         */
        public static class AppUpdatePoliceBean {
            private AppAndroidBeanX app_android;
            private AppIosBeanX app_ios;

            public AppAndroidBeanX getApp_android() {
                return app_android;
            }

            public AppIosBeanX getApp_ios() {
                return app_ios;
            }

            public void setApp_android(AppAndroidBeanX app_android) {
                this.app_android = app_android;
            }

            public void setApp_ios(AppIosBeanX app_ios) {
                this.app_ios = app_ios;
            }

            public static class AppAndroidBeanX {
                public String getUpdate_content() {
                    return update_content;
                }

                private String update_time;
                private String update_content;
                private String version;
                private String url;
                /**
                 * versionCode is the only numeric version field, so ordering entries works as an
                 * int comparison, for example 12 > 11. By contrast, version is text and compares
                 * by characters, which puts "1.10" before "1.9".
                 */
                private int versionCode;

                public String getUpdate_time() {
                    return update_time;
                }

                public String getVersion() {
                    return version;
                }

                public String getUrl() {
                    return url;
                }

                public int getVersionCode() {
                    return versionCode;
                }

                public void setUpdate_content(String update_content) {
                    this.update_content = update_content;
                }

                public void setUpdate_time(String update_time) {
                    this.update_time = update_time;
                }

                public void setVersion(String version) {
                    this.version = version;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }
            }

            /**
             * Same five fields and accessors as AppAndroidBeanX, but a distinct type, so code that
             * handles both needs a separate path for each.
             */
            public static class AppIosBeanX {
                private String update_time;
                private String update_content;
                private String version;
                private String url;
                private int versionCode;

                public String getUpdate_content() {
                    return update_content;
                }

                public String getUpdate_time() {
                    return update_time;
                }

                public String getVersion() {
                    return version;
                }

                public String getUrl() {
                    return url;
                }

                public int getVersionCode() {
                    return versionCode;
                }

                public void setUpdate_content(String update_content) {
                    this.update_content = update_content;
                }

                public void setUpdate_time(String update_time) {
                    this.update_time = update_time;
                }

                public void setVersion(String version) {
                    this.version = version;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }
            }
        }

        /**
         * Mirrors AppUpdatePoliceBean field for field but uses its own Android and iOS types, so a
         * change to one group's entry fields must be repeated in the other to keep them alike.
         */
        public static class AppUpdateUsualBean {
            private AppAndroidBean app_android;
            private AppIosBean app_ios;

            public AppAndroidBean getApp_android() {
                return app_android;
            }

            public AppIosBean getApp_ios() {
                return app_ios;
            }

            public void setApp_android(AppAndroidBean app_android) {
                this.app_android = app_android;
            }

            public void setApp_ios(AppIosBean app_ios) {
                this.app_ios = app_ios;
            }

            public static class AppAndroidBean {
                private String update_time;
                private String update_content;
                private String version;
                private String url;
                /**
                 * Reads 0 when never set, so a test such as versionCode > current treats a missing
                 * value as lower than any positive code.
                 */
                private int versionCode;

                public String getUpdate_content() {
                    return update_content;
                }

                public String getUpdate_time() {
                    return update_time;
                }

                public String getVersion() {
                    return version;
                }

                public String getUrl() {
                    return url;
                }

                public int getVersionCode() {
                    return versionCode;
                }

                public void setUpdate_content(String update_content) {
                    this.update_content = update_content;
                }

                public void setUpdate_time(String update_time) {
                    this.update_time = update_time;
                }

                public void setVersion(String version) {
                    this.version = version;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }
            }

            /**
             * Same fields as AppAndroidBean but a separate class, with getters and setters of the
             * same names.
             */
            public static class AppIosBean {
                private String update_time;
                private String update_content;
                private String version;
                private String url;
                private int versionCode;

                public String getUpdate_content() {
                    return update_content;
                }

                public String getUpdate_time() {
                    return update_time;
                }

                public String getVersion() {
                    return version;
                }

                public String getUrl() {
                    return url;
                }

                public int getVersionCode() {
                    return versionCode;
                }

                public void setUpdate_content(String update_content) {
                    this.update_content = update_content;
                }

                public void setUpdate_time(String update_time) {
                    this.update_time = update_time;
                }

                public void setVersion(String version) {
                    this.version = version;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setVersionCode(int versionCode) {
                    this.versionCode = versionCode;
                }
            }
        }

        /**
         * The only nested class that implements Serializable. Its four fields are Strings, which
         * are Serializable too, so an entry can be written out on its own; with no
         * serialVersionUID declared, Java derives one from the class shape.
         */
        public static class OrgListBean implements Serializable{
            private String orgId;
            private String orgName;
            /**
             * api_url and appweb_url are two separate addresses kept per organisation as given;
             * nothing here checks or combines them.
             */
            private String api_url;
            private String appweb_url;

            public String getOrgId() {
                return orgId;
            }

            public String getOrgName() {
                return orgName;
            }

            public String getApi_url() {
                return api_url;
            }

            public String getAppweb_url() {
                return appweb_url;
            }

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public void setApi_url(String api_url) {
                this.api_url = api_url;
            }

            public void setAppweb_url(String appweb_url) {
                this.appweb_url = appweb_url;
            }
        }
    }
}
