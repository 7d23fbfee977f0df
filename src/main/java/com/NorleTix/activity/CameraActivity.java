/*
 * Takes a photo or records a video into one file path, shows a preview, then either returns the
 * path or deletes the file. init reads the type, path and video length from the intent, opens the
 * camera and starts a repeating autofocus thread. MediaBar clicks drive the rest. A start click
 * takes a picture, or toggles video recording, depending on the type. Ok returns the path with
 * RESULT_OK, and remove deletes the file and goes back to capture. For video, the camera is
 * unlocked for MediaRecorder and locked again only after the recorder is released.
 */
package com.NorleTix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.NorleTix.R;
import com.NorleTix.utils.CameraUtils;
import com.NorleTix.utils.CountdownTool;
import com.NorleTix.utils.Tools;
import com.NorleTix.utils.VideoUtils;
import com.NorleTix.view.CameraPreview;
import com.NorleTix.view.MediaBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 
 * 1.拍照和录制视频功能
 * */
public class CameraActivity extends Activity implements MediaBar.OnBarClickListener {
	private static final String TAG = "CameraActivity";
	// 取出摄像头类型
	public static final String CAMERA_TYPE = "type";
	// 取出传回的图像路径
	public static final String OUT_PATH = "path";
	// 取出视频时长
	public static final String VIDEO_LENGTH = "videoLength";

	// 拍照
	public static final int TYPE_TAKE_PHOTO = 1;
	// 录制视频
	public static final int TYPE_TAKE_VIDEO = 2;

	private CameraPreview cameraPreview;
	// 当前录制摄像头类型
	private int cameraType = TYPE_TAKE_PHOTO;
	private Camera mCamera;
	// 音效
	private SoundPool sp;
	private int music;
	// 记录状态的选择视图
	private MediaBar mediaBar;
	// 视频录制类
	private MediaRecorder mMediaRecorder;
	private ImageButton btnBack;
	private TextView tvTitle;
	private ImageView ivPreview;

