/*
 * Checks that Utils.getFlagValue returns a flag's quoted value up to and including the space
 * before the next flag, the bare quoted value for the last flag, and null for an absent flag.
 */
package coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class UtilsTest {

	@Test
	void flagValueRunsToTheNextFlag() {
		String command = "LJJ /RPID=\"1\" /JENKINSPATH=\"job/ROEL5/job/deploy\" /JENKINSJOB=\"42\" /DBCONN=\"u#p@h:1521#S\"";
		assertEquals("\"1\" ", Utils.getFlagValue(command, "/RPID="));
		assertEquals("\"job/ROEL5/job/deploy\" ", Utils.getFlagValue(command, "/JENKINSPATH="));
		assertEquals("\"u#p@h:1521#S\"", Utils.getFlagValue(command, "/DBCONN="));
		assertNull(Utils.getFlagValue(command, "/RPTABLEID="));
	}
}
