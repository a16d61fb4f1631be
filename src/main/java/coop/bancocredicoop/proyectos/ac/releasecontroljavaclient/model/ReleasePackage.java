/*
 * Drives a release-control server and its Oracle tables for release packages. Each public method
 * trims wrapping characters off its string arguments at fixed offsets, fills placeholder tokens in
 * a literal SOAP envelope with String.replace, sends it through a credentialed OkHttp client from
 * Utils, and reads fields from the reply with XPath or plain substring searches. Methods that take
 * a database string split it into user, password, host, port and service, open a JDBC connection,
 * and read or change task, link and integration-entity rows directly. Stage changes are sent as
 * JSON finishTransition posts. Results come back as ReleaseControlJavaClientResponse with code 0,
 * code 1 for a rejected release type or stage, and parsing, HTTP or SQL errors propagate as
 * exceptions.
 */
package coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.model;

import coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.constants.Constants;
import coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.response.ReleaseControlJavaClientResponse;
import coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.utils.Utils;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import kotlin.Pair;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Declares no fields, so an instance carries nothing from one call to the next; every method
 * builds its own HTTP client, XML parser and database connection.
 */
public class ReleasePackage {
	
	/**
	 * Creates a release package with two SOAP calls. A GetItemsByQuery on the runbook table finds
	 * the project's task template, then a CreatePrimaryItem submits the new item with type,
	 * deployment path, template and ticket fields filled in. Returns code 0 with a message of the
	 * form RPID=<id>#RPDN=<display name>, or code 1 with no network call when the release type is
	 * not one of the four accepted values.
	 */
	public ReleaseControlJavaClientResponse create(String userName, String password, String appServer, 
			String projectName, String title, String description, String releaseType, String jira, String userAs, String userPwd) throws Exception {
		
		// Each argument loses one character at the front and two at the end, so a 7-character
		// input keeps characters 1 to 4; an input shorter than 3 characters throws
		// StringIndexOutOfBoundsException.
		projectName = projectName.substring(1, projectName.length() - 2);
		title = title.substring(1, title.length() - 2);
		description = description.substring(1, description.length() - 2);
		releaseType = releaseType.substring(1, releaseType.length() - 2);
		jira = jira.substring(1, jira.length() - 2);
		userAs = userAs.substring(1, userAs.length() - 2);
		// Only one trailing character is cut from the password, so "[pw]" becomes "pw", where the
		// two-character rule above would give "p".
		userPwd = userPwd.substring(1, userPwd.length() - 1);
				
		// Every accepted case below sets both values and the default branch returns first, so the
		// later replace calls never receive null.
		String rpReleaseType = null;
		String rpDeploymentPath = null;
		
		// Matching is on the upper-cased trimmed value, so "normal" and "Normal" select the same
		// case; each case pairs a display release type with the deployment-path text sent in the
		// create envelope.
		switch(releaseType.toUpperCase()) {
									
			case "NORMAL":
				rpReleaseType = "Normal";
				// The deployment-path strings, numeric prefix included, are sent verbatim as
				// display values.
				rpDeploymentPath = "000004: NORMAL";			
				break;
				
			case "NORMAL_SIN_PREPRO":
				rpReleaseType = "Normal Sin PrePro";
				rpDeploymentPath = "000008: NORMAL SIN PREPRO";			
				break;
				
			case "EMERGENCIA":
				rpReleaseType = "Emergencia";
				rpDeploymentPath = "000011: EMERGENCIA";						
				break;
				
			case "DIRECTO":
				rpReleaseType = "Directo";
				rpDeploymentPath = "000014: DIRECTO";						
				break;			

			default:
				// An unknown type is reported as a code 1 response rather than an exception,
				// before any request is made.
				return new ReleaseControlJavaClientResponse(1, "Release type invalido. Tipos validos: NORMAL - "
						+ "NORMAL_SIN_PREPRO - EMERGENCIA - DIRECTO", new Timestamp(System.currentTimeMillis()));	
		}
		
		
		//Obtengo el task template		
		String soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItemsByQuery><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:table><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>TRM_RLM_RUNBOOKS</urn:dbName></urn:table><urn:queryWhereClause>ts_title like '%rcproject%'</urn:queryWhereClause><urn:orderByClause></urn:orderByClause><urn:firstRecord></urn:firstRecord><urn:maxReturnSize></urn:maxReturnSize><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField><urn:multiOption></urn:multiOption></urn:options></urn:GetItemsByQuery></soapenv:Body></soapenv:Envelope>"
				.replace("rcuser", userName);
		
		// Placeholders are filled one at a time over the whole message, so text already
		// substituted is searched again; a user name containing "rcpassword" would be rewritten by
		// this line.
		soapMessage = soapMessage.replace("rcpassword", password);
		soapMessage = soapMessage.replace("rcserver", appServer);
		// The project name lands inside a LIKE clause between percent signs, so any runbook whose
		// title merely contains it matches.
		soapMessage = soapMessage.replace("rcproject", projectName);
		
		// Utils builds a client carrying these credentials; the same user and password also travel
		// inside the SOAP auth block.
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userName, password);		
		Response r = null;
		r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);
		String taskTemplate = null;
		// The raw body stays in taskTemplate, so if the XPath below matches nothing, this whole
		// response text is what later fills the task-template field.
		taskTemplate = r.body().string();
				
		// getBytes() without an argument encodes with the platform default charset.
		ByteArrayInputStream fstreamRequest = new ByteArrayInputStream(taskTemplate.getBytes());
		
		DocumentBuilderFactory docFactory = null;
		DocumentBuilder docBuilder = null;
        Document document = null;        
        docFactory = DocumentBuilderFactory.newInstance();
        // This feature makes the parser reject any response carrying a DOCTYPE declaration, which
        // ends the call with an exception.
        docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		docBuilder = docFactory.newDocumentBuilder();
		document = docBuilder.parse(fstreamRequest);
		
		XPathFactory  xpathfactory = XPathFactory.newInstance();
        XPath xpath = xpathfactory.newXPath();
        // Selects the display name of each returned item's id element.
        XPathExpression expr = xpath.compile("/Envelope/Body/GetItemsByQueryResponse/return/item/id/displayName/text()");
        Object result = expr.evaluate(document, XPathConstants.NODESET);
        NodeList nodes = (NodeList) result;
        
		// When several runbooks match, each pass overwrites the last, so the final matching item's
		// display name wins.
		for (int i = 0; i < nodes.getLength(); i++) {
			taskTemplate = (nodes.item(i).getNodeValue());
		}
		
		// In this envelope the owner and release-manager login fields hold rcuser and become
		// userAs, while the auth block uses the separate rcadminuser and rcadminpassword tokens.
		soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:CreatePrimaryItem><urn:auth><urn:userId>rcadminuser</urn:userId><urn:password>rcadminpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:project><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:fullyQualifiedName></urn:fullyQualifiedName><urn:internalName>TRM_RLM_TURNOVERS.rcproject</urn:internalName></urn:project><urn:parentItem><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:tableId></urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:parentItem><urn:item><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:tableId></urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:id><urn:itemType></urn:itemType><urn:project><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:fullyQualifiedName></urn:fullyQualifiedName><urn:internalName></urn:internalName></urn:project><urn:title>rptitle</urn:title><urn:description>rpdescription</urn:description><urn:createdBy><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:loginId></urn:loginId></urn:createdBy><urn:createDate></urn:createDate><urn:modifiedBy><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:loginId></urn:loginId></urn:modifiedBy><urn:modifiedDate></urn:modifiedDate><urn:activeInactive></urn:activeInactive><urn:state><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:internalName></urn:internalName><urn:isClosed></urn:isClosed></urn:state><urn:owner><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:loginId>rcuser</urn:loginId></urn:owner><urn:url></urn:url><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>RLM_APPLICATION</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rcrlmapp</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>RLM_RELEASE_MANAGER</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rcuser</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>RLM_DEPLOYMENT_PATH</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rpdeploymentpath</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>RLM_RELEASE_TYPE</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rpreleasetype</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>RLM_TASK_TEMPLATE</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rptasktemplate</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>STR_HP_PPM</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rpjira</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>HP_PPM</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rpppm</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:note><urn:id></urn:id><urn:title></urn:title><urn:note></urn:note><urn:author><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:loginId></urn:loginId></urn:author><urn:modificationDateTime></urn:modificationDateTime><urn:accessType>ATTACHACCESS-DEFAULT</urn:accessType><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:note><urn:itemLink><urn:id></urn:id><urn:itemID><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:tableId></urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemID><urn:linkType>DEFAULT-ITEM-LINK</urn:linkType><urn:modificationDateTime></urn:modificationDateTime><urn:accessType>ATTACHACCESS-DEFAULT</urn:accessType><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:itemLink><urn:urlAttachment><urn:id></urn:id><urn:name></urn:name><urn:url></urn:url><urn:showAsImage></urn:showAsImage><urn:modificationDateTime></urn:modificationDateTime><urn:accessType>ATTACHACCESS-DEFAULT</urn:accessType><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:urlAttachment><urn:fileAttachment><urn:id></urn:id><urn:name></urn:name><urn:fileName></urn:fileName><urn:showAsImage></urn:showAsImage><urn:modificationDateTime></urn:modificationDateTime><urn:url></urn:url><urn:accessType>ATTACHACCESS-DEFAULT</urn:accessType><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:fileAttachment><urn:subtasks><urn:parentItemId><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:tableId></urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:parentItemId><urn:subtask><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:tableId></urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:subtask><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:subtasks><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:item><urn:submitTransition><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:internalName></urn:internalName></urn:submitTransition><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:CreatePrimaryItem></soapenv:Body></soapenv:Envelope>"
				.replace("rcuser", userAs);
		
		// The auth block is signed with the same user name and password used for the template
		// lookup, even though the HTTP client below authenticates as userAs.
		soapMessage = soapMessage.replace("rcadminuser", userName);
		soapMessage = soapMessage.replace("rcadminpassword", password);
		soapMessage = soapMessage.replace("rcserver", appServer);
		// Fills the project's internal name, so project PRJ gives TRM_RLM_TURNOVERS.PRJ.
		soapMessage = soapMessage.replace("rcproject", projectName);		
		
		// Only the exact upper-case name CRECER21 maps to a different application value, Crecer21;
		// every other project name is used unchanged.
		if (projectName.equals("CRECER21"))
			soapMessage = soapMessage.replace("rcrlmapp", "Crecer21");
		else
			soapMessage = soapMessage.replace("rcrlmapp", projectName);
		
		// Only title and description are escaped. Ampersands are replaced before angle brackets so
		// the ampersand inside &lt; is not escaped again: a<b&c becomes a&lt;b&amp;c.
		soapMessage = soapMessage.replace("rptitle", title.replace("&", "&amp;").replace("<", "&lt;"));
		soapMessage = soapMessage.replace("rpdescription", description.replace("&", "&amp;").replace("<", "&lt;"));
		soapMessage = soapMessage.replace("rpdeploymentpath", rpDeploymentPath);
		soapMessage = soapMessage.replace("rpreleasetype", rpReleaseType);
		// The template field is the looked-up display name, a colon and space, then the project:
		// 12 and PRJ give "12: PRJ".
		soapMessage = soapMessage.replace("rptasktemplate", taskTemplate + ": " + projectName);		
		soapMessage = soapMessage.replace("rpjira", jira);
		// The rpppm placeholder always gets this fixed literal rather than any argument.
		soapMessage = soapMessage.replace("rpppm", "44444");				

		// The create request is authenticated over HTTP as userAs with userPwd, so HTTP and SOAP
		// credentials name different users whenever userAs differs from userName.
		httpClient = Utils.createAuthenticatedClient(userAs, userPwd);
		r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);
		String rpid = null;
		
        // A fresh factory with the same DOCTYPE rule parses the create reply, this time straight
        // from the body stream.
        docFactory = DocumentBuilderFactory.newInstance();
        docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		docBuilder = docFactory.newDocumentBuilder();
		document = docBuilder.parse(r.body().byteStream());	
		
        xpathfactory = XPathFactory.newInstance();
        xpath = xpathfactory.newXPath();
        // Reads the internal id of the created item; the next expression reads its display name
        // from the same reply.
        expr = xpath.compile("/Envelope/Body/CreatePrimaryItemResponse/return/item/id/id/text()");
        result = expr.evaluate(document, XPathConstants.NODESET);
        nodes = (NodeList) result;
        
		// If the reply holds no item id, rpid stays null and the message carries the text
		// RPID=null.
		for (int i = 0; i < nodes.getLength(); i++) {
			rpid = nodes.item(i).getNodeValue();
		}
		
        expr = xpath.compile("/Envelope/Body/CreatePrimaryItemResponse/return/item/id/displayName/text()");
        result = expr.evaluate(document, XPathConstants.NODESET);
        nodes = (NodeList) result;
        
        String rpDisplayName = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			rpDisplayName = (nodes.item(i).getNodeValue());
		}		

        // For id 25 and display name ABC-1 the message is RPID=25#RPDN=ABC-1, which a caller
        // splits at "#RPDN=".
        return new ReleaseControlJavaClientResponse(0, "RPID=" + rpid + "#RPDN=" + rpDisplayName, new Timestamp(System.currentTimeMillis()));
    }
	
	/**
	 * Registers a baseline as a deployment unit. It reads the package over SOAP for its task
	 * collection id, inserts a BASELINE row into RLC_INTEGRATION_ENTITY tagged DEPLOYMENT_UNIT,
	 * then replaces the bslnid token in the provider data of the collection's job tasks for the
	 * workset stream. All work uses one connection in JDBC's default auto-commit mode, so each
	 * statement commits as it runs and an exception midway leaves earlier rows in place.
	 */
	public ReleaseControlJavaClientResponse loadDeploymentUnit(String userId, String password, String appServer, String workset,
			String releasePackageId, String bslnId, String rpTableId,
			String dbConn) throws Exception {
		
		// Holds (task id, new provider data) pairs so the updates run only after the task result
		// set has been read through.
		List<Pair<String, String>> dtList = new ArrayList<Pair<String,String>>();		
		
        // Drops one leading and two trailing characters, the same convention as create.
        bslnId = bslnId.substring(1);
        bslnId = bslnId.substring(0, bslnId.length() - 2);
        
        releasePackageId = releasePackageId.substring(1);
        releasePackageId = releasePackageId.substring(0, releasePackageId.length() - 2);
        
        rpTableId = rpTableId.substring(1);
        rpTableId = rpTableId.substring(0, rpTableId.length() - 2);
        
		// The workset splits at its first colon: project runs from index 1 up to it, stream from
		// after it to two characters before the end, so "xPRJ:MAINyz" gives PRJ and MAIN.
		String projectName =  workset.substring(1, workset.indexOf(":"));
		String stream =  workset.substring(workset.indexOf(":") + 1, workset.length() - 2);
				
        // The database string is cut at markers: user up to the first '#', password up to the
        // first '@', host up to the first ':', port up to the last '#', service up to one
        // character before the end; "xu#p@h:1521#svcy" yields u, p, h, 1521 and svc. A '#' in the
        // user or a ':' in user or password moves these cuts.
        String dbUserId = dbConn.substring(1, dbConn.indexOf("#"));
        String dbPassword = dbConn.substring(dbConn.indexOf("#") + 1, dbConn.indexOf("@"));
        String dbHost = dbConn.substring(dbConn.indexOf("@") + 1, dbConn.indexOf(":"));
        String dbPort = dbConn.substring(dbConn.indexOf(":") + 1, dbConn.lastIndexOf("#"));
        String dbService = dbConn.substring(dbConn.lastIndexOf("#") + 1, dbConn.length() - 1);                
        
        //Obtencion del release package
        String soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItem><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:itemId><urn:displayName></urn:displayName><urn:id>rpitemid</urn:id><urn:uuid></urn:uuid><urn:tableId>rptableid</urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemId><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:GetItem></soapenv:Body></soapenv:Envelope>"
        		.replace("rcuser", userId);
        
        soapMessage = soapMessage.replace("rcpassword", password);
        soapMessage = soapMessage.replace("rcserver", appServer);
        // The package id and table id select which item GetItem returns.
        soapMessage = soapMessage.replace("rpitemid", releasePackageId);
        soapMessage = soapMessage.replace("rptableid", rpTableId);
        
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userId, password);
		Response r = null;
		r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);
                     		
		// The whole reply is read as text; the task collection id is found by string search rather
		// than XML parsing.
		String taskcolid = r.body().string();
		
		// Keeps the text from the first "Task Collection Id" to the next "Environments", then
		// takes the first displayValue element inside that window; if either label is missing from
		// that point on, substring throws.
		taskcolid = taskcolid.substring(taskcolid.indexOf("Task Collection Id"));
		taskcolid = taskcolid.substring(0, taskcolid.indexOf("Environments"));
		taskcolid = taskcolid.substring(taskcolid.indexOf("<ae:displayValue>") + "<ae:displayValue>".length(), taskcolid.indexOf("</ae:displayValue>"));
		
        // Loads the Oracle thin driver before connecting to a URL of the form
        // jdbc:oracle:thin:@//host:port/service.
        Class.forName("oracle.jdbc.driver.OracleDriver");
        Connection connection = DriverManager.getConnection(
                   "jdbc:oracle:thin:@//" + dbHost + ":"  + dbPort + "/" + dbService, dbUserId, dbPassword);
        
        Statement statement = connection.createStatement();        
                 
        // Picks the highest existing ID; on an empty table next() returns false and the getString
        // call throws SQLException.
        ResultSet rs = statement.executeQuery("SELECT ID FROM (SELECT ID FROM RLC_INTEGRATION_ENTITY ORDER BY ID DESC) WHERE ROWNUM = 1");
        rs.next();
        
        String str_id = rs.getString("ID");
        // The new row id is that maximum plus one, so a top ID of 41 gives 42; a non-numeric ID
        // throws NumberFormatException.
        Long id = Long.parseLong(str_id) + 1L;
        
        // Artifact id, title and name all use project:baseline, for example PRJ:B7.
        String bsln = projectName + ":" + bslnId;
        PreparedStatement insertStatement = connection.prepareStatement(
        		"INSERT INTO RLC_INTEGRATION_ENTITY (ID, ARTIFACT_ID, DESCRIPTION, PROVIDER_INSTANCE_UUID, TITLE, TYPE, URL, TASK_COLLECTION_ID, NAME, PROVIDER_DATA, SYNC_STATUS) VALUES (?, ?, ?, 'ffc98f52-f880-4fe2-9da3-5650f98a60fe', ?, 'BASELINE', ?, ?, ?, ?, 'NONE')");
        insertStatement.setString(1, id.toString());
        insertStatement.setString(2, bsln);
        // For that example the description reads "Baseline PRJ:B7.AAAA".
        insertStatement.setString(3, "Baseline " + bsln + ".AAAA");
        insertStatement.setString(4, bsln);
        // The URL puts the project, %3A and the bsln value in object_id, giving PRJ%3APRJ:B7id,
        // followed by the service and database user as query parameters.
        insertStatement.setString(5, "http://" + appServer + ":8080/dimensions/?jsp=api&command=openb&object_id=" + projectName + "%3A" + bsln + "id&DB_CONN=" + dbService + "&DB_NAME=" + dbUserId);
        insertStatement.setString(6, taskcolid);
        insertStatement.setString(7, bsln);
        // Provider data is a one-element JSON array built by concatenation, whose value and
        // displayValue are project:stream, for example PRJ:MAIN.
        insertStatement.setString(8, "[{\"fieldName\":\"" + projectName + "\",\"displayName\":\"Project\",\"type\":\"TEXT\",\"value\":\"" + projectName + ":" + stream + "\",\"displayValue\":\"" + projectName + ":" + stream + "\",\"required\":false,\"editable\":false,\"multiSelect\":false,\"environmentProperty\":false}]");

        insertStatement.executeUpdate();
           
        // Links the new entity id to the DEPLOYMENT_UNIT tag.
        PreparedStatement tagStatement = connection.prepareStatement(
        		"INSERT INTO RLC_TAG_IE (TAG_ID, IE_ID) VALUES ('DEPLOYMENT_UNIT', ?)");
        tagStatement.setString(1, id.toString());
        
        tagStatement.executeUpdate();
        
        PreparedStatement taskStatement = connection.prepareStatement(
        		"SELECT ID, PROVIDER_DATA, TITLE, ACTION FROM RLC_TASK WHERE TASK_COLLECTION_ID = ?");
        taskStatement.setString(1, taskcolid);
        
    	// Every task of the collection is read and filtered in Java rather than in SQL.
    	rs = taskStatement.executeQuery();
    	while (rs.next())    		
    	{
    		// Only tasks whose ACTION contains runJob qualify: on TESTING those with _TEST_ in the
    		// title (which includes _TEST_EVO_), on MAIN those with _PREP_ or _PROD_. Any other
    		// stream collects nothing, although the entity and tag rows are already inserted. A
    		// null TITLE, ACTION or PROVIDER_DATA throws NullPointerException.
    		if (rs.getString("TITLE").indexOf("_TEST_") != -1 && rs.getString("ACTION").indexOf("runJob") != -1 && stream.equals("TESTING"))
    			dtList.add(new Pair<String, String>(rs.getString("ID"), 
    					rs.getString("PROVIDER_DATA").replace("bslnid", bslnId)));
    		else if ((rs.getString("TITLE").indexOf("_PREP_") != -1 && rs.getString("ACTION").indexOf("runJob") != -1 && stream.equals("MAIN")) ||
    				(rs.getString("TITLE").indexOf("_PROD_") != -1 && rs.getString("ACTION").indexOf("runJob") != -1 && stream.equals("MAIN")))
    			dtList.add(new Pair<String, String>(rs.getString("ID"), 
    					rs.getString("PROVIDER_DATA").replace("bslnid", bslnId)));
    	}
    	
    	// One UPDATE per collected task, each closed after use; once bslnid is replaced the token
    	// is gone, so a repeat call writes the text back unchanged.
    	for (Pair<String, String> dt : dtList) {
			PreparedStatement updateStatement = connection.prepareStatement(
					"UPDATE RLC_TASK SET PROVIDER_DATA = ? WHERE ID = ?");
			updateStatement.setString(1, dt.getSecond());
			updateStatement.setString(2, dt.getFirst());
			updateStatement.executeUpdate();
			updateStatement.close();
		}
    	    	
    	connection.close();        
		// Returns code 0 with a fixed message; the number of tasks updated is not reported.
		return new ReleaseControlJavaClientResponse(0, "Operacion ejecutada exitosamente", new Timestamp(System.currentTimeMillis()));
	}
	
	/**
	 * Links the newest integration entity for a baseline to the deployment tasks of the package's
	 * current stage and marks each task's environment row valid and applicable. It reads the
	 * package over SOAP for its task collection id and stage, selects matching tasks, picks the
	 * environment id from the server name and stage_rc, then per task inserts or updates the
	 * RLC_TASK_IE link and updates RLC_TASK_ENVIRONMENT. The workset stream then switches
	 * evolution tasks off or on through IS_APPLICABLE.
	 */
	public ReleaseControlJavaClientResponse loadDeploymentTasks(String userId, String password, String appServer, String workset,
			String releasePackageId, String bslnId, String rpTableId, String stage_rc,
			String dbConn) throws Exception {
		
		List<Pair<String, String>> dtList = new ArrayList<Pair<String,String>>();		
		
        // Workset and wrapped ids are trimmed exactly as in loadDeploymentUnit; stage_rc follows
        // the one-front, two-back rule too.
        String projectName =  workset.substring(1, workset.indexOf(":"));
        String stream =  workset.substring(workset.indexOf(":") + 1, workset.length() - 2);
        
        bslnId = bslnId.substring(1);
        bslnId = bslnId.substring(0, bslnId.length() - 2);
        
        releasePackageId = releasePackageId.substring(1);
        releasePackageId = releasePackageId.substring(0, releasePackageId.length() - 2);
        
        rpTableId = rpTableId.substring(1);
        rpTableId = rpTableId.substring(0, rpTableId.length() - 2);
        
        stage_rc = stage_rc.substring(1);
        stage_rc = stage_rc.substring(0, stage_rc.length() - 2);        
        
        String dbUserId = dbConn.substring(1, dbConn.indexOf("#"));
        String dbPassword = dbConn.substring(dbConn.indexOf("#") + 1, dbConn.indexOf("@"));
        String dbHost = dbConn.substring(dbConn.indexOf("@") + 1, dbConn.indexOf(":"));
        String dbPort = dbConn.substring(dbConn.indexOf(":") + 1, dbConn.lastIndexOf("#"));
        String dbService = dbConn.substring(dbConn.lastIndexOf("#") + 1, dbConn.length() - 1);                
        
        //Obtencion del release package
        String soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItem><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:itemId><urn:displayName></urn:displayName><urn:id>rpitemid</urn:id><urn:uuid></urn:uuid><urn:tableId>rptableid</urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemId><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:GetItem></soapenv:Body></soapenv:Envelope>"
        		.replace("rcuser", userId);
        
        soapMessage = soapMessage.replace("rcpassword", password);
        soapMessage = soapMessage.replace("rcserver", appServer);
        soapMessage = soapMessage.replace("rpitemid", releasePackageId);
        soapMessage = soapMessage.replace("rptableid", rpTableId);
        
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userId, password);
		Response r = null;
		r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);
                    		
		// The reply is kept whole because it is searched twice, for the task collection id and for
		// the stage label.
		String soapResponse = r.body().string();
		
		String taskcolid = soapResponse;
		
		taskcolid = taskcolid.substring(taskcolid.indexOf("Task Collection Id"));
		taskcolid = taskcolid.substring(0, taskcolid.indexOf("Environments"));
		// Same window search as in loadDeploymentUnit: first displayValue between "Task Collection
		// Id" and "Environments".
		taskcolid = taskcolid.substring(taskcolid.indexOf("<ae:displayValue>") + "<ae:displayValue>".length(), taskcolid.indexOf("</ae:displayValue>"));
		
		String stage = "";
		
		// The full displayValue element is matched, tested in the order TESTING, PREPRODUCCION,
		// PRODUCCION, so PRODUCCION never matches inside PREPRODUCCION. If none is present, stage
		// stays empty and the title pattern becomes "%%", selecting every task of the collection
		// with a non-null title.
		if (soapResponse.contains("<ae:displayValue>TESTING</ae:displayValue>"))
			stage = "_TEST_";
		else if (soapResponse.contains("<ae:displayValue>PREPRODUCCION</ae:displayValue>"))
			stage = "_PREP_";
		else if (soapResponse.contains("<ae:displayValue>PRODUCCION</ae:displayValue>"))
			stage = "_PROD_";		

        Class.forName("oracle.jdbc.driver.OracleDriver");
        Connection connection = DriverManager.getConnection(
                   "jdbc:oracle:thin:@//" + dbHost + ":"  + dbPort + "/" + dbService, dbUserId, dbPassword);
        
        PreparedStatement bsidStatement = connection.prepareStatement(
        		"SELECT ID FROM RLC_INTEGRATION_ENTITY WHERE ARTIFACT_ID like ? order by id desc");
        // The artifact id is matched by substring, so baseline B1 also matches B10; the first row
        // in descending id order is used, and with no match getString throws SQLException.
        bsidStatement.setString(1, "%" + bslnId + "%");
        ResultSet rs = bsidStatement.executeQuery();
        rs.next();
        String bsid = rs.getString("ID");
                 
        PreparedStatement taskStatement = connection.prepareStatement(
        		"SELECT ID, TITLE FROM RLC_TASK WHERE TASK_COLLECTION_ID =  ? and title like ?");
        taskStatement.setString(1, taskcolid);
        // The _TEST_ pattern also matches titles containing _TEST_EVO_, so both kinds reach the
        // stream checks in the loop below.
        taskStatement.setString(2, "%" + stage + "%");
        
       	rs = taskStatement.executeQuery();
    	while (rs.next())    		
    		dtList.add(new Pair<String, String>(rs.getString("ID"), rs.getString("TITLE")));
    		
    	// This first connection closes once the task list is in memory; the loop below opens a
    	// fresh connection per task.
    	connection.close();
    	
    	String envId = "";
    	
    	// Host names are compared after upper-casing both sides, and each of the two known servers
    	// has its own three environment ids in Constants. An unknown server throws here, after the
    	// reads but before any write, so no rows change; an unrecognised stage_rc leaves envId
    	// empty.
    	if (appServer.toUpperCase().equals("rc-server-a.example".toUpperCase())) {
            if (stage_rc.equals("TESTING"))
            	envId = Constants.RC_ENV_ID_TESTING_TEST;
            else if (stage_rc.equals("PREPRODUCCION"))
            	envId = Constants.RC_ENV_ID_PREPRODUCCION_TEST;
            else if (stage_rc.equals("PRODUCCION"))
            	envId = Constants.RC_ENV_ID_PRODUCCION_TEST;
    	}
    	else if (appServer.toUpperCase().equals("rc-server-b.example".toUpperCase()))
        {
            if (stage_rc.equals("TESTING"))
            	envId = Constants.RC_ENV_ID_TESTING_PROD;
            else if (stage_rc.equals("PREPRODUCCION"))
            	envId = Constants.RC_ENV_ID_PREPRODUCCION_PROD;
            else if (stage_rc.equals("PRODUCCION"))
            	envId = Constants.RC_ENV_ID_PRODUCCION_PROD;
        }
    	else
    		throw new Exception("Servidor de RC mal especificado");    	
    	
    	// The existence of an RLC_TASK_IE row decides between insert and update, so each task ends
    	// linked to bsid whether or not it was linked before.
    	for (Pair<String, String> dt : dtList) {
    		Class.forName("oracle.jdbc.driver.OracleDriver");
            connection = DriverManager.getConnection(
                       "jdbc:oracle:thin:@//" + dbHost + ":"  + dbPort + "/" + dbService, dbUserId, dbPassword);
            
            PreparedStatement taskIeQuery = connection.prepareStatement(
            		"SELECT * FROM RLC_TASK_IE WHERE TASK_ID = ?");
            taskIeQuery.setString(1, dt.getFirst());
            rs = taskIeQuery.executeQuery();
            
            // The environment id is written into the SQL text through the envid token; TASK_ID is
            // the only bind parameter.
            String envUpdate = "UPDATE RLC_TASK_ENVIRONMENT SET IS_VALID = 1, IS_APPLICABLE = 1, IS_DIRTY = 0, VALIDATION_MESSAGE = 'Valid Dimension CM \"Deploy\" action' WHERE TASK_ID = ? AND ENVIROMENT_ID = envid"
            		.replace("envid", envId);
            
            // No link row yet: insert one pointing at bsid, then mark the task's row for this
            // environment valid, applicable and not dirty.
            if (!rs.next()) {
            	PreparedStatement insertStatement = connection.prepareStatement(
            			"INSERT INTO RLC_TASK_IE (TASK_ID, IE_ID) VALUES (?, ?)");
            	insertStatement.setString(1, dt.getFirst());
            	insertStatement.setString(2, bsid);
    	        
    	        insertStatement.executeUpdate();
    	        
    	        PreparedStatement envStatement = connection.prepareStatement(envUpdate);
    	        envStatement.setString(1, dt.getFirst());
    	        
    	        envStatement.executeUpdate();
            }
            else {
            	// A link exists: repoint it to bsid and run the same environment update; only this
            	// branch prints the SQL text to stderr.
            	PreparedStatement ieUpdate = connection.prepareStatement(
            			"UPDATE RLC_TASK_IE SET IE_ID = ? WHERE TASK_ID = ?");
            	ieUpdate.setString(1, bsid);
            	ieUpdate.setString(2, dt.getFirst());
    	        ieUpdate.executeUpdate();
    	        
    	        PreparedStatement envStatement = connection.prepareStatement(envUpdate);
    	        envStatement.setString(1, dt.getFirst());
    	        System.err.println(envUpdate);
    	        
    	        envStatement.executeUpdate();
            }
            
    	    // On the TESTING stream, tasks titled with _TEST_EVO_ are set not applicable in every
    	    // environment row of the task, overriding the IS_APPLICABLE = 1 just written for
    	    // envId.
    	    if (stream.equals("TESTING")) {
    	    	if (dt.getSecond().contains("_TEST_EVO_")) {
    	    		PreparedStatement applicableStatement = connection.prepareStatement(
    	    				"UPDATE RLC_TASK_ENVIRONMENT SET IS_APPLICABLE = 0 WHERE TASK_ID = ?");
    	    		applicableStatement.setString(1, dt.getFirst());
    	    		applicableStatement.executeUpdate();
    	    	}
    	    }
    	    
    	    // TESTING_EVO reverses this: every task without _TEST_EVO_ is switched off, so only
    	    // evolution tasks stay applicable. Any other stream leaves all selected tasks
    	    // applicable.
    	    if (stream.equals("TESTING_EVO")) {
    	    	if (!dt.getSecond().contains("_TEST_EVO_")) {
    	    		PreparedStatement applicableStatement = connection.prepareStatement(
    	    				"UPDATE RLC_TASK_ENVIRONMENT SET IS_APPLICABLE = 0 WHERE TASK_ID = ?");
    	    		applicableStatement.setString(1, dt.getFirst());
    	    		applicableStatement.executeUpdate();
    	    	}
    	    }
    	    
    	    // Closes this task's connection before the next iteration opens another.
    	    connection.close();
		}
    	
		return new ReleaseControlJavaClientResponse(0, "Operacion ejecutada exitosamente", new Timestamp(System.currentTimeMillis()));
	}
	
	/**
	 * Moves a package through its lifecycle by stage name. DESARROLLO runs the multi-step return
	 * in backToDevelopment; TESTING, PREPRODUCCION, PRODUCCION and VALIDATE_DT each fire one
	 * transition whose id comes from Constants. Any other stage returns code 1 without contacting
	 * the server. Post responses are only printed, never checked in this class, so code 0 means
	 * the calls completed without an exception.
	 */
	public ReleaseControlJavaClientResponse transition(String userId, String password, String appServer, String releasePackageId, String rpTableId, String stage) throws Exception {
        
        // The package and table ids lose one leading and two trailing characters, the stage only
        // one at each end, so "xTESTINGy" becomes TESTING.
        releasePackageId = releasePackageId.substring(1, releasePackageId.length() - 2);
        
        rpTableId = rpTableId.substring(1);
        rpTableId = rpTableId.substring(0, rpTableId.length() - 2);
        
        stage = stage.substring(1, stage.length() - 1);
        
        // Matching is on the upper-cased stage, so a lower-case name selects the same transition.
        switch(stage.toUpperCase()) {
			
			case "DESARROLLO":
				backToDevelopment(userId, password, appServer, releasePackageId, rpTableId);
				break;
				
			case "TESTING":
				moveToNextStage(userId, password, appServer, releasePackageId, Constants.RC_TO_TESTING_TR_ID, rpTableId);
				break;
				
			case "PREPRODUCCION":
				moveToNextStage(userId, password, appServer, releasePackageId, Constants.RC_TO_PREPRODUCCION_TR_ID, rpTableId);
				break;
				
			case "PRODUCCION":
				moveToNextStage(userId, password, appServer, releasePackageId, Constants.RC_TO_PRODUCCION_TR_ID, rpTableId);
				break;
				
			case "VALIDATE_DT":
				moveToNextStage(userId, password, appServer, releasePackageId, Constants.RC_VALIDATE_DT_TR_ID, rpTableId);
				break;
								
			default:
				return new ReleaseControlJavaClientResponse(1, "Stage invalido. Tipos validos: DESARROLLO - TESTING - "
						+ "PREPRODUCCION - PRODUCCION", new Timestamp(System.currentTimeMillis()));	
        }        
        
    	return new ReleaseControlJavaClientResponse(0, "Operacion ejecutada exitosamente", new Timestamp(System.currentTimeMillis()));
	}
	
	/**
	 * Returns a package to development by reading its current status and posting transitions in a
	 * fixed order. At 000001: TESTING, a reply containing Construction gets one deliver transition
	 * and one containing Ready to Deploy one acceptance transition. Every other package gets
	 * fail-testing then deliver, and one that was at 000002: PREPRODUCCION also gets construction
	 * then deliver.
	 */
	private void backToDevelopment(String userId, String password, String appServer, String releasePackageId, String rpTableId) throws Exception {
		
        //Obtencion del release package
        String soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItem><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:itemId><urn:displayName></urn:displayName><urn:id>rpitemid</urn:id><urn:uuid></urn:uuid><urn:tableId>rptableid</urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemId><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:GetItem></soapenv:Body></soapenv:Envelope>"
        		.replace("rcuser", userId);
        
        soapMessage = soapMessage.replace("rcpassword", password);
        soapMessage = soapMessage.replace("rcserver", appServer);
        soapMessage = soapMessage.replace("rpitemid", releasePackageId);
        soapMessage = soapMessage.replace("rptableid", rpTableId);
        
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userId, password);
		Response r = null;
		String rpStatus = null;
		 
		// A failed GetItem is printed and rethrown unchanged, so no transition is posted for a
		// package that could not be read.
		try {
			r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);			
			rpStatus = r.body().string();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}			
		
		// All checks are substring tests on the raw reply, so these words in any field, not just
		// the status, can select a branch; Construction is tested before Ready to Deploy, so a
		// reply holding both takes the deliver path.
		if (rpStatus.contains("000001: TESTING")) {			
			if (rpStatus.contains("Construction")) {
	            r = Utils.doPost(httpClient, 
	    				new StringBuilder().append("http://").append(appServer).append("/jsonapi/finishTransition").append("/").append(rpTableId).append("/").append(releasePackageId).append("/").append(Constants.RC_DELIVER_ID).append("/-1").toString(), 
	    				"{breaklock: true}", userId, password);
				return;				
			}
			else if (rpStatus.contains("Ready to Deploy")) {
	            r = Utils.doPost(httpClient, 
	    				new StringBuilder().append("http://").append(appServer).append("/jsonapi/finishTransition").append("/").append(rpTableId).append("/").append(releasePackageId).append("/").append(Constants.RC_ACCEPTANCE_ID).append("/-1").toString(), 
	    				"{breaklock: true}", userId, password);
				return;				
			}
		}
			
		// Reached when the package is not at 000001: TESTING, or is but neither keyword matched;
		// fail-testing runs before deliver and both responses go to stderr.
		r = Utils.doPost(httpClient, 
				new StringBuilder().append("http://").append(appServer).append("/jsonapi/finishTransition").append("/").append(rpTableId).append("/").append(releasePackageId).append("/").append(Constants.RC_FAIL_TESTING_ID).append("/-1").toString(), 
				"{breaklock: true}", userId, password);
        
		System.err.println(r.toString());

		r = Utils.doPost(httpClient, 
				new StringBuilder().append("http://").append(appServer).append("/jsonapi/finishTransition").append("/").append(rpTableId).append("/").append(releasePackageId).append("/").append(Constants.RC_DELIVER_ID).append("/-1").toString(), 
				"{breaklock: true}", userId, password);        
		
		System.err.println(r.toString());
		
		// Uses the status read before any post, so a package that started at 000002: PREPRODUCCION
		// gets construction then deliver after the pair above.
		if (rpStatus.contains("000002: PREPRODUCCION")) {
			r = Utils.doPost(httpClient, 
					new StringBuilder().append("http://").append(appServer).append("/jsonapi/finishTransition").append("/").append(rpTableId).append("/").append(releasePackageId).append("/").append(Constants.RC_CONSTRUCTION_ID).append("/-1").toString(), 
					"{breaklock: true}", userId, password);
		
			r = Utils.doPost(httpClient, 
					new StringBuilder().append("http://").append(appServer).append("/jsonapi/finishTransition").append("/").append(rpTableId).append("/").append(releasePackageId).append("/").append(Constants.RC_DELIVER_ID).append("/-1").toString(), 
					"{breaklock: true}", userId, password);        			
		}
	}

	/**
	 * Sends one finishTransition post for the given transition id, built exactly as in
	 * backToDevelopment, and prints the response body to stderr.
	 */
	private void moveToNextStage(String userId, String password, String appServer, String releasePackageId, String transitionId, String rpTableId) throws Exception {
		
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userId, password);		
		Response r = null;
        r = Utils.doPost(httpClient, 
				new StringBuilder().append("http://").append(appServer).append("/jsonapi/finishTransition").append("/").append(rpTableId).append("/").append(releasePackageId).append("/").append(transitionId).append("/-1").toString(), 
				"{breaklock: true}", userId, password);
		System.err.println(r.body().string());
	}
	
	/**
	 * Queries the application table for the record whose TS_TITLE equals the project name and
	 * returns the text right after the first MBSRLP marker up to the next closing displayValue
	 * tag.
	 */
	public ReleaseControlJavaClientResponse getInitials(String userName, String password, String appServer, String projectName) throws Exception {
		
		// Here one character is dropped at each end, unlike the two-character tail trim used
		// elsewhere.
		projectName = projectName.substring(1, projectName.length() - 1);
		
		String soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItemsByQuery><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:table><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>TRM_RLM_APPLICATIONS</urn:dbName></urn:table><urn:queryWhereClause>TS_TITLE='rcproject'</urn:queryWhereClause><urn:orderByClause></urn:orderByClause><urn:firstRecord></urn:firstRecord><urn:maxReturnSize></urn:maxReturnSize><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField><urn:multiOption></urn:multiOption></urn:options></urn:GetItemsByQuery></soapenv:Body></soapenv:Envelope>"
				.replace("rcuser", userName);
		
		soapMessage = soapMessage.replace("rcpassword", password);
		soapMessage = soapMessage.replace("rcserver", appServer);
		// The project name sits in an equality clause, so it must match the application title
		// exactly.
		soapMessage = soapMessage.replace("rcproject", projectName);
		
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userName, password);		
		Response r = null;
		r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);		
		
		String initial = r.body().string();
				
		// After cutting to the first MBSRLP, the marker is skipped and the rest read to the first
		// closing displayValue tag, so MBSRLPXYZ</ae:displayValue> yields XYZ; a reply without the
		// marker throws StringIndexOutOfBoundsException.
		initial = initial.substring(initial.indexOf("MBSRLP"));
		initial = initial.substring("MBSRLP".length(), initial.indexOf("</ae:displayValue>"));

		// The extracted text is returned as the message with code 0.
		return new ReleaseControlJavaClientResponse(0, initial, new Timestamp(System.currentTimeMillis()));		
	}
	
	/**
	 * Reads a package and returns its Release Type field in the form create accepts: upper-cased
	 * with spaces turned into underscores, so Normal Sin PrePro comes back as NORMAL_SIN_PREPRO.
	 */
	public ReleaseControlJavaClientResponse getReleaseType(String userName, String password, String appServer, String rpTableId, String releasePackageId) throws Exception {

		rpTableId = rpTableId.substring(1);
		rpTableId = rpTableId.substring(0, rpTableId.length() - 2);
		
		// The table id loses two trailing characters, but the package id only one.
		releasePackageId = releasePackageId.substring(1, releasePackageId.length() - 1);
		
		String soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItem><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:itemId><urn:displayName></urn:displayName><urn:id>rpitemid</urn:id><urn:uuid></urn:uuid><urn:tableId>rptableid</urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemId><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:GetItem></soapenv:Body></soapenv:Envelope>"
				.replace("rcuser", userName);
		
		soapMessage = soapMessage.replace("rcpassword", password);
		soapMessage = soapMessage.replace("rcserver", appServer);
		soapMessage = soapMessage.replace("rpitemid", releasePackageId);
		soapMessage = soapMessage.replace("rptableid", rpTableId);
		
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userName, password);
		Response r = null;				
		r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);		
		
		String releaseType = r.body().string();
		
		// Same label-to-Environments window search used for the task collection id, keyed here on
		// Release Type.
		releaseType = releaseType.substring(releaseType.indexOf("Release Type"));
		releaseType = releaseType.substring(0, releaseType.indexOf("Environments"));
		releaseType = releaseType.substring(releaseType.indexOf("<ae:displayValue>") + "<ae:displayValue>".length(), releaseType.indexOf("</ae:displayValue>"));
		
		return new ReleaseControlJavaClientResponse(0, releaseType.toUpperCase().replace(" ", "_"), new Timestamp(System.currentTimeMillis()));		
	}
	
	/**
	 * Returns, as the issue id, the text of the first displayName element anywhere in the GetItem
	 * reply; no field label narrows the search.
	 */
	public ReleaseControlJavaClientResponse getIssueID(String userName, String password, String appServer, String rpTableId, String releasePackageId) throws Exception {

		rpTableId = rpTableId.substring(1);
		rpTableId = rpTableId.substring(0, rpTableId.length() - 2);
		
		releasePackageId = releasePackageId.substring(1, releasePackageId.length() - 1);
		
		String soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItem><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:itemId><urn:displayName></urn:displayName><urn:id>rpitemid</urn:id><urn:uuid></urn:uuid><urn:tableId>rptableid</urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemId><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:GetItem></soapenv:Body></soapenv:Envelope>"
				.replace("rcuser", userName);
		
		soapMessage = soapMessage.replace("rcpassword", password);
		soapMessage = soapMessage.replace("rcserver", appServer);
		soapMessage = soapMessage.replace("rpitemid", releasePackageId);
		soapMessage = soapMessage.replace("rptableid", rpTableId);
		
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userName, password);
		Response r = null;				
		r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);		
		
		String issueId = r.body().string();
		
		// A reply without a closing displayName tag makes the end index -1 and throws
		// StringIndexOutOfBoundsException.
		issueId = issueId.substring(issueId.indexOf("<ae:displayName>") + "<ae:displayName>".length(), issueId.indexOf("</ae:displayName>"));
		
		return new ReleaseControlJavaClientResponse(0, issueId, new Timestamp(System.currentTimeMillis()));		
	}
	
	/**
	 * Returns the part of the package title after the sigla and one separator character, so title
	 * ABC-1.2.3 with sigla ABC gives 1.2.3.
	 */
	public ReleaseControlJavaClientResponse getVersion(String userName, String password, String appServer, String rpTableId, String sigla, String releasePackageId) throws Exception {

		// sigla loses one leading and two trailing characters, like the table id.
		sigla = sigla.substring(1);
		sigla = sigla.substring(0, sigla.length() - 2);
		
		rpTableId = rpTableId.substring(1);
		rpTableId = rpTableId.substring(0, rpTableId.length() - 2);
		
		releasePackageId = releasePackageId.substring(1, releasePackageId.length() - 1);
		
		String soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItem><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:itemId><urn:displayName></urn:displayName><urn:id>rpitemid</urn:id><urn:uuid></urn:uuid><urn:tableId>rptableid</urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemId><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:GetItem></soapenv:Body></soapenv:Envelope>"
				.replace("rcuser", userName);
		
		soapMessage = soapMessage.replace("rcpassword", password);
		soapMessage = soapMessage.replace("rcserver", appServer);
		soapMessage = soapMessage.replace("rpitemid", releasePackageId);
		soapMessage = soapMessage.replace("rptableid", rpTableId);
		
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userName, password);
		Response r = null;				
		r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);
		
		String version = r.body().string();
		
		// Only the first title element in the reply is used.
		version = version.substring(version.indexOf("<ae:title>") + "<ae:title>".length(), version.indexOf("</ae:title>"));
		// If the sigla is absent, indexOf gives -1 and the cut starts at sigla.length(), so sigla
		// ABC on title XY-1.2.3 returns 1.2.3 from position 3 onward.
		version = version.substring(version.indexOf(sigla) + sigla.length() + 1);
		
		return new ReleaseControlJavaClientResponse(0, version, new Timestamp(System.currentTimeMillis()));		
	}
	
	/**
	 * Finds, by a direct database query, a turnover whose description contains the given text and
	 * whose state name is not Closed, and returns its TS_ID. The first row returned is used; with
	 * no ORDER BY, which of several matches comes first is up to the database.
	 */
	public ReleaseControlJavaClientResponse getIssueIdFromDescription(String userId, String password, String appServer,
			String description, String dbConn) throws Exception {

		// Drops one leading and two trailing characters before the text is wrapped in % wildcards.
		description = description.substring(1);
		description = description.substring(0, description.length() - 2);
        
        String dbUserId = dbConn.substring(1, dbConn.indexOf("#"));
        String dbPassword = dbConn.substring(dbConn.indexOf("#") + 1, dbConn.indexOf("@"));
        String dbHost = dbConn.substring(dbConn.indexOf("@") + 1, dbConn.indexOf(":"));
        String dbPort = dbConn.substring(dbConn.indexOf(":") + 1, dbConn.lastIndexOf("#"));
        String dbService = dbConn.substring(dbConn.lastIndexOf("#") + 1, dbConn.length() - 1);                
        
        Class.forName("oracle.jdbc.driver.OracleDriver");
        Connection connection = DriverManager.getConnection(
                   "jdbc:oracle:thin:@//" + dbHost + ":"  + dbPort + "/" + dbService, dbUserId, dbPassword);
        
        PreparedStatement statement = connection.prepareStatement("SELECT TRT.TS_ID FROM TRM_RLM_TURNOVERS TRT INNER JOIN TS_STATES TS ON TRT.TS_STATE = TS.TS_ID WHERE TRT.TS_DESCRIPTION LIKE ? AND TS.TS_NAME != 'Closed'");
        statement.setString(1, "%" + description + "%");
        ResultSet rs = statement.executeQuery();
        
        // With no open match next() returns false and getString throws SQLException.
        rs.next();
        String issue_id = rs.getString("TS_ID");
        
        connection.close();        
		return new ReleaseControlJavaClientResponse(0, issue_id, new Timestamp(System.currentTimeMillis()));        
	}
	
	/**
	 * Reads a package and returns, upper-cased, the first displayValue after the field name under
	 * which create stores its rpjira placeholder.
	 */
	public ReleaseControlJavaClientResponse getJira(String userName, String password, String appServer, String rpTableId, String releasePackageId) throws Exception {

		rpTableId = rpTableId.substring(1);
		rpTableId = rpTableId.substring(0, rpTableId.length() - 2);
		
		releasePackageId = releasePackageId.substring(1, releasePackageId.length() - 1);
		
		String soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItem><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:itemId><urn:displayName></urn:displayName><urn:id>rpitemid</urn:id><urn:uuid></urn:uuid><urn:tableId>rptableid</urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemId><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:GetItem></soapenv:Body></soapenv:Envelope>"
				.replace("rcuser", userName);
		
		soapMessage = soapMessage.replace("rcpassword", password);
		soapMessage = soapMessage.replace("rcserver", appServer);
		soapMessage = soapMessage.replace("rpitemid", releasePackageId);
		soapMessage = soapMessage.replace("rptableid", rpTableId);
		
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userName, password);
		Response r = null;				
		r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);		
		
		String jira = r.body().string();
		
		// Searching starts at that field name, so the first displayValue after it is taken; a
		// reply without the name throws StringIndexOutOfBoundsException.
		jira = jira.substring(jira.indexOf("STR_HP_PPM"));
		jira = jira.substring(jira.indexOf("<ae:displayValue>") + "<ae:displayValue>".length(), jira.indexOf("</ae:displayValue>"));
		
		return new ReleaseControlJavaClientResponse(0, jira.toUpperCase(), new Timestamp(System.currentTimeMillis()));		
	}

	/**
	 * Fills job details into every task of the package's task collection: after reading the
	 * collection id over SOAP, it replaces the jobpath, jobid and rpid tokens in each task's
	 * PROVIDER_DATA and writes the result back. Unlike loadDeploymentUnit it applies no title,
	 * action or stream filter.
	 */
	public ReleaseControlJavaClientResponse loadJenkinsJob(String userId, String password, String appServer, String rpid,
			String jenkinspath, String jenkinsjob, String rptableid, String dbConn) throws Exception {
		
		List<Pair<String, String>> dtList = new ArrayList<Pair<String,String>>();		

        // All four wrapped arguments lose one leading and two trailing characters.
        rpid = rpid.substring(1);
        rpid = rpid.substring(0, rpid.length() - 2);
        
        jenkinspath = jenkinspath.substring(1);
        jenkinspath = jenkinspath.substring(0, jenkinspath.length() - 2);
        
        jenkinsjob = jenkinsjob.substring(1);
        jenkinsjob = jenkinsjob.substring(0, jenkinsjob.length() - 2);
        
        rptableid = rptableid.substring(1);
        rptableid = rptableid.substring(0, rptableid.length() - 2);        
        
        String dbUserId = dbConn.substring(1, dbConn.indexOf("#"));
        String dbPassword = dbConn.substring(dbConn.indexOf("#") + 1, dbConn.indexOf("@"));
        String dbHost = dbConn.substring(dbConn.indexOf("@") + 1, dbConn.indexOf(":"));
        String dbPort = dbConn.substring(dbConn.indexOf(":") + 1, dbConn.lastIndexOf("#"));
        String dbService = dbConn.substring(dbConn.lastIndexOf("#") + 1, dbConn.length() - 1);                
        
        //Obtencion del release package
        String soapMessage = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItem><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:itemId><urn:displayName></urn:displayName><urn:id>rpitemid</urn:id><urn:uuid></urn:uuid><urn:tableId>rptableid</urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemId><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:GetItem></soapenv:Body></soapenv:Envelope>"
        		.replace("rcuser", userId);
        
        soapMessage = soapMessage.replace("rcpassword", password);
        soapMessage = soapMessage.replace("rcserver", appServer);
        soapMessage = soapMessage.replace("rpitemid", rpid);
        soapMessage = soapMessage.replace("rptableid", rptableid);
        
		OkHttpClient httpClient = Utils.createAuthenticatedClient(userId, password);
		Response r = null;
		r = Utils.doSoapRequest(httpClient, "http:///" + appServer + "/gsoap/gsoap_ssl.dll?sbmappservices72", soapMessage);
                    		
		String soapResponse = r.body().string();
		String taskcolid = soapResponse;
		
		// Same window search for the task collection id as in the other loaders.
		taskcolid = taskcolid.substring(taskcolid.indexOf("Task Collection Id"));
		taskcolid = taskcolid.substring(0, taskcolid.indexOf("Environments"));
		taskcolid = taskcolid.substring(taskcolid.indexOf("<ae:displayValue>") + "<ae:displayValue>".length(), taskcolid.indexOf("</ae:displayValue>"));
		
        Class.forName("oracle.jdbc.driver.OracleDriver");
        Connection connection = DriverManager.getConnection(
                   "jdbc:oracle:thin:@//" + dbHost + ":"  + dbPort + "/" + dbService, dbUserId, dbPassword);
        
        PreparedStatement taskStatement = connection.prepareStatement(
        		"SELECT ID, PROVIDER_DATA, TITLE, ACTION FROM RLC_TASK WHERE TASK_COLLECTION_ID = ?");
        taskStatement.setString(1, taskcolid);
        
    	ResultSet rs = taskStatement.executeQuery();
    	// Tokens are replaced in the order jobpath, jobid, rpid over text already holding earlier
    	// substitutions, so a path containing jobid, or a job containing rpid, is rewritten again;
    	// a null PROVIDER_DATA throws NullPointerException.
    	while (rs.next())    		
    		dtList.add(new Pair<String, String>(rs.getString("ID"), 
    				rs.getString("PROVIDER_DATA").replace("jobpath", jenkinspath)
    				.replace("jobid", jenkinsjob)
    				.replace("rpid", rpid)));
    	
    	// Updates run after the query has been read, one statement per task, each closed after use
    	// and committed on its own under auto-commit.
    	for (Pair<String, String> dt : dtList) {
			PreparedStatement updateStatement = connection.prepareStatement(
					"UPDATE RLC_TASK SET PROVIDER_DATA = ? WHERE ID = ?");
			updateStatement.setString(1, dt.getSecond());
			updateStatement.setString(2, dt.getFirst());
			updateStatement.executeUpdate();
			updateStatement.close();
		}
    	    	
    	connection.close();        
		return new ReleaseControlJavaClientResponse(0, "Operacion ejecutada exitosamente", new Timestamp(System.currentTimeMillis()));
	}
}
