/*
 * DAOFactory variant that also hands out the JobDAO for jobs and sessions.
 */
package ibase.rest.api.drmaa2.v1.factories;

import ibase.common.DAOFactory;
import ibase.rest.api.drmaa2.v1.adapter.JobDAO;

public interface Drmaa2DAOFactory extends DAOFactory {
	public JobDAO getJobDAO();
}
