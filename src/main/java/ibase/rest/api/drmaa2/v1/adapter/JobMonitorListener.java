/*
 * Callback for job changes: the status of one job, or information on several jobs.
 */
package ibase.rest.api.drmaa2.v1.adapter;

import ibase.rest.model.drmaa2.v1.Job;

import java.util.List;

public interface JobMonitorListener {
	public void statusChanged(Job job);
	public void infoChanged(List<Job> jobs);
}
