/*
 * Keeps three SQLite tables in one local database (cart items, tenure rows and bouquets) and
 * offers insert, delete, clear, lookup and existence-check methods over the cart and bouquet
 * tables. No table has a key or unique constraint, so the same package or code can be stored more
 * than once. Each data method gets the helper's database, runs one statement or query, and closes
 * it before returning, so no handle from this helper stays open between calls. Lookups match codes
 * and IDs through bound "= ?" arguments, and readers map columns back by the same KEY_ constants
 * used when writing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

@SuppressLint("Range")
public class CartDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade run on the next open, which drops all three tables and
     * their rows before recreating them.
     */
    private static final int DATABASE_VERSION = 7;
    private static final String DATABASE_NAME = "SUN_DB_RBUZZ";

    private static final String TABLE_CART = "cartTable";

    private static final String KEY_PACKAGE_ID = "PackageID";
    private static final String KEY_POID = "POID";
    private static final String KEY_PACKAGE_NAME = "PackageName";
    private static final String KEY_PRICE = "Price";

    private static final String TABLE_TENURE = "tenureTable";
    private static final String KEY_TENURE_ID = "TenureID";
    private static final String KEY_TENURE_DES = "TenureDescription";
    private static final String KEY_TENURE_PRICE = "TenurePrice";

    private static final String TABLE_BOUQUET = "bouquetTable";
    private static final String KEY_BOUQUET_NAME ="bouquetName";
    private static final String KEY_BOUQUET_GRP ="bouquetGrp";
    private static final String KEY_BOUQUET_CYCLE ="bouquetCycle";
    private static final String KEY_BOUQUET_CODE ="bouquetCode";
    private static final String KEY_BOUQUET_AMOUNT ="bouquetAmount";

    public CartDatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db){
        // Column names come from the KEY_ constants, which the read methods also pass to
        // getColumnIndex, so a rename must go through the constant to keep both sides in step.
        final String createAddOnCartTable = "CREATE TABLE " + TABLE_CART + " (" + KEY_PACKAGE_ID + " TEXT, "+ KEY_POID + " POID, "+KEY_PACKAGE_NAME+" TEXT, " + KEY_PRICE + " TEXT);";
        final String createTenureTable = "CREATE TABLE " + TABLE_TENURE + " (" + KEY_TENURE_ID + " TEXT, "+ KEY_TENURE_DES + " TEXT, "+KEY_TENURE_PRICE+" TEXT);";
        final String createBouquetTable = "CREATE TABLE "+TABLE_BOUQUET + " ("+KEY_BOUQUET_NAME+" TEXT, "+KEY_BOUQUET_GRP+" TEXT, "+KEY_BOUQUET_CYCLE+" TEXT, "+KEY_BOUQUET_CODE+" TEXT, "+KEY_BOUQUET_AMOUNT+" TEXT);";
        db.execSQL(createAddOnCartTable);
        db.execSQL(createTenureTable);
        db.execSQL(createBouquetTable);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion){
        // Upgrades do not migrate: every stored cart item, tenure row and bouquet is lost,
        // whatever oldVersion and newVersion are.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_CART);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_TENURE);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_BOUQUET);
        // Recreates the now empty tables with the current schema.
        onCreate(db);
    }

    /**
     * Appends one row per call with no duplicate check; the value returned by insert (the new row
     * ID, or -1 on failure) is ignored.
     */
    public void saveBouquet(Bouquet bouquet){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues bValues = new ContentValues();

        // Logs the name at error level under the tag PIDCHK-DB on every insert.
        Log.e("PIDCHK-DB", ""+bouquet.getName());

        bValues.put(KEY_BOUQUET_NAME, bouquet.getName());
        // Getter and column names differ here; getAllBouquets reads these columns back through the
        // matching setters.
        bValues.put(KEY_BOUQUET_GRP, bouquet.getBroadcaster());
        bValues.put(KEY_BOUQUET_CYCLE, bouquet.getTenure());
        bValues.put(KEY_BOUQUET_CODE,bouquet.getCode());
        bValues.put(KEY_BOUQUET_AMOUNT, bouquet.getPrice());
        db.insert(TABLE_BOUQUET, null, bValues);
        db.close();
    }

    /**
     * Like saveBouquet, appends a row even if the package ID is already present; hasCartItem
     * reports whether it is.
     */
    public void saveCartItem(CartItem item){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        Log.e("PIDCHK-DB", ""+item.getPoid());

        values.put(KEY_PACKAGE_ID, item.getPackageId());
        values.put(KEY_POID, item.getPoid());
        values.put(KEY_PACKAGE_NAME,item.getPackageName());
        // Price is stored as its string form, so a price of 150 is written as "150" and reads
        // return text.
        values.put(KEY_PRICE, String.valueOf(item.getPrice()));

        db.insert(TABLE_CART, null, values);
        db.close();
    }

    /**
     * Removes every bouquet row whose code equals b_ID; a null ID is turned into the text "null"
     * by String.valueOf instead of raising an error.
     */
    public void deleteBouquet(String b_ID){
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_BOUQUET, KEY_BOUQUET_CODE + " = ?", new String[]{String.valueOf(b_ID)});
        db.close();
    }

    /**
     * Empties the bouquet table but keeps the table itself.
     */
    public void clearBouquets(){
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM "+TABLE_BOUQUET);
        db.close();
    }
    /**
     * Deletes all rows with this package ID, so duplicate inserts are removed together.
     */
    public void deleteCartItem(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_CART, KEY_PACKAGE_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void clearCart(){
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM "+TABLE_CART);
        db.close();
    }

    /**
     * Returns the name from the last row whose code matches, or "" when none does, since each row
     * in the loop overwrites bName.
     */
    public String getBouquetName(String BId){
        String bName = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // An empty column array makes the query select every column, so getColumnIndex can find
        // bouquetName.
        Cursor cursor = db.query(TABLE_BOUQUET, new String[]{},KEY_BOUQUET_CODE + " = ?", new String[]{String.valueOf(BId)},
                null,null,null);

        // On an empty result moveToFirst just returns false, and the count check skips the
        // do-while so no row is read.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                bName = cursor.getString((cursor.getColumnIndex(KEY_BOUQUET_NAME)));
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return  bName;
    }

    /**
     * Reads every bouquet row into a new Bouquet in the order SQLite returns them; an empty table
     * gives an empty list, never null.
     */
    public ArrayList<Bouquet> getAllBouquets(){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_BOUQUET,null);
        ArrayList<Bouquet> bouquetList = new ArrayList<>();


        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                Bouquet bouquet = new Bouquet();
                bouquet.setName(cursor.getString((cursor.getColumnIndex(KEY_BOUQUET_NAME))));
                bouquet.setBroadcaster(cursor.getString((cursor.getColumnIndex(KEY_BOUQUET_GRP))));
                bouquet.setTenure(cursor.getString((cursor.getColumnIndex(KEY_BOUQUET_CYCLE))));
                bouquet.setCode(cursor.getString((cursor.getColumnIndex(KEY_BOUQUET_CODE))));
                bouquet.setPrice(cursor.getString((cursor.getColumnIndex(KEY_BOUQUET_AMOUNT))));
                bouquetList.add(bouquet);
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return  bouquetList;
    }

    /**
     * True only when a row from the exact-match query has a non-null code that also equals BId
     * ignoring case; the loop stops at the first such row.
     */
    public boolean hasBouquet(String BId){
        boolean hasBouquet = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BOUQUET, new String[]{},KEY_BOUQUET_CODE + " = ?", new String[]{String.valueOf(BId)},
                null,null,null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                String bC = cursor.getString((cursor.getColumnIndex(KEY_BOUQUET_CODE)));
                if (bC != null){
                    if (bC.equalsIgnoreCase(BId)){
                        hasBouquet = true;
                        break;}
                }

            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return  hasBouquet;
    }

    /**
     * Same pattern as hasBouquet, applied to the cart table's package ID.
     */
    public boolean hasCartItem(String PId){
        boolean hasItem = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CART, new String[]{},KEY_PACKAGE_ID + " = ?", new String[]{String.valueOf(PId)},
                null,null,null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                String ID = cursor.getString((cursor.getColumnIndex(KEY_PACKAGE_ID)));
                if (ID != null){
                    if (ID.equalsIgnoreCase(PId)) {
                        hasItem = true;
                        break;
                    }
                }

            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return  hasItem;
    }


}
