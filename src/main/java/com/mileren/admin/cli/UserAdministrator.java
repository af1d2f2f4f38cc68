/*
 * Sets the administrator name and encrypted password for a container schema from the command line.
 * process parses the options and returns the usage text for -h/-help or a missing schema name;
 * otherwise it calls setAdminAccount. setAdminAccount confirms that the schema exists through
 * ResourceLoader, reads the name from the given reader and the password twice through
 * PasswordField, and then stores the password, encrypted with DesEncrypter, through
 * ContainerXML.setAdmin. Errors are printed to the console or logged, and process always returns
 * an empty string once it gets past the usage checks.
 */
package com.mileren.admin.cli;

import com.torvelio.core.ContainerXML;
import com.torvelio.kernel.DesEncrypter;
import com.torvelio.kernel.ResourceLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sets the administrator account of a container schema
 *
 */
public class UserAdministrator implements GS.OptionHandler, Constants {
    private static Logger _logger = Logger.getLogger("com.mileren.admin.cli");

    private OptionHandler validOptions;

    public static final String OPERATION_NAME = "userAdmin";

    public UserAdministrator() {
        // Only -h and -help are accepted as options.
        final String[] validOptionsArray = {"h", "help",};
        validOptions = new OptionHandler(Formatter.fromArray(validOptionsArray));
    }

    /**
     * Constructs the help string.
     *
     * @return the help string.
     */
    public String getUsage() {
        final StringBuffer sb = new StringBuffer();
        sb.append("\n*****************************************************\n");
        sb.append("\nThe User Administrator tool is used to modify the user name and " +
                "password for the container administrator\n");

        sb.append("Usage: admin " + OPERATION_NAME + " schema name [options]\n");
        sb.append("options:\n");
        sb.append("\t-h/-help       prints help\n");
        sb.append("Usage example: ");
        sb.append("\tadmin " + OPERATION_NAME + " default\n");
        sb.append(" For more details please refer to the online documentation at http://docs.example/display/admin+userAdmin+CLI \n");
        sb.append("\n*****************************************************\n\n");
        return sb.toString();
    }

    public String process(final String input, final BufferedReader br) {
        try {
            // Options are parsed before the name is checked, so -h returns help even when a schema
            // name is also given.
            Map args = validOptions.getOptions(input);
            if (args.containsKey("h") || args.containsKey("help")) {
                return getUsage();
            }
            if (input.trim().length() == 0) {
                CLIUtilities.printMissingNameMessage("Schema");
                return getUsage();
            }
            // The name is the raw input with its final character dropped and whitespace trimmed;
            // an empty result is treated as a missing name.
            String containerSchemaName = input.substring(0, input.length() - 1).trim();
            if (containerSchemaName.length() == 0) {
                CLIUtilities.printMissingNameMessage("Schema");
                return getUsage();
            }

            setAdminAccount(containerSchemaName, args, br);
        } catch (IllegalArgumentException e) {
            // Argument errors print their message, or toString when the message is null, followed
            // by the usage text.
            if (e.getMessage() != null)
                System.out.println(e.getMessage());
            else
                System.out.println(e.toString());

            System.out.println(getUsage());
        } catch (Exception ex) {
            // Any other failure goes to the CLI logger at SEVERE, with only a short note on the
            // console.
            System.out.println("Command failed. Please see CLI log file for details.");
            _logger.log(Level.SEVERE, ex.toString(), ex);
        }
        return "";
    }

    /**
     * Set the name and password for the Container Admin
     */
    private void setAdminAccount(String containerSchemaName, Map args, BufferedReader in) throws Exception {
        // The schema stream is opened only to prove the schema exists and is closed straight away;
        // a null stream prints a message and returns without any prompt.
        InputStream is = ResourceLoader.findContainerSchema(containerSchemaName);
        if (is == null) {
            System.out.println("Container schema configuration '" + containerSchemaName + "' does not exist.");
            return;
        }
        is.close();

        System.out.println("Define administrator user name " + "\n" + "Enter name: ");
        String adminName = in.readLine();
        // A null name (end of input) or an empty name throws CommandException before the password
        // is asked for.
        if (adminName != null && adminName.length() > 0) {
            //get the container admin password - after turning off echo
            System.out.println("Define administrator password to [" + containerSchemaName + "] container ");
            String password = PasswordField.readPassword("Enter password: \n");

            if (password != null && password.length() > 0) {
                // A non-empty password needs at least 4 characters, so "abc" is rejected before
                // the verification prompt.
                if (password.length() < 4)
                    throw new CommandException("Password is too short, minimum is 4 characters.");
                String passwordVerify = PasswordField.readPassword("Repeat password, for verification: \n");
                // A null or different second entry throws; only a matching pair reaches
                // ContainerXML.setAdmin, whose first argument here is always true.
                if (passwordVerify == null || !password.equals(passwordVerify)) {
                    throw new CommandException("Entered passwords do not match.");
                } else {
                    //encrypt password and store it as the admin of the container schema
                    ContainerXML.setAdmin(true, containerSchemaName, adminName, DesEncrypter.getInstance().encrypt(password));
                    System.out.println("Administrator name and password have been set/updated successfully.");
                }
            } else {
                throw new CommandException("No password entered");
            }
        } else {
            throw new CommandException("No administrator name entered");
        }
    }
}
