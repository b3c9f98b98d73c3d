package com.intuit.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

/*
 * VaultDatabase represents a sqlite database (securevault.db) that is used to hold data and metadata used for keeping
 * vaults. Each vault has a definition that describes the attributes of the vault like its type and algorithm.
 * The attributes are stored in a table named "VAULTS" in securevault.db. Each vault except a tokenizer vault has a
 * dedicated table named after the vault id where the vault's data is stored.
 */
public final class VaultDatabase {

    private static final String DB_NAME = "securevault.db";
    private static final String VAULTS_TABLE_NAME = "VAULTS";

    // onUpgrade decides how data of older versions is handled
    private static final int DATABASE_VERSION = 5;

    /**
     * Column names of VAULTS; onCreate, createVault and getVaultAttributes must all agree on them,
     * and the trailing comments give the declared SQL type.
     */
    static final String KEY_ROWID = "_id";              // INTEGER PK AUTOINCREMENT
    static final String KEY_V_VAULT_ID = "VAULT_ID";    // TEXT
    static final String KEY_V_VAULT_TYPE = "VAULT_TYPE";    // TEXT
    static final String KEY_V_VAULT_ALGO = "VAULT_ALGO";    // TEXT
    static final String KEY_V_VAULT_QC_ENCRYPTION = "VAULT_QC_ENC";  // BOOLEAN
    static final String KEY_V_IDLE_TOUT_SECS = "IDLE_TOUT_SECS";    // INTEGER
    static final String KEY_V_PIN_TOUT_MINS = "PIN_TOUT_MINS";  // INTEGER
    static final String KEY_V_CREATION_TIME = "VAULT_CRTD"; // TIMESTAMP
    static final String KEY_V_VAULT_KEY_DERIVATION_CRYPTO = "VAULT_KD_CRYPTO";  // TEXT
    static final String KEY_V_IV = "VAULT_IV";                  // TEXT
    static final String KEY_V_PIN_FLAGS = "PIN_FLAGS";          // TEXT
    static final String KEY_V_PIN_CNT_LOCK = "PIN_LOCK_CNT";    // INTEGER
    static final String KEY_V_PIN_TIME_LOCK = "PIN_LOCK_SECS";  // INTEGER
    static final String KEY_V_LAST_FAIL_TIME = "LAST_PINFAIL";  // TIMESTAMP
    static final String KEY_V_FAIL_COUNT = "PINFAIL_COUNT";     // INTEGER
    public static final String KEY_V_MAC = "VAULT_MAC";         // TEXT

    private static final String TAG = "SecureVault";

    /**
     * Single shared connection for the whole process. open sets it and close clears it, and every
     * method below uses it; only some of them check for null first.
     */
    private static SQLiteDatabase database = null;      // instance of the sqlite db
    private static VaultDbHelper dbHelper = null;
    private static Context context = null;
    private static boolean isOpen = false;

    public static VaultException.ErrorCode open(Context c) throws SQLException
    {
        if (isOpen)
        {
            return VaultException.ErrorCode.DB_ALREADY_OPEN;
        }
        context = c;
        dbHelper = new VaultDbHelper(context);
        database = dbHelper.getWritableDatabase();

        if (Build.VERSION.SDK_INT >= 16)
        {
            if (database != null)
            {
                try
                {
                    database.disableWriteAheadLogging();
                    String sql = "PRAGMA journal_mode=TRUNCATE";
                    Cursor rowCount = database.rawQuery(sql, new String[] {});
                    int size = rowCount.getCount();
                    rowCount.close();
                }
                catch (SQLiteException ex)
                {
                }
            }
        }

        // Turn on secure_delete so deleted content is overwritten
        if (Build.VERSION.SDK_INT >= 16)
        {
            if (database != null)
            {
                try
                {
                    String sql = "PRAGMA secure_delete = true ";
                    Cursor rowCount = database.rawQuery(sql, new String[] {});
                    rowCount.moveToFirst();
                    rowCount.close();
                }
                catch (SQLiteException ex)
                {
                }
            }
        }

        isOpen = true;
        return VaultException.ErrorCode.NONE;
    }

    /**
     * Does nothing when not open; afterwards the methods that test database return their not-open
     * result until open is called again.
     */
    public static void close() throws SQLException
    {
        if (!isOpen)
        {
            return;
        }
        dbHelper.close();
        database.close();
        database = null;
        isOpen = false;
    }

