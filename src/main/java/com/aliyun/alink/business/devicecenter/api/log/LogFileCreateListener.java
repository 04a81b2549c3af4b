/*
 * Starts the second step of a log file upload when a request sent through the connection gets its
 * reply. The reply data is parsed as a response whose data is a map, and its "uploadId" entry is
 * read. LogUpload.upload then publishes that entry, using the product key and device name held in
 * LogUpload's shared info field at reply time. Failures are only logged.
 */
package com.aliyun.alink.business.devicecenter.api.log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.DeviceCenterLogger;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.log.Response;

import java.io.File;
import java.util.Map;

class LogFileCreateListener implements IConnectSendListener {
  final LogUpload logUpload;
  final File postFile;

  LogFileCreateListener(final LogUpload logUpload, File postFile) {
    this.logUpload = logUpload;
    this.postFile = postFile;
  }

  @Override
  public void onResponse(ARequest aRequest, AResponse aResponse) {
    DeviceCenterLogger.info("LogUpload", "onResponse() called with: aRequest = [" + aRequest + "], aResponse = [" + aResponse + "]");
    try {
      // A null data field, a missing map, a null info or a NullPointerException thrown inside
      // upload all end in this catch. It only prints the trace, so no upload request is sent and
      // nothing is reported back.
      Response response = (Response)JSONObject.parseObject(aResponse.data.toString(),
              new TypeReference<Response<Map>>() {}.getType());

      // 第二步去上传。
      logUpload.upload(postFile,
              (String)((Map)response.data).get("uploadId"),
              logUpload.info.productKey,
              logUpload.info.deviceName);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void onFailure(ARequest aRequest, AError aError) {
    DeviceCenterLogger.error("LogUpload", "onFailure() called with: aRequest = [" + aRequest + "], aError = [" + aError + "]");
  }
}
