package ogle.epal.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ogle.epal.jawi.R;

/**
 * Opens a database file copied from the app assets rather than one built by SQL, which is why
 * onCreate creates no tables. The helper name and the asset name are both R.string.db_name.
 */
public class DBAdapter extends SQLiteOpenHelper {
	//The Android's default system path of your application database.
	private static String DB_PATH = null; 
	private static final int DATABASE_VERSION = 1;
	private static String DB_NAME = null; 
	private SQLiteDatabase myDataBase; 
	private final Context myContext;
	



	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DBAdapter (Context context) {
		super(context, context.getResources().getString(R.string.db_name), null, DATABASE_VERSION);
		this.myContext = context;
		// DB_NAME and DB_PATH are static and reset by every constructor call, so an instance must
		// exist before createDataBase, copyDataBase or openDataBase read them. The path is the
		// folder that context.getDatabasePath(DB_NAME) lies in, where getReadableDatabase creates it.
		DB_NAME = context.getResources().getString(R.string.db_name);
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}	

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * @throws IOException 
	 * */
	public void createDataBase() throws IOException{
		// Only the file's presence is checked, so an existing file is never recopied, even when
		// the asset changes.
		boolean dbExist = checkDataBase();

		System.out.println("xxx kat copydatabase())))))))))))))))))))))))))))))))))))))))))))");
		
		if (dbExist){
			//do nothing - database already exist
			System.out.println("xxx database already exist");
		}else{
			System.out.println("xxx database doesn't exist yet");
			//By calling this method an empty database will be created into the default system path
			//of your application so we are gonna be able to overwrite that database with our database.
			getReadableDatabase();
			close();

			// The copy runs after getReadableDatabase has created the empty database at this path and
			// close has released it, so no open connection or journal of it outlives the copy.
			// A copy failure is rethrown as Error, not as the declared IOException.
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){

		File dbFile = new File(DB_PATH + DB_NAME);
		return dbFile.exists();
	}
	
	private boolean checkSumDataBase(){

		File dbFile = new File(DB_PATH + DB_NAME);
		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException{

		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		System.out.println("xxx copyDataBase.... "+outFileName);
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, so the loop stops there and copies in chunks of up to
		// 1024 bytes.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		System.out.println("xxx copyDataBase.... abih ");
	}


	public void openDataBase() throws SQLException{

		//Open the database
		String myPath = DB_PATH + DB_NAME;
		// Opened read-write because the bookmark methods insert and delete. Every query method
		// uses this handle, so this must be called first.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

	}


	@Override
	public synchronized void close() {
		if(myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("xxx inside dbadapter: onCreate()..");

	}

	/**
	 * Runs only when DATABASE_VERSION is raised above the version stored in the file. It drops
	 * these three tables and recreates nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("xxx inside dbadapter: onUpgrade()..");
		db.execSQL("DROP TABLE IF EXISTS reciter");
		db.execSQL("DROP TABLE IF EXISTS surah");
		db.execSQL("DROP TABLE IF EXISTS surah_reciter");
	}

	public Cursor getAllScore() { 
		String SQL_STATEMENT = "SELECT * FROM surah ORDER BY _id";
		Cursor c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {});
		
		return c;
	}
	
	/**
	 * "EN" selects bookmark_1 and any other code selects bookmark_2. Returns true when at least
	 * one row matches.
	 */
	public Boolean isBookmarked(String langCode, Integer id) { 

		String SQL_STATEMENT;
		if(langCode.equals("EN")){
			SQL_STATEMENT = "SELECT * FROM bookmark_1 WHERE word_id = '"+id+"';";
		}else{
			SQL_STATEMENT = "SELECT * FROM bookmark_2 WHERE word_id ="+id+";";
		}
		
		Cursor c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {});
		if (c!= null){
			System.out.println("result found::::::::: "+ c.getCount());
			
		}
		
		Boolean found = (c.getCount() > 0 ? true: false);
		c.close();
		return found;
	}
	
	/**
	 * Inserts only when the id is absent, so no duplicate rows are added. Returns the lookup
	 * cursor if the id is present, otherwise the insert's cursor.
	 */
	public Cursor saveBookmark(String langCode, Integer id) { 
		String SQL_STATEMENT;
		if(langCode.equals("EN")){
			SQL_STATEMENT = "SELECT * FROM bookmark_1 WHERE word_id = "+id+";";
		}else{
			SQL_STATEMENT = "SELECT * FROM bookmark_2 WHERE word_id = "+id+";";
		}
		
		Cursor c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {});
		//if word_id not in database , add in
		if(c.getCount() == 0){
			if(langCode.equals("EN")){
				SQL_STATEMENT = "INSERT INTO bookmark_1 (word_id) VALUES ("+id+");";
			}else{
				SQL_STATEMENT = "INSERT INTO bookmark_2 (word_id) VALUES ("+id+");";
			}
			c.close();
			c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {});
			if (c!= null){
				// rawQuery only prepares the statement, and this getCount call is what runs the
				// INSERT.
				System.out.println("result found::::::::: "+ c.getCount());
				
			}
		}
		
		return c;
	}
	
