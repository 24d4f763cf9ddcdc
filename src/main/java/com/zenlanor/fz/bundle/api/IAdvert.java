/*
 * Keeps advert records in the table t_ad_info through the Database from DbFactory, and turns each
 * row (a map of column name to string) into an AdvertModel through packageModel. Reads select by
 * id, package name or is_show. saveIdentity inserts only ids with no row and modifyIdentity
 * updates only ids with a row, so callers try an insert and fall back to an update.
 * clearExpiredData deletes rows whose create_time is more than 30 whole days old. The flag columns
 * hold 1 or 0.
 */
package com.zenlanor.fz.bundle.api;

import android.content.ContentValues;
import android.content.Context;

import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.lib.db.Database;
import com.zenlanor.fz.bundle.lib.db.DbFactory;
import com.zenlanor.fz.bundle.util.ToolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 广告数据库操作类.
 * 
 */
public class IAdvert {
	private static final String LOG_TAG = IAdvert.class.getName();

	/** 表名. **/
	private static final String TABLE_NAME = "t_ad_info";

	/** 广告有效期(天). **/
	private static final int EFFECTIVE_TIME = 30;

	/**
	 * 通过id获取广告.
	 * 
	 * @param context
	 * @param id
	 *            广告id
	 * @return 广告Model对象
	 */
	public static AdvertModel getAdvertById(Context context, int id) {
		Database db = DbFactory.getInstance(context);
		// The id is an int, so the concatenated condition is always a plain number.
		HashMap<String, String> info = db.getOneRow("select * from "
				+ TABLE_NAME + " where aid=" + id);
		return info == null ? null : packageModel(info);

	}

	/**
	 * 通过应用获取广告.
	 * 
	 * @param context
	 * @param packageName
	 *            应用包名
	 * @return 广告Model对象
	 */
	public static AdvertModel getAdvertByPackageName(Context context,
			String packageName) {
		Database db = DbFactory.getInstance(context);
		// Single quotes are doubled to escape the SQL string literal, so a'b is matched as 'a''b'.
		HashMap<String, String> info = db.getOneRow("select * from "
				+ TABLE_NAME + " where package_name='"
				+ packageName.trim().replace("'", "''") + "'");
		return info == null ? null : packageModel(info);

	}

	/**
	 * 获取第一个可以展示的广告.
	 * 
	 * @param context
	 * @return 广告Model
	 */
	public static AdvertModel getAdvertToFirst(Context context) {
		final Database db = DbFactory.getInstance(context);
		// The query has no ORDER BY, so "first" is whichever visible row the database returns
		// first.
		final HashMap<String, String> info = db
				.getOneRow("select * from " + TABLE_NAME
						+ " where is_show=1");
		return info == null ? null : packageModel(info);
	}

