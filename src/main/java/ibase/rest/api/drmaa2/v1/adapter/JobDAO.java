/*
 * Persistence interface for jobs and job sessions, offering existence checks, lookups by id, by
 * session or by project and date, inserts and, for jobs only, updates; Drmaa2DAOFactory supplies
 * it.
 */
package ibase.rest.api.drmaa2.v1.adapter;

import ibase.rest.model.drmaa2.v1.Job;
import ibase.rest.model.drmaa2.v1.JobSession;

import java.util.List;

public interface JobDAO {
	public boolean containsJob(String jobId);

	public List<Job> findAllJobs();

	public Job findJobById(String jobId);

	public List<Job> findJobsBySession(String sessionId);

	public List<Job> findJobs(String projectId, Long date);

	public boolean insertJob(Job job);

	public boolean updateJob(Job job);

	public boolean containsJobSession(String jobSessionId);

	public List<JobSession> findAllJobSessions();

	public JobSession findJobSessionById(String jobSessionId);

	public void insertJobSession(JobSession session);
}
