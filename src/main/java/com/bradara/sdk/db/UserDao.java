/*
 * Persists UserBean records in the XY_USER_NEW SQLite table through BaseDao, mapping each bean
 * field to its own column both ways. addToDb treats _USERNAME as the key. It first clears the
 * last-login flag on every row, then either adds the user or overwrites the row with that user
 * name and marks it "1".
 */
package com.bradara.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradara.sdk.bean.UserBean;

public class UserDao extends BaseDao<UserBean> {
	/**
	 * This name also appears as a literal in the flag-reset SQL in addToDb, so renaming the table
	 * means changing both.
	 */
	private final String _TABLE = "XY_USER_NEW";
	private final String _ID = "_ID";
	public static final String _ACCOUNT = "_ACCOUNT";
	public static final String _USERNAME = "_USERNAME";
	public final String _PWD = "_PWD";
	public final String _LAST_LOGIN_FLAG = "_LAST_LOGIN_FLAG";
	public final String _ACCOUNT_FLAG = "_ACCOUNT_FLAG";
	public final String _UID = "_UID";
	public final String _SUBUID = "_SUBUID";
	public static final String _ACCOUNTTOKEN = "_ACCOUNTTOKEN";
	public final String _ACCOUNTREFRESHTOKEN = "_ACCOUNTREFRESHTOKEN";
	
	public String userName;
	public String passWord;

	/**
	 * Uses CREATE TABLE IF NOT EXISTS, so running it against an existing table leaves that table
	 * and its rows untouched.
	 */
	@Override
	protected void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		sb.append(getTableName()).append(" ( ");
		sb.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT  , ");
		sb.append(_ACCOUNT).append(" VARCHAR  , ");
		sb.append(_USERNAME).append(" VARCHAR  , ");
		sb.append(_PWD).append(" VARCHAR  , ");
		sb.append(_UID).append(" VARCHAR  , ");
		sb.append(_SUBUID).append(" VARCHAR  , ");
		sb.append(_ACCOUNTTOKEN).append(" VARCHAR  , ");
		sb.append(_ACCOUNTREFRESHTOKEN).append(" VARCHAR  , ");
		sb.append(_ACCOUNT_FLAG).append(" INTEGER  , ");
		sb.append(_LAST_LOGIN_FLAG).append(" VARCHAR  ");
		sb.append(") ");
		db.execSQL(sb.toString());
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The values are passed in the nine-argument constructor's parameter order, and that order
	 * differs from the column order in onCreate.
	 */
	@Override
	protected UserBean cursor2Model(Cursor cursor) {
		return new UserBean(
				cursor.getString(cursor.getColumnIndex(_ACCOUNT)), // 账号
				cursor.getString(cursor.getColumnIndex(_USERNAME)), // 昵称
				cursor.getString(cursor.getColumnIndex(_PWD)), // 密码
				cursor.getInt(cursor.getColumnIndex(_ACCOUNT_FLAG)), // 标志
				cursor.getString(cursor.getColumnIndex(_LAST_LOGIN_FLAG)), // 最近登录标志
				cursor.getString(cursor.getColumnIndex(_UID)), // 游戏接口登陆返回的uid
				cursor.getString(cursor.getColumnIndex(_SUBUID)), // 游戏接口登陆返回的sub_uid
				cursor.getString(cursor.getColumnIndex(_ACCOUNTTOKEN)), // 游戏接口登陆accesstoken
				cursor.getString(cursor.getColumnIndex(_ACCOUNTREFRESHTOKEN)) // 游戏接口登陆获取accesstoken掉用的refreshtoken
				);
	}

	@Override
	protected ContentValues buildContentValues(UserBean t) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(_ACCOUNT, t.account); // 账号
		contentValues.put(_USERNAME, t.userName); // 昵称
		contentValues.put(_PWD, t.pwd); // 密码
		contentValues.put(_ACCOUNT_FLAG, t.accountFlag); // 标志
		contentValues.put(_LAST_LOGIN_FLAG, t.lastLoginFlag); // 最近登录标志
		contentValues.put(_UID, t.uid); // uid
		contentValues.put(_SUBUID, t.subUid); // subUid
		contentValues.put(_ACCOUNTTOKEN, t.accountToken); // accountToken
		contentValues.put(_ACCOUNTREFRESHTOKEN, t.refreshToken); // refreshToken
		return contentValues;
	}

	/**
	 * 添加到数据库
	 */
	public void addToDb(UserBean user) {
		UserDao userDao = new UserDao();
		// Resets the flag on every row before the write below, so at most the row written here
		// ends up marked "1".
		userDao.getDatabase().execSQL("update XY_USER_NEW set _LAST_LOGIN_FLAG =0 ");
		try {
			// Looks up by user name, not account, so two beans with the same user name share one
			// row.
			UserBean userBean = userDao.query(_USERNAME, user.userName);
			if (userBean == null) {
				userDao.add(user);
			} else {
				// Forces "1" on an existing row. A new user is added with whatever lastLoginFlag
				// the bean already carries.
				user.lastLoginFlag = "1";
				SQLiteDatabase db = userDao.getDatabase();
				ContentValues values = buildContentValues(user);
				db.update(_TABLE, values, _USERNAME + "= ?", new String[] { user.userName });
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getTableName() {
		return _TABLE;
	}

}
