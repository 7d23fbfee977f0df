/*
 * Lets a question collect any number of camera photos. Each option starts the camera through
 * PickPhotoUtil, and when the activity result reaches it, setPath registers the file with
 * examManage, downsamples it, stamps it with time and address, rewrites it, and shows a thumbnail
 * and a running count. The photos live in pathList as maps; getValue returns that list's string
 * form, and setAnswer parses the paths back out of it. Tapping the thumbnail lists the photos in a
 * dialog, and picking one removes it from examManage and from the list. The box-level flag records
 * a skipped answer and is reset by each new option.
 */
package cn.com.dranomex.sva.question.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.adapter.PhotoAllListAdapter;
import cn.com.dranomex.sva.adapter.PhotoAllListAdapter.DataHolder;
import cn.com.dranomex.sva.bean.FileBean;
import cn.com.dranomex.sva.question.ActionManage;
import cn.com.dranomex.sva.question.vo.Option;
import cn.com.dranomex.sva.question.vo.Question;
import cn.com.dranomex.sva.question.vo.QuestionAnswer;
import cn.com.dranomex.sva.utils.FilePathTool;
import cn.com.dranomex.sva.utils.ImageUtil;
import cn.com.dranomex.sva.utils.NewToast;
import cn.com.dranomex.sva.utils.PickPhotoUtil;
import cn.com.dranomex.sva.utils.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAllBox extends QuestionBoxView {

	public PhotoAllBox(Context context) {
		super(context);
	}

	public PhotoAllBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoAllBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PhotoAllBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Reset to false by every PhotoAllOption constructor and set to true by setAnswer for a
	 * skipped answer; getIsSkip returns it.
	 */
	public boolean flag = false;

	@Override
	public void loadData(Question q, List<QuestionAnswer> qas) {
		super.loadData(q, qas);
	}

	protected QuestionOption createOption(Option op) {
		return new PhotoAllOption(op, getActionManage());
	}

	protected class PhotoAllOption extends QuestionOption implements OnActivityResult {

		private ImageView imageView; 	//默认相机
		private TextView ivOnPath;		//照片路径
		private TextView ivOnSize;		//照片张数
		protected int photoCode = 111; 	//摄影标示
		protected String path;
		private String tempPath;
		private boolean hasPhoto = false;
		private boolean isTakePhoto = false;
		/**
		 * Each entry holds "path" (the file), "photosize" (the key given to examManage, e.g. "5%2"
		 * for question 5's second photo) and "bitmaptemp" (the thumbnail, which is missing when
		 * decoding failed).
		 */
		private List<Map<String, Object>> pathList = new ArrayList<Map<String, Object>>();
		private ImageView ivOnPhoto;
		/**
		 * Only ever increases, because deleting a photo does not decrement it; after deleting
		 * "5%2", the next photo gets "5%3", so keys are never reused.
		 */
		int photoSize = 0;

		public PhotoAllOption(Option op, ActionManage dm) {
			super(op, dm);
			flag = false;
			rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_photo, null);
			imageView = (ImageView) rootView.findViewById(R.id.ivPhoto);
			ivOnPhoto = (ImageView) rootView.findViewById(R.id.ivOnPhoto);
			ivOnPath = (TextView) rootView.findViewById(R.id.ivOnPath);
			ivOnSize = (TextView) rootView.findViewById(R.id.ivOnSize);
			// Registering here is what lets examManage hand camera results to onActivityResult.
			examManage.registerOnActivityResult(this);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startTakePhoto();
				}
			});
			ivOnPhoto.setOnClickListener(imageOnClickListener);
		}

		@Override
		protected boolean getIsSkip() {
			return flag;
		}

		protected void startTakePhoto() {
			tempPath = FilePathTool.photoBasePath + Tools.getTimeFormat() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
			// isTakePhoto is set before launching, so onActivityResult accepts only a result that
			// follows this call; the capture writes to tempPath, a timestamped name under
			// photoBasePath.
			isTakePhoto = true;
			PickPhotoUtil.getInstance().takePhoto(examManage.getActivity(), "tempPhoto", tempPath);
		}

		View.OnClickListener imageOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewToast.makeText("单击照片删除");
				// Rows are built in pathList order, so the dialog's clicked index which points
				// back to the same pathList entry.
				List<DataHolder> dataHolderList = new ArrayList<PhotoAllListAdapter.DataHolder>();
				for (Map<String, Object> m : pathList) {
					DataHolder tempHolder = new DataHolder((String) m.get("path"), (Bitmap) m.get("bitmaptemp"));
					dataHolderList.add(tempHolder);
				}
				PhotoAllListAdapter adapter = new PhotoAllListAdapter(getContext(), dataHolderList);
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String s = (String) pathList.get(which).get("photosize");
						// Unregisters the photo by its "photosize" key before dropping its entry.
						examManage.removeFile(s);
						pathList.remove(which);
						NewToast.makeText("已删除");
						if (pathList.size() != 0) {
							ivOnSize.setVisibility(View.VISIBLE);
							ivOnSize.setText("已拍摄" + pathList.size() + "张照片");
						} else {
							ivOnSize.setVisibility(View.GONE);
						}
						// After a deletion the preview falls back to the thumbnail of the last
						// remaining photo.
						if (pathList.size() != 0) {
							Bitmap b = (Bitmap) pathList.get(pathList.size() - 1).get("bitmaptemp");
							ivOnPhoto.setImageBitmap(b);
							ivOnPhoto.setVisibility(View.VISIBLE);
							ivOnPath.setVisibility(View.GONE);
						} else {
							ivOnPhoto.setVisibility(View.GONE);
						}
					}
				});
				builder.create();
				builder.show();
			}
		};

		@Override
		protected String getTitle() {
			return option.getTitle();
		}

		@Override
		protected String getQid() {
			return option.getQoId();
		}

		@Override
		protected String getTitno() {
			return null;
		}

		@Override
		protected String getValue() {
			// Produces the list's toString form, e.g. "[{path=/sd/a.jpg, photosize=5%1,
			// bitmaptemp=...}]"; HashMap key order is not fixed, which is why restorePaths
			// searches for "path=" anywhere.
			return pathList.toString();
		}

		@Override
		protected void setCheck() {

		}

		@Override
		public void setAnswer(QuestionAnswer qa) {
			// Restores the stored value as one path, or else each "path=" entry of the stored list
			// value, when that file still exists; null or empty answers restore nothing.
			String ans = qa == null ? null : qa.getValue();
			if(ans != null && !ans.equals("")){
				File f = new File(ans);
				if(f.exists())
					setPath(ans);
				else
					restorePaths(ans);
			}
			if (qa != null && qa.isSkip()) {
				flag = true;
			}
			// Stamps the answer with this option's id, taken from getQid.
			if (qa != null) {
				qa.setQid(getQid());
			}
		}

		// Reads each "path=" entry from a stored list value and restores the files that still exist.
		private void restorePaths(String ans) {
			int i = ans.indexOf("path=");
			while (i >= 0) {
				int start = i + 5;
				int end = ans.indexOf(", ", start);
				int close = ans.indexOf("}", start);
				// A path ends at the next ", " or "}", whichever comes first. Example:
				// "[{photosize=5%1, path=/sd/a.jpg}]" has no ", " after the path, so end becomes
				// the "}" index and p is "/sd/a.jpg".
				if (end < 0 || (close >= 0 && close < end)) end = close;
				if (end < 0) end = ans.length();
				String p = ans.substring(start, end);
				if (!p.equals("") && new File(p).exists()) setPath(p);
				// Searching again from end moves past the entry just read, so the loop stops once
				// no "path=" remains.
				i = ans.indexOf("path=", end);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The camera's request code PickPhotoUtil.TAKE_PHOTO differs from photoCode (111).
			if (resultCode == Activity.RESULT_OK && requestCode == PickPhotoUtil.TAKE_PHOTO && isTakePhoto) {
				setPath(tempPath);
				// Clearing the flag means a repeated result does not add the same file twice.
				isTakePhoto = false;
			}
		}

		private void setPath(String path) {
			// Incremented before the key is built, so the first photo of question 5 gets "5%1".
			photoSize++;
			String qNo = PhotoAllBox.this.question.getNo();
			Log.e("photoSize:", "photo:" + photoSize);
			this.path = path;
			// The file is registered before any decoding, so it stays registered even if display
			// fails below.
			examManage.addFile(qNo + "%" + photoSize, new FileBean(qNo, this.path, FileBean.TYPE_IMG));
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("path", path);
			m.put("photosize", qNo + "%" + photoSize);

			String temptime = examManage.getTemptime();
			String address = examManage.getAddress();
			Log.e("bitmapimage", isConn(getContext()) + "");
			try {
				// Downsamples to fit 1920 by 1080; if compressImage throws, the downsampled bitmap
				// is kept.
				Bitmap b = ratio(path, 1920f, 1080f);
				//根据图片大小压缩
				try {
					b = compressImage(b);
				}catch (Exception e){

				}

				// The file on disk is overwritten at JPEG quality 50 only when there is a time or
				// address to draw; otherwise the camera's file is left as it was.
				if((temptime != null && !temptime.equals("")) || (address != null && !address.equals(""))) {
					if (temptime != null && !temptime.equals("")){
						b = ImageUtil.drawTextToRightBottom(getContext(),b, temptime, 22,Color.RED, 3,3);
					}

					if (address != null && !address.equals("")) {
						b = ImageUtil.drawTextToRightBottom(getContext(),
								b, address, 22, Color.RED, 3,30);
					}
					try {
						Log.e("bitmapimage", "bit5");
						FileOutputStream out = new FileOutputStream(path);
						b.compress(Bitmap.CompressFormat.JPEG, 50, out);
						Log.e("bitmapimage", "bit6");
						out.flush();
						out.close();
						Log.e("bitmapimage", "bit7");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The thumbnail is decoded again from the file on disk, so it shows any stamps
				// written above.
				b = ratio(path, 540f, 310f);
				ivOnPhoto.setImageBitmap(b);
				ivOnPhoto.setVisibility(View.VISIBLE);
				ivOnPath.setVisibility(View.GONE);
				m.put("bitmaptemp", b);
			}catch (Exception e){
				NewToast.makeText("照片显示异常，已转为文字路径显示，不影响答卷本身");
				ivOnPath.setVisibility(View.VISIBLE);
				ivOnPath.setText("照片路径:"+ path);
			}
			pathList.add(m);
			if(pathList.size() != 0){
				ivOnSize.setVisibility(View.VISIBLE);
				ivOnSize.setText("已拍摄"+pathList.size()+"张照片");
			} else {
				ivOnSize.setVisibility(View.GONE);
			}
			hasPhoto = true;
		}

		/**
		 * The first decode reads only the dimensions. inSampleSize is then the whole-number ratio
		 * of the longer side to its bound: 4000x3000 against 1920 gives 4000/1920 = 2, which
		 * decodes to 2000x1500, while 3000x4000 against 1080 gives 3. Square images keep a sample
		 * size of 1.
		 */
		public Bitmap ratio(String pathN, float pageWidth, float pageHeight) {
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inJustDecodeBounds = true;
			ops.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap createBitmap = BitmapFactory.decodeFile(pathN, ops);
			ops.inJustDecodeBounds = false;
			int stdWidth = ops.outWidth;
			int stdHeight = ops.outHeight;
			int imgSize = 1;
			if (stdWidth > stdHeight && stdWidth > pageWidth) {
				imgSize = (int) (ops.outWidth / pageWidth);
			} else if (stdWidth < stdHeight && stdHeight > pageHeight) {
				imgSize = (int) (ops.outHeight / pageHeight);
			}
			if (imgSize <= 0) {
				imgSize = 1;
			}
			ops.inSampleSize = imgSize;
			createBitmap = BitmapFactory.decodeFile(pathN, ops);
			return createBitmap;
		}

		/**
		 * Encodes the file at quality indexX and lowers the quality by 10 until the result is at
		 * most maxSizeKb, then writes it back to path at quality 50; every exception is swallowed.
		 */
		private void compressImage(String path, int maxSizeKb, int indexX){
			try {
				Bitmap source = BitmapFactory.decodeFile(path, null);  //原图
			Log.e("bitmapimage", "bit1");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int quality = indexX;
			source.compress(Bitmap.CompressFormat.JPEG, indexX, baos);  //质量压缩方法，把压缩后的数据存放到baos中
			Log.e("bitmapimage", "bit2");
			int keyKb = maxSizeKb;
			while (baos.toByteArray().length / 1024 > keyKb) {      //循环判断压缩后图片是否大于限定大小,大于继续压缩
				Log.e("bitmapimage", "bit3"+baos.toByteArray().length);
				quality -= 10;
				baos.reset();
				source.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			Log.e("bitmapimage", "bit4");
			source = BitmapFactory.decodeStream(
					new ByteArrayInputStream(baos.toByteArray()), null, null);
			try {
				Log.e("bitmapimage", "bit5");
				FileOutputStream out = new FileOutputStream(path);
				source.compress(Bitmap.CompressFormat.JPEG, 50, out);
				Log.e("bitmapimage", "bit6");
				out.flush();
				out.close();
				Log.e("bitmapimage", "bit7");
			} catch (IOException e) {
				e.printStackTrace();
			}
			} catch (Exception e){

			}
		}

		/**
		 * The first encode is at quality 100. While the result is over 500 KB it re-encodes at
		 * options and then lowers it, so the qualities tried run 100, 100, 90, 80 and so on. It
		 * returns the decoded last encoding.
		 */
		public Bitmap compressImage(Bitmap image) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			while (baos.toByteArray().length / 1024 > 500) {
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());
			Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
			return bitmap;
		}


	}

	/**
	 * True only when there is an active network and it reports itself available; setPath logs the
	 * result.
	 */
	public static boolean isConn(Context context){
		boolean bisConnFlag=false;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

}
