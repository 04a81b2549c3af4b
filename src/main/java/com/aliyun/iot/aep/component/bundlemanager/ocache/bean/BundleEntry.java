/*
 * Describes one cached bundle or SDK package: its identity and download data, plus handles to its
 * files on disk. Fields are filled from a plugin or SDK config, or by restoreMetaData from a JSON
 * file that saveMetaData wrote with fastjson. findEntity then scans the bundle directory for this
 * version and records an unpacked folder, a validated zip, or neither. available() reports whether
 * a folder was recorded, and onDestroy removes the recorded files and the metadata. The nested
 * entity classes wrap one file or folder, and only the folder kind serves file reads.
 */
package com.aliyun.iot.aep.component.bundlemanager.ocache.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.component.bundlemanager.BundlePaths;
import com.aliyun.iot.aep.component.bundlemanager.FileStore;
import com.aliyun.iot.aep.component.bundlemanager.ZipValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 一个 BundleEntry 代表一个 bundle
 */
public class BundleEntry {
    static final String TAG = "OCacheEntry";

    public String runtime;
    public String id;
    public String ver;
    public String sdkVer;
    public String urlPrefix;
    public String zipUrl;
    public String md5;
    public String sha256;
    public boolean ready; // zip 已下载并解压成功
    public String confId;
    public boolean expired; // zip 是否过期

    public String base;

    public long expiredTimeStamp;
    public String url;

    /**
     * Debug text: the zip or folder path, or the literal "null" when no entity was recorded.
     */
    public String getZipFile() {
        return zipEntity == null ? "null" : zipEntity.dump();
    }

    public String getFolderFile() {
        return folderEntity == null ? "null" : folderEntity.dump();
    }


    public OCacheEntity zipEntity;
    /**
     * Volatile, so a folder recorded by one thread is visible to readers on other threads;
     * available() depends only on this field.
     */
    public volatile OCacheEntity folderEntity;
    // 0 不强制更新  1 强制更新
    public int isRequiredNew;

    public BundleEntry() {
    }

    /**
     * Takes package data from conf.pkg, which must not be null. ready stays false, so until it is
     * set, findEntity deletes any existing folder for this version.
     */
    public BundleEntry(BundleConfig.Plugin conf) {
        this.runtime = conf.runtime;
        this.id = conf.id;
        this.ver = conf.ver;
        this.sdkVer = conf.sdkVer;
        this.urlPrefix = conf.pkg.urlPrefix;
        this.zipUrl = conf.pkg.zipUrl;
        this.md5 = conf.pkg.md5;
        this.sha256 = conf.pkg.sha256;
        this.confId = conf.confId;
        this.url = conf.pkg.url;
        this.isRequiredNew = conf.isRequiredNew;
    }

    /**
     * The SDK config supplies no sdkVer, confId or isRequiredNew, so those keep their defaults.
     * base is set only by this constructor or by a restore.
     */
    public BundleEntry(BundleConfig.SDK conf) {
        this.runtime = conf.runtime;
        this.id = conf.id;
        this.ver = conf.ver;
        this.urlPrefix = conf.pkg.urlPrefix;
        this.zipUrl = conf.pkg.zipUrl;
        this.md5 = conf.pkg.md5;
        this.sha256 = conf.pkg.sha256;
        this.url = conf.pkg.url;
        this.base = conf.base;
    }

    public boolean available() {
        return null != folderEntity;
    }

    /**
     * The metadata path depends on ver, so each version gets its own file under bundle_base.
     */
    public void saveMetaData(File bundle_base) {
        File file = new File(BundlePaths.metaDataPath(bundle_base, this.ver));
        String jsonString = JSON.toJSONString(this);
        FileStore pkgStore = new FileStore();
        pkgStore.write(file, jsonString);
    }

