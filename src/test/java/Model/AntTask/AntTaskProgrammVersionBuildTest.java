/*
 * Loads build-version.xml from the working directory into an Ant project and runs its default
 * target while System.out goes into a buffer. It then checks both the proVersion property and the
 * printed line.
 */
package Model.AntTask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;

/** The README's build file defines the task, which prints the version and sets proVersion. */
class AntTaskProgrammVersionBuildTest {

  @Test
  void buildFileRunsTheTaskAndSetsTheVersion() {
    Project project = new Project();
    project.init();
    ProjectHelper.configureProject(project, new File("build-version.xml"));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // The task prints to System.out, so output is caught here, and the finally puts the real
    // stream back even when the target fails.
    System.setOut(new PrintStream(out, true));
    try {
      project.executeTarget(project.getDefaultTarget());
    } finally {
      System.setOut(stdout);
    }
    assertEquals("1.0.5.30", project.getProperty("proVersion"));
    assertTrue(out.toString().contains("Programmversion: 1.0.5.30"), out.toString());
  }
}
