/*
 * Adds the execute and simple-query calls of SupportSQLiteStatement on top of the inherited bind
 * methods. It keeps the same SQLiteStatement a second time as statement2, typed as a statement, so
 * these calls need no cast of the inherited field.
 */
package app.db.sqlite;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

public class SQLiteStatementWrapper extends SQLiteProgramWrapper implements SupportSQLiteStatement {

  public final SQLiteStatement statement2;

  public SQLiteStatementWrapper(final SQLiteStatement statement) {
    super(statement);
    // Both fields refer to one object, so bindings made through the inherited methods apply to the
    // statement executed here.
    this.statement2 = statement;
  }

  @Override
  public long executeInsert() {
    return this.statement2.executeInsert();
  }

  @Override
  public int executeUpdateDelete() {
    return this.statement2.executeUpdateDelete();
  }

  @Override
  public void execute() {
    this.statement2.execute();
  }

  @Override
  public long simpleQueryForLong() {
    return this.statement2.simpleQueryForLong();
  }

  @Override
  public String simpleQueryForString() {
    return this.statement2.simpleQueryForString();
  }
}
