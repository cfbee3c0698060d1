/*
 * Collects five application photos (identity card front and back, health certificate, residence
 * permit front and back) and then opens the submit screen. Tapping an image slot stores its index,
 * 0 to 4, in PicTempMDL and opens a chooser for camera or gallery. onActivityResult turns the
 * result into a file path and passes it to setImg, which decodes and rotates the image,
 * JPEG-encodes it at quality 90 and stores the Base64 text for that slot. It also sets the slot's
 * picked flag and shows a thumbnail. The Next button checks the flags, copies the five strings
 * into PicTempMDL and forwards this activity's own intent extras to
 * JiaoguanDriverLicenseSubmitActivity.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.model.PicTempMDL;
import com.belrero.syjjxcy.util.ImageRotateUtil;
import com.belrero.syjjxcy.util.UrlUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.util.Base64;

public class JiaoguanDriverLicenseApplyNextActivity extends BaseActivity {
	
	/**
	 * The picked flags are static, so every instance of this activity shares them. init clears all
	 * five, setImg sets one to true for each stored photo, and the Next button reads them.
	 */
	private static boolean idcardFrontPicked;
	private static boolean idcardBehindPicked;
	private static boolean bodyProvePicked;
	private static boolean residenceFrontPicked;
	private static  boolean residenceBehindPicked;
	
	private ImageView ivIdcard_font;
	private ImageView ivIdcard_behind;
	private ImageView iv_body_prove;
	private ImageView iv_residence_front;
	private ImageView iv_residence_behind;
	
	Bitmap bmp;
	Bitmap bmp1;
	
	private Button btn_previous;
	private Button btn_next;
	

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult, to tell a
	 * gallery result from a camera result.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 相册照片

	private static final int CAMERA_WITH_DATA = 3023;

	/**
	 * The file the camera writes into. It is null after the activity is rebuilt, and
	 * onActivityResult then rebuilds it from PHOTO_DIR and Constants.path.
	 */
	private File mCurrentPhotoFile;
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
	
	/**
	 * Base64 JPEG text for slots 0 to 4, in order. An empty string means no photo was stored, and
	 * the two optional residence slots are passed on empty when skipped.
	 */
	private String imgString1 = "";
	private String imgString2 = "";
	private String imgString3 = "";
	private String imgString4 = "";
	private String imgString5 = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_license_add);
		
		// Views and click listeners are bound on every start, including a rebuild from saved
		// state.
		init();
		
	}
	/**
	 * Clears every picked flag, so photo state from an earlier instance is dropped. All five image
	 * views and both buttons share clickListener.
	 */
	private void init(){
		setTitle("驾驶证初次领证申请");
		idcardFrontPicked = false;
		idcardBehindPicked = false;
		bodyProvePicked = false;
		residenceFrontPicked = false;
		residenceBehindPicked = false;
		
		ivIdcard_font = (ImageView) findViewById(R.id.iv_idcard_front);
		ivIdcard_behind = (ImageView) findViewById(R.id.iv_idcard_behind);
		iv_body_prove = (ImageView) findViewById(R.id.iv_body_prove);
		iv_residence_front = (ImageView) findViewById(R.id.iv_residence_front);
		iv_residence_behind = (ImageView) findViewById(R.id.iv_residence_behind);
		
		
		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		ivIdcard_font.setOnClickListener(clickListener);
		ivIdcard_behind.setOnClickListener(clickListener);
		iv_body_prove.setOnClickListener(clickListener);
		iv_residence_front.setOnClickListener(clickListener);
		iv_residence_behind.setOnClickListener(clickListener);
		
		btn_previous.setOnClickListener(clickListener);
		btn_next.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Returns all five slots to the empty state: the string is cleared, the bitmap is removed and
	 * the add icon becomes the background. The picked flags are left as they are.
	 */
	private void clearData(){
		imgString1 = "";
		imgString2 = "";
		imgString3 = "";
		imgString4 = "";
		imgString5 = "";
		
		ivIdcard_font.setImageBitmap(null); 
		ivIdcard_behind.setImageBitmap(null); 
		iv_body_prove.setImageBitmap(null); 
		iv_residence_front.setImageBitmap(null); 
		iv_residence_behind.setImageBitmap(null); 
		
		ivIdcard_font.setBackgroundResource(R.drawable.ic_add);
		ivIdcard_behind.setBackgroundResource(R.drawable.ic_add);
		iv_body_prove.setBackgroundResource(R.drawable.ic_add);
		iv_residence_front.setBackgroundResource(R.drawable.ic_add);
		iv_residence_behind.setBackgroundResource(R.drawable.ic_add);
	}
	
	/**
	 * Opens a two-item chooser with nothing preselected (checked item -1), styled through a
	 * Theme_Light wrapper context. Any choice closes the dialog before acting.
	 */
	private void doPickPhotoAction() {
	    Context dialogContext = new ContextThemeWrapper(this,
	            android.R.style.Theme_Light);
	    String cancel = "返回";
	    String[] choices;
	    choices = new String[2];
	    choices[0] = "直接拍照";
	    choices[1] = "从相册中选择";
	    ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
	            android.R.layout.simple_list_item_1, choices);
	    final AlertDialog.Builder builder = new AlertDialog.Builder(
	            dialogContext);
	    builder.setTitle("请选择");
	    builder.setSingleChoiceItems(adapter, -1,
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    // which is the position in choices: 0 is the camera and 1 is the gallery.
	                    // The camera is used only when storage reports MEDIA_MOUNTED, because the
	                    // photo is written under external storage.
	                    switch (which) {
	                        case 0:
	                            String status = Environment
	                                    .getExternalStorageState();
	                            if (status
	                                    .equals(Environment.MEDIA_MOUNTED)) {

	                                doTakePhoto();// 用户点击了从相机获取
	                            } else {
	                                showShortToast("没有SD卡");
	                            }
	                            break;
	                        case 1:
	                            doPickPhotoFromGallery();// 从相册中去获取
	                            break;
	                    }
	                }
	            });
	    builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });

	    builder.create().show();
	}
	
	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
	    try {
	        PHOTO_DIR.mkdirs();
	        // The file name is also kept in Constants.path, so onActivityResult can rebuild the
	        // target file if mCurrentPhotoFile is lost while the camera app runs.
	        Constants.path = getPhotoFileName();
	        mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
	        // The empty file is created in advance. An IOException here is only logged, and the
	        // camera is still launched.
	        if (!mCurrentPhotoFile.exists()) {
	            try {
	                mCurrentPhotoFile.createNewFile();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        Intent intent = getTakePickIntent(mCurrentPhotoFile);
	        startActivityForResult(intent, CAMERA_WITH_DATA);
	    } catch (ActivityNotFoundException e) {
	        Toast.makeText(this, "无法启用拍照功能", Toast.LENGTH_LONG).show();
	    }
	}
	
	
	/**
	 * Builds an image-capture intent whose output URI comes from mCurrentPhotoFile, which
	 * doTakePhoto sets before calling. With return-data false, the full photo is expected in that
	 * file rather than in the result intent.
	 */
	public Intent getTakePickIntent(File f) {
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
	    intent.putExtra("return-data", false);
	    return intent;
	}

	/**
	 * 用当前时间给取得的图片命名
	 * */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
	    Date date = new Date(System.currentTimeMillis());
	    SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
	    return dateFormat.format(date) + ".jpg";
	}
	/**
	 * 从相册中取得
	 */
	protected void doPickPhotoFromGallery() {
	    try {
	        Intent intent = getPhotoPickIntent();
	        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	    } catch (ActivityNotFoundException e) {
	        Toast.makeText(this, "找不到相册", Toast.LENGTH_LONG).show();
	    }
	}

	/**
	 * Asks for any image type through ACTION_GET_CONTENT. The chosen item comes back as a URI in
	 * getData, which UrlUtil.getPath turns into a file path.
	 */
	public Intent getPhotoPickIntent() {
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	    intent.setType("image/*");
	    intent.putExtra("return-data", false);
	    return intent;
	}
	
	/**
	 * If decoding fails, a toast is shown and the slot stays as it was. If rotation throws, it is
	 * only logged and the unrotated bitmap is kept. An index outside 0 to 4 stores nothing.
	 */
	private void setImg(String img_path){
		 File flie = new File(img_path);
		 Bitmap tempBitmap = ImageUtil.decodeFile(flie);
		 if (tempBitmap == null) {
			 showShortToast("图片读取失败");
			 return;
		 }
		 try {
			 tempBitmap = ImageRotateUtil.rotateBitmap(tempBitmap,img_path);
		 } catch (Exception e) {
			 e.printStackTrace();
			 System.out.println("图片旋转失败");
		 }
		 
		 ByteArrayOutputStream bao = new ByteArrayOutputStream();  
		 // The upload bytes come from the rotated bitmap at JPEG quality 90, and they are
		 // independent of the smaller thumbnail below.
		 tempBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao); 
		 byte[] ba = bao.toByteArray();
		 
		 // The thumbnail is decoded from Bitmap2Bytes of the same bitmap, sampled to about 82 dp
		 // on each side as converted by DensityHelper.
		 Bitmap bmp = ImageUtil.decodeSampledBitmapFromByte(ImageUtil.Bitmap2Bytes(tempBitmap),
		 		DensityHelper.dip2px(this, 82.0F), DensityHelper.dip2px(this, 82.0F));
		 
		 // The index set by clickListener before the chooser opened decides the slot: for example,
		 // index 3 fills imgString4, residenceFrontPicked and iv_residence_front.
		 if(PicTempMDL.getImgIndex()==0){
			 imgString1 = Base64.encodeBytes(ba);
			 idcardFrontPicked = true;
			 ivIdcard_font.setImageBitmap(bmp); 
		 }else if(PicTempMDL.getImgIndex()==1){
			 imgString2 = Base64.encodeBytes(ba);
			 idcardBehindPicked = true;
			 ivIdcard_behind.setImageBitmap(bmp); 
		 }else if(PicTempMDL.getImgIndex()==2){
			 imgString3 = Base64.encodeBytes(ba);
			 bodyProvePicked = true;
			 iv_body_prove.setImageBitmap(bmp); 
		 }else if(PicTempMDL.getImgIndex()==3){
			 imgString4 = Base64.encodeBytes(ba);
			 residenceFrontPicked = true;
			 iv_residence_front.setImageBitmap(bmp); 
		 }else if(PicTempMDL.getImgIndex()==4){
			 imgString5 = Base64.encodeBytes(ba);
			 residenceBehindPicked = true;
			 iv_residence_behind.setImageBitmap(bmp); 
		 }
		
	}
	/**
	 * 选择图片的返回函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    switch (requestCode) {

	        case PHOTO_PICKED_WITH_DATA:{// 调用Gallery返回的
	        	// A null intent is ignored. Otherwise the URI goes through UrlUtil.getPath, and
	        	// the returned path goes straight into setImg.
	        	if(data != null){
		            Uri uri = data.getData();
		            String img_path = UrlUtil.getPath(this, uri);
		            setImg(img_path);
		            
	        	}
	            break;
	        }
	        case CAMERA_WITH_DATA: {// 照相机程序返回的
	        	// Any result other than a cancel is treated as a photo written to
	        	// mCurrentPhotoFile.
	        	if(resultCode != RESULT_CANCELED){
		            // The field is null when the activity was rebuilt while the camera ran. The
		            // file is rebuilt from Constants.path, which doTakePhoto stored before
		            // launching.
		            if (mCurrentPhotoFile == null) {
		                mCurrentPhotoFile = new File(PHOTO_DIR, Constants.path);
		                if (!mCurrentPhotoFile.exists()) {
		                    try {
		                        mCurrentPhotoFile.createNewFile();
		                    } catch (IOException e) {
		                        e.printStackTrace();
		                    }
		                }
		            }
		            setImg(mCurrentPhotoFile.getPath());
	        	}
	        	break;
	        }
	        default:
	            break;
	    }

	}
	
	/**
	 * Each image view records its slot index before opening the chooser, because setImg reads that
	 * index when the result arrives.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_idcard_front){
				PicTempMDL.setImgIndex(0);
				doPickPhotoAction();
				
			}else if (v.getId() == R.id.iv_idcard_behind) {
				PicTempMDL.setImgIndex(1);
				doPickPhotoAction();
			}else if (v.getId() == R.id.iv_body_prove) {
				PicTempMDL.setImgIndex(2);
				doPickPhotoAction();
			} else if (v.getId() == R.id.iv_residence_front) {
				PicTempMDL.setImgIndex(3);
				doPickPhotoAction();
			}else if (v.getId() == R.id.iv_residence_behind) {
				PicTempMDL.setImgIndex(4);
				doPickPhotoAction();
			} else if (v.getId() == R.id.btn_previous){
				Back();
			}else if (v.getId() == R.id.btn_next){
				// The identity card front, back and health certificate are required. The residence
				// pair is optional but must be both or neither: front without back shows the
				// toast, and neither picked proceeds with slots 3 and 4 empty.
				if(idcardFrontPicked&&idcardBehindPicked&&bodyProvePicked){ //身份证正反面和体检证明必须上传
					if((residenceFrontPicked==true&&residenceBehindPicked==false)
							||(residenceFrontPicked==false&&residenceBehindPicked==true)){ //非沈阳户口，提示还需上传居住证照片
						showLongToast("非沈阳户口，还需居住证照片");
					} else {
						// The form extras from the previous screen are forwarded unchanged. The
						// photos travel through the static setters of PicTempMDL instead of the
						// intent.
						Bundle bundle = getIntent().getExtras();
						PicTempMDL.setIdcard_front(imgString1);
						PicTempMDL.setIdcard_behind(imgString2);
						PicTempMDL.setBody_prove(imgString3);
						PicTempMDL.setResidence_front(imgString4);
						PicTempMDL.setResidence_behind(imgString5);
						
						Intent it = new Intent(JiaoguanDriverLicenseApplyNextActivity.this,
								com.belrero.syjjxcy.JiaoguanDriverLicenseSubmitActivity.class);
						it.putExtras(bundle);
						startActivity(it);
					}
					
				} else {
					showLongToast("资料不全，请填写完整");
				}
				
			}
		}
	};
	
	/**
	 * These overrides only call super, so no photo strings are saved. After recreation the strings
	 * are empty and init clears the flags.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
}
