/*
 * Caches server data in a local SQLite file: position lists grouped by type, position and company
 * details kept as JSON with favorite or follow flags, recent searches, search keywords and
 * notifications by type. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when
 * DB_VERSION exceeds the stored version, which drops all six tables and rebuilds them, discarding
 * cached rows. Each public method opens the database, runs its statements, maps cursor columns by
 * index and calls close() before returning, so connections are reopened per call. Column indexes
 * follow the column order in the CREATE statements, with index 0 being id in every table.
 */
package com.elnetro.hunt.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.elnetro.hunt.LogUtil;
import com.elnetro.hunt.data.CompanyInfo;
import com.elnetro.hunt.data.JobSearchData;
import com.elnetro.hunt.data.Keywords;
import com.elnetro.hunt.data.PositionInfo;
import com.elnetro.hunt.ui.message.data.AbstractMsg;
import com.elnetro.hunt.ui.search.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "huntv3.db";

	/**
	 * Raising this makes onUpgrade run on devices holding an older file, which erases every cached
	 * table.
	 */
	public static final int DB_VERSION = 4;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		LogUtil.logD("DB", "DatabaseHelper init");
	}

	/**
	 * Runs when the file is first created and again from onUpgrade; IF NOT EXISTS keeps a repeated
	 * call from failing on tables that already exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建职位信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS positioninfo (id integer primary key, type integer, positionid TEXT, name TEXT, cityname TEXT, reward TEXT, salary TEXT, companyname TEXT, distance FLOAT)");
		// 创建职位详情表
		db.execSQL("CREATE TABLE IF NOT EXISTS positiondetail (id integer primary key, local_updatetime TEXT, positionid TEXT, data TEXT, favorited integer DEFAULT 0)");
		// 创建公司信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS companydetail (id integer primary key, local_updatetime TEXT, companyid TEXT, data TEXT, followed integer DEFAULT 0)");
		// 创建搜索历史表
		db.execSQL("CREATE TABLE IF NOT EXISTS searchhistory (id integer primary key, searchkey TEXT, cityid integer, cityname TEXT, industryid integer, industryname TEXT, positionid integer, positionname TEXT)");
		// 创建搜索历史关键字表
		db.execSQL("CREATE TABLE IF NOT EXISTS searchkeyhistory (id integer primary key, searchkey TEXT)");
		// 创建消息通知表
		db.execSQL("CREATE TABLE IF NOT EXISTS notification (id integer primary key, msgid integer, title TEXT, description TEXT, count integer, type integer, isread integer)");
		LogUtil.logD("DB", "onCreate");

	}

	/**
	 * The old and new versions are only logged; any upgrade path, such as 3 to 4, loses all rows
	 * in the same way.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.logD("DB", "onUpgrade: oldVersion = "+oldVersion+"    " + "newVersion = "+newVersion);
		// Every cached table is dropped so that onCreate rebuilds it with the current schema.
		db.execSQL("DROP TABLE IF EXISTS positioninfo");
		db.execSQL("DROP TABLE IF EXISTS positiondetail");
		db.execSQL("DROP TABLE IF EXISTS companydetail");
		db.execSQL("DROP TABLE IF EXISTS searchhistory");
		db.execSQL("DROP TABLE IF EXISTS searchkeyhistory");
		db.execSQL("DROP TABLE IF EXISTS notification");
		onCreate(db);
	}

	/**
	 * 根据type获得所有PositionInfo
	 * 
	 * @param type
	 * @return List<PositionInfo>
	 */
	public List<PositionInfo> getAllPositionByType(int type) {
		// Copies columns 2 to 8 (positionid through distance); columns 0 and 1, id and type, are
		// not copied into PositionInfo. No matching rows yields an empty list.
		List<PositionInfo> piList = new ArrayList<PositionInfo>();
		String sqlString = "select * from positioninfo where type = " + type;
		Cursor cur = getReadableDatabase().rawQuery(sqlString, null);
		if (cur != null && cur.getCount() >= 1) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				PositionInfo pi = new PositionInfo();
				pi.setPositionid(cur.getString(2));
				pi.setName(cur.getString(3));
				pi.setCityname(cur.getString(4));
				pi.setReward(cur.getString(5));
				pi.setSalary(cur.getString(6));
				pi.setCompanyname(cur.getString(7));
				pi.setDistance(cur.getFloat(8));
				piList.add(pi);
				cur.moveToNext();
			}
			cur.close();
			close();

		} else {
			cur.close();
			close();
		}
		return piList;

	}

	/**
	 * 添加一条PositionInfo
	 * 
	 * @param pi
	 * @param type
	 */
	public void savePosition(PositionInfo pi, int type) {
		// The type comes from the argument rather than from pi, and id is left out so SQLite
		// assigns it.
		String sql = "INSERT INTO positioninfo(type, positionid, name, cityname, reward, salary, companyname, distance) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		Object bindArgs[] = { type, pi.getPositionid(),
				pi.getName(), pi.getCityname(), pi.getReward(), pi.getSalary(),
				pi.getCompanyname(), pi.getDistance() };
		getWritableDatabase().execSQL(sql, bindArgs);
		close();
	}

	/**
	 * 根据type删除所有PositionInfo
	 * 
	 * @param type
	 */
	public void deletePositionByType(int type) {
		// Removes every cached position of that type in one statement.
		String sql = "DELETE FROM positioninfo WHERE type = " + type;
		getWritableDatabase().execSQL(sql);
		close();
	}

	/**
	 * 添加一条PositionDetail
	 * 
	 * @param local_updatetime
	 * @param positionid
	 * @param data
	 * @param favorited
	 */
	public void savePositionDetail(long local_updatetime, String positionid,
			String data, int favorited) {
		// Inserts without checking for an existing positionid, so repeated saves leave several
		// rows; findPositionDetailById returns whichever one the query yields first.
		String sql = "INSERT INTO positiondetail(local_updatetime, positionid, data, favorited) VALUES (?, ?, ?, ?)";
		// local_updatetime goes into a TEXT column and is read back later with getLong.
		Object bindArgs[] = { local_updatetime, positionid, data, favorited };
		getWritableDatabase().execSQL(sql, bindArgs);
		close();
	}

	/**
	 * 更新favorited字段
	 * 
	 * @param positionid
	 * @param favorited
	 */
	public void updatePositionDetail(String positionid, int favorited) {
		// favorited is joined into the SQL as a number while positionid is bound; every row with
		// that positionid is updated.
		String sql = "UPDATE positiondetail set favorited = " + favorited
				+ " where positionid = ?";
		Object bindArgs[] = { String.valueOf(positionid) };
		getWritableDatabase().execSQL(sql, bindArgs);
		close();
	}

	/**
	 * 根据positionid删除PositionDetail
	 * 
	 * @param positionid
	 */
	public void deletePositionDetail(String positionid) {
		String sql = "DELETE FROM positiondetail WHERE positionid = ?";
		Object bindArgs[] = { String.valueOf(positionid) };
		getWritableDatabase().execSQL(sql, bindArgs);
		close();
	}

	/**
	 * 根据positionid找出PositionDetail
	 * 
	 * @param positionid
	 * @return JobSearchData
	 */
	public JobSearchData findPositionDetailById(String positionid) {
		JobSearchData jsd = null;
		String sqlString = "select * from positiondetail where positionid = ?";
		Cursor cur = getReadableDatabase().rawQuery(sqlString,
				new String[] { String.valueOf(positionid) });
		// Only the first returned row is used, because of the break. Any exception while parsing,
		// such as malformed JSON, makes the method return null instead of a partly filled object.
		if (cur != null && cur.getCount() >= 1) {
			try {
				while (cur.moveToNext()) {
					// Index 1 is local_updatetime, 3 the JSON data and 4 favorited, per the
					// positiondetail column order.
					long local_updatetime = cur.getLong(1);
					String json = cur.getString(3);
					int favorited = cur.getInt(4);
					Gson g = new Gson();
					jsd = g.fromJson(json, JobSearchData.class);
					// The time and flag from their own columns replace whatever the JSON held for
					// those fields.
					jsd.setLocal_updatetime(local_updatetime);
					jsd.setFavorited(favorited);
					break;
				}
			} catch (Exception e) {
				jsd = null;
			}
			cur.close();
			close();
		} else {
			cur.close();
			close();
		}
		return jsd;
	}

	/**
	 * 添加一条CompanyDetail
	 * 
	 * @param local_updatetime
	 * @param companyid
	 * @param data
	 * @param followed
	 */
	public void saveCompanyDetail(long local_updatetime, String companyid,
			String data, int followed) {
		// As with savePositionDetail, repeated saves for one companyid add rows rather than
		// replacing them.
		String sql = "INSERT INTO companydetail(local_updatetime, companyid, data, followed) VALUES (?, ?, ?, ?)";
		Object bindArgs[] = { local_updatetime, companyid, data, followed };
		getWritableDatabase().execSQL(sql, bindArgs);
		close();
	}

	/**
	 * 更新followed字段
	 * 
	 * @param companyid
	 * @param followed
	 */
	public void updateCompanyDetail(String companyid, int followed) {
		// Sets followed on every row for that companyid.
		String sql = "UPDATE companydetail set followed = " + followed
				+ " where companyid = ?";
		Object bindArgs[] = { String.valueOf(companyid) };
		getWritableDatabase().execSQL(sql, bindArgs);
		close();
	}

	/**
	 * 根据companyid删除CompanyDetail
	 * 
	 * @param companyid
	 */
	public void deleteCompanyDetail(String companyid) {
		String sql = "DELETE FROM companydetail WHERE companyid = ?";
		Object bindArgs[] = { String.valueOf(companyid) };
		getWritableDatabase().execSQL(sql, bindArgs);
		close();
	}

	/**
	 * 根据companyid找出CompanyDetail
	 * 
	 * @param companyid
	 * @return CompanyInfo
	 */
	public CompanyInfo findCompanyDetailById(String companyid) {
		CompanyInfo ci = null;
		String sqlString = "select * from companydetail where companyid = ?";
		Cursor cur = getReadableDatabase().rawQuery(sqlString,
				new String[] { String.valueOf(companyid) });
		// Same single-row read as findPositionDetailById: index 1 is the time, 3 the JSON and 4
		// followed; a parse failure returns null.
		if (cur != null && cur.getCount() >= 1) {
			try {
				while (cur.moveToNext()) {
					long local_updatetime = cur.getLong(1);
					String json = cur.getString(3);
					int followed = cur.getInt(4);
					Gson g = new Gson();
					ci = g.fromJson(json, CompanyInfo.class);
					ci.setLocal_updatetime(local_updatetime);
					ci.setFollowed(followed);
					break;
				}
			} catch (Exception e) {
				ci = null;
			}
			cur.close();
			close();
		} else {
			cur.close();
			close();
		}
		return ci;
	}

	/**
	 * 添加一条SearchHistory
	 * 
	 * @param sh
	 */
	public void saveSearchHistory(SearchHistory sh) {
		// id is omitted so each insert gets a new rowid, which findSearchHistoryByTop3 orders by
		// to find the latest entries.
		String sql = "INSERT INTO searchhistory(searchkey, cityid, cityname, industryid, industryname, positionid, positionname) VALUES (?, ?, ?, ?, ?, ?, ?)";
		Object bindArgs[] = { sh.getSearchkey(), sh.getCityid(),
				sh.getCityname(), sh.getIndustryid(), sh.getIndustryname(),
				sh.getPositionid(), sh.getPositionname() };
		getWritableDatabase().execSQL(sql, bindArgs);
		close();
	}

	/**
	 * 组织前3条搜索记录
	 * 
	 * @return List<SearchHistory>
	 */
	public List<SearchHistory> findSearchHistoryByTop3() {
		List<SearchHistory> shl = new ArrayList<SearchHistory>();
		// Ordering by id descending puts the latest inserts first; fewer than three rows are all
		// returned, and none gives an empty list.
		String sql = "select * from searchhistory order by id desc limit 3";
		Cursor cur = getReadableDatabase().rawQuery(sql, null);
		if (cur != null && cur.getCount() >= 1) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				SearchHistory sh = new SearchHistory();
				sh.setSearchkey(cur.getString(1));
				sh.setCityid(cur.getInt(2));
				sh.setCityname(cur.getString(3));
				sh.setIndustryid(cur.getInt(4));
				sh.setIndustryname(cur.getString(5));
				sh.setPositionid(cur.getInt(6));
				sh.setPositionname(cur.getString(7));
				shl.add(sh);
				cur.moveToNext();
			}
			cur.close();
			close();
		} else {
			cur.close();
			close();
		}
		return shl;
	}

	/**
	 * 添加一条历史搜索关键字
	 * 
	 * @param searchkey
	 */
	public void saveSearchHistoryKey(String searchkey) {
		// Inserts only when no row holds exactly this searchkey, so saving "java" twice leaves one
		// row. The read cursor and helper are closed before the write opens the database again.
		String sqlString = "select * from searchkeyhistory where searchkey = ?";
		Cursor cur = getReadableDatabase().rawQuery(sqlString,
				new String[] { String.valueOf(searchkey) });
		if (cur == null || cur.getCount() < 1) {
			cur.close();
			close();
			String sql = "INSERT INTO searchkeyhistory(searchkey) VALUES (?)";
			Object bindArgs[] = { searchkey };
			getWritableDatabase().execSQL(sql, bindArgs);
			close();
		}
	}

	/**
	 * 组织前10条搜索关键字记录
	 * 
	 * @return List<Keywords>
	 */
	public List<Keywords> findSearchKeyHistoryByTop10() {
		List<Keywords> kwl = new ArrayList<Keywords>();
		// Newest ten keywords first; only the searchkey column is copied, into the name of each
		// Keywords.
		String sql = "select * from searchkeyhistory order by id desc limit 10";
		Cursor cur = getReadableDatabase().rawQuery(sql, null);
		if (cur != null && cur.getCount() >= 1) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				Keywords kw = new Keywords();
				kw.setName(cur.getString(1));
				kwl.add(kw);
				cur.moveToNext();
			}
			cur.close();
			close();
		} else {
			cur.close();
			close();
		}
		return kwl;
	}

	/**
	 * 添加一条信息
	 * 
	 * @param am
	 * 
	 */
	public void saveAbstractMsg(AbstractMsg am) {
		// Keeps one row per message type: when a row of this type exists, all rows of that type
		// are deleted before the new one is inserted. For example, saving a type 2 message over an
		// existing read one replaces it, isread included.
		AbstractMsg oldM = findAbstractMsgByType(am.getType());
		if (oldM == null) {
			String sql = "INSERT INTO notification(msgid, title, description, count, type, isread) VALUES (?, ?, ?, ?, ?, ?)";
			Object bindArgs[] = { am.getMsgid(), am.getTitle(),
					am.getDescription(), am.getCount(), am.getType(),
					am.getIsread() };
			getWritableDatabase().execSQL(sql, bindArgs);
			close();
		} else {
			String sqldel = "DELETE FROM notification WHERE type = "
					+ oldM.getType();
			getWritableDatabase().execSQL(sqldel);
			String sql = "INSERT INTO notification(msgid, title, description, count, type, isread) VALUES (?, ?, ?, ?, ?, ?)";
			Object bindArgs[] = { am.getMsgid(), am.getTitle(),
					am.getDescription(), am.getCount(), am.getType(),
					am.getIsread() };
			getWritableDatabase().execSQL(sql, bindArgs);
			close();
		}
	}

	/**
	 * 改变isread字段
	 * 
	 * @param isread
	 * 
	 */
	public void updateAbstractMsg(int type, int isread) {
		// Changes isread on every row of that type; both ints are joined directly into the SQL.
		String sql = "UPDATE notification set isread = " + isread
				+ " where type = " + type;
		getWritableDatabase().execSQL(sql);
		close();
	}

	/**
	 * 根据type获取一条数据
	 * 
	 * @param type
	 * @return AbstractMsg
	 * 
	 */
	public AbstractMsg findAbstractMsgByType(int type) {
		AbstractMsg am = null;
		// Each row overwrites am, so with several rows of one type the last one read is returned;
		// no rows returns null.
		String sqlString = "select * from notification where type = " + type;
		Cursor cur = getReadableDatabase().rawQuery(sqlString, null);
		if (cur == null) {
			close();
		} else {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				am = new AbstractMsg();
				am.setMsgid(cur.getInt(1));
				am.setTitle(cur.getString(2));
				am.setDescription(cur.getString(3));
				am.setCount(cur.getInt(4));
				am.setType(cur.getInt(5));
				am.setIsread(cur.getInt(6));
			}
			cur.close();
			close();
		}
		return am;
	}

}
