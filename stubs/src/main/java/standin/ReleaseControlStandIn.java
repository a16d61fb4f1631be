/*
 * Stand-in for the Release Control server and its Oracle database, for tests and tries only (see
 * the README); the real server can't be had here. It holds an in-memory H2 database in Oracle mode,
 * served over H2's TCP server (reached through OracleThinDriver), and answers over HTTP the SOAP
 * calls GetItemsByQuery, GetItem and CreatePrimaryItem and the JSON API's finishTransition from that
 * database. It checks no sign-in.
 *
 * java -jar rc-stand-in.jar [dbPort [httpPort]], 1521 and 8080 unless told others.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.h2.tools.Server;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Items live only in memory, unlike the real server, which keeps them in its database: each start
 * rebuilds the data from the schema and seed scripts, and stop() shuts the database down, so items
 * made by CreatePrimaryItem and states set by finishTransition are gone after a stop or restart.
 */
public class ReleaseControlStandIn {

	public static final String DB_NAME = "RCDB";
	public static final String DB_USER = "rcdb";
	public static final String DB_PASSWORD = "rcdb";

	private static final Set<String> FIXED_FIELDS = new HashSet<>(
			Arrays.asList("TS_ID", "TS_ISSUEID", "TS_TITLE", "TS_DESCRIPTION", "TS_STATE", "STATE_NAME"));

	private final Connection db;
	private final Server dbServer;
	private final HttpServer httpServer;

	public static void main(String[] args) throws Exception {
		int dbPort = args.length > 0 ? Integer.parseInt(args[0]) : 1521;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		start(dbPort, httpPort);
		System.out.println("Stand-in de Release Control: base " + DB_NAME + " en localhost:" + dbPort
				+ ", web service en localhost:" + httpPort);
	}

	public static ReleaseControlStandIn start(int dbPort, int httpPort) throws Exception {
		return new ReleaseControlStandIn(dbPort, httpPort);
	}

