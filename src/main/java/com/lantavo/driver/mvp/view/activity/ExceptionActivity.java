/*
 * Lets the driver report a problem with an order. The order number, id and date come from the
 * launching Intent, the type is picked from a dialog filled by the presenter, and up to nine
 * photos are kept in a grid. picPaths is the grid's data; while it holds fewer than the limit, it
 * ends with an empty string that the adapter draws as the add tile. On submit, the existing photo
 * files are compressed with Luban off the main thread and passed to the presenter with the trimmed
 * text and the type code; with no photos, null is passed instead. The success dialog returns
 * RESULT_OK to the caller.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.driver.R;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.mvp.contract.ExceptionView;
import com.lantavo.driver.dialog.BigImageDialog;
import com.lantavo.driver.dialog.CloseDialog;
import com.lantavo.driver.dialog.ExceptionItemsDialog;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.model.result.ExceptionItemsResult;
import com.lantavo.driver.mvp.presenter.ExceptionPresenter;
import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.image.ImageLoader;
import com.lantavo.arms.utils.StringUtils;
import com.lantavo.arms.mvp.MvpHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;
import top.zibin.luban.Luban;

/**
 * 异常处理
 */
public class ExceptionActivity extends BaseToolbarActivity<ExceptionPresenter> implements ExceptionView {
    TextView typeView;
    TextView orderNoView;
    TextView dateView;
    EditText contentEdit;
    RecyclerView picRecycler;

    ExceptionItemsDialog typeDialog;
    PicAdapter picAdapter;

    String orderNo;
    String orderId;
    String orderDate;

    /**
     * Code of the chosen type. It is null until a dialog item is picked, and submission is refused
     * while it is null.
     */
    String exceptionCode;
    /**
     * Grid data, where "" stands for the add tile and never for a photo.
     */
    List<String> picPaths = new ArrayList<>();
    /**
     * Photo limit. Once nine photos are present, no add tile is appended.
     */
    int maxPicCount = 9;
    /**
     * Taken from the text box on each submit click, just before submitFeedback reads it.
     */
    String description;


