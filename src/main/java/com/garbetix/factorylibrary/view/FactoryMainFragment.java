/*
 * Builds and submits a loading-job order form. The truck length comes from a six-tab strip whose
 * index also picks the spec text shown below it. Body type, loading mode and site type come from
 * toggle buttons, and the address comes from a broadcast. Two photos are picked, compressed and
 * uploaded, and the returned URLs are kept in oneUrl and twoUrl. On submit, onClick checks every
 * field in a fixed order and then the account's certification status. If the agreement dialog
 * reports "2", all values go into a map that opens the confirm-order screen. The same receiver
 * also handles a second action that clears the entered data so the form can be reused.
 */
package com.garbetix.factorylibrary.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.airsaid.pickerviewlibrary.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.GlideImage;
import com.garbetix.baselib.TipsDialog;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpFragment;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.UploadFileBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.down.FileDownLoadObserver;
import com.garbetix.baselib.down.UploadFileRequestBody;
import com.garbetix.baselib.log.WLog;
import com.garbetix.baselib.network.RetrofitClient;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.presenter.FactoryMainPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class FactoryMainFragment extends BaseMvpFragment<FactoryMainPresenter> implements MainCuntract.FactoryMainView, View.OnClickListener {


    /**
     * Index of the selected length tab, kept in 0..5 so that it equals the tab tags set in
     * initView and the cases in settingData; the arrow buttons move it within those bounds.
     */
    int currentPosition = 0;
    /**
     * Text of the selected length tab, sent as "type"; the default equals the first tab's text, so
     * a form submitted without touching the tabs still carries a length matching currentPosition
     * 0.
     */
    String cardType = "4.2米";
    /**
     * Body type sent as "type_one"; set only by the four body-type buttons, and the default
     * matches the button that initView's layout treats as first.
     */
    String cardTypeOne = "高栏";
    /**
     * Loading mode sent as "type_two", toggled between two values by the whole/half buttons.
     */
    String cardTypeTwo = "整装车";

    /**
     * Province, city and area joined into one string by the receiver; the first submit check
     * rejects the form while it is empty.
     */
    private String mAddress = "";

    /**
     * Detailed address; the receiver fills it, but submit rereads it from detailed_address_edit,
     * so text the user typed afterwards is what gets sent.
     */
    private String addressInfo = "";

    /**
     * Server URLs returned by uploadImage for slot 1 and slot 2; an empty value means that photo
     * has not been uploaded yet and blocks submission.
     */
    private String oneUrl = "";
    private String twoUrl = "";

    /**
     * Site type sent as "type_three", switched by the cargo-station and factory buttons.
     */
    private String patternType = "货站";

    /**
     * Coordinates from the address broadcast, 0.0 when the extra is absent or after a reset; sent
     * as strings, so 0.0 becomes "0.0".
     */
    double latitude = 0.0;

    double longitude = 0.0;

    private TextView show_address;//显示地址

    /**
     * Listens for the two actions registered in initView: one fills the address fields and the
     * other resets the form.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            // Objects.equals tolerates an intent without an action, which then matches neither
            // branch and is ignored.
            if (Objects.equals(intent.getAction(), "com.garbetix.selectaddress")) {

                show_address.setText(intent.getStringExtra("province") + intent.getStringExtra("city") + intent.getStringExtra("area"));
                mAddress = intent.getStringExtra("province") + intent.getStringExtra("city") + intent.getStringExtra("area");
                // Both the edit text and addressInfo are filled, because submit reads the edit
                // text and not the field.
                detailed_address_edit.setText(intent.getStringExtra("address"));
                addressInfo = intent.getStringExtra("address");
                // getDoubleExtra returns the 0.0 default when the sender leaves out a coordinate.
                latitude = intent.getDoubleExtra("latitude", 0.0);
                longitude = intent.getDoubleExtra("longitude", 0.0);

            } else if (Objects.equals(intent.getAction(), "com.garbetix.pay")) {

                // The reset branch empties every text input. The length tab, body type, loading
                // mode and site type keep their current selections.
                service_start_time.setText("");
                service_end_time.setText("");
                factory_number.setText("");
                factory_payprice.setText("");
                factory_shop_info.setText("");
                factory_info.setText("");

                // With mAddress empty again, the next submit stops at the address check until a
                // new address broadcast arrives.
                addressInfo = "";
                mAddress = "";
                show_address.setText("");
                detailed_address_edit.setText("");
                latitude = 0.0;
                longitude = 0.0;

                // Clearing both URLs forces new uploads before the next order can pass validation.
                oneUrl = "";
                twoUrl = "";

                // The same upload placeholder is used as placeholder, fallback and error image, so
                // each image slot shows it whatever the load result.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.upload_picture_image)
                        .fallback(R.mipmap.upload_picture_image)
                        .error(R.mipmap.upload_picture_image);
                // requireNonNull throws if the fragment is no longer attached when the broadcast
                // arrives.
                Glide.with(Objects.requireNonNull(getActivity())).load(R.mipmap.upload_picture_image).apply(options).into(factory_one_image);
                Glide.with(Objects.requireNonNull(getActivity())).load(R.mipmap.upload_picture_image).apply(options).into(factory_two_image);
            }
        }
    };

    /**
     * Supplies the layout that initView binds views from.
     */
    @Override
    public int getLayoutId() {

        return R.layout.factory_content;
    }

    /**
     * Creates the presenter, binds every view and its click listener, fills the length tabs,
     * registers the broadcast receiver and adds the decimal limit to the commission input.
     */
    @Override
    public void initView(View rootView) {
        // The presenter is created and attached here, so uploadImage works only after initView has
        // run.
        mPresenter = new FactoryMainPresenter();
        mPresenter.attachView(this);
        factory_one_image = rootView.findViewById(R.id.factory_one_image);
        factory_one_image.setOnClickListener(this);
        factory_two_image = rootView.findViewById(R.id.factory_two_image);
        factory_two_image.setOnClickListener(this);

        factory_cargo_station = rootView.findViewById(R.id.factory_cargo_station);
        factory_cargo_station.setOnClickListener(this);
        factory_factory = rootView.findViewById(R.id.factory_factory);
        factory_factory.setOnClickListener(this);

        // These two buttons are not kept in fields; onClick identifies them by id alone.
        rootView.findViewById(R.id.select_address_btn).setOnClickListener(this);
        rootView.findViewById(R.id.deliver_goods_btn).setOnClickListener(this);

        show_address = rootView.findViewById(R.id.show_address);
        factory_number = rootView.findViewById(R.id.factory_number);
        factory_payprice = rootView.findViewById(R.id.factory_payprice);
        factory_shop_info = rootView.findViewById(R.id.factory_shop_info);
        factory_info = rootView.findViewById(R.id.factory_info);

        to_left_btn = rootView.findViewById(R.id.to_left_btn);
        to_left_btn.setOnClickListener(this);
        to_right_btn = rootView.findViewById(R.id.to_right_btn);
        to_right_btn.setOnClickListener(this);

        factory_high_hurdle = rootView.findViewById(R.id.factory_high_hurdle);
        factory_high_hurdle.setOnClickListener(this);
        factory_flat = rootView.findViewById(R.id.factory_flat);
        factory_flat.setOnClickListener(this);
        factory_box_car = rootView.findViewById(R.id.factory_box_car);
        factory_box_car.setOnClickListener(this);
        factory_whole_car = rootView.findViewById(R.id.factory_whole_car);
        factory_whole_car.setOnClickListener(this);

        tl_tab = rootView.findViewById(R.id.tl_tab);
        card_volume = rootView.findViewById(R.id.card_volume);
        card_width_height = rootView.findViewById(R.id.card_width_height);

        factory_container = rootView.findViewById(R.id.factory_container);
        factory_container.setOnClickListener(this);
        factory_half_loading = rootView.findViewById(R.id.factory_half_loading);
        factory_half_loading.setOnClickListener(this);

        // Each tab's tag is its Integer position. onTabSelected unboxes it, so any added tab needs
        // an Integer tag, and settingData needs a case with the same number.
        tl_tab.addTab(tl_tab.newTab().setText("4.2米").setTag(0));
        tl_tab.addTab(tl_tab.newTab().setText("6.8米").setTag(1));
        tl_tab.addTab(tl_tab.newTab().setText("7.6米").setTag(2));
        tl_tab.addTab(tl_tab.newTab().setText("9.6米").setTag(3));
        tl_tab.addTab(tl_tab.newTab().setText("13米").setTag(4));
        tl_tab.addTab(tl_tab.newTab().setText("17.5米").setTag(5));
        // Tab changes are the only place cardType is updated; the arrow buttons reach it by
        // selecting a tab, which fires this listener.
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: picking the third tab gives currentPosition 2 and cardType "7.6米", and
                // settingData then shows the 10-ton spec text.
                currentPosition = (int) tab.getTag();
                cardType = Objects.requireNonNull(tab.getText()).toString().trim();
                settingData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        detailed_address_edit = rootView.findViewById(R.id.detailed_address_edit);
        service_start_time = rootView.findViewById(R.id.service_start_time);
        service_start_time.setOnClickListener(this);
        service_end_time = rootView.findViewById(R.id.service_end_time);
        service_end_time.setOnClickListener(this);

        // One receiver handles both the address action and the reset action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garbetix.selectaddress");
        filter.addAction("com.garbetix.pay");
        // Registered on the host activity with RECEIVER_NOT_EXPORTED, so broadcasts from other
        // apps are not delivered; onDestroy unregisters it from the activity.
        ContextCompat.registerReceiver(Objects.requireNonNull(getActivity()), mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);


        // Keeps the commission a decimal with at most two places after the dot.
        factory_payprice.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // 删除“.”后面超过2位后的数据
                String temp = arg0.toString();
                // A leading dot becomes "0." plus the rest, e.g. ".5" → "0.5". setText runs this
                // watcher again, so the method returns and lets that nested call check the
                // decimals; the cursor is moved back to the end of the new text.
                if (temp.startsWith(".")) {
                    temp = "0" + temp;
                    factory_payprice.setText(temp);
                    factory_payprice.setSelection(factory_payprice.getText().toString().trim().length());
                    return;
                }
                // -1 means no dot, and 0 cannot occur after the branch above; either way there are
                // no decimals to trim.
                int posDot = temp.indexOf(".");
                if (posDot <= 0) {
                    return;
                }
                // Counts the digits after the dot. For "12.345", posDot is 2 and 6 − 2 − 1 = 3 >
                // 2, so the character at index 5 is deleted, giving "12.34". The delete runs the
                // watcher again, so a longer pasted tail loses one third-decimal digit per call
                // until two remain.
                if (temp.length() - posDot - 1 > 2) {
                    // 删除多余输入的字
                    arg0.delete(posDot + 3, posDot + 4);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });


    }

    /**
     * Undoes the receiver registration made in initView on the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            Objects.requireNonNull(getActivity()).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Requested as one batch before the gallery picker opens: camera, network state and storage
     * read/write.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Requested before the location screen is opened from the address button.
     */
    private String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Dispatches by view id through an if-else chain; in an Android library module R.id fields are
     * not compile-time constants, so they cannot be switch labels.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // First photo slot: ask for the permissions, then open a single-select picker with a
        // camera button, and upload the chosen photo as type 1.
        if (id == R.id.factory_one_image) {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            // RxPermissions emits true only when every permission in the array is granted.
            rxPermissions.request(permissions)
                    .subscribe(granted -> {
                        if (granted) {
                            GalleryConfig config = new GalleryConfig.Builder()
                                    .imageLoader(new GlideImage())    // ImageLoader 加载框架
                                    .iHandlerCallBack(new IHandlerCallBack() {        // 监听接口

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(List<String> photoList) {
                                            // Only the first returned path is used; an empty list
                                            // uploads nothing.
                                            if (photoList.size() > 0) {
                                                WLog.i(photoList.get(0) + "<=====");
                                                // Type 1 tells uploadImage to store the URL in
                                                // oneUrl and show the image in factory_one_image.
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
                                    .provider("com.garbetix.packfull.fileprovider")   // provider
                                    .multiSelect(false)                      // 是否多选
                                    .multiSelect(false, 3)                   // 配置是否多选的同时 配置多选数量
                                    .maxSize(3)                             // 配置多选时 的多选数量
                                    .crop(false)                             // 快捷开启裁剪功能
                                    .crop(false, 1, 1, 100, 100)             // 配置裁剪功能的参数
                                    .isShowCamera(true)                     // 是否显示相机按钮
                                    .filePath("/PackFull/Images")          // 图片存放路径
                                    .build();

                            // The picker is given a fresh config on every open, so the callback
                            // built in this branch decides which slot receives the photo.
                            GalleryPick.getInstance().setGalleryConfig(config).open(getActivity());
                        } else {
                            // On denial only a toast is shown and no picker opens.
                            ToastUtils.showLong("请在 设置-应用管理 中开启此应用的储存授权。");
                        }
                    });

        } else if (id == R.id.factory_two_image) {
            // Second photo slot, identical to the first except that a picked photo is uploaded as
            // type 2.
            RxPermissions rxPermission = new RxPermissions(getActivity());
            rxPermission.request(permissions)
                    .subscribe(granted -> {
                        if (granted) {
                            GalleryConfig config = new GalleryConfig.Builder()
                                    .imageLoader(new GlideImage())    // ImageLoader 加载框架
                                    .iHandlerCallBack(new IHandlerCallBack() {        // 监听接口

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(List<String> photoList) {
                                            if (photoList.size() > 0) {
                                                // Type 2 routes the result to twoUrl and
                                                // factory_two_image.
                                                uploadImage(photoList.get(0), 2);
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
                                    .provider("com.garbetix.packfull.fileprovider")   // provider
                                    .multiSelect(false)                      // 是否多选
                                    .multiSelect(false, 3)                   // 配置是否多选的同时 配置多选数量
                                    .maxSize(3)                             // 配置多选时 的多选数量
                                    .crop(false)                             // 快捷开启裁剪功能
                                    .crop(false, 1, 1, 100, 100)             // 配置裁剪功能的参数
                                    .isShowCamera(true)                     // 是否显示相机按钮
                                    .filePath("/PackFull/Images")          // 图片存放路径
                                    .build();

                            GalleryPick.getInstance().setGalleryConfig(config).open(getActivity());
                        } else {
                            ToastUtils.showLong("请在 设置-应用管理 中开启此应用的储存授权。");
                        }
                    });
        } else if (id == R.id.deliver_goods_btn) {

            // All inputs are read and trimmed up front, so text made only of spaces counts as
            // empty in the checks below.
            String start_time = service_start_time.getText().toString().trim();
            String end_time = service_end_time.getText().toString().trim();
            String number = factory_number.getText().toString().trim();
            String payprice = factory_payprice.getText().toString().trim();
            String factoryType = factory_shop_info.getText().toString().trim();
            String factoryInfo = factory_info.getText().toString().trim();
            addressInfo = detailed_address_edit.getText().toString().trim();

            // Checks run in a fixed order, and the first empty value shows its toast and stops.
            // The two photo checks share one message.
            if (TextUtils.isEmpty(mAddress)) {
                ToastUtils.showShort("请选择地址");
                return;
            }
            if (TextUtils.isEmpty(addressInfo)) {
                ToastUtils.showShort("请填写详细地址");
                return;
            }
            if (TextUtils.isEmpty(start_time)) {
                ToastUtils.showShort("请选择开始时间");
                return;
            }
            if (TextUtils.isEmpty(end_time)) {
                ToastUtils.showShort("请选择结束时间");
                return;
            }
            if (TextUtils.isEmpty(number)) {
                ToastUtils.showShort("请输入装车人数");
                return;
            }
            if (TextUtils.isEmpty(payprice)) {
                ToastUtils.showShort("请输入佣金");
                return;
            }
            if (TextUtils.isEmpty(factoryType)) {
                ToastUtils.showShort("请输入店铺信息");
                return;
            }
            if (TextUtils.isEmpty(factoryInfo)) {
                ToastUtils.showShort("请输入装货信息");
                return;
            }
            if (TextUtils.isEmpty(oneUrl)) {
                ToastUtils.showShort("请选择图片");
                return;
            }
            if (TextUtils.isEmpty(twoUrl)) {
                ToastUtils.showShort("请选择图片");
                return;
            }

            // Certification is checked only after all fields pass. Status -1, 0 or 1 shows a
            // dialog and stops, and any other value continues to the agreement dialog.
            if (ConstantUtils.certificationStatus == -1) {
                showDialogTips("认证失败，请重新认证");
                return;
            }

            if (ConstantUtils.certificationStatus == 0) {
                showDialogTips("未认证，请前去认证");
                return;
            }

            if (ConstantUtils.certificationStatus == 1) {
                showDialogTips("认证中，请稍后。。。");
                return;
            }


            // Agreement dialog; the local variables read above are captured by the callback, so
            // the values sent are the ones read at this click.
            TipsDialog.Builder builder = new TipsDialog.Builder(getActivity());
            builder.setMessage("我已同意快装满平台《发单协议》");
            builder.startNumber(9);
            builder.endNumber(15);
            // Status "2" builds the order and dismisses the dialog. Any other status opens the
            // agreement page and leaves the dialog showing so the user can still confirm.
            builder.setTipsClickButton((dialog, status) -> {
                WLog.i("status===>" + status);

                if (status.equals("2")) {

                    // Payload keys for the order. The user fields read
                    // ConstantUtils.mUserinfoBean, which therefore must already be set when the
                    // user confirms.
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", ConstantUtils.mUserinfoBean.getUsername());
                    map.put("shop_name", ConstantUtils.mUserinfoBean.getJg_name());
                    map.put("mobile", ConstantUtils.mUserinfoBean.getUmobile());
                    map.put("type", cardType);
                    map.put("type_one", cardTypeOne);
                    map.put("type_two", cardTypeTwo);
                    map.put("address", mAddress);
                    map.put("address_info", addressInfo);
                    map.put("lng", longitude + "");
                    map.put("lat", latitude + "");
                    map.put("type_three", patternType);
                    map.put("start_time", start_time);
                    map.put("end_time", end_time);
                    map.put("num", number);
                    map.put("payprice", payprice);
                    map.put("shop_info", factoryType);
                    map.put("info", factoryInfo);
                    map.put("firstimage", oneUrl);
                    map.put("secondimage", twoUrl);

                    Intent intent = new Intent();
                    intent.putExtra("type", 0);
                    // HashMap implements Serializable, so the whole map travels as one extra;
                    // "type" 0 goes along with it.
                    intent.putExtra("message", (Serializable) map);
                    EventUtil.open(getActivity(), "com.garbetix.factorylibrary.view.ConfirmOrderActivity", intent);
                    dialog.dismiss();
                } else {
                    // Shows the agreement text in the web-view screen, with the title and page URL
                    // passed as extras.
                    Intent intent = new Intent();
                    intent.putExtra("title", "发单协议");
                    intent.putExtra("url", "http://app.example/index/index/fd");
                    EventUtil.open(getActivity(), "com.garbetix.factorylibrary.view.ShowWebviewActivity", intent);
                }

            });
            builder.create().show();


        } else if (id == R.id.to_right_btn) {

            // 5 is the last tab index. Selecting the tab fires onTabSelected, which also updates
            // cardType, so settingData effectively runs twice with the same position.
            if (currentPosition < 5) {
                currentPosition += 1;
                //noinspection ConstantConditions
                tl_tab.getTabAt(currentPosition).select();
                settingData();
            }


        } else if (id == R.id.to_left_btn) {

            // Mirror of the right arrow, bounded at index 0.
            if (currentPosition > 0) {
                currentPosition -= 1;
                //noinspection ConstantConditions
                tl_tab.getTabAt(currentPosition).select();
                settingData();
            }

        } else if (id == R.id.service_start_time) {

            hintKeyBoard();
            // The picker offers years from the current one to 100 years later, starts at the
            // current time, and writes the choice as "yyyy-MM-dd HH:mm" with a 24-hour clock.
            TimePickerView pvTime = new TimePickerView(getActivity(), TimePickerView.Type.ALL);
            Calendar calendar = Calendar.getInstance();
            pvTime.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 100);
            pvTime.setTime(new Date());
            pvTime.setOnTimeSelectListener(date -> {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                WLog.i(formatter.format(date) + "<=====");
                service_start_time.setText(formatter.format(date));
            });
            pvTime.show();

        } else if (id == R.id.service_end_time) {

            // Same picker as the start time, writing into service_end_time; the two times are
            // stored independently.
            hintKeyBoard();
            TimePickerView pvAllTime = new TimePickerView(getActivity(), TimePickerView.Type.ALL);
            Calendar calendar = Calendar.getInstance();
            pvAllTime.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 100);
            pvAllTime.setTime(new Date());
            pvAllTime.setOnTimeSelectListener(date -> {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                WLog.i(formatter.format(date) + "<=====");
                service_end_time.setText(formatter.format(date));
            });
            pvAllTime.show();

        } else if (id == R.id.factory_cargo_station) {

            // Two-way toggle: the chosen button gets orange text and the orange background, and
            // the other goes back to grey.
            patternType = "货站";
            factory_cargo_station.setTextColor(Color.parseColor("#FF9700"));
            factory_cargo_station.setBackgroundResource(R.drawable.loading_orange_bg);

            factory_factory.setTextColor(Color.parseColor("#34393C"));
            factory_factory.setBackgroundResource(R.drawable.loading_grey_bg);

        } else if (id == R.id.factory_factory) {

            patternType = "工厂";
            factory_factory.setTextColor(Color.parseColor("#FF9700"));
            factory_factory.setBackgroundResource(R.drawable.loading_orange_bg);

            factory_cargo_station.setTextColor(Color.parseColor("#34393C"));
            factory_cargo_station.setBackgroundResource(R.drawable.loading_grey_bg);

        } else if (id == R.id.factory_high_hurdle) {

            // Four-way body-type toggle: the chosen button gets orange text and the
            // login_getcode_btn background, and the other three are reset to home_type_bg.
            cardTypeOne = "高栏";
            factory_high_hurdle.setTextColor(Color.parseColor("#FF9700"));
            factory_high_hurdle.setBackgroundResource(R.drawable.login_getcode_btn);

            factory_flat.setTextColor(Color.parseColor("#34393C"));
            factory_flat.setBackgroundResource(R.drawable.home_type_bg);

            factory_box_car.setTextColor(Color.parseColor("#34393C"));
            factory_box_car.setBackgroundResource(R.drawable.home_type_bg);

            factory_container.setTextColor(Color.parseColor("#34393C"));
            factory_container.setBackgroundResource(R.drawable.home_type_bg);

        } else if (id == R.id.factory_flat) {

            // Same four-way toggle with the flat button selected.
            cardTypeOne = "平板";
            factory_high_hurdle.setTextColor(Color.parseColor("#34393C"));
            factory_high_hurdle.setBackgroundResource(R.drawable.home_type_bg);

            factory_flat.setTextColor(Color.parseColor("#FF9700"));
            factory_flat.setBackgroundResource(R.drawable.login_getcode_btn);

            factory_box_car.setTextColor(Color.parseColor("#34393C"));
            factory_box_car.setBackgroundResource(R.drawable.home_type_bg);

            factory_container.setTextColor(Color.parseColor("#34393C"));
            factory_container.setBackgroundResource(R.drawable.home_type_bg);

        } else if (id == R.id.factory_box_car) {

            // Same four-way toggle with the box-truck button selected.
            cardTypeOne = "箱车";
            factory_high_hurdle.setTextColor(Color.parseColor("#34393C"));
            factory_high_hurdle.setBackgroundResource(R.drawable.home_type_bg);

            factory_flat.setTextColor(Color.parseColor("#34393C"));
            factory_flat.setBackgroundResource(R.drawable.home_type_bg);

            factory_box_car.setTextColor(Color.parseColor("#FF9700"));
            factory_box_car.setBackgroundResource(R.drawable.login_getcode_btn);

            factory_container.setTextColor(Color.parseColor("#34393C"));
            factory_container.setBackgroundResource(R.drawable.home_type_bg);

        } else if (id == R.id.factory_container) {

            // Same four-way toggle with the container button selected.
            cardTypeOne = "集装箱";
            factory_high_hurdle.setTextColor(Color.parseColor("#34393C"));
            factory_high_hurdle.setBackgroundResource(R.drawable.home_type_bg);

            factory_flat.setTextColor(Color.parseColor("#34393C"));
            factory_flat.setBackgroundResource(R.drawable.home_type_bg);

            factory_box_car.setTextColor(Color.parseColor("#34393C"));
            factory_box_car.setBackgroundResource(R.drawable.home_type_bg);

            factory_container.setTextColor(Color.parseColor("#FF9700"));
            factory_container.setBackgroundResource(R.drawable.login_getcode_btn);

        } else if (id == R.id.factory_whole_car) {

            // Two-way loading-mode toggle, styled like the site-type pair.
            cardTypeTwo = "整装车";
            factory_whole_car.setTextColor(Color.parseColor("#FF9700"));
            factory_whole_car.setBackgroundResource(R.drawable.loading_orange_bg);

            factory_half_loading.setTextColor(Color.parseColor("#34393C"));
            factory_half_loading.setBackgroundResource(R.drawable.loading_grey_bg);

        } else if (id == R.id.factory_half_loading) {

            // Same loading-mode toggle with the half-load option selected.
            cardTypeTwo = "半装车";
            factory_whole_car.setTextColor(Color.parseColor("#34393C"));
            factory_whole_car.setBackgroundResource(R.drawable.loading_grey_bg);

            factory_half_loading.setTextColor(Color.parseColor("#FF9700"));
            factory_half_loading.setBackgroundResource(R.drawable.loading_orange_bg);

        } else if (id == R.id.select_address_btn) {

            // After location permission is granted, the location screen opens; the address fields
            // are filled only when a selectaddress broadcast reaches mReceiver.
            RxPermissions rxPermission = new RxPermissions(getActivity());
            rxPermission.request(locationPermissions)
                    .subscribe(granted -> {
                        if (granted) {

                            EventUtil.open(getActivity(), "com.garbetix.amaplib.view.UpdateLocatoinActivity");
                        } else {
                            ToastUtils.showLong("请在 设置-应用管理 中开启此应用的储存授权。");
                        }
                    });

        }
    }

    /**
     * Explains why submission was blocked. For status -1 or 0 the button reads "去认证" and opens a
     * certification screen; for status 1 it reads "确定" and only closes the dialog.
     */
    private void showDialogTips(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        //设置对话框标题和消息
        builder.setTitle("提示").setMessage(message)
                //设置确定按钮    按钮上显示的字符串    点击事件监听器
                .setPositiveButton(ConstantUtils.certificationStatus == 1 ? "确定":"去认证", (dialog, which) -> {
                    if (ConstantUtils.certificationStatus == -1 || ConstantUtils.certificationStatus == 0) {
                        // loginIdentity "1" opens the stevedore certification screen, and every
                        // other value opens the factory one.
                        if (ConstantUtils.loginIdentity.equals("1")) {
                            EventUtil.open(getActivity(), "com.garbetix.loginlibrary.view.StevedoreActivity");
                        } else {
                            EventUtil.open(getActivity(), "com.garbetix.loginlibrary.view.FactoryActivity");
                        }
                    }
                    //弹框消失
                    dialog.dismiss();
                })
                .show();

    }

    /**
     * Maps currentPosition to the load and size text for that truck length; a value outside 0..5
     * leaves both labels unchanged.
     */
    private void settingData() {
        switch (currentPosition) {
            case 0:

                card_volume.setText("载重体积  1.5吨/13.6方");
                card_width_height.setText("长宽高  4.2/1.8/1.8米");

                break;
            case 1:

                card_volume.setText("载重体积  8吨/39方");
                card_width_height.setText("长宽高  6.8/2.4/2.4米");

                break;
            case 2:

                card_volume.setText("载重体积  10吨/45方");
                card_width_height.setText("长宽高  7.6/2.4/2.5米");

                break;
            case 3:

                card_volume.setText("载重体积  13吨/57方");
                card_width_height.setText("长宽高  9.6/2.4/2.5米");

                break;
            case 4:

                card_volume.setText("载重体积  25吨/78方");
                card_width_height.setText("长宽高  13.0/2.4/2.5米");

                break;
            case 5:

                card_volume.setText("载重体积  28吨/127方");
                card_width_height.setText("长宽高  17.5/2.6/2.8米");

                break;
            default:
                break;
        }
    }

    /**
     * View fields are bound in initView and stay null until it runs.
     */
    ImageView factory_one_image;
    ImageView factory_two_image;

    SuperTextView factory_cargo_station;
    SuperTextView factory_factory;

    EditText factory_number;
    EditText factory_payprice;
    EditText factory_shop_info;
    EditText factory_info;

    ImageView to_left_btn;
    ImageView to_right_btn;

    SuperTextView factory_high_hurdle;
    SuperTextView factory_flat;
    SuperTextView factory_box_car;
    SuperTextView factory_whole_car;
    TabLayout tl_tab;

    TextView card_volume;
    TextView card_width_height;

    SuperTextView factory_container;
    SuperTextView factory_half_loading;

    EditText detailed_address_edit;
    SuperTextView service_start_time;
    TextView service_end_time;


    /**
     * Compresses the picked photo, uploads it as a multipart "file" part through the presenter,
     * and parses the JSON reply. On code 1 with data it stores the URL and shows the image; type 1
     * fills slot one and any other value fills slot two.
     */
    final void uploadImage(String path, int type) {
        File file = new File(path);
        try {
            // The compressed copy replaces the original, and its file name is the one sent in the
            // part. A compression IOException shows a toast and cancels the upload.
            file = new Compressor(getActivity()).compressToFile(file);
        } catch (IOException e) {
            ToastUtils.showShort("图片异常");
            e.printStackTrace();
            return;
        }
        FileDownLoadObserver<ResponseBody> fileDownLoadObserver = new FileDownLoadObserver<ResponseBody>() {

            @Override
            public void onDownLoadSuccess(ResponseBody responseBody) {
                // The body is read once and closed in finally. If reading fails, json stays empty
                // and the "上传失败" branch runs.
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
                    UploadFileBean bean = new Gson().fromJson(json, UploadFileBean.class);
                    // Only code 1 with non-null data counts as success; any other reply shows the
                    // server's msg.
                    if (bean.getCode() == 1 && bean.getData() != null) {

                        RequestOptions options = new RequestOptions()
                                .placeholder(R.mipmap.upload_picture_image)
                                .fallback(R.mipmap.upload_picture_image)
                                .error(R.mipmap.upload_picture_image);
                        // The URL is saved before it is shown, so submission can pass even if the
                        // image display fails.
                        if (type == 1) {

                            oneUrl = bean.getData().getUrl();
                            Glide.with(Objects.requireNonNull(getActivity())).load(bean.getData().getUrl()).apply(options).into(factory_one_image);
                        } else {

                            twoUrl = bean.getData().getUrl();
                            Glide.with(Objects.requireNonNull(getActivity())).load(bean.getData().getUrl()).apply(options).into(factory_two_image);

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

            // Transport failures show the same "上传失败" toast as an empty reply.
            @Override
            protected void onDownLoadFail(Throwable throwable) {
                ToastUtils.showLong("上传失败");
                hideProgressBar();
            }

            // Progress is only logged.
            @Override
            public void onProgress(int progress, long total) {
                WLog.i(progress + "<======>" + total);
            }
        };
        // The same observer is handed to the request body and to the presenter call below.
        UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(file, fileDownLoadObserver);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), uploadFileRequestBody);

        // The endpoint is the client's SERVER_URL with "api/common/upload" appended.
        mPresenter.uploadFile(RetrofitClient.SERVER_URL + "api/common/upload", body, fileDownLoadObserver);

    }

    /**
     * The presenter's view callbacks are no-ops here; upload results arrive through the observer
     * built in uploadImage.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * No presenter result is handled in this fragment.
     */
    @Override
    public void onSuccess(BaseObjectBean<NullBean> nullBeanBaseBean) {

    }

    @Override
    public void onError(Throwable throwable) {

    }
}