	public Cursor removeBookmark(String langCode, Integer id) { 
		String SQL_STATEMENT;
		if(langCode.equals("EN")){
			SQL_STATEMENT = "SELECT * FROM bookmark_1 WHERE word_id = "+id+";";
		}else{
			SQL_STATEMENT = "SELECT * FROM bookmark_2 WHERE word_id = "+id+";";
		}
		
		Cursor c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {});
		//if word_id in database , remove it
		if(c.getCount() > 0){
			if(langCode.equals("EN")){
				SQL_STATEMENT = "DELETE FROM bookmark_1 WHERE word_id = "+id+";";
			}else{
				SQL_STATEMENT = "DELETE FROM bookmark_2 WHERE word_id = "+id+";";
			}
			c.close();
			c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {});
			if (c!= null){
				// As in saveBookmark, this getCount call is what runs the DELETE.
				System.out.println("result found::::::::: "+ c.getCount());
				
			}
		}
		
		return c;
	}
	
	/**
	 * Returns words for at most 100 bookmarked ids. Both codes read kamus; only the non-EN query
	 * is sorted by word_en.
	 */
	public Cursor getBookmark(String langCode) { 
		String SQL_STATEMENT;
		
		String firstLangTable = "kamus";
		String secondLangTable = "kamus";
		
		if(langCode.equals("EN")){
			SQL_STATEMENT = "SELECT * FROM "+firstLangTable+" WHERE _id IN (SELECT word_id FROM bookmark_1 order by word_id LIMIT 100)";
		}else{
			SQL_STATEMENT = "SELECT * FROM "+secondLangTable+" WHERE _id IN (SELECT word_id FROM bookmark_2 order by word_id  LIMIT 100) ORDER BY word_en";
		}
		
		Cursor c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {});
		if (c!= null){
			System.out.println("Count result found: "+ c.getCount());
			
		}
		
		return c;
	}
	/**
	 * Matches the keyword anywhere in name, returning at most 50 rows. Returns null rather than an
	 * empty cursor.
	 */
	public Cursor getPeribahasa(String keyword) { 
		String SQL_STATEMENT = "SELECT * FROM peribahasa WHERE name like ?" + " LIMIT 50";
		Cursor c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {"%"+keyword+"%"});

		if ((c.getCount()) == 0){
			c.close();
			c = null;
		}
		
		return c;
	}

	public Cursor getWordFromTable(String keyword,String langCode) {		
		
		String firstLangTableName;
		String secondLangTableName;
		
		String SQL_STATEMENT = "";

			firstLangTableName = "kamus";
			secondLangTableName = "kamus";
		
		
		if (langCode.equals("EN")){
			// Binds the exact keyword and keyword + "%", so "abc" matches "abc" and "abcd". UNION
			// drops the duplicate exact hit. Returns null when nothing matches.
			SQL_STATEMENT ="SELECT * FROM (SELECT * FROM "+firstLangTableName+" WHERE word_en = ?  UNION SELECT * FROM "+firstLangTableName+" WHERE word_en like ? LIMIT 400) ORDER BY word_en";
		
		}else{
			System.out.println("Getting from second language: "+keyword);
			SQL_STATEMENT ="SELECT * FROM (SELECT * FROM "+secondLangTableName+" WHERE word_my = ?  UNION SELECT * FROM "+secondLangTableName+" WHERE word_my like ? LIMIT 400) ORDER BY word_my";
		}
		
		Cursor c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {keyword, keyword+"%"});
		if (c!= null){
			System.out.println("getWordFromTable() total word found :  "+ c.getCount());
		}
		
		if ((c.getCount()) == 0){
			c.close();
			c = null;
		}
		
		return c;
	}
	
	public Cursor getWordFromId(Integer id,String langCode) {		
		
		if(langCode.equals("EN")){
		}
		
		
		
		// Here langCode is used directly as the table name.
		String SQL_STATEMENT = "SELECT * FROM "+langCode+" WHERE _id="+id;
		System.out.println(SQL_STATEMENT);
		Cursor c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {});
		return c;
	}
	
	public Cursor getWordMiniMY(Integer id) {		
		String SQL_STATEMENT = "SELECT _id,word_en,word_my FROM kamus_2 WHERE _id="+id;
		System.out.println(SQL_STATEMENT);
		Cursor c = myDataBase.rawQuery(SQL_STATEMENT, new String[] {});
		return c;
	}
}
