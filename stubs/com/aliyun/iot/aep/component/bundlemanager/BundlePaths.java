// Stand-in for the Aliyun IoT bundle manager's layout of one bundle's folder: metadata file "info-VER", unpacked folder "VER" and archive "VER.zip".
package com.aliyun.iot.aep.component.bundlemanager;

import java.io.File;

public class BundlePaths {
    public static String metaDataPath(File base, String ver) { return new File(base, "info-" + ver).getPath(); }

    public static String folderPath(File base, String ver) { return new File(base, ver).getPath(); }

    public static String zipPath(File base, String ver) { return new File(base, ver + ".zip").getPath(); }

    /** The file for a bundle-relative path; a leading "/" is ignored. */
    public static String resolvePath(File folder, String path) {
        String relative = path == null ? "" : path.replaceFirst("^/+", "");
        return new File(folder, relative).getPath();
    }
}
