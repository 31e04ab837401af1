/*
 * Holds one MemoryJobDAO and returns that same instance each time, so every caller shares its
 * data.
 */
package ibase.rest.api.drmaa2.v1.impl;

import ibase.rest.api.drmaa2.v1.adapter.JobDAO;
import ibase.rest.api.drmaa2.v1.factories.Drmaa2DAOFactory;

public class MemoryDrmaa2DAOFactory implements Drmaa2DAOFactory {
	private final JobDAO jobDAO = new MemoryJobDAO();

	@Override
	public JobDAO getJobDAO() {
		return jobDAO;
	}
}
