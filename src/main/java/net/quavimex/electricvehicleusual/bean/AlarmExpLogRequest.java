/*
 * Request body that carries a single alarm log id on top of what BaseRequest holds.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * Function： 告警信息请求体
 */

public class AlarmExpLogRequest extends BaseRequest {
    private String alarmLogId;

    public String getAlarmLogId() {
        return alarmLogId;
    }

    public void setAlarmLogId(String alarmLogId) {
        this.alarmLogId = alarmLogId;
    }
}
