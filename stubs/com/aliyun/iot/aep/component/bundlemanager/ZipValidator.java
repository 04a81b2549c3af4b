// Stand-in for the Aliyun IoT bundle manager's archive check: the file's SHA-256 (or, when the entry has none, MD5) must match the entry's digest.
package com.aliyun.iot.aep.component.bundlemanager;

import android.text.TextUtils;

import com.aliyun.iot.aep.component.bundlemanager.ocache.bean.BundleEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class ZipValidator {
    public boolean validate(File zip, BundleEntry entry) {
        boolean sha = !TextUtils.isEmpty(entry.sha256);
        String expected = sha ? entry.sha256 : entry.md5;
        if (TextUtils.isEmpty(expected) || zip == null || !zip.isFile()) return false;
        try (InputStream in = new FileInputStream(zip)) {
            MessageDigest digest = MessageDigest.getInstance(sha ? "SHA-256" : "MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) digest.update(buf, 0, n);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString().equalsIgnoreCase(expected);
        } catch (Exception e) {
            return false;
        }
    }
}
