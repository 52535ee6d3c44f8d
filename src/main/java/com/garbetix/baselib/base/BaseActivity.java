package com.garbetix.baselib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.garbetix.baselib.BaseApplication;

/**
 * Sets the layout from getLayoutId, then calls initView; every open activity is known to
 * BaseApplication so that exit() can close them all.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so exit() can reach this screen; onDestroy removes it again.
        BaseApplication.getInstance().addActivity(this);
        setContentView(getLayoutId());
        // Runs after setContentView, so views can be looked up inside initView.
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * Shows the title on the action bar, with the up arrow that closes the screen when back is true.
     */
    public void initTitle(String title, boolean back) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow only closes this screen; it does not navigate to a parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the soft keyboard if it is showing.
     */
    public void hintKeyBoard() {
        hideKeyboard(this);
    }

    static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the list never holds a destroyed activity.
        BaseApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
