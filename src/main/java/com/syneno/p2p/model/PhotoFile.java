/*
 * Names a captured file with its path and a VID or IMG type; only toString reads the fields,
 * printing all three.
 */
package com.syneno.p2p.model;

public class PhotoFile {
    private String name;
    private String path;
    private PhotoFileType type;

    public enum PhotoFileType {
        VID, IMG
    }

    @Override
    public String toString() {
        return "PhotoFile{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", type=" + type +
                '}';
    }
}
