/*
 * A dialog showing a swipeable gallery of camera snapshots, one inflated page per CCTV item, with
 * a page indicator and refresh, like and share buttons. The full constructor builds everything
 * through init and loadData. The page views are kept in list in the same order as the CCTV list,
 * so the pager position selects both a view and its data. Button taps are passed to the caller's
 * interface along with the current item, and the caller then updates the display through refresh,
 * setBtnLike, setBtnDisLike and setBtnLikeEnable. Mode 100 puts the road name before the title and
 * hides the like button; mode 101 adds a trailing newline.
 */
package com.belrero.syjjxcy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.entity.CCTV;
import com.belrero.syjjxcy.R;
import com.belrero.widget.CirclePageIndicator;
import com.belrero.widget.GalleryViewPager;
import com.belrero.widget.GalleryViewPagerAdapter;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.List;

public class CCTVDialog extends Dialog{
	
	private View view;
	private ICSCXYCCTVDialogButtonClickInterface buttonClickInterface;
	private List<View> list;
	
	/**
	 * Builds no content, so view and list stay null; every other method needs the full
	 * constructor.
	 */
	public CCTVDialog(Context context) {
		super(context);
	}
	
	public CCTVDialog(Context context,int theme,List<CCTV> cctv,ICSCXYCCTVDialogButtonClickInterface buttonClickInterface,int mode,int current){
		super(context,theme);
		init(context,cctv,buttonClickInterface,mode,current);
	}
	
	
	/**
	 * 
	 * @param context
	 * @param cctv
	 * @param buttonClickInterface
	 * @param mode 100代表路线
	 */
	private void init(Context context,List<CCTV> cctv,ICSCXYCCTVDialogButtonClickInterface buttonClickInterface,int mode,int current){
		// view must be inflated before loadData, which looks up all its children in it; the
		// content is set only after the pages are filled.
		view = LayoutInflater.from(context).inflate(R.layout.dialog_cctvlist, null);
		this.buttonClickInterface=buttonClickInterface;
		loadData(context,cctv,mode,current);
		setContentView(view);
	}
	
