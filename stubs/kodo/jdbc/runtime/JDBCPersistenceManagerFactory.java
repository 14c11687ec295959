/*
 * Stand-in for Kodo's kodo.jdbc.runtime.JDBCPersistenceManagerFactory (the commercial JDO
 * implementation the code was written for; not served), the factory class ProgramProperties names.
 * It hands on to DataNucleus: the javax.jdo.option.* and datanucleus.* settings go over as they are,
 * kodo.InverseManager becomes DataNucleus's relationship management, the other kodo.* keys (the
 * licence key among them) are not used. Non-transactional reads and writes are on; like Kodo without
 * a configured data cache, there is no level-2 cache (rows the database changes itself, e.g. by
 * "on delete" actions, are never served stale).
 */
package kodo.jdbc.runtime;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.jdo.JDODataStoreException;
import javax.jdo.JDOException;
import javax.jdo.JDOFatalDataStoreException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;

import kodo.query.KodoQuery;
import kodo.util.DataStoreException;

import org.datanucleus.api.jdo.JDOPersistenceManagerFactory;

/**
 * Hands out a cached factory per set of settings. DataNucleus's own factory is made at the first
 * real use of a persistence manager, so the program starts without a database; failures of the data
 * store (also when making that factory) come out as DataStoreException.
 */
public class JDBCPersistenceManagerFactory implements InvocationHandler {
  private static final Map<Map<String, Object>, PersistenceManagerFactory> FACTORIES = new HashMap<>();

  private final Map<String, Object> properties;
  private PersistenceManagerFactory factory;

  private JDBCPersistenceManagerFactory(Map<String, Object> properties) {
    this.properties = properties;
  }

  /**
   * Called by JDOHelper.getPersistenceManagerFactory with the program's settings.
   */
  public static synchronized PersistenceManagerFactory getPersistenceManagerFactory(Map props) {
    Map<String, Object> dn = new HashMap<>();
    for (Object key : props.keySet()) {
      String name = key.toString();
      if (name.startsWith("javax.jdo.option.") || name.startsWith("datanucleus.")) {
        dn.put(name, props.get(key));
      }
    }
    dn.put("datanucleus.manageRelationships", String.valueOf("true".equals(props.get("kodo.InverseManager"))));
    dn.put("javax.jdo.option.NontransactionalRead", "true");
    dn.put("javax.jdo.option.NontransactionalWrite", "true");
    dn.put("datanucleus.cache.level2.type", "none");
    dn.put("datanucleus.statemanager.classname", KodoStateManager.class.getName());
    PersistenceManagerFactory pmf = FACTORIES.get(dn);
    if (pmf == null) {
      pmf = (PersistenceManagerFactory) Proxy.newProxyInstance(PersistenceManagerFactory.class.getClassLoader(),
          new Class[] {PersistenceManagerFactory.class}, new JDBCPersistenceManagerFactory(dn));
      FACTORIES.put(dn, pmf);
    }
    return pmf;
  }

  /**
   * DataNucleus's factory, made at first need and made again after a failed try.
   */
  private synchronized PersistenceManagerFactory factory() {
    if (factory == null) {
      try {
        factory = JDOPersistenceManagerFactory.getPersistenceManagerFactory(properties);
      } catch (JDOException e) {
        throw new DataStoreException(e.getMessage(), e);
      }
    }
    return factory;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    if (method.getName().equals("getPersistenceManager") && method.getParameterCount() == 0) {
      return Proxy.newProxyInstance(PersistenceManager.class.getClassLoader(),
          new Class[] {PersistenceManager.class}, new Manager(this));
    }
    return call(factory(), method, args);
  }

  /**
   * Calls the method on the target; data-store failures come out as DataStoreException.
   */
  private static Object call(Object target, Method method, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if ((cause instanceof JDODataStoreException || cause instanceof JDOFatalDataStoreException)
          && !(cause instanceof DataStoreException)) {
        throw new DataStoreException(cause.getMessage(), cause);
      }
      throw cause;
    }
  }

  /**
   * A persistence manager that gets DataNucleus's at its first real use (asking whether it is
   * closed, closing it and the multithreaded flag don't need one). Its queries are KodoQuery.
   */
  private static class Manager implements InvocationHandler {
    private final JDBCPersistenceManagerFactory factory;
    private PersistenceManager manager;
    private boolean closed;
    private boolean multithreaded;

    Manager(JDBCPersistenceManagerFactory factory) {
      this.factory = factory;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      String name = method.getName();
      synchronized (this) {
        if (manager == null) {
          if (name.equals("isClosed")) {
            return closed;
          }
          if (name.equals("close")) {
            closed = true;
            return null;
          }
          if (name.equals("setMultithreaded")) {
            multithreaded = (Boolean) args[0];
            return null;
          }
          manager = factory.factory().getPersistenceManager();
          manager.setMultithreaded(multithreaded);
        }
      }
      Object result = call(manager, method, args);
      if (name.startsWith("newQuery") || name.startsWith("newNamedQuery")) {
        Query query = (Query) result;
        result = Proxy.newProxyInstance(KodoQuery.class.getClassLoader(), new Class[] {KodoQuery.class},
            (p, m, a) -> call(query, m, a));
      }
      return result;
    }
  }
}
