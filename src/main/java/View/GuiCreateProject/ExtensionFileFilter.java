package View.GuiCreateProject;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts files with one extension (case ignored); the file chooser also shows folders.
 */
public class ExtensionFileFilter extends FileFilter implements FilenameFilter {

  private String extension;
  private String description;

  /**
   * @param ext the extension without dot, e.g. "jpg"
   * @param description the text shown in the file chooser
   */
  public ExtensionFileFilter(String ext, String description) {
    this.extension = "." + ext.toLowerCase();
    this.description = description;
  }

  public boolean accept(File f) {
    return f.isDirectory() || accept(null, f.getName());
  }

  public boolean accept(File dir, String name) {
    return name.toLowerCase().endsWith(extension);
  }

  public String getDescription() {
    return description;
  }
}
