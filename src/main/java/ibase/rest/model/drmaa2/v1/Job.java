/*
 * Plain bean for one job: its ids, the project it came from, its run state and the time of its
 * last change.
 */
package ibase.rest.model.drmaa2.v1;

public class Job {
    private String jobId;
    private String jobSessionId;
    private String projectId;
    /**
     * The adapter sets this to QUEUED, then EXECUTING, then FINISHED, or to UNKNOWN when running
     * fails.
     */
    private StatusType status;
    /**
     * Null until FINISHED, when it holds the process exit code.
     */
    private Integer exitStatus;
    /**
     * Milliseconds since the epoch at the last change; findJobs keeps only jobs strictly newer
     * than a given date.
     */
    private Long lastModified;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobSessionId() {
        return jobSessionId;
    }

    public void setJobSessionId(String jobSessionId) {
        this.jobSessionId = jobSessionId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType status) {
        this.status = status;
    }

    public Integer getExitStatus() {
        return exitStatus;
    }

    public void setExitStatus(Integer exitStatus) {
        this.exitStatus = exitStatus;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }
}