    /**
     * Considers only a readable, non-empty regular file whose name starts with "i". This object is
     * filled in only when the JSON parses and id, ver and urlPrefix are all non-empty. In every
     * other case, including a caught Exception or Error, false is returned and the object is left
     * unchanged.
     */
    public boolean restoreMetaData(File file) {
        if (file.isFile() && file.getName().startsWith("i")&&file.canRead() && file.length() != 0) {
            FileStore fileStore = new FileStore();
            String string = fileStore.read(file);
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            try {

                BundleEntry bundleEntry = JSON.parseObject(string, BundleEntry.class);

                if (TextUtils.isEmpty(bundleEntry.id)) {
                    return false;
                }
                if (TextUtils.isEmpty(bundleEntry.ver)) {
                    return false;
                }
                if (TextUtils.isEmpty(bundleEntry.urlPrefix)) {
                    return false;
                }
                // expired, expiredTimeStamp and the two entities are not copied back; the entities
                // are rebuilt by findEntity.
                this.runtime = bundleEntry.runtime;

                this.id = bundleEntry.id;
                this.ver = bundleEntry.ver;
                this.sdkVer = bundleEntry.sdkVer;
                this.urlPrefix = bundleEntry.urlPrefix;
                this.zipUrl = bundleEntry.zipUrl;
                this.md5 = bundleEntry.md5;
                this.sha256 = bundleEntry.sha256;
                this.confId = bundleEntry.confId;
                this.isRequiredNew = bundleEntry.isRequiredNew;
                this.ready = bundleEntry.ready;
                this.base = bundleEntry.base;
                this.url = bundleEntry.url;

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Removes the metadata file for this ver; a missing file only makes File.delete return false.
     */
    void deleteMateData(File file) {
        File metadata = new File(BundlePaths.metaDataPath(file, this.ver));
        try {
            metadata.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 扫描文件，restore entity
    public void findEntity(File bundleDir) {
        // When the directory is missing, neither entity is recorded.
        if (bundleDir == null || !bundleDir.exists()) {
            return;
        }
        // A folder counts only when ready is set. For an entry that is not ready, any folder for
        // this version is deleted rather than used.
        if(ready ){
            File folder = new File(BundlePaths.folderPath(bundleDir, this.ver));
            if (folder.exists() && folder.isDirectory()) {
                this.folderEntity = new OCacheFolderEntity(folder);
            }
        }
        else{
            File folder = new File(BundlePaths.folderPath(bundleDir, this.ver));
            if(folder.exists()) {
                FileStore fileStore = new FileStore();
                fileStore.delete(folder);
                Log.d(TAG ,"delete unready folder: "+ folder.getPath());
            }
        }



        // Runs after the folder step. Once a folder is recorded the zip is deleted as redundant.
        // Otherwise the zip is kept as zipEntity only if ZipValidator accepts it for this entry,
        // and is deleted if not.
        File zip = new File(BundlePaths.zipPath(bundleDir, this.ver));
        if (zip.exists()) {
            if (this.folderEntity != null) {
                // unzip ok, remove zip
                FileStore fileStore = new FileStore();
                fileStore.delete(zip);
            } else {
                // validate zip, remove it if invalid
                ZipValidator unzipHelper = new ZipValidator();
                boolean ok = unzipHelper.validate(zip, this);
                if (!ok) {
                    FileStore fileStore = new FileStore();
                    fileStore.delete(zip);
                } else {
                    this.zipEntity = new OCacheZipEntity(zip);

                }
            }

        }
    }


    /**
     * Deletes only the entities this entry recorded, plus the metadata under file; files that
     * findEntity never recorded stay on disk.
     */
    public void onDestroy(File file){
        if(zipEntity != null){
            zipEntity.delete();
        }
        if(folderEntity != null){
            folderEntity.delete();
        }
        deleteMateData(file);
    }


    /**
     * Common handle for a cached zip or folder. dump gives the held path for debug output, or
     * "null" when no file is held.
     */
    public abstract static class OCacheEntity {
         public abstract File get();
         public abstract void delete();
         public abstract InputStream  get(String path);
         public abstract String getFilePath(String path);
        String dump(){
            return get() == null ? "null" :  get().getPath();
        }
    }

    /**
     * Never serves content: both lookups return null. A missing file, or a name not ending in
     * .zip, leaves zipFile null, so get() returns null as well.
     */
    public static class OCacheZipEntity extends OCacheEntity{
        private File  zipFile;
        public OCacheZipEntity(File file) {
            if(file == null || !file.exists() || !file.getName().endsWith(".zip")){
                Log.e("ZipEntity", "file is not exist");
                return;
            }
            zipFile = file;
        }

        @Override
        public File get() {
            return zipFile;
        }


        @Override
         public void delete(){
            FileStore fileStore = new FileStore();
            fileStore.delete(zipFile);
            // Cleared after deletion so that dump reports "null".
            zipFile = null;
        }

        @Override
        public InputStream get(String path) {
            return null;
        }

        @Override
        public String getFilePath(String path) {
            return null;
        }
    }

    /**
     * Unlike the zip handle, this stores the folder even when it does not exist, and every lookup
     * checks the folder again.
     */
    public static class OCacheFolderEntity extends OCacheEntity {

        private File folder;
        public OCacheFolderEntity(File file) {
            if(file == null || !file.exists() ){
                Log.e("ZipEntity", "file is not exist");
            }
            folder = file;
        }

        @Override
        public File get() {
            return folder;
        }

        @Override
        public void delete() {
            if(folder != null && folder.exists()) {
                FileStore fileStore = new FileStore();
                fileStore.delete(folder);
            }
        }


        /**
         * Opens a new stream on each call, which the caller must close. Returns null when the file
         * cannot be resolved or opened.
         */
        @Override
        public InputStream get(String path) {
            File real = getFile(path);
            if (real != null) {
                try {
                    return new FileInputStream(real);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * A missing file gives an empty string here, not null.
         */
        @Override
        public String getFilePath(String path) {
            File file = getFile(path);
            if (file != null) {
                return file.getAbsolutePath();
            }
            return "";
        }

        /**
         * Resolves path under the folder via BundlePaths.resolvePath. It accepts only an existing,
         * readable, non-empty regular file, and every other case, including an exception while
         * resolving, gives null.
         */
        private File getFile(String path) {

            if(folder == null || !folder.exists() ||  !folder.isDirectory() || !folder.canRead()){
                return  null;
            }
            try {
                File realFile = new File(BundlePaths.resolvePath(folder, path));
                if (!realFile.exists() || !realFile.isFile() || !realFile.canRead() || realFile.length() <= 0) {
                    return null;
                }
                return realFile;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
