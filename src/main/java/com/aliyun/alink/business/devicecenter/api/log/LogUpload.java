/*
 * Sends device log records over the persistent MQTT connection managed by ConnectSDK.
 * realTimeUpload wraps one log entry in a thing.log.post request, fills the current connection's
 * product key and device name into the topic templates, and publishes it. The shouldSubscribeAgain
 * flag decides whether that publish is an RPC that waits on the reply topic. upload publishes a
 * thing.log.upload request for a given uploadId, and the info field caches the last connection
 * info read, which LogFileCreateListener also reads.
 */
package com.aliyun.alink.business.devicecenter.api.log;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.DeviceCenterLogger;
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.PersistentConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.log.ILogUpload;
import com.aliyun.alink.linksdk.tools.log.LogHelper;
import com.aliyun.alink.linksdk.tools.log.Request;
import com.aliyun.alink.linksdk.tools.log.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUpload implements ILogUpload {

    private static final String TAG = "LogUpload";

    /**
     * Each topic has a request template and a reply template, and {productKey} and {deviceName}
     * are replaced on each call. For example, pk "a1" and dn "d1" give
     * "/sys/a1/d1/thing/log/post".
     */
    private String TOPIC_REAL_TIME_LOG_UPLOAD = "/sys/{productKey}/{deviceName}/thing/log/post";
    private String TOPIC_REAL_TIME_LOG_UPLOAD_REPLY = "/sys/{productKey}/{deviceName}/thing/log/post_reply";

    private String TOPIC_LOG_FILE_CREATE = "/sys/{productKey}/{deviceName}/thing/log/create";
    private String TOPIC_LOG_FILE_CREATE_REPLY = "/sys/{productKey}/{deviceName}/thing/log/create_reply";

    private String TOPIC_LOG_FILE_UPLOAD = "/sys/{productKey}/{deviceName}/thing/log/upload";
    private String TOPIC_LOG_FILE_UPLOAD_REPLY = "/sys/{productKey}/{deviceName}/thing/log/upload_reply";

    /**
     * Assigned whenever the connection info is a PersistentConnectInfo, even if its pk or dn then
     * turn out empty; it stays null until the first such call.
     */
    PersistentConnectInfo info = null;
    /**
     * Starts true so the first publish is an RPC. A call made while disconnected sets it to true
     * again, and it is cleared only by a reply whose code equals "200".
     */
    private boolean shouldSubscribeAgain = true;

    @Override
    public void realTimeUpload(int level, String tag, String content) {
        // Without a connection the entry is dropped, not queued. Setting the flag makes the first
        // publish after reconnecting an RPC again, so a fresh reply is awaited.
        if (ConnectSDK.getInstance().getConnectState(ConnectSDK.getInstance().getPersistentConnectId())
                != ConnectState.CONNECTED){
            shouldSubscribeAgain = true;
            return;
        }
        Map<String, Object> params;
        Request<List<Map<String, Object>>> request;


        // 从注册信息中组建requestMessage数据
        AConnectInfo connectInfo = ConnectSDK.getInstance().getConnectInfo(
                ConnectSDK.getInstance().getPersistentConnectId());
        if (connectInfo != null && connectInfo instanceof PersistentConnectInfo) {
            info = (PersistentConnectInfo)connectInfo;

            // Both values are substituted into the topics below, so an empty one would give a
            // topic such as "/sys//d1/thing/log/post"; the entry is dropped instead.
            if (TextUtils.isEmpty(info.productKey) || TextUtils.isEmpty(info.deviceName)) {
                DeviceCenterLogger.warn(TAG, "realTimeUpload connectionInfo pk or dn empty.");
                return;
            }

            //parameters
            params = new HashMap<>();
            // Each call sends a list holding exactly this one entry, timestamped with the device
            // clock in milliseconds.
            params.put("timestamp", System.currentTimeMillis());
            params.put("logLevel", LogHelper.getLogLevel(level));
            params.put("module", tag);
            params.put("logContent", content);

            List<Map<String, Object>> paramsList = new ArrayList<>();
            paramsList.add(params);

            //log request
            Request.Builder<List<Map<String, Object>>> builder =
                    new Request.Builder<List<Map<String, Object>>>();
            // The request's toString text becomes the MQTT payload, which is logged below.
            request = builder.method("thing.log.post")
                    .version("1.0").params(paramsList).build();

            //make publish request.
            MqttPublishRequest publishRequest = new MqttPublishRequest();
            publishRequest.topic = TOPIC_REAL_TIME_LOG_UPLOAD.
                    replace("{productKey}",info.productKey).
                    replace("{deviceName}", info.deviceName);
            publishRequest.replyTopic = TOPIC_REAL_TIME_LOG_UPLOAD_REPLY.
                    replace("{productKey}", info.productKey).
                    replace("{deviceName}", info.deviceName);
            // Once a reply has confirmed code "200", later entries are published without the RPC
            // mark, until a call made while disconnected sets the flag back.
            publishRequest.isRPC = shouldSubscribeAgain;
            publishRequest.payloadObj = request.toString();

            DeviceCenterLogger.info(TAG, "log format=" + publishRequest.payloadObj);
            //send through.
            ConnectSDK.getInstance().send(publishRequest, new IConnectSendListener() {
                @Override
                public void onResponse(ARequest aRequest, AResponse aResponse) {
                    DeviceCenterLogger.info(TAG, "onResponse() called with: aRequest = [" + aRequest + "], aResponse = [" + (aResponse == null ? "null" : aResponse.data) + "]");
                    // A missing reply or empty data leaves the flag as it was.
                    if (aResponse == null || aResponse.getData() == null) {
                        return;
                    }
                    try {
                        String responseString = aResponse.getData().toString();
                        // If parsing throws, the trace is printed and the flag is unchanged. Any
                        // parsed code other than "200", including null, keeps the next publish an
                        // RPC.
                        Response<Object> response = (Response<Object>)JSON.parseObject(responseString,
                                new TypeReference<Response<Object>>() {}.getType());
                        // 200才是成功，否则取消rpc请求
                        shouldSubscribeAgain = !"200".equals(response.code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(ARequest aRequest, AError aError) {
                    // Each error field is printed separately, and a null error is shown as "null".
                    String errorString = aError == null ? "null"
                        : "[code=" + aError.getCode() + ",subCode=" + aError.getSubCode()
                            + ",msg=" + aError.getMsg() + ",subMsg=" + aError.getSubMsg() + "]";
                    DeviceCenterLogger.error(TAG, "onFailure() called with: aRequest = [" + aRequest + "], aError = " + errorString);
                }
            });
        } else {
            DeviceCenterLogger.warn(TAG, "realTimeUpload connectInfo error. connectionInfo=" + connectInfo);
        }
    }

    /**
     * 文件形式上传
     */
    @Override
    public void fileUpload(String filePath, String tags) {
        AConnectInfo connectInfo = ConnectSDK.getInstance().getConnectInfo(
                ConnectSDK.getInstance().getPersistentConnectId());
        if (connectInfo != null && connectInfo instanceof PersistentConnectInfo) {
            // This also overwrites the shared info field, which LogFileCreateListener later reads
            // for pk and dn.
            info = (PersistentConnectInfo)connectInfo;

            // This is the same pk and dn check as in realTimeUpload, made after info has already
            // been replaced.
            if (TextUtils.isEmpty(info.productKey) || TextUtils.isEmpty(info.deviceName)) {
                DeviceCenterLogger.warn(TAG, "fileUpload connectionInfo pk or dn empty.");
                return;
            }

            // Even with valid connection info the call ends here with a warning, and no request is
            // published.
            DeviceCenterLogger.warn(TAG, "fileUpload unsupport.");
        } else {
            DeviceCenterLogger.warn(TAG, "fileUpload connection not available or connectInfo error."
                    + " connectionInfo=" + connectInfo);
        }
    }

    /**
     * Publishes the upload request for an uploadId taken from a create reply, as
     * LogFileCreateListener does. pk and dn go into String.replace, so a null value throws
     * NullPointerException before anything is sent.
     */
    final void upload(File file, String uploadId, String pk, String dn){
        Map<String, Object> params = new HashMap<>();
        params.put("uploadId", uploadId);
        // The slice number is the fixed string "1".
        params.put("currentSliceNum", "1");

        Request.Builder<Map<String, Object>> builder =
                new Request.Builder<Map<String, Object>>();
        Request<Map<String, Object>> request = builder
                .version("1.0")
                .method("thing.log.upload")
                .params(params).build();

        //make publish request.
        MqttPublishRequest publishRequest = new MqttPublishRequest();
        publishRequest.topic = TOPIC_LOG_FILE_UPLOAD.replace("{productKey}", pk).
                replace("{deviceName}", dn);
        publishRequest.replyTopic = TOPIC_LOG_FILE_UPLOAD_REPLY.
                replace("{productKey}", pk).
                replace("{deviceName}", dn);
        // Unlike realTimeUpload, this publish is always an RPC on the upload_reply topic.
        publishRequest.isRPC = true;
        publishRequest.payloadObj = request.toString();

        //send...
        ConnectSDK.getInstance().send(publishRequest, new IConnectSendListener(){
            @Override
            public void onResponse(ARequest aRequest, AResponse aResponse) {
                DeviceCenterLogger.info(TAG, "onResponse() called with: aRequest = [" + aRequest + "], aResponse = [" + aResponse + "]");
            }

            @Override
            public void onFailure(ARequest aRequest, AError aError) {
                DeviceCenterLogger.info(TAG, "onFailure() called with: aRequest = [" + aRequest + "], aError = [" + aError + "]");
            }
        });
    }

}
