/*
 * Holds the fixed strings and two integers that the client shares, as static final fields with no
 * methods or state of their own. The values fall into groups: command-line flag prefixes, address
 * pieces and headers for a JSON API and a SOAP service, SQL templates, SOAP envelope templates,
 * Oracle JDBC settings, release-type, stage, transition and environment codes, and user messages.
 * The SQL and SOAP templates hold lowercase placeholder words where real values belong, such as
 * duid, dtid, rcproject or rpitemid. A caller has to replace those words with values before
 * sending a template, because as written the text would carry the placeholder words themselves.
 */
package coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.constants;

/**
 * Only constant fields live here, so nothing in this class is computed or changed at runtime.
 */
public class Constants {

	/**
	 * Each flag is a slash, an upper-case key and an equals sign, so the value follows directly,
	 * as in /RT=NORMAL or /STAGE=TESTING.
	 */
	public static final String RELEASE_TYPE_FLAG = "/RT=";
	public static final String JIRA_FLAG = "/JIRA=";
	public static final String USER_FLAG = "/USER=";
	/**
	 * The equals sign ends the key, so "/USERPWD=x" does not start with "/USER=": at the sixth
	 * character 'P' differs from '='. The two flags can be told apart by prefix in either order.
	 */
	public static final String USERPWD_FLAG = "/USERPWD=";
	public static final String PROJECT_FLAG = "/PROJECT=";
	public static final String WORKSET_FLAG = "/WORKSET=";
	public static final String TITLE_FLAG = "/TITLE=";
	public static final String DESCRIPTION_FLAG = "/DESCRIPTION=";
	public static final String RPID_FLAG = "/RPID=";
	public static final String STAGE_FLAG = "/STAGE=";
	public static final String BSLNID_FLAG = "/BSLNID=";
	public static final String DBCONN_FLAG = "/DBCONN=";
	public static final String RPTABLEID_FLAG = "/RPTABLEID=";
	public static final String SIGLA_FLAG = "/SIGLA=";
	/**
	 * "/DESCRIPTION=" does not start with "/DESC=", because the sixth character is 'R' rather than
	 * '='. Both flags can coexist without one being mistaken for the other.
	 */
	public static final String DESC_FLAG = "/DESC=";
	public static final String JENKINSPATH_FLAG = "/JENKINSPATH=";
	public static final String JENKINSJOB_FLAG = "/JENKINSJOB=";
	
// SBM JSON API Params
	public static final String SBM_JSONAPI_PROTOCOL = "http://";
	/**
	 * The path begins with a slash so it can follow a host directly after the protocol prefix, and
	 * TRANSITION_OP also begins with a slash so it can be appended after this path.
	 */
	public static final String SBM_JSONAPI_TRANSITION_ENDPOINT = "/jsonapi/finishTransition";
	public static final String SBM_JSONAPI_TRANSITION_OP = "/-1";
	public static final String SBM_JSONAPI_HEADER_VALUE = "application/json;charset=UTF-8";
	/**
	 * The escaped quotes at both ends are part of the value, so the text starts and ends with a
	 * double-quote character. RLM_MESSAGE_LOG is named both in the fields list and as the key that
	 * carries the log text in the transition object.
	 */
	public static final String SBM_JSONAPI_RET_TO_CONS_MSG = "\"{fixedFields: false, fields: [{dbname: \"RLM_MESSAGE_LOG\"}], transition: {\"RLM_MESSAGE_LOG\": \"Retorno automatico a desrrollo\"}}\"";

// SBM Web Service Params
	public static final String SBM_WS_PROTOCOL = "http://";
	/**
	 * The endpoint already includes a query string after the question mark, so anything appended
	 * to it lands in that query, not in the path.
	 */
	public static final String SBM_WS_ENDPOINT = "/gsoap/gsoap_ssl.dll?sbmappservices72";
	/**
	 * HTTP header names are case-insensitive, so this lower-case key serves as Content-Type. The
	 * templates below use the SOAP 1.1 envelope namespace, which pairs with text/xml.
	 */
	public static final String SOAP_MSG_HEADER_KEY = "content-type";
	public static final String SOAP_MSG_HEADER_VALUE = "text/xml";
	
// RC DB Queries
	public static final String SBM_QUERY_FIND_LAST_DU_ID = "SELECT ID FROM (SELECT ID FROM RLC_INTEGRATION_ENTITY ORDER BY ID DESC) WHERE ROWNUM = 1";
	/**
	 * The query just above returns only the highest existing ID. The inner select sorts descending
	 * and ROWNUM = 1 keeps the first row, so IDs 7, 12 and 9 give 12, and an empty table gives no
	 * row. In this insert, bsln fills ARTIFACT_ID, TITLE, NAME and part of DESCRIPTION. Because
	 * bsln is also the start of bslnid inside the URL, replacing bsln before bslnid would alter
	 * bslnid as well, so the longer token must be replaced first.
	 */
	public static final String SBM_QUERY_NEW_DU = "INSERT INTO RLC_INTEGRATION_ENTITY (ID, ARTIFACT_ID, DESCRIPTION, PROVIDER_INSTANCE_UUID, TITLE, TYPE, URL, TASK_COLLECTION_ID, NAME, PROVIDER_DATA, SYNC_STATUS) " +
													"VALUES ('duid', 'bsln', 'Baseline bsln.AAAA', 'ffc98f52-f880-4fe2-9da3-5650f98a60fe', 'bsln', 'BASELINE', 'http://server:8080/dimensions/?jsp=api&command=openb&object_id=rcproject%3Abslnid&DB_CONN=dbservice&DB_NAME=dbname', 'taskcolid', 'bsln', '[{\"fieldName\":\"project\",\"displayName\":\"Project\",\"type\":\"TEXT\",\"value\":\"rcproject:stream\",\"displayValue\":\"rcproject:stream\",\"required\":false,\"editable\":false,\"multiSelect\":false,\"environmentProperty\":false}]', 'NONE')";
	/**
	 * This uses the same duid placeholder as the entity insert above, so both need the same value
	 * for the tag to point at that row.
	 */
	public static final String SBM_QUERY_NEW_DU_TAG = "INSERT INTO RLC_TAG_IE (TAG_ID, IE_ID) VALUES ('DEPLOYMENT_UNIT', 'duid')";
	/**
	 * The '%stage%' pattern matches titles containing the value anywhere. If it receives a short
	 * stage such as _TEST_, each underscore is a single-character LIKE wildcard, so a title
	 * containing XTESTY matches too.
	 */
	public static final String SBM_QUERY_FIND_DT = "SELECT ID, TITLE FROM RLC_TASK WHERE TASK_COLLECTION_ID =  'taskcolid' and title like '%stage%'";
	/**
	 * This has no title filter: it returns every task in the collection, with PROVIDER_DATA and
	 * ACTION for each row.
	 */
	public static final String SBM_QUERY_FIND_JENKINS_DT = "SELECT ID, PROVIDER_DATA, TITLE, ACTION FROM RLC_TASK WHERE TASK_COLLECTION_ID = 'taskcolid'";
	/**
	 * Here dtid and duid are unquoted, so their values enter as numeric literals, whereas the
	 * entity insert puts duid inside quotes.
	 */
	public static final String SBM_QUERY_REL_DU_DT = "INSERT INTO RLC_TASK_IE (TASK_ID, IE_ID) VALUES (dtid, duid)";
	/**
	 * Together with REL_DU_DT and UPDATE_DU_DT, this lets a caller check whether a task already
	 * has a link row before deciding whether to insert one or repoint it.
	 */
	public static final String SBM_QUERY_DU_DT = "SELECT * FROM RLC_TASK_IE WHERE TASK_ID = dtid";
	public static final String SBM_QUERY_UPDATE_DU_DT = "UPDATE RLC_TASK_IE SET IE_ID = duid WHERE TASK_ID = dtid";
	/**
	 * This is limited to one task and one environment. It marks that pair valid, applicable and
	 * not dirty. The double quotes inside the message are ordinary characters within the
	 * single-quoted SQL literal.
	 */
	public static final String SBM_QUERY_UPDATE_DT_STATUS = "UPDATE RLC_TASK_ENVIRONMENT SET IS_VALID = 1, IS_APPLICABLE = 1, IS_DIRTY = 0, VALIDATION_MESSAGE = 'Valid Dimension CM \"Deploy\" action' WHERE TASK_ID = dtid AND ENVIROMENT_ID = envid";
	public static final String SBM_QUERY_DISABLE_DT = "UPDATE RLC_TASK_ENVIRONMENT SET IS_APPLICABLE = 0 WHERE TASK_ID = dtid";
	/**
	 * This is a substring match on ARTIFACT_ID, sorted with the highest ID first. A bslnid of 12
	 * would also match an artifact ID containing 123, and the first row is the newest match.
	 */
	public static final String SBM_QUERY_FIND_DU = "SELECT ID FROM RLC_INTEGRATION_ENTITY WHERE ARTIFACT_ID like '%bslnid%' order by id desc";
	/**
	 * This joins each turnover to its state row and drops rows whose state name is exactly
	 * 'Closed'. Any % or _ inside rp_desc acts as a LIKE wildcard rather than a literal character.
	 */
	public static final String SBM_QUERY_FIND_ISSUE_ID_FROM_DESC = "SELECT TRT.TS_ID FROM TRM_RLM_TURNOVERS TRT INNER JOIN TS_STATES TS ON TRT.TS_STATE = TS.TS_ID WHERE TRT.TS_DESCRIPTION LIKE '%rp_desc%' AND TS.TS_NAME != 'Closed'";
	/**
	 * providerdata is quoted and dtid is not. The update overwrites the whole PROVIDER_DATA text
	 * of the one task row that FIND_JENKINS_DT reads back.
	 */
	public static final String SBM_UPDATE_JENKINS_DT = "UPDATE RLC_TASK SET PROVIDER_DATA = 'providerdata' WHERE ID = dtid";
	
// RC Web Service Queries
	public static final String SBM_CREATE_RP_SOAP_REQUEST = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:CreatePrimaryItem><urn:auth><urn:userId>rcadminuser</urn:userId><urn:password>rcadminpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:project><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:fullyQualifiedName></urn:fullyQualifiedName><urn:internalName>TRM_RLM_TURNOVERS.rcproject</urn:internalName></urn:project><urn:parentItem><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:tableId></urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:parentItem><urn:item><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:tableId></urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:id><urn:itemType></urn:itemType><urn:project><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:fullyQualifiedName></urn:fullyQualifiedName><urn:internalName></urn:internalName></urn:project><urn:title>rptitle</urn:title><urn:description>rpdescription</urn:description><urn:createdBy><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:loginId></urn:loginId></urn:createdBy><urn:createDate></urn:createDate><urn:modifiedBy><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:loginId></urn:loginId></urn:modifiedBy><urn:modifiedDate></urn:modifiedDate><urn:activeInactive></urn:activeInactive><urn:state><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:internalName></urn:internalName><urn:isClosed></urn:isClosed></urn:state><urn:owner><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:loginId>rcuser</urn:loginId></urn:owner><urn:url></urn:url><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>RLM_APPLICATION</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rcrlmapp</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>RLM_RELEASE_MANAGER</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rcuser</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>RLM_DEPLOYMENT_PATH</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rpdeploymentpath</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>RLM_RELEASE_TYPE</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rpreleasetype</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>RLM_TASK_TEMPLATE</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rptasktemplate</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>STR_HP_PPM</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rpjira</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:extendedField><urn:id><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>HP_PPM</urn:dbName></urn:id><urn:setValueBy></urn:setValueBy><urn:setValueMethod></urn:setValueMethod><urn:value><urn:displayValue>rpppm</urn:displayValue><urn:internalName></urn:internalName><urn:internalValue></urn:internalValue><urn:uuid></urn:uuid></urn:value></urn:extendedField><urn:note><urn:id></urn:id><urn:title></urn:title><urn:note></urn:note><urn:author><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:loginId></urn:loginId></urn:author><urn:modificationDateTime></urn:modificationDateTime><urn:accessType>ATTACHACCESS-DEFAULT</urn:accessType><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:note><urn:itemLink><urn:id></urn:id><urn:itemID><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:tableId></urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemID><urn:linkType>DEFAULT-ITEM-LINK</urn:linkType><urn:modificationDateTime></urn:modificationDateTime><urn:accessType>ATTACHACCESS-DEFAULT</urn:accessType><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:itemLink><urn:urlAttachment><urn:id></urn:id><urn:name></urn:name><urn:url></urn:url><urn:showAsImage></urn:showAsImage><urn:modificationDateTime></urn:modificationDateTime><urn:accessType>ATTACHACCESS-DEFAULT</urn:accessType><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:urlAttachment><urn:fileAttachment><urn:id></urn:id><urn:name></urn:name><urn:fileName></urn:fileName><urn:showAsImage></urn:showAsImage><urn:modificationDateTime></urn:modificationDateTime><urn:url></urn:url><urn:accessType>ATTACHACCESS-DEFAULT</urn:accessType><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:fileAttachment><urn:subtasks><urn:parentItemId><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:tableId></urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:parentItemId><urn:subtask><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:tableId></urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:subtask><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:subtasks><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:item><urn:submitTransition><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:internalName></urn:internalName></urn:submitTransition><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:CreatePrimaryItem></soapenv:Body></soapenv:Envelope>";
	/**
	 * The create template just above authenticates with rcadminuser and rcadminpassword, while the
	 * query and get templates use rcuser and rcpassword. Its project is
	 * TRM_RLM_TURNOVERS.rcproject, and it sets title, description and seven extended fields by
	 * dbName. rcuser appears as both owner login and release manager, so one replacement fills
	 * both. This query searches TRM_RLM_RUNBOOKS for titles containing rcproject.
	 */
	public static final String SBM_QUERY_TT_SOAP_REQUEST = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItemsByQuery><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:table><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>TRM_RLM_RUNBOOKS</urn:dbName></urn:table><urn:queryWhereClause>ts_title like '%rcproject%'</urn:queryWhereClause><urn:orderByClause></urn:orderByClause><urn:firstRecord></urn:firstRecord><urn:maxReturnSize></urn:maxReturnSize><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField><urn:multiOption></urn:multiOption></urn:options></urn:GetItemsByQuery></soapenv:Body></soapenv:Envelope>";
	/**
	 * This string is identical, character for character, to SBM_QUERY_TT_SOAP_REQUEST above.
	 * Editing one leaves the other unchanged.
	 */
	public static final String SBM_QUERY_RP_SOAP_REQUEST = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItemsByQuery><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:table><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>TRM_RLM_RUNBOOKS</urn:dbName></urn:table><urn:queryWhereClause>ts_title like '%rcproject%'</urn:queryWhereClause><urn:orderByClause></urn:orderByClause><urn:firstRecord></urn:firstRecord><urn:maxReturnSize></urn:maxReturnSize><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField><urn:multiOption></urn:multiOption></urn:options></urn:GetItemsByQuery></soapenv:Body></soapenv:Envelope>";
	/**
	 * This fetches a single item by its item ID and table ID, so both rpitemid and rptableid must
	 * be filled. The other fields in itemId stay empty.
	 */
	public static final String SBM_GET_RP_SOAP_REQUEST = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItem><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:itemId><urn:displayName></urn:displayName><urn:id>rpitemid</urn:id><urn:uuid></urn:uuid><urn:tableId>rptableid</urn:tableId><urn:tableIdItemId></urn:tableIdItemId><urn:issueId></urn:issueId></urn:itemId><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField></urn:options></urn:GetItem></soapenv:Body></soapenv:Envelope>";
	/**
	 * Unlike the runbook queries, this uses exact equality on TS_TITLE, so only an application
	 * whose title is exactly rcproject is returned.
	 */
	public static final String SBM_QUERY_APPS_SOAP_REQUEST = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:sbmappservices72\"><soapenv:Header/><soapenv:Body><urn:GetItemsByQuery><urn:auth><urn:userId>rcuser</urn:userId><urn:password>rcpassword</urn:password><urn:hostname>rcserver</urn:hostname><urn:loginAsUserId></urn:loginAsUserId><urn:extendedData><urn:data><urn:name></urn:name><urn:value></urn:value></urn:data></urn:extendedData></urn:auth><urn:table><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName>TRM_RLM_APPLICATIONS</urn:dbName></urn:table><urn:queryWhereClause>TS_TITLE='rcproject'</urn:queryWhereClause><urn:orderByClause></urn:orderByClause><urn:firstRecord></urn:firstRecord><urn:maxReturnSize></urn:maxReturnSize><urn:options><urn:extraOption><urn:name></urn:name><urn:value></urn:value></urn:extraOption><urn:sections></urn:sections><urn:specifiedSections></urn:specifiedSections><urn:limitedField><urn:displayName></urn:displayName><urn:id></urn:id><urn:uuid></urn:uuid><urn:dbName></urn:dbName></urn:limitedField><urn:multiOption></urn:multiOption></urn:options></urn:GetItemsByQuery></soapenv:Body></soapenv:Envelope>";

// RC DB Connection 
	public static final String DB_DRIVER = "oracle.jdbc.driver.OracleDriver";
	/**
	 * The trailing // expects host, port and service name to follow in the form host:port/service.
	 */
	public static final String DB_TYPE_CONNECTION = "jdbc:oracle:thin:@//";

// RC Constants
	public static final String RC_RT_NORMAL = "NORMAL";
	/**
	 * Each release type has three spellings that share a suffix: the command value, a _DB display
	 * form and an RC_DP_ path of the form "code: NAME". For example, NORMAL_SIN_PREPRO goes with
	 * "Normal Sin PrePro" and "000008: NORMAL SIN PREPRO". MSG_RT_ERROR lists exactly the four
	 * command values.
	 */
	public static final String RC_RT_NORMAL_SIN_PREPRO = "NORMAL_SIN_PREPRO";
	public static final String RC_RT_EMERGENCIA = "EMERGENCIA";
	public static final String RC_RT_DIRECTO = "DIRECTO";
	/**
	 * These forms differ in case from the command values, so a case-sensitive comparison fails:
	 * "NORMAL".equals("Normal") is false.
	 */
	public static final String RC_RT_NORMAL_DB = "Normal";
	public static final String RC_RT_NORMAL_SIN_PREPRO_DB = "Normal Sin PrePro";
	public static final String RC_RT_EMERGENCIA_DB = "Emergencia";
	public static final String RC_RT_DIRECTO_DB = "Directo";
	public static final String RC_DP_NORMAL = "000004: NORMAL";
	public static final String RC_DP_NORMAL_SIN_PREPRO = "000008: NORMAL SIN PREPRO";
	public static final String RC_DP_EMERGENCIA = "000011: EMERGENCIA";
	public static final String RC_DP_DIRECTO = "000014: DIRECTO";
	/**
	 * MSG_STAGE_ERROR lists DESARROLLO, TESTING, PREPRODUCCION and PRODUCCION but not VALIDATE_DT,
	 * which is the only stage constant missing from that message.
	 */
	public static final String RC_STAGE_DESARROLLO = "DESARROLLO";
	public static final String RC_STAGE_TESTING = "TESTING";
	public static final String RC_STAGE_PREPRODUCCION = "PREPRODUCCION";
	public static final String RC_STAGE_PRODUCCION = "PRODUCCION";
	public static final String RC_STAGE_VALIDATE_DT = "VALIDATE_DT";
	/**
	 * The testing, preproduction and production short forms are wrapped in underscores, but DESA
	 * is not. As a pattern in FIND_DT, DESA therefore matches only those literal letters, while
	 * the others also match through their wildcard underscores.
	 */
	public static final String RC_SHORT_STAGE_DESARROLLO = "DESA";
	public static final String RC_SHORT_STAGE_TESTING = "_TEST_";
	public static final String RC_SHORT_STAGE_PREPRODUCCION = "_PREP_";
	public static final String RC_SHORT_STAGE_PRODUCCION = "_PROD_";
	/**
	 * Numbered stage strings exist only for the three later stages; there is none for DESARROLLO.
	 */
	public static final String RC_STAGE_NUMBER_TESTING = "000001: TESTING";
	public static final String RC_STAGE_NUMBER_PREPRODUCCION = "000002: PREPRODUCCION";
	public static final String RC_STAGE_NUMBER_PRODUCCION = "000003: PRODUCCION";
	/**
	 * The transition and state IDs are strings. The three TO_*_TR_ID values all equal "245", so
	 * comparing against them cannot tell which target stage was meant.
	 */
	public static final String RC_CONSTRUCTION_ID = "328";
	public static final String RC_DELIVER_ID = "244";
	public static final String RC_FAIL_TESTING_ID = "264";
	public static final String RC_TO_TESTING_TR_ID = "245";
	public static final String RC_TO_PREPRODUCCION_TR_ID = "245";
	public static final String RC_TO_PRODUCCION_TR_ID = "245";
	public static final String RC_VALIDATE_DT_TR_ID = "285";
	public static final String RC_ACCEPTANCE_ID = "365";
	/**
	 * State names are mixed case and contain spaces, so matching against "Ready to Deploy" needs
	 * the exact text.
	 */
	public static final String RC_STATE_CONSTRUCTION = "Construction";
	public static final String RC_STATE_ACCEPTANCE = "Acceptance";
	public static final String RC_STATE_READY_TO_DEPLOY = "Ready to Deploy";
	
// Message Constants
	public static final int RC_SUCCESS = 0;
	/**
	 * These two values, 0 and 1, are the only int constants in the class.
	 */
	public static final int RC_FAILED = 1;
	/**
	 * MSG_INTERNAL_ERROR ends with a colon and a space so that error detail can be appended
	 * directly after it.
	 */
	public static final String MSG_SUCCESS = "Operacion ejecutada exitosamente";
	public static final String MSG_BAD_COMMAND = "Comando inexistente. Para ver la lista de comandos utilice la opcion -help";
	public static final String MSG_INTERNAL_ERROR = "Error interno: ";
	public static final String MSG_COMMAND_RESPONSE_ERROR = "No se pudo procesar la respuesta del comando";
	public static final String MSG_RT_ERROR = "Release type invalido. Tipos validos: NORMAL - NORMAL_SIN_PREPRO - EMERGENCIA - DIRECTO";
	public static final String MSG_STAGE_ERROR = "Stage invalido. Tipos validos: DESARROLLO - TESTING - PREPRODUCCION - PRODUCCION";

