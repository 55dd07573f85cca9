package com.igexin.increment.service;

import com.elnetro.hunt.util.HttpHelper;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.igexin.download.DownloadProvider;
import com.igexin.download.Downloads;
import com.igexin.download.SdkDownLoader;
import com.igexin.increment.data.AppInfo;
import com.igexin.increment.data.BasicDataHelper;
import com.igexin.increment.data.Consts;
import com.igexin.increment.data.UpLoadAppBean;
import com.igexin.increment.util.DownloadUtil;
import com.igexin.increment.util.IoUtil;
import com.igexin.increment.util.RC4Carder;
import com.igexin.increment.util.StringUtils;
import com.igexin.increment.util.UpdateUtil;
import com.igexin.increment.view.IncrementDialogView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncrementService extends Service
{
	public static int DEFAULT_RETRY_TIMES = 3;
	static volatile byte isThreadInit = 0;
	static IncrementService instance = null;
	public static Context context;	
	//版本更新工具类
	public static UpdateUtil updateUtil = new UpdateUtil();
	//存储用户信息
	public static AppInfo appInfo = new AppInfo();
	//存储推荐应用信息
	public static HashMap notificationInfoMap = new HashMap(); 
	public static HashMap appInfoMap = new HashMap(); 
	public static Map logoMaps = new HashMap();	
	public static Handler msgLooperHandler;
	//数据库操作辅助类
	public static BasicDataHelper basicDataHelper = null;
	//接收干我们的通知
	private static IncrementReceiver incrementReceiver;
	//应用安装广播接收类
	private PackageAddReceiver packageAddReceiver;	
	
	static String nowApplist()
	{
		ArrayList<String> pkgNames = new ArrayList<String>();
		List<UpLoadAppBean> list = new ArrayList<UpLoadAppBean>();
    	getInstalledApp(list);
    	int length = list.size();
    	if(length>0)
    	{
        	for(int i=0;i<length;i++)
        	{		
        		pkgNames.add(list.get(i).getPkgName());
        	}
    	}
    	return pkgNames.toString();
	}	
	
	//获取安装应用列表
	 private static void getInstalledApp(List<UpLoadAppBean> list)
	 {		 
		 		Comparator<UpLoadAppBean> comparator = new Comparator<UpLoadAppBean>()
	    		{
		            public int compare(final UpLoadAppBean info, final UpLoadAppBean recommend)
		            {
		    			if (info.getPkgName() != recommend.getPkgName())
		    				return info.getPkgName().compareTo(recommend.getPkgName());
		    			return 0;
		            }
			     };

	    		 List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			     int length = packages.size();
			     for (int i = 0; i < length; i++)
			     {
			    	 try
			    	 {
				    	 PackageInfo p = packages.get(i);
				    	 ApplicationInfo info = p.applicationInfo;
				    	 //去除系统应用
				    	 if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <=0)
				    	 {				    		 
				    		 UpLoadAppBean bean = new UpLoadAppBean();
				    		 bean.setPkgName(info.packageName);
				    		 bean.setVersionCode(String.valueOf(p.versionCode));		
				    		 bean.setChecksum(UpdateUtil.getCheckSum(context,info.packageName,info.sourceDir));
				    		 list.add(bean);
				    	 }
			    	 }
			    	 catch (Exception e)
			    	 {}
			     }
			     Collections.sort(list,comparator);
	 }	
	 
	 //获取升级服务实例
	 public static  IncrementService getInstance()
	 {
	     return instance;
	 }	
	 
	public static String getBIData(AppInfo appinfo,int actionId,boolean isDetail)
	{
		String data ="";
		long datetime = System.currentTimeMillis();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date(datetime));		
		if(isDetail)
		{
			data= time+"|"+Consts.VERSION+"|"+Consts.CID+"|"+Consts.APPID+"|"+appinfo.getTaskid()+"|"+appinfo.getSendId()+"|"+actionId+"|"+appinfo.getPkgName()+"|"+appinfo.getUpdateType()+"|"+appinfo.getOldVer()+"|"+appinfo.getVersionCode();
		}
		else
		{
			data= time+"|"+Consts.VERSION+"|"+Consts.CID+"|"+Consts.APPID+"|"+appinfo.getTaskid()+"|"+appinfo.getSendId()+"|"+actionId+"|"+appinfo.getPkgName()+"|"+appinfo.getRecommendPosition();			
		}
		return data;
	}	
	
	public static List<AppInfo> getRecommendAppList(String pkgName,String taskid,String sendId)
	{
		List<AppInfo> applist = new ArrayList<AppInfo>();
		JSONObject jobj = new JSONObject();
		try
		{			
			jobj.put("action", "recommend");
			jobj.put("cid", Consts.CID);
			jobj.put("pkgname", pkgName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String results = sendData("http://sdk.open.inc2.example/api.php", jobj.toString(),DEFAULT_RETRY_TIMES);
		if(results != null)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(results);
				String result = jsonObj.getString("result");					
				if("1".equals(result))
				{
					JSONArray apps = jsonObj.getJSONArray("apps");					
					int size = apps.length();
					for(int i=0;i<size;i++)
					{
						  JSONObject obj =(JSONObject) apps.getJSONObject(i);
						  String pkg = obj.getString("pkgname");
						  boolean isInstalled = false;
						  List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
					      for (int j = 0; j < packages.size(); j++) 
					      {
						      if(pkg.equals(packages.get(j).packageName))
						      {
						    	  isInstalled =true;
						      }	
					      }					      
					      if(!isInstalled)
					      {
								AppInfo app = new AppInfo();
								app.setPkgName(pkg);
								app.setName(obj.getString("name"));
								app.setLogo(obj.getString("logo_url"));
								app.setUrl(obj.getString("url"));
								app.setFullSize(obj.getLong("size"));
								app.setTaskid(taskid);
								app.setSendId(sendId);
								applist.add(app);
					      }
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return applist;		
	}	
	
	public static void notifyDownloadSuccess(String appName)
	{
		//上报下载成功的BI数据
		AppInfo appinfo = (AppInfo)appInfoMap.get(appName);
		if(appinfo != null)
		{
			if(appinfo.getDescription()==null)
			{
				uploadBIData(appinfo,3,false);
			}
			else
			{
				uploadBIData(appinfo,4,true);					
			}			
		}		
	}
	
 	protected static void parseData(String result_json,String pkgName,String taskid,String sendId,boolean isManual)
	{
 		try
		{
 			JSONObject jsonObj = new JSONObject(result_json);
			int result = jsonObj.getInt("result");
			if(isManual)
			{
	            if(Consts.APPID == null)
	            {
	            	Consts.APPID = UpdateUtil.getAppid(context);
	            }
	            if(Consts.APPID != null)
	            {
	    			//通知用户检测更新结果给客户端
	    			Intent retrunIntent = new Intent("com.igexin.sdk.action."+ Consts.APPID);
	    			retrunIntent.putExtra("action", 10003);
	    			retrunIntent.putExtra("result", result);
	    			context.sendBroadcast(retrunIntent);
	            }
			}
			if(result != 0)
			{
				Intent intent = new Intent(context,IncrementService.class);				
				intent.putExtra("action", "send");
				intent.putExtra("name",jsonObj.getString("name"));
				intent.putExtra("logo",jsonObj.getString("logo"));
				intent.putExtra("versionCode",jsonObj.getString("versionCode"));
				intent.putExtra("versionName",jsonObj.getString("versionName"));
				intent.putExtra("fullSize",jsonObj.getLong("fullsize"));
				intent.putExtra("diffSize",jsonObj.getLong("diffsize"));
				intent.putExtra("updateType",jsonObj.getString("updateType"));
				intent.putExtra("diffFileurl", jsonObj.getString("diffFileurl"));
				intent.putExtra("fullFileurl",jsonObj.getString("fullFileurl"));
				intent.putExtra("description", jsonObj.getString("description"));
				if(jsonObj.has("recommendApps"))
				{
					intent.putExtra("recommendApps",jsonObj.getString("recommendApps"));
				}
				intent.putExtra("pkgName", pkgName);
				intent.putExtra("taskid", taskid);
				intent.putExtra("sendId", sendId);
				Message msg = new Message();
				msg.what = 11001;
				msg.obj = intent;
				sendMessage(msg);	
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}			
	}	
 	
 	/**
 	 *  返回升级推荐应用
 	 * @param apps  json字符串
 	 * @param pkg  升级应用的包名
 	 * @return 推荐应用列表，解析失败时为null
 	 */
	private static List<AppInfo> parseRecommends(String apps,String pkg) {
		JSONArray apparray;
		List<AppInfo> applist = null;
		try 
		{
			apparray = new JSONArray(apps);
			applist = new ArrayList<AppInfo>();
			for(int i=0;i<apparray.length();i++)
			{
				  JSONObject jobj =(JSONObject)apparray.getJSONObject(i);
				  String pkgname = jobj.getString("pkgname");
				  // 去除手机已经安装的应用
				  boolean isInstalled = false;
				  List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			      for (int j = 0; j < packages.size(); j++) 
			      {
				      if(pkgname.equals(packages.get(j).packageName))
				      {
				    	  isInstalled = true;
				      }	
			      }				      

			      if(!isInstalled)
			      {
					AppInfo appinfo = new AppInfo();
					appinfo.setPkgName(pkgname);
					appinfo.setName(jobj.getString("name"));
					appinfo.setLogo(jobj.getString("logo_url"));		
					appinfo.setUrl(jobj.getString("url"));		
					appinfo.setFullSize(jobj.getLong("size"));
					if(appInfoMap.get(pkg)!=null)
					{
						appinfo.setTaskid(((AppInfo)appInfoMap.get(pkg)).getTaskid());
						appinfo.setSendId(((AppInfo)appInfoMap.get(pkg)).getSendId());
					}
					applist.add(appinfo);
			      }
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			applist = null;
		}
		return applist;
	}	
	
	public static void sendBIData(String data,String type)
	{
		 Cursor cursor = null;
		 try
		 {
			 cursor = basicDataHelper.query("biinfo",null,null, null, null, null, null);
			 if(cursor != null && cursor.getCount()>=20)
			 {
				 cursor.moveToFirst();					 
				 int id = cursor.getInt(cursor.getColumnIndex("id"));
				 basicDataHelper.delete("biinfo",
			                "id = ?", new String[] { String.valueOf(id) });
			 }
			 
			 ContentValues values = new ContentValues();
			 values.put("value", data);
			 basicDataHelper.insert("biinfo", values);
			 cursor = basicDataHelper.query("biinfo",null,null, null, null, null, null);
			 String sz_biinfo = "";
			 String[] sz_id = null;
			 if(null != cursor)
			 {
				int length = cursor.getCount();
				int i= 0;
				if(length>20)
				{
					sz_id = new String[20];	  
				}
				else
				{
					sz_id = new String[length];	  
				}
				while(cursor.moveToNext() && i<20)
				{		
					 int id = cursor.getInt(cursor.getColumnIndex("id"));	
					 String tmp = cursor.getString(cursor.getColumnIndex("value"));
					 sz_id[i++] = String.valueOf(id);
					 if(!sz_biinfo.equals(""))
					 {
						 sz_biinfo = sz_biinfo + "\n" + tmp; 
					 }
					 else
					 {
						 sz_biinfo = tmp;
					 }
				}					
			 }
			 
			 /**
			  * 批量发送BI信息
			  */
			   sz_biinfo.getBytes();
				byte[] sendBuffer = IoUtil.Gzip(sz_biinfo.getBytes());
				String keycode = String.valueOf(System.currentTimeMillis());
				byte[] ass_Key = StringUtils.MD5(keycode.getBytes());
				String key = new String(IoUtil.encode(ass_Key, 0)
						, "UTF-8");
				byte[] enKey = StringUtils.MD5(ass_Key);
				byte[] data2send = RC4Carder.RC4(sendBuffer, enKey);
				JSONObject jobj = new JSONObject();
				jobj.put("BIType", type);
				jobj.put("Key", key);
				jobj.put("isCompressed", true);
				jobj.put("isEncrypted", true);
				jobj.put("BIData", new String(IoUtil.encode(data2send, 0), "UTF-8"));
				String DATA_URL = "http://sdk.open.phone.example/api.php?action=upload_BI&cid=" + Consts.CID+"&format=json&appkey=YOUR_APP_KEY";			
					
	            //发送BI数据
			    String results = sendData(DATA_URL, jobj.toString(),DEFAULT_RETRY_TIMES);
				if(results != null)
				{
					JSONObject jsonObj = new JSONObject(results);
					//成功之后删除相应条目
					if(jsonObj.getString("result").equals("ok"))
					{
						for(int i=0;i<sz_id.length;i++)
						{
							basicDataHelper.delete("biinfo", "id = ?", new String[] { sz_id[i] });
						}
					}
				}
			     
			}
		 catch (Exception e)
		 {
			 e.printStackTrace();
		 }
		 finally
		 {
			 if(cursor != null)
			 {
				 cursor.close();			 
			 }
		 }
	}	
	
	public static void sendBIMessage(String BIData,String type)
	{
		if(!BIData.equals("") && !type.equals(""))
		{
			Message msg = new Message();
			msg.what = 11002;
			Bundle bundle = new Bundle();
			bundle.putString("BIData", BIData);
			bundle.putString("type", type);
			msg.setData(bundle);
			sendMessage(msg);
		}
	}	
	
	public static String sendData(String url, String str_json,int retry_times)
	{
		HttpPost post = new HttpPost(HttpHelper.serverUrl(url));
		try 
		{
			byte[] string = str_json.getBytes("UTF-8");
			ByteArrayInputStream bis = new ByteArrayInputStream(string);
			InputStreamEntity entity = new InputStreamEntity(bis,
					string.length);
			post.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(),
						"UTF-8");
			} 
		} 
		catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		if(retry_times==0)
		{
			return null;
		}
		else
		{
			return sendData(url,str_json,retry_times-1);
		}
	}	
	
	//发送消息到后台消息线程
	 public static void sendMessage(Message msg)
	 {
         if (msgLooperHandler != null)
        	 msgLooperHandler.sendMessage(msg);
	 }	
	 
	 /**
	  *  发送应用列表到升级服务器
	  * @param pkg 应用列表的MD5值
	  * @param now_time 发送时间
	  */
	static void upLoadAppList(String pkg,long now_time)
	{
		List<UpLoadAppBean> list = new ArrayList<UpLoadAppBean>();		
    	getInstalledApp(list);
    	int length = list.size();
    	if(length>0)
    	{
			JSONObject jobj = new JSONObject();
			try
			{
				jobj.put("action", "reportApps");
				jobj.put("cid", Consts.CID);
				jobj.put("app_id", Consts.APPID);
				jobj.put("selfpkg", context.getPackageName());
				JSONArray pakagejarray = new JSONArray(); 	
	        	for(int i=0;i<length;i++)
	        	{		
	    		    JSONObject pakagjobj = new JSONObject();
	        		pakagjobj.put("pkgname",list.get(i).getPkgName());
					pakagjobj.put("versionCode",list.get(i).getVersionCode());
					pakagjobj.put("checksum",list.get(i).getChecksum());	
					pakagejarray.put(pakagjobj);
	        	}
	
        		//压缩应用列表数据，前后各附加8字节的时间MD5片段
		   		String keycode = StringUtils.getMD5Str(String.valueOf(System.currentTimeMillis()));
    			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
    			GZIPOutputStream gos = new GZIPOutputStream(baos); 
    			gos.write(pakagejarray.toString().getBytes()); 
    			gos.close(); 
    			int length2 = baos.size(); 
    			// 写入数据 
    			byte[] zipappsbuf = new byte[length2+16]; 
    			byte[] buf2 = keycode.substring(0,8).getBytes(); 
    			byte[] buf3 = keycode.substring(24,32).getBytes(); 
    			System.arraycopy(buf2, 0, zipappsbuf, 0, 8); 
    			System.arraycopy(baos.toByteArray(), 0, zipappsbuf, 8, length2); 
    			System.arraycopy(buf3, 0, zipappsbuf, length2+8, 8);	    			
    			baos.close(); 	
    			jobj.put("apps", new String(zipappsbuf,"ISO-8859-1"));
    			
				String results = sendData("http://sdk.open.inc2.example/api.php", jobj.toString(),DEFAULT_RETRY_TIMES);
				if(results != null)
				{
					JSONObject jsonObj = new JSONObject(results);
					String result = jsonObj.getString("result");					
					if("1".equals(result))
					{
						BasicDataHelper.appListKey = pkg;
						BasicDataHelper.lastUploadAppListTime = now_time;
						basicDataHelper.write2DB();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
    	}
	}
	
	//上报BI数据
	public static void uploadBIData(AppInfo appinfo, int actionId, boolean isDetail)
	{
	   	String BIData = getBIData(appinfo,actionId,isDetail);
	   	
	   	if(isDetail)
	   	{
	   		sendBIMessage(BIData,"2");
	   	}
	   	else
	   	{
	   		sendBIMessage(BIData,"3");
	   	}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = this;
		instance = this;
	    incrementReceiver   = new IncrementReceiver();    
	    packageAddReceiver = new PackageAddReceiver();
	    isThreadInit = 0;
	    
        String appid = UpdateUtil.getAppid(context);
        if(appid != null)
        {
        	Consts.APPID = appid;
        }        
	    
	    IntentFilter incrementFilter = new IntentFilter();
	    incrementFilter.addAction("com.igexin.increment");
	    incrementFilter.addAction("com.igexin.download.action.notify.click");
	    incrementFilter.addAction(android.content.Intent.ACTION_USER_PRESENT);
	    registerReceiver(incrementReceiver, incrementFilter);		
	    
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageAddReceiver, filter);
		
	    basicDataHelper = new BasicDataHelper(context);
	    
        Consts.verifyCode = new Random().nextInt(1000);
        String providerName = "increment.download."+context.getPackageName();
        Downloads.setContentUrl(providerName);
        DownloadProvider.setUriMatcher(providerName);
        SdkDownLoader downLoader = SdkDownLoader.getInstantiate(context);
        downLoader.setDownloadDir("/libs/tmp/");
        if(downLoader.getCallBack() == null)
        {
        	downLoader.setCallBack(new DownloadHandler(this));
        }        
	}

	@Override
	public void onDestroy() 
	{
		if (incrementReceiver!=null)
			unregisterReceiver(incrementReceiver);
        if (packageAddReceiver!=null)
        	unregisterReceiver(packageAddReceiver);
		
        if (basicDataHelper!=null)
        {
        	basicDataHelper.closeSQLiteDatabase();
        	basicDataHelper.close();
        }
        if (msgLooperHandler != null)
        	msgLooperHandler.getLooper().quit();
        super.onDestroy();
	}	
	
	@SuppressWarnings("deprecation")
	@Override
    public void onStart(Intent intent, int startId)
    {
		super.onStart(intent, startId);	
		if (isThreadInit == 1)
		{
			Message msg = new Message();
            msg.what = 11001;
            msg.obj = intent;
            sendMessage(msg);
		}
		else
		{
			IncrementLooperThread looper  = new IncrementLooperThread(intent);
			looper.start();
			try {
				//等待消息线程初始化
				while (isThreadInit == 0)
					Thread.sleep(10);
				Message msg = new Message();
	            msg.what = 11001;
	            msg.obj = intent;
	            sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }

	@SuppressWarnings({ "unchecked" })
	public void showMessageWarn(Context context,Intent intent)
	{
		appInfo = new AppInfo();
		String path = "";
		boolean isFull = false;
		String updateType = intent.getStringExtra("updateType");
		if("full".equals(updateType))//更新方式
		{
			path = intent.getStringExtra("fullFileurl");
			appInfo.setUrl(intent.getStringExtra("fullFileurl"));
			isFull = true;
		}
		else
		{
			path = intent.getStringExtra("diffFileurl");
			appInfo.setUrl(intent.getStringExtra("diffFileurl"));
		}
		String name = intent.getStringExtra("name");//名称
		if(name != null && name.equals("null"))
		{
			name = "未知应用";
		}
		String logoUrl = intent.getStringExtra("logo");
		if(logoUrl != null && logoUrl.equals("null"))
		{
			logoUrl = null;
		}
		String pkgName = intent.getStringExtra("pkgName");//包名
		String versionName = intent.getStringExtra("versionName");//版本号
		int versionCode = Integer.parseInt(intent.getStringExtra("versionCode"));
		long fullSize = intent.getLongExtra("fullSize", 0);
		long diffSize = intent.getLongExtra("diffSize", 0);
		String taskid = intent.getStringExtra("taskid");//taskid
		int oldVer = updateUtil.getVersion(context, pkgName);//客户端版本号
		
		String sendId = intent.getStringExtra("sendId");
		if(intent.hasExtra("recommendApps"))
		{
			IncrementDialogView.applists = parseRecommends(intent.getStringExtra("recommendApps"),pkgName);
		}	
		//===========用户信息===============
		appInfo.setName(name);
		appInfo.setVersionName(versionName);
		appInfo.setDiffSize(diffSize);
		appInfo.setFullSize(fullSize);
		appInfo.setLogo(logoUrl);
		appInfo.setUpdateType(intent.getStringExtra("updateType"));
		appInfo.setDescription(intent.getStringExtra("description"));
		appInfo.setPkgName(pkgName);
		appInfo.setTaskid(taskid);
		appInfo.setSendId(sendId);
		appInfo.setVersionCode(versionCode);
		appInfo.setOldVer(oldVer);
		//=======================================
		appInfoMap.put(pkgName, appInfo);
		
		// 点击通知时触发的PendingIntent
		PendingIntent pendingIntent = incrementReceiver.getPendingIntent(context,appInfo,0);		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon =  android.R.drawable.stat_sys_download;
		notification.tickerText = name+"有更新";
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		//设置铃声选项
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if(ringerMode == AudioManager.RINGER_MODE_VIBRATE)
        {
            notification.sound = null;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        else if(ringerMode == AudioManager.RINGER_MODE_NORMAL)
        {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
        }	
        
        ApplicationInfo appInfo = context.getApplicationInfo();
		int layoutId = context.getResources().getIdentifier("notification_inc", "layout", appInfo.packageName);
		if(layoutId!=0)
		{
			notification.contentView = new RemoteViews(appInfo.packageName,layoutId);
			int logoId = context.getResources().getIdentifier("notification_icon", "id", appInfo.packageName);
			int updateId = context.getResources().getIdentifier("notification_update_icon", "id", appInfo.packageName);
			Bitmap defaultLogo = getImageFromAssetsFile("inc-default.png");
			if(logoUrl == null)
			{
				if(defaultLogo != null)
				{
					notification.contentView.setImageViewBitmap(logoId, defaultLogo);
				}
				else
				{
		           notification.contentView.setImageViewResource(logoId,android.R.drawable.sym_def_app_icon); 
				}
			}
			else
			{
		        Bitmap logo = DownloadUtil.getBitmapFromUrl(logoUrl);
				if(logo != null)
				{
			          notification.contentView.setImageViewBitmap(logoId, logo);
				}
				else
				{
					if(defaultLogo != null)
					{
						notification.contentView.setImageViewBitmap(logoId, defaultLogo);
					}
					else
					{
				          notification.contentView.setImageViewResource(logoId,android.R.drawable.sym_def_app_icon);
					}
				}
			}
			notification.contentView.setOnClickPendingIntent(updateId, pendingIntent);
			try
			{
	            AssetManager am = context.getAssets();  
	            InputStream is = am.open("update.png");  
	            notification.contentView.setImageViewBitmap(updateId, BitmapFactory.decodeStream(is)); 
			}
			catch (IOException e)
			{}
			int nameId = context.getResources().getIdentifier("notification_name", "id", appInfo.packageName);
			notification.contentView.setTextViewText(nameId, name);
			int versionId = context.getResources().getIdentifier("notification_version", "id", appInfo.packageName);
			notification.contentView.setTextViewText(versionId, "V"+versionName);
			int fullsizeId = context.getResources().getIdentifier("notification_fullsize", "id", appInfo.packageName);
			notification.contentView.setTextViewText(fullsizeId,String.format("%.2f",(fullSize/1024f/1024f))+"M");
			if(!isFull)
			{
				int diffsizeId = context.getResources().getIdentifier("notification_diffsize", "id", appInfo.packageName);
				notification.contentView.setTextViewText(diffsizeId,"只需:"+String.format("%.2f",(diffSize/1024f/1024f))+"M");
			}
			int updateTextId = context.getResources().getIdentifier("notification_update_text", "id", appInfo.packageName);
			notification.contentView.setTextViewText(updateTextId, "更新");
		}
		if(layoutId==0)
		{
			notification.setLatestEventInfo(context,"", "",pendingIntent);
		}
		else
		{
			notification.contentIntent = pendingIntent;
		}
		
		UpdateUtil updateUtil  = new UpdateUtil();
        long notifytime = updateUtil.getNotifyTime();        
		long now_time = System.currentTimeMillis();
	    if (now_time - notifytime >= 24*3600*1000)
	    {	
			notificationManager.notify((int)System.currentTimeMillis(), notification);
			updateUtil.updateNotifyTime();
		    uploadBIData(IncrementService.appInfo,1,true);
	    }
	}
	
	 /**
     * 获取安装包路径中的图片的bitmap
     * @param imageName：assets内资源文件路径 
     * @return bitmap
     */
	public Bitmap getImageFromAssetsFile(String imageName)
    { 
        Bitmap image = null;
        AssetManager am = getResources().getAssets();  
        try
        {   
        	InputStream is = am.open(imageName);  
            image = BitmapFactory.decodeStream(is); 
            is.close();
        }
        catch (IOException e)
        {  
        	
        }  
        return image;
    }

	//后台线程消息处理
	static class MyHandler extends Handler
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	        String action = "";
	        Intent intent = (Intent)msg.obj;
	        if (msg.what==11001 && intent!=null)
	        {    	  
        		action = intent.getStringExtra("action");
        	
	            if("update".equals(action))
	            {
	            	final String pkgName = intent.getStringExtra("pkgName");
	            	final String versionCode = intent.getStringExtra("versionCode");
	            	final boolean isHand = intent.getBooleanExtra("manual", false);	            	
	            	final String taskid =  intent.getStringExtra("taskid");
	            	final String sendId =  intent.getStringExtra("sendId");
	            	JSONObject jobj = updateUtil.CheckUpdate(context,pkgName,versionCode);
	            	if(jobj != null)
	            	{
	            		AsyncTask<JSONObject, Void, Void> task = new AsyncTask<JSONObject, Void, Void>()
	        			{
	        		        @Override
	        		        protected Void doInBackground(JSONObject... params)
	        		        {
	        		        	JSONObject jobj = params[0];
	        		        	try
	        					{
	        						String pkgname = jobj.getString("packageName");
	        						String version = jobj.getString("versionCode");
	        						String chksum = jobj.getString("checksum");
	        	        			JSONObject jsonobj = new JSONObject();
	        	    				jsonobj.put("action", "queryUpdate");
	        	    				jsonobj.put("cid", Consts.CID);
	        	    				jsonobj.put("app_id", Consts.APPID);
	        	    				jsonobj.put("selfpkg", context.getPackageName());
	        	    				jsonobj.put("pkgname", pkgname);
	        	    				jsonobj.put("versionCode", version);
	        	    				jsonobj.put("checksum", chksum);
	        						
	        						String results = sendData("http://sdk.open.inc2.example/api.php", jsonobj.toString(),DEFAULT_RETRY_TIMES);
	        						if(results != null)
	        						{
	        							parseData(results,pkgname,taskid,sendId,isHand);
	        						}
	        					}
	        					catch (JSONException e)
	        					{
	        					}
	        		            return null;
	        		        }
	        			};
	        			task.execute(jobj);	            		
	            	}	
	            }
	            else if("send".equals(action))//消息到达
	            {
	            	instance.showMessageWarn(context,intent);
	            }
	            else if ("bindApp".equals(action))// 上报应用列表
	            {
	            	String cid = intent.getStringExtra("cid");
	            	Consts.CID = cid;//绑定上
	    			JSONObject jobj = new JSONObject();
	    			try
	    			{
	    				jobj.put("action", action);
	    				jobj.put("cid", cid);
	    				jobj.put("app_id", Consts.APPID);
	    				jobj.put("pkgname", context.getPackageName());
	    				jobj.put("inc_version", Consts.VERSION);

	    				String results = sendData("http://sdk.open.inc2.example/api.php", jobj.toString(),DEFAULT_RETRY_TIMES);
	    				if(results != null)
	    				{
	    					try
							{
								JSONObject jsonObj = new JSONObject(results);
								String result = jsonObj.getString("result");					
								if("1".equals(result))
								{
									String sz_now_applist = nowApplist();
									//计算MD5值
									String md5Apps = StringUtils.getMD5Str(sz_now_applist);
									long now_time = System.currentTimeMillis();
							    	//判断时间与appsmd5值
									if ((now_time - BasicDataHelper.lastUploadAppListTime > 24*3600*1000)
										&& !md5Apps.equals(BasicDataHelper.appListKey))
									{	
										upLoadAppList(md5Apps,now_time);
									}	
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
	    				}
	    			}
	    			catch (JSONException e)
	    			{
	    				e.printStackTrace();
	    			}
	   
	            }
	        }
	        else if(msg.what == 11002)
	        {
	        	Bundle bundle = msg.getData();
	        	sendBIData(bundle.getString("BIData"),bundle.getString("type"));
	        }
	        else if(msg.what == 11003)
	        {
	        	Bundle bundle = msg.getData();
	        	String appName = bundle.getString("pkgName");
	        	AppInfo appinfo = (AppInfo)appInfoMap.get(appName);
				if(appinfo != null)
				{			
					//没有描述信息的为推荐应用
					if(appinfo.getDescription()==null)
					{
						uploadBIData(appinfo,5,false);
					}
					else
					{
						uploadBIData(appinfo,6,true);					
					}			
				}    
	        }
	    }
	}
	    
	//更新服务启动后台消息监听线程
	static class IncrementLooperThread extends Thread
	{
	    Intent startIntent;

	    public IncrementLooperThread(Intent intent)
	    {
	        this.startIntent = intent;
	    }

	    @Override
	    public void run()
	    {
	        synchronized (IncrementLooperThread.class)
	        {
	            if (isThreadInit == 0)
	            {
	                Looper.prepare();
	                msgLooperHandler = new MyHandler();
	                isThreadInit = 1;
	                Looper.myLooper();
	                Looper.loop();
	            }
	        }
	    }
	}	
}
