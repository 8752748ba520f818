/*
 * Opens the region database in the app's database folder, creating it on first use by running each
 * line of the bundled SQL asset. The import goes into a temporary file inside one transaction, and
 * that file is renamed to the real name only after the import completes. A failed import therefore
 * leaves nothing under the real name. Callers pair openDatabase with closeDatabase and use
 * getDatabase between them.
 */
package cn.com.britevel.vicrc.util.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 省市区数据库：city_region 表（cr_id 地区编号，cr_name 地区名称（UTF-8 字节的 BLOB），cr_parent_id 上级编号，省的上级为 1）。
 * 第一次打开时由 assets/city_region.sql（每行一条 SQL）建库。
 */
public class DBManager {
	private static final String TAG = "DBManager";

	private static final String DB_NAME = "city_region.db";

	private static final String DATA_FILE = "city_region.sql";

	private final Context context;

	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库，没有时先建库并导入地区数据
	 */
	public void openDatabase() {
		File dbFile = context.getDatabasePath(DB_NAME);
		// An existing file is opened as it is; its contents are not checked.
		if (dbFile.exists()) {
			database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			return;
		}
		dbFile.getParentFile().mkdirs();
		File tmpFile = context.getDatabasePath(DB_NAME + ".tmp");
		// Clears any temp database, and its journal files, that an earlier interrupted import left
		// behind.
		SQLiteDatabase.deleteDatabase(tmpFile);
		database = SQLiteDatabase.openOrCreateDatabase(tmpFile, null);
		try {
			loadData();
		} catch (Exception e) {
			Log.e(TAG, "导入地区数据失败：" + e.getMessage());
			// Closes and deletes the partial temp database before rethrowing, and leaves database
			// null so closeDatabase does nothing.
			database.close();
			database = null;
			SQLiteDatabase.deleteDatabase(tmpFile);
			throw new SQLException("导入地区数据失败", e);
		}
		// The temp database is closed before the rename so no open handle still points at the old
		// path.
		database.close();
		tmpFile.renameTo(dbFile);
		database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	private void loadData() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
		// A single transaction for the whole import makes it all-or-nothing: on any failure,
		// endTransaction runs without the success mark and rolls everything back.
		database.beginTransaction();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with "--" are skipped; each remaining line must
				// be a complete SQL statement, because lines are never joined.
				if (line.length() > 0 && !line.startsWith("--")) {
					database.execSQL(line);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			reader.close();
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
