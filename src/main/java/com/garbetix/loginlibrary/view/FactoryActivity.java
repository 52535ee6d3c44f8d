/*
 * Screen where a user enters station details (company name, phone, region, street address,
 * responsible person, ID number and two ID-card photos) and submits them. On start it attaches a
 * FactoryPresenter and requests the current user info to prefill the form. Tapping a photo asks
 * for permissions, opens a gallery picker, then compresses and uploads the chosen image, keeping
 * the returned URL in oneUrl or twoUrl. Submitting validates the fields in order and sends them as
 * a string map. A success code updates the first locally stored UserinfoBean and shared
 * ConstantUtils values, then closes the screen.
 */
package com.garbetix.loginlibrary.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.CityPickerView;
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.GlideImage;
import com.garbetix.baselib.IDCard;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.CurrentInformationBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.UploadFileBean;
import com.garbetix.baselib.bean.UserinfoBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.down.FileDownLoadObserver;
import com.garbetix.baselib.down.UploadFileRequestBody;
import com.garbetix.baselib.log.WLog;
import com.garbetix.baselib.network.RetrofitClient;
import com.garbetix.loginlibrary.R;
import com.garbetix.loginlibrary.presenter.FactoryPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.litepal.LitePal;

/**
 * Describe 厂站信息
 */
public class FactoryActivity extends BaseMvpActivity<FactoryPresenter> implements MainCuntract.FactoryView, View.OnClickListener {
    private EditText factory_gongsi_name;
    private EditText factory_gongsi_phone;
    /**
     * Shows the region picked in the city picker; its text is sent as "address" and must be
     * non-empty to submit.
     */
    TextView factory_address;
    private EditText factory_address_info;
    ImageView factory_portrait;
    ImageView factory_national_emblem;
    private EditText username;
    private EditText user_idcard;

