/*
 * Caches one JSON response per page as a file in the "json" directory, named by the subclass's
 * interface key plus the page number. savaData writes the text, and loadDataFromLocal reads it
 * back and converts it to RESTYPE through Gson. parseJson reads RESTYPE from the subclass's
 * generic superclass, so a subclass must extend BaseCache with a concrete type argument.
 */
package com.jaldetor.mybase.base;

import android.support.annotation.NonNull;

import com.jaldetor.mybase.utils.FileUtils;
import com.jaldetor.mybase.utils.IOUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseCache<RESTYPE> {

    /**
     * A key of "orders" with page 2 gives "orders2", which is also the cache file name.
     */
    @NonNull
    public String generateKey(int page) {
        return getInterfaceKey() + page;
    }

    @NonNull
    public abstract String getInterfaceKey();

    public RESTYPE loadDataFromLocal(int page) {
        BufferedReader reader = null;
        try {
            File file = getCacheFile(page);
            if (!file.exists()) {
                return null;
            }
            reader = new BufferedReader(new FileReader(file));
            // Only the first line is read, so the saved JSON must fit on one line. A missing file,
            // a read error or a parse failure returns null.
            String diskCacheJsonString = reader.readLine();
            Logger.e(generateKey(page) + "---获取到的文件---" + diskCacheJsonString);
            return parseJson(diskCacheJsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.close(reader);
        }

    }

    @NonNull
    private File getCacheFile(int page) {
        String dir = FileUtils.getDir("json");
        String fileName = generateKey(page);
        return new File(dir, fileName);
    }

    public void savaData(int page, String resJsonString) {
        BufferedWriter writer = null;
        try {
            // FileWriter without append truncates the file, so each save replaces the page's
            // earlier content. IO errors are printed and dropped.
            File file = getCacheFile(page);

            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.exists()) {
                writer = new BufferedWriter(new FileWriter(file));
                writer.write(resJsonString);
                Logger.e("保存成功-->" + getCacheFile(page).getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(writer);
        }
    }

    protected RESTYPE parseJson(String resJsonString) {
        Gson gson = new Gson();
        // Takes the first type argument of the direct superclass declaration. If a subclass leaves
        // it generic, the cast or Gson fails, and loadDataFromLocal turns that failure into null.
        Type type = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return gson.fromJson(resJsonString, type);
    }
}