	/**
	 * This default is replaced in init by the intent extra or a generated path.
	 */
	private String filePath = Environment.getExternalStorageDirectory()
			.getPath().toString() + "/143.mp4";
	// 动态显示时间
	private TextView tvTime;
	private CountdownTool countdownTool;
	/**
	 * Marks whether a video is being recorded; takeVideo uses it to tell a start click from a stop
	 * click.
	 */
	private boolean isRecorder = false;
	private long videoLength = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_layout);
		init();
	}

	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		// 当存储照片所必须的数据可用时
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap bp = BitmapFactory.decodeByteArray(data, 0, data.length);
			// 旋转90度
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setRotate(90f);

			// The photo is written once, read back from the file, rotated 90 degrees and written
			// again over the same file.
			File pictureFile = new File(filePath);
			try {
				saveBitmap(bp, pictureFile);
				bp.recycle();
				bp = null;
				bp = BitmapFactory.decodeFile(filePath);
				Bitmap newMap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
						bp.getHeight(), matrix, true);
				// 旋转之后重新加到文件中
				bp.recycle();
				bp = null;
				saveBitmap(newMap, pictureFile);
				showPreview(newMap);
				mediaBar.showBar();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}

	};

	private void init() {
		Intent intent = getIntent();
		cameraType = intent.getIntExtra(CAMERA_TYPE, TYPE_TAKE_PHOTO);
		filePath = intent.getStringExtra(OUT_PATH);
		if (filePath == null || filePath.equals("")) {
			if (cameraType == TYPE_TAKE_PHOTO)
				filePath = Tools.createImagePath();
			else
				filePath = Tools.createVideoPath();
		}
		try {
			// Creates the target file up front; a failure is only logged.
			new File(filePath).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Countdown length in milliseconds for video recording, used when the intent gives none.
		videoLength = intent.getLongExtra(VIDEO_LENGTH, 0x1B7740);
		ivPreview = (ImageView) findViewById(R.id.camera_iv_preview);
		mediaBar = (MediaBar) findViewById(R.id.bar_video);
		cameraPreview = (CameraPreview) findViewById(R.id.cameraPreview);
		tvTitle = (TextView) findViewById(R.id.camera_tv_title);
		btnBack = (ImageButton) findViewById(R.id.camera_btn_back);
		tvTime = (TextView) findViewById(R.id.tv_time);
		mediaBar.setOnBarClickListener(this);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraActivity.this.setResult(RESULT_CANCELED,
						CameraActivity.this.getIntent());
				CameraActivity.this.finish();
			}
		});
		// 把预览先取消
		hidePreview();
		// 开启相机
		mCamera = CameraUtils.getCameraInstance();
		resetTitle();
		if (null != mCamera) {
			// 启动对焦线程
			new Thread(AutoFocusThread).start();
		}
		// Loads the shutter sound that takePicture plays.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(this, R.raw.cam, 1);

	}

	// 根据拍照或者是录制视频重新设置标题
	private void resetTitle() {
		if (cameraType == TYPE_TAKE_PHOTO) {
			setTitle("拍照");
		} else
			setTitle("摄像");
	}

	/** 初始化Recorder */
	private boolean prepareVideoRecorder() {
		mMediaRecorder = new MediaRecorder();
		// 解锁相机
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);

		// 设置源
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// The sources must be set before the profile, because the profile also sets the output
		// format and encoders.
		mMediaRecorder.setProfile(CamcorderProfile
				.get(CamcorderProfile.QUALITY_HIGH));
		mMediaRecorder.setOutputFile(filePath);
		mMediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
		// 准备
		try {
			mMediaRecorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			releaseMediaRecorder();
			// A failed prepare releases the recorder and returns false, so takeVideo never calls
			// start.
			return false;
		}
		return true;
	}

	// 首先释放 recorder,再 lock Camera;
	private void releaseMediaRecorder() {
		// The null check makes repeated calls harmless, since the field is cleared after the first
		// release.
		if (mMediaRecorder != null) {
			mMediaRecorder.reset(); // 清除configuration设定
			mMediaRecorder.release(); // 释放对相机的持有权
			mMediaRecorder = null;
			// 锁定相机
			mCamera.lock();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mMediaRecorder) {
			try {
				// stop throws a RuntimeException when nothing valid was recorded; that is caught
				// so cleanup still runs.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		releaseMediaRecorder();
		CameraUtils.releaseCamera();
	}

	@Override
	public void onOkClick(View v) {
		mediaBar.hideBar();
		// 保存地址;
		Intent intent = getIntent();
		intent.putExtra(OUT_PATH, filePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRemoveClick(View v) {
		// 删除该文件
		File file = new File(filePath);
		// The delete result is ignored; the screen then returns to the capture state.
		file.delete();
		mediaBar.hideBar();
		hidePreview();
		resetTitle();
	}

	@Override
	public void onStartClick(View v) throws IOException {
		switch (cameraType) {
		// Any other type does nothing.
		case TYPE_TAKE_PHOTO:
			takePicture();
			break;
		case TYPE_TAKE_VIDEO:
			takeVideo();
			break;
		}
	}

	private void takePicture() {
		Camera.Parameters params = mCamera.getParameters();  
        params.set("rotation", 90);  
        try{
        	sp.play(music, 1.0f, 1.0f, 0, 0, 1.0f);  
	        // The image arrives later in pictureCallback; errors thrown here show as a toast.
	        mCamera.takePicture(null, null, pictureCallback);
        }catch(Exception e){
        	Toast.makeText(this, "拍照错误:"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
	}

	private void takeVideo() throws IOException {
		if (!isRecorder) {
			if (prepareVideoRecorder()) {
				mMediaRecorder.start();
				Tools.showMsg(this, "开始录制视频");
				tvTime.setVisibility(View.VISIBLE);
				// Counts down from videoLength and reports the remaining milliseconds once per
				// second.
				countdownTool = new CountdownTool(videoLength,// 倒计时总时间
						1000// 时间间隔
				);
				countdownTool.setCountdownToolListener(countdownToolListener);
				countdownTool.start();
				mediaBar.setVideoEnd();
				isRecorder = true;
			}
		} else {
			stopRecordVideo();
		}
	}

	private CountdownTool.CountdownToolListener countdownToolListener = new CountdownTool.CountdownToolListener() {

		@Override
		public void update(long millisUntilFinished) {
			final String time = Tools.timeFormat(millisUntilFinished);
			// update may come off the UI thread, so the text is set through post.
			tvTime.post(new Runnable() {
				@Override
				public void run() {
					tvTime.setText(time);
				}
			});
		}

		@Override
		public void onStop() {
		}
	};

	private void stopRecordVideo() {
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		releaseMediaRecorder();
		mediaBar.setVideoStart();
		isRecorder = false;
		mediaBar.showBar();
		Tools.showMsg(this, "录制视频结束");
		countdownTool.stopTime();
		tvTime.setVisibility(View.GONE);
		// Shows the video's first frame as the preview before the user confirms or removes.
		showPreview(VideoUtils.getFirstImageFromVideo(filePath));
	}

	// 显示预览图
	private void showPreview(Bitmap bp) {
		ivPreview.setVisibility(View.VISIBLE);
		setTitle("是否确认保存？");
		ivPreview.setImageDrawable(new BitmapDrawable(bp));
	}

	// 隐藏预览图
	private void hidePreview() {
		ivPreview.setVisibility(View.GONE);
	}

	// 在录制的时候如果按了回退键。那么直接停止
	@Override
	public void onBackPressed() {
		// mMediaRecorder is non-null only between prepare and release, so back while recording
		// stops the recording instead of leaving.
		if (null == mMediaRecorder) {
			super.onBackPressed();
		} else {
			stopRecordVideo();
		}
	}

	// 设置相机标题
	private void setTitle(String title) {
		tvTitle.setText(title);
	}

	// 辅助对焦进程;
	private Runnable AutoFocusThread = new Runnable() {

		@Override
		public void run() {
			try {
				// Requests focus every three seconds. Any exception, such as from a released
				// camera, ends the loop silently.
				while (true) {
					mCamera.autoFocus(autoFocusCallback);
					Thread.sleep(3000);
				}
			} catch (Exception e) {
			}
		}
	};

	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Log.d(TAG, "对焦-》" + success);
			// A failed focus is retried at once, without waiting for the next three-second pass.
			if (!success) {
				mCamera.autoFocus(this);
			}
		}
	};

	// 使用Bitmap保存图片.
	private void saveBitmap(Bitmap bp, File pictureFile)
			throws FileNotFoundException, IOException {
		final BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(pictureFile));
		// Writes as JPEG at quality 50, replacing whatever the file held.
		bp.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		bos.flush();
		bos.close();
	}
}
