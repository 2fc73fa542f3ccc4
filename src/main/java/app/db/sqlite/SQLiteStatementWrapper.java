package app.db.sqlite;

import android.database.sqlite.SQLiteStatement;

import s1.e_2;

public class SQLiteStatementWrapper extends SQLiteProgramWrapper implements e_2 {

  /**
   * Same object as the superclass field, typed as SQLiteStatement for the execute calls.
   */
  public final SQLiteStatement statement2;

  public SQLiteStatementWrapper(final SQLiteStatement statement) {
    super(statement);
    this.statement2 = statement;
  }

  @Override // s1.e_2
  public long e0() {
    // Returns the new row ID, or -1 on failure.
    return this.statement2.executeInsert();
  }

  @Override // s1.e_2
  public int v() {
    return this.statement2.executeUpdateDelete();
  }
}
