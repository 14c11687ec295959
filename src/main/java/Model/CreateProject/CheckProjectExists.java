package Model.CreateProject;

import Model.District;
import Model.Properties.ProgramProperties;

import java.util.Collection;

import javax.jdo.Query;

import kodo.util.DataStoreException;

/**
 * The Class CheckProjectExists.
 * Check if a Project allready exists.
 * Testing only in the project name and not in all properties.
 */
public class CheckProjectExists {


	/** The exist flag. */
	private boolean existFlag= false;

	/**
	 * Instantiates a new check project exists.
	 * @param projectName to check
	 * @throws DataStoreException 
	 */
	public CheckProjectExists(String projectName) throws DataStoreException{

		Collection dbResult;
		Query query;
		try{
			// project name is passed as a query parameter
			query = ProgramProperties.getInstance().getPersistenceManager().newQuery
			(District.class,"projectName == name" );
			// The name is bound as a query parameter, not spliced into the filter text.
			query.declareParameters("String name");
			dbResult = (Collection) query.execute(projectName);

			// Any District with this projectName, even more than one, sets the flag.
			if(dbResult.isEmpty()){
				
				existFlag = false;
			}else{
				
				existFlag = true;
			}
			// Releases the query results once the flag is set; the flag never changes after
			// construction.
			query.close(dbResult);

		}catch (DataStoreException e) {
			// The new exception carries no message or cause from the original.
			throw new DataStoreException();
		}

	}

	/**
	 * Checks if is exist flag.
	 * 
	 * @return true, if is exist flag
	 */
	public boolean isExistFlag() {
		return existFlag;
	}
	
	
}
