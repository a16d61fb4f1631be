/*
 * Runs each client operation in a child JVM against a new ReleaseControlStandIn server for each
 * test, then checks the JSON reply and reads the resulting rows directly from the server's
 * in-memory H2 database. start takes two free ports, starts the server and opens this class's own
 * connection to the same named database; stop closes that connection before stopping the server.
 * cmd is the single path to the client and checks the shape of the reply; message also requires
 * status 0; rows flattens a query result so it can be compared in one line.
 */
package coop.bancocredicoop.proyectos.ac.releasecontroljavaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ReleaseControlStandIn;

/** Each operation run as a user runs it, against a fresh stand-in of stubs/ (see the README). */
class ReleasePackageTest {

	private static final String CRP = "CRP /PROJECT=\"ROEL5\" /TITLE=\"ROEL5-2.0.1\" /DESCRIPTION=\"Mejoras en operaciones de acuses\""
			+ " /RT=\"NORMAL_SIN_PREPRO\" /JIRA=\"rc-202\" /USER=\"jperez\" /USERPWD=\"secreto\"";
	private static final String LDU = "LDU /WORKSET=\"ROEL5:TESTING\" /RPID=\"1\" /BSLNID=\"BL_ROEL5_1.0\" /RPTABLEID=\"8074\" DBCONN";

	private ReleaseControlStandIn standIn;
	private int dbPort;
	private int httpPort;
	private Connection db;

	@BeforeEach
	void start() throws Exception {
		dbPort = freePort();
		httpPort = freePort();
		standIn = ReleaseControlStandIn.start(dbPort, httpPort);
		// This uses the same in-memory database name as the server's own connection, in the same
		// JVM, so this connection sees the rows that the client's operations write.
		db = DriverManager.getConnection("jdbc:h2:mem:" + ReleaseControlStandIn.DB_NAME,
				ReleaseControlStandIn.DB_USER, ReleaseControlStandIn.DB_PASSWORD);
	}

	@AfterEach
	void stop() throws Exception {
		db.close();
		standIn.stop();
	}

	/**
	 * Binding port 0 lets the OS choose an unused port. The socket is closed on return so the
	 * server can bind that port next.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Runs the -cmd on host (null: the stand-in itself), the stand-in being the HTTP proxy, with
	 * DBCONN standing for its /DBCONN flag; checks that stdout is one JSON line whose status is the
	 * exit code, and returns it.
	 */
	private JsonNode cmd(String host, String command) throws Exception {
		// The http.proxyHost and http.proxyPort properties make the child send HTTP for other
		// hosts, such as rc-server-a.example, to the server. A null host means localhost:httpPort.
		// DBCONN is replaced literally, for example by
		// /DBCONN="rcdb#rcdb@localhost:<dbPort>#RCDB", in the form user#password@host:port#name.
		ReleaseControlJavaClientTest.Run run = ReleaseControlJavaClientTest.run(
				List.of("-Dhttp.proxyHost=localhost", "-Dhttp.proxyPort=" + httpPort),
				"-host", host == null ? "localhost:" + httpPort : host, "-user", "rcuser", "-pass", "rcpassword", "-cmd",
				command.replace("DBCONN", "/DBCONN=\"" + ReleaseControlStandIn.DB_USER + "#" + ReleaseControlStandIn.DB_PASSWORD
						+ "@localhost:" + dbPort + "#" + ReleaseControlStandIn.DB_NAME + "\""));
		// Exactly one stdout line is required; stderr only joins the failure message.
		assertEquals(1, run.out().lines().count(), run.out() + run.err());
		JsonNode response = new ObjectMapper().readTree(run.out());
		// The JSON status must equal the process exit code, so either one tells the outcome.
		assertEquals(response.get("status").asInt(), run.exit());
		return response;
	}

	private String message(String host, String command) throws Exception {
		JsonNode response = cmd(host, command);
		assertEquals(0, response.get("status").asInt(), response.toString());
		return response.get("message").asText();
	}

