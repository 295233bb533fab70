/*
 * Makes a ScrollView with pull-to-refresh: its single child is a vertical container whose first
 * view is an inflated header, kept out of sight by a negative top padding equal to the header's
 * measured height. onTouchEvent tracks a downward drag that starts while the content is scrolled
 * to the top, and moves through a small state machine. DONE becomes PULL as soon as the drag is
 * positive, and PULL becomes RELEASE once a third of the drag reaches the header height. Lifting
 * the finger in RELEASE enters REFRESHING and calls the listener, and the caller must later call
 * refreshComplete to hide the header again. updateHeaderState turns each state into header
 * visuals, while onTouchEvent alone moves the header padding during a drag.
 */
package com.weltetia.app.reader.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltetia.app.reader.R;

import java.util.Date;

/**
 * 重载ScollView，实现下拉刷新效果
 * 
 */
public class RefreshableScrollView extends ScrollView {


	/**
	 * State codes for the pull-to-refresh machine; STATE_DEFAULT is the same value as STATE_DONE,
	 * so resetting after a short pull and finishing a refresh both use the DONE header layout.
	 */
	private static final int STATE_RELEASE = 0;// 松开刷新状态
	private static final int STATE_PULL = 1;// 下拉刷新状态
	private static final int STATE_REFRESHING = 2;// 正在刷新状态
	private static final int STATE_DONE = 3;//最近更新状态
	private static final int STATE_UNUSED = 4;// 未使用状态
	private static final int STATE_DEFAULT = STATE_DONE;// 初始状态
	
	private static final String TAG = "RefreshableScrollView";
	
	/**
	 * The ScrollView's only direct child; it holds the header at index 0 and any content added
	 * later through addContentView.
	 */
	private LinearLayout headContainer;
	private LinearLayout headView;
	/** 箭头图标 **/
	private ImageView arrowImage;
	/** 进度条 **/
	private ProgressBar progressBar;
	/** 提示文字 **/
	private TextView tipsText;
	/**最近更新文字**/
	private TextView lastUpdatedText;
	
	/**
	 * Measured once in initView and used both as the hidden offset (padding -headHeight) and as
	 * the drag threshold for RELEASE.
	 */
	private int headHeight;
	
	private int headWidth;
	/**是否翻转标志位**/
	private boolean flipArrow;
	
	private boolean hasListener;
	/** 当前状态 **/
	private int state;
	private int screenHeight;
	/**
	 * Y of the last ACTION_DOWN; on MOVE it is compared with the current Y to tell an upward drag
	 * from a downward one.
	 */
	public float downY;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	private OnRefreshListener refreshListener;//刷新监听接口
	
	/**
	 * Last vertical scroll offset reported by onScrollChanged, used on MOVE to see whether the
	 * content is scrolled to its end.
	 */
	private int lastScrollY;
	
	/**
	 * Finger Y when tracking began; the pull distance is the current Y minus this value.
	 */
	private int startY;
	private boolean tracking;
	/**
	 * Set while a MOVE is handled in PULL or RELEASE, so that event is consumed instead of also
	 * scrolling the content.
	 */
	private boolean moved;
	private boolean pending;
	
	public RefreshableScrollView(Context context) {
		super(context);
		initView(context);
	}

