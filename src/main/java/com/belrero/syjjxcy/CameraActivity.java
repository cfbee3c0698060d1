/*
 * Full-screen camera screen that shows a live preview, autofocuses and, when the capture button is
 * pressed, lights the torch if flash is enabled, takes a JPEG, saves it under the DCIM/Camera
 * folder of external storage and finishes with the saved path as its result. The outer activity
 * owns the Camera field. The inner SurfaceView opens the camera when its surface is created,
 * configures sizes when the surface changes and starts a focus pass. A focus pass with the capture
 * flag set leads to takePicture, whose callback writes the file, releases the camera, sets isDown
 * and finishes. onPause releases the camera only when that callback has not already done so.
 */
package com.belrero.syjjxcy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.syjjxcy.util.DialogHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class CameraActivity extends Activity implements OnClickListener {
	public static Drawable d;

	/**保存图片的路径**/
	private final static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
	
	/**相机对象**/
	private Camera camera = null;
	
	/**绘画的surfaceview**/
	private CameraView cv = null;
	
	private Button btnTakePic = null;
	
	/**自定义控件的布局**/
	private LinearLayout cameraContainer = null;
	
	/**intent**/
	private Intent mIntent = new Intent();
	
	/**是否开启闪光灯**/
	private boolean isOn = true;
	
	/**
	 * Set by the first capture-button press; once set, later presses and preview taps start no
	 * further focus pass.
	 */
	private boolean isGeting = false;
	
	/**
	 * Set after the picture callback has released the camera, so onPause does not stop or release
	 * it a second time.
	 */
	private boolean isDown = false;
	
	/**
	 * Read by autoFocusCallback when focus completes: true means take a picture, false means focus
	 * only.
	 */
	private boolean isTakePictures;
	
	private ImageView ivShow;
	
	private TextView tvTitle;
	
	private ToggleButton tbLight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_camear);
		
		cameraContainer = (LinearLayout) findViewById(R.id.cameraView);
		btnTakePic = (Button) findViewById(R.id.btn_take_pic);
		ivShow = (ImageView) findViewById(R.id.iv_masking);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tbLight = (ToggleButton) findViewById(R.id.tb_light);
		
		cv = new CameraView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		cameraContainer.addView(cv, params);
		
		cv.setOnClickListener(this);
		btnTakePic.setOnClickListener(this);
		// The default result is cancel; only a saved picture whose file length matches the
		// captured data replaces it with RESULT_OK and the path.
		setResult(RESULT_CANCELED, mIntent);
		
		// An optional res_id extra supplies an overlay image shown over the preview; without it
		// the overlay is hidden.
		if (getIntent().getIntExtra("res_id", -1) != -1) {
			ivShow.setImageResource(getIntent().getIntExtra("res_id", -1));
		} else {
			ivShow.setVisibility(View.INVISIBLE);
		}
		
		if (getIntent().getStringExtra("title") != null) {
			tvTitle.setText(getIntent().getStringExtra("title"));
		} else {
			tvTitle.setVisibility(View.INVISIBLE);
		}
		
		tbLight.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// The toggle's checked state turns the flash off: checked gives isOn false,
				// unchecked gives true, which matches the field's default.
				isOn = !isChecked;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The capture button focuses and then shoots; a tap on the preview only refocuses, and
		// only while no capture has been started.
		if (v.equals(btnTakePic)) {
			if (!isGeting) {
				isGeting = true;
				cv.automaticFocusing(true);
			}
		} else if (v.equals(cv) && !isGeting) {
			cv.automaticFocusing(false);
		}
	}
	
	class CameraView extends SurfaceView {
		
		private SurfaceHolder holder = null;
		
		/**
		 * Shared by both size pickers; it sorts sizes by ascending width.
		 */
		CameraSizeComparator sizeComparator = new CameraSizeComparator();
		
		public CameraView(Context context) {
			super(context);
			holder = this.getHolder();
			holder.addCallback(new SurfaceHolder.Callback() {
				// Runs after surfaceCreated and returns early if no camera could be opened;
				// otherwise it sets JPEG output, sizes chosen against the display width, quality
				// 80 and zero rotation, then starts the preview and a focus-only pass.
				public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) {
					if (camera == null) return;
					
					Camera.Parameters parameters = camera.getParameters();
					parameters.setPictureFormat(ImageFormat.JPEG);
					
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					
					// With a display width of 1280 and supported sizes 640x480, 1280x720 and
					// 1600x1200, the scan skips 640 and 1280 because neither is wider than 1280,
					// and takes 1600x1200, whose ratio of 1.33 is within 0.2 of 1.3.
					Size previewSize = getPreviewSize(parameters.getSupportedPreviewSizes(), display.getWidth());
					Size pictureSize = getPictureSize(parameters.getSupportedPictureSizes(), display.getWidth());
					
					parameters.setPreviewSize(previewSize.width, previewSize.height);
					parameters.setPictureSize(pictureSize.width, pictureSize.height);
					
					parameters.set("orientation", "landscape");
					
					parameters.set("rotation", 0);
					parameters.setJpegQuality(80);
					
					camera.setParameters(parameters);
					camera.startPreview();
					automaticFocusing(false);
				}

				// Opens the camera and binds the preview to this surface; if binding throws, the
				// camera is released and left null, so surfaceChanged skips configuration.
				public void surfaceCreated(SurfaceHolder holder) {
					try {
						camera = Camera.open();
					} catch (Exception e) {
						// A retry happens only if an earlier instance is still held. If no camera is
						// open afterwards, an error is shown and the screen finishes.
						if(camera != null){
							camera.stopPreview();
							camera.release();
							camera = null;
							try {
								camera = Camera.open();
							} catch (Exception e2) {
								DialogHelper.showTost(CameraActivity.this, "相机初始化错误！");
								CameraActivity.this.finish();
								return;
							}
						}
						if (camera == null) {
							DialogHelper.showTost(CameraActivity.this, "相机初始化错误！");
							CameraActivity.this.finish();
							return;
						}
					}
					
					try {
						camera.setDisplayOrientation(0);
						camera.setPreviewDisplay(holder);
					} catch (IOException e) {
						camera.release();
						camera = null;
						e.printStackTrace();
					}
				}
				
				public void surfaceDestroyed(SurfaceHolder holder) {}
			});
		}
		
		/**
		 * 自动聚焦
		 * @param isTakePicture 点击对焦后拍照
		 */
		public void automaticFocusing(boolean isTakePicture) {
			// Stored in the outer field because autoFocusCallback reads it later, when focus
			// completes.
			isTakePictures = isTakePicture;
			if (isTakePictures) {
				// With flash enabled, torch mode is switched on and the calling thread pauses 500
				// ms before autofocus starts; the picture callback switches it off again.
				if(isOn){
					Camera.Parameters parameter= camera.getParameters(); 
					parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);//打开闪光灯
					
					camera.setParameters(parameter);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Autofocus reports back through autoFocusCallback, which acts on isTakePictures
			// whatever the success flag.
			camera.autoFocus(autoFocusCallback);
		}
		
		/**
		 * 获取相机实例
		 * @return CameraView实例
		 */
		public CameraView getInstance(){  
            // Each call builds a new view; the activity itself uses the one created in onCreate.
            return new CameraView(CameraActivity.this);  
        }
        
        /**
         * 获取预览大小
         */
	    public Size getPreviewSize(List<Size> list, int th){
	        // Sorting reorders the caller's list in place. The scan keeps the last size seen and
	        // stops at the first one wider than th with a ratio near 1.3, so if none matches the
	        // widest size is returned, and an empty list gives null.
	        Collections.sort(list, sizeComparator);
	        Size s = null;
	        for(Size size:list){
	            s = size;
	            if((size.width > th) && equalRate(size, 1.3f)){ 
	                break;
	            }
	        }
	        return s;
	    }
	    
	    /**
	     * 获取照片大小
	     */
	    public Size getPictureSize(List<Size> list, int th){
	        // Same selection as getPreviewSize, applied to picture sizes: the first width above th
	        // with a ratio within 0.2 of 1.3, else the widest size, else null for an empty list.
	        Collections.sort(list, sizeComparator);
	        Size s = null;
	        for(Size size:list){
	            s = size;
	            if((size.width > th) && equalRate(size, 1.3f)){
	                break;
	            }
	        }
	        return s;
	    }
	    
	    public boolean equalRate(Size s, float rate){
	        // For rate 1.3 this accepts ratios from 1.1 to 1.5: 640x480 gives 1.333, a difference
	        // of 0.033, so true; 1920x1080 gives 1.778, a difference of 0.478, so false.
	        float r = (float)(s.width)/(float)(s.height);
	        if(Math.abs(r - rate) <= 0.2){
	            return true;
	        }else{
	            return false;
	        }
	    }
	    
	    public class CameraSizeComparator implements Comparator<Size>{
	        public int compare(Size lhs, Size rhs) {
	            // Compares width only, so sizes of equal width count as equal and keep their list
	            // order under Collections.sort, which is stable.
	            if(lhs.width == rhs.width){
	                return 0;
	            }else if(lhs.width > rhs.width) {
	                return 1;
	            }else{
	                return -1;
	            }
	        }   
	    }
		
	    AutoFocusCallback autoFocusCallback = new AutoFocusCallback(){

    		@Override
    		public void onAutoFocus(boolean success, Camera camera) {
    			// A picture is taken only for a capture request, and even when the focus did not
    			// succeed.
    			if(isTakePictures){
    				camera.takePicture(null, null, new MyPictureCallback());
    			}
    		}
	    	
	    };
		

	}

	/** 
	 * 将二进制转换成文件 
	 */  
	public static void byte2File(byte[] buf, final String filePath,  final String fileName) {  
	    // Missing directories are created first. Any write error is printed rather than thrown, so
	    // callers must check the file themselves, as onPictureTaken does by comparing lengths.
	    BufferedOutputStream bos = null;  
	    FileOutputStream fos = null;  
	    try {  
	        File file = null;  
	        File dir = new File(filePath);
	        if (!dir.exists()) {//判断文件目录是否存在  
	            dir.mkdirs();  
	        }  
	       
	        file = new File(filePath + File.separator + fileName);
	        fos = new FileOutputStream(file);  
	        bos = new BufferedOutputStream(fos);  
	        bos.write(buf);  
	    } catch (Exception e) {  
	    	
	    	e.printStackTrace();  
	    } finally {  
	        // Closing the buffered stream flushes its buffer to the file; the file stream is then
	        // closed separately.
	        if (bos != null) {  
	            try {  
	                bos.close();  
	            } catch (IOException e1) {  
	            	   
	            	e1.printStackTrace();  
	            }  
	        }  
	        if (fos != null) {  
	            try {  
	                fos.close();  
	            } catch (IOException e1) {  
	            	   
	            	e1.printStackTrace();  
	            }  
	        }  
	    }  
	}
	
	/**
	 * 拍照回调
	 */
	private final class MyPictureCallback implements PictureCallback {
		
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Names have one-second resolution (yyyyMMddHHmmss plus .jpg), so two pictures taken
			// in the same second share one name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String picName = sdf.format(new Date()) + ".jpg";
			
			CameraActivity.byte2File(data, PATH, picName);
			Uri localUri = Uri.fromFile(new File(PATH + picName));  
	        // Asks the media scanner to index the new file so other apps can see it.
	        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);  
	        sendBroadcast(localIntent);  
	        
	        // Undoes the torch mode that automaticFocusing set when flash is enabled.
	        if (isOn) {
				Camera.Parameters parameter= camera.getParameters(); 
				parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);//关闭闪光灯
				
				camera.setParameters(parameter);
			}
			
			// The path is returned only when the file on disk is exactly as long as the JPEG data;
			// a failed or short write leaves the cancel result set in onCreate.
			if (new File(PATH + picName).length() == data.length) {
				mIntent.putExtra("path", PATH + picName);
				CameraActivity.this.setResult(RESULT_OK, mIntent);
			}
			// The camera is released here, before finishing, which is why isDown is set to keep
			// onPause from releasing it again.
			camera.setPreviewCallback(null);
			camera.stopPreview();  
			camera.release();  
			
			isDown = true;
			CameraActivity.this.finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the camera when a pause comes without a completed picture; surfaceCreated opens
		// one again when the surface is created anew.
		if (!isDown) {
			if(camera != null){
				camera.setPreviewCallback(null);
				camera.stopPreview(); //停止预览 
				camera.release();  //将相机对象资源释放    
				camera = null;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
