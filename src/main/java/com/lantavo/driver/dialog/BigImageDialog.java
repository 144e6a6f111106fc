/*
 * Shows one image full screen inside a ViewPager and closes when the user taps it. The constructor
 * wraps the URL in a one-entry list of maps under the key "bigPic". onCreate builds one page per
 * entry and gives the pages to a ViewListPagerAdapter. It loads the current page's image right
 * away, and the page-change listener loads each page's image when that page is selected. Taps on
 * the image or the pager dismiss the dialog. The close button also dismisses, but it only stays
 * visible when the URL is empty or null.
 */
package com.lantavo.driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lantavo.arms.image.ImageLoader;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.view.adapter.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * @描述 点击图片 放大显示
 */
public class BigImageDialog extends Dialog {

    private Context context;

    private ArrayList<View> pageViews;

    /**
     * Each entry maps "bigPic" to an image URL, and onCreate creates one page per entry, so page i
     * always belongs to entry i.
     */
    private ArrayList<HashMap<String, String>> imageInfos;

    private ViewPager viewPager;

    private String imageUrl;

    /**
     * Index of the page shown first and loaded eagerly; it is only ever set to 0.
     */
    private int currentIndex;



    public BigImageDialog(Context context, String imageUrl) {
        super(context, R.style.MyDialogNormal);
        this.context = context;
        this.imageUrl = imageUrl;
        this.currentIndex = 0;
        this.imageInfos = new ArrayList<>();
        HashMap<String,String> imageInfo = new HashMap<>();
        imageInfo.put("bigPic", imageUrl);
        // A null or empty URL is still stored, so there is always exactly one entry and one page.
        imageInfos.add(imageInfo);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the framework rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_bigimage);


        Window dialogWindow = getWindow();
        // Stretches the dialog window to fill the screen in both directions, so the pager gets the
        // full display.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        viewPager = findViewById(R.id.viewpager_bigimage);
        ImageButton close = findViewById(R.id.btn_bigimage_colse);
        // Whenever a URL was given, the close button is hidden and tapping the image or pager is
        // the way to close.
        if (!TextUtils.isEmpty(imageUrl)){
            close.setVisibility(View.GONE);
        }

        pageViews = new ArrayList<>();

        for (int i = 0; i < imageInfos.size(); i++) {
            FrameLayout layout = (FrameLayout) View.inflate(context, R.layout.viewpager_bigimage, null);
            ImageView imageView = layout.findViewById(R.id.iv_big);
            // Pages are added in index order, so a pager position maps straight to both pageViews
            // and imageInfos.
            pageViews.add(i, layout);
            imageView.setOnClickListener(dismissListener);

        }

        viewPager.setAdapter(new ViewListPagerAdapter(pageViews));

        viewPager.setCurrentItem(currentIndex);

        viewPager.setOffscreenPageLimit(3);

        // The first page is loaded here because the current item was set before the page-change
        // listener was attached, so onPageSelected never fires for it.
        ImageLoader.load(pageViews.get(currentIndex).findViewById(R.id.iv_big), imageInfos.get(currentIndex).get("bigPic")).placeholder(R.color.transparent).build().load();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // position indexes pageViews and imageInfos alike, which relies on both lists
                // having the same order and size.
                ImageView bigImage = pageViews.get(position).findViewById(R.id.iv_big);
                ImageLoader.load(bigImage, imageInfos.get(position).get("bigPic")).placeholder(R.color.transparent).build().load();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigImageDialog.this.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BigImageDialog.this.dismiss();
            }
        });
    }

    /**
     * One listener shared by every page's ImageView; as a field initializer it already exists when
     * onCreate attaches it.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BigImageDialog.this.dismiss();
        }
    };

}
