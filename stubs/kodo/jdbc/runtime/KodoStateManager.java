/*
 * Stand-in part for Kodo (the commercial JDO implementation the code was written for; not served),
 * set by JDBCPersistenceManagerFactory as DataNucleus's state manager. Like Kodo's, it loads a field
 * before marking it dirty: JDOHelper.makeDirty on a hollow instance then keeps the stored value,
 * where DataNucleus's own would take the unloaded field as null and write that.
 */
package kodo.jdbc.runtime;

import org.datanucleus.ExecutionContext;
import org.datanucleus.metadata.AbstractClassMetaData;
import org.datanucleus.state.ReferentialStateManagerImpl;

public class KodoStateManager extends ReferentialStateManagerImpl {

  public KodoStateManager(ExecutionContext ec, AbstractClassMetaData cmd) {
    super(ec, cmd);
  }

  @Override
  public void makeDirty(int fieldNumber) {
    loadField(fieldNumber);
    super.makeDirty(fieldNumber);
  }
}
