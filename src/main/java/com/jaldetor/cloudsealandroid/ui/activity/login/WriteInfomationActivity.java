/*
 * Shows and submits the user's profile: name, sex, email, job, department, company name, region
 * and detail address. initTopBar reads a UserinfoBean ("user") and a mode key ("key") from the
 * launching Intent, fills the views, and either opens read-only with masked values ("changeInfo")
 * or opens as an editable form. Sex and region come from pickers built on first use, and the
 * department comes back from DepartManagerActivity through onActivityResult. On finish,
 * createUserinfo validates the fields and writes them back into the same bean, and
 * addUserInfomation posts that bean as JSON. mUserinfoBean, mKey and strDepartmentKey are the
 * state these steps share.
 */
package com.jaldetor.cloudsealandroid.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.base.MyApplication;
import com.jaldetor.cloudsealandroid.bean.CityListBean;
import com.jaldetor.cloudsealandroid.bean.DepartListBean;
import com.jaldetor.cloudsealandroid.bean.GeneralReturnBean;
import com.jaldetor.cloudsealandroid.bean.UserinfoBean;
import com.jaldetor.cloudsealandroid.ui.activity.MainActivity;
import com.jaldetor.cloudsealandroid.ui.activity.mine.DepartManagerActivity;
import com.jaldetor.cloudsealandroid.utils.EnitureFunctionUtils;
import com.jaldetor.cloudsealandroid.utils.FileUtils;
import com.jaldetor.cloudsealandroid.utils.UiUtils;
import com.jaldetor.mybase.ui.ActivityManager;
import com.jaldetor.mybase.utils.GsonUtils;
import com.jaldetor.mybase.utils.SPUtils;
import com.jaldetor.mybase.utils.StringUtils;
import com.jaldetor.mybase.utils.ToastUtils;
import com.jaldetor.mybase.utils.ValidatorUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能描述：填写个人信息
 */
