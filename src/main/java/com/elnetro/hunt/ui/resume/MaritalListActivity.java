/*
 * Shows a fixed three-item list of marital statuses, marks the one the caller passed in, and
 * returns the tapped row's position as the new status. The list is built locally, so the loading
 * view is hidden from the start and nothing is fetched.
 */
package com.elnetro.hunt.ui.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;

public class MaritalListActivity extends BaseActivity{
    
    private TextView errorTextView;
    private LinearLayout loadingLayout;
    private ListView listView;
    
    /**
     * The current status as an index into items. It is -1 when the caller sent none; that matches
     * no row, so no check mark shows and any tap returns a result.
     */
    private int marital;
    
    private String[] items = {"未婚", "已婚", "保密"};
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    
    	marital = getIntent().getIntExtra("marital", -1);
    	
	    this.setContentView(R.layout.my_resume_option_ui);
	    
	    ((TextView)findViewById(R.id.title)).setText("选择婚姻状态");
	
	    View backView = findViewById(R.id.backLayout);
	    backView.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v) {
	            finish();
	        }
	    });
	
	    initLoadingView();
	    
	    listView = (ListView) findViewById(R.id.listview);
	
	    GenderAdapter adapter = new GenderAdapter();
	    listView.setAdapter(adapter);
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	            
	            // Choosing the current status sets no result, which leaves the default
	            // RESULT_CANCELED; either way the screen closes.
	            if(marital != position){
	                Intent intent = new Intent();
	                // The result is the row position, so the order of items defines each stored
	                // value, and reordering it changes what callers receive.
	                intent.putExtra("marital", position);
	                setResult(Activity.RESULT_OK, intent);
	            }
	            
	            finish();
	        }
	        
	    });
    }
    
    private void initLoadingView(){
        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.GONE);

        errorTextView = (TextView)findViewById(R.id.error_message);
        errorTextView.setText("暂无数据");
        errorTextView.setVisibility(View.GONE);
    }
    
    class GenderAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so the text and the check mark's visibility are set on every
            // call, not only when a row is inflated.
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.option_list_item, null);
            }
            
            TextView text = (TextView)convertView.findViewById(R.id.text);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.select);
            
            text.setText(items[position]);
            
            if(marital == position){
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.GONE);
            }
            
            return convertView;
        }
        
    }
    
}
