/*
 * Shows one person's query results in a fragment with two swipeable pages of text fields. initView
 * reads the "id" argument and starts a worker thread that posts it to two HTTP endpoints. The
 * worker returns both response strings to the main thread in a Message Bundle under "data1" and
 * "data2". The handler parses each string as JSON into the page fields and hides the progress bar
 * and status text. The title TextViews and the ViewPager stay in step: tapping a title selects its
 * page, and selecting a page swaps the title backgrounds. The ifStop flag is cleared in onDestroy.
 */
package com.rensatix.activity.shebaochaxun;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler subclass created in initView, which holds an
 * implicit reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class Nbcx extends Fragment{
	/**
	 * Root view inflated in onCreateView; the handler looks up the progress bar and status text
	 * through it on every message.
	 */
	private View v;
	private TextView textView1;
	private TextView textView2;
	private ViewPager viewPager;
	/**
	 * Holds view1 then view2, so this order fixes which layout is page 0 and which is page 1.
	 */
	private List<View> viewList;
	private View view1;
	private View view2;
	
	/**
	 * Page-one fields, filled from the first response's keys in order: name, sex, identity,
	 * address, startMonth, totalYear, type, payGrade.
	 */
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	
	/**
	 * Page-two fields, filled from the eleven keys of the second response, tvi1 from grjf_bj
	 * through tvi11 from zye.
	 */
	private TextView tvi1;
	private TextView tvi2;
	private TextView tvi3;
	private TextView tvi4;
	private TextView tvi5;
	private TextView tvi6;
	private TextView tvi7;
	private TextView tvi8;
	private TextView tvi9;
	private TextView tvi10;
	private TextView tvi11;

	/**
	 * Sent in the request map under "identity"; it is set from the "id" argument before the worker
	 * starts.
	 */
	private String idCard;
	Thread thread; 
	private Handler handler ;
	/**
	 * True while the fragment is alive; once onDestroy sets it false, an empty result is still
	 * handled but raises no toast.
	 */
	private boolean ifStop = true;
	
	/**
	 * Inflates the layout, wires the title tabs and the pager, starts the data request, and makes
	 * the back image return through MainActivity.backFragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		new NetworkAvailable().onReceive(getActivity(), null);
		v = inflater.inflate(R.layout.nongbaochaxun, container, false);
		InitTextView();
		initView();
		ImageButton ib=(ImageButton) v.findViewById(R.id.backbutton_img_nbcx);
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.backFragment();
			}
		});
		return v;
	}
	private void initView(){
		viewPager = (ViewPager) v.findViewById(R.id.vPager);  
        viewList = new ArrayList<View>();// 将要分页显示的View装入数组中  
          
        LayoutInflater lf = LayoutInflater.from(getActivity());  
         view1 = lf.inflate(R.layout.nongbaochaxundetail_1, null); 
         view2 = lf.inflate(R.layout.nongbaochaxundetail_2, null); 
         
        /*
         * 获取传入的身份证号码，然后使用线程发送请求申请数据
         * */
        setIdCard(getArguments().getString("id"));
        // The thread starts before handler is assigned further down; the worker first uses handler
        // only after its 500 ms sleep.
        thread = new ChildThread(); // 新建子线程  
		thread.start();
		/*
         * 得到界面上的文本框，然后进行设置
         * */
       tv1=(TextView) view1.findViewById(R.id.tv1_nbcxd_1);
       tv2=(TextView) view1.findViewById(R.id.tv2_nbcxd_1);
       tv3=(TextView) view1.findViewById(R.id.tv3_nbcxd_1);
       tv4=(TextView) view1.findViewById(R.id.tv4_nbcxd_1);
       tv5=(TextView) view1.findViewById(R.id.tv5_nbcxd_1);
       tv6=(TextView) view1.findViewById(R.id.tv6_nbcxd_1);
       tv7=(TextView) view1.findViewById(R.id.tv7_nbcxd_1);
       tv8=(TextView) view1.findViewById(R.id.tv8_nbcxd_1);
       
       tvi1=(TextView) view2.findViewById(R.id.tv1_nbcxd_2);
       tvi2=(TextView) view2.findViewById(R.id.tv2_nbcxd_2);
       tvi3=(TextView) view2.findViewById(R.id.tv3_nbcxd_2);
       tvi4=(TextView) view2.findViewById(R.id.tv4_nbcxd_2);
       tvi5=(TextView) view2.findViewById(R.id.tv5_nbcxd_2);
       tvi6=(TextView) view2.findViewById(R.id.tv6_nbcxd_2);
       tvi7=(TextView) view2.findViewById(R.id.tv7_nbcxd_2);
       tvi8=(TextView) view2.findViewById(R.id.tv8_nbcxd_2);
       tvi9=(TextView) view2.findViewById(R.id.tv9_nbcxd_2);
       tvi10=(TextView) view2.findViewById(R.id.tv10_nbcxd_2);
       tvi11=(TextView) view2.findViewById(R.id.tv11_nbcxd_2);
       
       /*
        * 接受线程的消息并进行显示,同时对返回的数据进行解析，并进行显示
        * */
       handler=new Handler()
   	   {
   		    public void handleMessage(Message msg) {        
    	        super.handleMessage(msg);
    	        JSONObject jsonData1;
    	        JSONObject jsonData2;
    	        try {
    	        Bundle b = msg.getData();
    	        String data1=b.getString("data1");
    	        String data2=b.getString("data2");
    	        // Looked up on each message from the root view; both the success branch and the
    	        // error branch hide them.
    	        ProgressBar pb=(ProgressBar) v.findViewById(R.id.progressBar1_list_1_nbcx);
    	        TextView tv=(TextView) v.findViewById(R.id.textView1_list_1_nbcx);
    	        // A body counts as present only when longer than two characters. For example,
    	        // null, "" or the two-character "{}" all go to the error branch. Only data1 is
    	        // tested this way.
    	        if (data1!=null&&data1.length()>2)
              	  {
    	        	
    	        	jsonData1 = new JSONObject(data1);
        	  		// getString throws JSONException for an absent key, so filling stops at that
        	  		// field and the progress indicators stay visible.
        	  		tv1.setText(jsonData1.getString("name"));
        	  		tv2.setText(jsonData1.getString("sex"));
        	  		tv3.setText(jsonData1.getString("identity"));
        	  		tv4.setText(jsonData1.getString("address"));
        	  		tv5.setText(jsonData1.getString("startMonth"));
        	  		tv6.setText(jsonData1.getString("totalYear"));
        	  		tv7.setText(jsonData1.getString("type"));
        	  		tv8.setText(jsonData1.getString("payGrade"));
        	  		
        	  	
        	  		jsonData2 = new JSONObject(data2);
        	  		tvi1.setText(jsonData2.getString("grjf_bj"));
        	  		tvi2.setText(jsonData2.getString("grjf_jx"));
        	  		tvi3.setText(jsonData2.getString("grjf_hj"));
        	  		tvi4.setText(jsonData2.getString("zfbt_bj"));
        	  		tvi5.setText(jsonData2.getString("zfbt_jx"));
        	  		tvi6.setText(jsonData2.getString("zfbt_hj"));
        	  		tvi7.setText(jsonData2.getString("jtbz_bj"));
        	  		tvi8.setText(jsonData2.getString("jtbz_jx"));
        	  		tvi9.setText(jsonData2.getString("jtbz_hj"));
        	  		tvi10.setText(jsonData2.getString("bnff"));
        	  		tvi11.setText(jsonData2.getString("zye"));
                    pb.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
              	  }
        	    //数据为空或过短时，提示读取数据异常
                else{
                	// After onDestroy this is false, so no toast is shown for a fragment that has
                	// gone away.
                	if (ifStop){
                    Toast.makeText(getActivity(), "读取数据异常！", Toast.LENGTH_LONG).show();
                	}
                    pb.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                }
    	        }catch (JSONException e) {
                    e.printStackTrace();
                }
            
    		 }   
   	};
         
         
        	viewList.add(view1);// 添加view1  
            viewList.add(view2);// 添加view2  
            viewPager.setAdapter(new MyViewPagerAdapter(viewList));// 对viewpager设置适配器  
            viewPager.setCurrentItem(0);// 设置当前显示标签页为第一页  
            // Keeps the title backgrounds in step with swipes. background_2 marks the selected
            // title and background_1 the other, the same pairing the title clicks use.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
      
                @Override  
                public void onPageSelected(int position) {  
                    switch (position) {
                    case 0:
                    	textView1.setBackgroundResource(R.drawable.nongbaochaxuntitle_background_2);
                    	textView2.setBackgroundResource(R.drawable.nongbaochaxuntitle_background_1);
                        break;
                    case 1:
                    	textView1.setBackgroundResource(R.drawable.nongbaochaxuntitle_background_1);
                    	textView2.setBackgroundResource(R.drawable.nongbaochaxuntitle_background_2);
                        break;
                    }  
                }  
      
                @Override  
                public void onPageScrolled(int arg0, float arg1, int arg2) {  
      
                }  
      
                @Override  
                public void onPageScrollStateChanged(int arg0) {  
      
                }  
      
            }); 
	}  
	/*
	 * 初始化两个按钮
	 * */
	private void InitTextView(){  
        // Title tabs. A tap selects page 0 or page 1 and also sets the backgrounds directly, which
        // covers a tap on the page already shown, where the pager reports no page change.
        textView1 = (TextView) v.findViewById(R.id.text1_nbcx);  
        textView2 = (TextView) v.findViewById(R.id.text2_nbcx);  
          
        textView1.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                viewPager.setCurrentItem(0);  
                textView1.setBackgroundResource(R.drawable.nongbaochaxuntitle_background_2);
            	textView2.setBackgroundResource(R.drawable.nongbaochaxuntitle_background_1);
            } 
        });  
          
        textView2.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                viewPager.setCurrentItem(1); 
                textView1.setBackgroundResource(R.drawable.nongbaochaxuntitle_background_1);
            	textView2.setBackgroundResource(R.drawable.nongbaochaxuntitle_background_2);
            }  
        });  
    }
    /*
     * 下面的这部分代码就是进行ViewPager的适配
     * */
    public class MyViewPagerAdapter extends PagerAdapter{  
        /**
         * Holds the list it is given, not a copy; each position maps to one fixed view.
         */
        private List<View> mListViews;  
          
        public MyViewPagerAdapter(List<View> mListViews) {  
            this.mListViews = mListViews;  
        }  
  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {     
            // Removes the view from the container only; it stays in the list and instantiateItem
            // adds it back when the page returns.
            container.removeView(mListViews.get(position));   
        }  
  
  
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {              
            // Adds the view at child index 0 and returns the view itself as the page key, which
            // lets isViewFromObject compare by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }  
  
        @Override  
        public int getCount() {               
            return  mListViews.size();  
        }  
  
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {                 
            return arg0==arg1;  
        }
    }

	public String getIdCard() {
		return idCard;
	}


	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	
	@Override  
    public void onDestroy() {
		// Cleared before anything else, so a result handled after this point skips the toast.
		ifStop = false;
        super.onDestroy();  
        handler.removeCallbacks(thread);  
    }  
	/*	
	 * 创建线程，发送网络请求，得到返回的数据，发送给主线程进行处理
	 * */
	class ChildThread extends Thread  
    {  
        /**
         * Created in run after the sleep. If either request then fails, this empty message is
         * still sent, handleMessage reads null strings and takes the error branch.
         */
        Message message = null;  
        @Override  
        public void run()  
        {  
            try  
            {  
                // Gives initView time to assign handler, which happens after this thread is
                // started.
                Thread.sleep(500);  
                String url1="http://203.0.113.10:10004/zsrs-nbcx/nbcxAction!analyticTable1";
                String url2="http://203.0.113.10:10004/zsrs-nbcx/nbcxAction!analyticTable2";
                message = new Message();  
                // Both endpoints receive the same single-entry form map, keyed "identity".
                Map<String, String> map = new HashMap<String, String>();
                map.put("identity", getIdCard());  
                // The requests run one after the other on this worker; data2 is fetched only after
                // data1 returns.
                String data1=HttpUtil.postRequest(url1, map);
                String data2=HttpUtil.postRequest(url2, map);
      
            	Bundle b = new Bundle();
            	b.putString("data1", data1);
            	b.putString("data2", data2);
            	message.setData(b);
            	// Hands both bodies to the main thread, where handleMessage updates the views.
            	handler.sendMessage(message);
            }  
            catch (Exception e)  
            {
   		     // Sends the empty message so the main thread still hides the progress indicators and,
   		     // if the fragment is alive, shows the error toast.
   		     handler.sendMessage(message);
            	e.printStackTrace();
            }  
          
            super.run();  
        }          
    }
}