    /**
     * Returns false without writing when the database is closed or vaultMac is null. Otherwise the
     * vault's own table (except for TOKENIZER) and its VAULTS row are written in one transaction,
     * so either both exist afterwards or neither does.
     */
    static boolean createVault(String vaultID, String vaultCreation, CryptoUtils.VaultType vaultType,
                               CryptoUtils.CryptoAlgorithm vaultAlgorithm, String[] columnNames, long idleTimeout,
                               long pinTimeout, PasswordPolicy policy, String vaultIV,
                               String keyDerivationCrypto, String vaultMac) throws VaultException
    {
        if (database == null)
        {
            return false;
        }
        if (vaultMac == null)
        {
            return false;
        }

        database.beginTransaction();    // begin transaction
        try
        {
            if (vaultType != CryptoUtils.VaultType.TOKENIZER) // tokenizer vaults get no dedicated table
            {
                // The table is named after the vault id and has _id plus exactly the first two
                // entries of columnNames as TEXT columns; columnNames needs at least two elements
                // and any further ones are ignored. Both kinds of identifier pass through
                // quoteIdentifier.
                String sqlCreateVault = "CREATE TABLE " + quoteIdentifier(vaultID) + " (" + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT";
                for (int i=0; i<2; i++)
                {
                    sqlCreateVault += ", " + quoteIdentifier(columnNames[i]) + " TEXT";
                }
                sqlCreateVault += ");";
                database.execSQL(sqlCreateVault);
            }

            ContentValues vaultValues = new ContentValues();
            vaultValues.put(KEY_V_VAULT_ID, vaultID);
            vaultValues.put(KEY_V_VAULT_TYPE, vaultType.toString());
            vaultValues.put(KEY_V_VAULT_ALGO, vaultAlgorithm.toString());
            // Written as false; getVaultAttributes reads this column back as the enabled flag.
            vaultValues.put(KEY_V_VAULT_QC_ENCRYPTION, false);
            vaultValues.put(KEY_V_IDLE_TOUT_SECS, idleTimeout);
            vaultValues.put(KEY_V_PIN_TOUT_MINS, pinTimeout);
            vaultValues.put(KEY_V_CREATION_TIME, vaultCreation);
            vaultValues.put(KEY_V_VAULT_KEY_DERIVATION_CRYPTO, keyDerivationCrypto);
            vaultValues.put(KEY_V_IV, vaultIV);
            vaultValues.put(KEY_V_PIN_FLAGS, policy.serialize());
            vaultValues.put(KEY_V_PIN_CNT_LOCK, policy.historySize);
            vaultValues.put(KEY_V_PIN_TIME_LOCK, policy.maxAgeDays);
            // The last-failure time starts at the creation time and the failure count at -1.
            vaultValues.put(KEY_V_LAST_FAIL_TIME, vaultCreation);
            vaultValues.put(KEY_V_FAIL_COUNT, -1);
            vaultValues.put(KEY_V_MAC, vaultMac);

            // insert returns -1 on failure; ending the transaction without
            // setTransactionSuccessful also rolls back the CREATE TABLE above.
            if (database.insert(VAULTS_TABLE_NAME, null, vaultValues) < 0)
            {
                database.endTransaction();
                return false;
            }
        }
        catch(Exception ex)
        {
            // Any exception, including the one execSQL raises when the table already exists, rolls
            // back and is rethrown with VAULT_CREATION_FAILED.
            database.endTransaction();
            throw new VaultException("Failed to create the vault", ex, VaultException.ErrorCode.VAULT_CREATION_FAILED);
        }
        // Only reached when the insert succeeded; marking the transaction successful commits the
        // table and the row together.
        database.setTransactionSuccessful();
        database.endTransaction();
        return true;
    }

    /**
     * Looks up the vault's type first to know whether a dedicated table exists; an unknown vault
     * (NO_DATA_FOUND) or a lookup error returns false before anything is deleted.
     */
    public static boolean deleteVault(String vaultId)
    {
        if (vaultId == null)
        {
            return false;
        }
        if (database == null)
        {
            return false;
        }

        VaultAttributes attributes;
        try
        {
            attributes = getVaultAttributes(vaultId);
        }
        catch (Exception ex)
        {
            return false;
        }

        database.beginTransaction();    // begin db transaction

        try
        {
            // The metadata row goes first, but both steps share the transaction, so a failure
            // while dropping the table restores the row.
            database.delete(VAULTS_TABLE_NAME, KEY_V_VAULT_ID + "= ?", new String[] {vaultId});
            if (!attributes.type.equalsIgnoreCase(CryptoUtils.VaultType.TOKENIZER.toString()))
            {
                // deleteAllRows receives the already quoted name, and its result is ignored so an
                // empty table does not count as a failure; the rows are deleted explicitly before
                // the table is dropped.
                deleteAllRows(quoteIdentifier(vaultId));     // delete all the contents from the vault's dedicated table
                database.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(vaultId));
            }
        }
        catch(Exception ex)
        {
            database.endTransaction();
            return false;
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return true;
    }

