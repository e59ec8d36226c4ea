/*
 * Describes one camera device: its id, title, date, VIP code and VIP code date. It can also carry
 * an LE name and MAC address, or a share id, for devices marked LE or shared. Both factory methods
 * start from the five-argument constructor and then set the extra flag and fields. Equality and
 * hash code use the device id alone, so two instances with the same id but a different title or
 * status count as one in sets and maps.
 */
package com.syneno.p2p.model;

import java.util.Objects;

public class P2PDevices {

    private String leName;

    public void setLeName(String leName) {
        this.leName = leName;
    }

    private String leMacAddress;
    private boolean le;
    private boolean share;

    public String getVipCodeDate() {
        return vipCodeDate;
    }

    private String vipCodeDate;

    public String getVipcode() {
        return vipcode;
    }

    private String vipcode;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {

        this.shareId = shareId;
    }

    private String shareId;

    public void setLe(boolean le) {
        this.le = le;
    }

    public void setLeMacAddress(String leMacAddress) {
        this.leMacAddress = leMacAddress;
    }


    public void setShared(boolean share) {
        this.share = share;
    }

    private String title;

    public String getDate() {
        return date;
    }

    private String date;


    /**
     * Only the id, which equality uses, is set; title, date, VIP fields and flags stay unset.
     */
    public P2PDevices(String deviceId) {
        this.deviceId = deviceId;
    }

    public P2PDevices(String deviceId, String title, String date, String vipcode, String vipcodeDate) {
        this.deviceId = deviceId;
        this.title = title;
        this.date = date;
        this.vipcode = vipcode;
        this.vipCodeDate = vipcodeDate;
    }

    /**
     * Builds the base device, then sets the le flag, name and MAC address; share stays false.
     */
    public static P2PDevices createLeDevice(String deviceId, String title, String date, String leName, String leMacAddress, String vipcode,
                                            String vipcodeDate) {
        final P2PDevices devices = new P2PDevices(deviceId, title, date, vipcode, vipcodeDate);
        devices.setLe(true);
        devices.setLeName(leName);
        devices.setLeMacAddress(leMacAddress);
        return devices;
    }

    /**
     * Same base as createLeDevice but sets the shared flag and shareId; le stays false.
     */
    public static P2PDevices createSharedDevice(String deviceId, String title, String date, String shareId, String vipcode,
                                                String vipcodeDate) {
        final P2PDevices devices = new P2PDevices(deviceId, title, date, vipcode, vipcodeDate);
        devices.setShared(true);
        devices.setShareId(shareId);
        return devices;
    }

    public String getLeMacAddress() {
        return leMacAddress;
    }

    public enum Status {
        /**
         * 设备在线
         */
        ONLINE,
        /**
         * 设备离线
         */
        OFFLINE,
        /**
         * 未知状态
         */
        UNKOWN
    }

    /**
     * Every new device starts as UNKOWN and changes only through setStatus.
     */
    Status status = Status.UNKOWN;

    String deviceId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        P2PDevices that = (P2PDevices) o;
        // Compares ids only; a null deviceId on this object throws NullPointerException here.
        return getDeviceId().equals(that.getDeviceId());
    }

    @Override
    public int hashCode() {
        // Hashes the id alone so it agrees with equals; Objects.hash accepts a null id.
        return Objects.hash(getDeviceId());
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Status getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLe() {
        return le;
    }

    public boolean isShared() {
        return share;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
