/*
 * Hosts the main tabbed pager and lets the user share a screenshot of its content. onCreateView
 * connects a MainPagerAdapter, which is given the preview flag, to the tab layout. The share
 * action first checks for write-storage permission, requests it when missing, and continues from
 * onRequestPermissionsResult once it is granted. shareScreenshot grabs the content layout's
 * drawing cache on the main thread and writes it as a PNG on a worker thread. It then posts back
 * through the handler to open a share chooser and to dismiss the progress dialog.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.adapter.MainPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;

public class ThemePreviewFragment extends Fragment {

    /**
     * Created together with the fragment, so its posts run on the thread that constructed it. This
     * is how the worker thread hands UI work back.
     */
    private Handler handler = new Handler();
    private LinearLayout contentLayout;

    /**
     * The storage permission request's code; onRequestPermissionsResult uses it as its case label.
     */
    private final int requestCode = 55;

    public ThemePreviewFragment() {
        // Required empty public constructor
    }

    public static ThemePreviewFragment newInstance(boolean preview) {
        Bundle args = new Bundle();
        args.putBoolean("preview", preview);
        ThemePreviewFragment fragment = new ThemePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);

        // Outside preview mode the activity title is cleared; the subtitle below is cleared in
        // both modes.
        if (!getArguments().getBoolean("preview", false)) {
            getActivity().setTitle("");
        }

        ((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);

        // Requested in both modes, so onOptionsItemSelected receives toolbar actions such as
        // share.
        setHasOptionsMenu(true);

        contentLayout = (LinearLayout) view.findViewById(R.id.MAIN_CONTENT);

        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager(), getContext(), getArguments().getBoolean("preview", false));
        final TabLayout tabs = (TabLayout) view.findViewById(R.id.MAIN_TAB);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.MAIN_PAGER);

        pager.setAdapter(adapter);

        // Once the pager is attached, the tab count and titles come from the adapter.
        tabs.setupWithViewPager(pager);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.ACTION_SHARE:

                // Without write permission the share waits for the permission result; with it, the
                // screenshot is taken at once.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);

                } else {
                    shareScreenshot();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCodeFrom, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCodeFrom) {
            case requestCode:

                // A denial, or a result without the storage permission, does nothing; a grant
                // starts the share once.
                for (int index = 0; index < permissions.length; index++) {
                    if (permissions[index].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            shareScreenshot();
                            break;
                        }
                    }
                }

                break;
        }
    }

    private void shareScreenshot() {

        // The cache must be enabled and built before getDrawingCache returns the layout's current
        // pixels. It is switched off again only after the worker finishes.
        contentLayout.setDrawingCacheEnabled(true);
        contentLayout.buildDrawingCache();

        // Captured on the main thread, where views are drawn; only the file writing happens on the
        // worker.
        final Bitmap bitmap = contentLayout.getDrawingCache();

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.dialog_wait));
        // Not cancelable, so the user waits until the finally block dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        new Thread() {
            @Override
            public void run() {
                super.run();

                try {

                    File storage;
                    // External storage is used when it is mounted; otherwise the file goes under
                    // the app's own data directory.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                        storage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.storage_app_dir_share));

                    } else {

                        storage = new File("/data/data/" + getActivity().getPackageName() + "/files/" + getString(R.string.storage_app_dir_share));

                    }

                    // Creates any missing folders on the path; an existing folder is left as it
                    // is.
                    storage.mkdirs();

                    final File file = new File(storage, "share_hisn.png");
                    // Because the file name is fixed, each share replaces the previous image.
                    if (file.exists()) {
                        file.delete();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so the quality value 80 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }

                    bitmap.recycle();

                    final String filePath = file.getAbsolutePath();

                    // The chooser is started on the handler's thread, because the worker cannot
                    // start activities or touch the UI.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The user may have left the screen while the file was written.
                            if (getActivity() == null || getActivity().isFinishing()) return;

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");

                            // The authority must match a FileProvider declared for the app, and
                            // the grant flags let the receiving app open the content URI.
                            Uri uri = FileProvider.getUriForFile(getActivity(), "com.elvitec.hisnalmuslim.provider", new File(filePath));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            // Adds a short text with a store link built from the app's package
                            // name.
                            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.sent_by) + "\n" + getString(R.string.playstore_link_web) + getContext().getPackageName());
                            startActivity(Intent.createChooser(share, getString(R.string.action_share)));

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Runs after both success and failure, so the dialog never stays up and the
                    // drawing cache is always turned off.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            contentLayout.setDrawingCacheEnabled(false);
                        }
                    });
                    
                }

            }
        }.start();

    }

}
