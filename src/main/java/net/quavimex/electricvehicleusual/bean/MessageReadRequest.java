/*
 * Request body naming one alarm message to mark as read, by its messageId and messageType, on top
 * of BaseRequest's phone and userId.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * 标记警情消息已读的请求体。
 */
public class MessageReadRequest extends BaseRequest {
    private String messageId;
    private String messageType;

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
}
