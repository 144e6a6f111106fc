package com.lantavo.arms;

import static com.lantavo.driver.SignedInTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.Request;
import com.lantavo.arms.base.BaseFragment;
import com.lantavo.arms.base.MvpActivity;
import com.lantavo.arms.image.ImageLoader;
import com.lantavo.arms.imageloader.baselibrary.GlideImageLoader;
import com.lantavo.arms.imageloader.baselibrary.ImageLoaderConfig;
import com.lantavo.arms.imageloader.baselibrary.LoaderEnum;
import com.lantavo.arms.manager.AppManager;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.mvp.IView;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.arms.widget.refresh.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

/**
 * The framework as the program starts it (DriverApplication). No app screen compiles without the
 * other parts yet, so a small screen of the test's own runs through MvpActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    public static class Model extends BaseModel {
        boolean destroyed;

        Object application() {
            return mApplication;
        }

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    public static class Presenter extends BasePresenter<Model, IView> {
        int clicks;

        public Presenter(IView view) {
            super(view);
        }

        @Override
        public Model createModel() {
            return new Model();
        }

        Model model() {
            return model;
        }

        void assertMadeFor(Screen screen) {
            assertSame(screen, view);
            assertSame(screen, activity);
            assertSame(RuntimeEnvironment.getApplication(), model.application());
        }
    }

    public static class Screen extends MvpActivity<Presenter> implements View.OnClickListener {
        TextView title;

        @Override
        public int getLayoutId(Bundle savedInstanceState) {
            return android.R.layout.simple_list_item_2;
        }

        @Override
        public Presenter createPresenter() {
            return new Presenter(this);
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            title = findViewById(android.R.id.text1);
            title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            presenter.clicks++;
        }

        Presenter presenter() {
            return presenter;
        }
    }

    public static class Other extends Activity {
    }

    public static class Page extends BaseFragment<Presenter> {
        TextView title;

        @Override
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(android.R.layout.simple_list_item_2, container, false);
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            title = (TextView) findClickView(android.R.id.text1, true);
        }

        @Override
        public Presenter createPresenter() {
            return new Presenter(this);
        }

        @Override
        public void onClick(View v) {
            mPresenter.clicks++;
        }

        Presenter presenter() {
            return mPresenter;
        }
    }

    @Test
    public void screenMakesItsPresenterFindsItsViewsAndEndsTheModel() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        Presenter presenter = screen.presenter();
        presenter.assertMadeFor(screen);

        screen.title.performClick();
        assertEquals(1, presenter.clicks);

        Model model = presenter.model();
        controller.destroy();
        assertTrue(model.destroyed);
    }

    @Test
    public void fragmentMakesItsPresenterFindsItsViewsAndEndsTheModel() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Page page = new Page();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.title.performClick();
        assertEquals(1, page.presenter().clicks);

        Model model = page.presenter().model();
        controller.destroy();
        assertTrue(model.destroyed);
    }

    @Test
    public void finishAllExceptFinishesAndForgetsTheOthers() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Other kept = Robolectric.buildActivity(Other.class).setup().get();
        Screen last = Robolectric.buildActivity(Screen.class).setup().get();
        AppManager manager = AppManager.getInstance();
        assertEquals(Arrays.asList(first, kept, last), manager.getActivityList());
        assertSame(last, manager.getCurrentActivity());

        manager.finishAllExcept(Other.class);
        assertTrue(first.isFinishing());
        assertTrue(last.isFinishing());
        assertFalse(kept.isFinishing());
        assertEquals(Arrays.asList(kept), manager.getActivityList());
        assertSame(kept, manager.getTopActivity());
    }

    @Test
    public void bindLifecycleDisposesWhenTheScreenIsDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        PublishSubject<String> source = PublishSubject.create();
        List<String> received = new ArrayList<>();
        source.compose(RxUtils.<String>bindLifecycle((IView) controller.get())).subscribe(received::add);
        source.onNext("before");

        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(source.hasObservers());
        source.onNext("after");
        assertEquals(Arrays.asList("before"), received);
    }

    @Test
    public void refreshLayoutPullsUntilFinishedAndStopsLoadingWithNoMoreData() {
        SmartRefreshLayout layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(layout.getContext()));
        List<String> calls = new ArrayList<>();
        layout.setOnRefreshListener(refreshLayout -> calls.add("refresh"));
        layout.setOnLoadMoreListener(refreshLayout -> calls.add("more"));

        pull(layout, 10, 600);
        pull(layout, 10, 600);
        layout.finishRefresh();
        pull(layout, 600, 10);
        layout.finishLoadMoreWithNoMoreData();
        pull(layout, 600, 10);
        pull(layout, 10, 30);
        layout.resetNoMoreData();
        pull(layout, 600, 10);
        assertEquals(Arrays.asList("refresh", "more", "more"), calls);
    }

    @Test
    public void imageLoaderShowsTheFileInItsView() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        File file = new File(screen.getCacheDir(), "red.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView image = new ImageView(screen);
        screen.setContentView(image);
        ImageLoader.load(image, file.getPath()).placeholder(android.R.color.black).build().load();
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));

        // A file that can't be read leaves the placeholder, also once a config set a thread count.
        new ImageLoaderConfig.ConfigBuilder(LoaderEnum.GLIDE, new GlideImageLoader()).setMaxThreads(4).build();
        ImageLoader.load(image, new File(screen.getCacheDir(), "missing.png").getPath()).placeholder(android.R.color.black).build().load();
        Request request = (Request) image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        idleUntil(() -> !request.isRunning());
        assertTrue(image.getDrawable() instanceof ColorDrawable);
    }

    private static void pull(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