    private void submitFeedback() {
        // 过滤出图片文件
        List<String> validPics = new ArrayList<>();
        // Drops the "" tile and any path whose file no longer exists.
        for (String path : picPaths) {
            if (StringUtils.isNotEmpty(path) && new File(path).exists()) {
                validPics.add(path);
            }
        }

        if (validPics.size() > 0) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // 耗时操作使用Observable在io线程处理
            Observable.create(new ObservableOnSubscribe<List<File>>() {
                @Override
                public void subscribe(ObservableEmitter<List<File>> emitter) throws Exception {
                    // 压缩图片
                    List<File> files = Luban.with(context)
                            .setTargetDir(AppConfig.cacheDir)
                            .ignoreBy(200)
                            .load(validPics)
                            .get();

                    emitter.onNext(files);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<File>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<File> imageFiles) {
                            presenter.submitException(orderId, description, exceptionCode, imageFiles);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the loader closes and nothing is submitted; the driver is
                            // told so.
                            loadingDialog.dismiss();
                            showToast("图片压缩失败");
                        }

                        @Override
                        public void onComplete() {
                            loadingDialog.dismiss();
                        }
                    });

        }else {
            // Without photos, the presenter gets null rather than an empty list.
            presenter.submitException(orderId, description, exceptionCode, null);
        }
    }

    /**
    --------对外方法--------
    @see ExceptionView
    */
    @Override
    public void showExceptionItems(List<ExceptionItemsResult> items) {
        // The dialog is built once from the first list. Later calls show that same dialog and do
        // not use the new items.
        if (typeDialog == null) {
            typeDialog = new ExceptionItemsDialog(this, items);
            typeDialog.setListener(new ExceptionItemsDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(ExceptionItemsResult item) {
                    typeView.setText(item.getName());
                    exceptionCode = item.getCode();
                }
            });
        }
        typeDialog.show();
    }

    @Override
    public ExceptionPresenter createPresenter() {
        return new ExceptionPresenter(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.exception_handling);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Concatenating with "" turns an extra of any type into text; a missing key gives the
            // text "null".
            orderNo = "" + bundle.get("orderNo");
            orderId = "" + bundle.get("orderId");
            orderDate = "" + bundle.get("date");
        }

        typeView = findViewWithClick(R.id.tv_exception_type, true);
        findViewWithClick(R.id.btn_submit, true);
        findViewWithClick(R.id.iv_customer_service, true);
        orderNoView = findViewById(R.id.tv_orderNo);
        dateView = findViewById(R.id.tv_date);
        contentEdit = findViewById(R.id.et_content);

        orderNoView.setText(orderNo);
        dateView.setText(orderDate);

        // init recyclerView
        picRecycler = findViewById(R.id.recyclerView);
        picAdapter = new PicAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        picRecycler.setLayoutManager(layoutManager);
        picRecycler.setAdapter(picAdapter);
        // The grid starts with only the add tile.
        picPaths.clear();
        picPaths.add("");
        picAdapter.setNewData(picPaths);
    }

    @Override
    public void dismissLoader() {
        final CloseDialog dialog = new CloseDialog(this);
        dialog.getTitleView().setText(R.string.submit_success);
        dialog.getContentView().setText(R.string.dialog_exception_submit_tips);
        dialog.getOkButton().setText(R.string.sure);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the launching screen that the report was submitted.
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_exception;
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 1 matches the picker started from PicAdapter.
            case 1:
                if (resultCode  != RESULT_OK) {
                    return;
                }
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if (photos != null && photos.size() > 0) {
                    int picCount = picPaths.size();
                    // Removes the trailing tile, appends the new paths, and adds the tile back
                    // while under the limit. Example: with three photos and the tile, picking six
                    // drops the tile and leaves nine photos, so no tile is added.
                    if (picCount > 0 && picPaths.get(picCount - 1).equals("")) {
                        // 移除最后一个的空白
                        picPaths.remove(picCount - 1);
                    }

                    picPaths.addAll(photos);

                    if (picPaths.size() < maxPicCount) {
                        // 如果小于规定的图片数量，则在末尾添加一个空白图片
                        picPaths.add("");
                    }
                }

                // Runs even after an empty pick, redrawing the unchanged list.
                picAdapter.setNewData(picPaths);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_customer_service:
                startActivity(new Intent(this, CustomerServiceActivity.class));
                break;
            case R.id.tv_exception_type:
                // 异常类型选择（弹出对话框）
                presenter.loadExceptionItems();
                break;
            case R.id.btn_submit:
                // 提交
                description = contentEdit.getText().toString().trim();
                // The description may be empty; only the type is required.
                if (exceptionCode == null) {
                    showToastResId(R.string.exception_type_toast);
                    return;
                }
                submitFeedback();
                break;
        }
    }

    @Override
    public void setupComponent(AppComponent appComponent) {
        MvpHelper.inject(this);
    }

    class PicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public PicAdapter() {
            super(R.layout.item_pic_add);

            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The picker allowance is the limit minus the photos already present. With
                    // three photos and the tile, the size is 4 and 9 - 4 + 1 = 6.
                    if ("".equals(picPaths.get(position))) {
                        // 点击空白图标，打开相册，选择图片
                        PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
                        intent.setPhotoCount(maxPicCount - picPaths.size() + 1);
                        intent.setColumn(3);
                        startActivityForResult(intent, 1);
                    }else{
                        // 放大显示图片
                        BigImageDialog dialog = new BigImageDialog(mContext, picPaths.get(position));
                        dialog.show();
                    }
                }
            });

            setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The delete icon is hidden on the tile, so position names a photo. After
                    // removal the tile is re-added if the last entry is a photo; for example, nine
                    // photos become eight photos plus the tile.
                    if (view.getId() == R.id.iv_del) {
                        // 删除图片操作
                        picPaths.remove(position);
                        int size = picPaths.size();
                        if (!"".equals(picPaths.get(size - 1))) {
                            // 末尾不是空白图片，则在列表末尾添加一个空白图片
                            picPaths.add("");
                        }
                        adapter.setNewData(picPaths);
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView pic = helper.getView(R.id.iv_pic);
            // The tile is drawn transparent with its delete icon hidden; photos load from their
            // paths with a placeholder.
            if ("".equals(item)) {
                // 空白图标，只显示一个背景
                pic.setImageResource(R.color.transparent);
            }else{
                ImageLoader.load(pic, item)
                        .placeholder(R.drawable.ic_photo_black_48dp)
                        .build()
                        .load();
            }

            ImageView del = helper.getView(R.id.iv_del);
            // Registers iv_del so its clicks reach the child click listener set in the
            // constructor.
            helper.addOnClickListener(R.id.iv_del);
            del.setVisibility("".equals(item) ? View.INVISIBLE : View.VISIBLE);

        }
    }
}
