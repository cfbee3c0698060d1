/*
 * Lets the user pick an accident category and a specific situation in the quick-handling flow,
 * submits the choice to the server, then opens the detail screen. checkedType holds the category:
 * 1 road section, 2 intersection, 3 other with full responsibility, 4 other with equal
 * responsibility. checkPosition holds an index into luduanTypes or lukouTypes, or -1 for none.
 * changeToLuduan and changeToLukou build three ViewPager pages of tappable tiles with matching
 * indicator dots, and onClick updates the state fields and the check marks. setPageInfo restores
 * an earlier choice from KuaichuMainActivity.kuaichuMDL on resume, and DutyConfirmInput1 writes
 * the new choice back only after a successful reply.
 */
package com.belrero.syjjxcy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.QuickPayWS;
import com.belrero.syjjxcy.widget.MCustomViewPager;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 事故类型选择
 *
 */
public class KuaichuEventTypeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The branches that switch category show one of llType (paged tiles for categories 1 and 2) or
	 * llOther (free-text area for 3 and 4) and hide the other.
	 */
	private LinearLayout llLuduan,llLukou,llForOther,llOther,llType;
	private MCustomViewPager vpType;
	/**
	 * Pages given to BasePageAdapter. Each changeTo call empties and refills this list, so it
	 * holds only the three pages of the current category.
	 */
	private List<View> views=new ArrayList<>();
	private BasePageAdapter adapter;
	/**
	 * Starts at 1 because init builds the road-section pages first. onClick's category branches
	 * compare against it, so tapping the category already shown does nothing and keeps the current
	 * pick.
	 */
	private int checkedType=1;
	private LinearLayout llFlag;
	/**
	 * One indicator dot per page, in the same order as views, so onPageSelected can index it by
	 * page position.
	 */
	private List<ImageView> flags=new ArrayList<>();
	/**
	 * Check marks in tile order. Index i belongs to ivLuduan(i+1) and to luduanTypes[i], because
	 * addLuduan1, 2 and 3 append tiles 1–4, then 5–8, then 9. lukouCheck follows the same rule for
	 * the intersection tiles.
	 */
	private List<ImageView> luduanCheck=new ArrayList<>();
	private List<ImageView> lukouCheck=new ArrayList<>();
	
	private ImageView ivLuduan,ivLukou,ivOther,ivLuduan1,ivLuduan2,ivLuduan3,ivLuduan4,ivLuduan5,ivLuduan6,ivLuduan7,ivLuduan8,ivLuduan9
	,ivLukou1,ivLukou2,ivLukou3,ivLukou4,ivLukou5,ivLukou6,ivLukou7,ivLukou8,ivLukou9
	,ivLuduanCheck1,ivLuduanCheck2,ivLuduanCheck3,ivLuduanCheck4,ivLuduanCheck5,ivLuduanCheck6,ivLuduanCheck7,ivLuduanCheck8,ivLuduanCheck9
	,ivLukouCheck1,ivLukouCheck2,ivLukouCheck3,ivLukouCheck4,ivLukouCheck5,ivLukouCheck6,ivLukouCheck7,ivLukouCheck8,ivLukouCheck9
	,ivOtherAll,ivOtherNotAll;
	
	/**
	 * Nine road-section situations. The chosen string itself is sent and stored, and setPageInfo
	 * finds its index again by string equality. Editing an entry therefore stops a previously
	 * stored description from being re-selected.
	 */
	private String[] luduanTypes=new String[]{
		"追尾的","变道的","掉头的","逆向行驶的","倒车的","溜车的","开关车门的","没有中心线或只有一条车道右侧超车的","交叉路口、窄桥、弯道、陡坡、隧道超车的",	
	};
	
	/**
	 * Nine intersection situations, indexed in the same order as lukouCheck and the ivLukou1..9
	 * tiles.
	 */
	private String[] lukouTypes=new String[]{
			"红灯亮时继续通行的","违反导向标志的","没有方向指示信号灯路口转弯车未让直行",
			"驶入禁行线的","未按让行标志线让行的","进入环岛车辆未让行的",
			"超越前车正在左转弯车辆的","没有信号灯路口相对方向左转弯未让直行的",
			"没有信号灯的路口相对方向右转未让左转"
	};
	
	
	private LinearLayout llOtherAll,llOtherNotall;
	
	private Button btnLast,btnNext,btnHelpForCall,btnHelpForJiaojin;
	
	private EditText etOtherDetail;
	/**
	 * -1 means no tile is chosen; otherwise 0..8. One field serves both categories, and each
	 * changeTo call resets it to -1, so switching category always forces a new pick.
	 */
	private int checkPosition=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("快处快赔");
		setBaseContentLayout(R.layout.activity_kuaichu_event_type);
		// init must run after setBaseContentLayout, because its findViewById calls look up views
		// in that layout.
		init();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isBack clears isFlowIng when the user leaves the flow. When the flag is false, this
		// screen closes itself instead of showing.
		if(!KuaichuMainActivity.isFlowIng)
		{
			finish();
			return;
		}
		else if(KuaichuMainActivity.kuaichuMDL.getUserOperateStep()==null)
		{
			return;
		}
		
		
		
		setPageInfo();
	
		
		// When Constants.needJump reports this screen, it forwards straight on. A judge-by-police
		// value of "0" leads to the detail screen; any other value leads to the police-help
		// screen. The value must be non-null here, or equals throws.
		if(com.belrero.syjjxcy.common.Constants.needJump(KuaichuEventTypeActivity.class.getSimpleName()))
		{
			if(KuaichuMainActivity.kuaichuMDL.getJudgeByPolice().equals("0"))
			{
				Intent intent=new Intent(this, KuaichuInfoDetailActivity.class);
				startActivity(intent);

			}
			else
			{
				Intent intent=new Intent(this, KuaichuHelpForJiaojingActivity.class);
				startActivity(intent);

			}
		}
	}
	
	/**
	 * Rebuilds the UI from the issue type and description stored in kuaichuMDL. The type is
	 * compared against the same four literals that btnNext and DutyConfirmInput1 produce, so all
	 * of them must stay identical. If no type is stored, nothing changes.
	 */
	private void setPageInfo() {
		if(KuaichuMainActivity.kuaichuMDL.getIssueType()!=null)
		{
			if(KuaichuMainActivity.kuaichuMDL.getIssueType().equals("路段事故"))
			{

				checkedType=1;
				// changeToLuduan resets checkPosition to -1, so the description lookup must come
				// after it. Example: a stored description equal to luduanTypes[3] sets
				// checkPosition to 3, and the block below then shows ivLuduanCheck4.
				changeToLuduan();
				llOther.setVisibility(View.GONE);
				llType.setVisibility(View.VISIBLE);
				ivOther.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				if(KuaichuMainActivity.kuaichuMDL.getIssueTypeDesc()!=null)
				{
					// If no entry matches, checkPosition stays -1 and no tile is marked.
					for(int i=0;i<luduanTypes.length;i++)
					{
						if(KuaichuMainActivity.kuaichuMDL.getIssueTypeDesc().equals(
								luduanTypes[i]))
						{
							checkPosition=i;
						}
					}
				}
			}
			else if(KuaichuMainActivity.kuaichuMDL.getIssueType().equals("路口事故"))
			{
				checkedType=2;
				// As in the road-section branch, the lookup follows changeToLukou because that
				// call resets checkPosition.
				changeToLukou();
				llOther.setVisibility(View.GONE);
				llType.setVisibility(View.VISIBLE);
				ivOther.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				if(KuaichuMainActivity.kuaichuMDL.getIssueTypeDesc()!=null)
				{
					for(int i=0;i<lukouTypes.length;i++)
					{
						if(KuaichuMainActivity.kuaichuMDL.getIssueTypeDesc().equals(
								lukouTypes[i]))
						{
							checkPosition=i;
						}
					}
				}
			}
			else if(KuaichuMainActivity.kuaichuMDL.getIssueType().equals("其他类型事故(负全责)"))
			{
				// For the "other" types the stored description is put back into the text box.
				// checkPosition is set to -1, so the check-mark block below is skipped.
				ivOther.setImageResource(R.drawable.img_kuaichu_type_checked);
				ivLuduan.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				ivLukou.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				
				llOther.setVisibility(View.VISIBLE);
				llType.setVisibility(View.GONE);
				
				ivOtherAll.setImageResource(R.drawable.img_kuaichu_type_checked);
				ivLukou.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				ivLuduan.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				ivOtherNotAll.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				
				checkedType=3;
				if(KuaichuMainActivity.kuaichuMDL.getIssueTypeDesc()!=null)
				{
					etOtherDetail.setText(KuaichuMainActivity.kuaichuMDL.getIssueTypeDesc());
				}
				checkPosition=-1;
				
			}
			else if(KuaichuMainActivity.kuaichuMDL.getIssueType().equals("其他类型事故(负平责)"))
			{
				ivOther.setImageResource(R.drawable.img_kuaichu_type_checked);
				ivLuduan.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				ivLukou.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				
				llOther.setVisibility(View.VISIBLE);
				llType.setVisibility(View.GONE);
				
				ivOtherNotAll.setImageResource(R.drawable.img_kuaichu_type_checked);
				ivLukou.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				ivOtherAll.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				ivLuduan.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				
				checkedType=4;
				if(KuaichuMainActivity.kuaichuMDL.getIssueTypeDesc()!=null)
				{
					etOtherDetail.setText(KuaichuMainActivity.kuaichuMDL.getIssueTypeDesc());
				}
				checkPosition=-1;
				
			}
			
			// Hides every mark of the restored category, then shows only the restored tile's mark.
			if(checkPosition>-1)
			{
				switch (checkedType) {
				case 1:
					for(int i=0;i<luduanCheck.size();i++)
					{
						luduanCheck.get(i).setVisibility(View.INVISIBLE);
					}
					luduanCheck.get(checkPosition).setVisibility(View.VISIBLE);
					break;
				case 2:
					for(int i=0;i<lukouCheck.size();i++)
					{
						lukouCheck.get(i).setVisibility(View.INVISIBLE);
					}
					lukouCheck.get(checkPosition).setVisibility(View.VISIBLE);
					break;
				default:
					for(int i=0;i<luduanCheck.size();i++)
					{
						luduanCheck.get(i).setVisibility(View.INVISIBLE);
					}
					for(int i=0;i<lukouCheck.size();i++)
					{
						lukouCheck.get(i).setVisibility(View.INVISIBLE);
					}
					break;
				}
			}
			
		}
	}

	/**
	 * Binds the fixed views first, because changeToLuduan sets images on ivLuduan, ivLukou and the
	 * other-choice icons.
	 */
	private void init()
	{
		ivLuduan=(ImageView) findViewById(R.id.iv_luduan);
		ivLukou=(ImageView) findViewById(R.id.iv_lukou);
		ivOther=(ImageView) findViewById(R.id.iv_other);
		llFlag=(LinearLayout) findViewById(R.id.ll_flag);
		
		llOtherAll=(LinearLayout) findViewById(R.id.ll_other_all);
		llOtherNotall=(LinearLayout) findViewById(R.id.ll_other_notall);
		
		btnLast=(Button) findViewById(R.id.btn_last);
		btnNext=(Button) findViewById(R.id.btn_next);
		btnHelpForCall=(Button) findViewById(R.id.btn_help_for_call);
		btnHelpForJiaojin=(Button) findViewById(R.id.btn_help_for_jiaojin);
		
		ivOtherAll=(ImageView) findViewById(R.id.iv_other_all);
		ivOtherNotAll=(ImageView) findViewById(R.id.iv_other_not_all);
		
		etOtherDetail=(EditText) findViewById(R.id.et_other_detail);
		
		
		vpType=(MCustomViewPager) findViewById(R.id.vp_type);
		llOther=(LinearLayout) findViewById(R.id.ll_other);
		llType=(LinearLayout) findViewById(R.id.ll_type);
		llLuduan=(LinearLayout) findViewById(R.id.ll_luduan);
		llLukou=(LinearLayout) findViewById(R.id.ll_lukou);
		llForOther=(LinearLayout) findViewById(R.id.ll_for_other);
		
		// Builds the road-section pages to match checkedType's starting value of 1.
		changeToLuduan();
		
		setListener();
		
		// The help buttons start hidden; only the llForOther branch of onClick shows them.
		btnHelpForCall.setVisibility(View.GONE);
		btnHelpForJiaojin.setVisibility(View.GONE);

	}
	
	/**
	 * Every click is routed to onClick. Tile listeners are set in the addLuduan and addLukou
	 * methods, because those views are re-created each time the pages are rebuilt.
	 */
	private void setListener() {
		llOtherNotall.setOnClickListener(this);
		llOtherAll.setOnClickListener(this);
		
		ivOther.setOnClickListener(this);
		btnLast.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnHelpForCall.setOnClickListener(this);
		btnHelpForJiaojin.setOnClickListener(this);
		llLuduan.setOnClickListener(this);
		llLukou.setOnClickListener(this);
		llForOther.setOnClickListener(this);
		vpType.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Resets every dot, then marks the selected page. position stays within flags
				// because both lists hold three entries.
				for(int i=0;i<flags.size();i++)
				{
					flags.get(i).setImageResource(R.drawable.show_uncheck);
				}
				flags.get(position).setImageResource(R.drawable.show_check);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		
	}

	/**
	 * Dispatches on which view was tapped. Category taps switch modes, tile taps record
	 * checkPosition, and Next validates and submits.
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(llLuduan))
		{
			// The guard keeps the current pick when the active category is tapped again. Switching
			// rebuilds the pages, which clears checkPosition, and hides the help buttons.
			if(checkedType!=1)
			{
				checkedType=1;
				ivOther.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				llType.setVisibility(View.VISIBLE);
				llOther.setVisibility(View.GONE);
				changeToLuduan();
				btnHelpForCall.setVisibility(View.GONE);
				btnHelpForJiaojin.setVisibility(View.GONE);
			}
			
		}
		else if(v.equals(llLukou))
		{
			if(checkedType!=2)
			{
				checkedType=2;
				ivOther.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				llType.setVisibility(View.VISIBLE);
				llOther.setVisibility(View.GONE);
				changeToLukou();
				btnHelpForCall.setVisibility(View.GONE);
				btnHelpForJiaojin.setVisibility(View.GONE);
			}
			
		}
		else if(v.equals(llForOther))
		{
			// Acts only when coming from category 1 or 2; in 3 or 4 the tap is ignored, so the
			// chosen sub-option stays. It defaults to full responsibility (3) and reveals the two
			// help buttons.
			if(checkedType==1 ||checkedType==2)
			{
				checkedType=3;
				llType.setVisibility(View.GONE);
				llOther.setVisibility(View.VISIBLE);
				ivOther.setImageResource(R.drawable.img_kuaichu_type_checked);
				ivLuduan.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				ivLukou.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				
				ivOtherNotAll.setImageResource(R.drawable.img_kuaichu_type_unchecked);
				ivOtherAll.setImageResource(R.drawable.img_kuaichu_type_checked);
				btnHelpForCall.setVisibility(View.VISIBLE);
				btnHelpForJiaojin.setVisibility(View.VISIBLE);
			}
		}
		else if(v.equals(llOtherAll))
		{
			// A sub-option tap hides every tile mark but leaves checkPosition unchanged. btnNext
			// ignores checkPosition for types 3 and 4.
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			ivOtherAll.setImageResource(R.drawable.img_kuaichu_type_checked);
			ivLukou.setImageResource(R.drawable.img_kuaichu_type_unchecked);
			ivLuduan.setImageResource(R.drawable.img_kuaichu_type_unchecked);
			
			ivOtherNotAll.setImageResource(R.drawable.img_kuaichu_type_unchecked);
			checkedType=3;
		}
		else if(v.equals(llOtherNotall))
		{
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			ivOtherNotAll.setImageResource(R.drawable.img_kuaichu_type_checked);
			ivLukou.setImageResource(R.drawable.img_kuaichu_type_unchecked);
			ivOtherAll.setImageResource(R.drawable.img_kuaichu_type_unchecked);
			ivLuduan.setImageResource(R.drawable.img_kuaichu_type_unchecked);
			checkedType=4;
		}
		else if(v.equals(ivLuduan1))
		{
			// Each tile branch hides the marks of its own list, then marks the tapped tile and
			// records its 0-based index. Example: tapping ivLuduan5 sets checkPosition to 4, so
			// Next sends luduanTypes[4]. In types 3 and 4 only the hiding happens.
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLuduanCheck1.setVisibility(View.VISIBLE);
				checkPosition=0;
			}
		}
		else if(v.equals(ivLuduan2))
		{
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLuduanCheck2.setVisibility(View.VISIBLE);
				checkPosition=1;
			}
		}
		else if(v.equals(ivLuduan3))
		{
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLuduanCheck3.setVisibility(View.VISIBLE);
				checkPosition=2;
			}
		}
		else if(v.equals(ivLuduan4))
		{
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLuduanCheck4.setVisibility(View.VISIBLE);
				checkPosition=3;
			}
		}
		else if(v.equals(ivLuduan5))
		{
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLuduanCheck5.setVisibility(View.VISIBLE);
				checkPosition=4;
			}
		}
		else if(v.equals(ivLuduan6))
		{
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLuduanCheck6.setVisibility(View.VISIBLE);
				checkPosition=5;
			}
		}
		else if(v.equals(ivLuduan7))
		{
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLuduanCheck7.setVisibility(View.VISIBLE);
				checkPosition=6;
			}
		}
		else if(v.equals(ivLuduan8))
		{
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLuduanCheck8.setVisibility(View.VISIBLE);
				checkPosition=7;
			}
		}
		else if(v.equals(ivLuduan9))
		{
			for(int i=0;i<luduanCheck.size();i++)
			{
				luduanCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLuduanCheck9.setVisibility(View.VISIBLE);
				checkPosition=8;
			}
		}
		else if(v.equals(ivLukou1))
		{
			// The intersection tiles follow the same pattern. ivLukouN gives checkPosition N-1,
			// which indexes lukouTypes.
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLukouCheck1.setVisibility(View.VISIBLE);
				checkPosition=0;
			}
		}
		else if(v.equals(ivLukou2))
		{
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLukouCheck2.setVisibility(View.VISIBLE);
				checkPosition=1;
			}
		}
		else if(v.equals(ivLukou3))
		{
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLukouCheck3.setVisibility(View.VISIBLE);
				checkPosition=2;
			}
		}
		else if(v.equals(ivLukou4))
		{
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLukouCheck4.setVisibility(View.VISIBLE);
				checkPosition=3;
			}
		}
		else if(v.equals(ivLukou5))
		{
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLukouCheck5.setVisibility(View.VISIBLE);
				checkPosition=4;
			}
		}
		else if(v.equals(ivLukou6))
		{
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLukouCheck6.setVisibility(View.VISIBLE);
				checkPosition=5;
			}
		}
		else if(v.equals(ivLukou7))
		{
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLukouCheck7.setVisibility(View.VISIBLE);
				checkPosition=6;
			}
		}
		else if(v.equals(ivLukou8))
		{
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLukouCheck8.setVisibility(View.VISIBLE);
				checkPosition=7;
			}
		}
		else if(v.equals(ivLukou9))
		{
			for(int i=0;i<lukouCheck.size();i++)
			{
				lukouCheck.get(i).setVisibility(View.INVISIBLE);
			}
			if(checkedType!=3 && checkedType!=4)
			{
				ivLukouCheck9.setVisibility(View.VISIBLE);
				checkPosition=8;
			}
		}
		else if(v.equals(btnNext))
		{
			// Maps checkedType to the type string and derives the detail. If validation fails, the
			// method returns before anything is sent.
			String type="";
			String typeDetail="";
			switch (checkedType) {
			case 1:
				type="路段事故";
				// Stops when no tile is chosen; otherwise the array would be indexed with -1.
				if (checkPosition==-1) {
					DialogHelper.showTost(KuaichuEventTypeActivity.this,
							"请选择事故详情！");
					return;
				}
				typeDetail=luduanTypes[checkPosition];
				break;
			case 2:
				type="路口事故";
				if (checkPosition==-1) {
					DialogHelper.showTost(KuaichuEventTypeActivity.this,
							"请选择事故详情！");
					return;
				}
				typeDetail=lukouTypes[checkPosition];
				break;
			case 3:
				type="其他类型事故(负全责)";
				// The text is trimmed before the check, so input made only of spaces counts as
				// empty and gets an inline error on the field.
				if (etOtherDetail.getText().toString().trim().equals("")) {
					etOtherDetail.requestFocus();
					etOtherDetail.setError("请输入事故情形！");
					return;
				}
				typeDetail=etOtherDetail.getText().toString().trim();
				break;
			case 4:
				type="其他类型事故(负平责)";
				if (etOtherDetail.getText().toString().trim().equals("")) {
					etOtherDetail.requestFocus();
					etOtherDetail.setError("请输入事故情形！");
					return;
				}
				typeDetail=etOtherDetail.getText().toString().trim();
				break;

			// Any checkedType outside 1–4 is rejected with a toast.
			default:
				DialogHelper.showTost(KuaichuEventTypeActivity.this,
						"事故类型错误！");
				return;
			}
			
			// The type is passed as params[0] and the detail as params[1], the order
			// doInBackground reads them.
			new DutyConfirmInput1().execute(type,typeDetail);
		}
		else if(v.equals(btnHelpForCall))
		{
			// The station phone is dialled only when both the station name and the phone are
			// non-null and non-empty; otherwise the call goes to the fixed number "122".
			if(KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationName()!=null
					&&!KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationName().equals("")
					&&KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationPhone()!=null
					&&!KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationPhone().equals(""))
			{
				SystemUtil.CallPhone(KuaichuEventTypeActivity.this, KuaichuMainActivity.kuaichuMDL.getTrafficPoliceStationPhone());
			}
			else
			{
				SystemUtil.CallPhone(KuaichuEventTypeActivity.this, "122");
			}
		}
		else if(v.equals(btnHelpForJiaojin))
		{
			openActivity(KuaichuHelpForJiaojingActivity.class);
		}
		else if(v.equals(btnLast))
		{
			// Unlike the back key, this closes the screen directly, without the confirm dialog,
			// and leaves isFlowIng unchanged.
			finish();
		}
	}

	/**
	 * Switches the pager to the road-section tiles. It resets checkPosition, marks the
	 * road-section icon, empties the pages and dots, then adds three pages, each followed by its
	 * dot. Only the first dot starts checked.
	 */
	private void changeToLuduan() {
		checkPosition=-1;
		ivLuduan.setImageResource(R.drawable.img_kuaichu_type_checked);
		ivLukou.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivOtherAll.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivOtherNotAll.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		views.clear();
		llFlag.removeAllViews();
		flags.clear();
		// drop the check marks of previously inflated pages so positions match the new pages
		luduanCheck.clear();
		addLuduan1();
		ImageView ivFlag=new ImageView(this);
		ivFlag.setImageResource(R.drawable.show_check);
		// One params object is shared by the first two dots and gives each a 10-pixel right
		// margin.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 10, 0);
		ivFlag.setLayoutParams(params);
		flags.add(ivFlag);
		llFlag.addView(ivFlag);
		
		addLuduan2();
		ivFlag=new ImageView(this);
		ivFlag.setImageResource(R.drawable.show_uncheck);
		ivFlag.setLayoutParams(params);
		flags.add(ivFlag);
		llFlag.addView(ivFlag);
		
		addLuduan3();
		ivFlag=new ImageView(this);
		ivFlag.setImageResource(R.drawable.show_uncheck);
		flags.add(ivFlag);
		llFlag.addView(ivFlag);
		
		// A new adapter is created because the views list was replaced.
		adapter=new BasePageAdapter(KuaichuEventTypeActivity.this, views);
		vpType.setAdapter(adapter);
	}
	
	/**
	 * Mirror of changeToLuduan for the intersection tiles, filling lukouCheck and marking the
	 * intersection icon.
	 */
	private void changeToLukou() {
		checkPosition=-1;
		ivLuduan.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivLukou.setImageResource(R.drawable.img_kuaichu_type_checked);
		ivOtherAll.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		ivOtherNotAll.setImageResource(R.drawable.img_kuaichu_type_unchecked);
		views.clear();
		llFlag.removeAllViews();
		flags.clear();
		// drop the check marks of previously inflated pages so positions match the new pages
		lukouCheck.clear();
		addLukou1();
		ImageView ivFlag=new ImageView(this);
		ivFlag.setImageResource(R.drawable.show_check);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 10, 0);
		ivFlag.setLayoutParams(params);
		flags.add(ivFlag);
		llFlag.addView(ivFlag);
		
		addLukou2();
		ivFlag=new ImageView(this);
		ivFlag.setImageResource(R.drawable.show_uncheck);
		ivFlag.setLayoutParams(params);
		flags.add(ivFlag);
		llFlag.addView(ivFlag);
		
		addLukou3();
		ivFlag=new ImageView(this);
		ivFlag.setImageResource(R.drawable.show_uncheck);
		flags.add(ivFlag);
		llFlag.addView(ivFlag);
		
		adapter=new BasePageAdapter(KuaichuEventTypeActivity.this, views);
		vpType.setAdapter(adapter);
	}
	
	/**
	 * Inflates page one with tiles 1–4. It rebinds the tile fields to the new views and appends
	 * their marks in order, which keeps list index equal to tile number minus one.
	 */
	private void addLuduan1()	
	{
		View v=LayoutInflater.from(this).inflate(R.layout.item_luduan_1, null);
		ivLuduan1=(ImageView) v.findViewById(R.id.iv_luduan_1);
		ivLuduanCheck1=(ImageView) v.findViewById(R.id.iv_luduan_check_1);

		ivLuduan2=(ImageView) v.findViewById(R.id.iv_luduan_2);
		ivLuduanCheck2=(ImageView) v.findViewById(R.id.iv_luduan_check_2);

		ivLuduan3=(ImageView) v.findViewById(R.id.iv_luduan_3);
		ivLuduanCheck3=(ImageView) v.findViewById(R.id.iv_luduan_check_3);

		ivLuduan4=(ImageView) v.findViewById(R.id.iv_luduan_4);
		ivLuduanCheck4=(ImageView) v.findViewById(R.id.iv_luduan_check_4);

		luduanCheck.add(ivLuduanCheck1);
		luduanCheck.add(ivLuduanCheck2);
		luduanCheck.add(ivLuduanCheck3);
		luduanCheck.add(ivLuduanCheck4);

		ivLuduan1.setOnClickListener(this);
		ivLuduan2.setOnClickListener(this);
		ivLuduan3.setOnClickListener(this);
		ivLuduan4.setOnClickListener(this);
		views.add(v);
	}
	
	/**
	 * Page two holds tiles 5–8; their marks are appended after those of page one.
	 */
	private void addLuduan2()	
	{
		View v=LayoutInflater.from(this).inflate(R.layout.item_luduan_2, null);
		ivLuduan5=(ImageView) v.findViewById(R.id.iv_luduan_5);
		ivLuduanCheck5=(ImageView) v.findViewById(R.id.iv_luduan_check_5);

		ivLuduan6=(ImageView) v.findViewById(R.id.iv_luduan_6);
		ivLuduanCheck6=(ImageView) v.findViewById(R.id.iv_luduan_check_6);

		ivLuduan7=(ImageView) v.findViewById(R.id.iv_luduan_7);
		ivLuduanCheck7=(ImageView) v.findViewById(R.id.iv_luduan_check_7);

		ivLuduan8=(ImageView) v.findViewById(R.id.iv_luduan_8);
		ivLuduanCheck8=(ImageView) v.findViewById(R.id.iv_luduan_check_8);

		luduanCheck.add(ivLuduanCheck5);
		luduanCheck.add(ivLuduanCheck6);
		luduanCheck.add(ivLuduanCheck7);
		luduanCheck.add(ivLuduanCheck8);

		ivLuduan5.setOnClickListener(this);
		ivLuduan6.setOnClickListener(this);
		ivLuduan7.setOnClickListener(this);
		ivLuduan8.setOnClickListener(this);

		views.add(v);
	}
	
	/**
	 * Page three holds only tile 9, the last index (8) in luduanCheck.
	 */
	private void addLuduan3()	
	{
		View v=LayoutInflater.from(this).inflate(R.layout.item_luduan_3, null);
		ivLuduan9=(ImageView) v.findViewById(R.id.iv_luduan_9);
		ivLuduanCheck9=(ImageView) v.findViewById(R.id.iv_luduan_check_9);

		luduanCheck.add(ivLuduanCheck9);

		ivLuduan9.setOnClickListener(this);
		views.add(v);
	}
	
	
	/**
	 * Intersection page one holds tiles 1–4, with the same ordering rule as addLuduan1.
	 */
	private void addLukou1()	
	{
		View v=LayoutInflater.from(this).inflate(R.layout.item_lukou_1, null);
		ivLukou1=(ImageView) v.findViewById(R.id.iv_lukou_1);
		ivLukouCheck1=(ImageView) v.findViewById(R.id.iv_lukou_check_1);

		ivLukou2=(ImageView) v.findViewById(R.id.iv_lukou_2);
		ivLukouCheck2=(ImageView) v.findViewById(R.id.iv_lukou_check_2);

		ivLukou3=(ImageView) v.findViewById(R.id.iv_lukou_3);
		ivLukouCheck3=(ImageView) v.findViewById(R.id.iv_lukou_check_3);

		ivLukou4=(ImageView) v.findViewById(R.id.iv_lukou_4);
		ivLukouCheck4=(ImageView) v.findViewById(R.id.iv_lukou_check_4);

		lukouCheck.add(ivLukouCheck1);
		lukouCheck.add(ivLukouCheck2);
		lukouCheck.add(ivLukouCheck3);
		lukouCheck.add(ivLukouCheck4);

		ivLukou1.setOnClickListener(this);
		ivLukou2.setOnClickListener(this);
		ivLukou3.setOnClickListener(this);
		ivLukou4.setOnClickListener(this);
		views.add(v);
	}
	
	/**
	 * Intersection page two holds tiles 5–8.
	 */
	private void addLukou2()	
	{
		View v=LayoutInflater.from(this).inflate(R.layout.item_lukou_2, null);
		ivLukou5=(ImageView) v.findViewById(R.id.iv_lukou_5);
		ivLukouCheck5=(ImageView) v.findViewById(R.id.iv_lukou_check_5);

		ivLukou6=(ImageView) v.findViewById(R.id.iv_lukou_6);
		ivLukouCheck6=(ImageView) v.findViewById(R.id.iv_lukou_check_6);

		ivLukou7=(ImageView) v.findViewById(R.id.iv_lukou_7);
		ivLukouCheck7=(ImageView) v.findViewById(R.id.iv_lukou_check_7);

		ivLukou8=(ImageView) v.findViewById(R.id.iv_lukou_8);
		ivLukouCheck8=(ImageView) v.findViewById(R.id.iv_lukou_check_8);

		lukouCheck.add(ivLukouCheck5);
		lukouCheck.add(ivLukouCheck6);
		lukouCheck.add(ivLukouCheck7);
		lukouCheck.add(ivLukouCheck8);

		ivLukou5.setOnClickListener(this);
		ivLukou6.setOnClickListener(this);
		ivLukou7.setOnClickListener(this);
		ivLukou8.setOnClickListener(this);

		views.add(v);
	}
	
	/**
	 * Intersection page three holds tile 9 alone.
	 */
	private void addLukou3()	
	{
		View v=LayoutInflater.from(this).inflate(R.layout.item_lukou_3, null);
		ivLukou9=(ImageView) v.findViewById(R.id.iv_lukou_9);
		ivLukouCheck9=(ImageView) v.findViewById(R.id.iv_lukou_check_9);

		lukouCheck.add(ivLukouCheck9);

		ivLukou9.setOnClickListener(this);
		views.add(v);
	}
	
	/**
	 * The base class's back action goes through the same confirmation as the hardware back key.
	 */
	@Override
	public void Back() {
		isBack();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling does not finish the
		// activity before the user confirms.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			isBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming clears isFlowIng, then finishes; this screen's onResume treats a false flag as a
	 * reason to close itself. Cancel only dismisses the dialog.
	 */
	private void isBack() {
		new AlertDialog.Builder(KuaichuEventTypeActivity.this).setTitle("提示").setMessage("是否退出快处快赔？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						KuaichuMainActivity.isFlowIng=false;
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	
	/**
	 * Sends the chosen type to QuickPayWS on a background thread and handles the reply on the UI
	 * thread.
	 */
	class DutyConfirmInput1 extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPostExecute closes this dialog before checking the result, so it goes away on
			// every outcome.
			DialogHelper.showIOSProgressDialog("提交信息中...", KuaichuEventTypeActivity.this);
		}
		
		
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// The account comes from GxyxyApplication.userinfo; params[0] and params[1] are the
			// type and detail passed in by btnNext.
			return new QuickPayWS(KuaichuEventTypeActivity.this).dutyConfirmInput1(GxyxyApplication.userinfo.getUserAccount(), 
					params[0], params[1]);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeIOSProgressDialog();
			
			// A null result shows a network-error toast. A false status shows the server's "msg"
			// text. Only a successful reply saves the choice and moves on.
			if (result != null) {
				if (JUtil.GetJsonStatu(result)) {
					
					// Recomputes type and detail from checkedType, checkPosition and the text box
					// as they are when the reply arrives, not from the sent params, repeating
					// btnNext's checks.
					String type="";
					String typeDetail="";
					switch (checkedType) {
					case 1:
						type="路段事故";
						if (checkPosition==-1) {
							DialogHelper.showTost(KuaichuEventTypeActivity.this,
									"请选择事故详情！");
							return;
						}
						typeDetail=luduanTypes[checkPosition];
						break;
					case 2:
						type="路口事故";
						if (checkPosition==-1) {
							DialogHelper.showTost(KuaichuEventTypeActivity.this,
									"请选择事故详情！");
							return;
						}
						typeDetail=lukouTypes[checkPosition];
						break;
					case 3:
						type="其他类型事故(负全责)";
						if (etOtherDetail.getText().toString().trim().equals("")) {
							etOtherDetail.requestFocus();
							etOtherDetail.setError("请输入事故情形！");
							return;
						}
						typeDetail=etOtherDetail.getText().toString().trim();
						break;
					case 4:
						type="其他类型事故(负平责)";
						if (etOtherDetail.getText().toString().trim().equals("")) {
							etOtherDetail.requestFocus();
							etOtherDetail.setError("请输入事故情形！");
							return;
						}
						typeDetail=etOtherDetail.getText().toString().trim();
						break;

					default:
						DialogHelper.showTost(KuaichuEventTypeActivity.this,
								"事故类型错误！");
						return;
					}
					
					// The model is written only after the server accepts, so a failed submit
					// leaves any earlier stored choice for setPageInfo to restore.
					KuaichuMainActivity.kuaichuMDL.setIssueType(type);
					KuaichuMainActivity.kuaichuMDL.setIssueTypeDesc(typeDetail);

					Intent intent = new Intent();
					intent.setClass(KuaichuEventTypeActivity.this,
							KuaichuInfoDetailActivity.class);
					// Tells the detail screen this entry did not come through the police-help
					// path.
					intent.putExtra("isJiaojing", false);
					startActivity(intent);

					// The transition animation is applied right after startActivity, so it
					// animates that switch.
					ActivityUtil.pendingTransition_start(KuaichuEventTypeActivity.this);
				} else {
					DialogHelper.showTost(KuaichuEventTypeActivity.this,
							JUtil.GetErrorString(result, "msg"));
				}
			} else {
				DialogHelper.showTost(KuaichuEventTypeActivity.this, "网络错误，请重试");
			}
		}
	}

}
