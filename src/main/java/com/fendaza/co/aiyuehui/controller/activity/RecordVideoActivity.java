/*
 * Records a short clip from the camera into one temp file in the external cache directory and
 * returns that file's path to the caller. The surface callbacks drive the camera: `surfaceCreated`
 * opens it, `surfaceChanged` sizes the preview and builds the recording profile, and
 * `surfaceDestroyed` releases everything. The start and re-record controls build a fresh
 * MediaRecorder that borrows the open camera and stops itself after five seconds, while a
 * background task counts the label down from 5. The recorder's info or error callback then
 * releases it and shows the result panel. Confirming puts the temp path in the result and finishes
 * with RESULT_OK.
 */
package com.fendaza.co.aiyuehui.controller.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.co.aiyuehui.R;
import com.fendaza.co.aiyuehui.common.helper.CameraHelper;
import com.fendaza.co.aiyuehui.common.helper.ExecutorHelper;
import com.fendaza.co.aiyuehui.common.tools.AppTools;
import com.fendaza.co.aiyuehui.common.tools.FileUtil;
import com.fendaza.co.aiyuehui.common.tools.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecordVideoActivity extends FragmentActivity implements SurfaceHolder.Callback {

    /**
     * Extra key under which the OK button returns the recorded file path in the result intent.
     */
    public static final String VIDEO_TEMP_FILE_PATH = "video_temp_file_path";
    // Media Recorder
    MediaRecorder mMediaRecorder;
    // Camera
    Camera  mCamera;
    // Camera profile
    CamcorderProfile profile;
    // Context
    Context mContext;
    // Surface
    SurfaceView     mSurfaceView;
    SurfaceHolder   mSurfaceHolder;
    // Temp file path
    String          cameraTempFile;
    // Video info
    static final String         TEMP_FILE_NAME = "tempVideo.mp4";
    /**
     * Maximum recording length in milliseconds, passed to setMaxDuration; 5000 ms matches the
     * countdown label starting at "5" and dropping one per 1000 ms tick.
     */
    static final int            DERATION_MILL_SECS = 5000;
    /**
     * Bits per second written into the profile in initPreview, overriding the QUALITY_HIGH
     * default.
     */
    static final int            BIT_RATE = 900000;
    static final int            FRAME_RATE = 15;
    static final int            VIDEO_ENCODER = MediaRecorder.VideoEncoder.H264;
    // UI
    TextView            secondsTv;
    TextView            startTv;
    RelativeLayout      recordOverLayout;
    TextView            overTipsTv;
    Button              reviewBtn;
    Button              okBtn;
    Button              reRecordBtn;

    // UI status
    static final int UI_STATUS_UN_START         = 0;
    static final int UI_STATUS_START_RECORDING  = 1;
    static final int UI_STATUS_END_RECORDING    = 2;
    static final int UI_STATUS_RE_RECORDING     = 3;
    // Timing Control
    boolean                 isTimingFlag = false;
    // Request related
    public static final int RECORD_FIVE_SECS_VIDEO = 555;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_video);

        mContext = this;
        // Every recording writes to this single path, so re-recording targets the same file the
        // review and OK buttons use.
        cameraTempFile  = mContext.getExternalCacheDir().getPath() + "/" + TEMP_FILE_NAME;
        LogUtils.SystemOut("-- cameraTempFile = " + cameraTempFile);

        mSurfaceView    = (SurfaceView) findViewById(R.id.activity_record_video_preview_sv);
        secondsTv       = (TextView) findViewById(R.id.activity_record_video_seconds_tv);
        startTv         = (TextView) findViewById(R.id.activity_record_video_start_tv);
        recordOverLayout= (RelativeLayout) findViewById(R.id.activity_record_video_recordover_layout);
        overTipsTv      = (TextView) findViewById(R.id.activity_record_video_tips_tv);
        reviewBtn       = (Button) findViewById(R.id.activity_record_video_review_btn);
        okBtn           = (Button) findViewById(R.id.activity_record_video_ok_btn);
        reRecordBtn     = (Button) findViewById(R.id.activity_record_video_record_btn);

        mSurfaceHolder = mSurfaceView.getHolder();
        // Registering the callback is what opens the camera later in surfaceCreated; mCamera stays
        // null until then.
        mSurfaceHolder.addCallback(this);
        // Set surface type
        if(Build.VERSION.SDK_INT < 11){
            // Not need in Android 3.0+
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecordVideoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A recording cut off here is discarded, so the screen goes back to its start state.
        if (null != mMediaRecorder) {
            changeUI(UI_STATUS_UN_START);
        }
        // Release media recorder
        releaseMediaRecorder();
        // Release camera
        releaseCamera();
        // Clearing the flag ends the countdown loop in TimerTask.doInBackground on its next check.
        isTimingFlag = false;

        MobclickAgent.onPageEnd("RecordVideoActivity");
        MobclickAgent.onPause(this);
    }

    private void init(){
        changeUI(UI_STATUS_UN_START);

        // Start recorder
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCamera is null before the surface exists, or after opening or previewing
                // failed, so the tap does nothing then.
                if(null != mCamera) {
                  prepareMediaRecorder();
                }
            }
        });

        reviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                // The clip is handed to whatever app handles ACTION_VIEW for video/mp4, and only
                // if the temp file exists.
                if(FileUtil.isFileExist(cameraTempFile)){
                    File videoFile = new File(cameraTempFile);
                    it.setDataAndType(Uri.fromFile(videoFile), "video/mp4");
                    startActivity(it);
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PUT requested info to the result
                Intent data = new Intent();
                // The OK button is shown by the max-duration callback and hidden by the error
                // callback, so this path is normally returned only after a full recording.
                data.putExtra(VIDEO_TEMP_FILE_PATH, cameraTempFile);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        reRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mCamera) {
                    // Resets the label to "5" and hides both panels before a new recorder is
                    // started.
                    changeUI(UI_STATUS_RE_RECORDING);
                    prepareMediaRecorder();
                }
            }
        });
    }

    private void prepareMediaRecorder(){
        // A new recorder is built for every take; releaseMediaRecorder resets, releases and nulls
        // it, and relocks the camera.
        mMediaRecorder = new MediaRecorder();
        // Step 1: Unlock and set camera to MediaRecorder
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);

        // Step 2: Set preview sources
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        // Sources must be set before setProfile, because the profile sets the output format and
        // encoders and MediaRecorder only accepts them after the sources.
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Step 3: Set a CamcorderProfile
        mMediaRecorder.setProfile(profile);
        // Step 4: Set the maximum duration (in ms) for the recording session
        mMediaRecorder.setMaxDuration(DERATION_MILL_SECS);
        // Step 5: Set the path for the output file
        mMediaRecorder.setOutputFile(cameraTempFile);
        // Step 6: Set the preview output
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

        // When the 5000 ms limit is reached the recorder stops itself; this listener then releases
        // it and shows the success text with review and OK buttons.
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                LogUtils.SystemOut("******  mediaRecorder what = " + what);
                if(MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what){
                    releaseMediaRecorder();
                    changeUI(UI_STATUS_END_RECORDING);
                    overTipsTv.setText(R.string.record_success);
                    reviewBtn.setVisibility(View.VISIBLE);
                    okBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // On a recorder error the panel shows the failure text, and review and OK are hidden so a
        // broken file cannot be returned.
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                releaseMediaRecorder();
                changeUI(UI_STATUS_END_RECORDING);
                overTipsTv.setText(R.string.record_fail);
                reviewBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.GONE);
            }
        });

        // prepare() can throw IOException and start() can throw RuntimeException; either way the
        // recorder is released, and the countdown and the UI switch to recording happen only after
        // both succeed.
        try{
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            changeUI(UI_STATUS_START_RECORDING);
            new TimerTask().startTiming();
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "准备录制出错， 多次出错后请更换录制设备", Toast.LENGTH_LONG).show();
            releaseMediaRecorder();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "准备录制出错， 多次出错后请更换录制设备", Toast.LENGTH_LONG).show();
            releaseMediaRecorder();
        }
    }

    /**
     * Only visibility and the seconds label change here; the success or failure text and button
     * visibility are set by the recorder callbacks.
     */
    private void changeUI(int uiStatus){

        switch(uiStatus){
            case UI_STATUS_UN_START:
                secondsTv.setText("5");
                startTv.setVisibility(View.VISIBLE);
                recordOverLayout.setVisibility(View.GONE);
                break;
            case UI_STATUS_START_RECORDING:
                startTv.setVisibility(View.GONE);
                recordOverLayout.setVisibility(View.GONE);
                break;
            case UI_STATUS_END_RECORDING:
                recordOverLayout.setVisibility(View.VISIBLE);
                startTv.setVisibility(View.GONE);
                break;
            case UI_STATUS_RE_RECORDING:
                secondsTv.setText("5");
                recordOverLayout.setVisibility(View.GONE);
                startTv.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged can still arrive after camera opening failed and finish() was called, so
        // the preview is set up only when a camera exists.
        if (null != mCamera){
            initPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Initial camera
        initCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Release media recorder
        releaseMediaRecorder();
        // Release camera
        releaseCamera();
    }

    private void initCamera(){

        // Tries CameraHelper's front-facing getter first and then its default getter; if both
        // return null the activity finishes and shows a toast.
        mCamera = CameraHelper.getDefaultFrontFacingCameraInstance();

        if(null == mCamera){
            mCamera = CameraHelper.getDefaultCameraInstance();
            if(null == mCamera){
                finish();
                Toast.makeText(mContext, R.string.open_camera_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void initPreview(){
        // Change preview size and profile
        Camera.Parameters parameters = mCamera.getParameters();

        List<Camera.Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // When no size is chosen (null), the profile is not built and the parameters are applied
        // with the camera's existing preview size.
        Camera.Size previewSize = CameraHelper.getOptimalPreviewSize(mSupportedPreviewSizes, mSurfaceView.getWidth(),
                mSurfaceView.getHeight(), false);

        if(null != previewSize){
            // Starts from the QUALITY_HIGH profile, then forces its frame size to the chosen
            // preview size so the recorded frames match the preview.
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            profile.videoFrameWidth = previewSize.width;
            profile.videoFrameHeight = previewSize.height;

            profile.videoBitRate    = BIT_RATE;
            profile.videoFrameRate  = FRAME_RATE;
            profile.videoCodec      = VIDEO_ENCODER;

            // Scale the surface to the preview aspect ratio so it covers the view
            FrameLayout.LayoutParams lpFrameLayout;
            int width   = mSurfaceView.getWidth();
            int height  = mSurfaceView.getHeight();

            // Example: a 1080x1920 view with a 640x480 preview gives newHeight = 1080*480/640 =
            // 810, which is less than 1920. newWidth = 1920*640/480 = 2560, which is at least
            // 1080, so the surface becomes 2560x1920, wider than the view.
            double newHeight = width * ((double)previewSize.height / previewSize.width);
            double newWidth = height * ((double)previewSize.width / previewSize.height);

            if(newHeight >= height){
                lpFrameLayout = new FrameLayout.LayoutParams(width, (int)newHeight);
                mSurfaceView.setLayoutParams(lpFrameLayout);
            } else if(newWidth >= width){
                lpFrameLayout = new FrameLayout.LayoutParams((int)newWidth, height);
                mSurfaceView.setLayoutParams(lpFrameLayout);
            }
            parameters.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
        }
        // Parameters are applied before the display is attached and the preview starts, so the
        // preview opens at the chosen size.
        mCamera.setParameters(parameters);
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();

        } catch (IOException e) {
            e.printStackTrace();
            // If the preview display cannot be set, the camera is released; later taps on start or
            // re-record then do nothing because mCamera is null.
            releaseCamera();
        }
    }

    /**
     * This can be called repeatedly, since it acts only while a recorder exists. It relocks
     * mCamera, which is why onPause and surfaceDestroyed call it before releaseCamera.
     */
    private void releaseMediaRecorder(){
        if(null != mMediaRecorder){
            mMediaRecorder.reset();// Clear recorder configuration
            mMediaRecorder.release();// Release the recorder object
            mMediaRecorder = null;
            mCamera.lock();  // lock camera for later use
        }
    }

    private void releaseCamera(){
        if(null != mCamera){
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Countdown shown while recording; it reads the current label, subtracts one each second on a
     * background thread, and publishes the new value to the UI thread.
     */
    class TimerTask extends AsyncTask<Void, String, String>{

        @Override
        protected void onPreExecute() {
            secondsTv.setText("5");
            isTimingFlag = true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Example: the label starts at "5", so after five one-second iterations it reads "0"
            // (4, 3, 2, 1, 0) and the loop exits. It also exits early once onPause clears
            // isTimingFlag.
            while(isTimingFlag && !secondsTv.getText().toString().equals("0")){
                try{
                    Thread.sleep(1000);
                } catch(InterruptedException e){
                    e.printStackTrace();
                }
                int seconds = Integer.valueOf(secondsTv.getText().toString());
                seconds = seconds - 1;
                publishProgress(String.valueOf(seconds));
            }
            return "0";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            secondsTv.setText(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            secondsTv.setText(s);
        }

        @SuppressLint("NewApi")
        public void startTiming(){
            // Uses the shared executor from ExecutorHelper when AppTools reports thread-pool
            // support; otherwise it falls back to the default execute(). The lint suppression
            // covers executeOnExecutor, which needs API 11.
            if (AppTools.isSupportThreadPool()) {
                executeOnExecutor(ExecutorHelper.getExecutorService());
            } else {
                execute();
            }
        }
    }
}
