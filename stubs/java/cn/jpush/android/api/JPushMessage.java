package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's JPushMessage: the result of an alias operation (its sequence,
 * alias and error code, 0 for success).
 */
public class JPushMessage {
    private final int sequence;
    private final String alias;
    private final int errorCode;

    public JPushMessage(int sequence, String alias, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
