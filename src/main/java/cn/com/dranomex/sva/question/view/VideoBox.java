/*
 * A question box whose options let the user record a video with the camera app, keep its file path
 * as the answer, and show a scaled frame as a preview. createOption builds one VideoOption per
 * option, and each one registers itself with examManage for activity results. Recording sends a
 * capture intent with request code 222 that writes to a time-stamped mp4 path. On RESULT_OK that
 * path goes to setPath, which registers the file with examManage and shows the path and preview.
 * The box-level flag is shared by every option and is returned by getIsSkip.
 */
package cn.com.dranomex.sva.question.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

@SuppressLint("ViewConstructor")
public class VideoBox extends QuestionBoxView {

	/**
	 * The flag. 能否跳过的判断
	 */
	public boolean flag = false;

	/** {@inheritDoc} */
	public VideoBox(Context context) {
		super(context);
	}

	/** {@inheritDoc} */
	public VideoBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** {@inheritDoc} */
	public VideoBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** {@inheritDoc} */
	public VideoBox(Context context, AttributeSet attrs, int defStyle,
			int styleRes) {
		super(context, attrs, defStyle, styleRes);
	}

	/**
	 * Load data.
	 * 
	 * @param question
	 *            the question
	 * @param parentAnswer
	 *            the parent answer
	 */
	public void loadData(Question question, List<QuestionAnswer> parentAnswer) {
		super.loadData(question, parentAnswer);
	}

	/** {@inheritDoc} */
	@Override
	protected QuestionOption createOption(Option op) {
		VideoOption videoOption = new VideoOption(op, getActionManage());
		return videoOption;
	}

