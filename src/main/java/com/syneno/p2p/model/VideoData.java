/*
 * Pairs a recorded video's file name with its time and a display string, formatted once in the
 * constructor as yyyy/MM/dd HH:mm:ss.
 */
package com.syneno.p2p.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VideoData {

    private String fileName;
    private Calendar calendar;

    /* 格式化后的时间(yyyy/MM/dd HH:mm:ss ) */
    private String formatName;

    public VideoData(String fileName, Calendar calendar) {
        this.fileName = fileName;
        this.calendar = calendar;
        // Any failure, such as a null calendar, is printed and leaves formatName null.
        try {
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            formatName = formatDate.format(this.calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFormatName() {
        return formatName;
    }
}
