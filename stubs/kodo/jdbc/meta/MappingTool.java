/*
 * Stand-in for Kodo's mapping tool kodo.jdbc.meta.MappingTool (Kodo is commercial and not served).
 * Only "-action refresh" is known: it creates the missing tables and columns for the persistent
 * classes of the JDO metadata files (*.jdo) on the class path through DataNucleus's schema tool.
 * The connection comes from the -ConnectionURL, -ConnectionUserName, -ConnectionPassword and
 * -ConnectionDriverName options; Kodo's other options and the mapping file argument are ignored.
 */
package kodo.jdbc.meta;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.jdo.JDOHelper;

import org.datanucleus.api.jdo.JDOPersistenceManagerFactory;
import org.datanucleus.metadata.FileMetaData;
import org.datanucleus.metadata.PackageMetaData;
import org.datanucleus.store.schema.SchemaAwareStoreManager;

public class MappingTool {

  /**
   * Runs the tool.
   * @param args "-action refresh", the mapping file and "-Option value" pairs
   * @throws IOException when the class path can't be read
   */
  public static void main(String[] args) throws IOException {
    Map<String, String> props = new HashMap<String, String>();
    String action = null;
    for (int i = 0; i + 1 < args.length; i++) {
      if (args[i].startsWith("-")) {
        String option = args[i].substring(1);
        String value = args[++i];
        if (option.equals("action")) {
          action = value;
        } else if (option.startsWith("Connection")) {
          props.put("javax.jdo.option." + option, value);
        }
      }
    }
    if (!"refresh".equals(action)) {
      throw new IllegalArgumentException("MappingTool: only -action refresh is supported, not " + action);
    }
    props.put("javax.jdo.PersistenceManagerFactoryClass", JDOPersistenceManagerFactory.class.getName());
    props.put("datanucleus.schema.autoCreateAll", "true");

    JDOPersistenceManagerFactory pmf = (JDOPersistenceManagerFactory) JDOHelper.getPersistenceManagerFactory(props);
    try {
      List<String> files = findMetaDataFiles();
      FileMetaData[] metaData = pmf.getNucleusContext().getMetaDataManager()
          .loadMetaDataFiles(files.toArray(new String[0]), MappingTool.class.getClassLoader());
      Set<String> classNames = new HashSet<String>();
      for (FileMetaData file : metaData) {
        for (int p = 0; p < file.getNoOfPackages(); p++) {
          PackageMetaData pack = file.getPackage(p);
          for (int c = 0; c < pack.getNoOfClasses(); c++) {
            classNames.add(pack.getClass(c).getFullClassName());
          }
        }
      }
      System.out.println("MappingTool refresh: " + classNames);
      ((SchemaAwareStoreManager) pmf.getNucleusContext().getStoreManager())
          .createSchemaForClasses(classNames, new Properties());
    } finally {
      pmf.close();
    }
  }

  /**
   * The class path names of all *.jdo files in the folders and jars of the class path.
   */
  private static List<String> findMetaDataFiles() throws IOException {
    List<String> names = new ArrayList<String>();
    for (URL url : Collections.list(MappingTool.class.getClassLoader().getResources(""))) {
      if (url.getProtocol().equals("file")) {
        Path root = Paths.get(URI.create(url.toString()));
        try (Stream<Path> walk = Files.walk(root)) {
          walk.filter(f -> f.toString().endsWith(".jdo"))
              .forEach(f -> names.add(root.relativize(f).toString().replace(File.separatorChar, '/')));
        }
      }
    }
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
      if (entry.endsWith(".jar") && new File(entry).isFile()) {
        try (JarFile jar = new JarFile(entry)) {
          for (JarEntry e : Collections.list(jar.entries())) {
            if (e.getName().endsWith(".jdo")) {
              names.add(e.getName());
            }
          }
        }
      }
    }
    return names;
  }
}
