/*
 * SQLite helper for a database of areas arranged as a parent and child tree. The first time the
 * database is opened, onCreate runs the bundled SQL script one statement at a time, and an upgrade
 * drops the table and runs the script again. getProvince, getCity and getDistrict all run the same
 * query with a different parent key. That query returns the code and name of each child row,
 * ordered by code.
 */
package com.selradex_db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selradex.R;
import com.selradex.bean.Area;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 省市县地区数据库: 第一次打开时执行随应用发布的脚本 res/raw/city 建表并填入地区,
 * 表 area(code, name, parent), 省的 parent 为 "0"
 */
public class DBhelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "city.db";
	private static final int VERSION = 1;
	/**
	 * Kept so onCreate can read the raw script, because onCreate runs only later, when the
	 * database is first opened.
	 */
	private Context context;

	public DBhelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.city), "UTF-8"));
			StringBuilder statement = new StringBuilder();
			String line;
			// Blank lines and lines starting with -- are skipped. Remaining lines are joined with
			// spaces until a line ends with ';', and the joined text is then run as one statement.
			// A ';' in the middle of a line does not split a statement, and trailing text without
			// a final ';' is never run.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("--")) {
					continue;
				}
				statement.append(line).append(' ');
				if (line.endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
		} catch (IOException e) {
			// Rethrown as an unchecked exception so the failure leaves onCreate and opening the
			// database fails.
			throw new RuntimeException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all rows and rebuilds them from the script.
		db.execSQL("DROP TABLE IF EXISTS area");
		onCreate(db);
	}

	public ArrayList<Area> getProvince() {
		return query("0");
	}

	public ArrayList<Area> getCity(String provinceCode) {
		return query(provinceCode);
	}

	public ArrayList<Area> getDistrict(String cityCode) {
		return query(cityCode);
	}

	private ArrayList<Area> query(String parent) {
		ArrayList<Area> list = new ArrayList<Area>();
		// On the first call this opens the database and runs onCreate, so that call also executes
		// the whole script.
		SQLiteDatabase db = getReadableDatabase();
		// The parent is passed as a bound argument rather than pasted into the SQL text.
		Cursor cursor = db.rawQuery("SELECT code, name FROM area WHERE parent = ? ORDER BY code",
				new String[] { parent });
		try {
			while (cursor.moveToNext()) {
				list.add(new Area(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			// Closed in finally, so the cursor is released even if building an Area throws.
			cursor.close();
		}
		return list;
	}
}