	private ReleaseControlStandIn(int dbPort, int httpPort) throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:" + DB_NAME + ";MODE=Oracle", DB_USER, DB_PASSWORD);
		db.createStatement().execute("RUNSCRIPT FROM 'classpath:/standin/schema.sql'");
		db.createStatement().execute("RUNSCRIPT FROM 'classpath:/standin/seed.sql'");
		dbServer = Server.createTcpServer("-tcpPort", String.valueOf(dbPort)).start();
		httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		httpServer.createContext("/gsoap/gsoap_ssl.dll", this::soap);
		httpServer.createContext("/jsonapi/finishTransition/", this::finishTransition);
		httpServer.start();
	}

	public void stop() throws SQLException {
		httpServer.stop(0);
		dbServer.stop();
		db.createStatement().execute("SHUTDOWN");
	}

	private synchronized void soap(HttpExchange exchange) throws IOException {
		int code = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element envelopeBody = child(factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement(), "Body");
			Element request = (Element) envelopeBody.getElementsByTagNameNS("*", "*").item(0);
			String operation = request.getLocalName();
			String items;
			if (operation.equals("GetItemsByQuery"))
				items = query(text(request, "table", "dbName"), text(request, "queryWhereClause"), null);
			else if (operation.equals("GetItem"))
				items = getItem(text(request, "itemId", "tableId"), text(request, "itemId", "id"));
			else if (operation.equals("CreatePrimaryItem"))
				items = createPrimaryItem(request);
			else
				throw new IllegalArgumentException("Operacion desconocida: " + operation);
			body = "<ae:" + operation + "Response>" + items + "</ae:" + operation + "Response>";
		} catch (Exception e) {
			code = 500;
			body = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></SOAP-ENV:Fault>";
		}
		send(exchange, code, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ae=\"urn:sbmappservices72\">"
				+ "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
	}

	private String getItem(String tableId, String itemId) throws SQLException {
		String items = query(tableName(tableId), "TS_ID = ?", itemId);
		if (items.isEmpty())
			throw new IllegalArgumentException("Item inexistente: " + tableId + ":" + itemId);
		return items;
	}

	private String createPrimaryItem(Element request) throws SQLException {
		String internalName = text(request, "project", "internalName");
		String table = internalName.substring(0, internalName.indexOf('.'));
		String project = internalName.substring(internalName.indexOf('.') + 1);
		tableId(table);
		Set<String> columns = columns(table);
		Map<String, String> values = new HashMap<>();
		values.put("PROJECT", project);
		values.put("TS_TITLE", text(request, "item", "title"));
		values.put("TS_DESCRIPTION", text(request, "item", "description"));
		NodeList fields = request.getElementsByTagNameNS("*", "extendedField");
		for (int i = 0; i < fields.getLength(); i++) {
			Element field = (Element) fields.item(i);
			String column = text(field, "id", "dbName");
			if (!columns.contains(column))
				throw new IllegalArgumentException("Campo inexistente: " + column);
			values.put(column, text(field, "value", "displayValue"));
		}
		ResultSet rs = db.createStatement().executeQuery("SELECT COALESCE(MAX(TS_ID), 0) + 1 FROM " + table);
		rs.next();
		long id = rs.getLong(1);
		values.put("TS_ID", String.valueOf(id));
		values.put("TS_ISSUEID", String.format("%s-%06d", project, id));
		List<String> names = new ArrayList<>(values.keySet());
		PreparedStatement insert = db.prepareStatement("INSERT INTO " + table + " (TS_STATE, " + String.join(", ", names)
				+ ") VALUES ((SELECT TS_ID FROM TS_STATES WHERE TS_NAME = 'Construction')" + ", ?".repeat(names.size()) + ")");
		for (int i = 0; i < names.size(); i++)
			insert.setString(i + 1, values.get(names.get(i)));
		insert.executeUpdate();
		return query(table, "TS_ID = ?", String.valueOf(id));
	}

	/**
	 * The rows of the table that the where clause selects, each as an item in its own return. The
	 * clause is SQL, as the web service takes it; a value of the stand-in's own goes as parameter.
	 */
	private String query(String table, String where, String parameter) throws SQLException {
		long tableId = tableId(table);
		Map<String, String> fieldNames = new HashMap<>();
		PreparedStatement names = db.prepareStatement("SELECT TS_DBNAME, TS_NAME FROM TS_FIELDS WHERE TS_TABLEID = ?");
		names.setLong(1, tableId);
		ResultSet rs = names.executeQuery();
		while (rs.next())
			fieldNames.put(rs.getString(1), rs.getString(2));
		PreparedStatement select = db.prepareStatement("SELECT T.*, (SELECT S.TS_NAME FROM TS_STATES S WHERE S.TS_ID = T.TS_STATE) STATE_NAME FROM "
				+ table + " T WHERE " + where + " ORDER BY T.TS_ID");
		if (parameter != null)
			select.setString(1, parameter);
		rs = select.executeQuery();
		ResultSetMetaData meta = rs.getMetaData();
		StringBuilder items = new StringBuilder();
		while (rs.next()) {
			items.append("<ae:return><ae:item><ae:id><ae:displayName>").append(escape(rs.getString("TS_ISSUEID")))
					.append("</ae:displayName><ae:id>").append(rs.getLong("TS_ID")).append("</ae:id><ae:tableId>").append(tableId)
					.append("</ae:tableId></ae:id><ae:title>").append(escape(rs.getString("TS_TITLE")))
					.append("</ae:title><ae:description>").append(escape(rs.getString("TS_DESCRIPTION")))
					.append("</ae:description><ae:state><ae:displayName>").append(escape(rs.getString("STATE_NAME")))
					.append("</ae:displayName></ae:state>");
			for (int c = 1; c <= meta.getColumnCount(); c++) {
				String column = meta.getColumnName(c);
				if (!FIXED_FIELDS.contains(column))
					items.append("<ae:extendedField><ae:id><ae:displayName>").append(escape(fieldNames.getOrDefault(column, column)))
							.append("</ae:displayName><ae:dbName>").append(column).append("</ae:dbName></ae:id><ae:value><ae:displayValue>")
							.append(escape(rs.getString(c))).append("</ae:displayValue></ae:value></ae:extendedField>");
			}
			items.append("</ae:item></ae:return>");
		}
		return items.toString();
	}

	/** /jsonapi/finishTransition/{tableId}/{itemId}/{transitionId}/-1: the item takes the transition's target state. */
	private synchronized void finishTransition(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		int code = 200;
		String message;
		try {
			PreparedStatement update = db.prepareStatement("UPDATE " + tableName(path[3])
					+ " SET TS_STATE = (SELECT TS_TOSTATE FROM TS_TRANSITIONS WHERE TS_ID = ?) WHERE TS_ID = ?"
					+ " AND EXISTS (SELECT 1 FROM TS_TRANSITIONS WHERE TS_ID = ?)");
			update.setString(1, path[5]);
			update.setString(2, path[4]);
			update.setString(3, path[5]);
			if (update.executeUpdate() == 0)
				throw new IllegalArgumentException("Item o transicion inexistente: " + path[4] + ", " + path[5]);
			message = "Transicion " + path[5] + " ejecutada";
		} catch (Exception e) {
			code = 400;
			message = String.valueOf(e.getMessage());
		}
		send(exchange, code, "application/json;charset=UTF-8", "{\"result\":{\"type\":\"" + (code == 200 ? "OK" : "ERROR")
				+ "\",\"msg\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}");
	}

	private long tableId(String table) throws SQLException {
		return Long.parseLong(lookup("SELECT TS_ID FROM TS_TABLES WHERE TS_DBNAME = ?", table));
	}

	private String tableName(String tableId) throws SQLException {
		return lookup("SELECT TS_DBNAME FROM TS_TABLES WHERE TS_ID = ?", tableId);
	}

	private String lookup(String sql, Object table) throws SQLException {
		PreparedStatement select = db.prepareStatement(sql);
		select.setObject(1, table);
		ResultSet rs = select.executeQuery();
		if (!rs.next())
			throw new IllegalArgumentException("Tabla inexistente: " + table);
		return rs.getString(1);
	}

	private Set<String> columns(String table) throws SQLException {
		ResultSetMetaData meta = db.createStatement().executeQuery("SELECT * FROM " + table + " WHERE 1 = 0").getMetaData();
		Set<String> columns = new HashSet<>();
		for (int c = 1; c <= meta.getColumnCount(); c++)
			columns.add(meta.getColumnName(c));
		return columns;
	}

	/** The text of the element at the path of local names below parent, each the first of its name. */
	private static String text(Element parent, String... path) {
		Element element = parent;
		for (String name : path)
			element = child(element, name);
		return element.getTextContent();
	}

	private static Element child(Element parent, String name) {
		Element element = (Element) parent.getElementsByTagNameNS("*", name).item(0);
		if (element == null)
			throw new IllegalArgumentException("Falta el elemento " + name);
		return element;
	}

	private static String escape(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