    /**
     * Maps the lookup to NONE when at least one VAULTS row has this id, NO_DATA_FOUND when none
     * does, DB_NOT_OPENED before open, and DB_ERROR for any query failure; the finally block
     * closes the cursor on every path.
     */
    public static VaultException.ErrorCode checkVaultExists(String vaultName) {
        Cursor vaultCursor = null;
        try
        {
            if (database == null)
            {
                return VaultException.ErrorCode.DB_NOT_OPENED;
            }
            vaultCursor = database.query(VAULTS_TABLE_NAME, new String[]{KEY_ROWID}, // get the vault object for the vault id
                    KEY_V_VAULT_ID + " = ?", new String[]{vaultName}, null, null, null);
            if (vaultCursor.getCount() > 0)
            {
                return VaultException.ErrorCode.NONE;
            }
            else
            {
                return VaultException.ErrorCode.NO_DATA_FOUND;
            }
        }
        catch (Exception ex)
        {
            return VaultException.ErrorCode.DB_ERROR;
        }
        finally
        {
            if (vaultCursor != null)
            {
                vaultCursor.close();
            }
        }
    }

    /**
     * Returns null when the database is not open, throws NO_DATA_FOUND for an unknown id and
     * DB_ERROR for other failures. If several rows share the id, only the first is read.
     */
    static VaultAttributes getVaultAttributes(String vaultId) throws VaultException {
        Cursor vaultCursor = null;

        try
        {
            if (database == null)
            {
                return null;
            }

            vaultCursor = database.query(VAULTS_TABLE_NAME, new String[]
                            {KEY_ROWID, KEY_V_VAULT_TYPE, KEY_V_VAULT_ALGO, KEY_V_VAULT_QC_ENCRYPTION,
                                    KEY_V_IDLE_TOUT_SECS, KEY_V_PIN_TOUT_MINS, KEY_V_CREATION_TIME, KEY_V_VAULT_KEY_DERIVATION_CRYPTO,
                                    KEY_V_IV, KEY_V_PIN_FLAGS, KEY_V_PIN_CNT_LOCK, KEY_V_PIN_TIME_LOCK, KEY_V_LAST_FAIL_TIME,
                                    KEY_V_FAIL_COUNT, KEY_V_MAC},
                    KEY_V_VAULT_ID + " = ?", new String[]{vaultId}, null, null, null);

            if (vaultCursor.getCount() > 0)
            {
                vaultCursor.moveToFirst();
                VaultAttributes attributes = new VaultAttributes();
                // The indexes follow the projection order above: 0 is _id, 1 the type, and so on
                // up to 14 for the MAC; index 6, the creation time, is not copied. Reordering the
                // projection needs the same change here.
                attributes.id = vaultCursor.getLong(0);
                attributes.name = vaultId;
                attributes.type = vaultCursor.getString(1);
                attributes.algorithm = vaultCursor.getString(2);
                attributes.enabled = vaultCursor.getInt(3) > 0;
                attributes.idleTimeoutSeconds = vaultCursor.getString(4);
                attributes.pinTimeoutMinutes = vaultCursor.getString(5);
                // skip creation date
                attributes.encryptedKey = vaultCursor.getString(7);
                attributes.iv = vaultCursor.getString(8);
                attributes.policy = vaultCursor.getString(9);
                attributes.maxPinAttempts = vaultCursor.getString(10);
                attributes.pinTimeoutSeconds = vaultCursor.getString(11);
                attributes.lastPinTime = vaultCursor.getString(12);
                attributes.pinAttempts = vaultCursor.getString(13);
                attributes.mac = vaultCursor.getString(14);
                return attributes;
            }
            else
            {
                throw new VaultException("No data found for the vault " + vaultId,
                        VaultException.ErrorCode.NO_DATA_FOUND);
            }
        }
        catch (VaultException ex) {
            // Rethrown unchanged so NO_DATA_FOUND is not rewrapped as DB_ERROR by the catch below.
            throw ex;
        }
        catch (Exception ex)
        {
            throw new VaultException("Error fetching attributes for vault " +
                    vaultId, ex, VaultException.ErrorCode.DB_ERROR);
        }
        finally
        {
            if (vaultCursor != null)
            {
                vaultCursor.close();
            }
        }
    }

