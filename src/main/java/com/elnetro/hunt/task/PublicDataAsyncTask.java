/*
 * Fetches shared lookup data, such as cities, industries, position levels, education, salaries and
 * arrival ranges, from the public data endpoint. The option string is sent as the request's type
 * field, while the int type only decides which part of the parsed PublicData goes into the
 * message, so the two must agree. Success is posted to the Handler as what 10 and failure as what
 * 11 with a text. For the workyear/education/salary combination the lists are stored through
 * DBHelper instead of being returned.
 */
package com.elnetro.hunt.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.db.DBHelper;
import com.elnetro.hunt.http.HttpHelper;
import com.elnetro.hunt.ui.resume.data.Arrivedinrange;
import com.elnetro.hunt.ui.resume.data.City;
import com.elnetro.hunt.ui.resume.data.Currentstatus;
import com.elnetro.hunt.ui.resume.data.Educationlevel;
import com.elnetro.hunt.ui.resume.data.Industry;
import com.elnetro.hunt.ui.resume.data.Positionlevel3;
import com.elnetro.hunt.ui.resume.data.PublicData;
import com.elnetro.hunt.ui.search.data.RRCity;
import com.elnetro.hunt.ui.search.data.RRIndustry;
import com.elnetro.hunt.ui.search.data.Salary;
import com.elnetro.hunt.ui.search.data.Workyear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PublicDataAsyncTask extends AsyncTask<Object, Void, Void> {
	
	public static final class PublicDataEnum{
		public static final int city=1;
		public static final int rr_city=2;
		public static final int industry=3;
		public static final int rr_industry=4;
		/**职能分类（第一等级）*/
		public static final int positionlevel_1=5;
		/**职能分类（第二等级）*/
		public static final int positionlevel_2=6;
		public static final int educationlevel=7;
		public static final int currentstatus=8;
		public static final int salaryrange=9;
		public static final int arrivedinrange=10;
		public static final int workyear=12;
		public static final int workyear_educationlevel_salaryrange=100;
		public static final int positionlevel_3=15;
	}
	
	private Handler handler;
	/**1:城市 ,2:热门城市 ,3:行业 ,4:热门行业,5:职能分类（第一等级） ,6:第二等级*/
	private int type;
	private Gson gson;
	private String option;
	/**
	 * Only read for type positionlevel_3, where it filters the level-3 entries; call
	 * setPositionLevel2Id before executing the task, otherwise the default 0 is used as the
	 * filter.
	 */
	private int positionlevel2_id;
	
	
	public void setPositionLevel2Id(int positionlevel2_id){
		this.positionlevel2_id = positionlevel2_id;
	}
	
	public PublicDataAsyncTask(Handler handler,int type,String option) {
		this.handler = handler;
		gson = new Gson();
		this.type=type;
		this.option=option;
	}
	
	@Override
	protected Void doInBackground(Object... objects) {
		Message msg = null;
		try{
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", option); 
			HttpHelper httpHelper = HttpHelper.getInstance();
			String receiveJson = httpHelper.httpPost(Constants.host.public_data, map);
			LogUtil.logD("Hunt", "---PublicDataAsyncTask receiveJson---"+receiveJson);
			JSONObject jsonObject = new JSONObject(receiveJson);
			// getInt and getString throw if the key is missing, and the catch turns that into the
			// what 11 network-error message.
			int error_code = jsonObject.getInt("code");
			msg =handler.obtainMessage();
			if(error_code==0){
				msg.what =10;
				String data = jsonObject.getString("data");
				PublicData publicData = gson.fromJson(data, PublicData.class);
				
				// If no branch matches the type, the message is still sent as what 10, with a null
				// obj.
				if(type==PublicDataEnum.rr_city){
					List<RRCity> rr_citys = publicData.getRr_city();
					msg.obj = rr_citys;
				}else if(type==PublicDataEnum.rr_industry){
					List<RRIndustry> rr_industrys = publicData.getRr_industry();
					msg.obj=rr_industrys;
				}else if(type==PublicDataEnum.workyear_educationlevel_salaryrange){
					List<Salary> salaryrange = publicData.getSalaryrange();
					List<Workyear> workyears = publicData.getWorkyear();
					List<Educationlevel> educationlevels = publicData.getEducationlevel();
					// This branch sets no obj: the three lists are saved to the local database and
					// the receiver only gets what 10 as a completion signal.
					DBHelper.getInstance().saveRRSalary(salaryrange);
					DBHelper.getInstance().saveWorkyear(workyears);
					DBHelper.getInstance().saveEducationlevel(educationlevels);
				}else if(type==PublicDataEnum.city){
					List<City> citys = publicData.getCity();
					msg.obj=citys;
				}else if(type==PublicDataEnum.industry){
					List<Industry> industrys = publicData.getIndustry();
					msg.obj=industrys;
				}else if(type==PublicDataEnum.positionlevel_1||type==PublicDataEnum.positionlevel_2){
					msg.obj=publicData;
				}else if(type==PublicDataEnum.educationlevel){
					List<Educationlevel> educationlevels = publicData.getEducationlevel();
					msg.obj=educationlevels;
				}else if(type==PublicDataEnum.currentstatus){
					List<Currentstatus> currentstatuses = publicData.getCurrentstatus();
					msg.obj=currentstatuses;
				}else if(type==PublicDataEnum.arrivedinrange){
					List<Arrivedinrange> arrivedinranges = publicData.getArrivedinrange();
					msg.obj=arrivedinranges;
				}else if(type==PublicDataEnum.salaryrange){
					List<Salary> salaries = publicData.getSalaryrange();
					msg.obj=salaries;
				}else if(type==PublicDataEnum.positionlevel_3){
					List<Positionlevel3> positionlevel3s = publicData.getPositionlevel3();
					// Keeps only entries whose level2id equals positionlevel2_id, in server order;
					// a null or empty list gives an empty list rather than null. With an id of 3,
					// entries with level2id 3, 5, 3 yield the two with 3.
					List<Positionlevel3> positionlevel3s2 = new ArrayList<Positionlevel3>();
					if(positionlevel3s!=null && positionlevel3s.size()>0){
						for(Positionlevel3 p:positionlevel3s){
							if(positionlevel2_id ==p.getLevel2id()){
								positionlevel3s2.add(p);
							}
						}
					}
					msg.obj=positionlevel3s2;
				}
			}else {
				msg.what =11;
				msg.obj=jsonObject.getString("msg");
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();	
			// A fresh message is obtained even if one was taken in the try block, since that one
			// may already be partly filled.
			msg =handler.obtainMessage();
			msg.what =11;
			msg.obj="网络连接异常";	
			handler.sendMessage(msg);
		}
		return null;
	}

	

}
