package coop.bancocredicoop.proyectos.ac.releasecontroljavaclient;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.model.ReleasePackage;
import coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.response.ReleaseControlJavaClientResponse;
import coop.bancocredicoop.proyectos.ac.releasecontroljavaclient.utils.Utils;

import java.sql.Timestamp;

/**
 * All options are static, so every instance shares one set of values. Each run parses into these
 * fields once.
 */
public class ReleaseControlJavaClient {
    /**
     * This name appears as the program name in the usage text.
     */
    private static String appName = "dm-java-cli";
    //Opcion host: nombre o ip del servidor donde se encuentra el Release Control
    @Parameter(names = "-host", description = "Release Control application hostname")
    private static String appServer;
    //Opcion BD: nombre de la BD
    @Parameter(names = "-dbname", description = "Release Control database name")
    private static String dbName;
    //Opcion DSN: service-name de la BD
    @Parameter(names = "-dsn", description = "Release Control service name")
    private static String dbConn;
    //Opcion USR: usuario con acceso al Release Control
    @Parameter(names = "-user", description = "Release Control username")
    private static String userName;
    //Opcion PWD: password del usuario
    @Parameter(names = "-pass", description = "Release Control password")
    private static String password;
    //Opcion CMD: comando a ejecutar en el Release Control.
    @Parameter(names = "-cmd", description = "Release Control command to execute")
    private static String command;
    //Opcion -help. Muestra ayuda.
    @Parameter(names = "-help", description = "Display this help", help = true)
    private static boolean help;

    public static void main(String[] args) {
        ReleaseControlJavaClient app = new ReleaseControlJavaClient();
        JCommander jc = new JCommander(app);
        jc.setProgramName(appName);

        try {
            // parse fills the static option fields. Options that are not given keep their
            // defaults: null for the strings and false for help.
            jc.parse(args);
        } catch (ParameterException pe) {
            System.err.println(pe.getMessage());
            displayHelp(jc);
            return;
        }

        // Help is checked only after a successful parse. Because the option is marked help = true,
        // -help works without any other option.
        if (help) {
            displayHelp(jc);
            return;
        }

        app.run(jc);
    }

