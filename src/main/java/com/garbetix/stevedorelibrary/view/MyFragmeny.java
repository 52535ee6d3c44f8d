/*
 * Shows the signed-in user's profile page with avatar, display name, certification state, wallet
 * balance and service phone, and routes each row tap to another screen. Profile values come from
 * static fields in ConstantUtils. setUiData redraws them only while ConstantUtils.isUpdata is set
 * and clears the flag afterwards, so logout and the avatar update set it to request a redraw. The
 * service number and the balance arrive through the presenter callbacks onSuccess and
 * onMoneySuccess. Changing the avatar runs a permission request, a gallery pick with crop,
 * compression and a multipart upload, then an information request whose success writes the new URL
 * into the local LitePal user record.
 */
package com.garbetix.stevedorelibrary.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.GlideImage;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpFragment;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryWalletBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.NumbersBean;
import com.garbetix.baselib.bean.UploadFileBean;
import com.garbetix.baselib.bean.UserinfoBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.down.FileDownLoadObserver;
import com.garbetix.baselib.down.UploadFileRequestBody;
import com.garbetix.baselib.log.WLog;
import com.garbetix.baselib.network.RetrofitClient;
import com.garbetix.stevedorelibrary.R;
import com.garbetix.stevedorelibrary.presenter.MyPresenter;
import com.makeramen.roundedimageview.RoundedImageView;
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

