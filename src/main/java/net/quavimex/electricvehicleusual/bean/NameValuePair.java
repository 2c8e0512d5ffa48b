/*
 * Pairs a name with a value, both fixed by the constructor, with no getters or setters here.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * 微信支付签名参数的一对名称和值。
 */
public class NameValuePair {
    private String name;
    private String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