	/**
	 * The Class VideoOption.
	 */
	protected class VideoOption extends QuestionOption implements
			OnActivityResult {

		/** The video code. */
		protected int videoCode = 222;

		/** The path. */
		protected String path;

		/** The path text view. */
		private final TextView txtPath;

		/** The play video code. */
		protected int playVideoCode = 223;

		/** The temp path. */
		private String tempPath;// 临时文件

		/**
		 * Gets the checks if is skip.
		 * 
		 * @return the checks if is skip
		 */
		protected boolean getIsSkip() {
			// Reads the outer box's flag, so a skip restored into any option makes every option of
			// the box report skipped.
			return flag;
		}

		/**
		 * The has photo.
		 */
		private boolean hasPhoto = false;

		/**
		 * The path image.
		 */
		private final ImageView pathImage;

		/**
		 * The is take photo.
		 */
		private boolean isTakePhoto = false;

		/**
		 * The back image.
		 */
		private final ImageView backImage;

		/**
		 * The play button.
		 */
		private final Button btnPlay;
		/**
		 * The record button.
		 */
		private final Button btnRec;

		/**
		 * Start take video.
		 */
		protected void startTakeVideo() {
			if (tempPath == null)
				tempPath = FilePathTool.videoBasePath + Tools.getTimeFormat()
						+ ".mp4";
			// EXTRA_OUTPUT asks the camera app to write to tempPath. onActivityResult therefore
			// reads tempPath and never the returned Intent data.
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					tempPath)));
			isTakePhoto = true;
			examManage.startActivity(intent, videoCode);
		}

		/** {@inheritDoc} */
		public VideoOption(Option option, ActionManage actionManage) {
			super(option, actionManage);
			rootView = (LinearLayout) View.inflate(getContext(),
					R.layout.question_video_test, null);
			// Registered in the constructor so that onActivityResult can reach this option. The
			// option filters results by request code itself.
			examManage.registerOnActivityResult(this);

			txtPath = (TextView) rootView.findViewById(R.id.txtPath);

			btnPlay = (Button) rootView.findViewById(R.id.btn_play);
			btnRec = (Button) rootView.findViewById(R.id.btn_rec);

			pathImage = (ImageView) rootView.findViewById(R.id.video_image);
			backImage = (ImageView) rootView
					.findViewById(R.id.video_image_back);

			btnPlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// path is non-null only after setPath succeeded, which is also when hasPhoto
					// became true.
					if (hasPhoto) {
						// 播放视频
						Uri uri = Uri.fromFile(new File(path));
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "video/mp4");
						examManage.startActivity(intent, playVideoCode);

					}
				}
			});

			btnRec.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startTakeVideo();
				}
			});

		}

		/**
		 * Gets the value.
		 * 
		 * @return the value
		 */
		protected String getValue() {
			return path;
		}

		/**
		 * Gets the title.
		 * 
		 * @return the title
		 */
		protected String getTitle() {
			return option.getTitle();
		}

		/**
		 * Gets the qid.
		 * 
		 * @return the qid
		 */
		protected String getQid() {
			return option.getQoId();
		}
		
		/**
		 * 重写setCheck
		 */
		@Override
		protected void setCheck() {
		}
		
		/**
		 * 重写getTitno
		 */
		@Override
		protected String getTitno() {
			return null;
		}

		/** {@inheritDoc} */
		@Override
		public void setAnswer(QuestionAnswer qa) {
			// A saved non-empty value is restored through setPath, which also ignores it if the
			// file no longer exists.
			String value = qa.getValue();
			if (value != null && !value.equals(""))
				setPath(value);
			// Only a skipped answer changes flag. A non-skipped one leaves it as it was.
			if (qa != null && qa.isSkip()) {// 判断是否为跳过
				flag = true;
			}

			if (qa != null) {
				qa.setQid(getQid());
			}
		}

		/** {@inheritDoc} */
		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			if (videoCode == requestCode) {// 录像结束结果
				if (resultCode == Activity.RESULT_OK) {
					if (isTakePhoto) {
						setPath(tempPath);
						isTakePhoto = false;
					}
				} else {
					// A cancelled or failed capture clears isTakePhoto but keeps any earlier path
					// and preview.
					isTakePhoto = false;
				}
			}
		}

		/**
		 * Gets the path.
		 * 
		 * @return the path
		 */
		public String getPath() {
			return path;
		}

		/**
		 * Sets the path.
		 * 
		 * @param path
		 *            the new path
		 */
		public void setPath(String path) {
			// A path to a missing file is ignored entirely: no file is registered and neither the
			// UI nor the state changes.
			if (new File(path).exists()) {
				String qid = question.getNo();
				// The file is registered under the enclosing box's question number, passing 3 as
				// FileBean's third argument.
				FileBean bean = new FileBean(qid, path, 3);
				examManage.addFile(qid, bean);
				txtPath.setText(path);
				setImage(path);
				this.path = path;
				hasPhoto = true;
			}
		}

		/**
		 * Sets the image.
		 * 
		 * @param path
		 *            the new image
		 */
		public void setImage(String path) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(path);
			// Without a time argument, MediaMetadataRetriever picks a representative frame of the
			// video.
			Bitmap bm = mmr.getFrameAtTime();// 获取视频的代表帧
			// The frame is scaled to roughly fit 540 by 310, and the preview then replaces the
			// backImage placeholder.
			Bitmap newbBtmap = ratio(bm, 540, 310);
			pathImage.setImageBitmap(newbBtmap);
			pathImage.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
		}

		/**
		 * 图片加载方式.
		 * 
		 * @param image
		 *            Bitmap type
		 * @param pixelW
		 *            the pixel w
		 * @param pixelH
		 *            the pixel h
		 * @return the bitmap
		 */
		public Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, os);
			// Integer division means a re-encode at quality 50 happens only from 1025 KB upward.
			// For example, 1,049,600 bytes gives 1025.
			if (os.toByteArray().length / 1024 > 1024) {
				os.reset();
				image.compress(Bitmap.CompressFormat.JPEG, 50, os);
			}
			ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Config.ALPHA_8;
			// With inJustDecodeBounds set, this decode fills only outWidth and outHeight.
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			options.inJustDecodeBounds = false;
			int w = options.outWidth;
			int h = options.outHeight;
			int be = 1;
			// Landscape 1920x1080 gives a sample size of (int)(1920/540) = 3. Portrait 1080x1920
			// gives (int)(1920/310) = 6. A square frame matches neither branch and keeps 1.
			if (w > h && w > pixelW) {
				be = (int) (options.outWidth / pixelW);
			} else if (w < h && h > pixelH) {
				be = (int) (options.outHeight / pixelH);
			}
			if (be <= 0)
				be = 1;
			options.inSampleSize = be;
			is = new ByteArrayInputStream(os.toByteArray());
			bitmap = BitmapFactory.decodeStream(is, null, options);
			return bitmap;

		}

	}
}