public class MyFragmeny extends BaseMvpFragment<MyPresenter> implements MainCuntract.MyView, View.OnClickListener {
    private RoundedImageView my_head_view;
    private TextView my_username,my_certification,my_show_money_text;
    private SuperTextView my_team_view,my_bill_view,my_server_btn;
    private LinearLayout my_show_money_btn;
    /**
     * Holds the service number from the telephoneNumbers reply. It stays empty until that request
     * returns error code 1, and the dial button only shows a toast while it is empty.
     */
    private String servicePhone="";
    @Override
    protected void initView(View view) {
        // The presenter must be created and attached before the two requests at the end of this
        // method, since both go through it.
        mPresenter = new MyPresenter();
        mPresenter.attachView(this);

        my_head_view=view.findViewById(R.id.my_head_view);
        my_head_view.setOnClickListener(this);
        my_username=view.findViewById(R.id.my_username);
        my_team_view=view.findViewById(R.id.my_team_view);
        my_team_view.setOnClickListener(this);
        my_bill_view=view.findViewById(R.id.my_bill_view);
        my_certification=view.findViewById(R.id.my_certification);
        my_show_money_btn=view.findViewById(R.id.my_show_money_btn);
        my_show_money_btn.setOnClickListener(this);
        my_bill_view.setOnClickListener(this);
        my_show_money_text=view.findViewById(R.id.my_show_money_text);
        view.findViewById(R.id.my_quit_login).setOnClickListener(this);

        my_server_btn=view.findViewById(R.id.my_server_btn);
        my_server_btn.setOnClickListener(this);
        view.findViewById(R.id.modify_data).setOnClickListener(this);
        view.findViewById(R.id.my_evaluate).setOnClickListener(this);
        view.findViewById(R.id.contact_list_btn).setOnClickListener(this);
        view.findViewById(R.id.guanyuwomen).setOnClickListener(this);
        // Two requests start on every view creation: the service number for all users, and the
        // wallet balance only for identity "1" (see getMoneyinfo).
        mPresenter.telephoneNumbers();
        getMoneyinfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void showLoading() {
        showProgressBar("加载中,请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ToastUtils.showShort("网络异常");
    }

    @Override
    public void onSuccess(BaseObjectBean<NumbersBean> baseObjectBean) {
        // Only error code 1 updates the number. On any other code servicePhone keeps its previous
        // value, so a failed first load leaves the dial button showing a toast instead of dialing.
        if (baseObjectBean.getErrorCode()==1){

            servicePhone=baseObjectBean.getResult().getMobile();
            my_server_btn.setText("客服电话："+servicePhone);
        }
    }

    @Override
    public void onMoneySuccess(BaseObjectBean<FactoryWalletBean> baseObjectBean) {
        // The balance string is shown as returned; on any other code the text is left untouched.
        if (baseObjectBean.getErrorCode()==1){
            my_show_money_text.setText(baseObjectBean.getResult().getMoney());
        }
    }

    @Override
    public void onInformationSuccess(BaseObjectBean<NullBean> baseObjectBean) {
        // The server message is shown whatever the code, but only code 1 commits the new avatar.
        ToastUtils.showShort(baseObjectBean.getErrorMsg());
        if (baseObjectBean.getErrorCode()==1){
             // 更新用户信息
            List<UserinfoBean> list= LitePal.findAll(UserinfoBean.class);
            if (list.size()>0){
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.main_default_image)
                        .fallback(R.mipmap.main_default_image) //url为空的时候,显示的图片
                        .error(R.mipmap.main_default_image);//图片加载失败后，显示的图片
                // headUrl was set by uploadImage just before the information request that leads
                // here.
                Glide.with(this).load(headUrl).apply(options).into(my_head_view);

                list.get(0).setAvatar(headUrl);
                list.get(0).save();
                // Setting isUpdata together with the refreshed mUserinfoBean makes the next
                // setUiData pass redraw from the saved record.
                ConstantUtils.isUpdata=true;
                ConstantUtils.mUserinfoBean=list.get(0);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
         // This runs on every start, but setUiData redraws only when isUpdata is set.
         setUiData();
    }
    private void setUiData(){
        // Nothing is drawn before a user is loaded.
        if (ConstantUtils.mUserinfoBean==null){
            return;
        }
        // Redraw happens only when flagged. The flag is cleared at the end, so repeated starts or
        // re-shows do nothing until something sets it again.
        if (ConstantUtils.isUpdata){
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.main_default_image)
                    .fallback(R.mipmap.main_default_image) //url为空的时候,显示的图片
                    .error(R.mipmap.main_default_image);//图片加载失败后，显示的图片
            Glide.with(this).load(ConstantUtils.mUserinfoBean.getAvatar()).apply(options).into(my_head_view);
            // Identity "1" gets the team row and the wallet but no bill row, and its name falls
            // back to the mobile number when the username is empty. Every other identity gets the
            // bill row instead and falls back from jg_name to the mobile number; for example,
            // identity "2" with an empty jg_name shows the mobile number.
            if (ConstantUtils.loginIdentity.equals("1")){
                my_team_view.setVisibility(View.VISIBLE);
                my_bill_view.setVisibility(View.GONE);

                my_show_money_btn.setVisibility(View.VISIBLE);

                my_username.setText(TextUtils.isEmpty(ConstantUtils.mUserinfoBean.getUsername())?ConstantUtils.mUserinfoBean.getMobile():ConstantUtils.mUserinfoBean.getUsername());
            }else{
                my_team_view.setVisibility(View.GONE);
                my_bill_view.setVisibility(View.VISIBLE);

                my_show_money_btn.setVisibility(View.GONE);

                my_username.setText(TextUtils.isEmpty(ConstantUtils.mUserinfoBean.getJg_name())?ConstantUtils.mUserinfoBean.getMobile():ConstantUtils.mUserinfoBean.getJg_name());
            }
            // Status -1, 0, 1 and 2 each map to a label; any other value leaves the previous label
            // in place.
            if (ConstantUtils.certificationStatus==-1){
                my_certification.setText("认证失败");
            }else  if (ConstantUtils.certificationStatus==0){
                my_certification.setText("未认证");
            }else if (ConstantUtils.certificationStatus==1){
                my_certification.setText("认证中");
            }else  if (ConstantUtils.certificationStatus==2){
                my_certification.setText("已认证");
            }
            ConstantUtils.isUpdata=false;
        }
    }
    @Override
    public void onClick(View v) {
        // Logout deletes every stored user row one by one, then resets the shared login fields.
        // isUpdata is set so the next user's page is drawn fresh, and the host activity is
        // finished after the login screen is opened.
        if (v.getId()==R.id.my_quit_login){
            List<UserinfoBean> mlist= LitePal.findAll(UserinfoBean.class);
            for (int i = 0; i < mlist.size(); i++) {
                LitePal.delete(UserinfoBean.class,mlist.get(i).getId());
            }
            ConstantUtils.isLogin=false;
            ConstantUtils.mUserinfoBean=null;
            ConstantUtils.userToken="";
            ConstantUtils.loginIdentity="3";
            ConstantUtils.isUpdata=true;
            ConstantUtils.certificationStatus=0;
            EventUtil.open(getActivity(),"com.garbetix.loginlibrary.view.LoginActivity");
            getActivity().finish();
        }else if (v.getId()==R.id.my_server_btn){
            if (TextUtils.isEmpty(servicePhone)){
                ToastUtils.showShort("服务电话异常");
                return;
            }
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent =new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+servicePhone));
            startActivity(intent);
        }else if (v.getId()==R.id.my_bill_view){
            EventUtil.open(getActivity(),"com.garbetix.factorylibrary.view.MyBillActivity",new Intent().putExtra("type",0));
        }else if (v.getId()==R.id.modify_data){
            // Profile editing is open only before certification or after it failed (-1 or 0), and
            // the form opened depends on identity. While certification is pending (1) or done (2),
            // a toast explains why editing is blocked, and any other status value does nothing.
            if (ConstantUtils.certificationStatus==-1||ConstantUtils.certificationStatus==0){
               if (ConstantUtils.loginIdentity.equals("1")){
                   EventUtil.open(getActivity(),"com.garbetix.loginlibrary.view.StevedoreActivity");
               }else{
                   EventUtil.open(getActivity(),"com.garbetix.loginlibrary.view.FactoryActivity");
               }
            }else  if (ConstantUtils.certificationStatus==1){
               ToastUtils.showShort("认证中不可修改资料");
            }else if (ConstantUtils.certificationStatus==2){
               ToastUtils.showShort("已认证不可修改资料");
            }
        }else if (v.getId()==R.id.contact_list_btn){
            EventUtil.open(getActivity(),"com.garbetix.factorylibrary.view.FactoryLogisticsActivity");
        }else if (v.getId()==R.id.my_team_view){
           EventUtil.open(getActivity(),"com.garbetix.stevedorelibrary.view.MyTeamActivity");
        }else if (v.getId()==R.id.guanyuwomen){
            EventUtil.open(getActivity(),"com.garbetix.stevedorelibrary.view.AboutActivity");
        }else if (v.getId()==R.id.my_evaluate){
            EventUtil.open(getActivity(),"com.garbetix.factorylibrary.view.FactoryEvaluateActivity");
        }else if (v.getId()==R.id.my_show_money_btn){
            EventUtil.open(getActivity(),"com.garbetix.factorylibrary.view.FactoryWalletActivity");
        }else if (v.getId()==R.id.my_head_view){
            // The callback receives true only if every permission in the array is granted. A
            // single denial shows the settings hint instead of opening the gallery.
            new RxPermissions(getActivity()).request(permissions).subscribe(aBoolean -> {
                if (aBoolean){
                    GalleryConfig galleryConfig = new GalleryConfig.Builder()
                            .imageLoader(new GlideImage())     // ImageLoader 加载框架(必填)
                            .iHandlerCallBack(new IHandlerCallBack() {     // 监听接口（必填）
                                @Override
                                public void onStart() {
                                }
                                @Override
                                public void onSuccess(List<String> photoList) {
                                    // Only the first picked path is uploaded, and an empty list
                                    // does nothing.
                                    if (photoList.size()>0){
                                        WLog.i(photoList.get(0)+"<=====");
                                        uploadImage(photoList.get(0), 1);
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
                            .provider("com.garbetix.packfull.fileprovider")   // provider (必填)
                            .multiSelect(false)                      // 是否多选
                            .multiSelect(false, 3)                   // 配置是否多选的同时 配置多选数量
                            .maxSize(3)                             // 配置多选时 的多选数量。
                            .crop(true)                             // 开启裁剪
                            .crop(true, 1, 1, 100, 100) // 配置裁剪功能的参数，裁剪比例 1:1
                            .isShowCamera(true)                     // 显示相机按钮
                            .filePath("/PackFull/Images")          // 图片存放路径
                            .build();
                    // The gallery opens on the host activity with the single-select, camera and
                    // 1:1 crop settings from the builder above.
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(getActivity());
                }else {
                    ToastUtils.showLong("请在 设置-应用管理 中开启此应用的储存授权。");
                }
            });

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the balance is refetched and the profile
        // redrawn if flagged; hiding does nothing.
        if (!hidden){
            getMoneyinfo();
            setUiData();
        }
    }
    private void getMoneyinfo(){
        // Only identity "1" has a wallet on this page, so other identities never request a
        // balance.
        if (ConstantUtils.loginIdentity.equals("1")){
            mPresenter.getMoneyinfo();
        }
    }
    /**
     * Kept from the upload until onInformationSuccess so the avatar shown and stored is the one the
     * server accepted.
     */
    private String headUrl;
    /**
     * All four are requested together before picking an avatar, covering the gallery's camera
     * button and the reading and writing of image files.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * 上传图片到服务器
     *
     */
    final void uploadImage(String url, int type) {
        Compressor compressor = null;
        File file = null;
        try {
            // A compression failure stops here with a toast, before any request is made.
            compressor = new Compressor(getActivity());
            File photoFile = new File(url);
            file = compressor.compressToFile(photoFile);
        } catch (IOException e) {
            ToastUtils.showShort("图片异常");
            e.printStackTrace();
            return;
        }
        FileDownLoadObserver fileDownLoadObserver = new FileDownLoadObserver<ResponseBody>() {
            @Override
            public void onDownLoadSuccess(ResponseBody data) {
                String inputString = "";
                try {
                    // The body is closed in finally whether or not reading succeeds. A read
                    // failure leaves inputString empty, which falls to the failure branch below.
                    inputString = data.string();
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    data.close();
                }
                WLog.json(inputString);
                if (!TextUtils.isEmpty(inputString)) {
                    UploadFileBean uploadFileBean = new Gson().fromJson(inputString, UploadFileBean.class);
                    // Both code 1 and a non-null data object are required; otherwise the server
                    // message is shown and the progress bar hidden.
                    if (uploadFileBean.getCode() == 1 && uploadFileBean.getData() != null) {
                        headUrl=uploadFileBean.getData().getUrl();
                        Map<String,String> map=new HashMap<>();
                        // The information request updates one field by name, here "avatar" set to
                        // the new URL.
                        map.put("field","avatar");
                        map.put("value",headUrl);
                        mPresenter.information(map);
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
                // Upload progress is only logged.
                WLog.i(progress + "<======>" + total);
            }
        };

        //创建RequestBody，把上传的文件放入
        UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(file, fileDownLoadObserver);
        // 同样是需要把文件用UploadFileRequestBody进行包装
        MultipartBody.Part files = MultipartBody.Part.createFormData("file", file.getName(), uploadFileRequestBody);
        // The form part uses the compressed file's name, and the upload goes to the
        // api/common/upload path under RetrofitClient.SERVER_URL. The observer that wraps the body
        // is also the one passed here for the reply.
        mPresenter.uploadFile(RetrofitClient.SERVER_URL + "api/common/upload", files, fileDownLoadObserver);
    }
}
