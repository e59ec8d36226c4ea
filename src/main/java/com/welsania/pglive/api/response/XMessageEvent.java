/*
 * Holds one message or cloud record as Gson parses it; time is read with the date pattern
 * ApiClient sets. read is the only field with a setter, so a screen can mark an entry read
 * locally. setRead changes only this object, and telling the server is the separate message/read
 * call.
 */
package com.welsania.pglive.api.response;

import java.util.Date;

/**
 * A message event or cloud record of a device; url and fileName name its video, imageUrl its
 * picture.
 */
public class XMessageEvent {
    private String id;
    private String deviceId;
    private String title;
    private String content;
    private Date time;
    private String url;
    private String fileName;
    private String imageUrl;
    private boolean read;

    public String getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Date getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
