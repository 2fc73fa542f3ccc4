package app.db.sqlite;

import android.database.sqlite.SQLiteProgram;

import s1.c_2;

/**
 * Adapts an Android SQLiteProgram to c_2 and forwards each call unchanged. Bind indices are
 * 1-based, as in SQLiteProgram.
 */
public class SQLiteProgramWrapper implements c_2 {

  public final SQLiteProgram statement;

  public SQLiteProgramWrapper(final SQLiteProgram program) {
    this.statement = program;
  }

  @Override // s1.c_2
  public void A(final int i) {
    this.statement.bindNull(i);
  }

  @Override // s1.c_2
  public void C(final int i, final double value) {
    this.statement.bindDouble(i, value);
  }

  @Override // s1.c_2
  public void V(final int i, final long value) {
    this.statement.bindLong(i, value);
  }

  @Override // s1.c_2
  public void a0(final int i, final byte[] value) {
    // bindBlob and bindString reject null with IllegalArgumentException. Bind null through A
    // instead.
    this.statement.bindBlob(i, value);
  }

  @Override // s1.c_2
  public void close() {
    this.statement.close();
  }

  @Override // s1.c_2
  public void s(final int i, final String str) {
    this.statement.bindString(i, str);
  }
}
