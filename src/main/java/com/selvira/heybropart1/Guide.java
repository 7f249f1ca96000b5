/*
 * Shows a seven-page swipeable guide of full-screen images and closes itself when the end panel on
 * the last page is tapped. onCreate sets up the ViewPager and gives it a GuidePagerAdapter. The
 * adapter inflates one page per position and picks that page's image. On the final page it wires
 * the end panel to mButtonClick, which calls finish().
 */
package com.selvira.heybropart1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class Guide extends Activity{
    private ViewPager mPager;
    /**
     * Must match the position branches in instantiateItem, which cover 0 to 6; any higher position
     * would get a page with no image chosen and the end panel left as the layout sets it.
     */
    private final int COUNT = 7; 				// 페이지 카운트
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        mPager = findViewById(R.id.guide_pager);
        // The application context is used only to obtain the LayoutInflater that builds each page.
        mPager.setAdapter(new GuidePagerAdapter(getApplicationContext()));
        // Every callback of this listener is empty, so selecting or scrolling pages triggers
        // nothing.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
			}

			public void onPageScrolled(int position, float positionOffest,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
    }
    
    /**
     * This listener is attached only to the last page's end panel, so reaching and tapping that
     * panel is the one way this code closes the guide.
     */
    private View.OnClickListener mButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
    private class GuidePagerAdapter extends PagerAdapter {
    	private Context mContext;
    	private LayoutInflater mInflater;
    	
    	public GuidePagerAdapter(Context context) {
    		mContext = context;
    		mInflater = LayoutInflater.from(mContext);
    	}
    	
		public int getCount() {
			return COUNT;
		}
		
		public boolean isViewFromObject(View pager, Object obj) {
			// Pages are keyed by the View itself, because instantiateItem returns the inflated
			// view as its key object.
			return pager == obj;
		}

		public Object instantiateItem(View pager, int position) {
			View v = mInflater.inflate(R.layout.guide_image, null);
			
			// 해당 페이지의 이미지 지정
			if(position == 0){
				((ImageView) v.findViewById(R.id.iv_guide)).setImageResource(R.drawable.guide_1);
				// The end panel is hidden on every page but the last, so only position 6 can close
				// the guide.
				v.findViewById(R.id.ll_guide_end).setVisibility(View.GONE);
			} else if(position == 1){
				((ImageView) v.findViewById(R.id.iv_guide)).setImageResource(R.drawable.guide_2);
				v.findViewById(R.id.ll_guide_end).setVisibility(View.GONE);
			} else if(position == 2){
				((ImageView) v.findViewById(R.id.iv_guide)).setImageResource(R.drawable.guide_3);
				v.findViewById(R.id.ll_guide_end).setVisibility(View.GONE);
			} else if(position == 3){
				((ImageView) v.findViewById(R.id.iv_guide)).setImageResource(R.drawable.guide_4);
				v.findViewById(R.id.ll_guide_end).setVisibility(View.GONE);
			} else if(position == 4){
				((ImageView) v.findViewById(R.id.iv_guide)).setImageResource(R.drawable.guide_5);
				v.findViewById(R.id.ll_guide_end).setVisibility(View.GONE);
			} else if(position == 5){
				((ImageView) v.findViewById(R.id.iv_guide)).setImageResource(R.drawable.guide_6);
				v.findViewById(R.id.ll_guide_end).setVisibility(View.GONE);
			} else if(position == 6){
				((ImageView) v.findViewById(R.id.iv_guide)).setImageResource(R.drawable.guide_7);
				v.findViewById(R.id.ll_guide_end).setVisibility(View.VISIBLE);
				// Tapping the panel calls finish() through mButtonClick.
				v.findViewById(R.id.ll_guide_end).setOnClickListener(mButtonClick);
			}
			
			((ViewPager) pager).addView(v, 0);
			
			// The view is added to the pager before it is returned, and destroyItem removes that
			// same view when the pager drops the page.
			return v;
		}

		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}
		public void finishUpdate(View arg0) {}
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}
		public Parcelable saveState() { return null; }
		public void startUpdate(View arg0) {}
    }
}
