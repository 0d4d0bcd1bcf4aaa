/*
 * Shows a daily screen made of a dated remote image, loaded through Fresco, and one text picked
 * from the rabbana plist asset. The pick is kept for the rest of the day through AppPreferences.
 * onCreateView wires the views, builds the image URL from the device kind and today's date, starts
 * the image load, fills the text through loadDuaaText and tells MainActivity the screen is shown;
 * onDestroyView clears that flag. The share button checks storage permission first. shareDuaaImage
 * then snapshots the share layout, writes it as a PNG on a worker thread and posts back through
 * handler to open the share chooser.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.struct.str_hisn_description;
import com.elvitec.hisnalmuslim.struct.str_hisn_item;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;
import com.elvitec.hisnalmuslim.util.PListParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

public class DuaaFragment extends Fragment {

    /**
     * The view whose drawing cache becomes the shared image; its cache is switched on for each
     * share and switched off again once the share work ends.
     */
    private RelativeLayout shareLayout;
    /**
     * Holds the image URL built in onCreateView; the failure callback rebuilds it before the retry
     * load.
     */
    private String imageUrl;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment;
     * shareDuaaImage uses it to run UI work after its worker thread finishes.
     */
    private Handler handler = new Handler();
    private AutofitTextView textView;
    /**
     * Any code works here as long as onRequestPermissionsResult compares against the same field.
     */
    private final int permissionRequestCode = 55;


    public DuaaFragment() {
    }

    /**
     * The bundle is empty and nothing in this fragment reads arguments, so this only mirrors the
     * factory style used elsewhere.
     */
    public static DuaaFragment newInstance() {
        Bundle args = new Bundle();
        DuaaFragment fragment = new DuaaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_duaa, null);

        // The title is set on the hosting activity each time the view is created, not once per
        // fragment.
        getActivity().setTitle(getString(R.string.menu_duaa_of_the_day));

        this.shareLayout = (RelativeLayout) view.findViewById(R.id.DUAA_CONTENT_SHARE);
        final SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.DUAA_IMAGE);
        AutofitTextView title = (AutofitTextView) view.findViewById(R.id.DUAA_TITLE);
        this.textView = (AutofitTextView) view.findViewById(R.id.DUAA_TEXT);
        TextView textBottom = (TextView) view.findViewById(R.id.DUAA_TEXT_BOTTOM);
        TextView link = (TextView) view.findViewById(R.id.DUAA_LINK);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.DUAA_SHARE);

        // The font is loaded from assets on every view creation and shared by all four text views.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue-Normal.otf");

        title.setTypeface(typeface);
        textView.setTypeface(typeface);
        textBottom.setTypeface(typeface);
        link.setTypeface(typeface);

        title.setText(getString(R.string.menu_duaa_of_the_day));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing writes a file to external storage, so the permission is requested first;
                // the share then continues from onRequestPermissionsResult once the user answers.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                } else {
                    shareDuaaImage();
                }
            }
        });
        // AlarmScheduler.isPhone picks between the phone and tablet URL templates. The date is
        // formatted as "dMyyyy" with an unpadded day and month, so day 5 of month 3 puts "53" in
        // front of the four-digit year.
        final AlarmScheduler scheduler = new AlarmScheduler(getContext());
        if (!scheduler.isPhone()) {
            imageUrl = getString(R.string.picture_of_the_day_tablet, new SimpleDateFormat("dMyyyy", Locale.ENGLISH).format(new Date()));
        } else {
            imageUrl = getString(R.string.picture_of_the_day_phone, new SimpleDateFormat("dMyyyy", Locale.ENGLISH).format(new Date()));
        }

        Log.i("tag", "image url = " + imageUrl);

        // Only index 1 (gradient_image) is read below; getResourceId falls back to -1 when the
        // theme does not define it.
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_title_color, R.attr.gradient_image});
        int gradientImg = typedArray.getResourceId(1, -1);
        typedArray.recycle();

        // While loading, the launcher icon is shown centered with a progress bar. On failure the
        // theme's gradient image is shown center-cropped, and the loaded picture is center-cropped
        // too.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher), ScalingUtils.ScaleType.CENTER)
                .setFailureImage(ContextCompat.getDrawable(getContext(), gradientImg), ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setProgressBarImage(new ProgressBarDrawable())
                .build();

        // This listener acts only on failure; the final and intermediate callbacks are empty.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    }

                    // The URL is rebuilt from the device kind and the current date before the
                    // second load is attached.
                    @Override
                    public void onFailure(String id, Throwable throwable) {

                        // loading failed: build the url again and retry once
                        if (!scheduler.isPhone()) {
                            imageUrl = getString(R.string.picture_of_the_day_tablet, new SimpleDateFormat("dMyyyy", Locale.ENGLISH).format(new Date()));
                        } else {
                            imageUrl = getString(R.string.picture_of_the_day_phone, new SimpleDateFormat("dMyyyy", Locale.ENGLISH).format(new Date()));
                        }

                        // This retry controller's failure callback does nothing, so a second
                        // failure leaves the hierarchy's failure image in place with no further
                        // attempt.
                        DraweeController retryController = Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                    }

                                    @Override
                                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {

                                    }
                                })
                                .setUri(Uri.parse(imageUrl))
                                .build();

                        // Setting a new controller on the same view replaces the failed one and
                        // starts the new request.
                        draweeView.setController(retryController);
                    }
                })
                .setUri(Uri.parse(imageUrl))
                .build();

        draweeView.setHierarchy(hierarchy);
        // The draweeView is final so the failure callback above can reach it to swap in the retry
        // controller.
        draweeView.setController(controller);

        // Needs textView, which was assigned earlier in this method.
        loadDuaaText();

        ((MainActivity) getActivity()).setDuaaOfTheDayShown(true);

        return view;
    }

    /**
     * Resets the flag set at the end of onCreateView, so MainActivity sees the screen as shown
     * only while this view exists.
     */
    @Override
    public void onDestroyView() {
        ((MainActivity) getActivity()).setDuaaOfTheDayShown(false);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permissions and grantResults arrays run in parallel by index. Sharing starts once,
        // on the first granted storage entry; a denial, or another request code, does nothing.
        if (requestCode == permissionRequestCode) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    shareDuaaImage();
                    return;
                }
            }
        }
    }

    /**
     * Removes every item from the options menu, including any the activity inflated, when this
     * fragment's menu callback runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();
    }

    /**
     * Parses the rabbana plist into items and chooses one index for today. It shows that item's
     * first description in the saved language. Any exception, such as a missing asset, a bad cast
     * or too few entries, is printed and leaves textView unchanged.
     */
    public void loadDuaaText() {

        try {
            List<str_hisn_item> list = new ArrayList<>();
            InputStream inputStream = getResources().getAssets().open("plist/rabbana.xml");
            PListParser parser = new PListParser(inputStream);
            // The plist root is read as a map whose "Objects" key holds a list of entry maps; the
            // unchecked cast fails only when a value is used with the wrong type.
            HashMap<String, ArrayList<HashMap<String, Object>>> rootNode = (HashMap<String, ArrayList<HashMap<String, Object>>>) parser.root;
            rootNode.keySet();

            // Reads exactly the first 40 entries; if "Objects" holds fewer, get throws and the
            // catch below ends the method before any text is set.
            for (int x = 0; x < 40; x++) {

                HashMap<String, Object> entry = rootNode.get("Objects").get(x);

                // The cast unboxes the stored Integer, so a missing "Number" key throws a
                // NullPointerException that the catch handles.
                int number = (Integer) entry.get("Number");

                String titleAr = (String) entry.get("TitleAr");
                String titleEn = (String) entry.get("TitleEn");
                String titleFr = (String) entry.get("TitleFr");
                String titleDe = (String) entry.get("TitleDe");
                String titleNl = (String) entry.get("TitleNl");
                // Each entry has its own nested "Objects" list of description maps, one
                // str_hisn_description per map.
                ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) entry.get("Objects");

                List<str_hisn_description> descList = new ArrayList<>();

                for (int y = 0; y < array.size(); y++) {
                    HashMap<String, Object> descriptionEntry = array.get(y);

                    String descriptionAr = (String) descriptionEntry.get("DescriptionAr");
                    String descriptionEn = (String) descriptionEntry.get("DescriptionEn");
                    String descriptionFr = (String) descriptionEntry.get("DescriptionFr");
                    String descriptionDe = (String) descriptionEntry.get("DescriptionDe");
                    String descriptionNl = (String) descriptionEntry.get("DescriptionNl");
                    String descriptionPh = (String) descriptionEntry.get("DescriptionPh");

                    descList.add(new str_hisn_description(
                            descriptionAr,
                            descriptionEn,
                            descriptionFr,
                            descriptionDe,
                            descriptionNl,
                            descriptionPh
                    ));
                }

                // The category is null here, unlike the favorites screen, which passes the tab
                // name.
                list.add(new str_hisn_item(
                        number,
                        null,
                        titleEn, titleAr,
                        titleFr,
                        titleDe,
                        titleNl,
                        descList,
                        "rabbana_",
                        0,
                        false));
            }

            AppPreferences appPreferences = new AppPreferences(getContext());
            String date = appPreferences.getDuaaOfTheDayDate();
            // The stored date uses the "yyyyMMdd" pattern, so equality with today's formatted date
            // means a pick was already made today.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            int random;
            // keep the same duaa for the whole day
            if (date.equals(df.format(Calendar.getInstance().getTime()))) {
                random = appPreferences.getDuaaOfTheDayNom();
            } else {
                // Math.random() is in [0, 1), so with 40 items the index lies in 0..39; for
                // example, 0.5 gives 20. The date and index are saved together so later calls on
                // the same day return the same item.
                random = (int) (Math.random() * list.size());
                appPreferences.setDuaaOfTheDayDateAndNom(df.format(Calendar.getInstance().getTime()), random);
            }
            String text = "";

            // Languages 0 to 4 map to English, French, Arabic, German and Dutch. Any other value
            // leaves the text empty. Only the first description of the chosen item is shown.
            switch (appPreferences.getLanguage()) {
                case 0:
                    text = list.get(random).getDescription().get(0).getDescriptionEn();
                    break;
                case 1:
                    text = list.get(random).getDescription().get(0).getDescriptionFr();
                    break;
                case 2:
                    text = list.get(random).getDescription().get(0).getDescriptionAr();
                    break;
                case 3:
                    text = list.get(random).getDescription().get(0).getDescriptionDe();
                    break;
                case 4:
                    text = list.get(random).getDescription().get(0).getDescriptionNl();
                    break;
            }

            textView.setText(text);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Captures shareLayout as a bitmap on the UI thread, then shows a non-cancelable progress
     * dialog. The PNG is written on a new thread, and the share chooser is posted back through
     * handler. A finally block always posts the dialog dismissal and turns the drawing cache off.
     */
    private void shareDuaaImage() {
        shareLayout.setDrawingCacheEnabled(true);
        shareLayout.buildDrawingCache();
        // The bitmap is taken from the view's drawing cache, which must be enabled and built
        // first, as the two lines above do.
        final Bitmap bitmap = shareLayout.getDrawingCache();

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.dialog_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // folder for the shared image
                    File folder;
                    // Uses external storage when it is mounted, otherwise the app's private files
                    // directory; both add the configured share subfolder.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.storage_app_dir_share));
                    } else {
                        folder = new File("/data/data/" + getActivity().getPackageName() + "/files/" + getString(R.string.storage_app_dir_share));
                    }
                    // The result of mkdirs is ignored; if the folder cannot be made, the
                    // FileOutputStream below throws and the catch handles it.
                    folder.mkdirs();
                    File file = new File(folder, "share_duaa.png");

                    // The fixed file name means each share replaces the previous image.
                    if (file.exists()) {
                        file.delete();
                    }

                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so Bitmap.compress ignores the quality value of 80 for
                        // this format.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
                        fout.flush();
                    } finally {
                        fout.close();
                    }

                    bitmap.recycle();

                    // Copied into a final local so the posted Runnable can use it.
                    final String path = file.getAbsolutePath();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The worker thread can finish after the user leaves, so the share
                            // starts only while the activity exists and is not finishing.
                            if (getActivity() != null && !getActivity().isFinishing()) {

                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");

                                // The authority must match a FileProvider declared in the
                                // manifest, and the file must lie under one of its configured
                                // paths, or getUriForFile throws.
                                Uri uri = FileProvider.getUriForFile(getActivity(), "com.elvitec.hisnalmuslim.provider", new File(path));

                                // These flags let the receiving app open the content URI without
                                // holding storage permission itself.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sent_by));
                                startActivity(Intent.createChooser(shareIntent, getString(R.string.action_share)));
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Posted after the share Runnable on the same handler, so it runs after it in
                    // queue order. The dialog is dismissed whether the write succeeded or failed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            shareLayout.setDrawingCacheEnabled(false);
                        }
                    });
                }
            }
        }.start();
    }
}
