package app.db.sqlite;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * Adapts an Android SQLiteProgram to SupportSQLiteProgram and forwards each call unchanged. Bind indices are
 * 1-based, as in SQLiteProgram.
 */
public class SQLiteProgramWrapper implements SupportSQLiteProgram {

  public final SQLiteProgram statement;

  public SQLiteProgramWrapper(final SQLiteProgram program) {
    this.statement = program;
  }

  @Override
  public void bindNull(final int i) {
    this.statement.bindNull(i);
  }

  @Override
  public void bindDouble(final int i, final double value) {
    this.statement.bindDouble(i, value);
  }

  @Override
  public void bindLong(final int i, final long value) {
    this.statement.bindLong(i, value);
  }

  @Override
  public void bindBlob(final int i, final byte[] value) {
    // bindBlob and bindString reject null with IllegalArgumentException. Bind null through
    // bindNull instead.
    this.statement.bindBlob(i, value);
  }

  @Override
  public void clearBindings() {
    this.statement.clearBindings();
  }

  @Override
  public void close() {
    this.statement.close();
  }

  @Override
  public void bindString(final int i, final String str) {
    this.statement.bindString(i, str);
  }
}
