/*
 * Shows the about page with five agreement rows, each opening an in-app web page screen in another
 * module by class name. initView binds every row to this activity as click listener, and onClick
 * builds an Intent carrying the page title and address under the extras "title" and "url" before
 * handing it to EventUtil.open.
 */
package com.garbetix.stevedorelibrary.view;

import android.content.Intent;
import android.view.View;

import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.base.BaseActivity;
import com.garbetix.stevedorelibrary.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        initTitle("关于我们",true);
        // Every id bound here has a matching branch in onClick, so a new row needs both a binding
        // and a branch.
        findViewById(R.id.zhucexieyi).setOnClickListener(this);
        findViewById(R.id.jiedanxieyi).setOnClickListener(this);
        findViewById(R.id.yinsixieyi).setOnClickListener(this);
        findViewById(R.id.fadanxieyi).setOnClickListener(this);
        findViewById(R.id.yonghuxiyi).setOnClickListener(this);
    }

    /**
     * Each agreement row opens its page; any other view id falls through all checks and is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.zhucexieyi){
            // A fresh Intent per tap carries only the extras. The target screen is named by a
            // class name string, so renaming that class breaks the link without any compile error.
            Intent intent =new Intent();
            // Extra order does not matter; each branch sets the same two keys.
            intent.putExtra("url","http://service.example/index/index/reg");
            intent.putExtra("title","注册协议");
            EventUtil.open(this,"com.garbetix.factorylibrary.view.ShowWebviewActivity",intent);
            return;
        }
        if (v.getId()==R.id.jiedanxieyi){
            Intent intent =new Intent();
            intent.putExtra("title","接单协议");
            intent.putExtra("url","http://service.example/index/index/jd");
            EventUtil.open(this,"com.garbetix.factorylibrary.view.ShowWebviewActivity",intent);
            return;
        }
        if (v.getId()==R.id.yinsixieyi){
            Intent intent =new Intent();
            intent.putExtra("title","隐私协议");
            intent.putExtra("url","http://service.example/index/index/ys");
            EventUtil.open(this,"com.garbetix.factorylibrary.view.ShowWebviewActivity",intent);
            return;
        }
        if (v.getId()==R.id.fadanxieyi){
            Intent intent =new Intent();
            intent.putExtra("title","发单协议");
            intent.putExtra("url","http://service.example/index/index/fd");
            EventUtil.open(this,"com.garbetix.factorylibrary.view.ShowWebviewActivity",intent);
            return;
        }
        // Each branch returns after opening its page, so a tap opens at most one page.
        if (v.getId()==R.id.yonghuxiyi){
            Intent intent =new Intent();
            intent.putExtra("title","用户协议");
            intent.putExtra("url","http://service.example/index/index/yh");
            EventUtil.open(this,"com.garbetix.factorylibrary.view.ShowWebviewActivity",intent);
            return;
        }
    }
}
