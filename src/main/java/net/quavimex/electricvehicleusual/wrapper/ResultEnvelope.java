/*
 * Wraps a result under a name, with a label, a success flag and an untyped data object. Callers
 * build it with one of the constructors or the setters and read the name, success and data back.
 */
package net.quavimex.electricvehicleusual.wrapper;

/**
 * Func: 信封
 */
public class ResultEnvelope {
    /**
     * 名称
     */
    private String name;
    /**
     * 自定义标识
     */
    private String label;
    /**
     * 是否成功
     */
    private boolean success;
    /**
     * 数据信息
     */
    private Object data;

    public ResultEnvelope() {
        super();
    }

    /**
     * In effect this sets only name and data; label stays null and success stays false.
     */
    public ResultEnvelope(String name, Object data) {
        super();
        this.setName(name);
        this.setLabel(label);
        this.setSuccess(success);
        this.setData(data);
    }

    public ResultEnvelope(String name, String label, boolean success,
                          Object data) {
        super();
        this.setName(name);
        this.setLabel(label);
        this.setSuccess(success);
        this.setData(data);
    }

    public String getName() {
        return name;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The data is returned as Object, so callers cast it to the type they stored.
     */
    public Object getData() {
        return data;
    }
}
