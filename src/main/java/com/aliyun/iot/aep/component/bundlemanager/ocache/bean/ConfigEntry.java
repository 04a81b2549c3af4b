/*
 * Holds one stored config value keyed by cfgid. restoreMetaData fills it from a JSON file.
 * deleteMateData removes the metadata file whose path BundlePaths derives from a directory and
 * cfgid, so cfgid must be set before that call.
 */
package com.aliyun.iot.aep.component.bundlemanager.ocache.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.component.bundlemanager.BundlePaths;
import com.aliyun.iot.aep.component.bundlemanager.FileStore;

import java.io.File;

public class ConfigEntry {
    static final String TAG = "ConfigEntry";
    public String cfgid;
    public String value;


    /**
     * Unlike BundleEntry, accepts any readable, non-empty file whatever its name. Only cfgid is
     * required and value may be null. A caught Exception or Error returns false and leaves this
     * object unchanged.
     */
    public boolean restoreMetaData(File file) {
        if (file.isFile() && file.canRead() && file.length() != 0) {
            FileStore fileStore = new FileStore();
            String string = fileStore.read(file);
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            try {
                ConfigEntry stashEntry = JSON.parseObject(string, ConfigEntry.class);
                if(TextUtils.isEmpty(stashEntry.cfgid)){
                    return false;
                }
                this.cfgid = stashEntry.cfgid;
                this.value = stashEntry.value;

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        return false;
    }

    void deleteMateData(File file) {
        File metadata = new File(BundlePaths.metaDataPath(file,this.cfgid));
        try {
            metadata.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
