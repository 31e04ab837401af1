/*
 * Answers long-polling requests for job changes by suspending the HTTP response and tying it to
 * one JobMonitorListener on the injected Drmaa2ServiceAdapter. The response is resumed by
 * whichever comes first: an immediate getLastJobs result, a matching status or info change, or the
 * 50-second timeout. Each of these answers with a map built by resumeSuccess. Completion or client
 * disconnect unregisters the listener, so no listener outlives its request.
 */
package ibase.rest.api.drmaa2.v1.impl;

import ibase.rest.api.authentication.v1.adapter.AuthenticationService;
import ibase.rest.api.drmaa2.v1.adapter.Drmaa2ServiceAdapter;
import ibase.rest.api.drmaa2.v1.adapter.JobMonitorListener;
import ibase.rest.model.drmaa2.v1.InlineResponse200;
import ibase.rest.model.drmaa2.v1.Job;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.CompletionCallback;
import javax.ws.rs.container.ConnectionCallback;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.ManagedAsync;

@Path("/jobs")
@Produces({ "application/json;" })
@Singleton
@Api(description = "the drmaa2 API")
public class Drmaa2RealTimeApiService {

	@GET @Path("/pull")
	@ManagedAsync
	@ApiOperation(value = "Monitor job execution.", notes = "This endpoint makes a long polling request for get jobs information update after their submission. This operation returns if there is a jobstatus change, or when you get a timeout in the long polling request, or the connection drops.", response = InlineResponse200.class, tags = { "Jobs", })
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Successful operation. The server lists the information about"
			+ "jobs modified after the date informed as query parameter.", response = InlineResponse200.class),
			@ApiResponse(code = 401, message = "Unauthorized request") })
	public void pull(@Suspended final AsyncResponse asyncResp,
			@ApiParam(value = "Filter jobs associated with the project identified by projectId parameter.")  @QueryParam("projectId") String projectId,
			@ApiParam(value = "Filter the single job identified by jobId parameter.")  @QueryParam("jobId") String jobId,
			@ApiParam(value = "Filter jobs modified after the date parameter.")  @QueryParam("date") long date,
			@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses.")  @QueryParam("locale") String locale,
			@Context ContainerRequest request, @Context AuthenticationService authenticationService, @Context Drmaa2ServiceAdapter service) throws Exception {
		// Jobs already modified after the given date answer at once; otherwise the
		// response stays suspended until a listener or the timeout resumes it.
		try {
			// Builds a token for the request's userId property and parses it back. If the property
			// is absent, toString() throws NullPointerException, which the catch prints and
			// rethrows before any listener is registered.
			authenticationService.parserToken(authenticationService.createToken(request.getProperty("userId").toString(),null,null),null);
			// The listener is registered before getLastJobs runs, so a change reported while that
			// query is in progress still resumes the response.
			init(asyncResp, service, projectId, jobId);
			Collection<Job> jobs = service.getLastJobs(date, projectId, jobId);
			// Resuming here fires the CompletionCallback, which removes the listener just
			// registered; a null or empty result leaves the request suspended.
			if (jobs != null && !jobs.isEmpty())
				resumeSuccess(asyncResp, jobs);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	private void init(AsyncResponse asyncResp, final Drmaa2ServiceAdapter service, String projectId, String jobId) {
		// Sets the default timeout for the long polling and add listeners that resume
		// the service real time API service on changes of the jobs that pass the filters.
		asyncResp.setTimeout(50000, TimeUnit.MILLISECONDS);
		final JobMonitorListener listener = new MyJobMonitorListener(asyncResp, projectId, jobId);
		service.addJobMonitorListener(listener);
		asyncResp.register(new CompletionCallback() {
			@Override
			public void onComplete(Throwable throwable) {
				service.removeJobMonitorListener(listener);
			}
		});
		asyncResp.register(new ConnectionCallback() {
			@Override
			public void onDisconnect(AsyncResponse disconnected) {
				service.removeJobMonitorListener(listener);
			}
		});
		// On timeout the response resumes with only the date key and no jobs key.
		asyncResp.setTimeoutHandler(ar -> resumeSuccess(ar, null));
	}

	// Builds a JSON map with "date" set to the server time in milliseconds, plus "jobs" only when
	// a collection was given. If the response was already resumed, for example by a listener
	// racing the timeout, AsyncResponse.resume returns false and this second result is dropped.
	private void resumeSuccess(AsyncResponse ar, Collection<Job> jobs) {
		Map<String, Object> m = new HashMap<String, Object>();
		if (jobs != null)
			m.put("jobs", jobs);
		m.put("date", System.currentTimeMillis());
		ar.resume(Response.status(Status.OK).entity(m).build());
	}

	private final class MyJobMonitorListener implements JobMonitorListener {
		private AsyncResponse asyncResp;
		private String projectId;
		private String jobId;

		public MyJobMonitorListener(AsyncResponse asyncResp, String projectId, String jobId) {
			this.asyncResp = asyncResp;
			this.projectId = projectId;
			this.jobId = jobId;
		}

		/**
		 * A null filter matches every job. For example, with projectId "p1" and jobId null, any
		 * job in project p1 matches whatever its id, while a job whose project is null never does.
		 */
		private boolean matches(Job job) {
			return (projectId == null || projectId.equals(job.getProjectId())) && (jobId == null || jobId.equals(job.getJobId()));
		}

		@Override
		public void statusChanged(Job job) {
			if (matches(job))
				resumeSuccess(asyncResp, Collections.singletonList(job));
		}

		@Override
		public void infoChanged(List<Job> jobs) {
			// Only jobs that pass the filters are sent; an update with no matching job leaves the
			// request waiting.
			List<Job> matching = jobs.stream().filter(this::matches).collect(Collectors.toList());
			if (!matching.isEmpty())
				resumeSuccess(asyncResp, matching);
		}
	}
}
