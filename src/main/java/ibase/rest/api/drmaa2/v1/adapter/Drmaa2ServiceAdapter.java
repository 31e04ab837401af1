/*
 * Defines the backend operations the REST layer calls for job sessions, job submission, job
 * queries and log retrieval, plus registration of JobMonitorListener callbacks for change
 * notifications. Drmaa2ApiServiceImpl obtains an instance through ServiceAdapter.getInstance.
 */
package ibase.rest.api.drmaa2.v1.adapter;

import ibase.common.ServiceAdapter;
import ibase.rest.model.drmaa2.v1.Job;
import ibase.rest.model.drmaa2.v1.JobSession;
import ibase.rest.model.drmaa2.v1.JobTemplate;

import java.util.Collection;
import java.util.List;

public interface Drmaa2ServiceAdapter extends ServiceAdapter {
	public JobSession createJobSession(String name);

	public JobSession getJobSession(String jobSessionName);

	public List<JobSession> getAllJobSessions();

	public String runJob(String jobSessionId, JobTemplate jobTemplate);

	public Job getJob(String jobId);

	/**
	 * The REST layer answers a null result with 404.
	 */
	public StringBuffer getLogFile(String jobId);

	public List<Job> getJobs(String projectId, Long modifiedAfter);

	public Collection<Job> getLastJobs(Long date, String projectId, String jobId);
	
	public void addJobMonitorListener(JobMonitorListener listener);

	public void removeJobMonitorListener(JobMonitorListener listener);
}