public class WriteInfomationActivity extends BaseActivity
{
    @BindView(R.id.et_write_infomation_name)
    EditText etWriteInfomationName;
    @BindView(R.id.iv_choose_sex)
    ImageView ivChooseSex;
    @BindView(R.id.ll_choose_sex)
    LinearLayout llChooseSex;
    @BindView(R.id.tv_department_name)
    TextView tvDepartmentName;
    @BindView(R.id.iv_choose_comp)
    ImageView ivChooseComp;
    @BindView(R.id.ll_department_name)
    LinearLayout llDepartmentName;
    @BindView(R.id.et_company_name)
    EditText etCompanyName;
    @BindView(R.id.tv_company_address)
    TextView tvCompanyAddress;
    @BindView(R.id.iv_choose_address)
    ImageView ivChooseAddress;
    @BindView(R.id.ll_company_address)
    LinearLayout llCompanyAddress;
    @BindView(R.id.tv_write_infomation_sex)
    TextView tvWriteInfomationSex;
    @BindView(R.id.et_company_detail_address)
    EditText etCompanyDetailAddress;
    @BindView(R.id.iv_icon)
    CircleImageView ivIcon;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_user_duty)
    EditText etUserDuty;
    @BindView(R.id.tv_contact_phone)
    TextView tvContactPhone;
    @BindView(R.id.tv_company_code)
    TextView tvCompanyCode;
    @BindView(R.id.tv_finish)
    TextView tvFinish;


    /**
     * Both pickers stay null until their row is first tapped; onClick then builds each one once
     * and reuses it.
     */
    private OptionsPickerView mSexOptions;
    private OptionsPickerView mCityPicker;

    private String path = "";
    private List<String> sex;
    /**
     * Parallel lists indexed by position: options2Items.get(p) holds the city names of province p,
     * and options3Items.get(p).get(c) holds the area names of city c in that province.
     * initJsonData fills them.
     */
    private List<CityListBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * "changeInfo" opens read-only behind an edit icon, and "writeInfo" keeps the department row
     * choosable. Any other value gives the plain editable form.
     */
    private String mKey;
    private UserinfoBean mUserinfoBean;

    public static final int mMessageFlag = 0x1010;
    private List<String> comp;
    /**
     * Starts as the bean's department key and is replaced by the department picked in
     * onActivityResult. createUserinfo copies it back into the bean for submission.
     */
    public String strDepartmentKey;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //注册 ButterKnife
        ButterKnife.bind(this);

        // Runs after ButterKnife.bind because it writes to the bound views, which would still be
        // null before binding.
        initTopBar();
    }

    /**
     * 重写抽象方法，加载子类的视图
     * @param flContainer 父类的帧布局，用于承载子类的视图
     */
    @Override
    public void initChildView(FrameLayout flContainer)
    {
        View view = View.inflate(this, R.layout.activity_write_infomation, null);
        flContainer.addView(view);
    }

    /**
     * 重写抽象方法，用于设置顶部TopBar
     */
    @Override
    public void initTopBar()
    {
        Intent intent = getIntent();
        // Every later method dereferences mUserinfoBean, so the launching Intent must carry a
        // "user" extra.
        mUserinfoBean = (UserinfoBean) intent.getSerializableExtra("user");
        mKey = intent.getStringExtra("key");

        ivAdd.setImageResource(R.drawable.edit_white);

        // Set before setEnable runs, because setEnable decides from this text whether the
        // department row may be changed.
        tvDepartmentName.setText(mUserinfoBean.strDepartmentname);

        // The edit icon's listener calls setEnable(true), which also rewrites the masked phone,
        // email and address views with their full bean values before tvFinish appears.
        if("changeInfo".equals(mKey))
        {
            setEnable(false);
            tvFinish.setText("保存");
            tvTopBarText.setText("个人资料");
            tvFinish.setVisibility(View.GONE);
            ivAdd.setVisibility(View.VISIBLE);

            ivAdd.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    setEnable(true);
                    tvTopBarText.setText("编辑个人资料");
                    ivAdd.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            setEnable(true);
            tvFinish.setText("完成");
            tvTopBarText.setText("编辑个人信息");
        }


        // setEnable has already filled phone, email, region and detail address; these lines fill
        // the remaining fields. An nSex of "0" shows 男, and any other value, null included, shows
        // 女.
        etWriteInfomationName.setText(mUserinfoBean.strName);
        etCompanyName.setText(mUserinfoBean.strCompanyname);
        tvWriteInfomationSex.setText("0".equals(mUserinfoBean.nSex) ? "男" : "女");
        strDepartmentKey = mUserinfoBean.strDepartmentkey;

        tvCompanyCode.setText(mUserinfoBean.strCompanycode);

        etUserDuty.setText(mUserinfoBean.strJob);
    }

    /**
     * 设置控件是否可用
     */
    private void setEnable(boolean isEnable)
    {
        etWriteInfomationName.setEnabled(isEnable);  //姓名

        llChooseSex.setEnabled(isEnable);  //性别
        ivChooseSex.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);

        // In writeInfo mode the department row is always enabled. Otherwise it is enabled only
        // while no department name is shown, whatever isEnable is.
        llDepartmentName.setEnabled("writeInfo".equals(mKey) ? true : TextUtils.isEmpty(StringUtils.getString(tvDepartmentName))); //部门
        ivChooseComp.setVisibility("writeInfo".equals(mKey) || TextUtils.isEmpty(StringUtils.getString(tvDepartmentName)) ? View.VISIBLE : View.INVISIBLE);

        etEmail.setEnabled(isEnable);

        etUserDuty.setEnabled(isEnable);

        etCompanyName.setEnabled(isEnable);  //单位名称
        etCompanyDetailAddress.setEnabled(isEnable);
        llCompanyAddress.setEnabled(isEnable);  //所在地区
        ivChooseAddress.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);

        // When read-only and the number passes isMobile, the first three and the last four digits
        // are kept, e.g. "12345678901" becomes "123****8901".
        tvContactPhone.setText(!isEnable && ValidatorUtils.isMobile(mUserinfoBean.strPhone) ?
                mUserinfoBean.strPhone.substring(0,3) + "****" + mUserinfoBean.strPhone.substring(7) :
                mUserinfoBean.strPhone);

        // The split runs before the isEmail check; a null strEmail gives an empty array and is
        // shown as it is.
        String[] split = mUserinfoBean.strEmail == null ? new String[0] : mUserinfoBean.strEmail.split("@");
        etEmail.setText(!isEnable && ValidatorUtils.isEmail(mUserinfoBean.strEmail) ?
                split[0].substring(0, 1) + "****" + split[0].substring(split[0].length() - 1) + "@" + split[1] :
                mUserinfoBean.strEmail);

        // Region and detail address are masked to their first and last character, e.g. "ABCDEF"
        // becomes "A****F". When editable, the full strings are written so that createUserinfo
        // reads real values.
        tvCompanyAddress.setText(!isEnable && !TextUtils.isEmpty(mUserinfoBean.strLocation) ?
                mUserinfoBean.strLocation.substring(0, 1)  + "****" + mUserinfoBean.strLocation.substring(mUserinfoBean.strLocation.length() - 1) :
                mUserinfoBean.strLocation);
        etCompanyDetailAddress.setText(!isEnable && !TextUtils.isEmpty(mUserinfoBean.strAddress) ?
                mUserinfoBean.strAddress.substring(0, 1)  + "****" + mUserinfoBean.strAddress.substring(mUserinfoBean.strAddress.length() - 1) :
                mUserinfoBean.strAddress);

        // Only user type "1" may edit company name, region and detail address. This runs last so
        // it overrides the enabling above, even when isEnable is true.
        if (!EnitureFunctionUtils.getUsertype(this).equals("1")) {
            etCompanyName.setEnabled(false);  //单位名称
            etCompanyDetailAddress.setEnabled(false);
            llCompanyAddress.setEnabled(false);  //所在地区
            ivChooseAddress.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.tv_finish, 2131296660, R.id.ll_choose_sex, R.id.ll_company_address, R.id.ll_department_name})
    @Override
    public void onClick(View v)
    {
        //防止快速点击
        if (UiUtils.isFastDouleClick())
        {
            return;
        }

        super.onClick(v);

        Intent intent;

        switch (v.getId())
        {
            case R.id.ll_choose_sex:
                // The sex picker is built on the first tap only.
                if (mSexOptions == null)
                {
                    initSexPicker();
                }

                mSexOptions.show();

                break;

            case R.id.ll_company_address:
                // initJsonData must run before initCityPicker, because setPicker takes the lists
                // it builds. Being guarded by the null check, province.json is parsed only once.
                if (mCityPicker == null)
                {
                    //初始化本地城市数据
                    initJsonData();
                    //初始化城市选择器
                    initCityPicker();
                }

                mCityPicker.show();
                break;

            case R.id.ll_department_name:
                // The same rule as the department row's enabled state in setEnable. Request code
                // 200 is the one onActivityResult handles.
                if ("writeInfo".equals(mKey) || TextUtils.isEmpty(StringUtils.getString(tvDepartmentName)))
                {
                    intent = new Intent(this, DepartManagerActivity.class);
                    intent.putExtra("key", "improve_user");
                    startActivityForResult(intent, 200);
                }
                break;

            case R.id.tv_finish:
                addUserInfomation();

                break;

        }

    }

    /**
     * 完善用户信息
     */
    private void addUserInfomation()
    {
        String url = MyApplication.BASEURL + "/userinfo/";
        String token = SPUtils.getString(this, "token");
        // An empty string means validation failed and a toast has already been shown, so no dialog
        // or request is started.
        String userinfo = createUserinfo();

        if (TextUtils.isEmpty(userinfo))
        {
            return;
        }

        Logger.e("addUserInfomation---" + userinfo);
        //设置等待框内容
        mWaitMsg.setText("正在提交");
        mWaitingDialog.show();

        // Sends the token from SPUtils, the operation "update" and the bean's JSON as form
        // parameters.
        OkHttpUtils.post().url(url)
                .addParams("token", token)
                .addParams("strOperation", "update")
                .addParams("userinfo", userinfo)
                .build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                // The dialog is dismissed on failure as well, and the user stays on the form with
                // the edited values.
                mWaitingDialog.dismiss();
                Logger.e("onError---" + e.toString());
                ToastUtils.showOldInfo(WriteInfomationActivity.this, "请检查您的网络是否正常");
            }

            @Override
            public void onResponse(String response, int id)
            {
                Logger.e("填写个人信息---" + response);
                GeneralReturnBean generalReturnBean = GsonUtils.parseJson(response, GeneralReturnBean.class);

                mWaitingDialog.dismiss();
                // Success is judged by the raw response text containing exactly "rspcode": 0, with
                // one space after the colon, not by the parsed bean. The parsed bean supplies only
                // the error text in the else branch.
                if (response.contains("\"rspcode\": 0"))
                {
                    // In changeInfo mode this screen just closes back to its caller.
                    if ("changeInfo".equals(mKey))
                    {
                        tvFinish.setVisibility(View.GONE);
                        ivAdd.setVisibility(View.VISIBLE);

                        finish();
                    }
                    else
                    {
                        // After first-time completion, MainActivity is closed through
                        // ActivityManager, a new one is started, and this screen is closed.
                        ActivityManager.getInstance().finishActivity(MainActivity.class);

                        startActivity(new Intent(WriteInfomationActivity.this, MainActivity.class));
                        finish();
                    }
                }
                else
                {
                    ToastUtils.showOldInfo(WriteInfomationActivity.this, generalReturnBean.rspinfo);
                }
            }
        });
    }

    /**
     * 回调函数
     * @param requestCode  请求码
     * @param resultCode  返回码
     * @param data  Intent对象
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent, as when the picker closes without setting a result, leaves the department
        // unchanged. resultCode is not checked.
        if (data == null)
        {
            return;
        }

        switch (requestCode)
        {
            case 200:
                // Expects a "depart" extra. Its strDeptId becomes the key sent on submit, and its
                // name is what the user sees.
                DepartListBean.ArrDepartmentBean department = (DepartListBean.ArrDepartmentBean) data.getSerializableExtra("depart");
                tvDepartmentName.setText(department.strDeptName);
                strDepartmentKey = department.strDeptId;
                break;

        }

    }

    /**
     * 初始化性别选择器
     */
    private void initSexPicker()
    {
        // Order matters: createUserinfo maps the text 男 to nSex "0" and every other text to "1".
        sex = new ArrayList<>();
        sex.add("男");
        sex.add("女");

        mSexOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                tvWriteInfomationSex.setText(sex.get(options1));
            }
        })
                .setTitleText("性别选择")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTextColorCenter(0xff2e8bdd)
                .setTitleBgColor(0xff2e8bdd)
                .setOutSideCancelable(false)
                .build();

        // A single-column picker; the second and third levels are null.
        mSexOptions.setPicker(sex, null, null);
    }

    /**
     * 初始化城市选择器
     */
    private void initCityPicker()
    {
        mCityPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v)
            {
                //返回的分别是三个级别的选中位置
                String address = options1Items.get(options1).name
                        + " " + options2Items.get(options1).get(options2)
                        + " " + options3Items.get(options1).get(options2).get(options3);

                tvCompanyAddress.setText(address);
            }
        })
                .setTitleText("城市选择")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTextColorCenter(0xff2e8bdd)
                .setTitleBgColor(0xff2e8bdd)
                .setOutSideCancelable(false)
                .build();

        //三级城市联动：选项1：省份  选项2：城市  选项3：地区
        mCityPicker.setPicker(options1Items, options2Items, options3Items);
    }

    private void initJsonData()
    {
        // Loads province.json through FileUtils and parses it as an array of provinces, each with
        // its cities and their areas.
        String cityList = FileUtils.getJson(this, "province.json");
        List<CityListBean> cityListBeans = GsonUtils.parseJsonArray(cityList, CityListBean.class);

        // options1Items is replaced while options2Items and options3Items are appended to. This is
        // consistent only because the onClick guard calls this method once.
        options1Items = cityListBeans;

        for (int i = 0; i < cityListBeans.size(); i++)
        {
            ArrayList<String> CityList = new ArrayList<>();
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();

            for (int c = 0; c < cityListBeans.get(i).city.size(); c++)
            {
                String CityName = cityListBeans.get(i).city.get(c).name;
                CityList.add(CityName);

                ArrayList<String> City_AreaList = new ArrayList<>();

                // A city with a null or empty area list gets one "" entry, so the third column
                // always has index 0. The address text then ends with a trailing space.
                if (cityListBeans.get(i).city.get(c).area == null || cityListBeans.get(i).city.get(c).area.size() == 0)
                {
                    City_AreaList.add("");
                }
                else
                {
                    City_AreaList.addAll(cityListBeans.get(i).city.get(c).area);
                }

                Province_AreaList.add(City_AreaList);
            }

            // Added once per province, keeping these lists aligned index for index with
            // options1Items.
            options2Items.add(CityList);

            options3Items.add(Province_AreaList);
        }
    }

    /**
     * 用于创建提交完善用户信息的实体
     * @return 用户信息的 JSON 字符串，校验未通过时为空字符串
     */
    private String createUserinfo()
    {
        // The checks run in this fixed order, and only the first empty field is reported.
        // Returning "" tells addUserInfomation to stop.
        if(TextUtils.isEmpty(StringUtils.getString(etWriteInfomationName)))
        {
            ToastUtils.showOldInfo(this, "请输入您的姓名");
            return "";
        }
        else if(TextUtils.isEmpty(StringUtils.getString(tvWriteInfomationSex)))
        {
            ToastUtils.showOldInfo(this, "请选择您的性别");
            return "";
        }
        else if(TextUtils.isEmpty(StringUtils.getString(etEmail)))
        {
            ToastUtils.showOldInfo(this, "请输入您的邮箱账号");
            return "";
        }
        else if(TextUtils.isEmpty(StringUtils.getString(tvDepartmentName)))
        {
            ToastUtils.showOldInfo(this, "请选择您所在的部门");
            return "";
        }
        else if(TextUtils.isEmpty(StringUtils.getString(etUserDuty)))
        {
            ToastUtils.showOldInfo(this, "请选择您的职务");
            return "";
        }
        else if(TextUtils.isEmpty(StringUtils.getString(etCompanyName)))
        {
            ToastUtils.showOldInfo(this, "请输入您的单位名称");
            return "";
        }
        else if(TextUtils.isEmpty(StringUtils.getString(tvCompanyAddress)))
        {
            ToastUtils.showOldInfo(this, "请选择您的所在地区");
            return "";
        }
        else if(TextUtils.isEmpty(StringUtils.getString(etCompanyDetailAddress)))
        {
            ToastUtils.showOldInfo(this, "请输入您的详细地址");
            return "";
        }

        // Writes into the bean received through the Intent, so it holds the edited values even if
        // the later request fails.
        mUserinfoBean.strName = StringUtils.getString(etWriteInfomationName);
        if(StringUtils.getString(tvWriteInfomationSex).equals("男"))
            mUserinfoBean.nSex = "0";
        else
            mUserinfoBean.nSex = "1";

        mUserinfoBean.strAddress = StringUtils.getString(etCompanyDetailAddress);  //详细地址
        mUserinfoBean.strCompanyname = StringUtils.getString(etCompanyName);  //单位名称
        mUserinfoBean.strDepartmentkey = strDepartmentKey;
        mUserinfoBean.strDepartmentname = StringUtils.getString(tvDepartmentName);
        mUserinfoBean.strJob = StringUtils.getString(etUserDuty);  //职务
        mUserinfoBean.strEmail = StringUtils.getString(etEmail);  //邮箱
        mUserinfoBean.strLocation = StringUtils.getString(tvCompanyAddress);  //所在地区

        // Serialises the whole bean, so fields this form never edits, such as phone and company
        // code, are sent back as they were received.
        return new Gson().toJson(mUserinfoBean);
    }


}
