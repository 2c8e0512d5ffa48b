/*
 * Groups the values used to open a following page: a title and URL, a module name, a callback name
 * and a JSON string of extra parameters, each held as a plain string.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * Func: 下一页面参数
 */
public class NextPageParams {
    private String callBackName;
    /**
     * This is kept as an already serialised JSON string, so callers parse it themselves; no
     * parsing happens here.
     */
    private String nextPageJsonStr;
    private String title;
    private String url;
    private String module;

    public String getCallBackName() {
        return callBackName;
    }

    public String getModule() {
        return module;
    }

    public String getNextPageJsonStr() {
        return nextPageJsonStr;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCallBackName(String callBackName) {
        this.callBackName = callBackName;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setNextPageJsonStr(String nextPageJsonStr) {
        this.nextPageJsonStr = nextPageJsonStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