	/** The rows that the query selects, each as its columns joined by '|'. */
	private List<String> rows(String sql) throws Exception {
		// Columns from the second on are joined with '|', and a null among them appears as the
		// text null.
		ResultSet rs = db.createStatement().executeQuery(sql);
		List<String> rows = new ArrayList<>();
		while (rs.next()) {
			StringBuilder row = new StringBuilder(rs.getString(1));
			for (int c = 2; c <= rs.getMetaData().getColumnCount(); c++)
				row.append('|').append(rs.getString(c));
			rows.add(row.toString());
		}
		return rows;
	}

	/**
	 * The seeded packages are 1 and 2, so MAX(TS_ID)+1 gives the new item TS_ID 3. Its issue id is
	 * ROEL5 followed by the id padded to six digits: ROEL5-000003.
	 */
	@Test
	void crpCreatesReleasePackage() throws Exception {
		// A dollar sign or a backslash in a value goes into the request as it is.
		assertEquals("RPID=3#RPDN=ROEL5-000003", message(null, CRP.replace("acuses", "acuses $1 \\")));
		// RT NORMAL_SIN_PREPRO is expected to be stored as release type Normal Sin PrePro and
		// deployment path 000008: NORMAL SIN PREPRO, and the new item is expected to start in
		// Construction.
		assertEquals(List.of("ROEL5|ROEL5-2.0.1|Mejoras en operaciones de acuses $1 \\|Normal Sin PrePro|000008: NORMAL SIN PREPRO"
				+ "|000001: ROEL5|jperez|rc-202|Construction"),
				rows("SELECT T.PROJECT, T.TS_TITLE, T.TS_DESCRIPTION, T.RLM_RELEASE_TYPE, T.RLM_DEPLOYMENT_PATH, T.RLM_TASK_TEMPLATE,"
						+ " T.RLM_RELEASE_MANAGER, T.STR_HP_PPM, S.TS_NAME FROM TRM_RLM_TURNOVERS T JOIN TS_STATES S ON S.TS_ID = T.TS_STATE"
						+ " WHERE T.TS_ID = 3"));

		// URGENTE is not an accepted release type.
		JsonNode invalid = cmd(null, CRP.replace("NORMAL_SIN_PREPRO", "URGENTE"));
		assertEquals(1, invalid.get("status").asInt());
		assertTrue(invalid.get("message").asText().startsWith("Release type invalido"), invalid.toString());
	}

	@Test
	void readOperationsAnswerFromTheCreatedPackage() throws Exception {
		message(null, CRP);
		assertEquals("ROE", message(null, "SIG /PROJECT=\"ROEL5\""));
		assertEquals("NORMAL_SIN_PREPRO", message(null, "RLT /RPTABLEID=\"8074\" /RPID=\"3\""));
		assertEquals("ROEL5-000003", message(null, "IID /RPTABLEID=\"8074\" /RPID=\"3\""));
		// 2.0.1 is the part of the title ROEL5-2.0.1 that follows the SIGLA ROEL5 and its dash.
		assertEquals("2.0.1", message(null, "CVR /RPTABLEID=\"8074\" /SIGLA=\"ROEL5\" /RPID=\"3\""));
		// CRP stored the JIRA key as rc-202; JIR is expected to return it in upper case.
		assertEquals("RC-202", message(null, "JIR /RPTABLEID=\"8074\" /RPID=\"3\""));
		// The seeded package 2 has the same description but is Closed.
		assertEquals("3", message(null, "CID /DESC=\"Mejoras en operaciones\" DBCONN"));
	}

	@Test
	void lduAddsDeploymentUnitAndBaselineToTestJobs() throws Exception {
		message(null, LDU);
		assertEquals(List.of("ROEL5:BL_ROEL5_1.0|500|DEPLOYMENT_UNIT"), rows("SELECT E.ARTIFACT_ID, E.TASK_COLLECTION_ID, T.TAG_ID"
				+ " FROM RLC_INTEGRATION_ENTITY E JOIN RLC_TAG_IE T ON T.IE_ID = E.ID WHERE E.ID = 1001"));
		// REGEXP_SUBSTR returns capture group 1, which is the "baseline" value in each task's
		// PROVIDER_DATA. Tasks 501 and 502 must take BL_ROEL5_1.0, while 503 and 504 keep bslnid.
		assertEquals(List.of("501|BL_ROEL5_1.0", "502|BL_ROEL5_1.0", "503|bslnid", "504|bslnid"),
				rows("SELECT ID, REGEXP_SUBSTR(PROVIDER_DATA, '\"baseline\":\"([^\"]*)\"', 1, 1, '', 1) FROM RLC_TASK ORDER BY ID"));
	}

