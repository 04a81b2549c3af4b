/*
 * Lets the user collect extra pictures for an existing seal application and upload them one by
 * one. Picked photos arrive through takeSuccess and are appended to imageList, while the preview
 * screen may hand back a replacement list through onActivityResult; both paths refresh the count
 * label and the grid adapter. The top-bar submit button schedules one uploadImg call per picture,
 * 1.5 seconds apart. The shared counters successImage and uploadFailed, reset on each submit,
 * decide when the screen closes and which message it shows.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.adapter.RVImageContainerAdapter;
import com.jaldetor.cloudsealandroid.base.BaseTakephotoActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.macblock.bean.UploadImgResultBean;
import com.jaldetor.cloudsealandroid.macblock.utils.MacUtils;
import com.jaldetor.cloudsealandroid.utils.MeUtils;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

//补拍照片
public class SupplementPicActivity extends BaseTakephotoActivity implements RVImageContainerAdapter.OnItemClickListener {

    /**
     * Request code for the preview screen; onActivityResult takes the returned list only when the
     * code matches.
     */
    private static final int IMG_CODE = 200;

    //图片列表
    @BindView(R.id.rv_recyclerview)
    RecyclerView rvRecyclerview;
    //刷新布局
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.tv_pic_size)
    TextView tvPicSize;
    //用来装数据的模型层数据集合
    private ArrayList<String> mImageList;
    //RecyclerView的适配器对象
    private RVImageContainerAdapter mRvImageContainerAdapter;
    //gridLayoutManager
    private GridLayoutManager mGridLayoutManager;
    /**
     * Application id read from the launching Intent and sent as strsealapplyid with every upload.
     */
    private String mStrSealapplyid;
    /**
     * Device id from the Intent; a null or empty value is sent as an empty deviceid.
     */
    private String strSealid;
    /**
     * Compressed paths of the picked pictures; this list is the one counted, previewed and
     * uploaded.
     */
    ArrayList<String> imageList;
    /**
     * Number of uploads that have finished, by error or by response; the screen closes when it
     * equals imageList.size().
     */
    int successImage = 0;
    /**
     * Set when any upload errors or returns a nonzero errCode, so the final message can report a
     * partial failure.
     */
    boolean uploadFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the view fields before initRV uses rvRecyclerview and srlRefresh.
        ButterKnife.bind(this);
        // Created before initTopBar so the submit listener and takeSuccess find a list to work
        // with.
        imageList = new ArrayList<>();
        initTopBar();
        initRV();
    }

    @Override
    public void initChildView(FrameLayout flContainer) {
        View childView = View.inflate(this, R.layout.activity_supplement, null);
        flContainer.addView(childView);
    }

    @Override
    public void initTopBar() {
        //顶部栏
        tvTopBarText.setText("追加图片");
        tvTopBarMessage.setVisibility(View.VISIBLE);
        tvTopBarMessage.setText("提交");

        Intent intent = getIntent();
        mStrSealapplyid = intent.getStringExtra("strSealapplyid");
        strSealid = intent.getStringExtra("strSealid");

        tvTopBarMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageList.size() == 0) {
                    ToastUtils.showOldInfo(SupplementPicActivity.this, "请先添加图片");
                } else {
                    // Both counters are reset on every submit, so a second attempt counts from
                    // zero.
                    successImage = 0;
                    uploadFailed = false;
                    mWaitingDialog.show();
                    //逐张上传, 每张间隔1.5秒
                    for (int i = 0; i < imageList.size(); i++) {
                        int finalI = i;
                        // Each upload is posted i*1500 ms later, so three pictures start at 0,
                        // 1500 and 3000 ms; finalI gives the lambda its own copy of the index.
                        MyApplication.getHandler().postDelayed(() -> uploadImg(imageList.get(finalI), "3"), i * 1500);
                    }
                }
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRV() {
        //初始化gridLayoutManager
        mGridLayoutManager = new GridLayoutManager(this, 4);

        // The adapter shares the grid manager and starts with mImageList; takeSuccess and
        // onActivityResult later swap in imageList through setImageList.
        mRvImageContainerAdapter = new RVImageContainerAdapter(mGridLayoutManager, this, mImageList, "addImg");
        rvRecyclerview.setLayoutManager(mGridLayoutManager);
        rvRecyclerview.setAdapter((mRvImageContainerAdapter));
        mRvImageContainerAdapter.setOnItemClickListener(SupplementPicActivity.this);
        mRvImageContainerAdapter.setImageList(mImageList);
        // Pull-to-refresh and load-more are both turned off, leaving the layout as a plain holder
        // for the grid.
        srlRefresh.setEnableRefresh(false);
        srlRefresh.setEnableLoadMore(false);
    }


    @Override
    public void takeSuccess(TResult result) {
        //通过循环添加图片路径
        for (TImage image : result.getImages()) {
            // The compressed file path, not the original, is what gets listed and uploaded.
            String compressPath = image.getCompressPath();
            imageList.add(compressPath);
        }
        tvPicSize.setText(String.format("共 %s 张", imageList.size()));
        mRvImageContainerAdapter.setImageList(imageList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first so it can handle its own pick requests; the null-data
        // check below only guards the preview branch.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (requestCode == IMG_CODE) {
            // The preview screen returns the whole list, possibly with items deleted, and it
            // replaces imageList instead of being merged into it.
            imageList = data.getStringArrayListExtra("imageList");
            tvPicSize.setText(String.format("共 %s 张", imageList.size()));
            mRvImageContainerAdapter.setImageList(imageList);
        }
    }

    /**
     * Sends one picture as a multipart form, and the callbacks count each completion so the screen
     * closes once every picture has been accounted for.
     */
    final void uploadImg(String path, String imageorder) {
        String url = "http://upload.example/?ADDFILEBLOCKYZ.cgi";
        File file = new File(path);

        PostFormBuilder builder =
                OkHttpUtils.post()
                        .url(url)
                        .addParams("psn", "YOUR_PSN")
                        .addParams("mactoken", MacUtils.getMacToken(this))
                        .addParams("roleid", "2,3,4")
                        .addParams("imageorder", imageorder)
                        .addParams("ntime", MeUtils.getDateLongMillis())
                        .addParams("deviceid", TextUtils.isEmpty(strSealid) ? "" : strSealid)
                        .addParams("content", "2019,11,22")
                        .addParams("randtag", MeUtils.getDateLongMillis())
                        .addParams("type", "image")
                        .addParams("strsealapplyid", mStrSealapplyid)
                        .addFile("file", file.getName(), file)
                        .tag(this);
        RequestCall requestCall = builder.build();

        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error still counts as a finished upload, so the total can be reached and the
                // screen still closes.
                successImage++;
                uploadFailed = true;
                mWaitingDialog.dismiss();
                Logger.e("onError---" + e.toString());
                if (successImage == imageList.size()) {
                    mWaitingDialog.dismiss();
                    finish();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                successImage++;
                // A response whose parsed errCode is not 0 marks the batch as failed, but the
                // remaining uploads go on.
                if (GsonUtils.parseJson(response, UploadImgResultBean.class).errCode != 0) uploadFailed = true;
                Logger.e("补拍上传---" + successImage + "---" + response);
                // Example: with three pictures and one nonzero errCode, the third completion gives
                // 3 == 3 with uploadFailed true, so the partial-failure toast shows and the screen
                // finishes without setting a result.
                if (successImage == imageList.size() && uploadFailed) {
                    mWaitingDialog.dismiss();
                    ToastUtils.showOldInfo(MyApplication.getContext(), "部分图片上传失败");
                    finish();
                } else if (successImage == imageList.size()) {
                    mWaitingDialog.dismiss();
                    ToastUtils.showOldInfo(MyApplication.getContext(), "申请成功, 请等待审批");
                    Intent intent = new Intent(SupplementPicActivity.this, StampApplyDetailActivity.class);
                    // Result code 200 is set only on this all-success path, telling the caller
                    // that every picture was accepted.
                    setResult(200, intent);
                    finish();
                }
            }

        });
    }

    @Override
    public void onItemClick(int position) {
//intent 跳转到预览页面
        if (imageList.size() == 0 || position == imageList.size()) {
            // Tapping when the list is empty, or tapping the slot one past the last picture, opens
            // the picker limited to what remains of 50: with 12 pictures, at most 38 more.
            chooseImage(50 - imageList.size());
        } else {
            Intent intent = new Intent(this, PreviewUsingImgActivity.class);
            intent.putStringArrayListExtra("imageList", imageList);
            intent.putExtra("position", position);
            //是否有删除功能
            intent.putExtra("with_delete", true);
            intent.putExtra("with_save", false);
            // Preview may delete pictures, so it is started for IMG_CODE, and the list it returns
            // replaces imageList.
            startActivityForResult(intent, IMG_CODE);
        }
    }
}