    /**
     * URL of the ID-card portrait-side image. It stays empty until an upload succeeds or the user
     * info supplies one, and submit stops while it is empty.
     */
    private String oneUrl = "";
    /**
     * Same as oneUrl for the emblem side, filled by uploads whose type is not 1.
     */
    private String twoUrl = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_factory;
    }

    @Override
    public void initView() {
        // Created and attached before getUserinfo below, because the presenter's methods send
        // nothing while no view is attached.
        mPresenter = new FactoryPresenter();
        mPresenter.attachView(this);
        factory_gongsi_name = findViewById(R.id.factory_gongsi_name);
        factory_gongsi_phone = findViewById(R.id.factory_gongsi_phone);
        factory_address = findViewById(R.id.factory_address);
        factory_address_info = findViewById(R.id.factory_address_info);
        user_idcard = findViewById(R.id.user_idcard);

        factory_address.setOnClickListener(this);
        username = findViewById(R.id.username);
        factory_portrait = findViewById(R.id.factory_portrait);
        factory_portrait.setOnClickListener(this);
        factory_national_emblem = findViewById(R.id.factory_national_emblem);
        factory_national_emblem.setOnClickListener(this);
        findViewById(R.id.factory_submit_btn).setOnClickListener(this);
        initTitle("货站信息", true);

        // Prefill request; the reply arrives in onUserInfoSuccess.
        getUserinfo();
    }

    @Override
    public void showLoading() {
        // The same "submitting" message appears for every presenter call that shows loading,
        // including the initial user-info load.
        showProgressBar("正在提交，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onSuccess(BaseObjectBean<NullBean> bean) {
        // The server message is shown whatever the code; only code 1 is treated as success.
        ToastUtils.showShort(bean.getErrorMsg());
        if (bean.getErrorCode() == 1) {
            // Loads every UserinfoBean stored through LitePal and updates only the first. If none
            // is stored, nothing is saved and the screen stays open.
            List<UserinfoBean> userinfoBeans = LitePal.findAll(UserinfoBean.class);
            if (userinfoBeans.size() > 0) {
                String factoryName = factory_gongsi_name.getText().toString().trim();
                String factoryTel = factory_gongsi_phone.getText().toString().trim();
                String name = username.getText().toString().trim();
                userinfoBeans.get(0).setUsername(name);
                userinfoBeans.get(0).setJg_name(factoryName);
                userinfoBeans.get(0).setUmobile(factoryTel);
                userinfoBeans.get(0).setStatus(1);
                userinfoBeans.get(0).save();
                // The saved record becomes the shared in-memory user, and isUpdata is set before
                // finish, so both are in place once this screen closes.
                ConstantUtils.mUserinfoBean = userinfoBeans.get(0);
                ConstantUtils.certificationStatus = 1;
                ConstantUtils.isUpdata = true;
                finish();
            }
        }
    }

    /**
     * Failures get no message here; the presenter hides the loading indicator right after this
     * call, leaving the form as it was.
     */
    @Override
    public void onError(Throwable e) {}

    @Override
    public void onUserInfoSuccess(BaseObjectBean<CurrentInformationBean> bean) {
        // The form is prefilled only when the code is 1 and the returned user has a non-empty
        // username; otherwise the fields stay blank. getResult() and getUserinfo() are used
        // without null checks.
        if (bean.getErrorCode() == 1 && !TextUtils.isEmpty(bean.getResult().getUserinfo().getUsername())) {
            factory_gongsi_name.setText(bean.getResult().getUserinfo().getJg_name());
            factory_gongsi_phone.setText(bean.getResult().getUserinfo().getUmobile());
            factory_address.setText(bean.getResult().getUserinfo().getAddress());
            factory_address_info.setText(bean.getResult().getUserinfo().getAddressinfo());
            username.setText(bean.getResult().getUserinfo().getUsername());
            user_idcard.setText(bean.getResult().getUserinfo().getIdcard());
            Glide.with(this).load(bean.getResult().getUserinfo().getOne_image()).into(factory_portrait);
            Glide.with(this).load(bean.getResult().getUserinfo().getTwo_image()).into(factory_national_emblem);
            // Keeping the existing image URLs lets a user who already has both images resubmit
            // without uploading again.
            oneUrl = bean.getResult().getUserinfo().getOne_image();
            twoUrl = bean.getResult().getUserinfo().getTwo_image();
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in field order and stop at the first failure with a toast. For example, with
        // every text field filled but no emblem image, only the emblem-side message appears and no
        // request is sent.
        if (v.getId() == R.id.factory_submit_btn) {//提交
            String factoryName = factory_gongsi_name.getText().toString().trim();
            String factoryTel = factory_gongsi_phone.getText().toString().trim();
            String factoryAddressCode = factory_address.getText().toString().trim();
            String factoryAddress = factory_address_info.getText().toString().trim();
            String name = username.getText().toString().trim();
            String idCard = user_idcard.getText().toString().trim();
            if (TextUtils.isEmpty(factoryName)) {
                ToastUtils.showShort("公司名称不能为空");
                return;
            }
            if (TextUtils.isEmpty(factoryTel)) {
                ToastUtils.showShort("公司联系方式不能为空");
                return;
            }
            if (TextUtils.isEmpty(factoryAddressCode)) {
                ToastUtils.showShort("公司地址不能为空");
                return;
            }
            if (TextUtils.isEmpty(factoryAddress)) {
                ToastUtils.showShort("公司具体地址不能为空");
                return;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort("负责人不能为空");
                return;
            }
            // The ID number gets no separate emptiness check; IDCard.IDCardValidate alone decides
            // whether it is accepted.
            if (!IDCard.IDCardValidate(idCard)) {
                ToastUtils.showShort("请填写正确身份证号");
                return;
            }
            if (TextUtils.isEmpty(oneUrl)) {
                ToastUtils.showShort("身份证人像面不能为空");
                return;
            }
            if (TextUtils.isEmpty(twoUrl)) {
                ToastUtils.showShort("身份证国徽面不能为空");
                return;
            }
            // The image fields carry URLs from earlier uploads, not files, and "type" is always
            // "0" on this screen.
            Map<String, String> map = new HashMap<>();
            map.put("type", "0");
            map.put("username", name);
            map.put("umobile", factoryTel);
            map.put("idcard", idCard);
            map.put("one_image", oneUrl);
            map.put("two_image", twoUrl);
            map.put("jg_name", factoryName);
            map.put("address", factoryAddressCode);
            map.put("addressinfo", factoryAddress);
            mPresenter.factory(map);
        } else if (v.getId() == R.id.factory_address) {
            // A new picker is built on each tap. Only the single-string callback is used, writing
            // the combined address into factory_address; the province/city/county callback does
            // nothing.
            CityPickerView cityPickerView = new CityPickerView(this);
            cityPickerView.setCancelable(true);
            cityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {
                @Override
                public void onCitySelect(String address) {
                    factory_address.setText(address);
                }

                @Override
                public void onCitySelect(String province, String city, String county) {

                }

            });
            cityPickerView.show();
        } else if (v.getId() == R.id.factory_portrait) {//货站人像面
            // The number tells uploadImage which slot to fill: 1 for the portrait side, 2 (any
            // value other than 1) for the emblem side.
            selectImage(1);
        } else if (v.getId() == R.id.factory_national_emblem) {//国徽片面
            selectImage(2);
        }
    }

    private void getUserinfo() {
        mPresenter.getUserinfo();
    }

    /**
     * Requested together before the gallery opens: the camera for the picker's camera button,
     * storage for reading and saving images.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission
            .ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The Disposable from subscribe is discarded, which the annotation silences.
     * RxPermissions.request emits true only when every listed permission is granted; otherwise a
     * long toast points the user to the app settings.
     */
    @SuppressLint("CheckResult")
    private void selectImage(int type) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions)
                .subscribe(granted -> {
                    if (granted) {
                        // The built config turns multi-select and cropping off, shows a camera
                        // button, and saves captured images under the given filePath.
                        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                                .imageLoader(new GlideImage())
                                .iHandlerCallBack(new IHandlerCallBack() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(List<String> photoList) {
                                        // With multi-select off, only the first path is used, and
                                        // an empty list is ignored.
                                        if (photoList.size() > 0) {
                                            uploadImage(photoList.get(0), type);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        WLog.i("onCancel: 取消");
                                    }

                                    @Override
                                    public void onFinish() {
                                        WLog.i("onFinish: 结束");
                                    }

                                    @Override
                                    public void onError() {
                                        WLog.i("onError: 出错");
                                    }
                                })
                                .provider("com.garbetix.packfull.fileprovider")   // provider(必填)
                                .multiSelect(false)                      // 是否开启多选
                                .multiSelect(false, 3)   // 是否开启多选并设置多选个数
                                .maxSize(3)                             // 多选时的最大数量
                                .crop(false)                             // 快速开启裁剪功能
                                .crop(false, 1, 1, 100, 100) // 裁剪的比例与输出大小
                                .isShowCamera(true)                     // 是否显示相机按钮
                                .filePath("/PackFull/Images")          // 图片存放路径
                                .build();
                        // The config is set on the shared GalleryPick instance before opening, and
                        // picked photos come back through the IHandlerCallBack above.
                        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
                    } else {
                        ToastUtils.showLong("请在 设置-应用管理 中开启此应用的储存授权。");
                    }
                });
    }

    /**
     * Compresses the picked image and uploads it as a multipart "file" field to api/common/upload.
     * On a code-1 reply it stores the returned URL in oneUrl (type 1) or twoUrl (otherwise) and
     * shows it in the matching ImageView.
     */
    final void uploadImage(String path, int type) {
        File file;
        try {
            // Compression runs before any request is built; an IOException shows a toast and
            // returns, so nothing is uploaded.
            file = new Compressor(FactoryActivity.this).compressToFile(new File(path));
        } catch (IOException e) {
            ToastUtils.showShort("图片异常");
            e.printStackTrace();
            return;
        }
        FileDownLoadObserver<ResponseBody> observer = new FileDownLoadObserver<ResponseBody>() {
            @Override
            public void onDownLoadSuccess(ResponseBody responseBody) {
                // json stays empty if reading the body throws, which leads to the "upload failed"
                // branch below; the body is closed either way.
                String json = "";
                try {
                    json = responseBody.string();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    responseBody.close();
                }
                WLog.json(json);
                if (!TextUtils.isEmpty(json)) {
                    // Trace: a reply with code 1 and a data object fills the slot for this type. A
                    // code other than 1, or null data, shows the server's msg instead and leaves
                    // the slot unchanged.
                    UploadFileBean bean = new Gson().fromJson(json, UploadFileBean.class);
                    if (bean.getCode() == 1 && bean.getData() != null) {
                        // The same image serves as placeholder, fallback for a null URL and error
                        // image, so a failed load shows the upload prompt again.
                        RequestOptions options = new RequestOptions().placeholder(R.mipmap.upload_picture_image)
                                .fallback(R.mipmap.upload_picture_image)
                                .error(R.mipmap.upload_picture_image);
                        // type is captured from selectImage's argument, and only 1 maps to the
                        // portrait side.
                        if (type == 1) {
                            oneUrl = bean.getData().getUrl();
                            Glide.with(FactoryActivity.this).load(oneUrl).apply(options).into(factory_portrait);
                        } else {
                            twoUrl = bean.getData().getUrl();
                            Glide.with(FactoryActivity.this).load(twoUrl).apply(options).into(factory_national_emblem);
                        }
                    } else {
                        ToastUtils.showLong(bean.getMsg());
                        hideProgressBar();
                    }
                } else {
                    ToastUtils.showLong("上传失败");
                    hideProgressBar();
                }
            }

            // Transport failures land here with a generic toast, and the slot keeps its previous
            // URL.
            @Override
            protected void onDownLoadFail(Throwable e) {
                ToastUtils.showLong("上传失败");
                hideProgressBar();
            }

            @Override
            public void onProgress(int progress, long total) {
                WLog.i(progress + "<======>" + total);
            }
        };
        // The request body wraps the compressed file and is given the same observer that handles
        // the reply.
        RequestBody fileBody = new UploadFileRequestBody(file, observer);
        // "file" is the form field name the upload endpoint receives, and the file name sent is
        // the compressed file's name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        // The reply goes to this observer on the main thread, not to the FactoryView callbacks, so
        // the submit flow is not triggered by an upload.
        mPresenter.uploadFile(RetrofitClient.SERVER_URL + "api/common/upload", part, observer);
    }

}
