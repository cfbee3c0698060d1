/*
 * Runs a two-page traffic violation lookup screen. The first page queries by plate, from a
 * province prefix, plate number, plate type, a four-character code and a captcha. The second page
 * queries by ID card number, file number and captcha. init inflates both pages into a ViewPager,
 * binds their widgets through initView1 and initView2, and wires the listeners; onResume then
 * fetches a captcha image for each page. Each query runs as an AsyncTask, and on success its
 * result goes to a detail activity, either inside the Intent or through the CarWeifaCommon
 * singleton, while a logged-in user's saved cars can prefill the plate form from a picker dialog.
 */
package com.belrero.syjjxcy;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.syjjxcy.adapter.AddCarSelectAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CarWeifaCommon;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.model.CarWeifaMDL;
import com.belrero.syjjxcy.model.DriverWeifaMDL;
import com.belrero.syjjxcy.model.MyCarsMDL;
import com.belrero.syjjxcy.util.CarCodeConvertUtil;
import com.belrero.syjjxcy.util.ImageUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.util.ListDialogUtil;
import com.belrero.syjjxcy.webserver.CarWS;
import com.belrero.syjjxcy.webserver.UserWS;
import com.belrero.syjjxcy.webserver.WeifaInfoWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeifaActivity extends BaseActivity {

	TextView tvclose;
	Button btnCheck;
	TextView tvcartype,tvcarsf;
	LinearLayout llselect;
	EditText etcarframe;
	ListView lvselect;
	/**
	 * cartype and cartypeno are parallel resource arrays: index i of cartype is the label shown,
	 * and index i of cartypeno is the code that the picker dialog compares with a saved car's
	 * getHpzl.
	 */
	String[] cartype;
	String[] cartypeno;
	/**
	 * Records which array the shared lvselect panel is showing, "cartype" or "carsf". The item
	 * click uses it to pick the array and the TextView to update, and clicklistener sets it before
	 * opening the panel.
	 */
	String type="cartype";
	String cartypenum="";
	String[] carsf;
	String carplate,carplatecolor;
	String shenghao;
	EditText etcarnum,etengine,etVerCode;
	AddCarSelectAdapter addcarselectadapter;
	public final static String PUT_CAR_NUMBER = "put_car_num";
	
	
	private ViewPager vpWeifa;
	private TextView tvCarWeifa,tvPeoWeifa;
	/**
	 * Holds the inflated pages in order: index 0 is the plate page and index 1 the driver page.
	 * The tab headers and onPageSelected rely on these positions.
	 */
	private List<View> weifaList = new ArrayList<View>();
	private EditText etCard,etNum,etVercode1;
	private ImageView ivVerCode,ivVercode1;
	private ProgressBar pbLoadVercode,pbLoad1;
	private Button btnSearch;
	/**
	 * Kept so getverCode can cancel a request that is still running before it starts another.
	 */
	private GetVerCode verCodeTask;
	private GetVerCode1 verCodeTask1;
	/**
	 * Saved cars in the same order as the plate strings given to the picker dialog, so a dialog
	 * position also indexes this list.
	 */
	private List<MyCarsMDL> list=new ArrayList<MyCarsMDL>();
	private ImageView ivSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_weifa_tab);
		init();
	}
	/**
	 * Reopens the picker built by the two-argument showSelect. Until GetCarerInfo has built it,
	 * the dialog is null and tapping the select icon does nothing.
	 */
	private void showSelect() {
		if(carNumDialog!=null) {
			carNumDialog.show();
		}
	}

	/**
	 * Created lazily on the first call to showSelect(String[], boolean). Later calls reuse it, so
	 * its click handler keeps the plate array passed on that first call.
	 */
	private Dialog carNumDialog;

	/**
	 * Builds the plate picker on the first call and only shows it on later ones. With isShow false
	 * the dialog is dismissed right after it is built, which lets GetCarerInfo prepare it without
	 * popping it up.
	 */
	private void showSelect(final String[] carnum,boolean isShow) {
		if(carNumDialog == null ) {
			carNumDialog = new ListDialogUtil().showListDialog(this, "选择车牌", carnum,
					new ListDialogUtil.DialogClick() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Splits the chosen plate: the first character goes to the province
							// field and the rest to the plate number. For example, a
							// seven-character plate gives a one-character prefix and a
							// six-character number.
							tvcarsf.setText(carnum[position].substring(0, 1));
							etcarnum.setText(carnum[position].substring(1,carnum[position].length()));
							// Maps the car's plate-type code back to its label by scanning the
							// parallel arrays. If no code matches, the type label keeps its
							// previous text.
							for (int i = 0; i < cartypeno.length; i++) {
								if(cartypeno[i].equals(list.get(position).getHpzl())) {
									tvcartype.setText(cartype[i]);
								}
							}
							etengine.setText(list.get(position).getSbdh());
						}
					});
		} else {
			showSelect();
		}
		if(!isShow) {
			if(carNumDialog != null ) {
				carNumDialog.dismiss();
			}
		}
	}
	
	/**
	 * The string arrays must load before initView1, because initView1 may start GetCarerInfo,
	 * whose picker reads cartypeno and cartype. The listeners below also use widgets that
	 * initView1 and initView2 bind.
	 */
	private void init() {
		setTitle("违法查询");
		cartype = getResources().getStringArray(R.array.hpzl);//车牌类型
		cartypeno = getResources().getStringArray(R.array.cartypeno);
		carsf = getResources().getStringArray(R.array.carsf);
		vpWeifa = (ViewPager)findViewById(R.id.vp_weifa);
		tvCarWeifa = (TextView)findViewById(R.id.tv_carweifa);
		tvPeoWeifa = (TextView)findViewById(R.id.tv_peoweifa);
		View view1 = LayoutInflater.from(this).inflate(R.layout.activity_main_weifa, null);
		weifaList.add(view1);
		initView1(view1);
		View view2 = LayoutInflater.from(this).inflate(R.layout.activity_peo_weifa, null);
		
		TextView tvHint1 = (TextView)view1.findViewById(R.id.hint_1);
		tvHint1.setText(Html
				.fromHtml("温馨提示：<br />1、可查询<font color=\"#26a2e7\" >沈阳市机动车在全国（除港澳台）</font>及<font color=\"#26a2e7\" >全国（除港澳台）机动车在沈阳市</font>的交通违法记录。<br />2、本查询结果<font color=\"#26a2e7\" >不包含现场执法</font>的交通违法记录。<br />3、本查询结果<font color=\"#26a2e7\" >可能存在延迟</font>仅供参考，具体以公安交警窗口的查询结果为准。"));
		
		TextView tvHint2 = (TextView)view2.findViewById(R.id.hint_2);
		tvHint2.setText(Html
				.fromHtml("温馨提示：<br />1、可查询<font color=\"#26a2e7\" >沈阳市驾驶人</font>交通违法记录。<br />2、本查询结果包含<font color=\"#26a2e7\" >已处理的现场及非现场</font>但<font color=\"#26a2e7\" >未缴款</font>交通违法记录。<br />3、本查询结果<font color=\"#26a2e7\" >可能存在延迟</font>仅供参考，具体以公安交警窗口的查询结果为准。"));
		
		
		weifaList.add(view2);
		initView2(view2);
		
		// The pager shows weifaList in order, so page 0 is the plate form and page 1 the driver
		// form.
		BasePageAdapter adapter = new BasePageAdapter(this, weifaList);
		vpWeifa.setAdapter(adapter);
		
		// Uppercases the plate number as it is typed. The watcher removes itself before setText,
		// since setText would otherwise call onTextChanged again without end. It then moves the
		// cursor to the end, because setText resets the selection.
		etcarnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etcarnum.removeTextChangedListener(this);
				etcarnum.setText(s.toString().toUpperCase());//输入的字符全部转换成大写  
				etcarnum.setSelection(s.toString().length());
				etcarnum.addTextChangedListener(this);  
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// Same uppercase pattern for the code field. It also applies when the picker dialog fills
		// this field with setText.
		etengine.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etengine.removeTextChangedListener(this);
				etengine.setText(s.toString().toUpperCase());//输入的字符全部转换成大写
				etengine.setSelection(s.toString().length());
				etengine.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		tvcartype.setOnClickListener(clicklistener);
		tvcarsf.setOnClickListener(clicklistener);
		tvclose.setOnClickListener(clicklistener);
		btnCheck.setOnClickListener(clicklistener);
		ivVerCode.setOnClickListener(clicklistener);
		// One list serves both the type picker and the province picker. The value of type decides
		// which array a position indexes, so it must match the adapter that clicklistener set.
		lvselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if("cartype".equals(type)) {
					tvcartype.setText(cartype[position]);
				} else if("carsf".equals(type)) {
					tvcarsf.setText(carsf[position]);
				}
				llselect.setVisibility(View.GONE);
			}
		});

		// Keeps the header colours in step when the user swipes; the header click listeners below
		// set the same colours for taps.
		vpWeifa.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					tvCarWeifa.setTextColor(getResources().getColor(R.color.tabcheck));
					tvPeoWeifa.setTextColor(getResources().getColor(R.color.tabuncheck));
				}
				if (position == 1) {
					tvPeoWeifa.setTextColor(getResources().getColor(R.color.tabcheck));
					tvCarWeifa.setTextColor(getResources().getColor(R.color.tabuncheck));
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		tvCarWeifa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvCarWeifa.setTextColor(getResources().getColor(R.color.tabcheck));
				tvPeoWeifa.setTextColor(getResources().getColor(R.color.tabuncheck));
				vpWeifa.setCurrentItem(0);
			}
		});
		

		tvPeoWeifa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tvPeoWeifa.setTextColor(getResources().getColor(R.color.tabcheck));
				tvCarWeifa.setTextColor(getResources().getColor(R.color.tabuncheck));
				vpWeifa.setCurrentItem(1);
			}
		});

		// Tapping the driver page's captcha image requests a new one through getverCode1.
		ivVercode1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getverCode1();
			}
		});

		// Checks the driver fields in order and stops at the first failure, marking that field.
		// The checks are: ID number empty or not 15 or 18 characters, file number empty, captcha
		// empty or not exactly 4 characters. A 17-character ID number, for example, fails the
		// second check. GetWeifa reads the fields itself, so the empty argument is ignored.
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (etCard.getText().toString().equals("")) {
					etCard.requestFocus();
					etCard.setError("请输入身份证号码");
				} else if(etCard.getText().toString().length() != 15 && etCard.getText().toString().length() != 18) {
					etCard.requestFocus();
					etCard.setError("请输入正确的身份证号码");
				} else if (etNum.getText().toString().equals("")) {
					etNum.requestFocus();
					etNum.setError("请输入档案编号");
				} else if (etVercode1.getText().toString().equals("")) {
					etVercode1.requestFocus();
					etVercode1.setError("请输入验证码");
				} else if(etVercode1.getText().toString().length() != 4) {
					etVercode1.requestFocus();
					etVercode1.setError("请输入正确的验证码");
				} else {
					new GetWeifa().execute("");
				}
			}
		});
	}

	/**
	 * Binds the plate-page widgets and sets the default province prefix. If
	 * GxyxyApplication.userinfo is set, it shows the select icon and starts GetCarerInfo;
	 * otherwise the icon is hidden and no car list is fetched.
	 */
	private void initView1(View view1) {
		tvcartype=(TextView) view1.findViewById(R.id.tvcartype);
		tvcarsf=(TextView) view1.findViewById(R.id.tvcarsf);
		etcarnum=(EditText) view1.findViewById(R.id.etcarnum);
		etengine=(EditText) view1.findViewById(R.id.etengine);
		etcarframe = (EditText)view1.findViewById(R.id.etcarframe);
		etVerCode = (EditText) view1.findViewById(R.id.et_vercode);

		btnCheck = (Button) view1.findViewById(R.id.btnCheck);
		llselect = (LinearLayout) view1.findViewById(R.id.llselect);
		tvclose = (TextView) view1.findViewById(R.id.tvclose);
		lvselect = (ListView) view1.findViewById(R.id.lvselect);
		ivSelect = (ImageView)view1.findViewById(R.id.iv_select);
		ivVerCode = (ImageView) view1.findViewById(R.id.iv_vercode);
		pbLoadVercode = (ProgressBar) view1.findViewById(R.id.pb_load_vercode);
		tvcarsf.setText("辽");

		ivSelect.setOnClickListener(clicklistener);
		if(GxyxyApplication.userinfo != null ) {
			ivSelect.setVisibility(View.VISIBLE);
			new GetCarerInfo().execute("");
		} else {
			ivSelect.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the driver-page widgets, which init then wires to getverCode1 and to the search
	 * validation.
	 */
	private void initView2(View view2) {
		etCard = (EditText) view2.findViewById(R.id.et_card);
		etNum = (EditText) view2.findViewById(R.id.et_num);
		etVercode1 = (EditText) view2.findViewById(R.id.et_vercode1);
		ivVercode1 = (ImageView) view2.findViewById(R.id.iv_vercode1);
		pbLoad1 = (ProgressBar) view2.findViewById(R.id.pb_load_vercode1);
		btnSearch = (Button) view2.findViewById(R.id.btn_search1);
	}
	
	/**
	 * Cancels a running captcha request before starting a new one. A cancelled AsyncTask does not
	 * run onPostExecute, so an older response cannot replace the newer image.
	 */
	private void getverCode() {
		if (verCodeTask != null && verCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
			verCodeTask.cancel(true); // 如果Task还在运行，则先取消它
		}
		verCodeTask = new GetVerCode();
		verCodeTask.execute("");
	}

	/**
	 * Same cancel-then-restart rule for the driver page's captcha task.
	 */
	private void getverCode1() {
		if (verCodeTask1 != null && verCodeTask1.getStatus() == AsyncTask.Status.RUNNING) {
			verCodeTask1.cancel(true); // 如果Task还在运行，则先取消它
		}
		verCodeTask1 = new GetVerCode1();
		verCodeTask1.execute("");
	}
	
	/**
	 * Requests both captchas each time the activity comes to the foreground, so a code shown
	 * earlier is replaced after the user returns from a result screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getverCode();
		getverCode1();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Shared handler for the plate-page widgets. It dispatches by view id, and by object identity
	 * for the captcha image and the select icon.
	 */
	private View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opening a picker stores type first, then builds a new adapter over the matching
			// array.
			if(v.getId() == R.id.tvcartype) {
				type="cartype";
				llselect.setVisibility(View.VISIBLE);
				addcarselectadapter = new AddCarSelectAdapter(cartype,WeifaActivity.this);
				lvselect.setAdapter(addcarselectadapter);
			} else if(v.getId() == R.id.tvcarsf) {
				type="carsf";
				llselect.setVisibility(View.VISIBLE);
				addcarselectadapter = new AddCarSelectAdapter(carsf,WeifaActivity.this);
				lvselect.setAdapter(addcarselectadapter);
			} else if(v.getId() == R.id.btnCheck) {
				if(TextUtils.isEmpty(etcarnum.getText().toString().trim())) {
					etcarnum.requestFocus();
					etcarnum.setError("请输入正确的车牌号码");
				} else if(etengine.getText().toString().trim().length() != 4) {
					etengine.requestFocus();
					etengine.setError("识别代号长度不正确");
				} else if(etVerCode.getText().toString().equals("")){
					etVerCode.requestFocus();
					etVerCode.setError("请输入验证码");
				} else if(etVerCode.getText().toString().length() != 4) {
					etVerCode.requestFocus();
					etVerCode.setError("请输入正确的验证码");
				} else {
					String sbdh = etengine.getText().toString().trim();
					// The plate is the province prefix followed by the trimmed number, so a
					// one-character prefix and "A12345" give a seven-character plate string.
					String hphm = tvcarsf.getText()+etcarnum.getText().toString().trim();
					// The displayed type label is converted to a code by CarCodeConvertUtil. The
					// argument order passed to queryWeifa must match the params indexes in its
					// doInBackground: 0 code, 1 plate, 2 type, 3 captcha.
					String hpzl = CarCodeConvertUtil.convertToHPZL(tvcartype.getText().toString());
					String code = etVerCode.getText().toString();
					new queryWeifa().execute(sbdh,hphm,hpzl,code);
				}
			}
			else if(v.getId() == R.id.tvclose) {
				llselect.setVisibility(View.GONE);
			} else if(v.equals(ivVerCode)) {
				getverCode();
			} else if (v.equals(ivSelect)) {
				showSelect();
			}
		}
	};

	/**
	 * Loads the logged-in user's saved cars; initView1 starts it only when userinfo is non-null.
	 * When the call succeeds with at least one car, it builds the picker from the plates without
	 * showing it and replaces list with the same data. This keeps dialog positions and list
	 * indexes aligned.
	 */
	class GetCarerInfo extends AsyncTask<String,String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserWS(WeifaActivity.this).getMyChooseCars(GxyxyApplication.userinfo.getUserAccount());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result!=null){
				if(JUtil.GetJsonStatu(result)){
					List<MyCarsMDL> datas = (List<MyCarsMDL>) JUtil.fromJson(result,
							new TypeToken<List<MyCarsMDL>>() {
							}.getType());
					if(datas!=null&&datas.size()>0) {
						String[] carNum = new String[datas.size()];
						for (int i = 0; i < datas.size(); i++) {
							carNum[i] = datas.get(i).getHphm();
						}
						showSelect(carNum, false);
						list.clear();
						list.addAll(datas);
					}
				}
			}
		}
	}
	/**
	 * 汽车违法时的验证码
	 */
	class GetVerCode extends AsyncTask<String,String, JSONObject> {
		/**
		 * Hides the image and shows the spinner until the response arrives. onPostExecute reverses
		 * this whether or not the request succeeded.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ivVerCode.setVisibility(View.GONE);
			pbLoadVercode.setVisibility(View.VISIBLE);
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			return new WeifaInfoWS(WeifaActivity.this).getVerCode();
		}
			@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoadVercode.setVisibility(View.GONE);
			ivVerCode.setVisibility(View.VISIBLE);
			// A null result means no response and shows a network error toast. A failed status
			// shows the server's msg. Success decodes and shows the image.
			if(result!=null){
				if(JUtil.GetJsonStatu(result)){
					try {
						// The image is read from data.image as a Base64 string and decoded by
						// ImageUtil. A missing key throws JSONException, which is only logged, and
						// the previous image stays.
						String base64String = result.getJSONObject("data").getString("image");
						ivVerCode.setImageDrawable(ImageUtil.byteToDrawable(base64String));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					DialogHelper.showTost(WeifaActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(WeifaActivity.this, "网络错误，请重试");
			}
		}
	}

	/**
	 * 驾驶人违法时的验证码
	 */
	class GetVerCode1 extends AsyncTask<String,String, JSONObject> {
		/**
		 * Mirrors GetVerCode but drives the driver page's image and spinner, so each page keeps
		 * its own captcha.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ivVercode1.setVisibility(View.GONE);
			pbLoad1.setVisibility(View.VISIBLE);
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			return new WeifaInfoWS(WeifaActivity.this).getVerCode();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoad1.setVisibility(View.GONE);
			ivVercode1.setVisibility(View.VISIBLE);
			if(result!=null){
				if(JUtil.GetJsonStatu(result)){
					try {
						String base64String = result.getJSONObject("data").getString("image");
						ivVercode1.setImageDrawable(ImageUtil.byteToDrawable(base64String));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					DialogHelper.showTost(WeifaActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(WeifaActivity.this, "网络错误，请重试");
			}
		}
	}

	/**
	 * Runs the driver query behind the iOS-style progress dialog. onPostExecute closes that dialog
	 * before handling any outcome.
	 */
	class GetWeifa extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("查询中...", WeifaActivity.this);
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// Reads the driver fields directly rather than from params, so the values are the ones
			// in the fields when the task runs.
			return new CarWS(WeifaActivity.this).queryViolationByDABH(etCard.getText().toString(), etNum.getText().toString(), etVercode1.getText().toString());
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					List<DriverWeifaMDL> datas = (List<DriverWeifaMDL>) JUtil.fromJson(
							result, new TypeToken<List<DriverWeifaMDL>>() {
							}.getType());
					// A non-empty list goes to DriverWeifaInfoActivity as a Serializable under
					// "list", inside the Bundle stored as "bun". An empty list shows a no-records
					// toast instead.
					if(datas.size() > 0 ) {
						Intent intent = new Intent();
			    		Bundle bundle = new Bundle();
			    		bundle.putSerializable("list", (Serializable)datas);
			    		intent.putExtra("bun", bundle);
			    		intent.setClass(WeifaActivity.this, DriverWeifaInfoActivity.class);
			    		startActivity(intent);
			    		// Applies the shared start transition after launching the detail screen.
			    		ActivityUtil.pendingTransition_start(WeifaActivity.this);
					} else {
						DialogHelper.showTost(WeifaActivity.this, "该驾驶人暂无违法信息！");
					}
		    		
				} else {
					DialogHelper.showTost(WeifaActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			}else{
				DialogHelper.showTost(WeifaActivity.this, "网络错误，请重试");
			}
		}
	}
	
	/**
	 * Plate query. It uses the plain showProgressDialog and closeProgressDialog pair, not the
	 * iOS-style dialog that GetWeifa uses.
	 */
	private class queryWeifa extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					Intent intent = new Intent(WeifaActivity.this, CarWeifaInfoActivity.class);
					intent.putExtra("type", "2");
					// Results go through the CarWeifaCommon singleton, not the Intent, so the
					// singleton is set before startActivity. The Intent carries only type "2". A
					// null or empty list shows a no-records toast and starts nothing.
					List<CarWeifaMDL> datas = (List<CarWeifaMDL>)JUtil.fromJson(result, new TypeToken<List<CarWeifaMDL>>(){}.getType());
					if(datas!=null&&datas.size()>0){
						CarWeifaCommon.getInstance().setWeifaMDL(datas);
						startActivity(intent);
					} else {
						DialogHelper.showTost(WeifaActivity.this, "没有相关违法未处理记录！");
					}
				} else {
					DialogHelper.showTost(WeifaActivity.this, JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(WeifaActivity.this, "网络错误，请重试");
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(WeifaActivity.this, "查询中...");
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// params follow the order built in clicklistener: code, plate, plate-type code,
			// captcha.
			JSONObject result = new CarWS(WeifaActivity.this).queryVioSurveil(params[0], params[1],params[2],params[3]);
			return result;
		}
	}
	
}
