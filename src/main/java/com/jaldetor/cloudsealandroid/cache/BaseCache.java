/*
 * Abstract disk cache that stores one JSON string per file and turns it back into the subclass's
 * RESTYPE. Each file is named by generateKey, i.e. getInterfaceKey() followed by the int type,
 * inside the directory FileUtils.getDir("json") returns. savaData writes the string to that file,
 * and loadDataFromLocal reads it back and parses it with Gson. Subclasses supply only the key
 * prefix, and must extend BaseCache with a concrete type argument so parseJson can resolve
 * RESTYPE.
 */
package com.jaldetor.cloudsealandroid.cache;

import android.support.annotation.NonNull;

import com.jaldetor.cloudsealandroid.utils.FileUtils;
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

/**
 * 根据传入的type字段来拼接字符串 type=11，则key="news11"
 * key "news1","news2","news3" value为各自保存的json字串
 */

public abstract class BaseCache<RESTYPE> {

    @NonNull
    public String generateKey(int type) {
        return getInterfaceKey() + type;
    }

    /***---------------- 以下是读取代码------------------------/***/
    /***
     * 从本地Disk文件系统中获取查询到的数据,返回之后可直接匹配,工具类
     *
     * @param type 接口需要的参数
     * @return 返回该事实体中保存的数据bean
     */

    public RESTYPE loadDataFromLocal(int type) {
        // Only the first line of the file is parsed. A missing file returns null early. An empty
        // file gives a null line, which Gson turns into null. Any exception is printed and also
        // yields null; the reader is closed in every case.
        BufferedReader reader = null;
        try {
            File file = getCacheFile(type);
            if (!file.exists()) {//如果文件也没有直接返回null
                return null;
            }
            reader = new BufferedReader(new FileReader(file));
            String diskCacheJsonString = reader.readLine();
            Logger.e(generateKey(type) + "---获取到的文件---" + diskCacheJsonString);//开始读取
            return parseJson(diskCacheJsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.close(reader);
        }
    }

    @NonNull
    private File getCacheFile(int type) {
        // Reading and writing both derive the path here, so the same type always maps to the same
        // file, e.g. DeviceCache with type 3 uses file device3 in the json directory.
        String dir = FileUtils.getDir("json");
        String fileName = generateKey(type);
        return new File(dir, fileName);
    }

    public abstract @NonNull String getInterfaceKey();

    /**
     * ---- 保存代码-----
     *
     * @param type            接口需要的参数
     * @param resJsonString 请求的接口返回的json数据
     */
    public void savaData(int type, String resJsonString) {
        BufferedWriter writer = null;
        try {
            // FileWriter opens without append, so each save replaces the previous content; an
            // IOException from creating or writing is printed, not rethrown.
            File cacheFile = getCacheFile(type);
            if(!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            if (cacheFile.exists()) {
                writer = new BufferedWriter(new FileWriter(cacheFile));
                writer.write(resJsonString);       //真正保存
                Logger.e("保存成功-->" + getCacheFile(type).getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(writer);
        }
    }

    /**
     * 解析 json字串，反射获取本类中RESTYPE数据类型
     */
    protected RESTYPE parseJson(String resJsonString) {
        Gson gson = new Gson();
        // Takes the type argument from the runtime class's direct superclass, e.g. NewsCache
        // extends BaseCache<NewsBean> gives NewsBean; the cast requires that superclass to be
        // parameterized.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return gson.fromJson(resJsonString, type);
    }
}
