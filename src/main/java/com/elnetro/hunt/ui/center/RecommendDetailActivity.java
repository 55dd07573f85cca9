/*
 * Shows one recommendation record passed in the launching intent: the position, the candidate's
 * contact details and date, an optional reason, an optional video interview block and a five-stage
 * progress track. onCreate reads the record once and sets up the title and back button.
 * initJobDetail then fills every view from that record and wires two taps: one opens the
 * position's detail page, the other starts the player. No data is loaded here; everything shown
 * comes from the extra.
 */
package com.elnetro.hunt.ui.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.R;
import com.elnetro.hunt.tools.BitmapHelper;
import com.elnetro.hunt.ui.center.data.RecommendJobData;
import com.elnetro.hunt.ui.center.data.VideoInterview;
import com.elnetro.hunt.ui.position.JobDetailActivity;
import com.elnetro.hunt.ui.videointerview.Player;
import com.elnetro.hunt.utils.SdcardManager;
import com.mobclick.android.MobclickAgent;

import java.io.File;

public class RecommendDetailActivity extends BaseActivity { 

	/**
	 * Read from the "recommendJobData" serializable extra; null when the extra is missing, and
	 * then only the title and back button are set up.
	 */
	private RecommendJobData recommendJobData;
	
	private AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.center_recommendjob_detail_ui);
		recommendJobData = (RecommendJobData)getIntent().getSerializableExtra("recommendJobData");
		aq = new AQuery(this);
		((TextView) findViewById(R.id.title)).setText("申请状态");		
		View backView = findViewById(R.id.backLayout); 

		backView.setOnClickListener(new OnClickListener() {  // 返回键按下
			@Override
			public void onClick(View v) {
				RecommendDetailActivity.this.finish();
			}
		});
		// Skipping initJobDetail when there is no record avoids null dereferences in every getter
		// below; the layout then keeps its default contents.
		if(recommendJobData!=null){
			initJobDetail();
		}
	}
	
	private void initJobDetail() {
		LinearLayout position_layout = (LinearLayout)findViewById(R.id.position_layout);
		// Reads recommendJobData when tapped and passes only its position id, under the
		// "positionid" key.
		position_layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommendDetailActivity.this,
						JobDetailActivity.class);
				intent.putExtra("positionid", recommendJobData.getPositionid());
				startActivity(intent);
			}
			
		});
		((AQuery)aq.id(R.id.position)).text(recommendJobData.getName());
		((AQuery)aq.id(R.id.name)).text(recommendJobData.getTargetname());
		((AQuery)aq.id(R.id.mobile)).text(recommendJobData.getTargetmobile());
		((AQuery)aq.id(R.id.email)).text(recommendJobData.getTargetemail());
		((AQuery)aq.id(R.id.recommenddate)).text(recommendJobData.getRecommenddate());
		// An empty or null reason hides the reason view instead of showing the bare label prefix.
		if(TextUtils.isEmpty(recommendJobData.getTargetreason())){
			((AQuery)aq.id(R.id.introducereason)).gone();
		}else{
			((AQuery)aq.id(R.id.introducereason).text("申请理由："+recommendJobData.getTargetreason())).visible();
		}
		final VideoInterview video = recommendJobData.getVideo();
		// A null status hides the whole video block, because the status string also decides below
		// how playback works.
		if(video!=null&&video.getStatus()!=null){
			// Without an image URL the bundled logo bitmap is shown directly. Otherwise it serves
			// as placeholder and fallback for the remote load, which is cached in memory and on
			// file.
			Bitmap preset = BitmapHelper.getImage(getApplicationContext(), R.drawable.video_logo);
			String url = video.getImageurl();
			if(TextUtils.isEmpty(url)){			
				((AQuery)aq.id(R.id.video_icon)).image(preset);	
			}else{				
				((AQuery)aq.id(R.id.video_icon)).image(url, true, true, 0, R.drawable.video_logo,preset, -1);
			}
			((AQuery)aq.id(R.id.video_duration)).text(video.getDuration());
			final String video_status = video.getStatus();
			((AQuery)aq.id(R.id.video_status)).text(video_status);
			((AQuery)aq.id(R.id.video_created_at)).text(video.getCreated_at());
			((AQuery)aq.id(R.id.video_interview_layout)).visible();
			((AQuery)aq.id(R.id.video_content_layout)).clicked(new OnClickListener(){
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getApplicationContext(), "V3_MyCenter_VideoPlay");
					// Approved videos play from the server and the local copy is dropped;
					// otherwise the locally recorded file is played
					if("审核通过".equals(video_status)){
						// The local copy is deleted only when external storage is mounted, but the
						// player starts either way, using the server-side video id under "vid".
						if(Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)){	
							// Local recordings are named after the recommendation id, so
							// recommendid 42 gives <video dir>/42.mp4; the other branch rebuilds
							// the same path.
							String path = SdcardManager.getVideoFilePath()+"/"
							+recommendJobData.getRecommendid()+".mp4";
							File file = new File(path);
							if(file.exists()){
								file.delete();
							}
						}
						Intent intent = new Intent(RecommendDetailActivity.this,Player.class);
						intent.putExtra("vid", video.getCc_videoid());
						startActivity(intent);
					}else{
						// A video that is not approved needs mounted storage and an existing file;
						// the player then gets the path under "filePath", and each failure shows
						// its own toast.
						if(Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)){	
							String path = SdcardManager.getVideoFilePath()+"/"
							+recommendJobData.getRecommendid()+".mp4";
							File file = new File(path);
							if(file.exists()){
								Intent intent = new Intent(RecommendDetailActivity.this,Player.class);
								intent.putExtra("filePath", path);
								startActivity(intent);
							}else{
								Toast.makeText(getApplicationContext(), "视频文件不存在", Toast.LENGTH_SHORT).show();		
							}				
						}else{
							Toast.makeText(getApplicationContext(), "存储卡不可用", Toast.LENGTH_SHORT).show();		
						}
					}
				}				
			});
		}else{
			((AQuery)aq.id(R.id.video_interview_layout)).gone();
		}
		
		int stage_index = recommendJobData.getStage_index();
		String status = recommendJobData.getReadable_status();
		
		// The current stage shows the readable status, with ":" and the comment appended when
		// there is one, so status "A" and comment "B" give "A:B".
		String comment = status;
		if(!TextUtils.isEmpty(recommendJobData.getComment())){
			comment+=":"+recommendJobData.getComment();
		}
		
		// Stages before the current one are marked passed; the current one shows the status text
		if(stage_index ==0){
			((AQuery)aq.id(R.id.dian1)).image(R.drawable.dian2);
			((AQuery)aq.id(R.id.item1_text1)).textColor(getResources().getColor(R.color.black_color));
			((AQuery)aq.id(R.id.item1_text2)).text(comment);
			return;
		}else{
			((AQuery)aq.id(R.id.dian1)).image(R.drawable.dian2);
			((AQuery)aq.id(R.id.item1_text1)).textColor(getResources().getColor(R.color.black_color));
			((AQuery)aq.id(R.id.item1_text2)).text("已通过");
		}
		
		if(stage_index ==1){
			((AQuery)aq.id(R.id.dian2)).image(R.drawable.dian2);
			((AQuery)aq.id(R.id.item2_text1)).textColor(getResources().getColor(R.color.black_color));
			((AQuery)aq.id(R.id.item2_text2)).text(comment);
			return;
		}else{
			((AQuery)aq.id(R.id.dian2)).image(R.drawable.dian2);
			((AQuery)aq.id(R.id.item2_text1)).textColor(getResources().getColor(R.color.black_color));
			((AQuery)aq.id(R.id.item2_text2)).text("已通过");
		}
		
		if(stage_index ==2){
			((AQuery)aq.id(R.id.dian3)).image(R.drawable.dian2);
			((AQuery)aq.id(R.id.item3_text1)).textColor(getResources().getColor(R.color.black_color));
			((AQuery)aq.id(R.id.item3_text2)).text(comment);
			return;
		}else{
			((AQuery)aq.id(R.id.dian3)).image(R.drawable.dian2);
			((AQuery)aq.id(R.id.item3_text1)).textColor(getResources().getColor(R.color.black_color));
			((AQuery)aq.id(R.id.item3_text2)).text("已通过");
		}
		
		if(stage_index ==3){
			((AQuery)aq.id(R.id.dian4)).image(R.drawable.dian2);
			((AQuery)aq.id(R.id.item4_text1)).textColor(getResources().getColor(R.color.black_color));
			((AQuery)aq.id(R.id.item4_text2)).text(comment);
			return;
		}else{
			((AQuery)aq.id(R.id.dian4)).image(R.drawable.dian2);
			((AQuery)aq.id(R.id.item4_text1)).textColor(getResources().getColor(R.color.black_color));
			((AQuery)aq.id(R.id.item4_text2)).text("已通过");
		}		
		
		// A stage_index outside 0 to 4 reaches here with rows 1 to 4 marked passed and leaves row
		// 5 unchanged.
		if(stage_index ==4){
			((AQuery)aq.id(R.id.dian5)).image(R.drawable.dian2);
			((AQuery)aq.id(R.id.item5_text1)).textColor(getResources().getColor(R.color.black_color));
			((AQuery)aq.id(R.id.item5_text2)).text(comment);
			return;
		}
	}
}
