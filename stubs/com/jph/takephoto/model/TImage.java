// Stand-in for the takephoto library's TImage: one picked or captured image as a local file path.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** No compression is done here, so this is the local copy of the image. */
    public String getCompressPath() {
        return compressPath;
    }
}
