/*
 * Shows photos full screen in a ViewPager, in one of three modes chosen from the launching intent:
 * a single image named by fName, a list passed in photoModelList, or an album fetched by userId
 * and fName. initIntentParams must run before init, because init reads isOneImage to decide
 * whether the like button gets a listener. init must run before any display path, because it
 * creates pagerAdapter. In list modes the current page's PhotoModel is handed to the shared
 * LikeBtnClickListener, which toggles its liked flag locally, sends the like or unlike request and
 * refreshes the adapter. Tapping an image toggles the top and bottom bars.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.model.business.GetPhotosListTask;
import com.fendaza.co.aiyuehui.model.business.LikePhotoTask;
import com.fendaza.co.aiyuehui.model.business.callback.TaskOverCallback;
import com.fendaza.co.aiyuehui.model.http.api.sup.BaseAPI;
import com.fendaza.co.aiyuehui.model.preference.UserModelPreferences;
import com.fendaza.co.aiyuehui.pojo.PhotoModel;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.PhotoLikeMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.PhotoListMethodParams;
import com.fendaza.co.aiyuehui.view.adapter.PreviewImageFragmentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PreviewPageImgActivity extends FragmentActivity {

    ViewPager viewPager;
    PreviewImageFragmentAdapter pagerAdapter;
    Context context;
    RelativeLayout topLayout;
    ImageButton backBtn;
    RelativeLayout bottomLayout;
    ImageButton likeBtn;
    /**
     * One listener reused for every page; setLikeBtnListenerParams points it at the current page's
     * photo. It stays null in one-image mode.
     */
    LikeBtnClickListener likeBtnClickListener;
    TextView curIndexTv;
    TextView countTv;
    ProgressBar progressBar;


    // 是否只显示一张图片，如果是，就不需要拉取相册
    boolean isOneImage = false;
    // 所要查看的用户ID
    int userId;
    // 所要查看的相册的名称
    String curFname;
    // 地址列表（显示的内容）
    List<PhotoModel> photoList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_image);

        context = this;

        // 获取对象
        viewPager = (ViewPager) findViewById(R.id.activity_preview_image_viewpager);
        topLayout = (RelativeLayout) findViewById(R.id.activity_preview_image_toplayout);
        backBtn = (ImageButton) findViewById(R.id.activity_preview_image_back_imgbtn);
        bottomLayout = (RelativeLayout) findViewById(R.id.activity_preview_image_bottomlayout);
        likeBtn = (ImageButton) findViewById(R.id.activity_preview_image_like_imgbtn);
        curIndexTv = (TextView) findViewById(R.id.activity_preview_image_currentindex);
        countTv = (TextView) findViewById(R.id.activity_preview_image_count);
        progressBar = (ProgressBar) findViewById(R.id.activity_preview_image_progressbar);

        // initIntentParams precedes init because init reads isOneImage.
        initIntentParams();
        init();

        if (!isOneImage) {
            // A passed-in list skips the fetch; setAllImg then reads index 0, so it needs at least
            // one element.
            if (photoList != null) {
                // 将进度条等控件隐藏
                trimView();
                setAllImg();
            } else {
                // 拉取相册，设置显示
                getPhotosList();
            }
        } else {
            //显示一张图片
            showOneImage();
        }
    }

    private void initIntentParams() {
        Intent comeIntent = getIntent();
        if (comeIntent != null) {
            isOneImage = comeIntent.getBooleanExtra("isOne", false);
            // userId defaults to -1 when the extra is absent; photoList stays null unless
            // photoModelList was supplied, and null selects the fetch path.
            userId = comeIntent.getIntExtra("userId", -1);
            curFname = comeIntent.getStringExtra("fName");
            photoList = comeIntent.getParcelableArrayListExtra("photoModelList");
        }
    }

    private void getPhotosList() {
        PhotoListMethodParams photoParams = new PhotoListMethodParams();
        photoParams.uid = userId;
        photoParams.fname = curFname;

        // The result arrives in getPhotoTaskCallback, which hides the spinner and fills the pager.
        new GetPhotosListTask(PreviewPageImgActivity.this, getPhotoTaskCallback).start(photoParams);
    }

    private void showOneImage() {
        trimView();
        // Builds a one-element list whose PhotoModel has only fname set; trimView has already
        // hidden the like button.
        photoList = new ArrayList<PhotoModel>();
        PhotoModel tempModel = new PhotoModel();
        tempModel.fname = curFname;
        photoList.add(tempModel);

        // 设置图片
        pagerAdapter.updateAdapter(photoList);
    }

    private void init() {
        // 设置ViewPager
        pagerAdapter = new PreviewImageFragmentAdapter(getSupportFragmentManager(), onImageClickListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Page changes are ignored in one-image mode, where the counters are fixed at 1
                // and the like button is hidden.
                if (!isOneImage) {
                    // arg0 is zero-based, so the counter shows arg0 + 1; for example, the third
                    // page shows 3.
                    curIndexTv.setText(String.valueOf(arg0 + 1));
                    // The bounds check guards against a page index that photoList does not hold.
                    if (photoList != null && photoList.size() > arg0) {
                        PhotoModel tempModel = photoList.get(arg0);
                        setLikeBtn(tempModel, arg0);
                    }
                }
            }
        });

        // 设置点赞按钮的Listener
        if (!isOneImage) {
            // Only list modes get a listener, and setLikeBtnListenerParams is reached only from
            // list-mode paths, so the null listener in one-image mode is never used.
            likeBtnClickListener = new LikeBtnClickListener();
            likeBtn.setOnClickListener(likeBtnClickListener);
        }


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    private void setAllImg() {
        // 设置控件上有关的显示参数
        curIndexTv.setText("1");
        // Requires a non-null photoList; the count shown is its size.
        countTv.setText(String.valueOf(photoList.size()));

        // 设置图片
        pagerAdapter.updateAdapter(photoList);

        // 设置点赞按钮
        PhotoModel tempModel = photoList.get(0);
        // ViewPager does not report the initial page through onPageSelected, so the first page's
        // like button is set up here.
        setLikeBtn(tempModel, 0);
    }

    private void trimView() {
        // Hides the spinner and starts with the top bar invisible so the image fills the screen; a
        // tap shows it again through onImageClickListener.
        progressBar.setVisibility(View.GONE);
        topLayout.setVisibility(View.INVISIBLE);
        if (isOneImage) {
            likeBtn.setVisibility(View.GONE);
            curIndexTv.setText("1");
            countTv.setText("1");
        } else {
            // In list modes the bottom bar starts GONE; the first tap makes it VISIBLE along with
            // the top bar.
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void setLikeBtn(PhotoModel tempModel, int position) {
        // Photos without a non-zero id get no like button.
        if (tempModel != null && tempModel.id != null && tempModel.id != 0) {
            likeBtn.setVisibility(View.VISIBLE);
            setLikeBtnListenerParams(tempModel, position);
            setLikeBtn(tempModel);
        } else {
            likeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点赞按钮的点击事件参数
     */
    private void setLikeBtnListenerParams(PhotoModel tempModel, int position) {
        likeBtnClickListener.photoModel = tempModel;
        likeBtnClickListener.position = position;
    }

    /**
     * 设置点赞按钮状态
     */
    private void setLikeBtn(PhotoModel tempModel) {
        // A null liked flag shows the unliked icon.
        if (tempModel != null && tempModel.liked != null && tempModel.liked) {
            likeBtn.setImageResource(R.drawable.popup_liked);
        } else {
            likeBtn.setImageResource(R.drawable.popup_like);
        }
    }

    @Override
    protected void onResume() {
        // The fullscreen flag is set on each resume, before super.onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 自定义全屏
        super.onResume();
        MobclickAgent.onPageStart("PreviewPageImgAcitivty");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PreviewPageImgAcitivty");
        MobclickAgent.onPause(this);
    }

    /**
     * 退出该界面
     */
    private void exit() {
        finish();
    }


    /**
     * 全屏显示的时候，点击图片
     */
    PreviewImageFragmentAdapter.OnImageClickListener onImageClickListener = new PreviewImageFragmentAdapter.OnImageClickListener() {
        @Override
        public void onImageClickListener() {
            // The top bar's visibility decides the toggle; the bottom bar is left alone in
            // one-image mode, where it keeps the fixed 1/1 counters.
            if (topLayout.getVisibility() == View.INVISIBLE) {
                topLayout.setVisibility(View.VISIBLE);
                if (!isOneImage) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                topLayout.setVisibility(View.INVISIBLE);
                if (!isOneImage) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    };


    TaskOverCallback getPhotoTaskCallback = new TaskOverCallback() {

        @Override
        public <T> void onTaskOver(T... obj) {
            // The spinner and bars are reset before the result is checked, so they end up hidden
            // whatever the outcome.
            progressBar.setVisibility(View.GONE);
            topLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            // The list task reports ErrorInfo first and the photo list second.
            BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
            List<PhotoModel> tempList = (List<PhotoModel>) obj[1];

            // A null error with a null or empty list counts as an empty album, not a failure.
            if (error != null && error.errorCode != 0) {
                // The toast is skipped once the activity is finishing.
                if (PreviewPageImgActivity.this != null && !PreviewPageImgActivity.this.isFinishing()) {
                    Toast.makeText(context, error.errorMsg != null ? error.errorMsg : context.getString(R.string.pic_load_fail), Toast.LENGTH_LONG).show();
                }
            } else {
                if (tempList != null && tempList.size() > 0) {
                    photoList = tempList;
                    setAllImg();
                } else {
                    Toast.makeText(context, R.string.pic_nothing, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    TaskOverCallback likeCallback = new TaskOverCallback() {

        @Override
        public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            // Only failures are reported; the liked flag toggled in onClick is left as it is.
            if (errorInfo != null && errorInfo.errorCode != 0) {
                Toast.makeText(context, R.string.like_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 点赞按钮的监听器
     */
    class LikeBtnClickListener implements android.view.View.OnClickListener {

        public PhotoModel photoModel;
        public int position;

        @Override
        public void onClick(View v) {
            UserModel tempUser = UserModelPreferences.getInstance(context).getUserModel();
            // Users with level 0 are refused before any request is sent.
            if (tempUser != null && tempUser.level == 0) {
                Toast.makeText(context, R.string.noheart_cannot_like, Toast.LENGTH_LONG).show();
            } else {
                // A photo whose liked flag is null is ignored entirely.
                if (photoModel != null && photoModel.liked != null) {
                    PhotoLikeMethodParams likeParams = new PhotoLikeMethodParams();
                    likeParams.photoId = photoModel.id;

                    // The request cancels an existing like or adds one, and the flag flips
                    // immediately so the icon changes before the server answers.
                    if (photoModel.liked) {
                        likeParams.isCancel = true;
                        photoModel.liked = false;
                    } else {
                        likeParams.isCancel = false;
                        photoModel.liked = true;
                    }
                    // 实时修改显示
                    setLikeBtn(photoModel);
                    new LikePhotoTask(context, likeCallback).start(likeParams);

                    // Writes the model back at its page index and refreshes the adapter so the
                    // pages show the new state; positions outside the list are skipped.
                    if (photoList != null && photoList.size() > position && position >= 0) {
                        photoList.set(position, photoModel);
                        pagerAdapter.updateAdapter(photoList);
                    }
                }
            }
        }
    }
}