	public RefreshableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	
	private void initView(Context context) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		headContainer = new LinearLayout(context);
		headContainer.setLayoutParams(
				new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 
						LayoutParams.WRAP_CONTENT)
				);
		headContainer.setOrientation(LinearLayout.VERTICAL);
		
		// Inflated with no root, so the header has no layout params and measureView falls back to
		// its default params.
		headView = (LinearLayout) inflater.inflate(R.layout.mylistview_head, null);
		arrowImage = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		//进度条
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);	
		//提示
		tipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		//最近更新时间
		lastUpdatedText = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		
		// Measured before any layout so the height is known up front; for example, a 60 px header
		// gets top padding -60 and sits just above the visible area.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();

		headView.setPadding(0, -1 * (headHeight), 0, 0);	
		headView.invalidate();
		//将原点上移，指向可视范围最左上角	
		Log.i("size","width:"+headWidth+" height:"+headHeight);
		
		headContainer.addView(headView);
				
		addView(headContainer);

		// The arrow turns to -180 degrees about its centre in 250 ms when entering RELEASE and
		// keeps that pose (fill after); rotateDownAnimation turns it back in 200 ms.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, 
				Animation.RELATIVE_TO_SELF,	//旋转运动的 X 轴坐标系点类型，这里是自身的点坐标
				0.5f, 
				Animation.RELATIVE_TO_SELF,	//旋转运动的 Y 轴坐标系点类型，
				0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF,
				0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);	
		
		state = STATE_DEFAULT;	
		hasListener = false;
		moved = false;
		
		// Screen height in pixels, compared on MOVE with how much content remains below the scroll
		// offset.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;
		
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{		
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			
			// Stops the grandparent from intercepting, so this view receives the whole gesture;
			// inside ScrollViewContainer that grandparent is the outer two-page container.
			getParent().getParent().requestDisallowInterceptTouchEvent(true);//不拦截事件	
			downY = event.getY();
			
			// Tracking only starts at scroll offset 0; if the touch begins lower down, the MOVE
			// branch can still start it once the content reaches the top.
			if(getScrollY() == 0 && !tracking)
			{			
				tracking = true;
				startY = (int) event.getY();
				Log.i(TAG,"在down时候记录当前位置‘");
			}
			break;
		case MotionEvent.ACTION_UP:	

			getParent().getParent().requestDisallowInterceptTouchEvent(true);//不拦截事件
			
			// On lift, a PULL that never reached the threshold drops back to the hidden DONE
			// header, while a RELEASE commits to REFRESHING and notifies the listener. Because
			// PULL is changed to DONE first, the second check cannot also fire.
			if(state != STATE_REFRESHING && state != STATE_UNUSED) {
				if(state == STATE_PULL){
					state = STATE_DEFAULT;
					updateHeaderState();
					Log.i(TAG,"由下拉刷新状态，到done状态");
				} 
				if(state == STATE_RELEASE){
					state = STATE_REFRESHING;
					updateHeaderState();
					//接口回调，或者可以外部注册监听
					notifyRefresh();
					
					Log.i(TAG,"由松开刷新状态，到done状态");
				}
			} 

			// Cleared on every lift so the next gesture decides afresh whether it starts at the
			// top.
			tracking = false;
			flipArrow = false;
			
			break;
		case MotionEvent.ACTION_MOVE:
			float curDownY = event.getY();
			float dY = curDownY - downY;
			// Content height minus scroll offset equals the screen height only when the content is
			// scrolled to its end; for example, 3000 px of content scrolled to 1080 leaves 1920.
			// An upward drag there lets the outer container take over.
			int scrollDistance = getChildAt(0).getMeasuredHeight() - lastScrollY;
			if (dY < 0 && scrollDistance == screenHeight) {
				getParent().getParent().requestDisallowInterceptTouchEvent(false);//拦截事件
			}
			
			int tempY = (int) event.getY();
			if (!tracking && getScrollY() == 0) {
				Log.i(TAG,"在move时候记录下位置");
				tracking = true;
				startY = tempY;
			}
			
			
			// While refreshing, pulls are ignored and the event goes on to normal scrolling.
			if(state == STATE_REFRESHING)
			{
				break;
			}			
			
			if(tracking) 
	        {	
				if(state == STATE_UNUSED) {
					break;
				}   
				
	            if(state == STATE_RELEASE)
	            {
	            	moved = true;
	                // Integer pull distance divided by 3 against the header height: with a 60 px
	                // header, dragging 180 px reaches RELEASE and anything less drops back to
	                // PULL.
	                if(((tempY - startY)/3) < headHeight && 
	                		(tempY - startY) > 0)
	                {	                	
	                    state = STATE_PULL;
	                    updateHeaderState();
	                    
	                    Log.i(TAG,"由松开刷新状态转变到下拉刷新状态");
	                } else if((tempY - startY) <= 0)//一下子推到顶了
	                {
	                    state = STATE_DEFAULT;
	                    updateHeaderState();
	                    Log.i(TAG,"由松开刷新状态转变到done状态");
	                }	               
	            }
	            
	            
	            if(state == STATE_PULL)
				{
					moved = true;
					
	                if(((tempY - startY)/3) >= headHeight ){
	                    state = STATE_RELEASE;
	                    // Remembers that the arrow is turned, so the next switch to PULL plays the
	                    // reverse rotation.
	                    flipArrow = true;
	                    updateHeaderState();
	                    
	                    Log.i(TAG,"由done或者下拉刷新状态转变到松开刷新");
	                } else if((tempY - startY) <= 0) {
	                    state = STATE_DEFAULT;
	                    updateHeaderState();
	                    Log.i(TAG,"由DOne或者下拉刷新状态转变到done状态");
	                }
				}
	            
	            // From DONE, any positive drag starts a pull, so the header begins to appear on
	            // the very first pixel of downward movement.
	            if(state == STATE_DEFAULT) {
	    			if(tempY - startY > 0) {
		                  state = STATE_PULL;
		                  updateHeaderState();
	    			}               
				}
	            
	            if(state == STATE_PULL){
	                // The header follows the finger at one third speed: a 90 px drag with a 60 px
	                // header gives padding -60 + 30 = -30, so half the header shows. Past the
	                // threshold in RELEASE, the padding goes above 0 and stretches the header
	                // area.
	                headView.setPadding(0, -1 * headHeight + (tempY - startY)/3, 0, 0);
	            }

	            if(state == STATE_RELEASE){
	            	
	                headView.setPadding(0, -1 * headHeight + (tempY - startY)/3, 0, 0);
	            }
	            // Consumes only this MOVE event; clearing the flag means the next event must earn
	            // it again.
	            if (moved) {   
	        		moved = false;
	        		return true;
	            }
	        }  
			
			break;			
		}
		// Events that are not consumed above get the ScrollView's own scrolling.
		return super.onTouchEvent(event);
	}



	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{			
		// Keeps the latest offset for the end-of-content check on MOVE.
		lastScrollY = t;
		System.out.println("ttt::"+t);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
	 * 根据提示语和箭头状态，即state
	 */
	private void updateHeaderState() {
		// RELEASE starts the upward arrow turn. PULL plays the downward turn only when flipArrow
		// shows it came back from RELEASE. REFRESHING pins the header fully visible at padding 0,
		// and DONE hides it again at -headHeight.
		switch(state) {
		case STATE_RELEASE: //松开刷新
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUpAnimation);
			tipsText.setText("松开刷新");
			Log.i(TAG, "当前状态，松开刷新");
			break;
		case STATE_PULL: //下拉刷新
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			if (flipArrow){
				flipArrow = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDownAnimation);
				tipsText.setText("下拉刷新");
			} else {
				tipsText.setText("下拉刷新");
			}			
			
			Log.i(TAG, "当前状态，下拉刷新");
			break;
		case STATE_REFRESHING: //正在刷新
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText("正在刷新...");
			lastUpdatedText.setVisibility(View.VISIBLE);
			
			Log.i(TAG, "当前状态,正在刷新...");
			break;
		case STATE_DONE:
			headView.setPadding(0, -1 * headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.goicon);
			tipsText.setText("下拉刷新");
			lastUpdatedText.setVisibility(View.VISIBLE);
			
			Log.i(TAG, "当前状态，done");
			break;
		}
	}
	
	 // “估计”headView的width以及height    
	private void measureView(View child) {        
		    // The width spec comes from a zero parent spec with no padding. The height is exact
		    // only when the layout height is positive; otherwise it is UNSPECIFIED, so the header
		    // reports its natural height.
		    ViewGroup.LayoutParams params = child.getLayoutParams();        
		    if (params == null) {            
		    	params = new ViewGroup.LayoutParams(    
		    	ViewGroup.LayoutParams.FILL_PARENT,                     
		    	ViewGroup.LayoutParams.WRAP_CONTENT);        
		    }        
		    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, params.width);        
		    int lpHeight = params.height;        
		    int childHeightSpec;        
		    if (lpHeight > 0) {            
		    	childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,                     
		    	MeasureSpec.EXACTLY);        
		    } else {            
		    	childHeightSpec = MeasureSpec.makeMeasureSpec(0,                     
		    	MeasureSpec.UNSPECIFIED);        
		    }       
		    child.measure(childWidthSpec, childHeightSpec);    
		}
	
	/**
	 * The listener is called from notifyRefresh when the finger lifts in RELEASE.
	 */
	public void setOnRefreshListener(OnRefreshListener listener)
	{
		this.refreshListener = listener;
		hasListener = true;
	}
	
	//刷新完成调用
	public void refreshComplete()
	{		
		// Must be called after the refresh work is done. Until then the state stays REFRESHING,
		// and every pull is ignored while the header stays pinned open. It also stamps the update
		// time, hides the header and scrolls back to the top.
		state = STATE_DONE;
		lastUpdatedText.setText("最近更新:" + new Date().toLocaleString());
		updateHeaderState();
		this.invalidate();
		this.scrollTo(0, 0);//刷新完成回到顶部
	}
	
	private void notifyRefresh()
	{
		// Without a listener the view still enters REFRESHING and stays there until
		// refreshComplete is called.
		if(this.refreshListener != null)/*判断是否设置过监听*/
		{
			this.refreshListener.onRefresh();
		}
	}	
	
	
	public void addContentView(View contentView)
	{		
		// Appended after the header, so content starts just below the hidden header.
		headContainer.addView(contentView);
	}
	
	/**
	 * add contentView by position
	 * @param contentView
	 * @param position
	 */
	public void addContentViewAt(View contentView, int position){
		// The position counts the header at index 0, so position 0 would place the content above
		// the header.
		headContainer.addView(contentView, position);
	}
	
	/** 
	* 是否滚到顶部 
	*/  
    public boolean isAtTop() {  
        return getScrollY() <= 0;  
    }  


    /** 
     * 是否滚到底部 
     */
    public boolean isAtBottom() {  
        // Exact equality of the scroll offset with the last child's bottom plus bottom padding
        // minus the view height, i.e. the largest offset the content allows.
        return getScrollY() == getChildAt(getChildCount() - 1).getBottom()+  
                      getPaddingBottom() -  getHeight();  
    }
	
	
    // 刷新监听接口  
    public interface OnRefreshListener {  
          
        void onRefresh();  
    }
}
