/*
 * Keeps the app's lookup lists (AppInfo, cities, salaries, industries, work years, education
 * levels, hot entries and keywords) in one db4o object file inside the app's private data
 * directory. A lazily created singleton shares a single static ObjectContainer that db() reopens
 * whenever it is null or closed, so calls can continue after close() or deleteDatabase(). Every
 * save except saveAllApp deletes all stored objects of its class, stores the new list and commits
 * once, and most getters query by class and sort ascending by an id field. initContext must run
 * before getInstance and before any call that opens or locates the file.
 */
package com.elnetro.hunt.db;

import android.content.Context;

import com.db4o.Db4o;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.Configuration;
import com.db4o.query.Query;
import com.elnetro.hunt.data.AppInfo;
import com.elnetro.hunt.data.Hots;
import com.elnetro.hunt.data.Keywords;
import com.elnetro.hunt.ui.resume.data.Educationlevel;
import com.elnetro.hunt.ui.search.data.RRCity;
import com.elnetro.hunt.ui.search.data.RRIndustry;
import com.elnetro.hunt.ui.search.data.Salary;
import com.elnetro.hunt.ui.search.data.Workyear;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	/**
	 * Set by initContext and read whenever the file path is built, so it must be non-null before
	 * the first db() call.
	 */
	private static Context context = null;

	/**
	 * The one shared container; close() sets it back to null so the next db() opens the file
	 * again.
	 */
	private static ObjectContainer oc = null;

	private static DBHelper instance = null;

	private static final String DATABASE_NAME = "rrlt.yap";

	/**
	 * Synchronized so concurrent first calls create only one instance; the instance takes whatever
	 * context initContext stored, even null.
	 */
	public static synchronized DBHelper getInstance() {
		if (null == instance) {
			instance = new DBHelper(context);
		}
		return instance;
	}

	public static void initContext(Context context) {
		DBHelper.context = context;
	}

	private DBHelper(Context context) {
		DBHelper.context = context;
	}

	/**
	 * Opens the file on first use or after close(); if opening throws, the trace is printed and
	 * null is returned while oc keeps its previous value.
	 */
	private ObjectContainer db() {
		try {
			if (oc == null || oc.ext().isClosed()) {
				oc = Db4o.openFile(dbConfig(), db4oDBFullPath(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return oc;
	}

	@SuppressWarnings("deprecation")
	private Configuration dbConfig() {
		// Plain default db4o settings; the suppression above covers the deprecated
		// newConfiguration call.
		Configuration configuration = Db4o.newConfiguration();
		return configuration;
	}

	/**
	 * getDir with mode 0 (private) returns the app directory named data, creating it if needed,
	 * and the file name is appended to it.
	 */
	public String db4oDBFullPath(Context ctx) {
		return ctx.getDir("data", 0) + "/" + DATABASE_NAME;
	}

	public void close() {
		if (oc != null) {
			oc.close();
			oc = null;
		}
	}

	/**
	 * Goes through db(), so a closed container is reopened before the commit; rollback below works
	 * the same way.
	 */
	public void commit() {
		db().commit();
	}

	public void rollback() {
		db().rollback();
	}

	/**
	 * 删除数据库文件
	 */
	public void deleteDatabase() {
		// Closing first releases the container's hold on the file; the boolean result of delete is
		// ignored, so a failed delete goes unreported.
		close();
		new File(db4oDBFullPath(context)).delete();
	}

	/**
	 * 备份
	 */
	public void backup(String targetFilePath) {
		// Copies the currently open database to the given path using db4o's backup.
		db().ext().backup(targetFilePath);
	}

	/**
	 * 恢复备份
	 */
	public void restore(String targetFilePath) {
		// The live file is closed and removed before the backup is moved into its place, and the
		// next db() call opens the restored file.
		deleteDatabase();
		// A failed rename leaves the backup file in place.
		new File(targetFilePath).renameTo(new File(db4oDBFullPath(context)));
	}

	/**
	 * 保存所有AppInfo
	 * 
	 * @param appinfos
	 */
	public void saveAllApp(List<AppInfo> appinfos) {
		// A null or empty list does nothing; stored AppInfo objects are not removed first, and one
		// commit covers all the stores.
		if (appinfos != null && appinfos.size() > 0) {
			for (AppInfo app : appinfos) {
				db().store(app);
			}
			db().commit();
		}
	}

	/**
	 * 删除所有AppInfo
	 */
	public void deleteAllApp() {
		// Deletes each object returned by findAllAppInfo, then commits once.
		List<AppInfo> appinfos = findAllAppInfo();
		for (AppInfo app : appinfos) {
			db().delete(app);
		}
		db().commit();
	}

	/**
	 * 查找所有AppInfo
	 */
	public List<AppInfo> findAllAppInfo() {
		// Copies results into an ArrayList in the order db4o returns them; no sort is applied
		// here.
		List<AppInfo> appinfos = new ArrayList<AppInfo>();
		Query query = db().query();
		query.constrain(AppInfo.class);
		ObjectSet<AppInfo> appSet = query.execute();
		while (appSet.hasNext()) {
			AppInfo appinfo = appSet.next();
			appinfos.add(appinfo);
		}
		return appinfos;
	}

	/**
	 * 保存所有RRCity
	 * 
	 * @param citys
	 */
	public void saveRRCity(List<RRCity> citys) {
		// A null or empty list leaves the stored cities untouched. Otherwise every stored RRCity
		// is deleted and the new ones stored under a single commit; for example 30 stored and 25
		// passed leaves exactly 25.
		if (citys != null && citys.size() > 0) {
			Query query = db().query();
			query.constrain(RRCity.class);
			ObjectSet<RRCity> rrcitys = query.execute();
			while (rrcitys.hasNext()) {
				RRCity rrCity = (RRCity) rrcitys.next();
				db().delete(rrCity);
			}
			for (RRCity rrCity : citys) {
				db().store(rrCity);
			}
			db().commit();
		}
	}

	/**
	 * 保存所有Salary
	 * 
	 * @param rewards
	 */
	public void saveRRSalary(List<Salary> rewards) {
		// Same replace-all pattern as saveRRCity, for Salary objects.
		if (rewards != null && rewards.size() > 0) {
			Query query = db().query();
			query.constrain(Salary.class);
			ObjectSet<Salary> rrRewards = query.execute();
			while (rrRewards.hasNext()) {
				Salary rrReward = (Salary) rrRewards.next();
				db().delete(rrReward);
			}
			for (Salary rrReward : rewards) {
				db().store(rrReward);
			}
			db().commit();
		}
	}

	/**
	 * 保存所有RRIndustry
	 * 
	 * @param industrys
	 */
	public void saveRRIndustry(List<RRIndustry> industrys) {
		// Same replace-all pattern, for RRIndustry objects.
		if (industrys != null && industrys.size() > 0) {
			Query query = db().query();
			query.constrain(RRIndustry.class);
			ObjectSet<RRIndustry> rrRewards = query.execute();
			while (rrRewards.hasNext()) {
				RRIndustry rrIndustry = (RRIndustry) rrRewards.next();
				db().delete(rrIndustry);
			}
			for (RRIndustry rrIndustry : industrys) {
				db().store(rrIndustry);
			}
			db().commit();
		}
	}

	/**
	 * 保存所有Workyear
	 * 
	 * @param workyears
	 */
	public void saveWorkyear(List<Workyear> workyears) {
		// Same replace-all pattern, for Workyear objects.
		if (workyears != null && workyears.size() > 0) {
			Query query = db().query();
			query.constrain(Workyear.class);
			ObjectSet<Workyear> workyearList = query.execute();
			while (workyearList.hasNext()) {
				Workyear workyear = (Workyear) workyearList.next();
				db().delete(workyear);
			}
			for (Workyear workyear : workyears) {
				db().store(workyear);
			}
			db().commit();
		}
	}

	/**
	 * 获取Workyear
	 */
	public List<Workyear> getAllWorkyear() {
		List<Workyear> list = new ArrayList<Workyear>();
		Query query = db().query();
		query.constrain(Workyear.class);
		// The string names a field of Workyear, so renaming that field requires changing it here
		// too; results come back smallest workyearid first.
		query.descend("workyearid").orderAscending();
		ObjectSet<Workyear> workyearList = query.execute();
		while (workyearList.hasNext()) {
			Workyear workyear = (Workyear) workyearList.next();
			list.add(workyear);
		}
		return list;
	}

	/**
	 * 获取所有RRCity
	 */
	public List<RRCity> getAllRRCity() {
		List<RRCity> list = new ArrayList<RRCity>();
		Query query = db().query();
		query.constrain(RRCity.class);
		// Cities come back ordered by cityid, smallest first, by the same field-name lookup.
		query.descend("cityid").orderAscending();
		ObjectSet<RRCity> rrCityList = query.execute();
		while (rrCityList.hasNext()) {
			RRCity rrCity = (RRCity) rrCityList.next();
			list.add(rrCity);
		}
		return list;
	}

	/**
	 * 获取所有RRIndustry
	 */
	public List<RRIndustry> getAllRRIndustry() {
		List<RRIndustry> list = new ArrayList<RRIndustry>();
		Query query = db().query();
		query.constrain(RRIndustry.class);
		query.descend("industryid").orderAscending();
		ObjectSet<RRIndustry> rrIndustryList = query.execute();
		while (rrIndustryList.hasNext()) {
			RRIndustry rrIndustry = (RRIndustry) rrIndustryList.next();
			list.add(rrIndustry);
		}
		return list;
	}

	/**
	 * 获取所有Salary
	 */
	public List<Salary> getAllSalary() {
		List<Salary> list = new ArrayList<Salary>();
		Query query = db().query();
		query.constrain(Salary.class);
		query.descend("salaryid").orderAscending();
		ObjectSet<Salary> rrSalaryList = query.execute();
		while (rrSalaryList.hasNext()) {
			Salary salary = (Salary) rrSalaryList.next();
			list.add(salary);
		}
		return list;
	}

	/**
	 * 保存所有Educationlevel
	 * 
	 * @param educationlevels
	 */
	public void saveEducationlevel(List<Educationlevel> educationlevels) {
		// Same replace-all pattern, for Educationlevel objects.
		if (educationlevels != null && educationlevels.size() > 0) {
			Query query = db().query();
			query.constrain(Educationlevel.class);
			ObjectSet<Educationlevel> educationlevelList = query.execute();
			while (educationlevelList.hasNext()) {
				Educationlevel educationlevel = (Educationlevel) educationlevelList.next();
				db().delete(educationlevel);
			}
			for (Educationlevel educationlevel : educationlevels) {
				db().store(educationlevel);
			}
			db().commit();
		}
	}

	/**
	 * 获取所有Educationlevel
	 */
	public List<Educationlevel> getAllEducationlevel() {
		List<Educationlevel> list = new ArrayList<Educationlevel>();
		Query query = db().query();
		query.constrain(Educationlevel.class);
		query.descend("levelid").orderAscending();
		ObjectSet<Educationlevel> rrEducationlevelList = query.execute();
		while (rrEducationlevelList.hasNext()) {
			Educationlevel educationlevel = (Educationlevel) rrEducationlevelList.next();
			list.add(educationlevel);
		}
		return list;
	}

	/**
	 * 保存所有Hots
	 * 
	 * @param hots
	 */
	public void saveHots(List<Hots> hots) {
		// Same replace-all pattern, for Hots objects.
		if (hots != null && hots.size() > 0) {
			Query query = db().query();
			query.constrain(Hots.class);
			ObjectSet<Hots> hotsList = query.execute();
			while (hotsList.hasNext()) {
				Hots hot = (Hots) hotsList.next();
				db().delete(hot);
			}
			for (Hots hot : hots) {
				db().store(hot);
			}
			db().commit();
		}
	}

	/**
	 * 获取所有Hots
	 */
	public List<Hots> getHots() {
		List<Hots> list = new ArrayList<Hots>();
		Query query = db().query();
		query.constrain(Hots.class);
		// Sorted ascending by the field named id.
		query.descend("id").orderAscending();
		ObjectSet<Hots> hotsList = query.execute();
		while (hotsList.hasNext()) {
			Hots hots = (Hots) hotsList.next();
			list.add(hots);
		}
		return list;
	}
	
	/**
	 * 保存所有Keywords
	 * 
	 * @param keywords
	 */
	public void saveKeywords(List<Keywords> keywords) {
		// Same replace-all pattern, for Keywords objects, which getKeywords later searches by
		// name.
		if (keywords != null && keywords.size() > 0) {
			Query query = db().query();
			query.constrain(Keywords.class);
			ObjectSet<Keywords> keywordsList = query.execute();
			while (keywordsList.hasNext()) {
				Keywords hot = (Keywords) keywordsList.next();
				db().delete(hot);
			}
			for (Keywords hot : keywords) {
				db().store(hot);
			}
			db().commit();
		}
	}

	/**
	 * 获取name与key相似的Keywords
	 */
	public List<Keywords> getKeywords(String key) {
		List<Keywords> list = new ArrayList<Keywords>();
		Query query = db().query();
		query.constrain(Keywords.class);
		// like() on the name field matches stored keywords whose name contains key, so a key of
		// "dev" would match a name such as "web dev".
		query.descend("name").constrain(key).like();	
		ObjectSet<Keywords> keywordsList = query.execute();
		while (keywordsList.hasNext()) {
			Keywords keywords = (Keywords) keywordsList.next();
			list.add(keywords);
		}
		return list;
	}

}
