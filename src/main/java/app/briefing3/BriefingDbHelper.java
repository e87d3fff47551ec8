/*
 * Creates and upgrades the local SQLite store for daily briefing rows. It uses a single table
 * opened through SQLiteOpenHelper at schema version 1.
 */
package app.briefing3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BriefingDbHelper extends SQLiteOpenHelper {
    public BriefingDbHelper(Context context) {
        super(context, "iso_today.db", null, 1);
    }

    public void onCreate(SQLiteDatabase database) {
        // The unique clause with on conflict replace means that inserting a row whose briefing_id
        // already exists deletes the old row first.
        database.execSQL("create table daily_briefing ( briefing_id long primary key, document_id text not null, document_title text not null, document_summary text not null, document_posted_date_caption text not null, document_post_date text not null, document_is_important integer not null, document_url text not null, document_groups text not null, Unique (briefing_id) on conflict replace)");
    }

    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Upgrading discards every stored row, and nothing is migrated.
        database.execSQL("drop table if exists daily_briefing");
        onCreate(database);
    }

}
