/*
 * What a client submits to run: the program, its arguments and a project id that the adapter
 * copies onto the job.
 */
package ibase.rest.model.drmaa2.v1;

import java.util.List;

public class JobTemplate {
    private String remoteCommand;
    /**
     * Optional; when null, the program gets no arguments.
     */
    private List<String> args;
    private String projectId;

    public String getRemoteCommand() {
        return remoteCommand;
    }

    public void setRemoteCommand(String remoteCommand) {
        this.remoteCommand = remoteCommand;
    }

    public List<String> getArgs() {
        return args;
    }

    public void setArgs(List<String> args) {
        this.args = args;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
