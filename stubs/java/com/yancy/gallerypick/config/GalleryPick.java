/*
 * Stand-in for GalleryPick (com.yancy.gallerypick), which no registry here serves: open() lets the
 * user pick an image with the system's picker, copies it into the configured folder under the app's
 * files and hands its path to onSuccess, then onFinish; onCancel when nothing is picked, onError
 * when it can't be read.
 */
package com.yancy.gallerypick.config;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * The singleton keeps the last config set, and open() hands it to a PickFragment with no view. The
 * fragment's first onStart reports onStart and launches the system picker. onActivityResult
 * ignores requestCode and resultCode, treats a missing data URI alone as cancel, and then removes
 * the fragment.
 */
public class GalleryPick {
    private static final GalleryPick INSTANCE = new GalleryPick();
    private GalleryConfig config;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        this.config = config;
        return this;
    }

    public void open(FragmentActivity activity) {
        PickFragment fragment = new PickFragment();
        fragment.config = config;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "GalleryPick").commitAllowingStateLoss();
    }

    public static class PickFragment extends Fragment {
        GalleryConfig config;
        private boolean asked;

        @Override
        public void onStart() {
            super.onStart();
            if (asked || config == null) return;
            asked = true;
            config.iHandlerCallBack.onStart();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 7);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            IHandlerCallBack callBack = config.iHandlerCallBack;
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                callBack.onCancel();
            } else {
                File dir = new File(requireContext().getFilesDir(), config.filePath);
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                    dir.mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    file = null;
                    callBack.onError();
                }
                if (file != null) callBack.onSuccess(Collections.singletonList(file.getAbsolutePath()));
            }
            callBack.onFinish();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
