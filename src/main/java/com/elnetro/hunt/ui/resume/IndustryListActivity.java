/*
 * Lets the user pick one industry, or several, and returns the choice to the calling activity.
 * onCreate reads the mode, the current id and the current name from the intent. It then sets up
 * the back, confirm and item-click listeners and starts an asynchronous load whose result reaches
 * the handler. The handler builds the IndustryAdapter and only then shows the confirm button. In
 * single mode a tap closes the screen at once; in multi mode the confirm button joins the
 * adapter's selected ids and names into comma-separated strings.
 */
package com.elnetro.hunt.ui.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.task.PublicDataAsyncTask;
import com.elnetro.hunt.ui.resume.adapter.IndustryAdapter;
import com.elnetro.hunt.ui.resume.data.Industry;

import java.util.List;

public class IndustryListActivity extends BaseActivity{
    
    private TextView errorTextView;
    private LinearLayout loadingLayout;
    private ListView listView;
    /**
     * Filled only by the handler's success message; item clicks index into it, so taps depend on
     * the load having finished.
     */
    private List<Industry> list;
    
    private IndustryAdapter adapter;
    
    /**
     * The caller's current selection: a numeric id string in single mode, and a comma-separated
     * list in multi mode that confirm replaces.
     */
    private String industryid;
    private String hope_industryname;
    
    private View rightView;
    /**
     * 0-单选 1-多选
     */
    private int type = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	type = getIntent().getIntExtra("type", 0);
    	industryid = getIntent().getStringExtra("industryid");
    	// Single mode parses this id on every tap, so a missing extra is replaced by "-1" to keep
    	// Integer.parseInt from receiving null.
    	if(type == 0 && industryid == null){
    		industryid = "-1";
    	}
    	hope_industryname = getIntent().getStringExtra("hope_industryname");
    	
    	setContentView(R.layout.my_resume_option_ui);
	    
	    ((TextView)findViewById(R.id.title)).setText("选择行业");
	
	    View backView = findViewById(R.id.backLayout);
	    backView.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v) {
	            finish();
	        }
	    });
	    
	    if(type == 1){
			rightView = findViewById(R.id.rightLayout);
			// Kept hidden until the handler has built the adapter.
			rightView.setVisibility(View.INVISIBLE);
			
			((ImageView)findViewById(R.id.rightImage)).setBackgroundResource(R.drawable.ok);
			
			rightView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// The two lists are read as parallel: the id at index i pairs with the name at
					// index i.
					List<String> list = adapter.getSelectIds();
					List<String> valueList = adapter.getSelectObjs();
					
					industryid = "";
					hope_industryname = "";
					
					for(int i=0;i<list.size();i++){
						String id = list.get(i);
						String value = valueList.get(i);
						industryid += id + ",";
						hope_industryname += value + ",";
					}
					
					// Strips the trailing comma: ids 4 and 7 give "4,7," and then "4,7". With
					// nothing selected, both strings stay empty and are still returned with
					// RESULT_OK.
					if(industryid.length() > 1){
						industryid = industryid.substring(0, industryid.length()-1);
						hope_industryname = hope_industryname.substring(0, hope_industryname.length()-1);
					}
					
					Intent intent = new Intent();
			        intent.putExtra("industryid", industryid);
			        intent.putExtra("hope_industryname", hope_industryname);
			        setResult(Activity.RESULT_OK, intent);
			        
			        finish();
					
				}
				
			});
		}
	    

	    initLoadingView();

	    listView = (ListView) findViewById(R.id.listview);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	
	        	Industry industry = list.get(position);
	        	// Tapping the industry that is already selected sets no result, so the caller gets
	        	// the default RESULT_CANCELED. Any other tap returns the whole Industry object
	        	// under "industry". Either way the screen closes.
	        	if(type == 0){
	        		if(industry.getIndustryid() != Integer.parseInt(industryid)){
	        			Intent intent = new Intent();
	        	        intent.putExtra("industry", industry);
	        	        setResult(Activity.RESULT_OK, intent);
	        		}
	                
	                finish();
	        	}else{
	        		// In multi mode the adapter decides whether a tap may change the selection;
	        		// when it refuses, a toast states the limit of three.
	        		if(!adapter.isCanSelect(industry)){
	        			Toast.makeText(getApplicationContext(), "不能超过3个",Toast.LENGTH_SHORT).show();
	        		}
	        	}
	        }
	            
	    });

	    load();  
    }
    
    private void load(){
        PublicDataAsyncTask task = new PublicDataAsyncTask(handler, 3, "3");
        task.execute();
    }
    
    private void initLoadingView(){
        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);

        errorTextView = (TextView)findViewById(R.id.error_message);
        errorTextView.setText("暂无数据");
        errorTextView.setVisibility(View.GONE);
    }
    
    
    private Handler handler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            
            // Every message ends the loading state, whether the load succeeded or failed.
            loadingLayout.setVisibility(View.GONE);
            
            switch(msg.what){
            
            // list loaded
            case 10:
                list = (List<Industry>) msg.obj;
                
                // A null or empty list leaves adapter null, so the confirm button below stays
                // hidden.
                if(list == null || list.isEmpty()){
                    errorTextView.setVisibility(View.VISIBLE);
                }else{
                	
        			if(type == 0){
        				// Only multi mode passes the current names and the mode to the adapter.
        				adapter = new IndustryAdapter(getLayoutInflater(), list, industryid);
        			}else{
        				adapter = new IndustryAdapter(getLayoutInflater(), list, industryid, hope_industryname, type);
        			}
        			
                    listView.setAdapter(adapter);

                }
            	
            	// Shown only once an adapter exists, since confirming reads from it.
            	if(rightView != null && adapter != null){
            		rightView.setVisibility(View.VISIBLE);
            	}
                
                break;
            
            // loading failed, obj carries the error message
            case 11:
                errorTextView.setText((String) msg.obj);
                errorTextView.setVisibility(View.VISIBLE);
                
                break;
            }
        }
    };

}
