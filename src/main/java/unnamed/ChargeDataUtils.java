/*
 * Stores charging clock-ins in a local SQLite database and reads back one month of them. Each row
 * holds a year-month key and a date string, both taken from the bean as given. query derives its
 * key from a date, so it finds only rows whose ym was written in the DateFormats.YEAR_MONTH form.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrilix.common.bean.walk.ToolClockInBean;
import com.garrilix.hicd.utils.DateFormats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The charging clock-ins, kept in a local SQLite table (year-month, date).
 */
public class ChargeDataUtils {
    private final SQLiteOpenHelper helper;

    public ChargeDataUtils(Context context) {
        // The application context keeps the helper from holding an activity, and the database is
        // opened on first use.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "charge_data.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // There is no unique constraint, so inserting the same day twice gives two rows
                // and both come back.
                db.execSQL("CREATE TABLE clock_in (_id INTEGER PRIMARY KEY AUTOINCREMENT, ym TEXT, date TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void insert(ToolClockInBean bean) {
        ContentValues values = new ContentValues();
        values.put("ym", bean.getYm());
        values.put("date", bean.getDate());
        helper.getWritableDatabase().insert("clock_in", null, values);
    }

    /** The clock-ins of the month that holds this date (pattern DateFormats.DATE). */
    public List<ToolClockInBean> query(String date) {
        List<ToolClockInBean> result = new ArrayList<>();
        String ym;
        try {
            // Parses the date with DATE, then formats it with YEAR_MONTH to get the month key for
            // the WHERE clause.
            ym = new SimpleDateFormat(DateFormats.YEAR_MONTH, Locale.getDefault())
                    .format(new SimpleDateFormat(DateFormats.DATE, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // A date that cannot be parsed gives an empty list.
            return result;
        }
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT ym, date FROM clock_in WHERE ym = ? ORDER BY date", new String[]{ym})) {
            while (cursor.moveToNext()) {
                ToolClockInBean bean = new ToolClockInBean();
                bean.setYm(cursor.getString(0));
                bean.setDate(cursor.getString(1));
                result.add(bean);
            }
        }
        return result;
    }

    public void close() {
        helper.close();
    }
}
