/*
 * Collects a porter's name, phone, ID-card number and two ID-card photos, then submits them
 * through StevedorePresenter. On start it asks the presenter for the current user info and
 * prefills the form when a username already exists. Each photo is chosen through a gallery or
 * camera picker once permissions are granted. The photo is then compressed and uploaded, and the
 * URL the server returns is kept in oneUrl or twoUrl. Submission needs both URLs. On success the
 * first locally stored UserinfoBean row and the shared ConstantUtils fields are updated before the
 * screen closes.
 */
package com.garbetix.loginlibrary.view;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.garbetix.loginlibrary.presenter.StevedorePresenter;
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
import okhttp3.ResponseBody;

import org.litepal.LitePal;

public class StevedoreActivity extends BaseMvpActivity<StevedorePresenter> implements MainCuntract.StevedoreView,
        View.OnClickListener {


    EditText stevedore_name;
    EditText stevedore_idcard;
    EditText stevedore_phone;
    ImageView stevedore_portrait;
    ImageView stevedore_national_emblem;

    /**
     * These hold server URLs, not local paths. They are set either by prefill from user info or by
     * a successful upload, and submit refuses to send while either is empty.
     */
    private String oneUrl = "";
    private String twoUrl = "";
    /**
     * All four permissions are requested together each time a photo is picked.
     */
    private String[] permissions = {Manifest.permission.CAMERA
            , Manifest.permission.ACCESS_NETWORK_STATE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public int getLayoutId() {
        return R.layout.activity_stevedore;
    }

    @Override
    public void initView() {
        mPresenter = new StevedorePresenter();
        mPresenter.attachView(this);
        initTitle("装卸员信息", true);
        stevedore_name = findViewById(R.id.stevedore_name);
        stevedore_idcard = findViewById(R.id.stevedore_idcard);
        stevedore_phone = findViewById(R.id.stevedore_phone);
        stevedore_portrait = findViewById(R.id.stevedore_portrait);
        stevedore_portrait.setOnClickListener(this);
        stevedore_national_emblem = findViewById(R.id.stevedore_national_emblem);
        stevedore_national_emblem.setOnClickListener(this);
        findViewById(R.id.stevedore_submit).setOnClickListener(this);
        // The user-info request is sent last, after every view it fills has been looked up.
        getUserinfo();
    }

    @Override
    public void showLoading() {
        showProgressBar("正在提交，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onSuccess(BaseObjectBean<NullBean> mBean) {
        // The server message is always shown. Only errorCode 1 updates local state, and the screen
        // closes only if at least one UserinfoBean row is stored.
        ToastUtils.showShort(mBean.getErrorMsg());
        if (mBean.getErrorCode() == 1) {
            List<UserinfoBean> mQuery = LitePal.findAll(UserinfoBean.class);
            if (mQuery.size() > 0) {
                String username = stevedore_name.getText().toString().trim();
                String umobile = stevedore_phone.getText().toString().trim();
                // The first row is taken as the current user. The name and phone are read back
                // from the form, and status is set to 1 before the row is saved.
                mQuery.get(0).setUsername(username);
                mQuery.get(0).setUmobile(umobile);
                mQuery.get(0).setStatus(1);
                mQuery.get(0).save();
                // These shared static fields let other screens see the new user data, the
                // certification status 1, and that an update happened.
                ConstantUtils.mUserinfoBean = mQuery.get(0);
                ConstantUtils.certificationStatus = 1;
                ConstantUtils.isUpdata = true;
                finish();
            }
        }
    }

    @Override
    public void onUserInfoSuccess(BaseObjectBean<CurrentInformationBean> mBean) {
        if (mBean.getErrorCode() == 1) {
            // The form is filled only when the server already has a username. An empty username
            // leaves every field and both URLs as they were.
            if (!TextUtils.isEmpty(mBean.getResult().getUserinfo().getUsername())){
                stevedore_idcard.setText(mBean.getResult().getUserinfo().getIdcard());
                stevedore_name.setText(mBean.getResult().getUserinfo().getUsername());
                stevedore_phone.setText(mBean.getResult().getUserinfo().getUmobile());
                Glide.with(this).load(mBean.getResult().getUserinfo().getOne_image()).into(stevedore_portrait);
                Glide.with(this).load(mBean.getResult().getUserinfo().getTwo_image()).into(stevedore_national_emblem);
                // Setting the URLs here allows a resubmit without uploading the photos again.
                oneUrl = mBean.getResult().getUserinfo().getOne_image();
                twoUrl = mBean.getResult().getUserinfo().getTwo_image();
            }

        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.stevedore_submit) {
            String username = stevedore_name.getText().toString().trim();
            String idcard = stevedore_idcard.getText().toString().trim();
            String umobile = stevedore_phone.getText().toString().trim();
            // Checks run in order: name, phone, ID number, portrait URL, then emblem URL. The
            // first failure shows a toast and stops the submit.
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showShort("姓名不能为空");
                return;
            }
            if (!ConstantUtils.isMobileNO(umobile)) {
                ToastUtils.showShort("手机号不合法");
                return;

            }
            if (!IDCard.IDCardValidate(idcard)) {
                ToastUtils.showShort("请填写正确的身份证号码");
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
            Map<String, String> map = new HashMap<>();
            map.put("username", username);
            map.put("umobile", umobile);
            map.put("idcard", idcard);
            map.put("one_image", oneUrl);
            map.put("two_image", twoUrl);
            // The type is always "1" on this screen.
            map.put("type", "1");
            mPresenter.stevedore(map);
        } else if (id == R.id.stevedore_portrait) {
            // imageType 1 targets the portrait side. In uploadImage any other value, here 2, is
            // treated as the emblem side.
            selectImage(1);

        } else if (id == R.id.stevedore_national_emblem) {
            selectImage(2);
        }
    }

    private void getUserinfo() {
        mPresenter.getUserinfo();
    }

    private void selectImage(int imageType) {
        RxPermissions rxPermission = new RxPermissions(this);
        // RxPermissions emits true here only when every requested permission is granted. Otherwise
        // the user is told to enable storage access in settings.
        rxPermission.request(permissions).subscribe(granted -> {
            if (granted) {
                GalleryConfig galleryConfig = new GalleryConfig.Builder()
                        .imageLoader(new GlideImage())
                        .iHandlerCallBack(new IHandlerCallBack() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(List<String> photoList) {
                                // Only the first returned path is uploaded, and an empty list does
                                // nothing.
                                if (photoList.size() > 0) {
                                    uploadImage(photoList.get(0), imageType);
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
                        .provider("com.garbetix.packfull.fileprovider")
                        .multiSelect(false)    //设置是否为多选模式
                        .multiSelect(false, 3) //设置是否为多选模式，并设置最大限制
                        .maxSize(3)   //设置最大选择数
                        .crop(false)   //快捷设置是否裁剪
                        .crop(true, 1, 1, 100, 100)     //配置裁剪功能的参数
                        .isShowCamera(true)
                        .filePath("/PackFull/Images")
                        .build();
                // The config is set on the shared GalleryPick instance just before opening, so
                // each pick uses the callback bound to this imageType.
                GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
            } else {
                ToastUtils.showLong("请在 设置-应用管理 中开启此应用的储存授权。");
            }
        });

    }

    /**
     * @Description: 上传图片的方法
     */
    final void uploadImage(String imagePath, int imagePosition) {
        File file;
        try {
            // The photo is compressed before upload. If compression throws an IOException, a toast
            // is shown and nothing is sent.
            file = new Compressor(this).compressToFile(new File(imagePath));
        } catch (IOException e) {
            ToastUtils.showShort("图片异常");
            e.printStackTrace();
            return;
        }


        FileDownLoadObserver<ResponseBody> mFileDownLoadObserver = new FileDownLoadObserver<ResponseBody>() {
            @Override
            public void onDownLoadSuccess(ResponseBody model) {
                String result = "";
                try {
                    // If reading the body fails, result stays "" and the flow drops into the
                    // "上传失败" branch below. The finally block releases the body on both paths.
                    result = model.string();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    model.close();
                }
                WLog.json(result);
                if (!TextUtils.isEmpty(result)) {
                    UploadFileBean uploadFileBean = new Gson().fromJson(result, UploadFileBean.class);
                    // Success needs both code 1 and a non-null data object. Otherwise the server
                    // message is shown and the stored URLs stay unchanged.
                    if (uploadFileBean.getCode() == 1 && uploadFileBean.getData() != null) {
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.mipmap.upload_picture_image)
                                .fallback(R.mipmap.upload_picture_image)
                                .error(R.mipmap.upload_picture_image);
                        // Position 1 updates oneUrl and the portrait image, and any other position
                        // updates twoUrl and the emblem image. The placeholder icon is shown while
                        // loading or if the URL fails to load.
                        if (imagePosition == 1) {
                            oneUrl = uploadFileBean.getData().getUrl();
                            Glide.with(StevedoreActivity.this).load(oneUrl).apply(options).into(stevedore_portrait);
                        } else {
                            twoUrl = uploadFileBean.getData().getUrl();
                            Glide.with(StevedoreActivity.this).load(twoUrl).apply(options).into(stevedore_national_emblem);
                        }
                    } else {
                        ToastUtils.showLong(uploadFileBean.getMsg());
                        hideProgressBar();
                    }
                } else {
                    ToastUtils.showLong("上传失败");
                    hideProgressBar();
                }
            }

            @Override
            protected void onDownLoadFail(Throwable throwable) {
                ToastUtils.showLong("上传失败");
                hideProgressBar();

            }

            @Override
            public void onProgress(int progress, long total) {
                WLog.i(progress + "<======>" + total);
            }
        };

        // The same observer is passed to the request body and to the presenter, so it receives
        // both progress callbacks and the upload's final result.
        UploadFileRequestBody mUploadFileRequestBody = new UploadFileRequestBody(file, mFileDownLoadObserver);
        // The file is sent as a multipart form field named "file", using the compressed file's
        // name.
        MultipartBody.Part mPart = MultipartBody.Part.createFormData("file", file.getName(), mUploadFileRequestBody);
        mPresenter.uploadFile(RetrofitClient.SERVER_URL + "api/common/upload", mPart, mFileDownLoadObserver);
    }

}
