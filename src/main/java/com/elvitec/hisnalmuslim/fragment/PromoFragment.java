/*
 * Shows a full-screen promotion for another app, taken from the str_app_promo passed as the "app"
 * argument. onCreateView fills the texts, sets one asset font on all text views, loads the icon
 * and screenshot by URI, and turns MainActivity's promo mode on. onDestroyView turns it off again,
 * so the two calls always come in pairs over the life of a view. Each of the three buttons returns
 * to the dashboard, and the download button first opens the app's Android link.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.struct.str_app_promo;

public class PromoFragment extends Fragment {
    public static PromoFragment newInstance(str_app_promo app) {
        Bundle args = new Bundle();
        // The promo object travels as a Serializable argument, so it is rebuilt from the arguments
        // when the fragment is recreated.
        args.putSerializable("app", app);
        PromoFragment fragment = new PromoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_promo, null);
        final str_app_promo app = (str_app_promo) getArguments().getSerializable("app");

        ImageView home = (ImageView) v.findViewById(R.id.PROMO_HOME);
        TextView title = (TextView) v.findViewById(R.id.PROMO_TITLE);
        TextView header = (TextView) v.findViewById(R.id.PROMO_HEADER);
        TextView download = (TextView) v.findViewById(R.id.PROMO_DOWNLOAD);
        TextView description = (TextView) v.findViewById(R.id.PROMO_TEXT);
        TextView remind = (TextView) v.findViewById(R.id.PROMO_REMIND);
        SimpleDraweeView pictureScreen = (SimpleDraweeView) v.findViewById(R.id.PROMO_IMAGE);
        SimpleDraweeView pictureIcon = (SimpleDraweeView) v.findViewById(R.id.PROMO_ICON);


        header.setText(app.getTitle());
        description.setText(app.getDescription());
        download.setText(getString(R.string.promo_install_now));

        // The font is loaded from the assets on every onCreateView and shared by the five text
        // views below.
        Typeface tf_helvetica = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue-Thin.otf");
        title.setTypeface(tf_helvetica);
        header.setTypeface(tf_helvetica);
        download.setTypeface(tf_helvetica);
        description.setTypeface(tf_helvetica);
        remind.setTypeface(tf_helvetica);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showDashboard();
            }
        });

        // The store link is opened before returning to the dashboard, so after the user comes back
        // the promo is no longer shown.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLinkAndroid())));
                ((MainActivity) getActivity()).showDashboard();
            }
        });

        remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showDashboard();
            }
        });

        // The icon shows the launcher icon while loading and when loading fails, with a progress
        // bar drawn during the load.
        pictureIcon.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher), ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher), ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setProgressBarImage(new ProgressBarDrawable()).build());
        pictureIcon.setImageURI(Uri.parse(app.getIcon()));

        // The screenshot uses a placeholder shape for both the loading and the failed state, all
        // images cropped to fill the view.
        pictureScreen.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.drawable.shape_placeholder), ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.shape_placeholder), ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setProgressBarImage(new ProgressBarDrawable()).build());
        pictureScreen.setImageURI(Uri.parse(app.getScreen()));

        ((MainActivity) getActivity()).setPromoMode(true);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).setPromoMode(false);
    }
}
