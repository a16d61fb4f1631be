/*
 * Tests the command-line program end to end by starting ReleaseControlJavaClient's main class in a
 * child JVM that reuses this JVM's java binary and classpath, then checking its exit code, stdout
 * and stderr. ReleasePackageTest also calls run and adds JVM options. The tests here pass none and
 * cover -help, the one-line JSON error for an unknown or absent -cmd, and the usage text for an
 * unknown option.
 */
package coop.bancocredicoop.proyectos.ac.releasecontroljavaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReleaseControlJavaClientTest {

	record Run(int exit, String out, String err) {
	}

	/** Runs the program as a user does: a child java process on the test classpath. */
	static Run run(List<String> jvmOptions, String... args) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.addAll(jvmOptions);
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), ReleaseControlJavaClient.class.getName()));
		command.addAll(List.of(args));
		File err = File.createTempFile("rc-java-cli", ".err");
		err.deleteOnExit();
		// Stderr goes to a temporary file rather than a pipe, so the child never blocks on a full
		// stderr pipe while this thread is still reading stdout to its end.
		Process process = new ProcessBuilder(command).redirectError(err).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// readAllBytes returns only once the child closes stdout. waitFor then collects the exit
		// code, so the error file is read after the child is done writing it.
		return new Run(process.waitFor(), out, Files.readString(err.toPath()));
	}

	@Test
	void helpPrintsUsageAndOperations() throws Exception {
		Run run = run(List.of(), "-help");
		assertEquals(0, run.exit());
		assertTrue(run.out().startsWith("Usage: dm-java-cli [options]"), run.out());
		assertTrue(run.out().contains("-cmd"), run.out());
		assertTrue(run.out().contains("Available cmd's operations:\n    Create Release Package: CRP /PROJECT="), run.out());
	}

	@Test
	void unknownKeywordOrMissingCommandAnswersStatusOne() throws Exception {
		// Lower-case crp is expected to count as unknown, while ReleasePackageTest runs CRP
		// successfully, so keyword matching is expected to be case-sensitive.
		Run run = run(List.of(), "-host", "localhost", "-cmd", "crp /PROJECT=\"ROEL5\"");
		assertEquals(1, run.exit());
		assertEquals(1, run.out().lines().count(), run.out());
		JsonNode response = new ObjectMapper().readTree(run.out());
		assertEquals(1, response.get("status").asInt());
		assertEquals("Comando inexistente. Para ver la lista de comandos utilice la opcion -help", response.get("message").asText());
		assertTrue(response.get("timestamp").isNumber());

		Run noCommand = run(List.of(), "-host", "localhost");
		assertEquals(1, noCommand.exit());
		assertEquals(response.get("message"), new ObjectMapper().readTree(noCommand.out()).get("message"));
	}

	@Test
	void unknownOptionPrintsErrorAndUsage() throws Exception {
		Run run = run(List.of(), "-bogus");
		assertTrue(run.err().contains("-bogus"), run.err());
		assertTrue(run.out().startsWith("Usage: dm-java-cli [options]"), run.out());
	}
}
