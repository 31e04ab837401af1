/*
 * Stores jobs and job sessions in two concurrent maps, keyed by job id and by session id. The find
 * methods copy or filter the current values into new lists, so callers never hold live views of
 * the maps.
 */
package ibase.rest.api.drmaa2.v1.impl;

import ibase.rest.api.drmaa2.v1.adapter.JobDAO;
import ibase.rest.model.drmaa2.v1.Job;
import ibase.rest.model.drmaa2.v1.JobSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/** Keeps the job sessions and jobs in memory, for as long as the service runs. */
public class MemoryJobDAO implements JobDAO {
	private final Map<String, Job> jobs = new ConcurrentHashMap<>();
	private final Map<String, JobSession> jobSessions = new ConcurrentHashMap<>();

	@Override
	public boolean containsJob(String jobId) {
		return jobs.containsKey(jobId);
	}

	@Override
	public List<Job> findAllJobs() {
		return new ArrayList<>(jobs.values());
	}

	@Override
	public Job findJobById(String jobId) {
		return jobs.get(jobId);
	}

	@Override
	public List<Job> findJobsBySession(String sessionId) {
		// sessionId must not be null, since equals is called on it.
		return jobs.values().stream().filter(job -> sessionId.equals(job.getJobSessionId())).collect(Collectors.toList());
	}

	@Override
	public List<Job> findJobs(String projectId, Long date) {
		// A null projectId or date skips that filter. The date test is strict, so a job modified
		// at 1000 is left out when the date is 1000.
		return jobs.values().stream()
				.filter(job -> projectId == null || projectId.equals(job.getProjectId()))
				.filter(job -> date == null || job.getLastModified() > date).collect(Collectors.toList());
	}

	@Override
	public boolean insertJob(Job job) {
		// putIfAbsent keeps the first job stored under an id; a duplicate id returns false and
		// changes nothing.
		return jobs.putIfAbsent(job.getJobId(), job) == null;
	}

	@Override
	public boolean updateJob(Job job) {
		// replace acts only on an id that is already present; an unknown job returns false and is
		// not added.
		return jobs.replace(job.getJobId(), job) != null;
	}

	@Override
	public boolean containsJobSession(String jobSessionId) {
		return jobSessions.containsKey(jobSessionId);
	}

	@Override
	public List<JobSession> findAllJobSessions() {
		return new ArrayList<>(jobSessions.values());
	}

	@Override
	public JobSession findJobSessionById(String jobSessionId) {
		return jobSessions.get(jobSessionId);
	}

	@Override
	public void insertJobSession(JobSession session) {
		// Unlike insertJob, put overwrites any session already stored under the same id.
		jobSessions.put(session.getId(), session);
	}
}
