/*
 * Drives the whole REST application in an embedded Jersey container. Each test builds a fresh
 * RestApplication, so its in-memory store starts empty, and the configured client sends a bearer
 * token with every request. The tests cover session creation and lookup, job runs and polling,
 * logs with localized errors, long-polling on jobs/pull, and requests made without a token.
 */
package ibase.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ibase.rest.model.drmaa2.v1.InlineResponse200;
import ibase.rest.model.drmaa2.v1.Job;
import ibase.rest.model.drmaa2.v1.JobSession;
import ibase.rest.model.drmaa2.v1.JobTemplate;
import ibase.rest.model.drmaa2.v1.StatusType;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.test.JerseyTest;
import org.junit.Test;

public class RestApplicationTest extends JerseyTest {
	@Override
	protected Application configure() {
		return new RestApplication();
	}

	@Override
	protected void configureClient(ClientConfig config) {
		// Base64 of the user id is the token form that the registered AuthenticationServiceStub
		// decodes; every request made through target() carries it.
		String token = Base64.getEncoder().encodeToString("tester".getBytes());
		config.register((ClientRequestFilter) request -> request.getHeaders().putSingle(HttpHeaders.AUTHORIZATION, "Bearer " + token));
	}

	private Response createSession(String name) {
		return target("drmaa2/jobsession").request().post(Entity.form(new Form("name", name)));
	}

	private Response submit(String jobSessionId, String... command) {
		JobTemplate template = new JobTemplate();
		template.setRemoteCommand(command[0]);
		// Everything after the program name becomes the argument list; a one-element command
		// yields an empty list.
		template.setArgs(Arrays.asList(command).subList(1, command.length));
		template.setProjectId("project");
		return target("drmaa2/job").queryParam("jobSessionId", jobSessionId).request().post(Entity.json(template));
	}

	private List<Job> findJobs(String projectId, long modifiedAfter) {
		return target("drmaa2/job").queryParam("projectId", projectId).queryParam("modifiedAfter", modifiedAfter)
				.request().get(InlineResponse200.class).getJobs();
	}

	@Test
	public void testCreateJobSession() {
		JobSession session = createSession("create").readEntity(JobSession.class);
		assertEquals("create", session.getName());
		assertNotNull(session.getId());
	}

	@Test
	public void testListJobSessions() {
		createSession("first");
		createSession("second");
		// Exactly 2 holds only because this test's application starts with no sessions.
		assertEquals(2, target("drmaa2/jobsession").request().get(JobSession[].class).length);
	}

	@Test
	public void testGetJobSessionByBase64Name() {
		String id = createSession("by name").readEntity(JobSession.class).getId();
		// The lookup path takes the session's name Base64-encoded, not its id.
		String name = Base64.getEncoder().encodeToString("by name".getBytes());
		assertEquals(id, target("drmaa2/jobsession/" + name).request().get(JobSession.class).getId());
	}

	@Test
	public void testEmptyOrRepeatedSessionNameIsRejected() {
		assertEquals(400, createSession("").getStatus());
		createSession("twice");
		assertEquals(400, createSession("twice").getStatus());
	}

	@Test
	public void testUnknownSessionNameIsNotFound() {
		String name = Base64.getEncoder().encodeToString("unknown".getBytes());
		assertEquals(404, target("drmaa2/jobsession/" + name).request().get().getStatus());
	}

	@Test
	public void testJobInUnknownSessionIsRejected() {
		// A session id that names no session is refused with 400 before any job is stored.
		assertEquals(400, submit("unknown", "true").getStatus());
	}

	@Test
	public void testJobRunsAndIsFoundAndLogged() throws Exception {
		// One millisecond earlier, so a job whose lastModified falls in the same millisecond still
		// passes the strict newer-than filter.
		long start = System.currentTimeMillis() - 1;
		String sessionId = createSession("jobs").readEntity(JobSession.class).getId();
		String jobId = submit(sessionId, "echo", "drmaa2-marker").readEntity(String.class);
		Job job = target("drmaa2/job/" + jobId).request().get(Job.class);
		// Polls up to 100 times at 100 ms, about ten seconds, for the job to finish.
		for (int i = 0; i < 100 && job.getStatus() != StatusType.FINISHED; i++) {
			Thread.sleep(100);
			job = target("drmaa2/job/" + jobId).request().get(Job.class);
		}
		assertEquals(StatusType.FINISHED, job.getStatus());
		assertEquals(Integer.valueOf(0), job.getExitStatus());
		assertEquals(jobId, findJobs("project", start).get(0).getJobId());
		assertTrue(findJobs("other", start).isEmpty());
		// The finished job's lastModified is its latest change, and the filter is strict, so no
		// job is newer.
		assertTrue(findJobs("project", job.getLastModified()).isEmpty());
		// The process output is written to the log file, so echo's argument shows up there.
		assertTrue(target("drmaa2/job/" + jobId + "/log").request().get(String.class).contains("drmaa2-marker"));
	}

	@Test
	public void testLogOfUnknownJobAnswersInLocale() {
		Response english = target("drmaa2/job/unknown/log").request().get();
		assertEquals(400, english.getStatus());
		assertEquals("The job id is invalid.", english.readEntity(String.class));
		// The locale pt_BR is sent with an underscore; the expected message differs for each
		// locale.
		Response portuguese = target("drmaa2/job/unknown/log").queryParam("locale", "pt_BR").request().get();
		assertEquals(400, portuguese.getStatus());
		assertEquals("O id do job é inválido.", portuguese.readEntity(String.class));
	}

	@Test
	public void testPullWaitsForJobChange() throws Exception {
		String sessionId = createSession("pull").readEntity(JobSession.class).getId();
		// The processingDate of a plain listing is the starting point, and a pull should wait
		// until a job changes after it.
		long date = target("drmaa2/job").request().get(InlineResponse200.class).getProcessingDate();
		Future<Response> pull = target("jobs/pull").queryParam("date", date).request().async().get();
		Future<Response> otherProject = target("jobs/pull").queryParam("date", date).queryParam("projectId", "other").request().async().get();
		Thread.sleep(1000);
		// After a second with no job changes, the pull is still open.
		assertFalse(pull.isDone());
		String jobId = submit(sessionId, "true").readEntity(String.class);
		List<?> jobs = (List<?>) pull.get(10, TimeUnit.SECONDS).readEntity(Map.class).get("jobs");
		assertEquals(jobId, ((Map<?, ?>) jobs.get(0)).get("jobId"));
		// The job's project is "project", so a pull limited to "other" stays open until it is
		// cancelled.
		assertFalse(otherProject.isDone());
		otherProject.cancel(true);
	}

	@Test
	public void testPullWithoutTokenIsUnauthorized() {
		// A freshly built client lacks the filter from configureClient, so it sends no
		// Authorization header.
		assertEquals(401, ClientBuilder.newClient().target(getBaseUri()).path("jobs/pull").request().get().getStatus());
	}
}
