/*
 * Makes every district in DistrictList persistent within one JDO transaction and commits it. If
 * anything fails before the commit completes, the finally block rolls back the still-active
 * transaction and then closes the persistence manager.
 */
package Model.Project;

import Model.District;
import Model.DistrictList;
import Model.Properties.ProgramProperties;

import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

public class SaveProject {

    public SaveProject() {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        tx.begin();     
        try {
        Iterator iterDist = DistrictList.getInstance().iterator();
        while (iterDist.hasNext()) {
            District district = (District) iterDist.next();
            pm.makePersistent(district);
        }    
        tx.commit();
        } finally {
            if (tx.isActive()) {
                tx.rollback();
            }
            pm.close();
        }
    }
}
