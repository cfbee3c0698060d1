/*
 * Looks up tow records for a vehicle by plate number, behind a server-issued image code. Each
 * resume runs LoadVerCode, which keeps the expected text in serviceVerCode and shows the decoded
 * image in place of the progress bar. On submit, onClick checks the plate and the typed code.
 * SelectTuoche then calls fertchTuoche on a background thread and passes any TuocheInfoMDL records
 * to BreakLawInfoActivity in the "data" extra. Network work runs in the AsyncTask bodies, and
 * views are touched only in their pre and post callbacks.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.BreakLawInfoMDL;
import com.belrero.syjjxcy.model.TuocheInfoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.UserUploadWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakLawActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Labels for the car type spinner; the selected position also indexes carTypeString1, so order
     * matters.
     */
    private String[] carTypeString = new String[] {"小型汽车(蓝牌)" , "大型汽车(黄牌)",
            "两、三轮摩托车" , "轻便摩托车" , "挂车" , "拖拉机" , "农用运输车" , "汽车警牌" , "摩托警牌" , "外籍汽车(黑牌)", "外籍摩托车" , "境外汽车" , "境外摩托车" ,
    	"使馆汽车" , "使馆摩托车" , "领馆汽车" , "领馆摩托车" , "教练汽车" , "教练摩托车" , "试验汽车" , "试验摩托车" , "临时入境汽车" , "临时入境摩托车" , "临时行驶证" ,
    	"出租标志" , "三轮车" , "自行车" , "军牌"};
    /**
     * Parallel to carTypeString: both hold 28 entries and code i belongs to label i, so position 1
     * ("大型汽车(黄牌)") stores "01". Adding or reordering a label needs the same change here, or
     * selections map to the wrong code or run past the end.
     */
    private String[] carTypeString1 = new String[] {"02" , "01" , "07" , "08" , "15" , "14" , "13" , "23" , "24" , "06" , "12" , "05" , "11" , "03" , "09" , "04" ,
    		"10" , "16" , "17" , "18" , "19" , "20" , "21" , "22" , "99" , "27" , "26" , "25"};
    /**
     * The only prefix offered; SelectTuoche hardcodes the same character instead of reading
     * submit_plate_type.
     */
    private String[] carNumberString = new String[] { "桂" };
    
    private EditText carNumber;
    private EditText verCode;
    private ImageView verCodeImg;
    Spinner carType;
    Spinner plateType;
    private ProgressBar ver_code_progress;
    private ArrayAdapter<String> carTypeAdapter;
	private ArrayAdapter<String> numberAdapter;
	private RelativeLayout submitLayout;
	/**
	 * Expected text of the latest image code, overwritten by each successful LoadVerCode and
	 * compared ignoring case in onClick.
	 */
	private String serviceVerCode = "";
	private String submit_catType; // 车辆类型
	private String submit_plate_type; // 车牌类型
	/**
	 * Reused across queries: cleared before new results are added, then passed whole to the info
	 * screen.
	 */
	private List<TuocheInfoMDL> list = new ArrayList<TuocheInfoMDL>();

	Button submit;

	BreakLawInfoMDL dataSource = new BreakLawInfoMDL();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_breaklaw);
		setTitle("违停拖车查询");
		init();
	}

	private void init() {
		// Defaults match the spinners' initial position 0, so both values are set before any
		// selection callback fires.
		submit_catType = carTypeString1[0];
		submit_plate_type = carNumberString[0];
		submit = (Button) findViewById(R.id.break_law_submit);
		carType = (Spinner) findViewById(R.id.car_type);
		plateType = (Spinner) findViewById(R.id.car_number_type);
		ver_code_progress = (ProgressBar) findViewById(R.id.ver_code_progress);
		verCodeImg = (ImageView) findViewById(R.id.ver_code_img);
		carNumber = (EditText) findViewById(R.id.edit_car_number);
		verCode = (EditText) findViewById(R.id.edit_ver_code);
		submitLayout = (RelativeLayout) findViewById(R.id.submit_layout);
		carTypeAdapter = new ArrayAdapter<String>(BreakLawActivity.this,
				android.R.layout.simple_spinner_item, carTypeString);
		numberAdapter = new ArrayAdapter<String>(BreakLawActivity.this,
				android.R.layout.simple_spinner_item, carNumberString);
		carTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		numberAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		carType.setAdapter(carTypeAdapter);
		plateType.setAdapter(numberAdapter);
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from the info screen always brings a fresh image
		// and a new serviceVerCode.
		new LoadVerCode().executeOnExecutor(Executors.newCachedThreadPool());
	}

	private void setListener() {
		submit.setOnClickListener(this);
		carType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				submit_catType = carTypeString1[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		verCodeImg.setOnClickListener(this);
		plateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				submit_plate_type = carNumberString[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		carNumber.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher removes itself first, because setText would otherwise call
				// onTextChanged again and recurse; it is re-added after the text is uppercased and
				// the cursor put at the end.
				carNumber.removeTextChangedListener(this);
				carNumber.setText(s.toString().toUpperCase());
				carNumber.setSelection(s.toString().length());
				carNumber.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The image is hidden behind the progress bar first, the request runs off the UI thread, and
	 * the response's data object supplies both the expected text ("code") and a base64 picture
	 * ("image").
	 */
	class LoadVerCode extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			hideVerCode();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserUploadWS(BreakLawActivity.this)
					.uploadTuoCheVerCode();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// If the status check fails or a key is missing, setVerCode is never reached and
				// the progress bar stays visible until a later load succeeds.
				if (JsonUtil.GetJsonStatu(result)) {
					serviceVerCode = result.getJSONObject("data").getString(
							"code");
					Bitmap bitmap = base64ToBitmap(result.getJSONObject("data")
							.getString("image"));
					setVerCode(bitmap);
				} else {
					Toast.makeText(BreakLawActivity.this,
							result.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void setVerCode(Bitmap bitmap) {
		ver_code_progress.setVisibility(View.GONE);
		verCodeImg.setVisibility(View.VISIBLE);
		verCodeImg.setImageBitmap(bitmap);
	}

	private void hideVerCode() {
		verCodeImg.setVisibility(View.GONE);
		ver_code_progress.setVisibility(View.VISIBLE);
	}

	// 验证
	@Override
	public void onClick(View v) {
		if (v.equals(submit)) {
			// Checks stop at the first failure: empty plate, plate not exactly six characters,
			// empty code, code unequal to serviceVerCode ignoring case ("ab3d" matches "AB3D").
			// The province character is added later, so "A12345" is sent as "桂A12345".
			if (carNumber.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
				return;
			} else if (carNumber.getText().toString().length() != 6) {
				Toast.makeText(this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
				return;
			} else if (verCode.getText().toString().length() == 0
					&& verCode.getText().toString().equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			} else if (!verCode.getText().toString()
					.equalsIgnoreCase(serviceVerCode)
					&& !verCode.getText().toString().equals("")) {
				Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			new SelectTuoche()
			.executeOnExecutor(Executors.newCachedThreadPool());
		} else if (v.equals(verCodeImg)) {
			new LoadVerCode().executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	/**
	 * The progress dialog opens before the request and is closed first in onPostExecute, before
	 * any result is examined.
	 */
	class SelectTuoche extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("查询中，请稍后...",BreakLawActivity.this);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Only the fixed prefix and the typed number are sent; neither spinner selection is
			// part of this request.
			return fertchTuoche("桂" + carNumber.getText().toString());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			// A null result means fertchTuoche caught an exception, reported as a network error;
			// otherwise the status chooses between the records and the server's msg.
			if(result != null){
				if (JUtil.GetJsonStatu(result)) {
					List<TuocheInfoMDL> datas = JUtil
							.fromJson(
									result,
									new TypeToken<List<TuocheInfoMDL>>() {
									}.getType());
					
					// Clearing first keeps only this query's records, so repeated searches never
					// accumulate.
					if(list.size() > 0){
						list.clear();
					}
					
					list.addAll(datas);
					
					if (list
							.size() > 0) {
						Intent intent = new Intent();
						// list holds an ArrayList, which is Serializable; BreakLawInfoActivity
						// reads it back under the same "data" key.
						intent.putExtra("data",(Serializable) list);
						intent.setClass(BreakLawActivity.this,
								BreakLawInfoActivity.class);
						startActivity(intent);
					} else {
						DialogHelper.showTost(BreakLawActivity.this,"该车辆没有违法记录");
					}
				} else {
					DialogHelper.showTost(BreakLawActivity.this,JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(BreakLawActivity.this,"网络错误，请重试");
			}
		}
	}

	/**
	 * Posts the plate as form field carnum and returns the parsed JSON, or null when anything
	 * throws, since every exception is caught and dropped. The host comes from the syjjxcy.server
	 * system property, with a built-in default. The call blocks, so it must run off the UI thread,
	 * as in SelectTuoche.
	 */
	public JSONObject fertchTuoche(String carnum) {
		JSONObject object = null;
		try {
						String weburl = "http://" + System.getProperty("syjjxcy.server", "203.0.113.10:6788") + "/GXYXYAPIServer/"
								+ "index.php?/trailer/send";
			RequestParams params = new RequestParams();
			params.put("carnum", carnum);
			SyncHttpClient synchttpclient = new SyncHttpClient();
			object = synchttpclient.postToJson(weburl, params);
		} catch (Exception e) {

		}
		return object;

	}

	// 提交拖车申请表单
	class SubmitTuoCheInfo extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			submitLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserUploadWS(BreakLawActivity.this).submitTuoCheQuery(
					submit_plate_type + carNumber.getText().toString().trim(),
					submit_catType, md5(verCode.getText().toString().trim()));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			submitLayout.setVisibility(View.GONE);
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					String str = result.getString("data").substring(1,
							result.getString("data").length() - 1);
					if (!str.equals("")) {
						GxyxyApplication.breakLawInfo = setBreakLawInfo(new JSONObject(
								str));
						startActivity(new Intent(BreakLawActivity.this,
								BreakLawInfoActivity.class));
					} else {
						Toast.makeText(BreakLawActivity.this, "没有违法拖车记录",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					Toast.makeText(BreakLawActivity.this,
							result.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private BreakLawInfoMDL setBreakLawInfo(JSONObject result) {
		BreakLawInfoMDL breakLawInfo = new BreakLawInfoMDL();
		if ((JsonUtil.GetString(result, "wfdz") == null)
				|| (JsonUtil.GetString(result, "wfdz").length() == 0)) {
			breakLawInfo.setWfdz("");
		} else {
			breakLawInfo.setWfdz(JsonUtil.GetString(result, "wfdz"));
		}
		if ((JsonUtil.GetString(result, "wfsj") == null)
				|| (JsonUtil.GetString(result, "wfsj").length() == 0)) {
			breakLawInfo.setWfsj("");
		} else {
			breakLawInfo.setWfsj(JsonUtil.GetString(result, "wfsj"));
		}
		if ((JsonUtil.GetString(result, "zfsj") == null)
				|| (JsonUtil.GetString(result, "zfsj").length() == 0)) {
			breakLawInfo.setZfsj("");
		} else {
			breakLawInfo.setZfsj(JsonUtil.GetString(result, "zfsj"));
		}
		if ((JsonUtil.GetString(result, "hpzl") == null)
				|| (JsonUtil.GetString(result, "hpzl").length() == 0)) {
			breakLawInfo.setHpzl("");
		} else {
			breakLawInfo.setHpzl(JsonUtil.GetString(result, "hpzl"));
		}
		if ((JsonUtil.GetString(result, "hphm") == null)
				|| (JsonUtil.GetString(result, "hphm").length() == 0)) {
			breakLawInfo.setHphm("");
		} else {
			breakLawInfo.setHphm(JsonUtil.GetString(result, "hphm"));
		}
		if ((JsonUtil.GetString(result, "zfdw") == null)
				|| (JsonUtil.GetString(result, "zfdw").length() == 0)) {
			breakLawInfo.setZfdw("");
		} else {
			breakLawInfo.setZfdw(JsonUtil.GetString(result, "zfdw"));
		}
		if ((JsonUtil.GetString(result, "stopaddress") == null)
				|| (JsonUtil.GetString(result, "stopaddress").length() == 0)) {
			breakLawInfo.setStopaddress("");
		} else {
			breakLawInfo.setStopaddress(JsonUtil.GetString(result,
					"stopaddress"));
		}

		if ((JsonUtil.GetString(result, "pic") == null)
				|| (JsonUtil.GetString(result, "pic").length() == 0)) {
			breakLawInfo.setPic("");
		} else {
			breakLawInfo.setPic(JsonUtil.GetString(result, "pic"));
		}
		if ((JsonUtil.GetString(result, "voilation") == null)
				|| (JsonUtil.GetString(result, "voilation").length() == 0)) {

			breakLawInfo.setVoilation("");
		} else {
			breakLawInfo.setVoilation(JsonUtil.GetString(result, "voilation"));
		}
		return breakLawInfo;
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed text, and BitmapFactory returns
	 * null when the bytes are not a supported image.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static String md5(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder(messageDigest.length
					* 2);
			for (byte aMessageDigest : messageDigest) {
				// Integer.toHexString drops leading zeros, so a byte below 0x10 gets a "0" first:
				// 0x0A becomes "0a". Masking with 0xFF turns a negative byte such as -1 into 255,
				// giving "ff" rather than "ffffffff", so the digest always yields 32 hex
				// characters.
				if ((aMessageDigest & 0xFF) < 0x10) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(0xFF & aMessageDigest));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}
}
