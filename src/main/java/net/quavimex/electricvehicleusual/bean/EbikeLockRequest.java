/*
 * Request body for locking or unlocking an e-bike, pairing the bike id with an int lock flag.
 */
package net.quavimex.electricvehicleusual.bean;

/**
 * Function： 电车上锁/解锁请求体
 */

public class EbikeLockRequest extends BaseRequest {
    private String ebikeId;
    /**
     * This is a primitive int, so it reads 0 until setLockFlag is called; nothing here limits its
     * values.
     */
    private int lockFlag;

    public String getEbikeId() {
        return ebikeId;
    }

    public int getLockFlag() {
        return lockFlag;
    }

    public void setEbikeId(String ebikeId) {
        this.ebikeId = ebikeId;
    }

    public void setLockFlag(int lockFlag) {
        this.lockFlag = lockFlag;
    }
}
