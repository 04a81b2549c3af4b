// Stand-in for the Aliyun link SDK tools' log uploader interface.
package com.aliyun.alink.linksdk.tools.log;

public interface ILogUpload {
    void realTimeUpload(int level, String tag, String content);

    void fileUpload(String filePath, String tags);
}