    /**
     * Inserts one row into a vault table with encValue in columnNameToUse and keyHashString in
     * encKeyColumn; returns false when insert reports -1 and throws DB_ERROR on SQLException.
     */
    static boolean addRow(String table, String columnNameToUse, String encKeyColumn, String encValue, String keyHashString) throws VaultException
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(columnNameToUse, encValue);
        initialValues.put(encKeyColumn, keyHashString);

        try
        {
            return database.insert(table, null, initialValues) != -1;
        }
        catch (SQLException ex)
        {
            throw new VaultException("Error adding data to vault", ex, VaultException.ErrorCode.DB_ERROR);
        }
    }

    /**
     * Rewrites the last-failure time, failure count and MAC of the VAULTS row whose VAULT_ID
     * matches in a single UPDATE; true means at least one row changed, false that no row matched.
     */
    static boolean updatePinState(String vaultId, String pinFailCount, String lastPinFailTime, String mac) throws VaultException
    {
        String[][] records = {
                {KEY_V_LAST_FAIL_TIME, lastPinFailTime},
                {KEY_V_FAIL_COUNT, pinFailCount},
                {KEY_V_MAC, mac}
        };

        return updateRows(VAULTS_TABLE_NAME, records, KEY_V_VAULT_ID + " = ?", new String[]{vaultId});
    }

    /**
     * Each records entry is a {column, value} pair and every value is stored as a string; a later
     * pair for the same column replaces an earlier one. For example {{"A","1"},{"B","2"}} becomes
     * an update setting A to "1" and B to "2". Any failure becomes a VaultException with DB_ERROR.
     */
    private static boolean updateRows(String vaultName, String[][] records, String whereStr, String[] whereArgs) throws VaultException
    {
        ContentValues args = new ContentValues();
        for (int i = 0; i < records.length; i++)
        {
            args.put(records[i][0], records[i][1]);
        }

        int count = 0;
        try
        {
            count = database.update(vaultName, args, whereStr, whereArgs);
        }
        catch (Exception ex)
        {
            throw new VaultException("Error updating data in vault", ex, VaultException.ErrorCode.DB_ERROR);
        }
        return count > 0;
    }

    /**
     * Delete all rows from the vault by vault name (vaultid)
     */

    static boolean deleteAllRows(String vaultName) throws SQLException
    {
        // A where clause of "1" matches every row and makes delete return the number removed, so
        // an empty table yields false. The table name goes into the SQL as given; deleteVault
        // passes it already quoted.
        return database.delete(vaultName, "1", null) > 0;
    }

    /**
     * Delete rows matching a column condition
     */

    static boolean deleteRows(String vaultName, String columnName, String columnValue) throws SQLException
    {
        // Only the value is bound as a parameter; the table and column names are inserted into the
        // SQL text as given. Returns true when at least one row was deleted.
        return database.delete(vaultName, columnName + " = ?", new String[]{columnValue}) > 0;
    }

    /**
     * Returns one {rowid, columnNameToUse, encKeyColumn} string triple per matching row, so two
     * matches give a 2x3 array with the _id as decimal text in slot 0. A null keyHashString drops
     * the filter and returns every row; no rows throws NO_DATA_FOUND and other failures throw
     * DB_ERROR.
     */
    static String[][] queryColumns(String table, String columnNameToUse, String encKeyColumn, String keyHashString) throws VaultException
    {
        Cursor cursor = null;
        try
        {   // query for the rows for the given columns
            String whereClause = null;
            String[] selectionArgs = null;
            if (keyHashString != null)
            {
                // The filter is applied to columnNameToUse, with keyHashString bound as a
                // parameter.
                whereClause = new String(columnNameToUse + " = ?");
                selectionArgs = new String[] {keyHashString};
            }
            cursor = database.query(table, new String[] {KEY_ROWID, columnNameToUse, encKeyColumn}, whereClause, selectionArgs, null, null, null);

            if (cursor == null)
            {
                return null;
            }
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                String[][] result = new String[cursor.getCount()][3];
                int row = 0;
                while (!cursor.isAfterLast())
                {
                    result[row][0] = Integer.toString(cursor.getInt(0));
                    result[row][1] = cursor.getString(1);
                    result[row][2] = cursor.getString(2);
                    row++;
                    cursor.moveToNext();
                }
                cursor.close();
                return result;
            }
            else
            {
                // The cursor is closed before throwing because the VaultException catch below
                // rethrows without closing it.
                cursor.close();
                throw new VaultException("No data found", VaultException.ErrorCode.NO_DATA_FOUND);
            }
        }
        catch (VaultException ex)
        {
            // the cursor has already been closed
            throw ex;
        }
        catch (Exception ex)
        {
            if (cursor != null)
            {
                cursor.close();
            }
            throw new VaultException("Error getting data from vault: " + ex.getMessage(), ex,
                    VaultException.ErrorCode.DB_ERROR);
        }
    }

    /**
     * Wraps a name in double quotes and doubles any quote inside it, so a"b becomes "a""b" and the
     * whole name is read as one SQL identifier.
     */
    private static String quoteIdentifier(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * A null projection returns every column, so for a vault table this gives _id followed by the
     * two data columns; the cursor is closed even if reading the names fails.
     */
    static String[] getColumnNames(String vaultName) throws SQLException
    {
        Cursor result = null;
        String[] names = null;
        result = database.query(vaultName, null, null, null, null, null, null);
        try
        {
            names = result.getColumnNames();
        }
        finally
        {
            result.close();
        }
        return names;
    }

    /**
     * getWritableDatabase drives this helper: it calls onCreate when the file has no schema yet
     * and onUpgrade when the stored version is lower than DATABASE_VERSION.
     */
    private static final class VaultDbHelper extends SQLiteOpenHelper
    {
        VaultDbHelper(Context context) {
            super(context, VaultDatabase.DB_NAME, null, VaultDatabase.DATABASE_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db)
        {
            // Builds the VAULTS table with the same columns, in the same order, that
            // getVaultAttributes reads; per-vault data tables are created later by createVault,
            // not here.
            String vaultsTable = "CREATE TABLE " + VaultDatabase.VAULTS_TABLE_NAME + " (" + VaultDatabase.KEY_ROWID +
                    " INTEGER PRIMARY KEY AUTOINCREMENT";
            vaultsTable += ", " + VaultDatabase.KEY_V_VAULT_ID + "  TEXT";
            vaultsTable += ", " + VaultDatabase.KEY_V_VAULT_TYPE + " TEXT";
            vaultsTable += ", " + VaultDatabase.KEY_V_VAULT_ALGO + " TEXT";
            vaultsTable += ", " + VaultDatabase.KEY_V_VAULT_QC_ENCRYPTION + " BOOLEAN";
            vaultsTable += ", " + VaultDatabase.KEY_V_IDLE_TOUT_SECS + " INTEGER";
            vaultsTable += ", " + VaultDatabase.KEY_V_PIN_TOUT_MINS + " INTEGER";
            vaultsTable += ", " + VaultDatabase.KEY_V_CREATION_TIME + " TIMESTAMP";
            vaultsTable += ", " + VaultDatabase.KEY_V_VAULT_KEY_DERIVATION_CRYPTO + " TEXT";
            vaultsTable += ", " + VaultDatabase.KEY_V_IV + " TEXT";
            vaultsTable += ", " + VaultDatabase.KEY_V_PIN_FLAGS + " TEXT";
            vaultsTable += ", " + VaultDatabase.KEY_V_PIN_CNT_LOCK + " INTEGER";
            vaultsTable += ", " + VaultDatabase.KEY_V_PIN_TIME_LOCK + " INTEGER";
            vaultsTable += ", " + VaultDatabase.KEY_V_LAST_FAIL_TIME + " TIMESTAMP";
            vaultsTable += ", " + VaultDatabase.KEY_V_FAIL_COUNT + " INTEGER";
            vaultsTable += ", " + VaultDatabase.KEY_V_MAC + " TEXT";
            vaultsTable += ");";

            db.execSQL(vaultsTable);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            if (oldVersion > 4 || newVersion != 5)      // only upgrades from version 4 or older to 5 are handled
            {
                return;
            }

            // Old data is not migrated: the vault tables are dropped, then VAULTS, and onCreate
            // builds an empty VAULTS table.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            dropSecureTables(db);
            db.execSQL("DROP TABLE IF EXISTS " + VAULTS_TABLE_NAME);
            onCreate(db);
        }

        // drops every table whose name starts with "Secure_"
        private static void dropSecureTables(SQLiteDatabase db)
        {
            // sqlite_master lists every table in the file; the prefix test is case-sensitive, and
            // VAULTS does not match, so onUpgrade drops it separately.
            Cursor cursor = db.query("sqlite_master", new String[] {"tbl_name"},
                    "type = ?", new String[] {"table"}, null, null, null);
            if (cursor == null)
            {
                return;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String table = cursor.getString(0);
                if (table.startsWith("Secure_"))
                {
                    db.execSQL("DROP TABLE IF EXISTS " + VaultDatabase.quoteIdentifier(table));
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
    }
}