	/**
	 * 获取所有可以显示的广告并以固定的格式返回.
	 * 
	 * @param context
	 * @return 广告Model列表对象
	 */
	public static ArrayList<AdvertModel> getAllShowAdvert(Context context) {
		final Database db = DbFactory.getInstance(context);
		final ArrayList<HashMap<String, String>> list = db
				.query("select * from " + TABLE_NAME
						+ " where is_show=1");

		// A null query result is passed on as null rather than as an empty list.
		if (list == null) {
			return null;
		} else {
			final ArrayList<AdvertModel> modelList = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				final HashMap<String, String> info = list.get(i);
				modelList.add(packageModel(info));
			}
			return modelList;
		}
	}

	/**
	 * 获取所的广告列表并以固定的格式返回.
	 * 
	 * @param context
	 * @return 广告Model列表对象
	 */
	public static ArrayList<AdvertModel> getAllAdvert(Context context) {
		final Database db = DbFactory.getInstance(context);
		final ArrayList<HashMap<String, String>> list = db
				.query("select * from " + TABLE_NAME);

		if (list == null) {
			return null;
		} else {
			final ArrayList<AdvertModel> modelList = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				final HashMap<String, String> info = list.get(i);
				modelList.add(packageModel(info));
			}
			return modelList;
		}
	}

	/**
	 * 打包成数据库的model.
	 * 
	 * @param info
	 * @return AdvertModel 广告数据model
	 */
	private static AdvertModel packageModel(HashMap<String, String> info) {
		final AdvertModel advertModel = new AdvertModel();
		advertModel.setId(Integer.valueOf(info.get("aid")));
		advertModel.setImgUrl(info.get("img_url"));
		advertModel.setLogoUrl(info.get("logo_url"));
		advertModel.setApkUrl(info.get("apk_url"));
		advertModel.setAdTitle(info.get("ad_title"));
		// The flag columns read true only when the stored text is exactly "1".
		advertModel.setCanShow(info.get("is_show").equals("1"));
		advertModel.setIsdownload(info.get("is_download").equals("1"));
		advertModel.setShowSec(Integer.valueOf(info.get("show_sec")));
		advertModel.setPackageName(info.get("package_name"));
		advertModel.setMd5Code(info.get("md5_code"));
		// create_time holds milliseconds since the epoch, as written by saveIdentity.
		advertModel.setCreateTime(Long.valueOf(info.get("create_time")));
		advertModel.setFirstShow(info.get("is_first_show").equals("1"));

		return advertModel;

	}

	/**
	 * 清除数据库信息.
	 * 
	 * @param context
	 */
	public static void clearAdvert(Context context) {
		ToolUtil.setUserIdentity(null);
		final Database db = DbFactory.getInstance(context);
		db.execute("delete from " + TABLE_NAME);
	}

	/**
	 * 保存数据.
	 * 
	 * @param context
	 * @param advertModel
	 *            广告Model对象
	 * @return true表示保存成功.false表示已经保存或保存失败
	 */
	public static boolean saveIdentity(Context context,
			AdvertModel advertModel) {
		// The result stays true only when no row exists for the id and the insert does not return
		// -1.
		boolean result = true;
		final int aid = advertModel.getId();
		final Database db = DbFactory.getInstance(context);
		final ContentValues values = new ContentValues();
		// 之前没有保存
		if (getAdvertById(context, aid) == null) {
			values.put("aid", advertModel.getId());
			values.put("img_url", advertModel.getImgUrl().trim());
			values.put("logo_url", advertModel.getLogoUrl().trim());
			values.put("apk_url", advertModel.getApkUrl().trim());
			values.put("ad_title", advertModel.getAdTitle().trim());
			values.put("is_show", advertModel.isCanShow() ? 1 : 0);
			values.put("is_download", advertModel.isdownload() ? 1 : 0);
			values.put("show_sec", advertModel.getShowSec());
			values.put("package_name", advertModel.getPackageName().trim());
			values.put("md5_code", advertModel.getMd5Code().trim());
			// create_time is taken from the clock, not from the model, and modifyIdentity never
			// writes it, so expiry counts from an advert's first save.
			values.put("create_time", new Date().getTime());
			values.put("is_first_show", advertModel.isFirstShow());
			final long i = db.insert(TABLE_NAME, values);
			if (i == -1) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 修改数据.
	 * 
	 * @param context
	 * @param advertModel
	 *            广告Model对象
	 * @return true表示更新成功.
	 */
	public static boolean modifyIdentity(Context context,
			AdvertModel advertModel) {
		boolean result = true;
		final int aid = advertModel.getId();
		final Database db = DbFactory.getInstance(context);
		final ContentValues values = new ContentValues();
		// 之前已经保存
		if (getAdvertById(context, aid) != null) {
			// The stored row is read so that the three flags are written only when they differ
			// from it.
			final AdvertModel updateModel = getAdvertById(context, aid);
			// 只更新变化部分
			if (advertModel.getImgUrl() != null
					&& !advertModel.getImgUrl().trim().equals("")) {
				values.put("img_url", advertModel.getImgUrl().trim());
			}
			if (advertModel.getLogoUrl() != null
					&& !advertModel.getLogoUrl().trim().equals("")) {
				values.put("logo_url", advertModel.getLogoUrl().trim());
			}
			if (advertModel.getApkUrl() != null
					&& !advertModel.getApkUrl().trim().equals("")) {
				values.put("apk_url", advertModel.getApkUrl().trim());
			}
			if (advertModel.getAdTitle() != null
					&& !advertModel.getAdTitle().trim().equals("")) {
				values.put("ad_title", advertModel.getAdTitle().trim());
			}
			if (advertModel.isCanShow() != updateModel.isCanShow()) {
				values.put("is_show", advertModel.isCanShow() ? 1 : 0);
			}
			if (advertModel.isdownload() != updateModel.isdownload()) {
				values.put("is_download", advertModel.isdownload() ? 1 : 0);
			}
			if (advertModel.getShowSec() != 0) {
				values.put("show_sec", advertModel.getShowSec());
			}
			if (advertModel.getPackageName() != null
					&& !advertModel.getPackageName().trim().equals("")) {
				values.put("package_name", advertModel.getPackageName().trim());
			}
			if (advertModel.getMd5Code() != null
					&& !advertModel.getMd5Code().trim().equals("")) {
				values.put("md5_code", advertModel.getMd5Code().trim());
			}
			if (advertModel.isFirstShow() != updateModel.isFirstShow()) {
				values.put("is_first_show", advertModel.isFirstShow() ? 1 : 0);
			}

			// The update counts as a success only when it reports at least one changed row.
			final int i = db.update(TABLE_NAME, values, "aid=" + aid);
			if (i <= 0) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 删除指定id的广告.
	 * 
	 * @param context
	 * @param id
	 *            广告id
	 * @return true表示删除成功
	 */
	public static boolean dropIdentity(Context context, int id) {
		final Database db = DbFactory.getInstance(context);
		// The id is bound as a parameter here rather than concatenated into the SQL.
		final int rowNum = db.delete(TABLE_NAME, "aid=?",
				new String[] { String.valueOf(id) });
		return rowNum > 0;
	}

	/**
	 * 清空过期数据.
	 * 
	 * @param context
	 */
	public static void clearExpiredData(Context context) {
		DbFactory.getInstance(context);
		final ArrayList<AdvertModel> advertList = getAllAdvert(context);
		if (advertList != null) {
			for (int i = 0; i < advertList.size(); i++) {
				final AdvertModel advertModel = advertList.get(i);
				final long createTime = advertModel.getCreateTime();
				// 离消息创建过去的天数
				final int saveTime = (int) ((new Date().getTime() - createTime) / 1000 / 86400);
				final int lastDay = EFFECTIVE_TIME - saveTime;
				// The test is strict, so a row exactly 30 whole days old (lastDay 0) is kept until
				// its 31st day.
				if (lastDay < 0) {
					dropIdentity(context, advertModel.getId());
				}
			}
		}
	}

	/**
	 * 获取总数.
	 * 
	 * @param context
	 * @return 广告数量
	 */
	public static int getCount(Context context) {
		final Database db = DbFactory.getInstance(context);
		final ArrayList<HashMap<String, String>> list = db
				.query("select aid from " + TABLE_NAME);
		// The count is the number of rows returned when only aid is selected.
		return list.size();
	}
}
