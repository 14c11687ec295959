/*
 * Stand-in for Kodo's kodo.util.DataStoreException (the commercial JDO implementation the code was
 * written for; not served). The stand-in factory's persistence managers throw it for data-store
 * failures.
 */
package kodo.util;

import javax.jdo.JDODataStoreException;

/**
 * A failure of the data store (unreachable database, missing table, rejected SQL).
 */
public class DataStoreException extends JDODataStoreException {

  public DataStoreException() {
    super();
  }

  public DataStoreException(String message, Throwable cause) {
    super(message, cause);
  }
}