    private void run(JCommander jc) {
        // The operation is chosen only by the text before the first single space, and flag values
        // are then read from the whole command string. A leading space gives an empty first token,
        // so " CRP /PROJECT=..." falls to the unknown-command branch, and so does a missing -cmd.
        String splittedCommand[] = (command == null ? "" : command).split(" ");
        ReleasePackage releasePackage = new ReleasePackage();
        ReleaseControlJavaClientResponse response = null;
        try {
                // The keyword match is exact and case-sensitive: "crp" is not recognised. Every
                // branch assigns response, so response is set whenever the switch finishes.
                switch (splittedCommand[0]) {
                        case "CRP":
                                // Create Release Package: Crea un nuevo Release Package.
                                // CRP /PROJECT="ROEL5" /TITLE="Cambio de delay en acuses" /DESCRIPTION="Se cambia el tiempo entre reintentos de deposito de acuses" /RT="NORMAL" /JIRA=" "
                                response = releasePackage.create(userName, password, appServer,
                                        Utils.getFlagValue(command,"/PROJECT="),
                                        Utils.getFlagValue(command,"/TITLE="),
                                        Utils.getFlagValue(command,"/DESCRIPTION="),
                                        Utils.getFlagValue(command,"/RT="),
                                        Utils.getFlagValue(command,"/JIRA="),
                                        Utils.getFlagValue(command,"/USER="),
                                        Utils.getFlagValue(command,"/USERPWD="));
                        break;
                        case "LDU":
                                // Load Deployment Unit: Agrega un workset planificado para pasar con el paquete a desarrollo, testing y produccion
                                // LDU /WORKSET="<workset impactado>" /RPID="<release package id>" /BSLNID="<baseline id>" /RPTABLEID="<release package table id>" /DBCONN="<db conexion DSN>"
                                response = releasePackage.loadDeploymentUnit(userName, password, appServer,
                                        Utils.getFlagValue(command,"/WORKSET="),
                                        Utils.getFlagValue(command,"/RPID="),
                                        Utils.getFlagValue(command,"/BSLNID="),
                                        Utils.getFlagValue(command,"/RPTABLEID="),
                                        Utils.getFlagValue(command,"/DBCONN="));
                        break;
                        case "LDT":
                                // Load Deployment Task: Agrega un scrip o tarea Jenkins planificada para pasar con el paquete a desarrollo, testing y produccion
                                // LDT /WORKSET="<workset impactado>" /RPID="<release package id>" /BSLNID="<baseline id>" /RPTABLEID="<release package table id>" /STAGE="DEV|CALIDAD|STAGING", /DBCONN="<db conexion DSN>"
                                response = releasePackage.loadDeploymentTasks(userName, password, appServer,
                                        Utils.getFlagValue(command,"/WORKSET="),
                                        Utils.getFlagValue(command,"/RPID="),
                                        Utils.getFlagValue(command,"/BSLNID="),
                                        Utils.getFlagValue(command,"/RPTABLEID="),
                                        Utils.getFlagValue(command,"/STAGE="),
                                        Utils.getFlagValue(command,"/DBCONN="));

                        break;
                        case "TRP":
                                // Transition Release Package: Pasa un paquete a desarrollo, testing o produccion
                                // TRP /RPID="ROEL5-20201209033212-0807" /RPTABLEID="8074" /STAGE="DEV"
                                response = releasePackage.transition(userName, password, appServer,
                                        Utils.getFlagValue(command,"/RPID="),
                                        Utils.getFlagValue(command,"/RPTABLEID="),
                                        Utils.getFlagValue(command,"/STAGE="));
                        break;
                        case "SIG":
                                // s_rpinitials: Obtiene las sigla asociada al proyecto en Release Control
                                // SIG /PROJECT="ROEL5"
                                response = releasePackage.getInitials(userName, password, appServer,
                                        Utils.getFlagValue(command,"/PROJECT="));
                        break;
                        case "RLT":
                                // f_rpgettable: Determina la tipo de release. A traves del release table id y del release package id
                                // RLT /RPTABLEID="8074" /RPID="ROEL5-20201202242212-2807"
                                response = releasePackage.getReleaseType(userName, password, appServer,
                                        Utils.getFlagValue(command,"/RPTABLEID="),
                                        Utils.getFlagValue(command,"/RPID="));
                        break;
                        case "IID":
                                // f_rpgetinitials: Recupera las iniciales directamente desde un release package. A traves del release table id y el con release package id.
                                // IID /RPTABLEID="8074" /RPID="ROEL5-20201202242212-2807"
                                response = releasePackage.getIssueID(userName, password, appServer,
                                        Utils.getFlagValue(command,"/RPTABLEID="),
                                        Utils.getFlagValue(command,"/RPID="));
                        break;
                        case "CVR":
                                // CVR: Determina el numero de version
                                // CVR /RPTABLEID="8074" /SIGLA="ROEL5" /RPID="ROEL5-20201202242212-2807"
                                response = releasePackage.getVersion(userName, password, appServer,
                                        Utils.getFlagValue(command,"/RPTABLEID="),
                                        Utils.getFlagValue(command,"/SIGLA="),
                                        Utils.getFlagValue(command,"/RPID="));
                        break;
                        case "CID":
                                // CID: Recupera el Jira a partir de la descripcion
                                // CID /DESC="Mejoras en operaciones" /DBCONN="ELP"
                                response = releasePackage.getIssueIdFromDescription(userName, password, appServer,
                                        Utils.getFlagValue(command,"/DESC="),
                                        Utils.getFlagValue(command,"/DBCONN="));
                        break;
                        case "JIR":
                                // JIR: Recupera el número de JIRA de un RP en base al release table y el release package id
                                // JIR /RPTABLEID="8074" /RPID="ROEL5-20201202242212-2807"
                                response = releasePackage.getJira(userName, password, appServer,
                                        Utils.getFlagValue(command,"/RPTABLEID="),
                                        Utils.getFlagValue(command,"/RPID="));
                        break;
                       case "LJJ":
                                // Load Jenkins Job: Agrega un job de Jenkins al release package
                                // LJJ /RPID="<release package id>" /JENKINSPATH="<jenkins base path>" /JENKINSJOB="<jenkins job>" /RPTABLEID="<release package table id>" /DBCONN="<db conexion DSN>"
                                response = releasePackage.loadJenkinsJob(userName, password, appServer,
                                        Utils.getFlagValue(command,"/RPID="),
                                        Utils.getFlagValue(command,"/JENKINSPATH="),
                                        Utils.getFlagValue(command,"/JENKINSJOB="),
                                        Utils.getFlagValue(command,"/RPTABLEID="),
                                        Utils.getFlagValue(command,"/DBCONN="));
                        break;
                        // An unknown keyword is reported as a status 1 response rather than an
                        // exception, so it goes through the same JSON output and exit-code path.
                        default:
                                //No se informo correctamente el comando. Se envio nombre de comando incorrecto.
                                response = new ReleaseControlJavaClientResponse(
                                        1,
                                        "Comando inexistente. Para ver la lista de comandos utilice la opcion -help",
                                        new Timestamp(System.currentTimeMillis()));
                }
        } catch (Exception e) {
                response = new ReleaseControlJavaClientResponse(
                        1,
                        "Error interno: " + e.toString(),
                        new Timestamp(System.currentTimeMillis()));
        }
        //Genero la salida a partir de un JSON
        try {
                // The JSON response is the only normal output on stdout. Anything else printed
                // there would break callers that parse it.
                System.out.println(new ObjectMapper().writeValueAsString(response));
        } catch (JsonProcessingException e) {
                // This fallback is plain text, not JSON, and it forces exit status 1 because no
                // status could be read from the response.
                System.out.println("No se pudo procesar la respuesta del comando");
                System.exit(1);
        }
        // The process exit code is the response status: 1 for an unknown command or an internal
        // error, and whatever the operation returned otherwise. System.exit ends the JVM, so run
        // never returns to main.
        System.exit(response.getStatus());
    }

    /**
     * This prints the JCommander option list first, then the -cmd operations and an example
     * invocation, all to stdout.
     */
    private static void displayHelp(JCommander jc) {

        jc.usage();
        System.out.println("  Available cmd's operations:");
        System.out.println("    Create Release Package: CRP /PROJECT=\"Release control project ID\" /TITLE=\"Release Package title\" /DESCRIPTION=\"Release Package description\" /RT=\"Release type: NORMAL, NORMAL_SIN_PREPRO, EMERGENCIA, DIRECTO\" /JIRA=\"Jira issue id\"");
        System.out.println("");

        System.out.println("  Examples:");
        // The inner quotes are escaped twice: once for this Java literal and once for the shell.
        // The whole -cmd value then reaches the program as a single argument.
        System.out.println("    java -jar rc-java-cli.jar -host localhost -dbname cm_typical -dsn dim14 -user dmsys -pass XXXXX -cmd \"UPDATE /USER_DIRECTORY=\\\"/home/usuario/Downloads/test\\\" /STREAM=\\\"QLARIUS:JAVA_BRANCHA_STR\\\" /RECURSIVE /OVERWRITE\"");
    }
}
