/*
 * Ant task that reports a hard-coded program version, so setProperty ignores its argument.
 */
package Model.AntTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AntTaskProgrammVersion extends Task{
	
	
	
	
	public void setProperty(String version){
	
	}
	
	public String getProperty(){
		String version ="1.0.5.30";
		return version;
	}
	

	public void execute()throws BuildException{
		 String version ="1.0.5.30";
		System.out.println("Programmversion: " + version);
		// Later build targets can read the value as ${proVersion}.
		getProject().setProperty("proVersion", version);
	}
}