	/**
	 * The ae prefix differs from the urn prefix in the request templates, so this pair never
	 * matches the request fields. Taking the text between the two tags in
	 * "<ae:displayValue>Normal</ae:displayValue>" yields Normal.
	 */
	public static final String RC_DISPLAY_VALUE_TAG_BEGIN = "<ae:displayValue>";
	public static final String RC_DISPLAY_VALUE_TAG_END = "</ae:displayValue>";

	/**
	 * The key is unquoted, in the same style as the return-to-construction message above.
	 */
	public static final String BREAK_LOCK_BODY = "{breaklock: true}";
	
	/**
	 * Both environment sets use the same three numbers but assign them differently. TESTING is
	 * 100001 under _PROD and 100003 under _TEST, so choosing the wrong set maps a stage to another
	 * stage's ID.
	 */
	public static final String RC_ENV_ID_TESTING_PROD = "100001";
	public static final String RC_ENV_ID_PREPRODUCCION_PROD = "100002";
	public static final String RC_ENV_ID_PRODUCCION_PROD = "100003";
	
	public static final String RC_ENV_ID_TESTING_TEST = "100003";
	public static final String RC_ENV_ID_PREPRODUCCION_TEST = "100001";
	public static final String RC_ENV_ID_PRODUCCION_TEST = "100002";

	/**
	 * The _TEST and _PROD suffixes here match the environment-ID sets above by name.
	 */
	public static final String RC_TEST_SERVER = "SCM2001";
	public static final String RC_PROD_SERVER = "SCM0004";
	
	/**
	 * DESARROLLO and TESTING have the same text as the matching RC_STAGE_ values, so equals
	 * comparisons across the two groups succeed. The _EVO, STRESS and MAIN streams have no stage
	 * counterpart.
	 */
	public static final String DM_STREAM_DESARROLLO = "DESARROLLO";
	public static final String DM_STREAM_DESARROLLO_EVO = "DESARROLLO_EVO";
	public static final String DM_STREAM_TESTING = "TESTING";
	public static final String DM_STREAM_TESTING_EVO = "TESTING_EVO";
	public static final String DM_STREAM_STRESS = "STRESS";
	public static final String DM_STREAM_MAIN = "MAIN";

}
