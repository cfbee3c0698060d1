/*
 * Takes five characters typed by the user, prepends a fixed prefix and posts the plate string to
 * the server. When the post succeeds, it opens WebViewActivity on a page URL built from the same
 * plate. A tap on the hint row places a phone call through SystemUtil.
 */
package com.belrero.syjjxcy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.TuocheInfoMDL;
import com.belrero.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CarKnowActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText carNumber;
	private Button submit;
	List<TuocheInfoMDL> list = new ArrayList<TuocheInfoMDL>();
	TextView hintPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carknow);
		init();
		setTitle("违章查询");
	}
	
	private void init(){
		carNumber = (EditText) findViewById(R.id.car_number);
		submit = (Button) findViewById(R.id.submit);
		hintPhone = (TextView)findViewById(R.id.hint_phone2);
		hintPhone.setText(Html.fromHtml("<u>0771-5550123</u>"));
		setListener();
	}
	
	
	private void setListener(){
		submit.setOnClickListener(this);
		hintPhone.setOnClickListener(this);
		carNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The watcher detaches itself before rewriting the text, because setText would
				// otherwise fire onTextChanged again and recurse. The cursor is then moved to the
				// end of the uppercased text.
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

	@Override
	public void onClick(View view) {
		if (view.equals(submit)) {
			final String carNumberString = "桂A"+carNumber.getText().toString().trim();
			// Equal to the bare prefix only when the input is empty or all whitespace after
			// trimming.
			if (carNumberString.equals("桂A")) {
				Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The length is counted on the untrimmed input, so exactly five characters are
			// required, spaces included.
			if (carNumber.getText().toString().length()!=5) {
				Toast.makeText(this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			AsyncHttpClient client = new AsyncHttpClient();
			// The persistent cookie store keeps cookies in storage, so they carry across requests
			// and launches.
			PersistentCookieStore cookie = new PersistentCookieStore(this);  
			client.setCookieStore(cookie);
			RequestParams params = new RequestParams();
			params.put("carnum", carNumberString);
			// The server host comes from the syjjxcy.server system property, with a built-in
			// default.
			client.post("http://" + System.getProperty("syjjxcy.server", "203.0.113.10:6788") + "/ApiServer/index.php?/trailer/send", params,

					new AsyncHttpResponseHandler() {
						

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// A failed post is not reported to the user.
							System.out.println();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							System.out.println();
							// The response body is not read; any success status opens the page for
							// the same plate string that was posted.
							Intent intent = new Intent();
							intent.putExtra("url", "http://violation.example/index.aspx?plate="+carNumberString);
							intent.setClass(CarKnowActivity.this, WebViewActivity.class);
							startActivity(intent);
						}
					});
		}else if (view.equals(hintPhone)) {
			SystemUtil.CallPhone(this, "07715550123");
		}
	}
}
