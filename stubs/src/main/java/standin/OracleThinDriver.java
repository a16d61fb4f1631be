/*
 * Stand-in, not Oracle's driver: a JDBC driver that takes the client's Oracle thin URLs,
 * jdbc:oracle:thin:@//HOST:PORT/SERVICE, and hands them on to the H2 server of
 * ReleaseControlStandIn as jdbc:h2:tcp://HOST:PORT/mem:SERVICE. See the README.
 */
package standin;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleThinDriver implements Driver {

	private static final String PREFIX = "jdbc:oracle:thin:@//";

	static {
		try {
			DriverManager.registerDriver(new OracleThinDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String hostPortService = url.substring(PREFIX.length());
		int slash = hostPortService.indexOf('/');
		return org.h2.Driver.load().connect("jdbc:h2:tcp://" + hostPortService.substring(0, slash)
				+ "/mem:" + hostPortService.substring(slash + 1), info);
	}

	@Override
	public boolean acceptsURL(String url) {
		// Only the //HOST:PORT/SERVICE form is accepted here, whereas Oracle's thin driver also
		// takes other forms such as HOST:PORT:SID.
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
