// Stand-in for the remote Ant service, a server this project does not hold: registers with the
// lookup services as a RemoteAnt and runs each script submitted to it with Apache Ant, printing
// what Ant prints.
package com.mileren.ant;

import com.mileren.grid.GridService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import net.jini.lookup.JoinManager;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class AntService implements RemoteAnt {

    /**
     * Runs the script's target (or its default target) and returns when Ant is done; a failure of
     * the build is thrown back to the caller.
     */
    public void submit(TaskDescriptor td) {
        Project project = new Project();
        if (td.isLogOutput()) {
            DefaultLogger logger = new DefaultLogger();
            logger.setOutputPrintStream(System.out);
            logger.setErrorPrintStream(System.err);
            logger.setMessageOutputLevel(Project.MSG_INFO);
            project.addBuildListener(logger);
        }
        BuildException failure = null;
        try {
            project.fireBuildStarted();
            project.init();
            Properties properties = td.getProperties();
            if (properties != null) {
                for (String name : properties.stringPropertyNames())
                    project.setUserProperty(name, properties.getProperty(name));
            }
            String script = td.getAntURL();
            project.setUserProperty("ant.file", script);
            ProjectHelper helper = ProjectHelper.getProjectHelper();
            project.addReference(ProjectHelper.PROJECTHELPER_REFERENCE, helper);
            if (script.contains("://")) {
                // a script from a URL runs in this service's directory
                project.setBasedir(new File("").getAbsolutePath());
                helper.parse(project, new URL(script));
            } else {
                helper.parse(project, new File(script));
            }
            project.executeTarget(td.getTarget() != null ? td.getTarget() : project.getDefaultTarget());
        } catch (IOException e) {
            failure = new BuildException(e);
        } catch (BuildException e) {
            failure = e;
        } finally {
            project.fireBuildFinished(failure);
        }
        if (failure != null)
            throw failure;
    }

    /**
     * Arguments: locators (comma-separated host:port of the lookup services).
     */
    public static void main(String[] args) throws Exception {
        JoinManager joinManager = GridService.join(new AntService(), args[0], GridService.computeResource());
        // cancels the registration on exit, so no stale entry stays in the lookup services
        Runtime.getRuntime().addShutdownHook(new Thread(joinManager::terminate));
        System.out.println("Ant service registered with the lookup services at " + args[0]);
    }
}