	/**
	 * Shows the progress bar, hides the whole pager and blanks the current page's title while the
	 * caller fetches a new snapshot; the image is left unchanged, and refresh reverses this.
	 */
	public void clearData(){
		GalleryViewPager pager = (GalleryViewPager) view.findViewById(R.id.pager);;
		View currentView =list.get(pager.getCurrentItem());
		if(currentView!=null){
			TextView	tvTitle = (TextView) currentView.findViewById(R.id.tvTitle);
			BelreroImageView iv = (BelreroImageView)currentView.findViewById(R.id.imgPic);
			ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBar1);
			pb.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			tvTitle.setText("");
		}
	}
	
	/**
	 * Restores visibility for the current page only; with a null cctv the pager reappears but
	 * keeps the blank title and the old image.
	 */
	public void refresh(CCTV cctv,int mode){
		GalleryViewPager pager = (GalleryViewPager) view.findViewById(R.id.pager);;
		View currentView =list.get(pager.getCurrentItem());
		if(currentView!=null){
		TextView	tvTitle = (TextView) currentView.findViewById(R.id.tvTitle);
		BelreroImageView iv = (BelreroImageView)currentView.findViewById(R.id.imgPic);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		if(cctv!=null){
			
			// With road "G1" and POI "K10", mode 100 gives "G1K10\n", 101 gives "K10\n", and any
			// other mode gives "K10".
			if(mode==100){
				tvTitle.setText(cctv.getRoadName()+cctv.getPoiName()+"\n");
			}else if(mode==101){
				tvTitle.setText(cctv.getPoiName()+"\n");
			}else{
				tvTitle.setText(cctv.getPoiName());
			}
			iv.setImageUrlNotCache(cctv.getImageurl());
		}
		}
	}
	
	/**
	 * setBtnLike and setBtnDisLike only swap the like button's background; neither changes the
	 * item's isfav flag or the button's enabled state.
	 */
	public void setBtnLike(){
		Button btnLike = (Button) view.findViewById(R.id.btnLike);
		btnLike.setBackgroundResource(R.drawable.btn_like_f1);
	}
	
	/**
	 * The like click handler disables the button, and this is the only method here that enables it
	 * again.
	 */
	public void setBtnLikeEnable(){
		Button btnLike = (Button) view.findViewById(R.id.btnLike);
		btnLike.setEnabled(true);
	}
	
	public void setBtnDisLike(){
		Button btnLike = (Button) view.findViewById(R.id.btnLike);
		btnLike.setBackgroundResource(R.drawable.btn_like_f2);
	}
 	
	/**
	 * Rebuilds list from scratch; current must be a valid index into cctvlist, or the get calls
	 * below throw, so an empty list fails here.
	 */
	public void loadData(Context context,final List<CCTV> cctvlist,int mode,int current) {
		final GalleryViewPager pager = (GalleryViewPager) view.findViewById(R.id.pager);;
		
		list = new ArrayList<View>();
		for (int i = 0; i < cctvlist.size(); i++) {
			View item = LayoutInflater.from(context).inflate(
					R.layout.dialog_cctv, null);
			CCTV cctv = cctvlist.get(i);
			TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
			if(mode==100){
				tvTitle.setText(cctv.getRoadName()+cctv.getPoiName()+"\n");
			}else if(mode==101){
				tvTitle.setText(cctv.getPoiName()+"\n");
			}else{
				tvTitle.setText(cctv.getPoiName());
			}
			BelreroImageView iv = (BelreroImageView)item.findViewById(R.id.imgPic);
			iv.setImageUrlNotCache(cctv.getImageurl());
			list.add(item);
		}
		
		// The adapter and the indicator both start on current, so the first page shown matches the
		// like state set below.
		GalleryViewPagerAdapter adapter = new GalleryViewPagerAdapter(context,list);
		pager.setAdapter(adapter);
		pager.setCurrentItem(current);
		
		CirclePageIndicator indicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
		indicator.setViewPager(pager,current);
		 
	       //刷新第一个
       final Button btnLike = (Button) view.findViewById(R.id.btnLike);
       
       // When hidden in mode 100, the like button still gets its background and its click
       // listener.
       if(mode==100)
       {
    	   btnLike.setVisibility(View.GONE);
       }
       if(cctvlist.get(current)!=null){
    	   if(cctvlist.get(current).getIsfav()){
    		   setBtnLike();
    	   }else{
    		   setBtnDisLike();
    	   }
       }
	       
	       // Page changes are observed through the indicator; the isfav flag of each newly
	       // selected item decides the like button's background.
	       indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				CCTV arCctv = cctvlist.get(position);
				
				if(arCctv.getIsfav())
					setBtnLike();
				else setBtnDisLike();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		Button btnRefresh = (Button) view.findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The page is cleared before the callback, so the progress bar shows until the
				 // caller calls refresh.
				 if (buttonClickInterface != null) {
					 CCTVDialog.this.clearData();

					 CCTV cctv = cctvlist.get(pager.getCurrentItem());
					 buttonClickInterface
							 .onRefreshClick(cctv);
				 }
			}
		});
		
		btnLike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if (buttonClickInterface != null) {
					 // Disabled before the callback to block repeat taps until setBtnLikeEnable;
					 // the item's current isfav chooses between the unlike and like callbacks.
					 btnLike.setEnabled(false);
					 CCTV cctv = cctvlist.get(pager.getCurrentItem());
					 if(cctv.getIsfav()){
						 buttonClickInterface
								 .onDisLikeClick(cctv);
					 }else{
						 buttonClickInterface
								 .onLikeClick(cctv);
					 }
				 }
			}
		});
		
		Button btnShare = (Button) view.findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if (buttonClickInterface != null) {
					 CCTV cctv = cctvlist.get(pager.getCurrentItem());
					 buttonClickInterface
							 .onShareClick(cctv);
				 }
			}
		});
		
		
	}
	

	/**
	 * Each callback receives the item for the page showing when its button was tapped.
	 */
	public interface ICSCXYCCTVDialogButtonClickInterface {
		
		void onLikeClick(CCTV cctv);
		
		void onDisLikeClick(CCTV cctv);
		
		void onRefreshClick(CCTV cctv);
		
		void onShareClick(CCTV cctv);
	}
	
}
