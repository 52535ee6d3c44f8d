/*
 * Lets the user rate an order from one to five and write a text review, sending both through
 * EvaluateOrderPresenter. On start it requests header data for the order, which
 * onEvaluateDataSuccess shows as an avatar and a name. On submit it posts the order id, a type
 * flag, the score and the trimmed text to evaluate, whose reply arrives in onSuccess. Both
 * requests derive the type flag the same way from ConstantUtils.loginIdentity. The score is the
 * only state carried from the star clicks to submission.
 */
package com.garbetix.factorylibrary.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.EvaluateDataBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.presenter.EvaluateOrderPresenter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class EvaluateOrderActivity extends BaseMvpActivity<EvaluateOrderPresenter> implements MainCuntract.EvaluateOrderView, View.OnClickListener {

    private RoundedImageView pingfen_top_hend;
    private TextView pingfen_top_name;
    private EditText pingjia_content;
    private ImageView pingfen_image0, pingfen_image1, pingfen_image2, pingfen_image3, pingfen_image4;
    /**
     * Starts at 1, so submitting without touching the stars sends a score of "1". The star clicks
     * set it to a value from 1 to 5.
     */
    private int scoreNumber = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_order;
    }

    @Override
    public void initView() {
        mPresenter = new EvaluateOrderPresenter();
        mPresenter.attachView(this);

        initTitle("评价", true);

        pingfen_top_hend = findViewById(R.id.pingfen_top_hend);
        pingfen_top_name = findViewById(R.id.pingfen_top_name);
        // The submit button is not kept in a field. Its clicks are told apart by id in onClick.
        findViewById(R.id.pingjia_btn).setOnClickListener(this);
        pingjia_content = findViewById(R.id.pingjia_content);

        pingfen_image0 = findViewById(R.id.pingfen_image0);
        pingfen_image1 = findViewById(R.id.pingfen_image1);
        pingfen_image2 = findViewById(R.id.pingfen_image2);
        pingfen_image3 = findViewById(R.id.pingfen_image3);
        pingfen_image4 = findViewById(R.id.pingfen_image4);

        pingfen_image0.setOnClickListener(this);
        pingfen_image1.setOnClickListener(this);
        pingfen_image2.setOnClickListener(this);
        pingfen_image3.setOnClickListener(this);
        pingfen_image4.setOnClickListener(this);


        Map<String, String> map = new HashMap<>();
        map.put("order_id", getIntent().getStringExtra("order_id"));
        // The type is "1" only when loginIdentity equals "1"; every other value sends "0". The
        // submit request in onClick repeats this rule, and the two must stay in step.
        if (ConstantUtils.loginIdentity.equals("1")) {
            map.put("type", "1");
        } else {
            map.put("type", "0");
        }
        mPresenter.evaluateData(map);

    }

    /**
     * The server message is shown in every case, but the screen closes only on code 1, so a failed
     * submit keeps the typed review.
     */
    @Override
    public void onSuccess(BaseObjectBean<NullBean> result) {
        ToastUtils.showShort(result.getErrorMsg());
        if (result.getErrorCode() == 1) {
            finish();
        }
    }

    @Override
    public void onEvaluateDataSuccess(BaseObjectBean<EvaluateDataBean> bean) {
        // If the header data fails to load, the screen shows the message and closes without
        // allowing a review.
        if (bean.getErrorCode() == 1) {
            Glide.with(this).load(bean.getResult().getAvatar()).into(pingfen_top_hend);
            pingfen_top_name.setText(bean.getResult().getUsername());
        } else {
            ToastUtils.showShort(bean.getErrorMsg());
            finish();
        }
    }

    @Override
    public void showLoading() {
        showProgressBar("正在提交，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    /**
     * Errors are only printed. No toast is shown and the screen stays open.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pingjia_btn) {
            // The text is trimmed first, so a review of only whitespace counts as empty and is
            // rejected before any request is made.
            String content = pingjia_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShort("评论内容不能为空");
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("order_id", getIntent().getStringExtra("order_id"));
            if (ConstantUtils.loginIdentity.equals("1")) {
                map.put("type", "1");
            } else {
                map.put("type", "0");
            }
            // The score is turned into a string because the request map holds only strings.
            map.put("num", "" + scoreNumber);
            map.put("content", content);

            mPresenter.evaluate(map);

        } else if (id == R.id.pingfen_image0) {
            pingfen_image0.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image1.setImageResource(R.mipmap.default_rating_bar_back);
            pingfen_image2.setImageResource(R.mipmap.default_rating_bar_back);
            pingfen_image3.setImageResource(R.mipmap.default_rating_bar_back);
            pingfen_image4.setImageResource(R.mipmap.default_rating_bar_back);
            scoreNumber = 1;
        } else if (id == R.id.pingfen_image1) {
            pingfen_image0.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image1.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image2.setImageResource(R.mipmap.default_rating_bar_back);
            pingfen_image3.setImageResource(R.mipmap.default_rating_bar_back);
            pingfen_image4.setImageResource(R.mipmap.default_rating_bar_back);
            scoreNumber = 2;
        } else if (id == R.id.pingfen_image2) {
            pingfen_image0.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image1.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image2.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image3.setImageResource(R.mipmap.default_rating_bar_back);
            pingfen_image4.setImageResource(R.mipmap.default_rating_bar_back);
            scoreNumber = 3;
        } else if (id == R.id.pingfen_image3) {
            pingfen_image0.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image1.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image2.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image3.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image4.setImageResource(R.mipmap.default_rating_bar_back);
            scoreNumber = 4;
        } else if (id == R.id.pingfen_image4) {
            pingfen_image0.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image1.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image2.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image3.setImageResource(R.mipmap.chosen_rating_bar_back);
            pingfen_image4.setImageResource(R.mipmap.chosen_rating_bar_back);
            scoreNumber = 5;
        }
    }

}
