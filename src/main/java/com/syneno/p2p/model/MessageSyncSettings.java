/*
 * Read-only holder of a device's synced settings. It groups them into nested beans for device
 * info, storage, PIR, MIR and recording, and adds a PTZ flag and a time string. No constructor or
 * setter here assigns any field, so every value comes from outside and stays null, zero or false
 * until then.
 */
package com.syneno.p2p.model;

import java.util.List;

public class MessageSyncSettings {

    private InfoBean info;
    private StorageBean storage;
    private PirBean pir;
    private MirBean mir;
    private RecordBean record;
    /**
     * Boxed Boolean, so it can be null when absent, unlike the primitive flags in the nested
     * beans.
     */
    private Boolean PTZ;
    private String time;


    public InfoBean getInfo() {
        return info;
    }

    public StorageBean getStorage() {
        return storage;
    }

    public PirBean getPir() {
        return pir;
    }

    public MirBean getMir() {
        return mir;
    }

    public RecordBean getRecord() {
        return record;
    }

    public String getTime() {
        return time;
    }



    /**
     * Identity and network details of the device as strings, plus a battery int; each string stays
     * null until filled.
     */
    public static class InfoBean {

        private String type;
        private String model;
        private String hardwareVersion;
        private String firmwareVersion;
        private String mac;
        private String ip;
        private String wifi;
        private int battery;

        public String getType() {
            return type;
        }

        public String getModel() {
            return model;
        }

        public String getHardwareVersion() {
            return hardwareVersion;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public String getMac() {
            return mac;
        }

        public String getIp() {
            return ip;
        }

        public String getWifi() {
            return wifi;
        }
    }

    /**
     * Total and free storage as floats; both read 0 when never filled.
     */
    public static class StorageBean {

        private float totalSize;
        private float freeSize;

        public float getTotalSize() {
            return totalSize;
        }

        public float getFreeSize() {
            return freeSize;
        }


    }

    /**
     * PIR on/off flag, a level, a ready flag and a list with one Boolean per sensor; the list is
     * null if never filled.
     */
    public static class PirBean {

        private boolean enable;
        private int level;
        private boolean ready;
        private List<Boolean> sensor;

        public boolean isEnable() {
            return enable;
        }

        public int getLevel() {
            return level;
        }

        public boolean isReady() {
            return ready;
        }

        public List<Boolean> getSensor() {
            return sensor;
        }


    }

    /**
     * On/off flag and level for MIR, both zero-valued until filled.
     */
    public static class MirBean {

        private boolean enable;
        private int level;

        public boolean isEnable() {
            return enable;
        }

        public int getLevel() {
            return level;
        }

    }

    /**
     * Recording on/off flag and level, plus the sdcard flag.
     */
    public static class RecordBean {

        private boolean enable;
        private int level;
        private boolean sdcard;

        public boolean isEnable() {
            return enable;
        }

        public int getLevel() {
            return level;
        }

        public boolean isSdcard() {
            return sdcard;
        }


    }
}
