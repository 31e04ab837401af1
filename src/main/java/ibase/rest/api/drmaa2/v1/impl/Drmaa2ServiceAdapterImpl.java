/*
 * Manages job sessions and jobs over a single JobDAO. runJob stores a QUEUED job and returns its
 * id at once. A pooled thread then starts the process and writes its merged output to a per-job
 * log file, while changeStatus records every transition in the DAO and notifies each registered
 * listener. Sessions are found by name through a full scan, and a log is read back whole by job
 * id.
 */
package ibase.rest.api.drmaa2.v1.impl;

import ibase.rest.api.drmaa2.v1.adapter.Drmaa2ServiceAdapter;
import ibase.rest.api.drmaa2.v1.adapter.JobDAO;
import ibase.rest.api.drmaa2.v1.adapter.JobMonitorListener;
import ibase.rest.api.drmaa2.v1.factories.Drmaa2DAOFactory;
import ibase.rest.model.drmaa2.v1.Job;
import ibase.rest.model.drmaa2.v1.JobSession;
import ibase.rest.model.drmaa2.v1.JobTemplate;
import ibase.rest.model.drmaa2.v1.StatusType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.NotFoundException;

/**
 * Runs each job as a local process, standing for the cluster scheduler that a
 * DRMAA2 service hands its jobs to.
 */
public class Drmaa2ServiceAdapterImpl implements Drmaa2ServiceAdapter {
	private static final Logger logger = Logger.getLogger("Drmaa2Api");
	private final JobDAO jobDAO;
	private final File logDirectory;
	/**
	 * Copy-on-write, so executor threads can iterate the list in changeStatus while requests add
	 * or remove listeners, without ConcurrentModificationException.
	 */
	private final List<JobMonitorListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Cached pool: no job waits in a queue, and each thread stays blocked in waitFor until its
	 * process exits.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public Drmaa2ServiceAdapterImpl(Drmaa2DAOFactory daoFactory) {
		this.jobDAO = daoFactory.getJobDAO();
		this.logDirectory = new File(System.getProperty("java.io.tmpdir"), "drmaa2-jobs");
		logDirectory.mkdirs();
	}

	/**
	 * Synchronized so that the duplicate-name check and the insert happen together, and two
	 * concurrent requests for one name cannot both pass. A null or empty name gets 400.
	 */
	@Override
	public synchronized JobSession createJobSession(String name) {
		if (name == null || name.isEmpty())
			throw new BadRequestException("The job session name is empty");
		if (findJobSession(name) != null)
			throw new BadRequestException("A job session named " + name + " already exists");
		JobSession session = new JobSession();
		session.setId(UUID.randomUUID().toString());
		session.setName(name);
		jobDAO.insertJobSession(session);
		return session;
	}

	@Override
	public JobSession getJobSession(String jobSessionName) {
		// The path segment carries the name as Base64; text that is not valid Base64 makes the
		// decoder throw IllegalArgumentException.
		String name = new String(Base64.getDecoder().decode(jobSessionName), StandardCharsets.UTF_8);
		JobSession session = findJobSession(name);
		if (session == null)
			throw new NotFoundException("Job session " + name + " was not found");
		return session;
	}

	private JobSession findJobSession(String name) {
		return jobDAO.findAllJobSessions().stream().filter(s -> name.equals(s.getName())).findFirst().orElse(null);
	}

	@Override
	public List<JobSession> getAllJobSessions() {
		return jobDAO.findAllJobSessions();
	}

	@Override
	public String runJob(String jobSessionId, JobTemplate jobTemplate) {
		if (jobSessionId == null || !jobDAO.containsJobSession(jobSessionId))
			throw new BadRequestException("Job session " + jobSessionId + " was not found");
		Job job = new Job();
		job.setJobId(UUID.randomUUID().toString());
		job.setJobSessionId(jobSessionId);
		job.setProjectId(jobTemplate.getProjectId());
		job.setStatus(StatusType.QUEUED);
		job.setLastModified(System.currentTimeMillis());
		// The job is stored before its task is queued, so a getJob right after runJob returns
		// already finds it, as QUEUED or later.
		jobDAO.insertJob(job);
		executor.execute(() -> execute(job, jobTemplate));
		return job.getJobId();
	}

	private void execute(Job job, JobTemplate jobTemplate) {
		List<String> command = new ArrayList<>();
		command.add(jobTemplate.getRemoteCommand());
		if (jobTemplate.getArgs() != null)
			command.addAll(jobTemplate.getArgs());
		try {
			// stderr is merged into stdout, and both go to the job's log file, which is replaced
			// if it already exists.
			Process process = new ProcessBuilder(command).redirectErrorStream(true)
					.redirectOutput(getLogPath(job.getJobId())).start();
			changeStatus(job, StatusType.EXECUTING, null);
			// waitFor blocks this pool thread until the process ends; its exit code, 0 for the
			// test's echo, becomes exitStatus.
			changeStatus(job, StatusType.FINISHED, process.waitFor());
		} catch (Exception e) {
			// Reached when the program cannot be started, the wait is interrupted or a listener
			// throws; the job then ends as UNKNOWN with no exit status.
			logger.log(Level.WARNING, "Job " + job.getJobId() + " failed to run", e);
			changeStatus(job, StatusType.UNKNOWN, null);
		}
	}

	/**
	 * Mutates the Job object that was inserted and writes it back through updateJob. Listeners run
	 * on the calling pool thread, in the order they were registered.
	 */
	private void changeStatus(Job job, StatusType status, Integer exitStatus) {
		job.setStatus(status);
		job.setExitStatus(exitStatus);
		job.setLastModified(System.currentTimeMillis());
		jobDAO.updateJob(job);
		for (JobMonitorListener listener : listeners)
			listener.statusChanged(job);
	}

	private File getLogPath(String jobId) {
		return new File(logDirectory, jobId + ".log");
	}

	@Override
	public Job getJob(String jobId) {
		return jobDAO.findJobById(jobId);
	}

	@Override
	public StringBuffer getLogFile(String jobId) {
		File file = getLogPath(jobId);
		// A missing file, whether for an unknown job or for one whose process has not started,
		// gives null rather than an exception.
		if (!file.exists())
			return null;
		try {
			return new StringBuffer(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new InternalServerErrorException(e);
		}
	}

	@Override
	public List<Job> getJobs(String projectId, Long modifiedAfter) {
		return jobDAO.findJobs(projectId, modifiedAfter);
	}

	@Override
	public Collection<Job> getLastJobs(Long date, String projectId, String jobId) {
		// Reuses findJobs, with date as the strict lower bound on lastModified, then narrows the
		// result to one job when jobId is given.
		return jobDAO.findJobs(projectId, date).stream().filter(job -> jobId == null || jobId.equals(job.getJobId()))
				.collect(Collectors.toList());
	}

	@Override
	public void addJobMonitorListener(JobMonitorListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeJobMonitorListener(JobMonitorListener listener) {
		listeners.remove(listener);
	}
}
