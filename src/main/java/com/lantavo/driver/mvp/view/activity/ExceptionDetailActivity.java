/*
 * Shows one submitted exception record read-only. The AbnormalBean arrives serialized in the
 * launching Intent under "abnormal", and its name, creation time and description fill text views,
 * while its image URLs fill a two-column grid. Tapping an image opens it enlarged in
 * BigImageDialog.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.contract.SimpleView;
import com.lantavo.driver.dialog.BigImageDialog;
import com.lantavo.driver.mvp.model.bean.AbnormalBean;
import com.lantavo.driver.mvp.presenter.ExceptionDetailPresenter;
import com.lantavo.driver.widget.SpaceItemDecoration;
import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.image.ImageLoader;
import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.arms.mvp.MvpHelper;

public class ExceptionDetailActivity extends BaseToolbarActivity<ExceptionDetailPresenter> implements SimpleView {
    TextView typeView;
    TextView dateView;
    TextView descView;
    RecyclerView imageRecycler;

    ImageAdapter imageAdapter;

    /**
     --------对外方法--------
     @see SimpleView
     */
    @Override
    public ExceptionDetailPresenter createPresenter() {
        return new ExceptionDetailPresenter(this);
    }

    /**
     * Fills the views from the record. initView calls it only after the adapter is created,
     * because it writes into imageAdapter.
     */
    public void showAbnormal(AbnormalBean abnormal) {
        typeView.setText(abnormal.getAbnormalName());
        dateView.setText(abnormal.getCreateon());
        descView.setText(abnormal.getDescribe());
        imageAdapter.setNewData(abnormal.getImages());
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.exception_handling);
        typeView = findViewById(R.id.tv_exception_type);
        dateView = findViewById(R.id.tv_exception_date);
        descView = findViewById(R.id.tv_exception_des);
        imageRecycler = findViewById(R.id.recyclerView);
        imageAdapter = new ImageAdapter();

        // Two images per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        imageRecycler.setLayoutManager(layoutManager);
        imageRecycler.setAdapter(imageAdapter);

        // 13 dp converted to pixels for the decoration's spacing.
        int spacing = DensityUtil.dp2px(this, 13.0F);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spacing, false, 1);
        imageRecycler.addItemDecoration(itemDecoration);

        // Without extras, showAbnormal is not called and the views stay empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            AbnormalBean abnormal = (AbnormalBean) bundle.getSerializable("abnormal");
            showAbnormal(abnormal);
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_exception_detail;
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    public void setupComponent(AppComponent appComponent) {
        MvpHelper.inject(this);
    }

    class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ImageAdapter() {
            super(R.layout.item_exception_image);

            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the URL at the tapped position in the adapter's data, which is the
                    // list from getImages.
                    BigImageDialog dialog = new BigImageDialog(context, getData().get(position));
                    dialog.show();
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView image = helper.getView(R.id.iv_image);

            // Loads the image URL with no placeholder.
            ImageLoader.load(image, item)
                    .build()
                    .load();
        }
    }
}
