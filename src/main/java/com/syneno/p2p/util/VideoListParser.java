package com.syneno.p2p.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads the recording list file downloaded from the camera: one recording name a line. */
public class VideoListParser {
    public static List<String> parse(String path) throws IOException {
        List<String> names = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) names.add(line.trim());
            }
        }
        return names;
    }
}
