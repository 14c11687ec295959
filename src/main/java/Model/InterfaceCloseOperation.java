package Model;

/**
 * Lets an embedded panel close the window that holds it.
 */
public interface InterfaceCloseOperation {

  public void close();
}
