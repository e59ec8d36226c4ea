/*
 * Pairs each video definition code with its pixel size: HD (11) is 1920 by 1080, and SD (12) is
 * 640 by 360.
 */
package com.syneno.p2p.model;

public class HVGA {
    /**
     * 高清  1920 x 1080 像素。
     */
    public final static int HD = 11;
    public final static int HDW = 1920;
    public final static int HDH = 1080;
    /**
     * 标清  640 × 360 像素
     */
    public final static int SD = 12;
    public final static int SDW = 640;
    public final static int SDH = 360;
}