	@Test
	void ldtLinksTestTasksToTheDeploymentUnit() throws Exception {
		message(null, LDU);
		// The LDT command is the LDU one with its keyword changed and /STAGE="TESTING" inserted
		// before the DBCONN placeholder.
		String ldt = LDU.replace("LDU", "LDT").replace(" DBCONN", " /STAGE=\"TESTING\" DBCONN");
		// LDU has already created deployment unit 1001. This host reaches the server through the
		// proxy settings in cmd.
		message("rc-server-a.example", ldt);
		assertEquals(List.of("501|1001", "502|1001"), rows("SELECT TASK_ID, IE_ID FROM RLC_TASK_IE ORDER BY TASK_ID"));
		// rc-server-a.example's TESTING is environment 100003; _TEST_EVO_ tasks stop applying to a TESTING stream.
		assertEquals(List.of("501|100003|1|1|0", "502|100003|1|0|0"), rows("SELECT TASK_ID, ENVIROMENT_ID, IS_VALID, IS_APPLICABLE,"
				+ " IS_DIRTY FROM RLC_TASK_ENVIRONMENT WHERE ENVIROMENT_ID = 100003 AND (IS_VALID = 1 OR IS_APPLICABLE = 0) ORDER BY TASK_ID"));

		// This is the same LDT command, sent with host localhost:httpPort instead of
		// rc-server-a.example.
		JsonNode otherServer = cmd(null, ldt);
		assertEquals(1, otherServer.get("status").asInt());
		assertTrue(otherServer.get("message").asText().endsWith("Servidor de RC mal especificado"), otherServer.toString());
	}

	@Test
	void trpPostsTheStageTransitions() throws Exception {
		// Reads package 1's current state name after each TRP.
		String state = "SELECT S.TS_NAME FROM TRM_RLM_TURNOVERS T JOIN TS_STATES S ON S.TS_ID = T.TS_STATE WHERE T.TS_ID = 1";
		// Package 1 stands in "000001: TESTING", in Construction: back to development posts 244 alone.
		message(null, "TRP /RPID=\"1\" /RPTABLEID=\"8074\" /STAGE=\"DESARROLLO\"");
		assertEquals(List.of("Ready to Deploy"), rows(state));
		// Going to TESTING from Ready to Deploy, package 1 is expected to end in Deployment.
		message(null, "TRP /RPID=\"1\" /RPTABLEID=\"8074\" /STAGE=\"TESTING\"");
		assertEquals(List.of("Deployment"), rows(state));
		// Out of Construction and Ready to Deploy it fails testing (264, Construction), then delivers (244).
		message(null, "TRP /RPID=\"1\" /RPTABLEID=\"8074\" /STAGE=\"DESARROLLO\"");
		assertEquals(List.of("Ready to Deploy"), rows(state));

		// CALIDAD is not an accepted stage.
		JsonNode invalid = cmd(null, "TRP /RPID=\"1\" /RPTABLEID=\"8074\" /STAGE=\"CALIDAD\"");
		assertEquals(1, invalid.get("status").asInt());
		assertTrue(invalid.get("message").asText().startsWith("Stage invalido"), invalid.toString());
	}

	@Test
	void ljjWritesTheJenkinsJobIntoTheTasks() throws Exception {
		// The expected job is JENKINSPATH, /job/ and JENKINSJOB joined:
		// job/ROEL5/job/deploy/job/42. DISTINCT yields one row only if every task of collection
		// 500 got the same PROVIDER_DATA, with baseline bslnid kept and releasePackage 1.
		message(null, "LJJ /RPID=\"1\" /JENKINSPATH=\"job/ROEL5/job/deploy\" /JENKINSJOB=\"42\" /RPTABLEID=\"8074\" DBCONN");
		assertEquals(List.of("{\"job\":\"job/ROEL5/job/deploy/job/42\",\"baseline\":\"bslnid\",\"releasePackage\":\"1\"}"),
				rows("SELECT DISTINCT PROVIDER_DATA FROM RLC_TASK WHERE TASK_COLLECTION_ID = '500'"));
	}
}
