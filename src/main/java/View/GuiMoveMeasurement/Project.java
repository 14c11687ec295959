package View.GuiMoveMeasurement;

/**
 * A project name as a query result ("distinct projectName").
 */
public class Project {
  private String projectName;

  public Project() {
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  @Override
  public String toString() {
    return projectName;
  }
}
